/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rustybrick.location.LocationInfo;

/** Locations kept in an SQLite table of the given name. */
public class LocationStore {

    private static final String DATABASE = "rb_locations.db";

    private final String table;

    public LocationStore(String table) {
        this.table = table;
    }

    private SQLiteDatabase open(Context context) {
        final SQLiteDatabase db = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY, name TEXT, address TEXT,"
                + " city TEXT, state TEXT, country TEXT, zip TEXT, latitude REAL, longitude REAL, elevation REAL,"
                + " inIsrael INTEGER, candleLightingOffset INTEGER, useGps INTEGER, selected INTEGER, kind INTEGER,"
                + " custom INTEGER)");
        return db;
    }

    /** Inserts the location, or replaces the one of the same id. */
    public void save(Context context, LocationInfo location) {
        final ContentValues values = new ContentValues();
        values.put("id", location.id);
        values.put("name", location.name);
        values.put("address", location.address);
        values.put("city", location.city);
        values.put("state", location.state);
        values.put("country", location.country);
        values.put("zip", location.zip);
        values.put("latitude", location.latitude);
        values.put("longitude", location.longitude);
        values.put("elevation", location.elevation);
        values.put("inIsrael", location.inIsrael);
        values.put("candleLightingOffset", location.candleLightingOffset);
        values.put("useGps", location.useGps);
        values.put("selected", location.selected);
        values.put("kind", location.kind);
        values.put("custom", location.custom);
        final SQLiteDatabase db = open(context);
        try {
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    /** The stored location of this id (its name and position), or null. */
    public LocationInfo load(Context context, int id) {
        final SQLiteDatabase db = open(context);
        try (Cursor c = db.query(table, null, "id = ?", new String[]{Integer.toString(id)}, null, null, null)) {
            if (!c.moveToFirst())
                return null;
            final LocationInfo location = new LocationInfo();
            location.id = id;
            location.name = c.getString(c.getColumnIndexOrThrow("name"));
            location.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
            location.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
            location.elevation = c.getDouble(c.getColumnIndexOrThrow("elevation"));
            return location;
        } finally {
            db.close();
        }
    }
}
