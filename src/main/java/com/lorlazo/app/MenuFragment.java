/*
 * Builds the navigation list of a side menu and opens the chosen link. loadMenu fills a
 * MenuAdapter from two sources in order: the application's menu entries first, then a "MORE PAGES"
 * header followed by pages parsed from the menu JSON in the settings, with child pages indented
 * under their parent. A click hands the item's URL and external flag to the activity and then
 * selects a drawer item. The list, adapter and footer are set up once per fragment, on the first
 * content load that is not a reload.
 */
package com.lorlazo.app;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.util.Utils;
import com.rustybrick.widget.SectionedAdapter;
import com.lorlazo.app.model.MenuEntry;
import com.lorlazo.app447.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title shown for this fragment is sectionTitle, which loadMenu overwrites with each top-level
 * JSON key it visits, so after a full parse it holds the last key.
 */
public class MenuFragment extends BaseFragment {
	private ListView listView;
	private MenuAdapter adapter;
	private View footerView;
	private String sectionTitle;

	private void findViews() {
		listView = findViewById(R.id.listView1);
	}

	@Override
	public String getTitle(Context context) {
		return sectionTitle;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu, container, false);
	}

	@Override
	protected void onContentLoaded(Bundle savedInstanceState,
			ManagedFragment.LoadState loadStatus) {
		super.onContentLoaded(savedInstanceState, loadStatus);
		// A reload keeps the existing views, adapter and listener, so the list is only built on
		// the first load.
		if (!loadStatus.reloaded) {
			findViews();
			loadMenu();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position includes header rows, so the cast assumes the clicked row is an
					// item rather than the header string.
					MenuListItem item = (MenuListItem) adapter.getItem(position);
					activity.handleUrlAction(item.url, item.external);
					activity.drawerModule.selectItem(3);
				}
			});
		}
	}

	/**
	 * Replaces the adapter on every call, so calling it again rebuilds the whole list from the
	 * current application data.
	 */
	public void loadMenu() {
		adapter = new MenuAdapter();
		for (MenuEntry menuEntry : MyApplication.from(activity).menuEntries) {
			// Entries whose URL is exactly "website" are left out of the list.
			if (!Utils.isEqual(menuEntry.url, "website")) {
				adapter.addItem(new MenuListItem(menuEntry));
			}
		}
		try {
			// If the JSON fails to parse, the catch below skips the header and all extra pages,
			// but the entries added above are still shown.
			JSONObject jsonObj = new JSONObject(MyApplication.from(activity).settings.menuJson);
			Iterator<String> keysItr = jsonObj.keys();
			// The header is added once, before any key is read, so it appears even when the JSON
			// object is empty.
			adapter.addHeader("MORE PAGES");
			while (keysItr.hasNext()) {
				String key = keysItr.next();
				sectionTitle = key;
				activity.supportInvalidateOptionsMenu();
				Object value = jsonObj.get(key);
				// Only array values produce rows; a key whose value is anything else still updates
				// sectionTitle but adds nothing.
				if (value instanceof JSONArray) {
					JSONArray items = (JSONArray) value;
					for (int i = 0; i < items.length(); i++) {
						JSONObject obj = items.getJSONObject(i);
						MenuListItem item = new MenuListItem(obj.getString("title"), obj.getString("url"),
								false);
						adapter.addItem(item);
						// Children are optional; they are added right after their parent and are
						// flagged indented, which bindItem turns into a 64dp left padding and
						// normal weight.
						JSONArray children = obj.optJSONArray("children");
						if (children != null) {
							for (int j = 0; j < children.length(); j++) {
								JSONObject child = children.getJSONObject(j);
								MenuListItem childItem = new MenuListItem(child.getString("title"),
										child.getString("url"), true);
								adapter.addItem(childItem);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The null check keeps repeated calls from stacking several footers; the footer is added
		// before setAdapter, which older ListView versions require.
		if (footerView == null) {
			footerView = LayoutInflater.from(activity).inflate(R.layout.footer_menu, listView,
					false);

			View powered = footerView.findViewById(R.id.ivPoweredByLorlaZo);
			powered.setOnClickListener(activity.clickListener);
			listView.addFooterView(footerView);
		}
		listView.setAdapter(adapter);
	}

	@Override
	public String getFragmentTag() {
		return "FragmentMenu";
	}

	/**
	 * One row of the list; rows from the JSON never carry an icon and are never external, while
	 * rows from a MenuEntry take both from the entry.
	 */
	private class MenuListItem {
		final String title;
		final String url;
		final boolean external;
		final Integer icon;
		final boolean indented;

		MenuListItem(String title, String url, boolean indented) {
			this.title = title;
			this.url = url;
			external = false;
			icon = null;
			this.indented = indented;
		}

		MenuListItem(MenuEntry entry) {
			title = entry.title;
			url = entry.url;
			external = Utils.isTrue(entry.external);
			icon = entry.getIconResource(activity);
			indented = false;
		}
	}

	private class MenuAdapter extends SectionedAdapter {
		@Override
		public View getView(int section, View convertView, ViewGroup parent, int position,
				Object item) {
			return bindItem(section, convertView, parent, position, (MenuListItem) item);
		}

		@Override
		public View getHeaderView(int section, View convertView, ViewGroup parent, int position,
				Object item) {
			return bindHeader(section, convertView, parent, position, (String) item);
		}

		/**
		 * Reuses a recycled row when one is given, hides the icon and overlay for icon-less rows,
		 * shows the donate label only over the donate icon, and colours rows by position: even
		 * positions get gray1_dark, odd ones gray2_light.
		 */
		public View bindItem(int section, View containerView, ViewGroup parentView, int position,
				MenuListItem model) {
			View v = containerView;
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(R.layout.item_menu, parentView, false);
			}

			ImageView ivIcon = v.findViewById(R.id.ivIcon);
			TextView tvTitle = v.findViewById(R.id.tvTitle);
			TextView tvOverlay = v.findViewById(R.id.tvIconOverlay);
			tvTitle.setText(model.title);
			if (model.icon == null) {
				ivIcon.setVisibility(View.GONE);
				tvOverlay.setVisibility(View.GONE);
			} else {
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(model.icon);
				if (model.icon == R.drawable.donate) {
					tvOverlay.setVisibility(View.VISIBLE);
					tvOverlay.setText(MyApplication.from(activity).settings.labels.donate);
				}
			}
			tvTitle.setText(model.title);
			if (model.icon != null) {
				tvOverlay.setVisibility(model.icon == R.drawable.donate ? View.VISIBLE : View.GONE);
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(model.icon);
			}
			// For example an indented row gets 64dp left padding and 16dp on the other three
			// sides, a top-level row 16dp on all four.
			final int paddingPx = Utils.dpToPx(16.0F, activity);
			final int paddingIndentedPx = Utils.dpToPx(64.0F, activity);
			final int paddingLeft;
			if (model.indented) {
				tvTitle.setTypeface(null, Typeface.NORMAL);
				paddingLeft = paddingIndentedPx;
			} else {
				tvTitle.setTypeface(null, Typeface.BOLD);
				paddingLeft = paddingPx;
			}
			v.setPadding(paddingLeft, paddingPx, paddingPx, paddingPx);
			int color = position % 2 == 0 ? R.color.gray1_dark : R.color.gray2_light;
			v.setBackgroundColor(ContextCompat.getColor(activity, color));
			return v;
		}

		public View bindHeader(int section, View containerView, ViewGroup parentView, int position,
				String model) {
			View v = containerView;
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(R.layout.header_menu, parentView, false);
			}

			TextView tvTitle = v.findViewById(R.id.tvTitle);
			tvTitle.setText(model);
			return v;
		}
	}

}
