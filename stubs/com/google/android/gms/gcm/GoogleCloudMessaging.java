package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Plain stand-in for the push service's client, which is not served: there is no push service
 * here, so a registration always fails with an IOException.
 */
public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("no push service is available");
    }
}
