/*
 * Builds an AdProviderDTO from one provider's JSON entry for interstitial ads. It reads the same
 * common fields and opts as the banner parser, then reads credential keys chosen by providerName.
 * Credentials here are read with getString, so a missing credentials object or key throws
 * JSONException instead of yielding null, while empty strings are stored as they are. Only
 * unrecognised names return null.
 */
package com.galnelix.interstitialads;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.AdProviderParserBase;

import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialAdProviderParserBase extends AdProviderParserBase {

	public InterstitialAdProviderParserBase() {
		super();
	}

	@Override
	protected AdProviderDTO parse(String providerName, JSONObject oneObject) throws JSONException {
		AdProviderDTO providerDTO = new AdProviderDTO();
		// Missing id, name, ecpm or weight throws JSONException.
		providerDTO.setProviderId(oneObject.getString("id"));
		providerDTO.setProviderName(oneObject.getString("name"));
		providerDTO.setProviderECPM(oneObject.getString("ecpm"));
		providerDTO.setProviderWeight(oneObject.getString("weight"));
		// opts is optional, and inside it optInt yields 0 for an absent key.
		JSONObject opts = oneObject.optJSONObject("opts");
		if(opts != null){
			providerDTO.setMaxShows(opts.optInt("max_shows"));
			providerDTO.setInactiveTimeout(opts.optInt("inactive_timeout"));
		}
		
		if(providerName.equals(InterstitialAdProviderList.PROVIDER_ADCOLONY)){
			// getString throws when a key is missing, which makes both AdColony credentials
			// mandatory.
			String appid = oneObject.getJSONObject("credentials").getString("appId");
			String appKey = oneObject.getJSONObject("credentials").getString("zoneId");
			providerDTO.setProviderInterstitialAppId(appid);
			providerDTO.setProviderInterstitialAppKey(appKey);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_ADMOB)){
			String appid = oneObject.getJSONObject("credentials").getString("placementId");
			providerDTO.setProviderInterstitialAppId(appid);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_APPLOVIN)){
			//Nothing to do
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_INMOBI)){
			String appid = oneObject.getJSONObject("credentials").getString("ACCOUNT_ID");
			String appKey = oneObject.getJSONObject("credentials").getString("PLACEMENT_ID");
			providerDTO.setProviderInterstitialAppId(appid);
			providerDTO.setProviderInterstitialAppKey(appKey);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_MYTARGET)){
			String appid = oneObject.getJSONObject("credentials").getString("SLOT_ID");
			providerDTO.setProviderInterstitialAppId(appid);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_STARTAPP)){
			String appid = oneObject.getJSONObject("credentials").getString("appId");
			String appKey = oneObject.getJSONObject("credentials").getString("developerId");
			providerDTO.setProviderInterstitialAppId(appid);
			providerDTO.setProviderInterstitialAppKey(appKey);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_CHARTBOOST)){
			String appid = oneObject.getJSONObject("credentials").getString("appId");
			// Chartboost stores the app signature as the app key.
			String appKey = oneObject.getJSONObject("credentials").getString("appSignature");
			providerDTO.setProviderInterstitialAppId(appid);
			providerDTO.setProviderInterstitialAppKey(appKey);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_UNITYADS)){
			String appid = oneObject.getJSONObject("credentials").getString("GAME_ID");
			String appKey = oneObject.getJSONObject("credentials").getString("zone_id");
			providerDTO.setProviderInterstitialAppId(appid);
			providerDTO.setProviderInterstitialAppKey(appKey);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_MOPUB)){
			String appid = oneObject.getJSONObject("credentials").getString("ADUNIT_ID");
			providerDTO.setProviderInterstitialAppId(appid);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_SMAATO)){
			String appid = oneObject.getJSONObject("credentials").getString("publisherId");
			String appKey = oneObject.getJSONObject("credentials").getString("spaceId");
			providerDTO.setProviderInterstitialAppId(appid);
			providerDTO.setProviderInterstitialAppKey(appKey);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_YANDEX)){
			String appid = oneObject.getJSONObject("credentials").getString("BLOCK_ID");
			String appKey = oneObject.getJSONObject("credentials").getString("API_KEY");
			providerDTO.setProviderInterstitialAppId(appid);
			providerDTO.setProviderInterstitialAppKey(appKey);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_AMAZON)){
			// Amazon sets only the app key.
			String appKey = oneObject.getJSONObject("credentials").getString("key");
			providerDTO.setProviderInterstitialAppKey(appKey);
		}else if(providerName.equals(InterstitialAdProviderList.PROVIDER_TAPSENSE)){
			String appid = oneObject.getJSONObject("credentials").getString("Ad Unit ID");
			providerDTO.setProviderInterstitialAppId(appid);
		}else{
			// Unknown names give null without logging.
			providerDTO = null;
		}
		return providerDTO;
	}

}
