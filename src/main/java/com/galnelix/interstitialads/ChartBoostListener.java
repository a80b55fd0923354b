/*
 * Receives Chartboost SDK callbacks for both interstitials and rewarded video and forwards them to
 * the interstitial or rewarded manager. Each instance is built around one provider kind, and the
 * other provider field stays null. Every callback that touches provider state checks for null
 * first, and interstitial callbacks fall back to the ad type "image" when no interstitial provider
 * is set. Provider state becomes 3 on cache and 2 on load failure. The next provider is started
 * only on the first move into 2.
 */
package com.galnelix.interstitialads;

import com.galnelix.interstitialads.rewarded.RewardedAdsManager;
import com.galnelix.logger.AdsATALog;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartBoostListener extends ChartboostDelegate {
    
    /**
     * Static, so it is shared by every listener instance; shouldDisplayRewardedVideo returns it,
     * and rewarded display is allowed only while it is true.
     */
    public static boolean isRewardedInitialized = false;
    
    private ProviderChartBoost providerChartBoostInterstitial;
    private com.galnelix.interstitialads.rewarded.ProviderChartBoost providerChartBoostRewarded;
    private InterstitialAdsManager interstitialAdsManager;
    private RewardedAdsManager rewardedAdsManager;
    
    /**
     * Interstitial constructor: the rewarded provider field stays null.
     */
    public ChartBoostListener(ProviderChartBoost providerChartBoost, InterstitialAdsManager interstitialManager, RewardedAdsManager rewardedManager){
    	providerChartBoostInterstitial = providerChartBoost;
    	this.interstitialAdsManager = interstitialManager;
    	this.rewardedAdsManager = rewardedManager;
    }
    
    /**
     * Rewarded constructor: the interstitial provider field stays null.
     */
    public ChartBoostListener(com.galnelix.interstitialads.rewarded.ProviderChartBoost providerChartBoost, InterstitialAdsManager interstitialManager, RewardedAdsManager rewardedManager){
    	providerChartBoostRewarded = providerChartBoost;
    	this.interstitialAdsManager = interstitialManager;
    	this.rewardedAdsManager = rewardedManager;
    }
    
    @Override
    public void didCacheInterstitial(String location) {
    	String adType = "image";
    	if(providerChartBoostInterstitial != null){
    		providerChartBoostInterstitial.setInitializationState(3);
    		adType = providerChartBoostInterstitial.getAdType();
    	}
        // interstitialAdsManager is used without a null check, so it must be non-null whenever
        // interstitial callbacks can fire.
        interstitialAdsManager.providerLoadedSuccess(InterstitialAdProviderList.PROVIDER_CHARTBOOST, adType);
        AdsATALog.i(String.format("#PROVIDER =CHARTBOOST=(%sInterstitial) AD AVAILABLE", adType));
    	// The first-load notice depends on the manager's own flag, and unlike the rewarded path
    	// this code does not clear it.
    	if(interstitialAdsManager.isFirstAdLoad()){
    		interstitialAdsManager.notifyFirstInterstitialLoad(InterstitialAdProviderList.PROVIDER_CHARTBOOST);
    	}
    }
    
    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    	String adType = "image";
    	if(providerChartBoostInterstitial != null){
    		adType = providerChartBoostInterstitial.getAdType();
    		// The guard stops repeated failures from starting the next provider more than once.
    		if(providerChartBoostInterstitial.getInitializationState() != 2){
    			providerChartBoostInterstitial.setInitializationState(2);
        		interstitialAdsManager.startInitializationNextProvider();
	    	}
    	}
    	AdsATALog.i(String.format("#PROVIDER =CHARTBOOST=(%sInterstitial) AD UNAVAILABLE. Error: %s", adType, error));
    }
    
    @Override
    public void didCloseInterstitial(String location) {
    	String adType = "image";
    	if(providerChartBoostInterstitial != null){
    		adType = providerChartBoostInterstitial.getAdType();
    	}
        interstitialAdsManager.notifyInterstitialClosed(adType, InterstitialAdProviderList.PROVIDER_CHARTBOOST);
    }
    
    @Override
    public void didClickInterstitial(String location) {
    	String adType = "image";
    	if(providerChartBoostInterstitial != null){
    		adType = providerChartBoostInterstitial.getAdType();
    	}
        interstitialAdsManager.notifyInterstitialClicked(adType, InterstitialAdProviderList.PROVIDER_CHARTBOOST);
    }
    
    @Override
    public void didDisplayInterstitial(String location) {
    	String adType = "image";
    	if(providerChartBoostInterstitial != null){
    		adType = providerChartBoostInterstitial.getAdType();
    	}
    	interstitialAdsManager.notifyInterstitialStarted(adType, InterstitialAdProviderList.PROVIDER_CHARTBOOST);
    }

    
    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        // The SDK asks this before showing a rewarded video, and the answer is just the static
        // flag.
        return isRewardedInitialized;
    }

    @Override
    public void didCacheRewardedVideo(String location) {
    	if(providerChartBoostRewarded != null){
    		providerChartBoostRewarded.setInitializationState(3);
    	}
        // The rewarded manager receives the name from the interstitial provider list.
        rewardedAdsManager.providerLoadedSuccess(InterstitialAdProviderList.PROVIDER_CHARTBOOST);
        AdsATALog.i("#PROVIDER =CHARTBOOST=(RewardedAd) AD AVAILABLE");
    	// The flag is cleared before notifying, so only the first cached rewarded video triggers
    	// notifyFirstRewardedLoad.
    	if(rewardedAdsManager.firstAdLoad){
    		rewardedAdsManager.firstAdLoad = false;
        	rewardedAdsManager.notifyFirstRewardedLoad(InterstitialAdProviderList.PROVIDER_CHARTBOOST);
    	}
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    	if(providerChartBoostRewarded != null){
    		// Same once-only guard as the interstitial failure path.
    		if(providerChartBoostRewarded.getInitializationState() != 2){
    			providerChartBoostRewarded.setInitializationState(2);
    			rewardedAdsManager.startInitializationNextProvider();
    		}
    	}
    	AdsATALog.i(String.format("#PROVIDER =CHARTBOOST=(RewardedAd) AD UNAVAILABLE. Error: %s", error));
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        //nothing to do
    }
    
    @Override
    public void didClickRewardedVideo(String location) {
        //nothing to do
    }
    
    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
    	// The reward amount is not forwarded; the manager is only told that the video completed.
    	rewardedAdsManager.notifyRewardedCompleted(InterstitialAdProviderList.PROVIDER_CHARTBOOST);
    }
    
    @Override
    public void didDismissRewardedVideo(String location) {
    	rewardedAdsManager.notifyRewardedDismissed(InterstitialAdProviderList.PROVIDER_CHARTBOOST);
    }
    
    @Override
    public void didDisplayRewardedVideo(String location) {
       rewardedAdsManager.notifyRewardedStarted(InterstitialAdProviderList.PROVIDER_CHARTBOOST);
    }
}
