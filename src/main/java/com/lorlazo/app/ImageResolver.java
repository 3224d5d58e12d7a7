package com.lorlazo.app;

import android.content.Context;

public final class ImageResolver {

    private ImageResolver() {
    }

    /** The id of the app's drawable of this name, or null when there is none. */
    public static Integer getDrawableId(Context context, String name) {
        if (name == null)
            return null;
        final int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : id;
    }
}
