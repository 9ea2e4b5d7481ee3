/*
 * Hosts the app's main screen in a drawer layout whose list shows the nav_drawer_items titles;
 * picking an entry changes what frame_container shows. A HomeFragment is added once, under the tag
 * "home", when the activity starts fresh. Each other screen is added under the tag "screen",
 * replacing the previous one, while the home fragment is only hidden or shown again. The action
 * bar's home button opens the drawer, and permission results that reach the activity are passed on
 * to the fragment currently in the container.
 */
package com.mitavex.goldencalltaxicabbooking.activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mitavex.goldencalltaxicabbooking.R;
import com.mitavex.goldencalltaxicabbooking.fragment.AllRidesFragment;
import com.mitavex.goldencalltaxicabbooking.fragment.CompletedBookings;
import com.mitavex.goldencalltaxicabbooking.fragment.HomeFragment;
import com.mitavex.goldencalltaxicabbooking.fragment.PendingBookings;

/**
 * Home screen: a navigation drawer over the booking map and the three booking lists.
 */
public class HomeActivity extends FragmentActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Indexed by drawer position: the same index picks the screen in displayView and the title it
     * sets, so index 0 holds the home screen's title.
     */
    private String[] navMenuTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HomeFragment checks the booking service with a connection on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        setContentView(R.layout.activity_home);

        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, navMenuTitles));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });
        // Shows the home affordance, whose click arrives as android.R.id.home in
        // onOptionsItemSelected, where it opens the drawer.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // After a restore the fragment manager brings back the tagged fragments itself, so adding
        // here again would stack a second HomeFragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new HomeFragment(), "home").commit();
            setTitle(navMenuTitles[0]);
        }
    }

    private void displayView(int position) {
        Fragment screen;
        // Positions 1 to 3 pick the three list screens; 0 or any other value leaves screen null,
        // which means going back to the home fragment.
        switch (position) {
            case 1:
                screen = new PendingBookings();
                break;
            case 2:
                screen = new CompletedBookings();
                break;
            case 3:
                screen = AllRidesFragment.newInstance(position);
                break;
            default:
                screen = null;
                break;
        }
        // HomeFragment stays attached, hidden, while another screen shows: its running tasks still
        // find their activity, and apply their results only while the title reads "GOLDEN CALLTAXI".
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing the current "screen" first keeps at most one list screen in the container;
        // picking the same entry again replaces it with a fresh instance.
        Fragment shown = fragmentManager.findFragmentByTag("screen");
        if (shown != null) {
            transaction.remove(shown);
        }
        Fragment home = fragmentManager.findFragmentByTag("home");
        if (screen == null) {
            transaction.show(home);
        } else {
            transaction.hide(home).add(R.id.frame_container, screen, "screen");
        }
        // The title changes at once, while commit only schedules the transaction to run later on
        // the main thread.
        setTitle(navMenuTitles[position]);
        transaction.commit();
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(mDrawerList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // HomeFragment asks through ActivityCompat with this activity, so its answer arrives here.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (shown != null) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
