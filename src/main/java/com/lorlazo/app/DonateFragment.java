/*
 * Presents six preset donation amounts plus an "other amount" option, and opens a payment link for
 * the chosen amount. Each preset button shows the currency symbol joined to its amount, and the
 * bare amount is stored as the view's tag. A tap replaces the placeholder "AMTTOPAY" in
 * activity.data.donateUrl with that amount, or with the typed text from the dialog, and opens the
 * result only if activity.checkInternetConnection() returns true. An optional HTML donate message
 * is shown with its own anchors and any detected links made tappable.
 */
package com.lorlazo.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.util.IntentUtils;
import com.lorlazo.app447.R;

/**
 * The donation section.
 */
public class DonateFragment extends BaseFragment {

    /**
     * Shows the optional donate message; it is bound but left untouched when there is no message.
     */
    private TextView sponsorText;

    /**
     * Must run before any listener or label is set, because the button fields stay null until it
     * does.
     */
    private void bindViews() {
        sponsorText = findViewById(R.id.tvSponsor);
        amount18Button = findViewById(R.id.layout18);
        amount36Button = findViewById(R.id.layout36);
        amount50Button = findViewById(R.id.layout50);
        amount100Button = findViewById(R.id.layout100);
        amount180Button = findViewById(R.id.layout180);
        amount360Button = findViewById(R.id.layout360);
        otherAmountButton = findViewById(R.id.layoutOtherAmount);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.donate);
    }

    @Override
    public String getFragmentTag() {
        return "FragmentDonate";
    }

    /**
     * Each preset layout's first child must be a TextView, because onContentLoaded casts
     * getChildAt(0) to set the label.
     */
    private LinearLayout amount18Button;
    private LinearLayout amount36Button;
    private LinearLayout amount50Button;
    private LinearLayout amount100Button;
    private LinearLayout amount180Button;
    private LinearLayout amount360Button;
    private LinearLayout otherAmountButton;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates; all binding waits for onContentLoaded, which reaches the views through
        // findViewById.
        return inflater.inflate(R.layout.fragment_donate, container, false);
    }

    @Override
    protected void onContentLoaded(Bundle state, ManagedFragment.LoadState loadStatus) {
        // Unlike the other screens there is no reloaded check, so binding, listeners, labels and
        // the message are redone on every load.
        super.onContentLoaded(state, loadStatus);

        // bind views
        bindViews();

        // set up the click listener
        DonateClickListener clickListener = new DonateClickListener();
        amount18Button.setOnClickListener(clickListener);
        amount36Button.setOnClickListener(clickListener);
        amount50Button.setOnClickListener(clickListener);
        amount100Button.setOnClickListener(clickListener);
        amount180Button.setOnClickListener(clickListener);
        amount360Button.setOnClickListener(clickListener);
        otherAmountButton.setOnClickListener(clickListener);

        // set tags which will be the button amount on each view
        String[] amounts = new String[] { "18", "36", "50", "100", "180", "360" };
        ((TextView) amount18Button.getChildAt(0)).setText(activity.data.info.currencySymbol + amounts[0]);
        // With the symbol "$", this button shows "$18" and carries the tag "18", which the
        // listener substitutes into the URL.
        amount18Button.setTag(amounts[0]);
        ((TextView) amount36Button.getChildAt(0)).setText(activity.data.info.currencySymbol + amounts[1]);
        amount36Button.setTag(amounts[1]);
        ((TextView) amount50Button.getChildAt(0)).setText(activity.data.info.currencySymbol + amounts[2]);
        amount50Button.setTag(amounts[2]);
        ((TextView) amount100Button.getChildAt(0)).setText(activity.data.info.currencySymbol + amounts[3]);
        amount100Button.setTag(amounts[3]);
        ((TextView) amount180Button.getChildAt(0)).setText(activity.data.info.currencySymbol + amounts[4]);
        amount180Button.setTag(amounts[4]);
        ((TextView) amount360Button.getChildAt(0)).setText(activity.data.info.currencySymbol + amounts[5]);
        amount360Button.setTag(amounts[5]);

        if (!TextUtils.isEmpty(activity.data.info.donateMessage)) {
            // Wraps the message in a div before parsing, and any HTML in donateMessage is passed
            // through unchanged.
            String html = String.format("<div style=\"font-family:Helvetica;" +
                    "color:white\">%s</div>", activity.data.info.donateMessage);
            Spanned message = Html.fromHtml(html);
            sponsorText.setText(message);
            Linkify.addLinks(sponsorText, Linkify.ALL);
            // LinkMovementMethod is what makes the spans respond to taps; without it the links
            // would only be styled.
            sponsorText.setMovementMethod(LinkMovementMethod.getInstance());
            // Linkify drops the message's own anchors: they are put back
            for (URLSpan anchor : message.getSpans(0, message.length(), URLSpan.class)) {
                ((Spannable) sponsorText.getText()).setSpan(anchor, message.getSpanStart(anchor),
                        message.getSpanEnd(anchor), 0);
            }
        }
    }

    private class DonateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The "other amount" layout has no tag, so it opens the dialog, and every other
            // registered view is treated as a preset.
            if (v.getId() == R.id.layoutOtherAmount) {
                showOtherAmountDialog();
            } else {
                // it's one of the preset amounts
                String donateLink = activity.data.donateUrl;
                // String.replace swaps every occurrence of the placeholder, and a URL without
                // "AMTTOPAY" opens unchanged. donateUrl must be non-null here.
                donateLink = donateLink.replace("AMTTOPAY", (String)v.getTag());

                // When the connection check fails, nothing further happens in this method.
                if (activity.checkInternetConnection()) {
                    IntentUtils.openUrl(activity, donateLink);
                }
            }
        }

        private void showOtherAmountDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.other_amount);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View rootView = inflater.inflate(R.layout.dialog_other_amount, null, false);
            builder.setView(rootView);
            final EditText input = rootView.findViewById(R.id.etAmt);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    String donateLink = activity.data.donateUrl;
                    // The typed text is inserted as entered, with no trimming or number check, so
                    // an empty field yields the URL with the placeholder removed.
                    donateLink = donateLink.replace("AMTTOPAY", input.getText().toString());
                    if (activity.checkInternetConnection()) {
                        IntentUtils.openUrl(activity, donateLink);
                    }
                }
            });
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();

            // set focus on input
            input.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != inputMethodManager) {
                        inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                        input.requestFocus();
                    }
                }
            });
        }
    }
}
