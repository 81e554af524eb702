/*
 * Shows each item's toString in the text1 TextView of one layout, giving the row the theme's
 * selectable background when the layout sets none. Because the layout id is returned as the view
 * type, onCreateViewHolder gets it back as viewType and inflates it directly.
 */
package ru.jalvemex.oxygen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.jalvemex.oxygen.R;

public class TextRecyclerAdapter<Item> extends ArrayRecyclerAdapter<Item, TextRecyclerAdapter.ViewHolder> {

    // theme attribute supplying the default item background
    private static final int[] ATTRS = new int[] { R.attr.selectableItemBackground };

    private final int viewResId;

    public TextRecyclerAdapter(Context context, int viewResId) {
        super(context);
        this.viewResId = viewResId;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same type, the layout id, so only one kind of holder is ever
        // created.
        return viewResId;
    }

    @Override
    public TextRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TypedArray a = getContext().obtainStyledAttributes(ATTRS);
        Drawable background = a.getDrawable(0);
        // The TypedArray is recycled once the drawable has been read out of it.
        a.recycle();

        View itemView = getLayoutInflater().inflate(viewType, parent, false);
        // A background defined in the layout is kept.
        if (itemView.getBackground() == null) {
            itemView.setBackground(background);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TextRecyclerAdapter.ViewHolder holder, int position) {
        // A null item throws here, since toString is called on it.
        holder.text1.setText(getItem(position).toString());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;

        public ViewHolder(View view) {
            super(view);
            // The layout must contain a TextView with android.R.id.text1, otherwise text1 is null
            // and binding fails.
            text1 = (TextView) view.findViewById(android.R.id.text1);
        }
    }

}
