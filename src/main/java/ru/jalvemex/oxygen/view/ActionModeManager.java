/*
 * Runs toolbar-based action modes inside a container view that the caller picks, with each mode
 * owning one Toolbar that fades in when shown and fades out when hidden or finished. A
 * ToolbarFactory supplies the toolbars, and `startActionMode` needs both a factory and a container
 * to be set first. The manager's list of live modes is shared with the inner ActionMode, whose
 * `finish` removes it. When recycling is on, finished toolbars are cleared and pooled for later
 * modes instead of being made again. Unless multiple modes are allowed, starting a mode finishes
 * all earlier ones first.
 */
package ru.jalvemex.oxygen.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages {@link ActionMode}s that are shown as Toolbars inside a container View.
 *
 * ActionMode is shown in separate View that is positioned and managed by developer.
 */
@UiThread
public class ActionModeManager implements ru.jalvemex.oxygen.view.ActionMode.Starter {

    private final Activity activity;
    /**
     * Live modes in start order, so index 0 is the oldest; a mode leaves this list when it is
     * finished.
     */
    private final List<ActionMode> actionModes;
    private ToolbarFactory toolbarFactory;
    private ViewGroup container;
    private boolean isMultipleAllowed;
    /**
     * Null means recycling is off; an empty list means it is on with nothing pooled yet.
     */
    private List<Toolbar> recyclingPool;
    /**
     * Views added through setCustomView, keyed by toolbar, so that clear() removes only those and
     * leaves the toolbar's own children in place.
     */
    private final Map<Toolbar, List<View>> customViews = new HashMap<>();

    //region Constructors and basis getters
    public ActionModeManager(Activity activity) {
        this.activity = activity;
        this.actionModes = new ArrayList<>();
    }

    public Activity getActivity() {
        return activity;
    }

    public List<ActionMode> getActionModes() {
        return Collections.unmodifiableList(actionModes);
    }

    public ViewGroup getContainer() {
        return container;
    }

    public ToolbarFactory getToolbarFactory() {
        return toolbarFactory;
    }

    public boolean isMultipleAllowed() {
        return isMultipleAllowed;
    }

    /**
     * If recycling is enabled, the toolbars get reused when they are no longer needed.
     */
    public boolean isRecyclingEnabled() {
        return recyclingPool != null;
    }
    //endregion

    //region Containers and Toolbar/ToolbarFactory setters
    public void setContainer(int resId) {
        try {
            // A failed cast becomes an IllegalArgumentException with a hint about the expected
            // type.
            setContainer((ViewGroup) activity.findViewById(resId));
        } catch (ClassCastException ignored) {
            throw new IllegalArgumentException("Container for ActionMode's Toolbar must be superclass of ViewGroup (recommended FrameLayout)");
        }
    }

    public void setContainer(ViewGroup container) {
        // Existing modes are finished first. Each removes its toolbar from the container it was
        // added to, also when a fade-out ends after the new container is set.
        finishAll();
        this.container = container;
    }

    public void setToolbar(Toolbar toolbar) {
        // One fixed toolbar cannot host two modes at once, so multiple modes are turned off before
        // the factory is set.
        setMultipleAllowed(false);
        setToolbarFactory(new ConstantToolbarFactory(toolbar));
    }

    class ConstantToolbarFactory implements ToolbarFactory {
        private final Toolbar toolbar;
        ConstantToolbarFactory(Toolbar toolbar){
            this.toolbar = toolbar;
        }
        @Override
        public Toolbar onCreateToolbar() {
            return toolbar;
        }
    }

    public void setToolbarLayout(int resId) {
        setToolbarFactory(new LayoutToolbarFactory(resId));
    }

    class LayoutToolbarFactory implements ToolbarFactory {
        private final int resId;
        LayoutToolbarFactory(int resId) {
            this.resId = resId;
        }
        @Override
        public Toolbar onCreateToolbar() {
            // The container is read when the toolbar is inflated and is used only for layout
            // params; the ActionMode constructor adds the view itself.
            return (Toolbar) activity.getLayoutInflater().inflate(resId, container, false); //attachToRoot=false
        }
    }

    public void setToolbarFactory(ToolbarFactory toolbarFactory) {
        this.toolbarFactory = toolbarFactory;
    }

    public void setMultipleAllowed(boolean isMultipleAllowed) {
        this.isMultipleAllowed = isMultipleAllowed;
        if(!isMultipleAllowed) {
            // Finishes from the oldest end until one mode remains. For example, with three modes
            // the first two are finished and the newest stays.
            while(actionModes.size() > 1) {
                actionModes.remove(0).finish();
            }
        } else {
            //When we allow multiple at a time, create recycling pool by default so that the Toolbars will be reused
            setRecyclingEnabled(true);
        }
    }
    //endregion

    //region Recycling
    public void setRecyclingEnabled(boolean recyclingEnabled) {
        // Turning recycling on again keeps an existing pool and its toolbars; turning it off drops
        // the pool, and later finished toolbars are only cleared.
        if(recyclingEnabled) {
            if(recyclingPool == null) {
                recyclingPool = new ArrayList<>();
            }
        } else {
            recyclingPool = null;
        }
    }
    //endregion

