/*
 * Hosts the main screen: a navigation drawer whose five rows switch the content area between
 * channel, bookmark, download and about screens, or open an external web page. onCreate starts the
 * ad SDK and the shared AdManager, builds the drawer rows from two parallel resource arrays, wires
 * the drawer toggle and finally shows row 0. Both drawer clicks and that startup call go through
 * selectItem, which picks the screen and keeps the list's checked row in step.
 */
package com.jalnetec.religi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnetec.religi.adapters.DrawerMenuAdapter;
import com.jalnetec.religi.feed.AdManager;
import com.jalnetec.religi.fragments.AboutUsFragment;
import com.jalnetec.religi.fragments.BookmarkedFragment;
import com.jalnetec.religi.fragments.ChannelFragment;
import com.jalnetec.religi.fragments.DownloadedFragment;
import com.jalnetec.religi.models.NamedCount;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class HomeActivity extends ActionBarParentActivity {

    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    ListView sliderMenuList;
    ArrayList<NamedCount> menuItems;
    /**
     * Public and static so other classes can reach the ad manager; each time this activity is
     * created it is replaced with the newest instance.
     */
    public static AdManager adManager;
    private StartAppAd startAppAd;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad SDK is initialised before the layout is inflated and before AdManager is built,
        // and startAppAd is taken from that manager right after.
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), false);
        StartAppAd.disableSplash();
        setContentView(R.layout.home_layout);
        adManager = new AdManager(this);
        startAppAd = adManager.getStartAppAd();

        drawerLayout = findViewById(R.id.drawer_layout);
        sliderMenuList = findViewById(R.id.list_slidermenu);
        // This adapter is only used to read the drawer_menus strings by index; the list itself is
        // driven by DrawerMenuAdapter below.
        ArrayAdapter<String> menuAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, getResources().getStringArray(
                R.array.drawer_menus));
        TypedArray icons = getResources().obtainTypedArray(R.array.drawer_icons);
        menuItems = new ArrayList<>();
        // Rows 0 to 4 pair each menu string with the icon at the same index in drawer_icons, so
        // both arrays need at least five entries in matching order; a missing icon gives -1.
        menuItems.add(new NamedCount(menuAdapter.getItem(0), icons.getResourceId(0, -1)));
        menuItems.add(new NamedCount(menuAdapter.getItem(1), icons.getResourceId(1, -1)));
        menuItems.add(new NamedCount(menuAdapter.getItem(2), icons.getResourceId(2, -1)));
        menuItems.add(new NamedCount(menuAdapter.getItem(3), icons.getResourceId(3, -1)));
        menuItems.add(new NamedCount(menuAdapter.getItem(4), icons.getResourceId(4, -1)));
        icons.recycle();
        DrawerMenuAdapter drawerMenuAdapter = new DrawerMenuAdapter(this, menuItems);
        sliderMenuList.setAdapter(drawerMenuAdapter);
        sliderMenuList.setOnItemClickListener(new DrawerItemClickListener());

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_navigation_drawer, R.string.app_name, R.string.app_name) {

            // Both drawer callbacks invalidate the options menu, so it is rebuilt whenever the
            // drawer opens or closes.
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Must run after sliderMenuList and drawerLayout are assigned, since selectItem uses both;
        // row 0 makes the channel screen the start screen.
        selectItem(0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle sees every action-bar item first, so taps on the home icon open or close the
        // drawer instead of reaching the parent.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * the click listener for ListView in the navigation drawer
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Maps a drawer position to a screen: positions 0, 1, 2 and 4 create a fragment and set the
     * title, while position 3 only launches a viewer for a fixed web address.
     */
    private void selectItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = ChannelFragment.newInstance();
                getSupportActionBar().setTitle(getResources().getString(R.string.channel_label));
                break;

            case 1:
                fragment = BookmarkedFragment.newInstance();
                setActionBarTitle(getResources().getString(R.string.bookmark_label));
                break;

            case 2:
                fragment = DownloadedFragment.newInstance();
                setActionBarTitle(getResources().getString(R.string.download_label));
                break;

            case 3:
                // No fragment is made here, so fragment stays null and the method ends in the
                // logging branch, leaving the shown screen and the checked row as they were.
                Intent browserIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"));
                startActivity(browserIntent);
                break;

            case 4:
                fragment = AboutUsFragment.newInstance();
                setActionBarTitle(getResources().getString(R.string.about_us_label));
                break;


        }

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();

            // Checking and scrolling to the chosen row keeps the drawer highlight matched to the
            // screen just shown, including the first call from onCreate.
            sliderMenuList.setItemChecked(position, true);
            sliderMenuList.setSelection(position);
            drawerLayout.closeDrawer(sliderMenuList);

        } else {
            Log.e("HomeActivity", "Error creating fragment");
        }

    }

}
