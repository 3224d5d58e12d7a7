/*
 * Checks the main screen. This includes the dates and parsha header, the grid's size and the span
 * of its last cell, style colours and the banner, and the one-time location permission request. It
 * also checks how the loaded data shows up in the sponsor line, the donate overlay and the drawer.
 * The remaining tests cover how data is obtained. A cached copy is used when the server fails, an
 * error dialog that finishes the activity appears when there is neither server nor cache, and data
 * and the main fragment survive activity re-creation with the server down.
 */
package com.lorlazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlazo.app447.R;
import com.rustybrick.util.DateUtils;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, data load and re-creation. */
public class MainScreenTest extends AppTestBase {

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsDatesParshaAndGrid() throws Exception {
        launch();
        // The English date must match today formatted by the app's own format.
        assertEquals(DateUtils.ENGLISH_DATE_FORMAT.format(new Date()), text(R.id.tvEnglishDate));
        // The Hebrew date in English reads like "5 Kislev 57xx": a one- or two-digit day, a
        // capitalised month name and a year starting with 57.
        assertTrue(text(R.id.tvHebrewDateEng), text(R.id.tvHebrewDateEng).matches("\\d{1,2} [A-Z][a-z' ]+ 57\\d\\d"));
        assertTrue(text(R.id.tvHebrewDateHeb), text(R.id.tvHebrewDateHeb).matches(".*[\u05d0-\u05ea].*"));
        assertFalse(text(R.id.tvParsha).isEmpty());
        assertTrue(text(R.id.tvParshaHeb).matches(".*[\u05d0-\u05ea].*"));

        RecyclerView.Adapter<?> grid = ((RecyclerView) activity.findViewById(R.id.navGrid)).getAdapter();
        int count = MyApplication.from(activity).menuEntries.length;
        assertEquals(count, grid.getItemCount());
        // 13 entries leave one alone in the last row of three: it spans the row
        assertEquals(1, count % 3);
        // View type 1 marks the lone last cell that spans the row; the cells before it use type 0.
        assertEquals(1, grid.getItemViewType(count - 1));
        assertEquals(0, grid.getItemViewType(count - 2));
        // The default style has no banner view at all.
        assertNull(activity.findViewById(R.id.ivHeader));
        assertEquals(MyApplication.from(activity).style.getDatesColor().intValue(),
                ((ColorDrawable) activity.findViewById(R.id.layoutDatesBg).getBackground()).getColor());
    }

    @Test
    public void lightImageHeaderStyleUsesItsOwnHeaderAndCells() throws Exception {
        // style lives on the application object, so the name is set before launch and put back to
        // "default" at the end.
        MyApplication.Style style = MyApplication.from(RuntimeEnvironment.getApplication()).style;
        style.name = "light_imageHeader";
        launch();
        ImageView banner = activity.findViewById(R.id.ivHeader);
        // The banner comes from the drawable named banner.
        assertEquals(R.drawable.banner, shadowOf(banner.getDrawable()).getCreatedFromResId());
        assertEquals(style.getFooterColor().intValue(),
                ((ColorDrawable) activity.findViewById(R.id.tvEnglishDate).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.light_bg),
                ((ColorDrawable) activity.findViewById(R.id.layRoot).getBackground()).getColor());
        style.name = "default";
    }

    @Test
    public void locationPermissionIsAskedOnce() throws Exception {
        launch();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // A second activity, built without the test helpers, asks for nothing, so the first
        // request is remembered.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void dataFillsSponsorDonateOverlayAndDrawer() throws Exception {
        launch();
        assertEquals("Sponsored by the Levi family", text(R.id.tvSponsor));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingOverlay).getVisibility());

        RecyclerView grid = activity.findViewById(R.id.navGrid);
        // Position 1 is Donate, whose overlay shows the data's currency symbol; Contact Us at
        // position 0 has none.
        TextView overlay = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvItemOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("$", overlay.getText().toString());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvItemOverlay).getVisibility());

        ListView drawer = activity.findViewById(R.id.listView1);
        assertTrue(drawer.getAdapter().getCount() > 0);
    }

    @Test
    public void announcementTakesPriorityOverSponsor() throws Exception {
        // The string holds a backslash followed by n, and the app turns it into a real line break
        // on screen.
        data.getJSONObject("info").put("announcement", "Kiddush today\\nAll welcome");
        launch();
        assertEquals("Kiddush today" + System.lineSeparator() + "All welcome", text(R.id.tvSponsor));
    }

    @Test
    public void cachedCopyIsUsedWhenTheServerFails() throws Exception {
        // The first launch stores the data. With the server stopped and the name changed, the next
        // launch must still show the stored "Beth Test" and no error dialog.
        launch();
        server.stop();
        data.getJSONObject("info").put("name", "changed");
        controller.pause().stop().destroy();
        MainActivity again = launch();
        assertEquals("Beth Test", again.data.info.name);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void errorDialogWhenNeitherServerNorCache() throws Exception {
        // Stopping the server before the first launch leaves the app with neither the server nor a
        // stored copy.
        server.stop();
        start(new Intent(Intent.ACTION_MAIN));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error), shadowOf(dialog).getTitle().toString());
        // The message is the one DataRequest builds when the connection fails.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Could not reach the server"));
        // Confirming the error dialog finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dataSurvivesRecreation() throws Exception {
        launch();
        server.stop();
        // With the server stopped, the re-created activity must get its data back without a
        // request, and the main fragment is current again.
        controller.recreate();
        activity = controller.get();
        assertNotNull(activity.data);
        assertEquals("Beth Test", activity.data.info.name);
        assertTrue(activity.getCurrentFragment() instanceof MainFragment);
    }
}
