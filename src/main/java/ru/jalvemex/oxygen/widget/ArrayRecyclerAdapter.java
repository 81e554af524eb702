/*
 * Keeps a list of items for a RecyclerView adapter and reports each change to it with the matching
 * insert, remove or range-changed notification while notifyOnChange is set. Subclasses create and
 * bind the view holders, reading rows through getItem and getItemCount from the same list that
 * add, remove, clear and sort change.
 */
package ru.jalvemex.oxygen.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ArrayRecyclerAdapter<Item, ViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<ViewHolder> {
    private final Context context;
    private final List<Item> items;
    private boolean notifyOnChange = true;

    public ArrayRecyclerAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public ArrayRecyclerAdapter(Context context, Item[] items) {
        // Arrays.asList wraps the array at a fixed size, so add, remove and clear on this adapter
        // throw UnsupportedOperationException, while sort writes back into the array.
        this(context, Arrays.asList(items));
    }

    public ArrayRecyclerAdapter(Context context, List<Item> items) {
        this.context = context;
        // The list is kept as given, not copied, so changes made to it from outside send no
        // notification.
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    public int getItemPosition(Item item) {
        return items.indexOf(item);
    }

    public List<Item> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * With false, every mutator below changes the list silently and the caller must notify the
     * adapter itself.
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public void add(Item item) {
        items.add(item);
        // After appending, the new item sits at index size - 1.
        if (notifyOnChange) notifyItemInserted(items.size() - 1);
    }

    public void add(int location, Item item) {
        items.add(location, item);
        if (notifyOnChange) notifyItemInserted(location);
    }

    public void add(Item[] objects) {
        // The size taken before adding is the first new index: three items plus two new ones give
        // the range (3, 2).
        int size = items.size();
        for (Item object : objects)
            items.add(object);
        if (notifyOnChange) notifyItemRangeInserted(size, objects.length);
    }

    public void add(Collection<? extends Item> collection) {
        int size = items.size();
        items.addAll(collection);
        if (notifyOnChange) notifyItemRangeInserted(size, collection.size());
    }

    public void remove(Item item) {
        // Found before removal, as the index is lost afterwards; both calls use the first equal
        // element. An item that is not in the list gives -1, and nothing is notified.
        int position = getItemPosition(item);
        items.remove(item);
        if (notifyOnChange && position != -1) notifyItemRemoved(position);
    }

    public void remove(int position) {
        items.remove(position);
        if (notifyOnChange) notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        // The count of removed rows is gone after clear, so the whole set is reported as changed.
        if (notifyOnChange) notifyDataSetChanged();
    }

    /**
     * The parameter hides the field of the same name, so whether sort notifies depends only on
     * this argument; each position 0 to size - 1 is reported as changed.
     */
    public void sort(Comparator<Item> comparator, boolean notifyOnChange) {
        Collections.sort(items, comparator);
        if (notifyOnChange) notifyItemRangeChanged(0, items.size());
    }
}
