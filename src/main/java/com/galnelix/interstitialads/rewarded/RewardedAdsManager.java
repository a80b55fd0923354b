/*
 * Manages the rewarded-ad providers built from a server JSON response and chooses which one shows
 * an ad. createProviderPriorityLists parses the response into an entity map and a priority list,
 * fills provider instances through the populate adapter, picks a reserved fallback provider and
 * starts initializing providers one at a time. Startup is staggered: providerLoadedSuccess starts
 * the next provider until ACTIVE_PROVIDER_LIMIT loads have been counted, isAvailable and
 * findProviderToShowAd resume it after that, and checkInitialization retries every
 * REINIT_INTERVAL_SEC while nothing has loaded. showRewarded searches the list from
 * adProviderIndex and falls back to the reserved provider, while the notify methods pass provider
 * events to the app listener on the UI thread.
 */
package com.galnelix.interstitialads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.AdToAppContext;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;
import com.galnelix.logger.LogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class RewardedAdsManager {

    private static final int ACTIVE_PROVIDER_LIMIT = 2;            // Count of ready providers at one time

    /**
     * Delay in seconds between the retries that checkInitialization makes while no provider has
     * reported a load.
     */
    private static final int REINIT_INTERVAL_SEC = 10;

    private HashMap<String, RewardedProvider> adProvidersList = new HashMap<String, RewardedProvider>();        // Available ad_providers list got from servers
    /**
     * Parsed provider entries; initializeProviderCrash looks entries up here by the provider
     * string it receives.
     */
    private HashMap<String, AdProviderDTO> adProviderEntitiesList;
    private ArrayList<AdProviderDTO> adProviderPriorityList  = new ArrayList<AdProviderDTO>(); // Array of Actually available ad_providers ordered by Entities_index
    private int adProviderIndex = 0;                                      // Stores value of current ad_provider index in Array of Actually available ad_providers

    private AdToAppContext adToAppContext;

    /**
     * Reward currency name and value passed to onRewardedCompleted; it is replaced on every parse.
     */
    private RewardedAdValues currencySettings = new RewardedAdValues();
    /**
     * Name of the fallback provider that showRewarded uses when the normal search fails: first set
     * to the first entry that has an instance, then to the last provider that loaded or showed.
     */
    private String reservedProvider;

    public boolean firstAdLoad = true;
    /**
     * Set once startInitializationNextProvider has started the last entry of the priority list;
     * after that no staggered starts happen.
     */
    private boolean allInitialized = false;
    /**
     * Counts loads reported through providerLoadedSuccess; it is reset to 0 or 1 when staggered
     * initialization resumes.
     */
    private int loadedProviderCount = 0;

    /**
     * Fills adProvidersList with provider instances for the entries of the priority list.
     */
    RewardedAdProviderPopulateAdapter populateAdapter;

    public RewardedAdsManager(AdToAppContext adToAppContext) {
        if (adToAppContext == null) {
            throw new IllegalArgumentException("AdToAppContext can't be null");
        }
        this.adToAppContext = adToAppContext;
        populateAdapter = new RewardedAdProviderPopulateBase(adToAppContext);
    }

    /**
     * True as soon as any listed provider that has an instance reports it is available. When none
     * does, this call can also start the next provider as a side effect.
     */
    public boolean isAvailable() {
        // Check is any RewardedProvider availability...
        for (int inx = 0; inx < adProviderPriorityList.size(); ++inx) {
            String providerName = adProviderPriorityList.get(inx).getProviderName();
            RewardedProvider providerInst = adProvidersList.get(providerName);
            if (providerInst != null && providerInst.isAvailable()) {
                return true;
            }
        }
        // With no provider ready and the limit of 2 loads reached, the count goes back to 0 and
        // one more provider is started, so the next load can chain again.
        if(!allInitialized && loadedProviderCount == ACTIVE_PROVIDER_LIMIT) {
            loadedProviderCount = 0;
            startInitializationNextProvider();
        }
        return false;
    }

    /**
     * Only says that both lists are non-empty, not that any provider SDK has finished loading.
     */
    public boolean isInitialized(){
        return (adProviderPriorityList.size() > 0) && (adProvidersList.size() > 0);
    }

    public void showRewarded() {

        if (!isInitialized()) {
            // The failure is logged but the search still runs, and the search logs its own result.
            LogApi.send(adToAppContext.getContext(), "reward", false, 0, 1, 72417, null, "2");
        }

        if (!findProviderToShowAd(adToAppContext.getActivity())) {
            boolean forceShow = true;
            if (adToAppContext.getInterstitialListener() != null) {
                // The listener's return value decides whether to force the reserved provider; with
                // no listener set, it is always forced.
                forceShow = adToAppContext.getInterstitialListener().onInterstitialFailedToShow("reward");
            }
            if (forceShow && reservedProvider != null) {
                try {
                    // The reserved provider is shown without an isAvailable check; any exception,
                    // such as the NullPointerException from a name with no instance, is caught and
                    // printed.
                    adProvidersList.get(reservedProvider).showAd();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean findProviderToShowAd(Activity activity) {
        return findProviderToShowAd(activity, null, true);
    }

    /**
     * Recursive search, one list entry per call, starting at adProviderIndex. The first pass
     * respects each entry's shouldShow limit. If it runs past the end, bans are reset and one more
     * pass runs with limits off, and a second overrun returns false. Example: entries [A,B], index
     * 0, A available but over its limit, B not ready: A and B are each re-initialized and skipped,
     * the index reaches 2, resetBan runs, and the unlimited pass shows A.
     */
    private boolean findProviderToShowAd(Activity activity, LogApi logger, boolean withLimit) {

        // One logger is created per top-level search and passed down the recursion, so every step
        // of a search reports through it.
        LogApi logApi = logger != null? logger : new LogApi(adToAppContext.getContext(), "reward", adProviderPriorityList);

        if(adProviderPriorityList.size() <= 0) {
            AdsATALog.i("#ADSMANAGER-REWARDED NOTIFICATION: There is no ready Rewarded AdProviders. Please check AdToApp.isAvailableAd(AdToApp.REWARDED) method or use callbacks.");
            logApi.send(false, 0, 1, 72416, null);
            return false;
        }
        else {
            // Reached when the index is already past the list on entry, for example during the
            // unlimited pass or after skipping entries that have no instance; the index wraps to 0
            // for the next search.
            if(adProviderPriorityList.size() <= adProviderIndex) {
                adProviderIndex = 0;             // Do loop in case of unsuccessfull ad show
                if(!allInitialized && loadedProviderCount == ACTIVE_PROVIDER_LIMIT) {
                    loadedProviderCount = 0;
                    startInitializationNextProvider();
                }
                AdsATALog.i("#ADSMANAGER-REWARDED NOTIFICATION: There is no available Rewarded AdProvider. Probably was initialized wrong adType.");
                logApi.send(false, -2, 1, 72414, null);
                return false;
            }
            else {
                AdProviderDTO providerDTO = adProviderPriorityList.get(adProviderIndex);	// Find ready RewardedProvider
                String adProviderName = providerDTO.getProviderName();
                RewardedProvider providerInst = adProvidersList.get(adProviderName);
                // Entries without a provider instance are skipped by moving to the next index.
                if((providerDTO == null) || (providerInst == null)) {
                    ++adProviderIndex;
                    return findProviderToShowAd(activity, logApi, withLimit);
                } else {
                    // When withLimit is false the shouldShow limit is ignored and only
                    // availability counts.
                    if(providerInst.isAvailable() && (providerDTO.shouldShow() || !withLimit)) {
                        providerInst.showAd();
                        // Counts this show against the entry's show limit, which shouldShow checks
                        // and resetBan clears.
                        providerDTO.incShow();
                        AdsATALog.i(String.format("#ADSMANAGER-REWARDED NOTIFICATION: Rewarded AdProvider[%d] =%s= show.", adProviderIndex, adProviderName));
                        // getProviderId must parse as an int, otherwise NumberFormatException
                        // leaves this method before the index is reset.
                        logApi.send(true, adProviderIndex, Integer.parseInt(providerDTO.getProviderId()), 0, null);
                        reservedProvider = adProviderName;

                        // If the shown provider is the last entry and 2 loads are counted, the
                        // count is set to 1 and one more provider starts, so a single further load
                        // brings the count back to 2 and stops the chain.
                        if(!allInitialized && loadedProviderCount == ACTIVE_PROVIDER_LIMIT && adProviderIndex == adProviderPriorityList.size()-1) {
                            loadedProviderCount = 1;
                            startInitializationNextProvider();
                        }

                        adProviderIndex = 0;             // Do loop in case of unsuccessfull ad show
                        return true;
                    }
                    else {							// If RewardedProvider is not ready to show
                        // A provider that is not ready or is over its limit is asked to initialize
                        // again before the search moves on.
                        providerInst.initializeProviderSDK(activity, providerDTO.getProviderRewardedAppId(), providerDTO.getProviderRewardedAppKey());
                        logApi.send(false, adProviderIndex, Integer.parseInt(providerDTO.getProviderId()), 72414, null);
                        ++adProviderIndex;	// Take next RewardedProvider
                        // Wrapping with withLimit set happens once per search; the recursive call
                        // passes false, so a second overrun ends at the end-of-list branch.
                        if(withLimit && adProviderIndex >= adProviderPriorityList.size()) {
                            adProviderIndex = 0;
                            resetBan();
                            return findProviderToShowAd(activity, logApi, false);
                        }
                        else {
                            return findProviderToShowAd(activity, logApi, withLimit);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the show-limit state on each entry so that shouldShow can pass again.
     */
    private void resetBan() {
        for (int inx = 0; inx < adProviderPriorityList.size(); ++inx) {
            adProviderPriorityList.get(inx).resetBan();
        }
    }

    /**
     * Each reported load increments the count, and while it is below 2 the next provider is
     * started. Example: the first load makes the count 1 and starts another provider; the second
     * makes it 2 and starts none.
     */
    public void providerLoadedSuccess(String provider) {
        loadedProviderCount++;
        if(loadedProviderCount < ACTIVE_PROVIDER_LIMIT) {
            startInitializationNextProvider();
        }
        AdsATALog.i(String.format("#ADSMANAGER-REWARDED NOTIFICATION: Provider %s loaded success.", provider));
        // The most recently loaded provider becomes the fallback for showRewarded.
        reservedProvider = provider;
    }

    /**
     * Starts at most one provider: the first entry, in list order, that has an instance with
     * initialization state 0. If none qualifies, nothing happens.
     */
    public void startInitializationNextProvider() {
        if(!allInitialized) {
            for (int inx = 0; inx < adProviderPriorityList.size(); ++inx) {		// For each RewardedProvider in Array of Actually available ad_providers
                AdProviderDTO providerDTO = adProviderPriorityList.get(inx);		// Remember current AdProvider
                String providerName = providerDTO.getProviderName();
                RewardedProvider providerInst = adProvidersList.get(providerName);        // Find RewardedProvider
                if (providerDTO != null && providerInst != null) {					// If ad_provider exists
                    if (providerInst.getInitializationState() == 0) {        // If RewardedProvider is NOT initialized
                        providerInst.initializeProviderSDK(adToAppContext.getActivity(), providerDTO.getProviderRewardedAppId(), providerDTO.getProviderRewardedAppKey());
                        if (inx == adProviderPriorityList.size() - 1) {
                            allInitialized = true;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds all provider state from a server response: it resets the index and reserved
     * provider, parses the currency and provider entries, fills the instances and starts
     * initialization. A NullPointerException anywhere in this sequence is printed and the
     * remaining steps are skipped.
     */
    public void createProviderPriorityLists(JSONObject jResponse, Activity activity) {
        AdsATALog.i("AdToAppSDK: Rewarded module initialization started.");
        RewardedAdProviderParser jp = new RewardedAdProviderParser();	// Parsing JSON object
        // ******************* Getting Entities_list from JSON  ******************* //
        try {
            adProviderIndex = 0;
            reservedProvider = null;

            currencySettings = jp.parseCurrencySettings(jResponse, "reward");

            // The priority list below is copied from this map's values, so it follows the map's
            // iteration order.
            adProviderEntitiesList = jp.parse(jResponse, "reward");	// Getting Entities_list from AdProviderParser class function

            // ******************* "Create" Array of available ad_providers from servers ******************* //
            adProviderPriorityList = new ArrayList<>(adProviderEntitiesList.values());
            // ******************* "Initialize" Array of available ad_providers from servers ******************* //
            adProvidersList = new HashMap<>();
            // Receives a fresh empty map; lookups elsewhere check for a null instance, so entries
            // the adapter leaves out are skipped.
            populateAdapter.populate(adProvidersList, adProviderPriorityList);

            // ******************* Create ad_providers from Array of available ad_providers from servers and initialize them ******************* //
            if ((adProviderPriorityList.size() == 0) || (adProvidersList.size() <= 0)) {
                AdsATALog.i("#ADSMANAGER-REWARDED NOTIFICATION: There is no available Rewarded AdProvider for further initialization.");
            } else {
                initializeAllProviders(adProviderPriorityList);
                AdsATALog.i("==========\nAdToAppSDK: Instantiating RewardedProviders with the highest eCPM...");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the first entry that has an instance the reserved provider, then starts one provider
     * and arms the periodic retry.
     */
    private void initializeAllProviders(ArrayList<AdProviderDTO> adProviderPriorityList) {
        // Reserve the first existing provider, then start initializing providers one by one
        for (int inx = 0; inx < adProviderPriorityList.size(); ++inx) {		// For each RewardedProvider in Array of Actually available ad_providers
            AdProviderDTO providerDTO = adProviderPriorityList.get(inx);		// Remember current AdProvider
            String providerName = providerDTO.getProviderName();
            RewardedProvider providerInst = adProvidersList.get(providerName);        // Find RewardedProvider
            if(providerDTO != null && providerInst != null)	{					// If ad_provider exists
                if(reservedProvider == null) {
                    reservedProvider = providerName;
                }
            }
        }
        startInitializationNextProvider();
        checkInitialization();
    }

    /**
     * Every REINIT_INTERVAL_SEC seconds, while no load has been counted, it starts the next
     * provider and re-arms itself. The chain stops at the first check that sees a non-zero count;
     * later resets of the count to 0 do not re-arm it, because only initializeAllProviders starts
     * the chain.
     */
    void checkInitialization() {
        Handler worker = new Handler(Looper.getMainLooper()); // the check runs on the UI thread, as the providers' callbacks do

        worker.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loadedProviderCount == 0) {
                    startInitializationNextProvider();
                    checkInitialization();
                }
            }
        }, TimeUnit.SECONDS.toMillis(REINIT_INTERVAL_SEC));
    }

    /**
     * Passes the lifecycle update only to providers whose initialization state is not 0.
     */
    public void updateProvidersSDK(ProviderUpdateAction updateState, Activity activity) {
        AdsATALog.i("AdToAppSDK: " + getClass().getName() + ".updateProvidersSDK(" + updateState + ")");
        for (int inx = 0; inx < adProviderPriorityList.size(); ++inx) {		// For each RewardedProvider in Array of Actually available ad_providers
            String providerName = adProviderPriorityList.get(inx).getProviderName();	// Remember current AdProvider
            RewardedProvider providerInst = adProvidersList.get(providerName);   // Find AdProvider // Check if it's initialized
            if(providerInst != null && (providerInst.getInitializationState() != 0)) {	// If AdProvider was initialized
                providerInst.updateProviderSDK(updateState, activity);
            }
        }
    }

    /**
     * Only logs the crash; the load count and the staggered startup are left unchanged.
     */
    public void initializeProviderCrash(String provider, Activity activity) {
        AdsATALog.i(String.format("#ADSMANAGER-REWARDED NOTIFICATION: Provider %s initialize crash.", provider));
        AdProviderDTO providerDto = adProviderEntitiesList.get(provider);
        // Providers that are not in the parsed entries are not logged.
        if(providerDto != null) {
            LogApi.send(activity, "reward", false, -3, Integer.parseInt(providerDto.getProviderId()), 72418, null, "I");
        }
    }

    /**
     * Each notify method forwards to the listener on the UI thread through the current activity;
     * with no listener or no activity, the event is dropped.
     */
    public void notifyRewardedDismissed(final String adProvider) {
        final Activity activity = adToAppContext.getActivity();
        if(adToAppContext.getInterstitialListener() != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    adToAppContext.getInterstitialListener().onInterstitialClosed("reward", adProvider);
                }
            });
        }
    }

    public void notifyRewardedStarted(final String adProvider) {
        final Activity activity = adToAppContext.getActivity();
        if(adToAppContext.getInterstitialListener() != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    adToAppContext.getInterstitialListener().onInterstitialStarted("reward", adProvider);
                }
            });
        }
    }

    public void notifyRewardedCompleted(final String adProvider) {
        final Activity activity = adToAppContext.getActivity();
        if(adToAppContext.getInterstitialListener() != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // currencySettings is read when the runnable runs, so a parse that happens in
                    // between changes the reported values.
                    final RewardedAdValues currency = currencySettings;
                    adToAppContext.getInterstitialListener().onRewardedCompleted(adProvider, currency.name, currency.value);
                }
            });
        }
    }

    public void notifyFirstRewardedLoad(final String adProvider) {
        final Activity activity = adToAppContext.getActivity();
        if(adToAppContext.getInterstitialListener() != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    adToAppContext.getInterstitialListener().onFirstInterstitialLoad("reward", adProvider);
                }
            });
        }
    }
}
