// Stand-in for the beauty SDK's LogManager: writes the app's lines to the Android log. The real
// SDK's parts are native and cannot run on the JVM.
package com.tormeria.beautylibrary.manager;

import android.util.Log;

public class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void writeData(String data) {
        Log.d("MHSDK", data);
    }
}
