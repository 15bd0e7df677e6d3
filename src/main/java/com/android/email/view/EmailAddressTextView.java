/*
 * Shows one or more mail addresses as tappable text, each displayed as its personal name or, when
 * that is empty, its bare address. Each constructor sets a pixel width budget from the display
 * width, and the two setters lay text out against that budget in a shared builder. setAddresses
 * puts at most two entries on a line and ellipsizes an entry that is too wide to fit on a line of
 * its own. Every entry gets a ClickableSpan that forwards its Address to the registered callback,
 * which must be set before either setter is called.
 */
package com.android.email.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.emailcommon.mail.Address;

/**
 * Item TextView, can determinate on which line the text should be wrapped.
 */
public class EmailAddressTextView extends AppCompatTextView {

    /**
     * The width budget is the display width divided by this value, so text may use two thirds of
     * the screen width.
     */
    private static final double VIEW_MEASURE = 1.5;
    private static final String COMA_SPACE = ", ";
    /**
     * Line width budget in pixels, set once by each constructor; for example, a 1080 px wide
     * display gives 1080 / 1.5 = 720.
     */
    private float mDisplayWidthForText;
    private EmailAddressCallback mEmailClickCallback;
    /**
     * Reused by both setters: each clears it first and then passes it to setText.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public EmailAddressTextView(Context context) {
        super(context);
        measureTextViewWidth(context);
    }

    public EmailAddressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        measureTextViewWidth(context);
    }

    public EmailAddressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measureTextViewWidth(context);
    }

    /**
     * Determinate desired width for text.
     *
     * @param context use for get access to window manager service;
     */
    private void measureTextViewWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // VIEW_MEASURE is a double, so the division keeps its fraction until the cast to float.
        mDisplayWidthForText = (float) (metrics.widthPixels / VIEW_MEASURE);
    }

    /**
     * Set callback that will be triggered on text click
     *
     * @param emailClickCallback callback that will be triggered on text click;
     */
    public void setOnEmailClickCallback(EmailAddressCallback emailClickCallback) {
        mEmailClickCallback = emailClickCallback;
    }

    /**
     * Set TextView value. This method is used to show each item from the addresses array on desired line.
     *
     * @param addresses addresses array will be used for showing description;
     */
    public void setAddresses(Address[] addresses) {
        // Fails with IllegalStateException before the text changes. The spans read the field when
        // tapped, so a callback replaced later is the one that receives clicks.
        checkCallback();
        mBuilder.clear();
        Paint paint = new Paint(getPaint());
        // Width already used on the current line; zero means the next entry starts a line.
        int lineSpace = 0;
        for (int index = 0; index < addresses.length; index++) {
            Address address = addresses[index];
            // Each span captures its own address, so a tap reports the entry under the finger.
            final ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mEmailClickCallback.onEmailClick(address);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            String addressDesc = getNameOrEmail(address);
            int textWidth = (int) paint.measureText(addressDesc);
            // The extra 1 makes an entry that exactly fills the remaining width count as not
            // fitting.
            boolean canAddToCurrentLine = (lineSpace + textWidth + 1) < mDisplayWidthForText;
            // Start-of-line path: taken for the first entry, or when the entry does not fit after
            // the current one and must go on a new line.
            if (lineSpace == 0 || !canAddToCurrentLine) {
                if (lineSpace != 0) {
                    mBuilder.append('\n');
                    lineSpace = 0;
                }
                // Only an entry that starts a line is ellipsized, because it is the only one wider
                // than a whole line.
                if (textWidth > mDisplayWidthForText) {
                    addressDesc = TextUtils.ellipsize(addressDesc, getPaint(),
                            mDisplayWidthForText, TextUtils.TruncateAt.END).toString();
                }
                mBuilder.append(addressDesc);
                // charSeq is the length of COMA_SPACE, or 0 for the last entry, which gets no
                // separator.
                int charSeq = (index == addresses.length - 1) ? 0 : 2;
                if (index != addresses.length - 1) {
                    mBuilder.append(COMA_SPACE);
                }
                // The span runs from the start of the entry to the builder's end, so it also
                // covers the separator; for example, with length 30 after "Bob, ", start = 30 - 3
                // - 2 = 25.
                setSpan(mBuilder.length() - addressDesc.length() - charSeq, span);
                if (index != addresses.length - 1) {
                    lineSpace += (textWidth + charSeq);
                }
                continue;
            }
            // Second-on-line path: the entry is appended and the line is closed. With a budget of
            // 720 and widths 300 and 200, the first entry leaves lineSpace at 302, the second fits
            // because 302 + 200 + 1 < 720, and the third starts a new line.
            mBuilder.append(addressDesc);
            int charSeq = (index == addresses.length - 1) ? 0 : 2;
            if (index != addresses.length - 1) {
                mBuilder.append(COMA_SPACE);
            }
            setSpan(mBuilder.length() - addressDesc.length() - charSeq, span);
            if (index != addresses.length - 1) {
                mBuilder.append('\n');
                lineSpace = 0;
            }
        }
        setText(mBuilder);
        // ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Set callback for current item to the desired position in the text.
     */
    private void setSpan(int start, ClickableSpan span) {
        // EXCLUSIVE_EXCLUSIVE stops text appended later at the end from joining this span.
        mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Set text to the single line.
     *
     * @param address is address will be used for showing description;
     */
    public void setAddress(Address address) {
        checkCallback();
        mBuilder.clear();
        Paint paint = new Paint(getPaint());

        final ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mEmailClickCallback.onEmailClick(address);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        String addressString = getNameOrEmail(address);
        // Same budget check as in setAddresses, but for a single line with no separator.
        if ((int) paint.measureText(addressString) > mDisplayWidthForText) {
            addressString = TextUtils.ellipsize(addressString, getPaint(),
                    mDisplayWidthForText, TextUtils.TruncateAt.END).toString();
        }
        mBuilder.append(addressString);
        setSpan(mBuilder.length() - addressString.length(), span);
        setText(mBuilder);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A null address yields an empty string, which still gets an empty span in the setters.
     */
    public String getNameOrEmail(Address address) {
        if (address == null) {
            return "";
        }
        String personal = address.getPersonal();
        return TextUtils.isEmpty(personal) ? address.getAddress() : personal;
    }

    private void checkCallback() {
        if (mEmailClickCallback == null) {
            throw new IllegalStateException("callback must be set!");
        }
    }

    /**
     * Receives the Address whose span was tapped.
     */
    public interface EmailAddressCallback {
        void onEmailClick(Address address);
    }
}
