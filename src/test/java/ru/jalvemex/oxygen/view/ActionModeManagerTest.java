/*
 * Tests ActionModeManager inside an ExampleActivity. Starting a mode puts a toolbar into the
 * container, and clicks on the toolbar reach the callback. show, hide and finish move the mode
 * through its states and throw on illegal moves. Further cases cover what a start needs, several
 * modes at once and the switch back to one, toolbar recycling, a fixed toolbar shared by
 * successive modes, and changing the container while a mode is shown.
 */
package ru.jalvemex.oxygen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.jalvemex.oxygen.R;
import ru.jalvemex.oxygen.example.ExampleActivity;

@RunWith(RobolectricTestRunner.class)
public class ActionModeManagerTest {

    private ExampleActivity activity;
    private FrameLayout container;
    private ActionModeManager manager;

    /** Fills the menu from a resource and records what reaches it. */
    static class Callback implements ActionMode.Callback {
        /**
         * Events are appended in arrival order, each with a trailing space, so one string
         * comparison checks both order and count.
         */
        final StringBuilder events = new StringBuilder();

        public void onCreateActionMode(ActionMode mode, MenuInflater inflater, Menu menu) {
            inflater.inflate(R.menu.mode, menu);
        }

        public void onClickActionModeNavigation(ActionMode mode, View view) {
            events.append("navigation ");
        }

        public boolean onActionModeItemSelected(ActionMode mode, MenuItem item) {
            events.append("item ");
            // Returns true, marking every item as handled.
            return true;
        }

        public void onShowActionMode(ActionMode mode) {
            events.append("show ");
        }

        public void onHideActionMode(ActionMode mode) {
            events.append("hide ");
        }

        public void onFinishActionMode(ActionMode mode) {
            events.append("finish ");
        }
    }

