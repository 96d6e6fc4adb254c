package io.totalcoin.feature.otc.impl.presentation.chat.view.adapter;

import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;

import java.util.regex.Matcher;

/**
 * Makes a chat message's text clickable: each address in it reports a link with its
 * {@link LinkType}, a tap on the rest of the text reports the whole text.
 */
public final class LinkHandler {

    /** What a tapped address is: an outside web page, a page on the app's own hosts, or no web address. */
    public enum LinkType {
        WEB_URL,
        TOTALCOIN_URL,
        NONE
    }

    public interface LinkClickListener {
        void onLinkClicked(String link, LinkType linkType);

        void onTextClicked(String text);
    }

    private final LinkClickListener listener;
    private final UrlProducer urls;

    LinkHandler(LinkClickListener listener, UrlProducer urls) {
        this.listener = listener;
        this.urls = urls;
    }

    void bind(TextView view, String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        int textStart = 0;
        while (matcher.find()) {
            String link = matcher.group();
            spannable.setSpan(new LinkSpan(link), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTextSpan(spannable, text, textStart, matcher.start());
            textStart = matcher.end();
        }
        setTextSpan(spannable, text, textStart, text.length());
        view.setText(spannable);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setTextSpan(SpannableString spannable, String text, int start, int end) {
        if (start < end) {
            spannable.setSpan(new TextSpan(text), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** http(s) addresses on the app's host or its subdomains are the app's own; others are outside pages. */
    LinkType getLinkType(String link) {
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return LinkType.NONE;
        }
        String host = uri.getHost().toLowerCase();
        String appHost = urls.getHost().toLowerCase();
        return host.equals(appHost) || host.endsWith("." + appHost) ? LinkType.TOTALCOIN_URL : LinkType.WEB_URL;
    }

    private final class LinkSpan extends ClickableSpan {
        private final String link;

        LinkSpan(String link) {
            this.link = link.contains("://") ? link : "http://" + link;
        }

        @Override
        public void onClick(@NonNull View widget) {
            listener.onLinkClicked(link, getLinkType(link));
        }
    }

    private final class TextSpan extends ClickableSpan {
        private final String text;

        TextSpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(@NonNull View widget) {
            listener.onTextClicked(text);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            // plain text keeps the text's own look
        }
    }
}
