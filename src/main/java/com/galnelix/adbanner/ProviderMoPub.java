/*
 * Wraps a MoPubView banner as one provider in a banner container's rotation. initializeProviderSDK
 * stores the container and the ad unit id, then on the UI thread builds the view once and requests
 * an ad. The listener callbacks report results back through the container's manager.
 * initializationState moves from 0 to 1 when the view is created, to 3 when a banner loads, and to
 * 2 on a failure or crash; the manager reads it through getInitializationState.
 */
package com.galnelix.adbanner;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public final class ProviderMoPub implements BannerProvider, MoPubView.BannerAdListener {
    
    private BannerAdContainer mBac;
    
    private MoPubView adView;
    private String adUnitId;
    private boolean autoRefresh = true;
    /**
     * Values set in this class are 0 before any view, 1 after the view is built, 2 after a failure
     * and 3 after a load.
     */
    private int initializationState = 0;
   
    protected ProviderMoPub() {
    }
    
    /**
     * Probes for the SDK by loading its view class reflectively, so a missing MoPub library gives
     * false instead of a linkage error.
     */
    static boolean isProviderInstalled(){
    	boolean isProviderInstalled = false;
    	try {
    		Class.forName("com.mopub.mobileads.MoPubView");
    		isProviderInstalled = true;
	    } catch (ClassNotFoundException e1) {
	    }
    	return isProviderInstalled;
    }
    
    @Override
	public void initializeProviderSDK(Context context, BannerAdContainer bac, final String... params) {    	
    	mBac = bac;
    	// params[0] must hold the ad unit id, and context must be an Activity because of the cast
    	// below.
    	adUnitId = params[0];
	    ((Activity)context).runOnUiThread(new Runnable(){
        	@Override
        	public void run() {
			    try{
			        // A repeated call reuses the existing view and only requests another ad.
			        if(adView == null){
			        	adView = new MoPubView(context);
				        adView.setAdUnitId(adUnitId); 
				        adView.setBannerAdListener(ProviderMoPub.this);
				        adView.setAutorefreshEnabled(autoRefresh);
				        // The state only advances from 0, so rebuilding the view after destroy
				        // does not overwrite a recorded 2 or 3.
				        if(initializationState == 0){
				        	initializationState = 1;
				        }
				        AdsATALog.i( "#PROVIDER =MOPUB=(Banner) INSTANTIATED");
			        }
			        loadNextAd();
			    }catch(Exception e){
			    	mBac.manager.initializeProviderCrash(BannerAdProviderList.PROVIDER_MOPUB, (Activity)context);
			    	// The guard means a repeated crash asks the manager for the next provider only
			    	// once.
			    	if(initializationState != 2){
			    		initializationState = 2;
			    		mBac.manager.nextProviderToShowAd();
			    	}
			        e.printStackTrace();
			    }
        	}
	    });
	}

	@Override
	public void loadNextAd(){
		// Requires adView to exist, that is, after the UI-thread runnable has built it and before
		// a DESTROY action clears it.
		adView.loadAd();
	}
	
	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		if(adView != null){
			switch(action){
				case DESTROY:
					destroy();
				break;
				default:
				break;
			}
		}
	}
	
	@Override
	public void setAutoRefresh(boolean isAutoRefresh) {
		// The value is stored so that a view built later picks it up when it is created.
		autoRefresh = isAutoRefresh;
		if (adView != null){
			adView.setAutorefreshEnabled(isAutoRefresh);
		}
	}
	
	private void destroy(){
		if(adView != null){ 
			adView.destroy(); 	
			// Clearing the field lets a later initializeProviderSDK build a fresh view.
			adView = null; 
		}			
	}
	
	@Override
	public int getInitializationState() {
	    return initializationState;
	}

	@Override
	public void onBannerLoaded(MoPubView view) {
		initializationState = 3;
		// When MoPub is neither active nor highest ECPM, the banner stays loaded off-screen with
		// state 3 and nothing is reported.
		if(mBac.manager.isProviderActive(BannerAdProviderList.PROVIDER_MOPUB) || mBac.manager.isProviderHighestECPM(BannerAdProviderList.PROVIDER_MOPUB)){ 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if(adView.getParent() == null){ // an auto-refreshed ad is already in the container
				mBac.addView(adView, params);
			}
			mBac.manager.providerLoadedSuccess(BannerAdProviderList.PROVIDER_MOPUB); 
		    AdsATALog.i("#PROVIDER =MOPUB=(Banner) AD AVAILABLE"); 
			mBac.notifyBannerLoad();
		}
	}

	@Override
	public void onBannerClicked(MoPubView view) {
		mBac.notifyBannerClicked();
	}

	@Override
	public void onBannerCollapsed(MoPubView view) {
	}

	@Override
	public void onBannerExpanded(MoPubView view) {
	}

	@Override
	public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
		initializationState = 2;
		// A failure while another provider is active only records state 2.
		if(mBac.manager.isProviderActive(BannerAdProviderList.PROVIDER_MOPUB)){
		    AdToAppBanner.isBannerAvailable = false;
		    AdsATALog.i("#PROVIDER =MOPUB=(Banner) Error: "+errorCode.toString());
		    AdsATALog.i("#PROVIDER =MOPUB=(Banner) AD UNAVAILABLE. SWITCHING TO THE NEXT PROVIDER...");
		    mBac.removeAllViews();
		    mBac.manager.nextProviderToShowAd();
	    }
	}

}
