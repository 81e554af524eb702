/*
 * Robolectric tests that drive TextRecyclerAdapter through the adapter of a fully set-up
 * ExampleActivity and read the rendered rows back from its list with ExampleActivityTest.rows.
 * setUp builds a fresh activity before each test, and the first assertions rely on its adapter
 * starting empty.
 */
package ru.jalvemex.oxygen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static ru.jalvemex.oxygen.example.ExampleActivityTest.rows;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import ru.jalvemex.oxygen.R;
import ru.jalvemex.oxygen.example.ExampleActivity;

@RunWith(RobolectricTestRunner.class)
public class TextRecyclerAdapterTest {

    private ExampleActivity activity;
    private TextRecyclerAdapter<String> adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        adapter = activity.adapter;
    }

    @Test
    public void rowsFollowEachChange() {
        adapter.add("c");
        adapter.add(0, "a");
        assertEquals(Arrays.asList("a", "c"), rows(activity.list));
        adapter.add(new String[] {"e", "b"});
        adapter.add(Arrays.asList("d"));
        assertEquals(Arrays.asList("a", "c", "e", "b", "d"), rows(activity.list));
        adapter.remove("e");
        adapter.remove(0);
        assertEquals(Arrays.asList("c", "b", "d"), rows(activity.list));
        // Removing an item that is not present must leave the rows unchanged rather than fail.
        adapter.remove("missing");
        assertEquals(Arrays.asList("c", "b", "d"), rows(activity.list));
        // Reverse order turns c, b, d into d, c, b.
        adapter.sort(Collections.<String>reverseOrder(), true);
        assertEquals(Arrays.asList("d", "c", "b"), rows(activity.list));
        adapter.clear();
        assertEquals(Collections.emptyList(), rows(activity.list));
    }

    @Test
    public void withNotifyOffRowsWaitForTheCaller() {
        adapter.add("a");
        // Rendering once here puts "a" on screen before notifications are turned off, so the later
        // check shows what the list kept.
        rows(activity.list);
        adapter.setNotifyOnChange(false);
        adapter.add("b");
        adapter.remove("a");
        adapter.sort(Collections.<String>reverseOrder(), false);
        // After adding "b", removing "a" and sorting, the list still shows only "a" because
        // nothing was announced; notifyDataSetChanged then brings it up to date with "b".
        assertEquals(Arrays.asList("a"), rows(activity.list));
        adapter.notifyDataSetChanged();
        assertEquals(Arrays.asList("b"), rows(activity.list));
    }

    @Test
    public void rowsGetTheThemesItemBackgroundUnlessTheLayoutHasOne() {
        FrameLayout parent = new FrameLayout(activity);
        adapter.add("a");
        Drawable themed = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView.getBackground();
        TypedArray a = activity.obtainStyledAttributes(new int[] {R.attr.selectableItemBackground});
        Drawable expected = a.getDrawable(0);
        a.recycle();
        assertNotNull(themed);
        // Classes are compared because the theme hands out a new drawable instance on each lookup.
        assertSame(expected.getClass(), themed.getClass());

        // This adapter inflates R.layout.row, whose own background must be kept instead of the
        // theme's, as the colour check shows.
        TextRecyclerAdapter<String> own = new TextRecyclerAdapter<>(activity, R.layout.row);
        own.add("b");
        TextRecyclerAdapter.ViewHolder holder = own.onCreateViewHolder(parent, own.getItemViewType(0));
        own.onBindViewHolder(holder, 0);
        assertEquals(0xff336699, ((ColorDrawable) holder.itemView.getBackground()).getColor());
        assertEquals("b", holder.text1.getText().toString());
    }
}
