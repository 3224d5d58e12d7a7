/*
 * Shared Robolectric setup for the app tests. Each test gets a fresh sample congregation in data,
 * a temporary file that a local CongregationServer serves it from, and settings.baseUrl pointed at
 * that server so the app's requests reach it. Tests edit data, then call launch, start or
 * backToMain, which write it to the file just before the activity loads, so edits made after the
 * last write are not seen. await runs the main looper while background requests finish. The other
 * helpers tap grid cells, read the current fragment's web view and inspect started intents.
 */
package com.lorlazo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.lorlazo.app.model.AppData;
import com.lorlazo.app.model.MenuEntry;
import com.lorlazo.app447.R;

import congregation.CongregationServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app against the server stand-in on 127.0.0.1, serving a data file the test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Appears only inside the sample data and in expected intent URIs; the app's requests go to
     * server.baseUrl.
     */
    static final String BASE = "https://www.shul.example/";

    protected JSONObject data;
    protected File dataFile;
    protected CongregationServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Lenient JSON with single quotes and bare keys, which org.json accepts. The empty
        // address2, email and announcement, the AMTTOPAY placeholder and the HTML in donateMessage
        // are what the tests check against.
        data = new JSONObject("{info: {name: 'Beth Test', address1: '1 Main St', address2: '', city: 'Springfield',"
                + " state: 'IL', zip: '62701', country: 'GBR', phone: '555-0100', email: '', website: '" + BASE + "',"
                + " latitude: '40.5', longitude: '-74.25', currencySymbol: '$', donateMessage: 'Give at <b><a href=\"" + BASE + "give.php\">shul</a></b> or " + BASE + "',"
                + " announcement: '', sponsor: 'the Levi family'},"
                + " shul: {name: 'Beth Test', country: 'US', latitude: '40.5', longitude: '-74.25', elevation: '0',"
                + " candleLightingOffset: '18', ashkenaz: 'Y', tzaisMethod: 'getTzais', alosMethod: 'getAlosHashachar',"
                + " sponsorUrl: '" + BASE + "sponsor.php'},"
                + " donateUrl: '" + BASE + "donate.php?amount=AMTTOPAY',"
                + " userUrlTemplate: '" + BASE + "login.php?goto=URLREPLACE?app=1'}");
        dataFile = File.createTempFile("appdata", ".json");
        dataFile.deleteOnExit();
        server = new CongregationServer(dataFile, 0);
        // Overwrites the loaded settings on the application object before any activity is built,
        // so every request goes to the local server.
        MyApplication.from(RuntimeEnvironment.getApplication()).settings.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity as the launcher does and waits for the data. */
    protected MainActivity launch() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        await(() -> activity.data != null);
        return activity;
    }

    protected MainActivity start(Intent intent) throws Exception {
        writeData();
        // setup takes the activity through create, start and resume. Intents it fired while
        // starting are then discarded, so started() sees only those caused by the test.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    protected void writeData() throws Exception {
        Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Goes back to the main screen, which loads the data (as written now) again. */
    protected void backToMain() throws Exception {
        writeData();
        // The comparison is by identity: await ends only when a new AppData object replaces the
        // old one, not merely when data is non-null.
        AppData before = activity.data;
        activity.onBackPressed();
        await(() -> activity.data != before);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper so results
        // posted from background threads are delivered before the condition is checked again.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void goOffline() {
        // With no active network the app treats the device as offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Taps the grid cell of this title. */
    protected void tapCell(String title) {
        RecyclerView grid = activity.findViewById(R.id.navGrid);
        MenuEntry[] entries = MyApplication.from(activity).menuEntries;
        int i = 0;
        // The title must be one of the menu entries from settings.json, otherwise the index runs
        // past the array.
        while (!entries[i].title.equals(title))
            i++;
        // Scrolling first lets the grid bind the cell, since findViewHolderForAdapterPosition
        // returns null for positions not laid out.
        grid.scrollToPosition(i);
        idle();
        grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    protected Fragment current() {
        return activity.getCurrentFragment();
    }

    protected WebView webView() {
        return current().getView().findViewById(R.id.webView);
    }

    protected String loadedUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    protected Intent started() {
        // Takes the next started intent off the queue, so each call returns a later one, or null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
