// Stand-in for the real-time audio/video SDK's TRTCStatistics. The real SDK's parts are native
// and cannot run on the JVM; this app only receives the object and reads nothing from it.
package com.tencent.trtc;

public class TRTCStatistics {
    public int appCpu;
    public int systemCpu;
    public int rtt;
}
