// Stand-in for the beauty SDK's ThemisUtil device grading. The real SDK grades the GPU in native
// code, which cannot run on the JVM; this grades by processor count and memory instead.
package com.tormeria.beautylibrary.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ThemisUtil {

    /** 2 for a high-end device (8+ cores, 4+ GB), 1 for a middle one (4+ cores, 2+ GB), else 0. */
    public static int judgeDeviceLevel(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(memory);
        }
        long gb = 1024L * 1024L * 1024L;
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores >= 8 && memory.totalMem >= 4 * gb) {
            return 2;
        }
        if (cores >= 4 && memory.totalMem >= 2 * gb) {
            return 1;
        }
        return 0;
    }
}
