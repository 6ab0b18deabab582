// Stand-in for the live streaming SDK's TXLiveBase: keeps the licence the app sets, which the
// pusher stand-in requires before it pushes. The real SDK checks the licence in native code,
// which cannot run on the JVM.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    private String licenceUrl;
    private String licenceKey;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }

    boolean hasLicence() {
        return !TextUtils.isEmpty(licenceUrl) && !TextUtils.isEmpty(licenceKey);
    }
}
