/*
 * Builds the home screen: a styled header with dates, parsha and a sponsor line, a three-column
 * grid of menu entries and a footer. On the first load onContentLoaded binds the base views and
 * picks the header from the app style name. That step inflates the header layout into headerFrame,
 * binds the header views and sets colorTheme, after which the grid is built with that theme. Every
 * load then refreshes the dates and the sponsor text. The sponsor callback also refreshes the grid
 * so the donate tile can show the currency symbol once data is present.
 */
package com.lorlazo.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.jewishutil.JewishCalendar;
import com.rustybrick.jewishutil.JewishCalendarParsha;
import com.rustybrick.util.DateUtils;
import com.rustybrick.util.StringUtils;
import com.rustybrick.widget.AutoResizeTextView;
import com.rustybrick.widget.AutoShrinkTextView;
import com.rustybrick.widget.BaseViewHolder;
import com.lorlazo.app.model.MenuEntry;
import com.lorlazo.app447.R;

/**
 * The main screen of the application.
 */
public class MainFragment extends BaseFragment {

    /**
     * Base views bound from the main layout; the header fields below are bound only after the
     * header layout is inflated into headerFrame.
     */
    private RelativeLayout rootLayout;
    private FrameLayout headerFrame;
    private RecyclerView navGrid;
    private RelativeLayout footerLayout;

    private TextView shareText;
    /**
     * Set in bindHeaderViews, and the code checks it for null before each use.
     */
    private TextView sponsorText;

    private ImageView poweredByLogo;

    // Header views
    private ImageView logoImage;
    private ImageView headerImage;
    private LinearLayout datesLayout;
    private AutoShrinkTextView englishDateText;
    private AutoShrinkTextView hebrewDateEnglishText;
    private AutoShrinkTextView hebrewDateHebrewText;
    private AutoShrinkTextView parshaText;
    private AutoShrinkTextView parshaHebrewText;

    private void bindViews() {
        rootLayout = findViewById(R.id.layRoot);
        headerFrame = findViewById(R.id.frameHeader);
        navGrid = findViewById(R.id.navGrid);
        footerLayout = findViewById(R.id.layFooter);
        shareText = findViewById(R.id.tvShareAlt);
        poweredByLogo = findViewById(R.id.ivPoweredByLorlaZo);
    }

    private void bindHeaderViews() {
        logoImage = findViewById(R.id.ivLogo);
        datesLayout = findViewById(R.id.layoutDatesBg);
        englishDateText = findViewById(R.id.tvEnglishDate);
        hebrewDateEnglishText = findViewById(R.id.tvHebrewDateEng);
        hebrewDateHebrewText = findViewById(R.id.tvHebrewDateHeb);
        parshaText = findViewById(R.id.tvParsha);
        parshaHebrewText = findViewById(R.id.tvParshaHeb);
        sponsorText = findViewById(R.id.tvSponsor);
        headerImage = findViewById(R.id.ivHeader);
    }

    /**
     * Created in setupGrid; the sponsor callback calls notifyDataSetChanged on it, so setupGrid
     * has to run before that callback fires.
     */
    private ItemAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    protected void onContentLoaded(Bundle state, ManagedFragment.LoadState loadStatus) {
        super.onContentLoaded(state, loadStatus);

        if (!loadStatus.reloaded) {
            bindViews();

            // Must precede setupGrid, because the theme methods it calls set colorTheme, which the
            // adapter constructor reads.
            chooseHeaderStyle();

            // click listener
            MainActivity.ViewClickListener clickListener = activity.clickListener;
            poweredByLogo.setOnClickListener(clickListener);
            shareText.setOnClickListener(clickListener);
            // The sponsor line is cleared here and filled later by the sponsor callback.
            if (this.sponsorText != null) {
                this.sponsorText.setOnClickListener(clickListener);
                this.sponsorText.setText("");
            }

            // Setup UI
            setupGrid();
        }

        // Dates and sponsor are refreshed on every load, including reloads.
        setupDates();
    }

    private ColorTheme colorTheme;
    private HeaderStyle headerStyle;

    private void chooseHeaderStyle() {
        String styleName = MyApplication.from(activity).style.name;
        // Any style name other than "light_imageHeader", including "default", gets the default
        // header and theme.
        switch (styleName) {
            case "light_imageHeader":
                applyHeaderStyle(HeaderStyle.LIGHT_IMAGE_HEADER);
                applyLightTheme();
                break;

            case "default":
            default:
                applyHeaderStyle(HeaderStyle.DEFAULT);
                applyDefaultTheme();
                break;
        }
    }

