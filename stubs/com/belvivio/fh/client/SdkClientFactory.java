/*
 * Stand-in for the device SDK client's factory (com.belvivio.fh.client), which is not served
 * anywhere: creates the plain local SdkClient of this folder.
 */
package com.belvivio.fh.client;

import android.content.Context;

public class SdkClientFactory {

    public static SdkClient create(Context context, String appKey) {
        return new SdkClient(context, appKey);
    }
}
