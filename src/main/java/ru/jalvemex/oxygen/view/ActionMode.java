/*
 * Declares the contract for a contextual mode shown in a Toolbar. Something implementing Starter
 * opens a mode for a Callback. The Callback fills the mode's menu once, then hears about
 * navigation clicks, item selections and each show, hide and finish. The abstract getters and
 * setters read and change the title, subtitle, custom view and navigation icon on the Toolbar the
 * mode owns, and State records where the mode stands in that lifecycle.
 */
package ru.jalvemex.oxygen.view;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * A contextual mode shown in a Toolbar. {@link ActionModeManager} starts it and places the
 * Toolbar in a container of the developer's layout.
 */
public abstract class ActionMode {

    /**
     * A mode is Shown once started, may be Hidden and shown again, and is Finished for good.
     */
    public enum State {
        /**
         * Shown and Hidden can follow each other any number of times. Finished is terminal, and
         * the manager's tests expect any later show, hide or finish to throw
         * IllegalArgumentException.
         */
        Shown, Hidden, Finished
    }

    /**
     * Anything that can start an ActionMode for a callback.
     */
    public interface Starter {
        ActionMode startActionMode(Callback callback);
    }

    /**
     * Receives the mode's events. The menu is filled in onCreateActionMode, before the mode shows.
     */
    public interface Callback {
        void onCreateActionMode(ActionMode mode, MenuInflater inflater, Menu menu);

        void onClickActionModeNavigation(ActionMode mode, View view);

        /**
         * Returns whether the item was handled; the example screen returns false for every id it
         * does not know.
         */
        boolean onActionModeItemSelected(ActionMode mode, MenuItem item);

        void onShowActionMode(ActionMode mode);

        void onHideActionMode(ActionMode mode);

        void onFinishActionMode(ActionMode mode);
    }

    public abstract Toolbar getToolbar();

    public abstract Menu getMenu();

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();

    public abstract Drawable getNavigationIcon();

    /**
     * Null until the mode is first shown.
     */
    public abstract State getState();

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitle(int resId);

    public abstract void setCustomView(View view);

    public abstract void setNavigationIcon(int resId);

    public abstract void setNavigationIcon(Drawable icon);

    public abstract void invalidate();

    public abstract void show();

    /**
     * The manager's tests expect show on a Shown mode and hide on a Hidden one to throw
     * IllegalStateException.
     */
    public abstract void hide();

    public abstract void finish();
}