    @Before
    public void setUp() {
        // A fresh manager is created so each test chooses its own container and toolbar source.
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        container = activity.findViewById(R.id.container);
        manager = new ActionModeManager(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the navigation button by taking the Toolbar's first ImageButton child; returns null
     * when the Toolbar has none.
     */
    private static ImageButton navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Sets the two things a start needs, a container and a toolbar source, and then starts the
     * mode.
     */
    private ActionMode startWithLayout(Callback callback) {
        manager.setContainer(R.id.container);
        manager.setToolbarLayout(R.layout.toolbar);
        return manager.startActionMode(callback);
    }

    @Test
    public void startShowsMenuRoutesClicksAndFinishRemovesToolbar() {
        Callback callback = new Callback();
        ActionMode mode = startWithLayout(callback);
        mode.setTitle("2 selected");
        // Setting a navigation icon creates the navigation button that is clicked below.
        mode.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        idle();
        Toolbar toolbar = (Toolbar) container.getChildAt(0);
        assertEquals(1, container.getChildCount());
        assertSame(mode.getToolbar(), toolbar);
        assertEquals(1f, toolbar.getAlpha(), 0f);
        assertEquals("2 selected", toolbar.getTitle());

        toolbar.findViewById(R.id.remove).performClick();
        navigationButton(toolbar).performClick();
        mode.finish();
        idle();
        assertEquals(0, container.getChildCount());
        // After the show sent by start and the two clicks, finish on a shown mode sends hide
        // before finish.
        assertEquals("show item navigation hide finish ", callback.events.toString());
        assertFalse(manager.hasAny());
    }

    @Test
    public void showHideAndFinishKeepTheirOrderStatesAndErrors() {
        Callback callback = new Callback();
        ActionMode mode = startWithLayout(callback);
        // The mode is already Shown when start returns. show on a Shown mode, like hide on a
        // Hidden one below, throws IllegalStateException.
        assertEquals(ActionMode.State.Shown, mode.getState());
        try {
            mode.show();
            fail();
        } catch (IllegalStateException expected) {
        }
        mode.hide();
        idle();
        assertEquals(ActionMode.State.Hidden, mode.getState());
        // Hiding leaves the toolbar in the container but makes it INVISIBLE.
        assertEquals(View.INVISIBLE, mode.getToolbar().getVisibility());
        assertTrue(manager.hasHidden());
        try {
            mode.hide();
            fail();
        } catch (IllegalStateException expected) {
        }
        mode.show();
        idle();
        assertEquals(View.VISIBLE, mode.getToolbar().getVisibility());
        mode.hide();
        // A hidden mode's toolbar leaves at once, and onHideActionMode is not sent twice.
        mode.finish();
        assertEquals(0, container.getChildCount());
        assertEquals(ActionMode.State.Finished, mode.getState());
        assertEquals("show hide show hide finish ", callback.events.toString());
        // Once the mode is Finished, every further finish, show or hide throws
        // IllegalArgumentException rather than IllegalStateException.
        for (Runnable call : new Runnable[] {mode::finish, mode::show, mode::hide}) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void startNeedsAToolbarFactoryAndAContainer() {
        try {
            // With neither a toolbar source nor a container set, start throws
            // IllegalStateException.
            manager.startActionMode(new Callback());
            fail();
        } catch (IllegalStateException expected) {
        }
        manager.setToolbarLayout(R.layout.toolbar);
        // A freshly generated id matches no view in the activity, so start still fails with
        // IllegalStateException.
        manager.setContainer(View.generateViewId());
        try {
            manager.startActionMode(new Callback());
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            // name is the EditText, which cannot hold a toolbar, so setContainer rejects it
            // immediately.
            manager.setContainer(R.id.name);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void multipleModesAreHiddenAndFinishedByState() {
        manager.setContainer(container);
        // The factory builds a new Toolbar for each mode, so three modes give three children.
        manager.setToolbarFactory(() -> new Toolbar(activity));
        manager.setMultipleAllowed(true);
        ActionMode a = manager.startActionMode(new Callback());
        ActionMode b = manager.startActionMode(new Callback());
        ActionMode c = manager.startActionMode(new Callback());
        // The three toolbars are in the container as soon as their modes start, before any idling.
        assertEquals(3, container.getChildCount());
        manager.hideAll();
        assertFalse(manager.hasShown());
        // Showing c again leaves a and b as the only hidden modes for finishAllHidden.
        c.show();
        manager.finishAllHidden();
        assertEquals(ActionMode.State.Finished, a.getState());
        assertEquals(ActionMode.State.Finished, b.getState());
        // Finished modes leave the list, so only c remains.
        assertEquals(1, manager.getActionModes().size());
        assertFalse(manager.hasHidden());
        manager.finishAllShown();
        assertFalse(manager.hasAny());
        idle();
        assertEquals(0, container.getChildCount());

        // One mode at a time again: the most recent one stays.
        a = manager.startActionMode(new Callback());
        b = manager.startActionMode(new Callback());
        // Turning multiple modes off finishes all but the most recent mode, b.
        manager.setMultipleAllowed(false);
        assertEquals(ActionMode.State.Finished, a.getState());
        assertSame(b, manager.getActionModes().get(0));
        // While only one mode is allowed, starting another finishes the current one first.
        c = manager.startActionMode(new Callback());
        assertEquals(ActionMode.State.Finished, b.getState());
        assertSame(c, manager.getActionModes().get(0));
        manager.finishAll();
        assertFalse(manager.hasAny());
    }

    @Test
    public void recycledToolbarComesBackClearedWithoutTheOldCustomView() {
        // With recycling on, a finished mode's toolbar is kept for the next start.
        manager.setRecyclingEnabled(true);
        ActionMode a = startWithLayout(new Callback());
        a.setTitle("a");
        a.setSubtitle("sub");
        a.setNavigationIcon(new ColorDrawable());
        TextView custom = new TextView(activity);
        a.setCustomView(custom);
        a.finish();
        idle();

        ActionMode b = manager.startActionMode(new Callback());
        assertSame(a.getToolbar(), b.getToolbar());
        assertNull(b.getTitle());
        assertNull(b.getSubtitle());
        assertNull(b.getNavigationIcon());
        // A size of 1 shows the recycled menu was cleared before R.menu.mode was inflated again,
        // rather than filled twice.
        assertEquals(1, b.getMenu().size());
        assertNull(custom.getParent());
    }

    @Test
    public void setToolbarReplacesAShownModeWithTheSameToolbar() {
        Toolbar toolbar = new Toolbar(activity);
        manager.setContainer(R.id.container);
        // A set toolbar serves every mode, so the second start below finishes a and reuses the
        // same instance.
        manager.setToolbar(toolbar);
        ActionMode a = manager.startActionMode(new Callback());
        a.setTitle("a");
        idle();

        ActionMode b = manager.startActionMode(new Callback());
        idle();
        assertEquals(ActionMode.State.Finished, a.getState());
        assertEquals(ActionMode.State.Shown, b.getState());
        assertEquals(1, container.getChildCount());
        assertSame(toolbar, container.getChildAt(0));
        // The title a set does not carry over to b, and b ends fully opaque although a was
        // finished on this same toolbar.
        assertNull(toolbar.getTitle());
        assertEquals(1, toolbar.getMenu().size());
        assertEquals(1f, toolbar.getAlpha(), 0f);
    }

    @Test
    public void setContainerWhileShownTakesTheToolbarOutOfTheOldContainer() {
        manager.setRecyclingEnabled(true);
        ActionMode a = startWithLayout(new Callback());
        idle();
        FrameLayout other = new FrameLayout(activity);
        // Changing the container while a is shown takes its toolbar out of the old container once
        // the looper has idled.
        manager.setContainer(other);
        idle();
        assertEquals(0, container.getChildCount());

        ActionMode b = manager.startActionMode(new Callback());
        // Recycling hands a's toolbar to b, now inside the new container, wrapped in a different
        // ActionMode object.
        assertSame(a.getToolbar(), b.getToolbar());
        assertSame(other, b.getToolbar().getParent());
        assertNotSame(a, b);
    }
}
