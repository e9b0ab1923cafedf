/*
 * Shows a full-screen native ad. onCreate binds the ad held in AdsManager.nativeAd into an
 * inflated NativeAdView, hides each optional asset the ad lacks, then starts an eight-second skip
 * countdown. skipEnabled stays false until the countdown ends, and both the skip button and Back
 * close the activity only once it is true. Any exception while building the view, including there
 * being no ad, is printed and closes the activity. Focus changes make whichever of the skip and
 * call-to-action buttons holds focus larger and fully opaque.
 */
package com.gardatix.tv.Update_done;



import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.gardatix.tv.AdsManager;
import com.gardatix.tv.R;

public class NativeAds_Activity extends AppCompatActivity {

    /**
     * Must run after onCreate has assigned ctaButton, which it styles. Eight Handlers are posted
     * at once, one per second: the label steps from (8) down to (1), and at 8000 ms it reads Skip
     * Ad with skipEnabled set. The skip button takes focus first, so it starts at the large size,
     * while the call-to-action starts small at alpha 0.9.
     */
    void initSkipButton()
    {
        skipButton = findViewById(R.id.btClose);

        // Focus On Button
        skipButton.setFocusableInTouchMode(true);
        skipButton.requestFocus();
        // Set here as well, so Back and the button refuse to close until enableSkip runs.
        skipEnabled = false;

        skipButton.setText("Skip Ad (8)");

        new Handler().postDelayed(() -> setCountdown7(), 1000);
        new Handler().postDelayed(() -> setCountdown6(), 2000);
        new Handler().postDelayed(() -> setCountdown5(), 3000);
        new Handler().postDelayed(() -> setCountdown4(), 4000);
        new Handler().postDelayed(() -> setCountdown3(), 5000);
        new Handler().postDelayed(() -> setCountdown2(), 6000);
        new Handler().postDelayed(() -> setCountdown1(), 7000);
        new Handler().postDelayed(() -> enableSkip(), 8000);

        // Pixel sizes, so setTextSize is given them in px.
        float smallTextSize=getResources().getDimensionPixelSize(R.dimen._5sdp);
        float largeTextSize=getResources().getDimensionPixelSize(R.dimen._7sdp);

        // Button Text Size
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

        ctaButton.setAlpha((float)0.9);

        // On Click
        skipButton.setOnClickListener(this::onSkipClicked);

        // SetOnFocusListener
        skipButton.setOnFocusChangeListener((v,hasFocus) -> onSkipFocusChange(largeTextSize, smallTextSize,v,hasFocus));

        ctaButton.setOnFocusChangeListener((v,hasFocus) -> onCtaFocusChange(largeTextSize, smallTextSize,v,hasFocus));

    }
    /**
     * Each countdown step runs on the main thread at its posted time and only relabels the button.
     */
    private void setCountdown7() {
        if (skipButton != null) {
            skipButton.setText("Skip Ad (7)");
        }
    }

    private void setCountdown6() {
        if (skipButton != null) {
            skipButton.setText("Skip Ad (6)");
        }
    }

    /**
     * A focused call-to-action is fully opaque at the large size; losing focus returns it to the
     * small size at 0.9, the state initSkipButton gives it.
     */
    private void onCtaFocusChange(float largeTextSize, float smallTextSize, View v, boolean hasFocus) {
        if (hasFocus)
        {
            // Set Alpha to 1
            ctaButton.setAlpha((float)1);

            // Big Text size
            ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        }
        else
        {
            // Small Text size
            ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

            // Set Alpha to 0.9
            ctaButton.setAlpha((float)0.9);
        }
    }

    private void setCountdown5() {
        if (skipButton != null) {
            skipButton.setText("Skip Ad (5)");
        }
    }

    private void setCountdown4() {
        if (skipButton != null) {
            skipButton.setText("Skip Ad (4)");
        }
    }

    private void setCountdown3() {
        if (skipButton != null) {
            skipButton.setText("Skip Ad (3)");
        }
    }

    private void setCountdown2() {
        if (skipButton != null) {
            skipButton.setText("Skip Ad (2)");
        }
    }

    private void setCountdown1() {
        if (skipButton != null) {
            skipButton.setText("Skip Ad (1)");
        }
    }

