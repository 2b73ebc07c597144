/*
 * Screens subclass this and answer the abstract questions, and onCreate uses the answers to pick a
 * theme overlay, inflate the layout and install the toolbar. Up goes through ParentNavigator,
 * which returns the first listed parent class that is not the running class. That parent is
 * restarted with CLEAR_TOP, so an instance already in the task is reused and the screens above it
 * are closed, and then this screen finishes.
 */
package com.valterio.wallpaper.nature;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the screen, puts its Toolbar in place of the action bar and
 * offers Up to the screen's parent.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * @return The style a detail screen applies to its theme.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when a delayed ad may be loaded.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is applied before super.onCreate and before the layout is inflated, so the
        // window and views are built with it.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            // When the toolbar is enabled, the layout inflated just above must contain a Toolbar
            // with the id toolbar.
            setSupportActionBar(findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null && isParentReachable()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent();
            // For example, if the list is [this class, Gallery] and this screen is running, the
            // parent is Gallery.
            intent.setClassName(this, ParentNavigator.getParentClassName(this));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing means Back from the parent does not return to this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen offers Up: when the app's theme is the one named and the screen has
     * a parent other than itself.
     */
    public static class ParentNavigator {
        public boolean isParentReachable(AndromoActivity activity, String theme) {
            return theme.equals(activity.getString(R.string.theme_name))
                    && getParentClassName(activity) != null;
        }

        /**
         * Compares against the running class's fully qualified name, so a list holding only that
         * name gives null.
         */
        static String getParentClassName(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    return className;
                }
            }
            return null;
        }
    }
}
