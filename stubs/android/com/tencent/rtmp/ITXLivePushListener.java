// Stand-in for the live streaming SDK's ITXLivePushListener (events and status of a push). The
// real SDK's parts are native and cannot run on the JVM.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    /** event codes: negative are errors; the message is under "EVT_MSG". */
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
