/*
 * Turns the "native" section of a server JSON response into a list of AdProviderDTO entries. The
 * outer parse reads native.providers and passes each entry, by its name, to the inner parse, which
 * knows the credential keys for each supported network. Unknown names give null and are skipped.
 * An entry with a JSON error or a non-numeric id is dropped on its own, and a missing section
 * gives an empty list.
 */
package com.galnelix.nativeads;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.logger.AdsATALog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class NativeAdProviderParserBase {
    /**
     * JSON key names shared by every provider branch.
     */
    protected static String TAG_CREDENTIALS = "credentials";
    protected static String TAG_PROVIDERS = "providers";
    protected static String TAG_ID = "id";
    protected static String TAG_WEIGHT = "weight";
    protected static String TAG_ECPM = "ecpm";
    protected static String TAG_NAME = "name";

    protected List<AdProviderDTO> parse(JSONObject jsonDataObject) {
        List<AdProviderDTO> adProviderParamsList = new ArrayList<>();
        JSONArray jsonProvidersArray;

        // If "native" or its providers array is missing, an empty list is returned rather than
        // null.
        try {
            jsonProvidersArray = jsonDataObject
                    .getJSONObject("native")
                    .getJSONArray(TAG_PROVIDERS);
        }

        catch (JSONException e) {
            AdsATALog.i("----------\n#Error parsing NATIVE data...");
            e.printStackTrace();
            return adProviderParamsList;
        }

        AdsATALog.i("----------\n#Structuring the received NATIVE data...");


        for (int inx = 0; inx < jsonProvidersArray.length(); ++inx){

            // Errors are caught per entry, so one bad entry does not stop the rest. Example: with
            // three entries where the second lacks "ecpm", the result holds the first and third.
            try {
                JSONObject currObject = jsonProvidersArray.getJSONObject(inx);

                String name = currObject.getString(TAG_NAME);
                // The name is read first and picks the branch; a name with no matching branch
                // returns null and adds nothing.
                AdProviderDTO provider = parse(name, currObject);
                if(provider != null) {
                    // Throws on a non-numeric provider id
                    Integer.parseInt(provider.getProviderId());
                    adProviderParamsList.add(provider);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return adProviderParamsList;
    }

    /**
     * Names must match exactly, including case. Every branch requires id, name, ecpm and weight,
     * plus its own credential keys, and any missing key throws a JSONException to the outer loop.
     */
    protected AdProviderDTO parse(String name, JSONObject currObject) throws JSONException{
        AdProviderDTO provider = null;
        // Applovin needs no credentials, so its app id and key stay unset.
        if (name.equals("Applovin")) {
            provider = new AdProviderDTO();
            provider.setProviderId(currObject.getString(TAG_ID));
            provider.setProviderName(currObject.getString(TAG_NAME));
            provider.setProviderECPM(currObject.getString(TAG_ECPM));
            provider.setProviderWeight(currObject.getString(TAG_WEIGHT));

            AdsATALog.i("===========\nPROVIDER: Applovin\nParams: " + currObject.getString(TAG_ECPM) + ": " + currObject.getString(TAG_WEIGHT));
        }
        else if (name.equals("InMobi")) {
            provider = new AdProviderDTO();
            provider.setProviderId(currObject.getString(TAG_ID));
            provider.setProviderName(currObject.getString(TAG_NAME));
            // InMobi's ACCOUNT_ID goes into the app id and PLACEMENT_ID into the app key.
            provider.setProviderNativeAppId(currObject.getJSONObject(TAG_CREDENTIALS).getString("ACCOUNT_ID"));
            provider.setProviderNativeAppKey(currObject.getJSONObject(TAG_CREDENTIALS).getString("PLACEMENT_ID"));
            provider.setProviderECPM(currObject.getString(TAG_ECPM));
            provider.setProviderWeight(currObject.getString(TAG_WEIGHT));

            AdsATALog.i("===========\nPROVIDER: InMobi\nParams: " + currObject.getString(TAG_ECPM) + ": " + currObject.getString(TAG_WEIGHT));
        }
        else if (name.equals("MyTarget")) {
            provider = new AdProviderDTO();
            provider.setProviderId(currObject.getString(TAG_ID));
            provider.setProviderName(currObject.getString(TAG_NAME));
            // MyTarget has a single credential, so its app key stays unset.
            provider.setProviderNativeAppId(currObject.getJSONObject(TAG_CREDENTIALS).getString("SLOT_ID"));
            provider.setProviderECPM(currObject.getString(TAG_ECPM));
            provider.setProviderWeight(currObject.getString(TAG_WEIGHT));

            AdsATALog.i("===========\nPROVIDER: MyTarget\nParams: " + currObject.getString(TAG_ECPM) + ": " + currObject.getString(TAG_WEIGHT));
        }
        else if (name.equals("MoPub")) {
            provider = new AdProviderDTO();
            provider.setProviderId(currObject.getString(TAG_ID));
            provider.setProviderName(currObject.getString(TAG_NAME));
            // ADUNIT_ID becomes the native app id, which MoPubNativeAdProvider reads as its ad
            // unit id.
            provider.setProviderNativeAppId(currObject.getJSONObject(TAG_CREDENTIALS).getString("ADUNIT_ID"));
            provider.setProviderECPM(currObject.getString(TAG_ECPM));
            provider.setProviderWeight(currObject.getString(TAG_WEIGHT));

            AdsATALog.i("===========\nPROVIDER: MoPub\nParams: " + currObject.getString(TAG_ECPM) + ": " + currObject.getString(TAG_WEIGHT));
        }
        else if (name.equals("Smaato")) {
            provider = new AdProviderDTO();
            provider.setProviderId(currObject.getString(TAG_ID));
            provider.setProviderName(currObject.getString(TAG_NAME));
            // Smaato's publisherId goes into the app id and spaceId into the app key.
            provider.setProviderNativeAppId(currObject.getJSONObject(TAG_CREDENTIALS).getString("publisherId"));
            provider.setProviderNativeAppKey(currObject.getJSONObject(TAG_CREDENTIALS).getString("spaceId"));
            provider.setProviderECPM(currObject.getString(TAG_ECPM));
            provider.setProviderWeight(currObject.getString(TAG_WEIGHT));

            AdsATALog.i("===========\nPROVIDER: Smaato\nParams: " + currObject.getString(TAG_ECPM) + ": " + currObject.getString(TAG_WEIGHT));
        }
        else if (name.equals("Yandex")) {
            provider = new AdProviderDTO();
            provider.setProviderId(currObject.getString(TAG_ID));
            provider.setProviderName(currObject.getString(TAG_NAME));
            // Yandex's BLOCK_ID goes into the app id and API_KEY into the app key.
            provider.setProviderNativeAppId(currObject.getJSONObject(TAG_CREDENTIALS).getString("BLOCK_ID"));
            provider.setProviderNativeAppKey(currObject.getJSONObject(TAG_CREDENTIALS).getString("API_KEY"));
            provider.setProviderECPM(currObject.getString(TAG_ECPM));
            provider.setProviderWeight(currObject.getString(TAG_WEIGHT));

            AdsATALog.i("===========\nPROVIDER: Yandex\nParams: " + currObject.getString(TAG_ECPM) + ": " + currObject.getString(TAG_WEIGHT));
        }

        // Null for any name outside the six handled here.
        return provider;
    }
}
