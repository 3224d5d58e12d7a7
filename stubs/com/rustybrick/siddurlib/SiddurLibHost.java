/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.siddurlib;

import com.rustybrick.web.request.WebResult;

/** The activity that hosts the siddur library's screens. */
public interface SiddurLibHost {

    ActivityModuleSiddurLib getSiddurLibModule();

    void setLoadingVisible(boolean visible);

    void setProgressVisible(boolean visible);

    void showError(WebResult error);
}
