/*
 * Hosts the app's main screen: it sets up crash reporting, checks Google Play services, applies
 * the brand color, and places fragments into a center container and a left drawer. Server
 * configuration comes in through installProviderThen, which updates the security provider and then
 * runs fetchAndApplyData. That method falls back to a cached JSON copy, stores the result in the
 * shared data field, and writes location and zmanim preferences before it builds the drawer menu.
 * Deep links, menu keywords and view clicks all lead to helpers that open web pages, fragments or
 * external apps. The data field is saved to and restored from the instance state bundle.
 */
package com.lorlazo.app;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.rustybrick.app.BaseActivity;
import com.rustybrick.app.FragmentOptions;
import com.rustybrick.data.LocationStore;
import com.rustybrick.location.LocationInfo;
import com.rustybrick.modules.ActivityModuleActionBarDrawer;
import com.rustybrick.siddurlib.ActivityModuleSiddurLib;
import com.rustybrick.siddurlib.SiddurLibHost;
import com.rustybrick.siddurlib.ZmanimFragment;
import com.rustybrick.siddurlib.db.Tables;
import com.rustybrick.siddurlib.prefs.PrefKeys;
import com.rustybrick.testing.RBAppTestService;
import com.rustybrick.util.AppSetup;
import com.rustybrick.util.Dialogs;
import com.rustybrick.util.Launcher;
import com.rustybrick.util.StreamUtils;
import com.rustybrick.util.Utils;
import com.rustybrick.web.request.WebCallback;
import com.rustybrick.web.request.WebResult;
import com.lorlazo.app.api.ApiRequest;
import com.lorlazo.app.api.DataRequest;
import com.lorlazo.app.model.AppData;
import com.lorlazo.app447.R;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements SiddurLibHost {

    /**
     * Parsed server configuration. It stays null until fetchAndApplyData succeeds or onCreate
     * restores it from the saved bundle, and many helpers read data.shul without checking it.
     */
    public AppData data;

    /**
     * Drives the action bar and the navigation drawer; openLeftDrawer goes through it.
     */
    public ActivityModuleActionBarDrawer drawerModule;
    /**
     * One shared listener instance whose handleClick routes the few view ids it knows.
     */
    public ViewClickListener clickListener;
    /**
     * While this is visible, onOptionsItemSelected swallows every menu and navigation tap.
     */
    private RelativeLayout loadingOverlay;

    private ActivityModuleSiddurLib mSiddurLibModule;

    /**
     * Read by the drawer module's isDrawerEnabled: when true, the drawer cannot be used.
     */
    private boolean drawerLocked;

    private DrawerLayout drawerLayout;

    private TextView devOverlayText;

    /**
     * Must run after setContentView, or every lookup returns null.
     */
    private void bindViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        devOverlayText = findViewById(R.id.tv_development_overlay);
    }

    // LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tells the base activity which container counts as the main fragment area before any
        // fragment is shown.
        setR_id_fragment_container(R.id.container_center);

        /// Initialize Fabric
        Fabric.with(this, new Crashlytics());

        // Crash reporting and app setup run before the Play services check, so they are active
        // even when the activity stops early.
        AppSetup.init(this, "platformapp", 0, true);

        /// Make sure google play services are good
        if(!checkPlayServices())
            return;

        // If the Play services check fails, onCreate returns here: no layout is set and no views
        // are bound, and the dialog shown by checkPlayServices decides what happens next.
        applyBrandColor();

        setContentView(R.layout.activity_main);

        bindViews();

        clickListener = new ViewClickListener();

        // The drawer is enabled only while drawerLocked is false; the override is asked each time
        // the module checks.
        drawerModule = new ActivityModuleActionBarDrawer(this, drawerLayout, R.drawable.drawer_shadow, "Sample Congregation") {
            @Override
            protected boolean isDrawerEnabled(final int drawerView) {
                return !drawerLocked;
            }
        };

        // Built before the saved data is read, so the SiddurLib module gets the same
        // savedInstanceState the activity does.
        mSiddurLibModule = new ActivityModuleSiddurLib(this, savedInstanceState, null, true, false, false, 1, null, null);

        /// Get data from saved instance state
        if (savedInstanceState != null && savedInstanceState.containsKey("data")) {
            // The "data" key matches the one written in onSaveInstanceState.
            final Bundle bundle = savedInstanceState.getBundle("data");
            if (bundle != null)
                data = AppData.fromBundle(AppData.class, bundle);
        }

        /// If we don't have data, create the main fragment & handle intents
        if (savedInstanceState == null || data == null) {
            // Runs on a first launch, and also on a recreation that saved no data. When data was
            // restored, the main fragment is not added again and the launch intent is not handled
            // a second time.
            showFragmentOfClass(R.id.container_center, MainFragment.class, null);

            // Handle the initial intent
            if (getIntent() != null) {
                handleIntent(getIntent());
            }
        }
    }

    /**
     * When the branding has no color, the theme's default action bar and recents appearance stay.
     */
    private void applyBrandColor() {
        // Set the brand color if there's one
        final Integer brandColor = MyApplication.from(this).branding.getBrandColor();
        if (brandColor == null)
            return;

        /// Set the ActionBar color
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(brandColor));

        /// Lollipop introduced a TaskDescription constructor to set color
        /// on the overview screen for an activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the label and color shown for this task on the recents screen, which only the
            // API 21+ constructor allows.
            final ActivityManager.TaskDescription td = new ActivityManager.TaskDescription("Sample Cong", null, brandColor);
            setTaskDescription(td);
        }
    }

    /**
     * Location permission is requested at most once by this code. The flag is saved as soon as the
     * request is made, whatever the user answers, so a denial is never asked again here.
     */
    @Override
    protected void onStart() {
        super.onStart();

        /// Ask for location permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_KEY_ASKED_FOR_LOCATION", false)) {

            // Both fine and coarse are requested together; the prompt appears only when neither is
            // granted.
            final String permissionsArr[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // Request code 1; no result handler for it appears in this class.
            ActivityCompat.requestPermissions(this, permissionsArr, 1);

            // Written right after the request, not in a result callback, so even a dismissed
            // prompt counts as asked.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("PREF_KEY_ASKED_FOR_LOCATION", true).apply();
        }
    }

    /**
     * Intents delivered to an already-running instance go through the same handling as the launch
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null)
            handleIntent(intent);
    }

    // Handle deep links, external links and uuid extras
    private boolean handleIntent(Intent intent) {

        // A "uuid" extra and a data URI can come together. The uuid request is sent first, with
        // the URI passed along, and then the URI is navigated to as well.
        String uri = null;
        if (intent.getData() != null)
            uri = intent.getData().toString();

        String uuid = null;
        if (intent.getExtras() != null)
            uuid = intent.getStringExtra("uuid");

        // Fire-and-forget: a null callback means the result is ignored here.
        if (uuid != null)
            ApiRequest.forUuid(this, uuid, uri).execute(null);

        /// If we have a URL to navigate to...
        if (uri != null) {

            /// If we have a uri in our app, navigate to it in a new WebViewFragment
            if (uri.startsWith("platform://"))
                showFragment(R.id.container_center, WebViewFragment.newInstance(uri.replace("platform://", "http://")), new FragmentOptions().popBackStackTo(MainFragment.class.getName(), null));

                /// Otherwise, handle external url
            else
                Launcher.openUrl(this, uri);

            // Returns true whenever a URI was present, whether it opened in-app or externally;
            // false when only a uuid or nothing was given.
            return true;
        }

        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-null data is saved, so onCreate's containsKey check tells a loaded session from
        // an unloaded one.
        super.onSaveInstanceState(outState);

        if (data != null)
            outState.putBundle("data", data.toBundle());
    }

    @Override
    protected void onDestroy() {
        // Stops the test service only when an instance exists, before the base class tears down.
        if (RBAppTestService.getInstance() != null)
            RBAppTestService.stop(this);

        super.onDestroy();
    }

    // MODULE IMPLEMENTATIONS

    public boolean hasUserData() {
        // Logged-in state comes only from the loaded data, so it reads false until the data
        // arrives.
        if (data == null)
            return false;

        return data.loggedIn;
    }

    @Override
    public void showError(final WebResult error) {
        showErrorDialog(error, false);
    }

    /**
     * The offline message wins over any message in the error. With a null error or no message, the
     * generic unknown-error text is used. With closeActOnOk true the dialog cannot be dismissed,
     * and OK finishes the activity; fetchAndApplyData uses this when no data could be had at all.
     */
    public void showErrorDialog(final WebResult error, final boolean closeActOnOk) {
        final String title = getString(R.string.error);
        final String content;
        if (!Utils.isNetworkAvailable(this)) {
            content = getString(R.string.no_internet_connection_found);
        } else {
            String errorString = null;
            if (error != null)
                errorString = error.getErrorMessage(this);

            content = errorString != null ? errorString : getString(R.string.unknown_error);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(title);
        builder.setMessage(content);

        if (closeActOnOk) {
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    finish();
                }
            });
        } else builder.setPositiveButton(android.R.string.ok, null);

        builder.create().show();
    }

    /**
     * Assumes bindViews has run; the overlay is the only loading indicator the SiddurLib callbacks
     * reach.
     */
    public void showLoading() {
        loadingOverlay.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingOverlay.setVisibility(View.GONE);
    }

    /**
     * Returns false for any result other than SUCCESS, after showing a dialog. onCreate relies on
     * this to stop its setup.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int result = apiAvailability.isGooglePlayServicesAvailable(this);

        /// If there is a problem, show a dialog to correct
        if (result != ConnectionResult.SUCCESS) {
            showPlayServicesDialog(apiAvailability, result);
            return false;
        }

        return true;
    }

    /**
     * A resolvable error gets Play services' own dialog with request code 0. Otherwise a plain
     * message is shown whose OK button cancels it, which fires cancelListener and finishes the
     * activity. The cancel listener is attached only to that plain dialog.
     */
    private void showPlayServicesDialog(GoogleApiAvailability apiAvailability, int result) {
        final AlertDialog.OnCancelListener cancelListener = new AlertDialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        };

        /// If we can fix the issue, show a dialog to correct
        if (apiAvailability.isUserResolvableError(result)) {
            final Dialog errorDialog = apiAvailability.getErrorDialog(this, result, 0);
            errorDialog.show();
        }

        /// If we can't fix the issue, let em know
        else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.install_google_play));
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            builder.setOnCancelListener(cancelListener);
            builder.create().show();
        }
    }


    // SiddurLib Module Implementation

    @Override
    public ActivityModuleSiddurLib getSiddurLibModule() {
        // The SiddurLib host interface reads the module through this getter.
        return mSiddurLibModule;
    }

    /**
     * Both SiddurLib visibility callbacks below map to this one overlay, so progress and loading
     * cannot be shown apart.
     */
    public void setLoading(final boolean loading) {
        if (loading)
            showLoading();
        else
            hideLoading();
    }

    @Override
    public void setLoadingVisible(final boolean loading) {
        setLoading(loading);
    }

    @Override
    public void setProgressVisible(final boolean loading) {
        setLoading(loading);
    }

    // Other implementation

    /**
     * Updates the security provider if needed, then loads the app data.
     */
    public void installProviderThen(final Runnable onCompleteRunnable) {
        // The listener is called asynchronously. Success goes on to fetch data; failure hides the
        // overlay and reuses the Play services dialog with the installer's error code.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                fetchAndApplyData(onCompleteRunnable);
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                /// Hide loading overlay
                hideLoading();

                /// Display a dialog showing how to fix the problem.
                final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
                showPlayServicesDialog(apiAvailability, errorCode);
            }
        });
    }

    /**
     * The callback keeps to a fixed order. First it resolves data from the server or the cache and
     * stops with a closing error if there is still none. Then it passes the config to ApiRequest,
     * saves the location, writes the zmanim preferences, builds or reloads the drawer menu, and
     * finally runs onCompleteRunnable.
     */
    private void fetchAndApplyData(final Runnable onCompleteRunnable) {
        // Request the app data from the server
        ApiRequest.forAppData(this).execute(new WebCallback<DataRequest.Result>() {
            @Override
            public void onResult(DataRequest.Result response) {
                // A response counts only when it is present, has no error and carries JSON.
                // Anything else falls through to the cache.
                if (response != null
                        && !response.hasError()
                        && response.getJson() != null) {

                    // Cache the retrieved JSON in the preferences
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("PREF_KEY_DATA_CACHE", response.getJson().toString()).apply();

                    // Store the retrieved data
                    data = AppData.fromJson(AppData.class, response.getJson());
                } else {
                    // We weren't able to retrieve the data from the server...

                    // Get the cached copy, if it exists
                    final String storedResult = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("PREF_KEY_DATA_CACHE", null);
                    // If the server fails and no cache exists, data is not cleared, so a value
                    // loaded earlier in this session is kept and used.
                    if (storedResult != null) {
                        try {
                            // Update data with the cached result
                            data = AppData.fromJson(AppData.class, new JSONObject(storedResult));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                /// If there's still no data, show an error dialog
                if (data == null) {
                    // Reached only when neither a fresh, cached nor earlier copy exists. The
                    // dialog is non-cancelable and closes the activity.
                    showErrorDialog(response, true);
                    return;
                }

                // Hand the loaded config to the API requests
                ApiRequest.setConfig(MainActivity.this, data.config);

                /// Update Location
                final LocationInfo newLocation = new LocationInfo();
                // The location is saved with id 1, and selectLocation(1) below refers to that same
                // id.
                newLocation.id = 1;      // Hardcode 1
                newLocation.useGps = false;
                newLocation.selected = false;
                newLocation.kind = 1;      // Hardcode 1
                newLocation.custom = false;
                // Every field comes from the shul record, and the numeric ones are parsed from
                // strings.
                newLocation.name = data.shul.name;
                newLocation.address = data.shul.address;
                newLocation.city = data.shul.city;
                newLocation.state = data.shul.state;
                newLocation.country = data.shul.country;
                newLocation.zip = data.shul.zip;
                newLocation.latitude = Double.valueOf(data.shul.latitude);
                newLocation.longitude = Double.valueOf(data.shul.longitude);
                newLocation.elevation = Double.valueOf(data.shul.elevation);
                // Israel is flagged only by an exact "IL" country code.
                newLocation.inIsrael = Utils.isEqual(data.shul.country, "IL");
                newLocation.candleLightingOffset = Integer.valueOf(data.shul.candleLightingOffset);
                new LocationStore(Tables.rb_location.tableName()).save(MainActivity.this, newLocation);

                /// Check if the user is ashkenazi
                final boolean isAshkenazi = Utils.isEqual(data.shul.ashkenaz, "Y");
                // The stored value is inverted against the check: ashkenaz "Y" stores "0", and any
                // other value, or none, stores "1".
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("is_ashkenazis"), isAshkenazi ? "0" : "1").apply();

                /// Set the default location
                if (!PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("initial_loc_set", false)) {
                    // Only the first successful load selects the saved location. Later loads
                    // update the stored row but leave the user's own choice alone.
                    mSiddurLibModule.selectLocation(1);

                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("initial_loc_set", true).apply();
                }

                // Set tzais preference
                if (data.shul.tzaisMethod != null) {
                    // Each method name maps to a number, and the saved preference is that number
                    // minus one. For example "getTzais42" gives 3 and stores "2", while "getTzais"
                    // or any unknown name gives 1 and stores "0".
                    int tzaisFormula = 1;
                    switch (data.shul.tzaisMethod) {
                        case "getTzais6":
                            tzaisFormula = 8;
                            break;
                        case "getTzais36":
                            tzaisFormula = 2;
                            break;
                        case "getTzais42":
                            tzaisFormula = 3;
                            break;
                        case "getTzais45":
                            tzaisFormula = 4;
                            break;
                        case "getTzais50":
                            tzaisFormula = 5;
                            break;
                        case "getTzais95":
                            tzaisFormula = 7;
                            break;
                        case "getTzais72":
                            tzaisFormula = 9;
                            break;
                        case "getTzais":
                        default:
                            tzaisFormula = 1;
                            break;
                    }

                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("tzais_formula"), Integer.toString(tzaisFormula - 1)).apply();
                }

                // Set alos preference
                if (data.shul.alosMethod != null) {
                    // Unlike tzais, the number is stored as is: "getAlos72" stores "2", and any
                    // unmatched name keeps the starting 1.
                    int alosFormula = 1;
                    switch (data.shul.alosMethod) {
                        case "getAlosHashachar":
                            alosFormula = 1;
                            break;
                        case "getAlos72":
                            alosFormula = 2;
                            break;
                    }

                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("zmanim_formula"), Integer.toString(alosFormula)).apply();
                }

                // Set tallis preference
                if (data.shul.tallisMinutes != null) {
                    // Known minute values map to fixed choices, for example "115" stores formula
                    // "2". Any other value, such as "90", is also saved as a custom minute count
                    // under tallis_mins and stores formula "5".
                    int tallisFormula = 1;
                    switch (data.shul.tallisMinutes) {
                        case "0":
                            tallisFormula = 1;
                            break;
                        case "115":
                            tallisFormula = 2;
                            break;
                        case "110":
                            tallisFormula = 3;
                            break;
                        case "100":
                            tallisFormula = 4;
                            break;
                        default:
                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("tallis_mins"), data.shul.tallisMinutes).apply();
                            tallisFormula = 5;
                            break;
                    }

                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("tallis_formula"), Integer.toString(tallisFormula)).apply();
                }

                // A missing or "0" offset leaves the existing preference unchanged rather than
                // resetting it.
                if (data.shul.candleLightingOffset != null && !Utils.isEqual(data.shul.candleLightingOffset, "0"))
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("candlelighting_offset"), data.shul.candleLightingOffset).apply();

                if (data.shul.havdalahOffset != null && !Utils.isEqual(data.shul.havdalahOffset, "0"))
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("havdalah_offset"), data.shul.havdalahOffset).apply();

                /// Initialize menu fragment if it doesn't already exist
                if (findFragment(R.id.container_leftDrawer) == null)
                    showFragmentOfClass(R.id.container_leftDrawer, MenuFragment.class, null);
                else
                    ((MenuFragment) findFragment(R.id.container_leftDrawer)).loadMenu();

                // Runs only after every preference above is written, and never on the error path.
                if (onCompleteRunnable != null)
                    onCompleteRunnable.run();
            }
        });
    }

    // Activity implementation

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /// If loading, cancel all touches (esp. the return navigation btn)
        if (loadingOverlay.isShown())
            return true;

        /// If our fragment was handled, return true
        if (getCurrentFragment() != null && getCurrentFragment().onOptionsItemSelected(item))
            return true;

        // Reached only when no overlay is showing and the current fragment did not handle the
        // item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every showFragment call in this class, including the deep link and center-fragment helpers,
     * passes this gate. Only BaseFragment instances that say they need internet are blocked while
     * offline, with a message shown and nothing navigated.
     */
    @Override
    public void showFragment(int r_id_fragment_container, Fragment fragment, FragmentOptions options) {
        /// Make sure there's an internet connection before navigating if the fragment requires it
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).requiresInternet() && !checkInternetConnection())
            return;

        super.showFragment(r_id_fragment_container, fragment, options);
    }

    /**
     * Shows the message itself when offline, so callers only need to return on false.
     */
    public boolean checkInternetConnection() {
        if (!Utils.isNetworkAvailable(this)) {
            Dialogs.showMessage(this, "There has been an error", "Please check your internet connection and try again.", getString(android.R.string.ok));
            return false;
        }

        return true;
    }

    /**
     * The bundled PDF is copied to the app's external files "Docs" folder once and reused after
     * that, so a viewer app can open it by file URI.
     */
    private void openShacharitPdf() {
        final AssetManager assetManager = getAssets();
        final File localFile = new File(getExternalFilesDir("Docs"), "Shacharit.pdf");

        if (!localFile.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = assetManager.open("Shacharit.pdf");
                fos = new FileOutputStream(localFile);
                // A copy that fails leaves no partial file behind, so the next open copies it
                // again.
                StreamUtils.copy(is, fos, null);
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
                // A partial copy is not kept, so the next open copies it again
                localFile.delete();
            } finally {
                StreamUtils.closeQuietly(is);
                StreamUtils.closeQuietly(fos);
            }
        }

        // The intent is sent even when the copy failed; the helper shows its message if no app can
        // take it.
        final Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

        // Set MIME type
        pdfIntent.setDataAndType(Uri.fromFile(localFile), "application/pdf");

        // Open the PDF, with a message if no app can handle it
        Launcher.startActivitySafely(MainActivity.this, pdfIntent, "No applications found to open PDF");
    }

    @Override
    public String getScreenName() {
        // Fixed name this activity reports to the base class as its screen name.
        return "MainActivity";
    }

    /**
     * Ids not listed are ignored. handleClick is public so a caller can trigger the same action by
     * id without a View.
     */
    public class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            handleClick(v.getId());
        }

        public void handleClick(final int id) {
            switch (id) {
                case R.id.ivPoweredByLorlaZo:
                    Launcher.openUrl(MainActivity.this, "https://www.platform.example/");
                    break;
                case R.id.tvSponsor:
                    openSponsorLink();
                    break;
                case R.id.tvShareAlt:
                    shareApp();
                    break;
            }
        }

    }

    // navigation calls

    public void handleUrlAction(final String uri, boolean isExternal) {
        // Keywords are checked in order before any URL handling. "website" and "seemore" both just
        // open the drawer. The offline check sends one specific siddur page to the bundled PDF;
        // online, that page loads like any other URL.
        if (Utils.isEqual(uri, "contact"))
            openContact();
        else if (Utils.isEqual(uri, "donate"))
            openDonate();
        else if (Utils.isEqual(uri, "website") || Utils.isEqual(uri, "seemore"))
            openLeftDrawer();
        else if (Utils.isEqual(uri, "myaccount"))
            openMyAccount();
        else if (Utils.isEqual(uri, "share"))
            shareApp();
        else if (Utils.isEqual(uri, "zmanim"))
            openZmanim();
        else if (Utils.isEqual(uri, "calendar"))
            openCalendar();
        else if (Utils.isEqual(uri, "sponsor"))
            openSponsorLink();
        else if (Utils.isEqual(uri, "otherapps"))
            openRustybrickSite();
        else if (!Utils.isNetworkAvailable(this) && uri.equals("http://www.congregation-docs.example/siddur.html"))
            openShacharitPdf();
        else if (uri != null) {
            String urlToOpen = uri;

            // External links open outside the app. For a logged-in user with a URL template, the
            // uri is put in place of the URLREPLACE token and the query separators are normalised
            // first. Internal links always load the raw uri in a center WebView and ignore the
            // template.
            if (isExternal) {
                // Use the user-specific URL template if we have one
                if (hasUserData() && data.userUrlTemplate != null) {
                    final String userUri = data.userUrlTemplate
                            .replace("URLREPLACE", uri);
                    urlToOpen = UrlUtils.fixQuerySeparators(userUri, "?", "&");
                }

                Launcher.openUrl(getHostActivity(), urlToOpen);
            } else
                showCenterFragment(WebViewFragment.newInstance(uri));
        }
    }

    /**
     * Goes through the overridden showFragment, so the internet check applies; no back-stack
     * options are passed.
     */
    private void showCenterFragment(final Fragment fragment) {
        showFragment(R.id.container_center, fragment, null);
    }

    /**
     * Creates the fragment by class in the center container with the given arguments.
     */
    private void showCenterFragmentOf(final Class<? extends BaseFragment> fragClass, final Bundle arguments) {
        showFragmentOfClass(R.id.container_center, fragClass, arguments);
    }

    // Uri callers

    private void openSponsorLink() {
        // The shul's own sponsor URL wins, the default is the fallback, and nothing opens when
        // both are empty.
        final String sponsorUri;

        if (!TextUtils.isEmpty(data.shul.sponsorUrl))
            sponsorUri = data.shul.sponsorUrl;
        else sponsorUri = data.shul.defaultSponsorUrl;

        if (TextUtils.isEmpty(sponsorUri))
            return;

        showCenterFragment(WebViewFragment.newInstance(sponsorUri));
    }

    private void openCalendar() {
        // Calendar, account and share links are all built by adding a fixed path to the
        // application's configured base URL.
        showCenterFragment(WebViewFragment.newInstance(MyApplication.from(this).settings.baseUrl + "cal.php?view=week"));
    }

    private void openRustybrickSite() {
        showCenterFragment(WebViewFragment.newInstance("http://www.developer.example/" + "android.php#jewish"));
    }

    private void shareApp() {
        // The share text joins the fixed congregation name with the base URL plus "getapp"; the
        // null argument is passed unchanged to the share helper.
        final String urlToShare = String.format("Check out %s's mobile app! %sgetapp", "Sample Congregation", MyApplication.from(this).settings.baseUrl);

        Launcher.shareText(this, null, urlToShare);
    }

    private void openContact() {
        showCenterFragmentOf(ContactUsFragment.class, null);
    }

    private void openMyAccount() {
        showCenterFragment(WebViewFragment.newInstance(MyApplication.from(this).settings.baseUrl + "members/my-account.php"));
    }

    private void openZmanim() {
        // Opens the SiddurLib zmanim screen in the center container, with false passed to its
        // factory.
        showCenterFragment(ZmanimFragment.newInstance(false));
    }

    private void openDonate() {
        showCenterFragmentOf(DonateFragment.class, null);
    }

    // drawer stuff

    private void openLeftDrawer() {
        // Opens the left drawer, which holds the MenuFragment built by fetchAndApplyData, through
        // the drawer module.
        drawerModule.openDrawer(Gravity.LEFT);
    }

}
