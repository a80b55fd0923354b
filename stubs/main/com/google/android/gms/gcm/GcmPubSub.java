// Stand-in for Google Cloud Messaging (an outside service, not rebuilt): topic subscriptions are accepted.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    public static GcmPubSub getInstance(Context context) {
        // A new instance per call; the real one is a singleton.
        return new GcmPubSub();
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
    }
}
