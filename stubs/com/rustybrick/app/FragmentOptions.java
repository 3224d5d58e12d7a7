/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.app;

/** How BaseActivity.showFragment places a fragment. */
public class FragmentOptions {

    String popBackStackTo;

    /**
     * Before the new fragment is shown, the back stack is popped back to the fragment of this
     * class, which stays beneath the new one.
     */
    public FragmentOptions popBackStackTo(String fragmentClassName, Object unused) {
        popBackStackTo = fragmentClassName;
        return this;
    }
}
