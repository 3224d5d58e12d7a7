/*
 * Starts the app against a local congregation server and prints what its first screen shows. The
 * base URL goes into the application's settings before the activity is built, so the first data
 * request reaches that server. The main looper is then turned until data arrives, and only after
 * that is anything read. The header texts, grid titles and drawer rows are printed, and the window
 * is drawn into a PNG. The server is stopped however the run ends.
 */
package com.lorlazo.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlazo.app.model.MenuEntry;
import com.lorlazo.app447.R;

import congregation.CongregationServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn test -Pstart, not part of the tests): serves the data file (-Ddata=..., the
 * sample by default) from the server stand-in, launches MainActivity as the launcher does, prints
 * what the main screen shows and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        CongregationServer server = new CongregationServer(new File(System.getProperty("data", "stubs/sample-data.json")), 0);
        try {
            MyApplication.from(RuntimeEnvironment.getApplication()).settings.baseUrl = server.baseUrl();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Up to 500 rounds of idling plus a 20 ms sleep, about 10 seconds, give the data time
            // to come back; if it never does, the run prints so and goes on.
            for (int i = 0; i < 500 && activity.data == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println(activity.data == null ? "No data came from " + server.baseUrl() : "Data from " + server.baseUrl());
            for (int id : new int[]{R.id.tvEnglishDate, R.id.tvHebrewDateEng, R.id.tvHebrewDateHeb, R.id.tvParsha,
                    R.id.tvParshaHeb, R.id.tvSponsor})
                System.out.println("header: " + ((TextView) activity.findViewById(id)).getText());
            for (MenuEntry entry : MyApplication.from(activity).menuEntries)
                System.out.println("grid:   " + entry.title);
            ListView drawer = activity.findViewById(R.id.listView1);
            ListAdapter rows = drawer == null ? null : drawer.getAdapter();
            // Drawer footers sit at the end of the adapter, so the count leaves them out; with no
            // drawer or adapter the loop does not run.
            for (int i = 0; rows != null && i < rows.getCount() - drawer.getFooterViewsCount(); i++)
                System.out.println("drawer: " + ((TextView) rows.getView(i, null, drawer).findViewById(R.id.tvTitle)).getText());

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the window's laid-out size, which the w411dp-h891dp qualifiers set,
            // and is drawn in native graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
