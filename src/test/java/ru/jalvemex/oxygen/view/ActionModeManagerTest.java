package ru.jalvemex.oxygen.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.jalvemex.oxygen.R;

@RunWith(RobolectricTestRunner.class)
public class ActionModeManagerTest {

    private AppCompatActivity activity;
    private FrameLayout container;
    private ActionModeManager manager;

    /** Fills the menu from a resource and records what reaches it. */
    static class Callback implements ActionMode.Callback {
        final StringBuilder events = new StringBuilder();

        public void onCreateActionMode(ActionMode mode, MenuInflater inflater, Menu menu) {
            inflater.inflate(R.menu.mode, menu);
        }

        public void onClickActionModeNavigation(ActionMode mode, View view) {
            events.append("navigation ");
        }

        public boolean onActionModeItemSelected(ActionMode mode, MenuItem item) {
            events.append("item ");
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
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        activity = controller.get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        controller.setup();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        manager = new ActionModeManager(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAddsToolbarWithMenuAndFinishRemovesIt() {
        manager.setContainer(container);
        manager.setToolbarLayout(R.layout.toolbar);
        ActionMode mode = manager.startActionMode(new Callback());
        idle();
        assertEquals(1, container.getChildCount());
        Toolbar toolbar = (Toolbar) container.getChildAt(0);
        assertEquals(mode.getToolbar(), toolbar);
        assertEquals("Remove", toolbar.getMenu().findItem(R.id.remove).getTitle().toString());

        mode.finish();
        idle();
        assertEquals(0, container.getChildCount());
    }
}
