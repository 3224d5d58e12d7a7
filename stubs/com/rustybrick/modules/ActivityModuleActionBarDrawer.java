/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.modules;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;

import com.rustybrick.app.BaseActivity;

/**
 * Drives a DrawerLayout from the action bar: the home button opens and closes the drawer, and the
 * bar shows the given title while the drawer is open.
 */
public class ActivityModuleActionBarDrawer {

    private final BaseActivity activity;
    private final DrawerLayout drawerLayout;

    public ActivityModuleActionBarDrawer(final BaseActivity activity, DrawerLayout drawerLayout, int r_drawable_shadow, final String title) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        drawerLayout.setDrawerShadow(r_drawable_shadow, GravityCompat.START);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                activity.setTitle(title);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                activity.supportInvalidateOptionsMenu();
            }
        });
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        activity.setDrawerModule(this);
    }

    /** Whether the drawer may open; a disabled drawer is locked closed. */
    protected boolean isDrawerEnabled(int drawerView) {
        return true;
    }

    public void openDrawer(int gravity) {
        if (!isDrawerEnabled(gravity)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, gravity);
            return;
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, gravity);
        drawerLayout.openDrawer(gravity);
    }

    /** The action bar's home button: opens the left drawer, or closes it when it is open. */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
            drawerLayout.closeDrawer(Gravity.LEFT);
        else
            openDrawer(Gravity.LEFT);
    }

    /** A drawer item was chosen: the drawer closes. */
    public void selectItem(int position) {
        drawerLayout.closeDrawers();
    }
}
