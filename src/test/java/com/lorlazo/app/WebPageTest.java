/*
 * Tests the web page fragment by calling its WebViewClient and download listener directly, as the
 * browser engine would. It reads the results from the shadowed WebView, the started intents and
 * the download manager. Links are routed by scheme and host: same-site pages load inside, while
 * payment, phone, mail and store links leave the app. The tests also cover the certificate check,
 * the share menu, going back through page history, logout, and downloads that wait on a
 * permission.
 */
package com.lorlazo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlazo.app447.R;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The in-app web page, My account and downloads. */
public class WebPageTest extends AppTestBase {

    private static final String EVENTS = "https://www.samplecongregation.example/events.php";

    /**
     * The client the page set on its WebView, as the shadow recorded it.
     */
    private WebViewClient client() {
        return shadowOf(webView()).getWebViewClient();
    }

    @Test
    public void pageLoadsWithTheAppHeaderAndRoutesLinks() throws Exception {
        launch();
        tapCell("Events");
        WebView web = webView();
        assertEquals(EVENTS, loadedUrl());
        // Every load is expected to carry the X-SC-APP-ID header with the app id value.
        assertEquals("YOUR_APP_ID", shadowOf(web).getLastAdditionalHttpHeaders().get("X-SC-APP-ID"));

        // A payment.php link is rewritten to the checkout address with the original link as
        // return. Its "?" becomes "&", so BASE + "payment.php?id=5" turns into return=BASE +
        // "payment.php&id=5".
        client().shouldOverrideUrlLoading(web, BASE + "payment.php?id=5");
        assertEquals("https://pay.samplecongregation.example/checkout?return=" + BASE + "payment.php&id=5",
                started().getDataString());
        // tel links go to the dialer; mailto and market links leave with their data unchanged.
        client().shouldOverrideUrlLoading(web, "tel:5550100");
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        client().shouldOverrideUrlLoading(web, "mailto:office@shul.example");
        assertEquals("mailto:office@shul.example", started().getDataString());
        client().shouldOverrideUrlLoading(web, "market://details?id=x");
        assertEquals("market://details?id=x", started().getDataString());
        // A same-site page starts no intent and loads in the same WebView.
        client().shouldOverrideUrlLoading(web, BASE + "next.php");
        assertNull(started());
        assertEquals(BASE + "next.php", loadedUrl());

        // With activity checks on, starting an intent that nothing resolves fails, and that
        // failure is expected to show as the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        client().shouldOverrideUrlLoading(web, "zoommtg://join");
        assertEquals("No application found to open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void certificateErrorOnTheVendorHostIsRefused() throws Exception {
        // A deep link onto the vendor host loads the payment page. The handler records which
        // answer the client gives to an untrusted certificate for that host, and only cancel
        // passes.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("platform://www.vendor.example/pay.php")));
        String[] answer = new String[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        };
        SslCertificate forged = new SslCertificate("www.vendor.example", "forger", new Date(), new Date());
        client().onReceivedSslError(webView(), handler,
                new SslError(SslError.SSL_UNTRUSTED, forged, "https://www.vendor.example/pay.php"));
        assertEquals("cancel", answer[0]);
    }

    @Test
    public void shareMenuAndBackThroughThePageHistory() throws Exception {
        launch();
        tapCell("Events");
        WebView web = webView();
        // Finishing the page sets the title to its address, so the shared text, title then
        // address, is EVENTS twice.
        client().onPageFinished(web, EVENTS);
        idle();
        assertEquals(EVENTS, activity.getTitle().toString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(EVENTS + " " + EVENTS, share.getStringExtra(Intent.EXTRA_TEXT));

        // With two history entries, the first back press goes back inside the page with one goBack
        // and keeps the fragment; the second back press leaves for the main screen.
        shadowOf(web).pushEntryToHistory(EVENTS);
        client().shouldOverrideUrlLoading(web, BASE + "next.php");
        shadowOf(web).pushEntryToHistory(BASE + "next.php");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(current() instanceof WebViewFragment);
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof MainFragment);
    }

    @Test
    public void myAccountLogoutClearsCookiesAndGoesBack() throws Exception {
        CookieManager.getInstance().setCookie(server.baseUrl(), "member=1");
        launch();
        tapCell("My Account");
        client().onPageFinished(webView(), server.baseUrl() + "members/my-account.php");
        idle();
        // Logout loads logout.php behind the loading overlay. Only when that page finishes is the
        // main screen expected, with the cookies cleared and loggedIn turning false, which the
        // test waits for.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_logout));
        assertEquals(server.baseUrl() + "logout.php", loadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingOverlay).getVisibility());

        client().onPageFinished(webView(), server.baseUrl() + "logout.php");
        await(() -> current() instanceof MainFragment);
        assertNull(CookieManager.getInstance().getCookie(server.baseUrl()));
        await(() -> !activity.data.loggedIn);
    }

    @Test
    public void downloadAsksForStorageThenEnqueuesUnderItsName() throws Exception {
        launch();
        tapCell("Events");
        // The first download only asks for storage; nothing is enqueued until the permission
        // result arrives with request code 2.
        shadowOf(webView()).getDownloadListener().onDownloadStart(BASE + "files/b.pdf", "ua",
                "attachment; filename=\"../bulletin.pdf\"", "application/pdf", 10);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the request is enqueued and titled from
        // Content-Disposition with the "../" dropped, so "../bulletin.pdf" becomes bulletin.pdf
        // under Download.
        current().onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("bulletin.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().toString().endsWith("/Download/bulletin.pdf"));

        // no Content-Disposition: the name comes from the URL
        shadowOf(webView()).getDownloadListener().onDownloadStart(BASE + "files/b.pdf", "ua", null, "application/pdf", 10);
        // With the permission now held, the second download needs no new request and becomes
        // request 1.
        assertEquals("b.pdf", shadowOf(shadowOf(downloads).getRequest(1)).getTitle().toString());
    }
}