    //region Start and manage
    @Override
    public ActionMode startActionMode(ru.jalvemex.oxygen.view.ActionMode.Callback callback) {
        if(toolbarFactory == null) {
            throw new IllegalStateException("You must set ToolbarFactory in order for ActionMode to start");
        }
        if(container == null) {
            throw new IllegalStateException("You must set container for ActionMode's Toolbar before starting it");
        }
        // Earlier modes are finished before the new one is built, so with a fixed toolbar the new
        // mode takes a toolbar that may still be fading out; createToolbar deals with that.
        if(!isMultipleAllowed) {
            finishAll();
        }

        // The constructor builds the toolbar, adds it to the container and shows it, so the
        // returned mode is already in the Shown state.
        ActionMode mode = new ActionMode(callback);
        actionModes.add(mode);
        return mode;
    }

    public boolean hasAny() {
        return !actionModes.isEmpty();
    }

    public boolean hasShown() {
        // Scans every live mode; modes that are finished are no longer in the list.
        for(ActionMode mode : actionModes) {
            if(mode.getState() == ActionMode.State.Shown) {
                return true;
            }
        }
        return false;
    }

    public boolean hasHidden() {
        for(ActionMode mode : actionModes) {
            if(mode.getState() == ActionMode.State.Hidden) {
                return true;
            }
        }
        return false;
    }

    public void hideAll() {
        // Only Shown modes are hidden, because hide() throws on a mode that is already hidden.
        for(ActionMode mode : actionModes) {
            if(mode.getState() == ActionMode.State.Shown) {
                mode.hide();
            }
        }
    }

    public void finishAll() {
        // Each mode is removed before its finish() runs, so the remove inside finish() finds
        // nothing, and the loop always ends with an empty list.
        while(actionModes.size() > 0) {
            actionModes.remove(0).finish();
        }
    }

    public void finishAllShown() {
        final ActionMode[] actionModes = this.actionModes.toArray(new ActionMode[this.actionModes.size()]); //we need this copy because finish() removes modes from the list
        for(int i = 0; i < actionModes.length; i++) {
            ActionMode mode = actionModes[i];
            // Hidden modes are left live, as are modes still in the list with no state.
            if(mode.getState() == ActionMode.State.Shown) {
                mode.finish();
            }
        }
    }

    public void finishAllHidden() {
        final ActionMode[] actionModes = this.actionModes.toArray(new ActionMode[this.actionModes.size()]); //we need this copy because finish() removes modes from the list
        for(int i = 0; i < actionModes.length; i++) {
            ActionMode mode = actionModes[i];
            if(mode.getState() == ActionMode.State.Hidden) {
                mode.finish();
            }
        }
    }
    //endregion

    @UiThread
    public interface ToolbarFactory {
        Toolbar onCreateToolbar();
    }


    private Toolbar createToolbar() {
        Toolbar toolbar;
        // A pooled toolbar is used first; the factory is only asked when the pool is off or empty.
        if(isRecyclingEnabled() && !recyclingPool.isEmpty()) {
            toolbar = recyclingPool.remove(0);
        } else {
            toolbar = toolbarFactory.onCreateToolbar();
        }
        // setToolbar() hands out its one toolbar again while the mode this one replaces may still
        // be fading it out. Cancelling that fade drops its end action, so nothing of the old mode
        // touches the toolbar later; it is taken out and cleared here instead.
        if(toolbar.getParent() != null) {
            toolbar.animate().cancel();
            ((ViewGroup) toolbar.getParent()).removeView(toolbar);
            clear(toolbar);
        }
        return toolbar;
    }

    /**
     * Clearing happens whether or not the toolbar is pooled, so a fixed toolbar from setToolbar is
     * blank after its mode ends.
     */
    private void recycle(Toolbar toolbar) {
        clear(toolbar);
        if(recyclingPool != null) {
            recyclingPool.add(toolbar);
        }
    }

    /**
     * Title, navigation, menu and the views that modes added are cleared so a reused toolbar
     * carries nothing from the previous mode. The menu item listener is not cleared here because
     * the ActionMode constructor sets it again on every reuse.
     */
    private void clear(Toolbar toolbar) {
        // Removing the map entry means a toolbar taken from the pool starts with no recorded
        // custom views.
        List<View> views = customViews.remove(toolbar);
        if(views != null) {
            for(View view : views) {
                toolbar.removeView(view);
            }
        }
        toolbar.setNavigationContentDescription(null);
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(null);
        toolbar.setTitle(null);
        toolbar.setSubtitle(null);
        toolbar.getMenu().clear();
    }


    @UiThread
    public class ActionMode extends ru.jalvemex.oxygen.view.ActionMode implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
        @Nullable
        private final Callback callback;
        /**
         * Fixed for the mode's whole life; a reused toolbar belongs to at most one live mode at a
         * time.
         */
        private final Toolbar toolbar;
        private final ViewGroup container;
        private State state = null;

