/*
 * Wraps a MoPub NativeResponse as a NativeAd. Text and URLs come from the response, sizes report 0
 * and the call-to-action text is empty. attachToView and detachFromView wrap the response's
 * prepare and clear calls on the same view, and a click opens the external browser and records an
 * impression on the attached view.
 */
package com.galnelix.nativeads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mopub.nativeads.NativeResponse;

import java.util.List;

final public class MoPubNativeAd extends NativeAd {
    private NativeResponse providerAd;
    /**
     * The view given to attachToView, kept so that clear and recordImpression use the same view.
     */
    private View view;

    protected MoPubNativeAd(Activity activity, NativeResponse providerAd) {
        super(activity);
        this.providerAd = providerAd;
    }

    @Override
    public String getTitle() {
        return providerAd.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return providerAd.getText();
    }

    @Override
    public String getIconUrl() {
        return providerAd.getIconImageUrl();
    }

    @Override
    public float getIconWidth() {
        return 0;
    }

    @Override
    public float getIconHeight() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return providerAd.getMainImageUrl();
    }

    @Override
    public float getImageWidth() {
        return 0;
    }

    @Override
    public float getImageHeight() {
        return 0;
    }

    @Override
    public String getCtaText() {
        return "";
    }

    @Override
    public String getClickUrl() {
        return providerAd.getClickDestinationUrl();
    }

    @Override
    public String getImpressionTrackingUrl() {
        List<String> trackers = providerAd.getImpressionTrackers();
        // Only the first impression tracker is returned, and null when there are none.
        return trackers.isEmpty() ? null : trackers.get(0);
    }

    @Override
    public float getStarRaiting() {
        // A missing rating is reported as 0.
        return providerAd.getStarRating() == null ? 0 : providerAd.getStarRating().floatValue();
    }

    @Override
    public void attachToView(View view) {
        this.view = view;
        providerAd.prepare(view);
    }

    @Override
    public void detachFromView() {
        // Detaching before attaching, or twice in a row, does nothing.
        if (view != null) {
            providerAd.clear(view);
            view = null;
        }
    }

    @Override
    public void displayAndHandleClick(Context context) {
        openInExternalBrowser(context);
        // The impression is recorded at click time, and only while a view is attached.
        if (view != null) {
            providerAd.recordImpression(view);
        }
    }
}
