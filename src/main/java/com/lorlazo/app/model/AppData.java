/*
 * Builds app data objects from the server's JSON by reflection and carries them across Bundles as
 * the raw JSON text. fromJson creates the requested class, which may be a subclass with its own
 * public fields, keeps the JSON for toBundle, and lets fill walk every public instance field.
 * Strings are copied from the key of the same name, booleans take optBoolean's reading, and any
 * other field type is treated as a nested holder such as Info or Shul. fromBundle re-parses the
 * text that toBundle stored.
 */
package com.lorlazo.app.model;

import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The congregation's data, as the server sends it. Each public field is read from the JSON value
 * of its name; a value the JSON lacks stays null.
 */
public class AppData {

    public static class Info {
        public String name, address1, address2, city, state, zip, country, phone, email, website, latitude,
                longitude, currencySymbol, donateMessage, announcement, sponsor;
    }

    public static class Shul {
        public String name, address, city, state, country, zip, latitude, longitude, elevation,
                candleLightingOffset, ashkenaz, tzaisMethod, alosMethod, tallisMinutes, havdalahOffset, sponsorUrl,
                defaultSponsorUrl;
    }

    public Info info = new Info();
    public Shul shul = new Shul();
    public String donateUrl;
    public boolean loggedIn;
    public String userUrlTemplate;
    public String config;

    private JSONObject json;

    public static <T extends AppData> T fromJson(Class<T> dataClass, JSONObject json) {
        try {
            // Needs a public no-argument constructor, so a nested subclass must be static.
            final T data = dataClass.newInstance();
            ((AppData) data).json = json;
            fill(data, json);
            return data;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + dataClass.getName(), e);
        }
    }

    public static <T extends AppData> T fromBundle(Class<T> dataClass, Bundle bundle) {
        try {
            return fromJson(dataClass, new JSONObject(bundle.getString("json")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not app data: " + bundle, e);
        }
    }

    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        // json is set only by fromJson, so an AppData made with plain new has none to bundle.
        bundle.putString("json", json.toString());
        return bundle;
    }

    private static void fill(Object target, JSONObject json) throws ReflectiveOperationException {
        for (Field field : target.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            // json is null when the nested object is missing. Strings then keep their defaults,
            // booleans become false and nested holders recurse with null.
            final Object value = json == null ? null : json.opt(field.getName());
            if (field.getType() == String.class) {
                // Skipping JSONObject.NULL keeps an explicit JSON null from turning into the text
                // "null". Numbers become text, e.g. 18 becomes "18".
                if (value != null && value != JSONObject.NULL)
                    field.set(target, value.toString());
            } else if (field.getType() == boolean.class) {
                field.setBoolean(target, json != null && json.optBoolean(field.getName()));
            } else {
                // Relies on the nested field already holding an instance, as info and shul do,
                // because fill reads its class.
                fill(field.get(target), value instanceof JSONObject ? (JSONObject) value : null);
            }
        }
    }
}
