/*
 * Turns one provider's JSON entry into an AdProviderDTO for banner ads. The common fields id,
 * name, ecpm and weight are copied as strings, and the optional opts object supplies max_shows and
 * inactive_timeout. After that, the providerName argument picks which credential keys are read.
 * Known providers with empty credentials are logged as not configured and give null, and unknown
 * names also give null, so a caller must handle a null result as well as a thrown JSONException.
 */
package com.galnelix.adbanner;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.common.AdProviderParserBase;
import com.galnelix.logger.AdsATALog;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdProviderParserBase extends AdProviderParserBase {

	public BannerAdProviderParserBase() {
		super();
	}

	@Override
	protected AdProviderDTO parse(String providerName, JSONObject oneObject) throws JSONException  {
		AdProviderDTO providerDTO = new AdProviderDTO();
		// getString throws JSONException when the key is absent, so a missing id, name, ecpm or
		// weight aborts the whole parse rather than returning null.
		providerDTO.setProviderId(oneObject.getString("id"));
		providerDTO.setProviderName(oneObject.getString("name"));
		providerDTO.setProviderECPM(oneObject.getString("ecpm"));
		providerDTO.setProviderWeight(oneObject.getString("weight"));
		// optJSONObject gives null when opts is absent or not an object, and then both limits keep
		// the DTO's defaults. Inside opts, optInt yields 0 for a missing key.
		JSONObject opts = oneObject.optJSONObject("opts");
		if(opts != null){
			providerDTO.setMaxShows(opts.optInt("max_shows"));
			providerDTO.setInactiveTimeout(opts.optInt("inactive_timeout"));
		}
		
		// The branch is chosen by the providerName parameter, not by the name field read above, so
		// the two can differ.
		if(providerName.equals(BannerAdProviderList.PROVIDER_ADMOB)){
			// getJSONObject still throws if credentials is missing entirely. optString returns an
			// empty string for a missing key, so an absent placementId ends in the length check
			// below rather than an exception.
			String appid = oneObject.getJSONObject("credentials").optString("placementId");
			if(appid == null || appid.length() == 0){
				AdsATALog.i(String.format("Provider %s is not configured", providerName));
				providerDTO = null;
			}else{
				providerDTO.setProviderBannerAppId(appid);
			}
		}else if(providerName.equals(BannerAdProviderList.PROVIDER_STARTAPP)){
			// StartApp needs both values, and if either is empty the whole provider is dropped.
			String appid = oneObject.getJSONObject("credentials").optString("appId");
			String appKey = oneObject.getJSONObject("credentials").optString("developerId");
			if(appid == null || appKey == null || appid.length() == 0 || appKey.length() == 0){
				AdsATALog.i(String.format("Provider %s is not configured", providerName));
				providerDTO = null;
			}else{
				providerDTO.setProviderBannerAppId(appid);
				providerDTO.setProviderBannerAppKey(appKey);
			}
		}else if(providerName.equals(BannerAdProviderList.PROVIDER_MYTARGET)){
			String appid = oneObject.getJSONObject("credentials").optString("SLOT_ID");
			if(appid == null || appid.length() == 0){
				AdsATALog.i(String.format("Provider %s is not configured", providerName));
				providerDTO = null;
			}else{
				providerDTO.setProviderBannerAppId(appid);
			}
		}else if(providerName.equals(BannerAdProviderList.PROVIDER_INMOBI)){
			// InMobi stores the account as the app id and the placement as the app key.
			String appid = oneObject.getJSONObject("credentials").optString("ACCOUNT_ID");
			String appKey = oneObject.getJSONObject("credentials").optString("PLACEMENT_ID");
			if(appid == null || appKey == null || appid.length() == 0 || appKey.length() == 0){
				AdsATALog.i(String.format("Provider %s is not configured", providerName));
				providerDTO = null;
			}else{
				providerDTO.setProviderBannerAppId(appid);
				providerDTO.setProviderBannerAppKey(appKey);
			}
		}else if(providerName.equals(BannerAdProviderList.PROVIDER_MOPUB)){
			String appid = oneObject.getJSONObject("credentials").optString("ADUNIT_ID");
			if(appid == null || appid.length() == 0){
				AdsATALog.i(String.format("Provider %s is not configured", providerName));
				providerDTO = null;
			}else{
				providerDTO.setProviderBannerAppId(appid);
			}
		}else if(providerName.equals(BannerAdProviderList.PROVIDER_SMAATO)){
			String appid = oneObject.getJSONObject("credentials").optString("publisherId");
			String appKey = oneObject.getJSONObject("credentials").optString("spaceId");
			if(appid == null || appKey == null || appid.length() == 0 || appKey.length() == 0){
				AdsATALog.i(String.format("Provider %s is not configured", providerName));
				providerDTO = null;
			}else{
				providerDTO.setProviderBannerAppId(appid);
				providerDTO.setProviderBannerAppKey(appKey);
			}
		}else if(providerName.equals(BannerAdProviderList.PROVIDER_YANDEX)){
			String appid = oneObject.getJSONObject("credentials").optString("BLOCK_ID");
			String appKey = oneObject.getJSONObject("credentials").optString("API_KEY");
			if(appid == null || appKey == null || appid.length() == 0 || appKey.length() == 0){
				AdsATALog.i(String.format("Provider %s is not configured", providerName));
				providerDTO = null;
			}else{
				providerDTO.setProviderBannerAppId(appid);
				providerDTO.setProviderBannerAppKey(appKey);
			}
		}else if(providerName.equals(BannerAdProviderList.PROVIDER_AMAZON)){
			// Amazon fills only the app key; the app id stays unset.
			String appKey = oneObject.getJSONObject("credentials").optString("key");
			if(appKey == null || appKey.length() == 0){
				AdsATALog.i(String.format("Provider %s is not configured", providerName));
				providerDTO = null;
			}else{
				providerDTO.setProviderBannerAppKey(appKey);
			}
		}else if(providerName.equals(BannerAdProviderList.PROVIDER_TAPSENSE)){
			String appid = oneObject.getJSONObject("credentials").optString("Ad Unit ID");
			if(appid == null || appid.length() == 0){
				AdsATALog.i(String.format("Provider %s is not configured", providerName));
				providerDTO = null;
			}else{
				providerDTO.setProviderBannerAppId(appid);
			}
		}else{
			// Unrecognised names are dropped without logging.
			providerDTO = null;
		}
		
		return providerDTO;
	}	

}
