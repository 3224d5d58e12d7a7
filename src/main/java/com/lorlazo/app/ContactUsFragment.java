/*
 * Shows a location's contact details and a map centred on its coordinates, all read from
 * activity.data.info. createView inflates the layout and starts the MapView; onContentLoaded then
 * binds the text views, hides any field with no value, builds a multi-line address and routes taps
 * to the dialer, mail, browser or directions. That binding happens only on the first load, while
 * the map is re-centred on every load. The lifecycle overrides forward each event to the MapView,
 * so they rely on createView having already assigned mapView.
 */
package com.lorlazo.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.util.IntentUtils;
import com.rustybrick.util.StringUtils;
import com.lorlazo.app447.R;

public class ContactUsFragment extends BaseFragment {
    private TextView nameView;
    private TextView addressView;
    private TextView phoneView;
    private TextView emailView;
    private TextView websiteView;
    private TextView directionsView;
    /**
     * Assigned in createView and used by onContentLoaded and every lifecycle forwarder below.
     */
    private MapView mapView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_us, container,
                false);
        mapView = rootView.findViewById(R.id.mapView);
        // Passes null instead of savedInstanceState, so no earlier map state is restored into the
        // view.
        mapView.onCreate(null);
        // Initialises the Maps API so CameraUpdateFactory can be used in the map callback.
        MapsInitializer.initialize(getActivity());

        return rootView;
    }

    @Override
    protected void onContentLoaded(Bundle state, ManagedFragment.LoadState loadStatus) {
        super.onContentLoaded(state, loadStatus);

        // On a reload the views are already bound and filled, so binding, listeners and text are
        // set only once.
        if (!loadStatus.reloaded) {
            // bind views
            bindViews();

            // One listener serves all four views and tells them apart by view id.
            ContactClickListener clickListener = new ContactClickListener();
            phoneView.setOnClickListener(clickListener);
            emailView.setOnClickListener(clickListener);
            websiteView.setOnClickListener(clickListener);
            directionsView.setOnClickListener(clickListener);

            // A missing or empty name removes the row instead of leaving a blank line.
            if (TextUtils.isEmpty(activity.data.info.name)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setText(activity.data.info.name);
            }
            // The address is built line by line, and a newline is added only before parts that
            // follow earlier text.
            String addressText = "";
            if (!TextUtils.isEmpty(activity.data.info.address1)) {
                addressText += activity.data.info.address1;
            }
            if (!TextUtils.isEmpty(activity.data.info.address2)) {
                addressText += "\n" + activity.data.info.address2;
            }
            // These are null checks, not emptiness checks. With address1 "A1", no address2, city
            // "C", state "S", zip "Z" and country "GBR", the result is "A1\nC, S Z UK". With a
            // null country the second branch gives "A1\nC, S Z". If city, state or zip is null,
            // that line is left out.
            if (activity.data.info.city != null && activity.data.info.state != null
                    && activity.data.info.zip != null && activity.data.info.country != null) {
                // Only the code "GBR" is rewritten, to "UK"; any other country value is shown as
                // stored.
                String countryText = StringUtils.isEqual(activity.data.info.country, "GBR") ?
                        "UK" : activity.data.info.country;
                addressText += (TextUtils.isEmpty(addressText) ? "" : "\n") + activity.data.info.city + ", "
                        + activity.data.info.state + " " + activity.data.info.zip + " "
                        + countryText;
            } else if (activity.data.info.city != null && activity.data.info.state != null
                    && activity.data.info.zip != null) {
                addressText += (TextUtils.isEmpty(addressText) ? "" : "\n")
                        + activity.data.info.city + ", " + activity.data.info.state
                        + " " + activity.data.info.zip;
            }

            // With no address parts at all the address view is hidden.
            if (TextUtils.isEmpty(addressText)) {
                addressView.setVisibility(View.GONE);
            } else {
                addressView.setText(addressText);
            }

            if (TextUtils.isEmpty(activity.data.info.phone)) {
                phoneView.setVisibility(View.GONE);
            } else {
                phoneView.setText(activity.data.info.phone);
            }

            if (TextUtils.isEmpty(activity.data.info.email)) {
                emailView.setVisibility(View.GONE);
            } else {
                emailView.setText(activity.data.info.email);
            }

            if (TextUtils.isEmpty(activity.data.info.website)) {
                websiteView.setVisibility(View.GONE);
            } else {
                websiteView.setText(activity.data.info.website);
            }
        }

        // This runs on reloads too, so the camera is re-centred each time the content loads.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                // The my-location layer is switched on only when both fine and coarse location are
                // granted; otherwise only the button setting is applied.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }
                double shulLat = Double.valueOf(activity.data.info.latitude);
                double shulLng = Double.valueOf(activity.data.info.longitude);
                LatLng shulLatLng = new LatLng(shulLat, shulLng);
                // Animates to the stored coordinates at zoom level 12.
                googleMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(shulLatLng, 12f));
                // The map keeps its marker when the view is shown again
                if (!loadStatus.reloaded)
                    googleMap.addMarker(new MarkerOptions().position(shulLatLng).title(activity.data.info.name));
            }
        });
    }

    private void bindViews() {
        nameView = findViewById(R.id.tvName);
        addressView = findViewById(R.id.tvAddress);
        phoneView = findViewById(R.id.tvPhone);
        emailView = findViewById(R.id.tvEmail);
        websiteView = findViewById(R.id.tvWebSite);
        directionsView = findViewById(R.id.tvDirections);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.contact_us);
    }

    @Override
    public String getFragmentTag() {
        return "FragmentContactUs";
    }

    /**
     * Each case reads activity.data.info at tap time, so it uses whatever data is current when the
     * view is tapped.
     */
    private class ContactClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvPhone:
                    IntentUtils.callPhone(activity, activity.data.info.phone);
                    break;
                case R.id.tvEmail:
                    IntentUtils.sendEmail(activity, new String[]
                            {activity.data.info.email}, activity.data.info.name, "");
                    break;
                case R.id.tvWebSite:
                    IntentUtils.openUrl(activity, activity.data.info.website);
                    break;
                case R.id.tvDirections:
                    // Passes the stored coordinates and the name, with null as the last argument.
                    IntentUtils.openDirections(activity, activity.data.info.latitude,
                            activity.data.info.longitude, activity.data.info.name, null);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // The MapView only works if the fragment forwards resume, pause, destroy and low-memory
        // calls to it.
        mapView.onResume();
        // Resume and pause reach the MapView before the fragment's own handling, while destroy and
        // low-memory reach it after.
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is destroyed after the fragment, so it outlives the fragment's own teardown.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