    /**
     * Last step of the countdown, at 8000 ms; from here both onSkipClicked and onBackPressed
     * finish the activity.
     */
    private void enableSkip() {
        if (skipButton != null) {
            skipButton.setText("Skip Ad");
            skipEnabled = true;
        }
    }

    /**
     * Before the countdown ends, a click only shows a toast.
     */
    private void onSkipClicked(View v) {
        if (skipEnabled) {
            finish();
        } else {
            Toast.makeText(NativeAds_Activity.this, "Please Wait ...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as onCtaFocusChange, applied to the skip button.
     */
    private void onSkipFocusChange(float largeTextSize, float smallTextSize,View v, boolean hasFocus) {
        if (hasFocus)
        {
            // Set Alpha to 1
            skipButton.setAlpha((float)1);

            // Big Text size
            skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        }
        else
        {
            // Set Alpha to 0.9
            skipButton.setAlpha((float)0.9);

            // Small Text size
            skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        }
    }

    /**
     * Found in the activity layout by initSkipButton.
     */
    Button skipButton;
    /**
     * Taken from the inflated ad view in onCreate, where it is the ad's call-to-action view.
     */
    Button ctaButton;

    /**
     * False until the countdown ends, also when onCreate fails before initSkipButton runs.
     */
    Boolean skipEnabled = false;

    // Activity Object
    public static Activity currentActivity;

    /**
     * Each asset view is wired into the NativeAdView before setNativeAd is called. Missing
     * optional assets are hidden with INVISIBLE, which keeps their space, except the icon, which
     * uses GONE. If AdsManager.nativeAd is null, the first getHeadline call throws and the catch
     * closes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_ads);
        currentActivity=NativeAds_Activity.this;

        try
        {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);

            MediaView mediaView = adView.findViewById(R.id.ad_media);

            adView.setMediaView(mediaView);

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));


            // The assignment stores the button in ctaButton for initSkipButton while also
            // registering it as the call-to-action view.
            adView.setCallToActionView(ctaButton = adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(AdsManager.nativeAd.getHeadline());

            adView.getMediaView().setMediaContent(AdsManager.nativeAd.getMediaContent());

            if (AdsManager.nativeAd.getBody() == null)
            {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            }
            else
            {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(AdsManager.nativeAd.getBody());
            }

            if (AdsManager.nativeAd.getCallToAction() == null)
            {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            }
            else
            {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(AdsManager.nativeAd.getCallToAction());
            }

            if (AdsManager.nativeAd.getIcon() == null)
            {
                adView.getIconView().setVisibility(View.GONE);
            }
            else
            {
                ((ImageView) adView.getIconView()).setImageDrawable(AdsManager.nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (AdsManager.nativeAd.getPrice() == null)
            {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            }
            else
            {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(AdsManager.nativeAd.getPrice());
            }

            if (AdsManager.nativeAd.getStore() == null)
            {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            }
            else
            {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(AdsManager.nativeAd.getStore());
            }

            if (AdsManager.nativeAd.getStarRating() == null)
            {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            }
            else
            {
                ((RatingBar) adView.getStarRatingView()).setRating(AdsManager.nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (AdsManager.nativeAd.getAdvertiser() == null)
            {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            }
            else
            {
                ((TextView) adView.getAdvertiserView()).setText(AdsManager.nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(AdsManager.nativeAd);


            // Get the video controller for the ad.
            VideoController vc = AdsManager.nativeAd.getMediaContent().getVideoController();

            // Register video lifecycle callbacks when the ad has video content.
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }

            // Place the new Ad (and Clear any previous)
            frameLayout.removeAllViews();
            // Added after the placeholder was emptied, so it is the only view there.
            frameLayout.addView(adView);

            // Runs only after the ad view is in place and ctaButton is set; an exception here
            // still reaches the catch and closes the activity.
            initSkipButton();

            // Clear Ad
            AdsManager.clearNativeAd();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // Releases whatever ad AdsManager still holds when the activity ends, if any.
        if (AdsManager.nativeAd != null)
        {
            AdsManager.nativeAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Back is blocked the same way as the skip button until the countdown sets skipEnabled.
     */
    @Override
    public void onBackPressed() {

        if (skipEnabled) {
            finish();
        } else {
            Toast.makeText(NativeAds_Activity.this, "Please Wait ...", Toast.LENGTH_SHORT).show();
        }
    }
}
