/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list of section headers and items, in the order added. Headers are not clickable. */
public abstract class SectionedAdapter extends BaseAdapter {

    private static final class Row {
        final boolean header;
        final int section;
        final Object item;

        Row(boolean header, int section, Object item) {
            this.header = header;
            this.section = section;
            this.item = item;
        }
    }

    private final List<Row> rows = new ArrayList<>();
    private int sections;

    public abstract View getView(int section, View convertView, ViewGroup parent, int position, Object item);

    public abstract View getHeaderView(int section, View convertView, ViewGroup parent, int position, Object item);

    /** Starts a new section under this header. */
    public void addHeader(Object header) {
        rows.add(new Row(true, ++sections, header));
        notifyDataSetChanged();
    }

    public void addItem(Object item) {
        rows.add(new Row(false, sections, item));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position).item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).header ? 1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !rows.get(position).header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Row row = rows.get(position);
        return row.header ? getHeaderView(row.section, convertView, parent, position, row.item)
                : getView(row.section, convertView, parent, position, row.item);
    }
}
