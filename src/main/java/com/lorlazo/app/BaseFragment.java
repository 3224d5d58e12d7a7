package com.lorlazo.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rustybrick.app.managed.ManagedFragment;

/**
 * A screen of the app, shown in a container of MainActivity.
 */
public abstract class BaseFragment extends ManagedFragment {

    protected MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    protected <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    /** Whether the screen needs the internet; MainActivity then opens it only when online. */
    public boolean requiresInternet() {
        return false;
    }
}
