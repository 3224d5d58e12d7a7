/*
 * Reads the bundled settings.json when the process starts and keeps it in public holders
 * (branding, settings, style and the menu entries) that the rest of the app reaches through
 * from(context). onCreate copies the asset into memory, decodes it as UTF-8 and passes the parsed
 * object to load, which fills every holder in one pass. A read or JSON failure becomes an
 * IllegalStateException, so a missing or malformed file stops the app at launch instead of leaving
 * settings half filled.
 */
package com.lorlazo.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.lorlazo.app.model.MenuEntry;
import com.rustybrick.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: holds the app's settings, shipped in the asset settings.json.
 */
public class MyApplication extends Application {

    /**
     * brandColor is private and written only by load, which can reach it because both are nested
     * in this class.
     */
    public static class Branding {
        private Integer brandColor;

        public Integer getBrandColor() {
            return brandColor;
        }
    }

    public static class Labels {
        public String donate;
    }

    public static class Settings {
        public String baseUrl;
        public String paymentUrl;
        public String menuJson;
        public Labels labels = new Labels();
        public Boolean inIsrael;
    }

    public static class Style {
        public String name;
        public String bannerImage;
        public String logoImage;
        private Integer footerColor;
        private Integer datesColor;

        public Integer getFooterColor() {
            return footerColor;
        }

        public Integer getDatesColor() {
            return datesColor;
        }
    }

    public Branding branding = new Branding();
    public Settings settings = new Settings();
    public Style style = new Style();
    public MenuEntry[] menuEntries;

    /**
     * The cast holds only where the manifest names this class as the application; any Context of
     * the app works, since the application context is taken.
     */
    public static MyApplication from(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open("settings.json")) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            StreamUtils.copy(in, bytes, null);
            load(new JSONObject(bytes.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the app's settings", e);
        }
    }

    private void load(JSONObject json) throws JSONException {
        // The branding object itself must exist, or JSONException ends the load; brandColor inside
        // it may be missing and then stays null.
        branding.brandColor = color(json.getJSONObject("branding"), "brandColor");

        final JSONObject settingsJson = json.getJSONObject("settings");
        settings.baseUrl = settingsJson.getString("baseUrl");
        settings.paymentUrl = settingsJson.optString("paymentUrl", null);
        // Keeps the value as JSON text whatever its type, for example an array becomes its
        // serialized form; a missing key throws.
        settings.menuJson = settingsJson.get("menuJson").toString();
        settings.labels.donate = settingsJson.getJSONObject("labels").optString("donate", null);
        // optBoolean gives false for a missing key, so inIsrael ends up false rather than null.
        settings.inIsrael = settingsJson.optBoolean("inIsrael");

        final JSONObject styleJson = json.getJSONObject("style");
        style.name = styleJson.getString("name");
        style.bannerImage = styleJson.optString("bannerImage", null);
        style.logoImage = styleJson.optString("logoImage", null);
        style.footerColor = color(styleJson, "footerColor");
        style.datesColor = color(styleJson, "datesColor");

        // The array is sized from the JSON. Every entry needs a title and a url, while icon and
        // external stay null when absent.
        final JSONArray entries = json.getJSONArray("menuEntries");
        menuEntries = new MenuEntry[entries.length()];
        for (int i = 0; i < entries.length(); i++) {
            final JSONObject entry = entries.getJSONObject(i);
            menuEntries[i] = new MenuEntry();
            menuEntries[i].title = entry.getString("title");
            menuEntries[i].url = entry.getString("url");
            menuEntries[i].icon = entry.optString("icon", null);
            menuEntries[i].external = entry.optString("external", null);
        }
    }

    /** The colour "#RRGGBB" under the name, null when unset. */
    private static Integer color(JSONObject json, String name) {
        final String value = json.optString(name, null);
        // A value that is not a colour string makes Color.parseColor throw
        // IllegalArgumentException, which the catch in onCreate does not cover.
        return value == null ? null : Color.parseColor(value);
    }
}
