/*
 * Drives the launched main screen through its grid cells, header and footer taps and incoming view
 * intents. Each test checks where a tap leads: the fragment shown, the address loaded in the web
 * page, or the intent handed to another app. assertPage also backs out to the main screen, so the
 * next tap in a test starts from the grid again. settle plays the drawer's slide frame by frame
 * before its state is read.
 */
package com.lorlazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.CookieManager;

import com.lorlazo.app447.R;
import com.rustybrick.siddurlib.ZmanimFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The grid's actions through handleUrlAction, the header and footer taps, deep links and offline. */
public class NavigationTest extends AppTestBase {

    /**
     * Fails unless the web page shows exactly url, then presses back; idle runs the main thread's
     * queued work before the main screen is expected again.
     */
    private void assertPage(String url) {
        assertTrue(current() instanceof WebViewFragment);
        assertEquals(url, loadedUrl());
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof MainFragment);
    }

    /**
     * The share goes out wrapped in a chooser, so the text is read from the inner intent in
     * EXTRA_INTENT; any other started intent fails the first check.
     */
    private String sharedText() {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void gridCellsOpenTheirScreens() throws Exception {
        // Screens that are not web pages are left with a plain back press, while web pages go
        // through assertPage, which backs out itself. My Account and Calendar resolve against the
        // running server's base URL, but Sponsor's address is built from BASE.
        launch();
        String base = server.baseUrl();
        tapCell("Contact Us");
        assertTrue(current() instanceof ContactUsFragment);
        assertEquals("Contact Us", activity.getTitle().toString());
        activity.onBackPressed();
        tapCell("Donate");
        assertTrue(current() instanceof DonateFragment);
        activity.onBackPressed();
        tapCell("Zmanim");
        assertTrue(current() instanceof ZmanimFragment);
        activity.onBackPressed();
        idle();
        tapCell("My Account");
        assertPage(base + "members/my-account.php");
        tapCell("Calendar");
        assertPage(base + "cal.php?view=week");
        tapCell("Sponsor");
        assertPage(BASE + "sponsor.php");
        tapCell("Other Apps");
        assertPage("http://www.developer.example/android.php#jewish");
        tapCell("Events");
        assertPage("https://www.samplecongregation.example/events.php");
        tapCell("Share");
        assertEquals("Check out Sample Congregation's mobile app! " + base + "getapp", sharedText());
    }

    /** Runs the frames of the drawer's slide (Robolectric draws none). */
    static void settle(DrawerLayout drawer) {
        // 40 frames of 16 ms move the main looper on by 640 ms, and computeScroll on each frame
        // steps the drawer's scroller, which a device would do while drawing.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void websiteAndSeeMoreOpenTheDrawer() throws Exception {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Both cells are expected to open the start drawer; it is closed and settled after each
        // one, so the second cell starts from a closed drawer.
        for (String title : new String[]{"Website", "See More"}) {
            tapCell(title);
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            drawer.closeDrawers();
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void externalLinkOpensTheBrowserWithTheUserTemplateWhenLoggedIn() throws Exception {
        String newsletter = "https://news.samplecongregation.example/latest";
        launch();
        tapCell("Newsletter");
        assertEquals(newsletter, started().getDataString());

        // The cookie goes on the server's base URL and the activity is launched again, so the
        // second tap runs with user data and is sent through login.php.
        CookieManager.getInstance().setCookie(server.baseUrl(), "member=1");
        launch();
        assertTrue(activity.hasUserData());
        tapCell("Newsletter");
        // every "?" after the first becomes "&"
        assertEquals(BASE + "login.php?goto=" + newsletter + "&app=1", started().getDataString());
    }

    @Test
    public void offlineSiddurOpensThePdf() throws Exception {
        launch();
        File pdf = new File(activity.getExternalFilesDir("Docs"), "Shacharit.pdf");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new android.content.pm.ActivityInfo();
        reader.activityInfo.packageName = "pdf.reader";
        reader.activityInfo.name = "Reader";
        // Gives the package manager an activity for this exact view intent, with its file URI and
        // PDF type; the tap is expected to start an intent with that data and type.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, reader);
        goOffline();
        tapCell("Siddur");
        Intent opened = started();
        assertEquals("application/pdf", opened.getType());
        assertEquals(Uri.fromFile(pdf), opened.getData());
        // ISO-8859-1 maps each byte to one character, so the check reads the PDF signature from
        // the start of the file at that path.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void sponsorLineShareLinkAndLogoTaps() throws Exception {
        // An empty sponsorUrl next to a set defaultSponsorUrl is expected to send the sponsor line
        // to the default page.
        data.getJSONObject("shul").put("sponsorUrl", "").put("defaultSponsorUrl", BASE + "default.php");
        launch();
        click(activity.getWindow().getDecorView(), R.id.tvSponsor);
        assertPage(BASE + "default.php");
        click(activity.getWindow().getDecorView(), R.id.tvShareAlt);
        assertTrue(sharedText().endsWith("getapp"));
        click(activity.findViewById(R.id.layFooter), R.id.ivPoweredByLorlaZo);
        assertEquals("https://www.platform.example/", started().getDataString());
    }

    @Test
    public void deepLinkOpensOverTheMainScreenAndReportsTheUuid() throws Exception {
        // The platform scheme is expected to open over the main screen as http, with the same host
        // and path. The uuid extra goes back to the server together with the original link.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("platform://www.shul.example/news.php?id=7"))
                .putExtra("uuid", "n-42"));
        assertPage("http://www.shul.example/news.php?id=7");
        // The report is not there at once, so the test polls until one is recorded.
        await(() -> !server.openedReports().isEmpty());
        Map<String, String> report = server.openedReports().get(0);
        assertEquals("n-42", report.get("uuid"));
        assertEquals("platform://www.shul.example/news.php?id=7", report.get("link"));

        // A later view intent for another host, delivered to the running activity, goes out to the
        // browser unchanged.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/")));
        assertEquals("https://elsewhere.example/", started().getDataString());
    }

    @Test
    public void offlinePageShowsTheInternetMessageAndStays() throws Exception {
        // Offline, a web cell is expected to keep the main screen, show the internet message and
        // start no intent.
        launch();
        goOffline();
        tapCell("Events");
        assertTrue(current() instanceof MainFragment);
        assertEquals("Please check your internet connection and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(started());
    }
}
