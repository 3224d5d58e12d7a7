/*
 * Covers the Contact Us and Donate screens opened from the grid. The contact test checks the
 * displayed details, the map's camera and marker, and the intents fired by phone, website,
 * directions and email. The email row appears only after data is reloaded with an address, through
 * backToMain. The address test removes fields step by step to see how lines drop out. The donate
 * tests check the preset amount label, the rendered message and its links, the URL built from
 * donateUrl for preset and typed amounts, and the dialog that replaces the page when offline.
 */
package com.lorlazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.lorlazo.app447.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Contact Us and Donate. */
public class ContactDonateTest extends AppTestBase {

    private View screen() {
        return current().getView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    @Test
    public void contactShowsDetailsMapAndActions() throws Exception {
        launch();
        tapCell("Contact Us");
        assertEquals("Beth Test", text(R.id.tvName));
        // address2 is empty, GBR is shown as UK
        assertEquals("1 Main St\nSpringfield, IL 62701 UK", text(R.id.tvAddress));
        // The sample email is empty, so the row is hidden.
        assertEquals(View.GONE, screen().findViewById(R.id.tvEmail).getVisibility());

        // A one-element array lets the lambda hand the map out. Reading it straight after
        // getMapAsync assumes the callback has already run under test.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen().findViewById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
        assertEquals(40.5, map[0].getCameraTarget().latitude, 0);
        assertEquals(-74.25, map[0].getCameraTarget().longitude, 0);
        // The expected zoom level is 12.
        assertEquals(12f, map[0].getCameraZoom(), 0);
        assertEquals("Beth Test", map[0].getMarkers().get(0).getTitle());
        assertTrue(map[0].getUiSettings().isMyLocationButtonEnabled());

        click(screen(), R.id.tvPhone);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
        click(screen(), R.id.tvWebSite);
        assertEquals(BASE, started().getDataString());
        click(screen(), R.id.tvDirections);
        // The directions URI carries "40.5,-74.25" with the comma URL-encoded as %2C.
        assertTrue(started().getDataString().contains("40.5%2C-74.25"));

        // Changing data alone does nothing; backToMain writes it and reloads, and the Contact
        // screen is then opened anew with the email shown.
        data.getJSONObject("info").put("email", "office@shul.example");
        backToMain();
        tapCell("Contact Us");
        click(screen(), R.id.tvEmail);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("office@shul.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void addressLinesFollowWhatIsPresent() throws Exception {
        // With address1 emptied and country removed, only the city, state and zip line is left,
        // with no country after it.
        data.getJSONObject("info").put("address1", "").remove("country");
        launch();
        tapCell("Contact Us");
        assertEquals("Springfield, IL 62701", text(R.id.tvAddress));

        // With city also gone, the remaining fields produce no address and the view is hidden.
        data.getJSONObject("info").remove("city");
        backToMain();
        tapCell("Contact Us");
        assertEquals(View.GONE, screen().findViewById(R.id.tvAddress).getVisibility());
    }

    @Test
    public void donatePresetAndOtherAmountsOpenTheDonatePage() throws Exception {
        launch();
        tapCell("Donate");
        LinearLayout amount36 = screen().findViewById(R.id.layout36);
        // The label joins the data's currencySymbol with the preset amount.
        assertEquals("$36", ((TextView) amount36.getChildAt(0)).getText().toString());
        // The HTML tags of donateMessage are rendered away, leaving plain text.
        assertEquals("Give at shul or " + BASE, text(R.id.tvSponsor).trim());
        // the message's own link stays beside the one Linkify adds
        Spanned message = (Spanned) ((TextView) screen().findViewById(R.id.tvSponsor)).getText();
        // Offsets 8 to 12 cover "shul" in "Give at shul", since "Give at " is 8 characters long.
        URLSpan[] anchor = message.getSpans(8, 12, URLSpan.class);
        assertEquals(BASE + "give.php", anchor[0].getURL());
        amount36.performClick();
        // AMTTOPAY in donateUrl is replaced by the tapped amount, 36.
        assertEquals(BASE + "donate.php?amount=36", started().getDataString());

        click(screen(), R.id.layoutOtherAmount);
        // The latest dialog is the one opened by the other-amount row; the typed 72 goes into the
        // same URL pattern.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etAmt)).setText("72");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(BASE + "donate.php?amount=72", started().getDataString());
    }

    @Test
    public void donateOfflineShowsTheMessageInstead() throws Exception {
        launch();
        tapCell("Donate");
        // Going offline after the screen is open checks the connection at tap time rather than
        // when the screen opened.
        goOffline();
        click(screen(), R.id.layout18);
        // No browser intent is sent; the offline message is shown in a dialog instead.
        assertNull(started());
        assertEquals("Please check your internet connection and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
