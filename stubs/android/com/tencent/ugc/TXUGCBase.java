// Stand-in for the short-video SDK's TXUGCBase. The real SDK's parts are native and cannot run on
// the JVM; this app only sets the licence, which nothing here reads.
package com.tencent.ugc;

import android.content.Context;

public class TXUGCBase {

    private static final TXUGCBase INSTANCE = new TXUGCBase();

    public static TXUGCBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
    }
}
