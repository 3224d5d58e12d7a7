/*
 * Stand-in for the Google Play services client API: the real one talks to the Google Play services
 * app on the phone, which this build has not. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain view that stands for the map; its GoogleMap keeps what the app sets on it. */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFB3D9A8);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
