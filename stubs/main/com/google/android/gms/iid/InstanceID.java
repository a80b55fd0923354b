// Stand-in for Google Play services instance ID (an outside service, not rebuilt): the token is made
// once and kept on the device.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String token = preferences.getString(authorizedEntity, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(authorizedEntity, token).commit();
        }
        return token;
    }
}
