/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.location;

/** A place whose zmanim the siddur library computes. */
public class LocationInfo {
    public int id;
    public boolean useGps;
    public boolean selected;
    public int kind;
    public boolean custom;
    public String name;
    public String address;
    public String city;
    public String state;
    public String country;
    public String zip;
    public double latitude;
    public double longitude;
    public double elevation;
    public boolean inIsrael;
    public int candleLightingOffset;
}
