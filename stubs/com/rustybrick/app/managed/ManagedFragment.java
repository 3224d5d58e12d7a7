/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.app.managed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose root view is created once and shown again when it comes back from the back
 * stack. onContentLoaded runs after each showing.
 */
public abstract class ManagedFragment extends Fragment {

    public static class LoadState {
        /** True when the kept view is shown again. */
        public final boolean reloaded;

        LoadState(boolean reloaded) {
            this.reloaded = reloaded;
        }
    }

    private View rootView;
    private LoadState loadState;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadState = new LoadState(rootView != null);
        if (rootView == null)
            rootView = createView(inflater, container, savedInstanceState);
        else if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentLoaded(savedInstanceState, loadState);
    }

    protected void onContentLoaded(Bundle savedInstanceState, LoadState loadState) {
    }

    /** The action bar title while this fragment is the current one: the app's name by default. */
    public String getTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getFragmentTag() {
        return getClass().getName();
    }

    public boolean handlesBack() {
        return false;
    }

    public void goBack() {
        getFragmentManager().popBackStackImmediate();
    }
}
