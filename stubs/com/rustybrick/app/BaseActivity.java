/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.modules.ActivityModuleActionBarDrawer;

/**
 * An activity that shows fragments in containers. The fragment in the container set by
 * setR_id_fragment_container is the current one: it gets the back key and names the title.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private int fragmentContainerId;
    private ActivityModuleActionBarDrawer drawerModule;

    public abstract String getScreenName();

    public void setR_id_fragment_container(int r_id_fragment_container) {
        fragmentContainerId = r_id_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                supportInvalidateOptionsMenu();
            }
        });
    }

    /** Called by the drawer module so that the action bar's home button toggles its drawer. */
    public void setDrawerModule(ActivityModuleActionBarDrawer drawerModule) {
        this.drawerModule = drawerModule;
    }

    /**
     * Replaces the fragment of the container. The fragment it replaces stays on the back stack
     * under its class name, so that FragmentOptions.popBackStackTo can come back to it.
     */
    public void showFragment(int r_id_fragment_container, Fragment fragment, FragmentOptions options) {
        final FragmentManager manager = getSupportFragmentManager();
        if (options != null && options.popBackStackTo != null)
            manager.popBackStackImmediate(options.popBackStackTo, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        final Fragment previous = manager.findFragmentById(r_id_fragment_container);
        final String tag = fragment instanceof ManagedFragment
                ? ((ManagedFragment) fragment).getFragmentTag() : fragment.getClass().getName();
        final FragmentTransaction transaction = manager.beginTransaction()
                .replace(r_id_fragment_container, fragment, tag);
        if (previous != null)
            transaction.addToBackStack(previous.getClass().getName());
        transaction.commit();
        manager.executePendingTransactions();
        supportInvalidateOptionsMenu();
    }

    public void showFragmentOfClass(int r_id_fragment_container, Class<? extends Fragment> fragmentClass, Bundle args) {
        final Fragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + fragmentClass.getName(), e);
        }
        fragment.setArguments(args);
        showFragment(r_id_fragment_container, fragment, null);
    }

    public Fragment findFragment(int r_id_fragment_container) {
        return getSupportFragmentManager().findFragmentById(r_id_fragment_container);
    }

    public Fragment getCurrentFragment() {
        return findFragment(fragmentContainerId);
    }

    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        final Fragment current = getCurrentFragment();
        if (current instanceof ManagedFragment && ((ManagedFragment) current).handlesBack())
            ((ManagedFragment) current).goBack();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && drawerModule != null) {
            drawerModule.toggleDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final Fragment current = getCurrentFragment();
        if (current instanceof ManagedFragment) {
            final String title = ((ManagedFragment) current).getTitle(this);
            if (title != null)
                setTitle(title);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