        ActionMode(@Nullable Callback callback) {
            this.callback = callback;
            toolbar = createToolbar();
            // The mode keeps the container it is added to, and finish() removes the toolbar from it.
            container = ActionModeManager.this.container;
            toolbar.setOnMenuItemClickListener(this);
            if(callback != null) {
                // The callback fills the menu before the toolbar is added to the container, so the
                // menu is in place before the fade-in starts.
                callback.onCreateActionMode(this, getMenuInflater(), getMenu());
            }
            // Added invisible, then show() sets alpha to 0 and fades it in to 1.
            toolbar.setVisibility(View.INVISIBLE);
            container.addView(toolbar);
            show();
        }

        @Override
        public Toolbar getToolbar() {
            return toolbar;
        }

        @Override
        public Menu getMenu() {
            return toolbar.getMenu();
        }

        @Override
        public CharSequence getTitle() {
            return toolbar.getTitle();
        }

        @Override
        public CharSequence getSubtitle() {
            return toolbar.getSubtitle();
        }

        @Override
        public View getCustomView() {
            // Returns the whole toolbar, not one of the views added through setCustomView.
            return toolbar;
        }

        @Override
        public MenuInflater getMenuInflater() {
            return activity.getMenuInflater();
        }

        @Override
        public Drawable getNavigationIcon() {
            return toolbar.getNavigationIcon();
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public void setTitle(CharSequence title) {
            toolbar.setTitle(title);
        }

        @Override
        public void setTitle(int resId) {
            toolbar.setTitle(resId);
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
            toolbar.setSubtitle(subtitle);
        }

        @Override
        public void setSubtitle(int resId) {
            toolbar.setSubtitle(resId);
        }

        @Override
        public void setCustomView(View view) {
            List<View> views = customViews.get(toolbar);
            if(views == null) {
                views = new ArrayList<>();
                customViews.put(toolbar, views);
            }
            views.add(view);
            // Each call adds another view; earlier custom views are not replaced until the toolbar
            // is cleared.
            toolbar.addView(view);
        }

        @Override
        public void setNavigationIcon(int resId) {
            toolbar.setNavigationIcon(resId);
            // Routes navigation clicks to onClick, which passes them to the callback; clear()
            // removes this listener again.
            toolbar.setNavigationOnClickListener(this);
        }

        @Override
        public void setNavigationIcon(Drawable icon) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onClickActionModeNavigation(this, v);
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Without a callback the click is reported as not handled.
            return callback != null && callback.onActionModeItemSelected(this, item);
        }

        @Override
        public void invalidate() {
            // Only redraws the toolbar; the callback is not asked to rebuild the menu.
            toolbar.invalidate();
        }

        @Override
        public void show() {
            // The state is null before the first show, which the constructor calls; after that,
            // show() is valid only from Hidden.
            if (state == State.Shown) {
                throw new IllegalStateException("ActionMode is already shown");
            }
            if (state == State.Finished) {
                throw new IllegalArgumentException("ActionMode can'not be shown again after being finished");
            }
            // The callback runs before the state changes, so it still sees the previous state.
            if (callback != null) {
                callback.onShowActionMode(this);
            }
            state = State.Shown;
            toolbar.setAlpha(0);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.animate().alpha(1).start();
        }

        @Override
        public void hide() {
            if (state == State.Hidden) {
                throw new IllegalStateException("ActionMode is already hidden");
            }
            if (state == State.Finished) {
                throw new IllegalArgumentException("ActionMode can'not be hidden after being finished");
            }
            if (callback != null) {
                callback.onHideActionMode(this);
            }
            state = State.Hidden;
            // The toolbar stays in the container during and after the fade and is only made
            // invisible, so show() can bring it back.
            toolbar.animate().alpha(0).withEndAction(new HideEndAction()).start();
        }

        class HideEndAction implements Runnable {
            @Override
            public void run() {
                toolbar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void finish() {
            if (state == State.Finished) {
                throw new IllegalArgumentException("ActionMode can'not be finished more than once");
            }
            // A Shown toolbar fades out and is removed by FinishEndAction when the fade ends. A
            // Hidden toolbar is removed and recycled right away.
            if (state == State.Shown) {
                if (callback != null) {
                    callback.onHideActionMode(this);
                }
                toolbar.animate().alpha(0).withEndAction(new FinishEndAction()).start();
            } else {
                container.removeView(toolbar);
                recycle(toolbar);
            }
            // The state is set before onFinishActionMode, so the callback sees Finished. A second
            // finish() throws.
            state = State.Finished;
            if (callback != null) {
                callback.onFinishActionMode(this);
            }
            // Removal comes last, so the mode is still in the manager's list while its callbacks
            // run.
            actionModes.remove(this);
        }

        class FinishEndAction implements Runnable {
            @Override
            public void run() {
                // Uses the container saved when the mode was built, so the toolbar is removed from
                // the right parent even if the manager's container changed during the fade.
                container.removeView(toolbar);
                recycle(toolbar);
            }
        }
    }
}
