/*
 * Base activity that builds the flowing drawer, an action bar with an animated arrow, the menu
 * fragment, a double back press to exit and the device status icon. Subclasses call one of the
 * onCreate overloads taking content, which set the content view before init looks up the drawer.
 * activityVisible is true between onResume and onPause. A registered BLE state listener
 * invalidates the options menu, so onCreateOptionsMenu redraws the icon from App's current state.
 */
package net.brirerel.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.braveto.connector.Connector;
import com.braveto.brirerel.R;

import es.dmoral.toasty.Toasty;

import net.brirerel.App;
import net.brirerel.App.BleState;
import net.brirerel.App.BleStateListener;
import net.brirerel.fragments.MenuListFragment;
import net.brirerel.views.DrawerArrowDrawable;

public abstract class NavigationDrawerActivity extends AppCompatActivity {
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final long DOUBLE_BACK_TIME = 1000;
    public FlowingDrawer mDrawer;
    DrawerArrowDrawable drawerArrow;
    ImageButton watchButton;
    Menu menu;
    boolean activityVisible;
    /**
     * Time of the last back press that only showed the hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long backPressed;

    /**
     * Needs the content view already set, since it looks up the drawer and overlay views.
     */
    private void init() {
        mDrawer = findViewById(R.id.drawerlayout);
        mDrawer.setTouchMode(ElasticDrawer.TOUCH_MODE_BEZEL);
        mDrawer.setOnDrawerStateChangeListener(new ElasticDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {

            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
                // The arrow flips only near the ends, at 99.5 and 0.5 percent open, so it does not
                // flip back and forth mid-slide; the overlay alpha runs from 0 to 0.5, so half
                // open gives 0.25.
                if (openRatio >= 0.995) {
                    drawerArrow.setFlip(true);
                } else if (openRatio <= 0.005) {
                    drawerArrow.setFlip(false);
                }
                findViewById(R.id.overlay).setAlpha(openRatio / 2);
                drawerArrow.setParameter(openRatio);
            }
        });

        setupMenu();
        setActionBar();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setElevation(0.0f);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);
        drawerArrow = new DrawerArrowDrawable(getResources());
        drawerArrow.setStrokeColor(Color.WHITE);
        actionBar.setHomeAsUpIndicator(drawerArrow);

        // The status bar colour is set only on Lollipop and later, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // draw the system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

    }

    private void setupMenu() {
        FragmentManager fm = getSupportFragmentManager();
        MenuListFragment mMenuFragment = (MenuListFragment) fm.findFragmentById(R.id.id_container_menu);
        // Added only when missing, because after recreation the fragment manager restores the old
        // menu fragment and a second add would duplicate it.
        if (mMenuFragment == null) {
            fm.beginTransaction().add(R.id.id_container_menu, MenuListFragment.newInstance()).commit();
        }
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if (mDrawer.isMenuVisible()) {
            mDrawer.closeMenu();
        } else {

            // A second press 600 ms after the hint gives 600, under 1000, so the activity closes;
            // after 1500 ms the hint shows again and the timer restarts.
            long msToCheck = System.currentTimeMillis() - backPressed;

            if (msToCheck < DOUBLE_BACK_TIME) {
                super.onBackPressed();

            } else {
                backPressed = System.currentTimeMillis();
                Toasty.info(this, getResources().getString(R.string.on_back_press)).show();
            }
        }
    }

    /**
     * Subclasses call this in place of super.onCreate; the content must be set before init runs.
     */
    public void onCreate(Bundle savedInstanceState, int resId) {
        super.onCreate(savedInstanceState);
        setContentView(resId);

        init();
    }

    public void onCreate(Bundle savedInstanceState, View view) {
        super.onCreate(savedInstanceState);
        setContentView(view);

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.action_bar, menu);
        watchButton = (ImageButton) menu.findItem(R.id.dashboard_watch).getActionView();
        // Saved so the state listener can tell whether the menu has been created yet.
        this.menu = menu;

        BleState bleState = App.getInstance().bleState;
        MenuItem watchItem = menu.findItem(R.id.dashboard_watch);

        // The icon follows App's state each time the menu is rebuilt, and a connected state also
        // stops scanning; any other state keeps the icon from the menu resource.
        if (bleState == BleState.HELO_CONNECTED) {
            watchItem.setIcon(R.drawable.ic_helo_connected);

            Connector.getInstance().stopScan();

        } else if (bleState == BleState.HELO_DISCONNECTED) {
            watchItem.setIcon(R.drawable.ic_helo_disconnected);
        } else if (bleState == BleState.HELO_UNBONDED) {
            watchItem.setIcon(R.drawable.ic_helo_notpaired);
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Clears the listener on App so it no longer calls back into this destroyed activity.
        App.getInstance().registerBleStateListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawer.toggleMenu();
                return true;
            // The watch item consumes the click without doing anything.
            case R.id.dashboard_watch:

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
    }

    public void registerBleStateListener() {
        App.getInstance().registerBleStateListener(new BleStateListener() {
            @Override
            public void onResetHelo() {

            }

            @Override
            public void onupdate(BleState state) {
                // Skipped until the menu exists and for null states; invalidating reruns
                // onCreateOptionsMenu, which sets the icon again.
                if (menu != null) {
                    if (state != null) {

                        invalidateOptionsMenu();
                    }
                }
            }
        });
    }
}
