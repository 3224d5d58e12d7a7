package com.lorlazo.app.model;

import android.content.Context;

import com.lorlazo.app.ImageResolver;

/** An entry of the main grid and the drawer, from the app's settings. */
public class MenuEntry {
    public String title;
    public String url;
    public String icon;
    public String external;

    /** The icon's drawable, 0 when there is none. */
    public int getIconResource(Context context) {
        final Integer id = ImageResolver.getDrawableId(context, icon);
        return id == null ? 0 : id;
    }
}