    private void applyHeaderStyle(HeaderStyle style) {
        this.headerStyle = style;

        // These stay null for the default header, so only the light image header sets a banner and
        // logo.
        Integer fragment_layout_id = null;
        Integer banner = null;
        Integer logo = null;

        switch (headerStyle) {
            case LIGHT_IMAGE_HEADER:
                fragment_layout_id = R.layout.fragment_main_light_image_header;
                banner = ImageResolver.getDrawableId(activity, MyApplication.from(activity).style.bannerImage);
                logo = ImageResolver.getDrawableId(activity, MyApplication.from(activity).style.logoImage);
                break;

            case DEFAULT:
            default:
                fragment_layout_id = R.layout.fragment_main_header_default;
                break;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is true, so the header becomes a child of headerFrame; bindHeaderViews must
        // follow, or the header fields stay unset.
        inflater.inflate(fragment_layout_id, headerFrame, true);

        bindHeaderViews();

        if (banner != null) {
            headerImage.setImageResource(banner);
        }
        if (logo != null) {
            logoImage.setImageResource(logo);
        }
    }

    private void applyLightTheme() {
        rootLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_bg));
        // The light theme uses the tighter grid padding on all four sides.
        int gridPadding = activity.getResources().getDimensionPixelSize(R.dimen.gridPaddingTight);
        navGrid.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        colorTheme = ColorTheme.LIGHT;

        Integer footerBgColor = MyApplication.from(activity).style.getFooterColor();

        // With no footer colour configured, the footer and date backgrounds keep their layout
        // defaults.
        if (footerBgColor != null) {
            footerLayout.setBackgroundColor(footerBgColor);

            if (headerStyle == HeaderStyle.LIGHT_IMAGE_HEADER) {
                englishDateText.setBackgroundColor(footerBgColor);
            }
        }

