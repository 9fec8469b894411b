/*
 * Shows the launcher list. Titles from activity_000_titles fill a plain list, and a tap takes the
 * class name at the same position in activity_000_classes and starts it through ActivityLauncher,
 * so it starts after any interstitial. The two arrays must line up index by index. As the root
 * screen it has a toolbar but no Up arrow.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the screens of activity_000_classes under their titles and opens the
 * tapped one.
 */
public class DashboardActivity extends AndromoActivity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class lays out dashboard_main inside this call, so the list view can only be
        // found after it.
        super.onCreate(savedInstanceState);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes activity_000_classes directly, so that array needs an entry for
        // every title row; tapping row 1 starts its second class.
        Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[position]);
        ActivityLauncher.launch(this, intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The launcher is the parent itself, so it shows no Up arrow and leaves Home to the default
     * handling.
     */
    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }
}
