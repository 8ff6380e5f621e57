/*
 * Builds the agreement text once in the constructor, marks two of its substrings as ClickableSpans
 * and uses LinkMovementMethod so that taps reach them. Each span forwards to the listener set
 * later with setListener; taps made before a listener is set are ignored.
 */
package com.fendatro.sdk.login;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The agreement line, with two clickable parts: the user agreement and the privacy policy.
 */
public class AgreementTextView extends TextView {
    private static final String TEXT = "我已阅读并同意《用户协议》和《隐私协议》";
    private static final String AGREEMENT = "《用户协议》";
    private static final String PRIVACY = "《隐私协议》";
    private OnAgreementClickListener listener;

    public interface OnAgreementClickListener {
        void onAgreementClick();

        void onPrivacyClick();
    }

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SpannableString text = new SpannableString(TEXT);
        link(text, AGREEMENT, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onAgreementClick();
                }
            }
        });
        link(text, PRIVACY, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onPrivacyClick();
                }
            }
        });
        setText(text);
        // Without LinkMovementMethod the spans would still be drawn but would not receive clicks.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void link(SpannableString text, String part, ClickableSpan span) {
        // Finds the part's position in TEXT: AGREEMENT starts at index 7 and is 6 characters long,
        // so its span covers 7 up to 13; PRIVACY covers 14 up to 20.
        int start = TEXT.indexOf(part);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        text.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }
}