        Drawable tinyLogo = poweredByLogo.getDrawable();
        // Tints the powered-by logo white for the light theme.
        DrawableCompat.setTint(tinyLogo, Color.WHITE);
    }

    private void applyDefaultTheme() {
        colorTheme = ColorTheme.NORMAL;
        // The dates background changes only when the style supplies a colour.
        Integer datesBgColor = MyApplication.from(activity).style.getDatesColor();

        if (datesBgColor != null) {
            datesLayout.setBackgroundColor(datesBgColor);
        }
    }

    private void setupGrid() {
        adapter = new ItemAdapter(MyApplication.from(activity).menuEntries, colorTheme);
        // Three columns; HeaderSpanSizeLookup lets a full-span item take all three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup());
        navGrid.setLayoutManager(gridLayoutManager);
        navGrid.setNestedScrollingEnabled(false);
        // setHasFixedSize tells the RecyclerView that item changes won't alter its own size.
        navGrid.setHasFixedSize(true);

        // Auto-measure lets the grid size itself to its content.
        gridLayoutManager.setAutoMeasureEnabled(true);

        navGrid.setAdapter(adapter);
    }

    /**
     * Type 0 takes one column and type 1 takes all three. The -1 fallback is never reached, since
     * the adapter returns only 0 or 1.
     */
    public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            int type = adapter.getItemViewType(position);
            switch (type) {
                case 0:
                    return 1;
                case 1:
                    return 3;
            }
            return -1;
        }
    }


    /**
     * Sets up the header info, namely date, sponsor info, etc.
     */
    private void setupDates() {
        // set up English date
        JewishCalendar jewishCalendar = new JewishCalendar();
        englishDateText.setText(DateUtils.ENGLISH_DATE_FORMAT.format(jewishCalendar.calendar.getTime()));

        // set up Hebrew date
        hebrewDateEnglishText.setText(jewishCalendar.getHebrewDateEnglish());
        hebrewDateHebrewText.setText(jewishCalendar.getHebrewDateHebrew());

        // set up Parsha
        JewishCalendarParsha p = new JewishCalendarParsha();
        // The Israel setting is applied before the calendar is handed to the parsha helper; the
        // Hebrew dates above are read before the flag is set.
        jewishCalendar.setInIsrael(MyApplication.from(activity).settings.inIsrael.booleanValue());
        p.setCalendar(jewishCalendar);
        parshaText.setText(p.getParsha());
        parshaHebrewText.setText(p.getParshaHebrew());

        // load sponsor info
        loadSponsor();
    }

    private void loadSponsor() {
        // The loading indicator is shown only when no data is loaded yet; the callback below hides
        // it in either case.
        if (activity.data == null) {
            activity.showLoading();
        }
        activity.installProviderThen(new Runnable() {
            @Override
            public void run() {
                activity.hideLoading();
                // Re-binds every tile so the donate overlay picks up the currency symbol once data
                // exists.
                adapter.notifyDataSetChanged();
                if (sponsorText != null) {
                    // The callback reads activity.data.info without a null check, so data must be
                    // loaded by the time it runs.
                    String announce = activity.data.info.announcement;

                    // A non-empty announcement takes precedence, and the sponsor is used only when
                    // there is no announcement.
                    if (!TextUtils.isEmpty(announce)) {
                        // Replace the "\n" by newline
                        announce = announce.replace("\\n", System.getProperty("line.separator"));

                        sponsorText.setText(announce);
                    } else {
                        String sponsor = activity.data.info.sponsor;

                        if (TextUtils.isEmpty(sponsor)) {
                            sponsorText.setText("");
                        } else {
                            // Fills the sponsored_by_ format string with the sponsor; an empty
                            // sponsor clears the line instead.
                            sponsorText.setText(String.format(activity.getString(R.string.sponsored_by_), sponsor));
                        }
                    }
                }
            }
        });
    }

    public enum HeaderStyle {
        DEFAULT,
        LIGHT_IMAGE_HEADER;
    }

    public enum ColorTheme {
        NORMAL,
        LIGHT;
    }

    @Override
    public String getTitle(Context context) {
        return "Sample Congregation";
    }

    @Override
    public String getFragmentTag() {
        return "FragmentMain";
    }

    public class ItemViewHolder extends BaseViewHolder
            implements View.OnClickListener {
        /**
         * Binds the tile views and registers itself as the click handler for the whole tile.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            bindViews();

            if (itemText instanceof AutoResizeTextView) {
                // only allow the text to shrink, never to grow
                ((AutoResizeTextView) itemText).setAllowGrow(false);
                ((AutoResizeTextView) itemText).setAllowShrink(true);
            }
            itemLayout.setOnClickListener(this);
        }

        private boolean external;
        private String itemTag;
        private LinearLayout itemLayout;
        private ImageView itemIcon;
        private TextView overlayText;
        private TextView itemText;

        private void bindViews() {
            itemLayout = findViewById(R.id.layoutItem);
            itemIcon = findViewById(R.id.ivItem);
            overlayText = findViewById(R.id.tvItemOverlay);
            itemText = findViewById(R.id.tvItem);
        }

        @Override
        public void onClick(View view) {
            // Passes the entry's url and external flag captured by the last bind.
            activity.handleUrlAction(itemTag, external);
        }

        /**
         * Called for each position, including reused holders, so each field is reset on every
         * bind.
         */
        void bind(MenuEntry navEntry) {
            Context context = itemIcon.getContext(); // so we can access resources
            int iconRes = navEntry.getIconResource(context);
            itemIcon.setImageResource(iconRes);
            itemText.setText(navEntry.title);
            itemTag = navEntry.url;
            external = StringUtils.toBoolean(navEntry.external);
            if (overlayText != null) {
                // The currency overlay appears only on the donate icon and only once data is
                // loaded; every other case hides it, so a reused holder doesn't keep a stale
                // overlay.
                if (iconRes == R.drawable.donate &&
                        activity.data != null) {
                    overlayText.setVisibility(View.VISIBLE);
                    overlayText.setText(activity.data.info.currencySymbol);
                }
                else {
                    overlayText.setVisibility(View.GONE);
                }
            }
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Layouts are fixed per theme at construction, so a theme change needs a new adapter.
         */
        private final int gridLayoutRes;
        private final int fullSpanLayoutRes;
        private final MenuEntry[] items;

        ItemAdapter(MenuEntry[] items, ColorTheme theme) {
            this.items = items;
            // The default label shares the NORMAL branch, so any theme other than LIGHT uses the
            // normal layouts.
            switch (theme) {
                case LIGHT:
                    gridLayoutRes = R.layout.item_grid_light;
                    fullSpanLayoutRes = R.layout.item_grid_full_span_light_footer;
                    break;

                default:
                case NORMAL:
                    gridLayoutRes = R.layout.item_grid;
                    fullSpanLayoutRes = R.layout.item_grid_full_span;
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView;

            // View type 1 is the full-width last tile, and all other tiles use the grid layout.
            if (viewType == 1) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(fullSpanLayoutRes, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(gridLayoutRes, parent, false);
            }

            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemViewHolder is the only source of holders and always
            // returns an ItemViewHolder.
            bindItem((ItemViewHolder) holder, position);
        }

        public void bindItem(ItemViewHolder itemHolder, int position) {
            itemHolder.bind(items[position]);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Only a lone tile left on the last row is widened. With 7 items, 7 % 3 is 1, so
            // position 6 gets type 1 and spans three columns. With 8 or 9 items every tile is type
            // 0, and a single item fills the whole row.
            if (items.length % 3 == 1) {
                return (position == items.length - 1) ? 1 : 0;
            } else {
                return 0;
            }
        }
    }
}
