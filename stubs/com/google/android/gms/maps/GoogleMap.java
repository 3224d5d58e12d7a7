/*
 * Stand-in for the Google Play services client API: the real one talks to the Google Play services
 * app on the phone, which this build has not. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps the camera, the markers and the my-location settings, so that they can be read back. */
public class GoogleMap {

    /** The map's controls. */
    public static class UiSettings {
        private boolean myLocationButtonEnabled;

        public void setMyLocationButtonEnabled(boolean enabled) {
            myLocationButtonEnabled = enabled;
        }

        public boolean isMyLocationButtonEnabled() {
            return myLocationButtonEnabled;
        }
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private LatLng cameraTarget;
    private float cameraZoom;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
