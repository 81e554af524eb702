/*
 * Runs ExampleActivity end to end under Robolectric. It types two names and checks the add
 * button's enabled state and the listed rows. It then starts the action mode and uses its remove
 * item. rows reads the RecyclerView's laid-out children, so it idles the main looper first.
 */
package ru.jalvemex.oxygen.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.jalvemex.oxygen.R;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    /** The texts of the rows the RecyclerView shows, once the looper has laid it out. */
    public static List<String> rows(RecyclerView list) {
        // Idling lets the RecyclerView lay out pending adapter changes; without it the child count
        // can lag behind the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is inflated from simple_list_item_1, whose text view has the id text1.
            rows.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    @Test
    public void addsTypedItemsAndRemovesTheFirstFromTheActionMode() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        assertFalse(activity.add.isEnabled());
        activity.name.setText("milk");
        assertTrue(activity.add.isEnabled());
        activity.add.performClick();
        activity.name.setText("bread");
        activity.add.performClick();
        // Two adds give two rows, in the order they were added.
        assertEquals(Arrays.asList("milk", "bread"), rows(activity.list));

        activity.findViewById(R.id.select).performClick();
        ViewGroup container = activity.findViewById(R.id.container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        activity.findViewById(R.id.remove).performClick();
        assertEquals(Arrays.asList("bread"), rows(activity.list));
        // By this point rows has idled the looper, so the finish called from the remove handler
        // has already emptied the container.
        assertEquals(0, container.getChildCount());
    }
}
