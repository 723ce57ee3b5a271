/*
 * The line is built as one SpannableStringBuilder: the prefix, the agreement link, the joining
 * word, then the privacy link. Each link is a ClickableSpan that covers only its own label. The
 * TextView needs LinkMovementMethod set, or taps never reach the spans.
 */
package com.bralefen.user;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.utils.JumpUtils;

/**
 * The "signing in means you agree to …" line of the sign-in pages: the user agreement and the
 * privacy policy are links, in the given colour, that open in the in-app browser.
 */
public class AgreementTextUtils {

    public static void setupAgreementText(Activity activity, TextView textView, int linkColor) {
        // A null activity or view leaves the text unchanged.
        if (activity == null || textView == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(activity.getString(R.string.user_agreement_prefix));
        appendLink(text, activity.getString(R.string.user_agreement_register), H5UrlConstants.registerAgreementUrl, linkColor);
        text.append(activity.getString(R.string.user_agreement_and));
        appendLink(text, activity.getString(R.string.user_agreement_privacy), H5UrlConstants.privacyAgreementUrl, linkColor);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background a pressed link would otherwise get.
        textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
    }

    private static void appendLink(SpannableStringBuilder text, String label, final String url, final int color) {
        // The start is recorded before the append, so the span covers exactly the label. For
        // example, a 10-character prefix and a 4-character label give a span over 10 to 14.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The page opens in the in-app browser with sharing turned off.
                JumpUtils.H5Inner.newInstance(url).share(false).navigate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // The link differs from the other text only by colour, with no underline.
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
