/*
 * Checks the drawer list built from the menu entries and the additional pages. Each row except the
 * footer is rendered into one string: "#" marks a disabled row, and two spaces mark a row with
 * more left padding than row 0. This pins the order, the section header and the nesting. The test
 * then opens the drawer from the See More cell, taps the Youth row, and expects the drawer to
 * close and a web view to load that page.
 */
package com.lorlazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlazo.app447.R;

import org.junit.Test;

/** The drawer menu. */
public class DrawerMenuTest extends AppTestBase {

    @Test
    public void drawerListsEntriesAndMorePagesAndOpensTheTappedOne() throws Exception {
        launch();
        ListView list = activity.findViewById(R.id.listView1);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        // getCount includes the footer, confirmed below, so stopping one short leaves it out.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            TextView title = adapter.getView(i, null, list).findViewById(R.id.tvTitle);
            boolean indented = adapter.getView(i, null, list).getPaddingLeft() > adapter.getView(0, null, list).getPaddingLeft();
            rows.append(adapter.isEnabled(i) ? "" : "#").append(indented ? "  " : "").append(title.getText()).append('|');
        }
        assertEquals("Contact Us|Donate|My Account|Zmanim|Calendar|Sponsor|Share|Siddur|Events|Newsletter|Other Apps|"
                + "See More|#MORE PAGES|About Us|Programs|  Youth|  Adult Education|Minyan Times|", rows.toString());
        assertEquals(1, list.getFooterViewsCount());

        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        tapCell("See More");
        NavigationTest.settle(drawer);
        // Youth is row 15 of the expected string, counting from Contact Us at 0 past MORE PAGES at
        // 12, About Us at 13 and Programs at 14.
        int youth = 15;
        list.performItemClick(adapter.getView(youth, null, list), youth, youth);
        NavigationTest.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(current() instanceof WebViewFragment);
        // This URL is not in the test's data, whose links use BASE, so the page comes from the
        // app's shipped menu data.
        assertEquals("https://www.samplecongregation.example/youth.php", loadedUrl());
    }
}
