package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen: applies the detail theme overrides, lays out the screen, sets up the
 * toolbar and offers Up to the launcher when the parent is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /** Decides whether the launcher, the parent of the screens it lists, can be reached. */
    public static class NavigationHelper {
        /**
         * @return true when the activity is one of the parent's entries
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            // A screen is reachable only when its exact runtime class name is listed, so a
            // subclass does not get Up.
            return Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overrides go into the theme before super.onCreate and inflation read its attributes;
        // applied later, views would miss them.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate and come before the toolbar lookup, which searches the
        // laid-out views.
        setContentView();
        if (isToolbarEnabled()) {
            // Every screen that enables the toolbar must lay out a Toolbar with the id toolbar.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Up returns to the launcher, closing the screens above it.
            startActivity(new Intent(this, DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // finish also removes this screen when no launcher was on the stack to clear down to.
            finish();
            return true;
        }
        // Other items, and Up where the parent is unreachable, get the default handling.
        return super.onOptionsItemSelected(item);
    }

    /** Lays out the screen through setContentView(int). */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    /** @return the class names of the screens the parent lists */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** @return the style applied over the theme of a detail screen */
    protected int getDetailOverridesResId() {
        // Used only when isDetailActivity is true; a subclass overrides this to pick another
        // detail style.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Called by the ad service when a banner may be loaded again. */
    public void onDelayedAdLoad() {
    }
}
