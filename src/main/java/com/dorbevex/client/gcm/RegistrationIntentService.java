/*
 * Fetches the push registration token and uploads it to the server, using a boolean in the default
 * SharedPreferences to remember a successful upload. MyInstanceIDListenerService clears that flag
 * when the token changes, so the next run sends it again. The upload runs asynchronously through
 * the API callback, which sets the flag only on success. Each run ends with a local
 * REGISTRATION_COMPLETE broadcast. It is sent whether the fetch failed or not, and before the
 * server has replied.
 */
package com.dorbevex.client.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.obrovex.vpn.api.response.EmptyResponse;
import com.obrovex.vpn.api.response.ResponseError;
import com.dorbevex.client.R;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.utils.HLog;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistrationIntentService extends IntentService {

    private final static String TAG = "GCM_RegIntentService";

    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // Locks on the static TAG string so that token fetches and upload checks in this
            // process run one at a time.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                // Blocking call, which IntentService runs on its worker thread; a failure falls
                // through to the catch below.
                String token = instanceID.getToken(getString(R.string.gcm_senderId),
                                                   "GCM", null);

                HLog.d(TAG, "GCM Registration Token: " + token);


                boolean sent_token = sharedPreferences.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
                HLog.d(TAG, "sent_token "+ sent_token);
                // When the flag is already true the token is not sent again, even if it differs
                // from the last one; only a cleared flag triggers a new upload.
                if (!sent_token) {
                    sendRegistrationToServer(token);
                }
            }
        } catch (Exception e) {
            HLog.d(TAG, "Failed to complete token refresh" + e.getLocalizedMessage());
            // Mark the token as not sent so that the registration is attempted again later.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }


        // Notify that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        // The request is asynchronous, so this method returns before either callback runs; on
        // failure the flag is left as it was, normally false, so a later run retries.
        SupernetApplication.api().pushRegister(token, new Callback<EmptyResponse>() {
            @Override
            public void success(EmptyResponse response, Response reqResponse) {
                HLog.d(TAG, "push register success");
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RegistrationIntentService.this);
                // Remember that the server has received the token.
                sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
            }

            @Override
            public void failure(RetrofitError error) {
                ResponseError responseError = ResponseError.from(error);
                if (responseError != null) {
                    HLog.d(TAG, "error send regid: " + responseError.code);
                } else {
                    HLog.d(TAG, "unknown server  error send regid: ");
                }
            }
        });

    }

    /**
     * Subscribes the token to each topic in TOPICS.
     *
     * @param token The registration token.
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
