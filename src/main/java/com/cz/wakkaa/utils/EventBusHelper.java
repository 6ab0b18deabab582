package com.cz.wakkaa.utils;

import android.os.Message;

import de.greenrobot.event.EventBus;

/**
 * Posts an android.os.Message on the default EventBus; subscribers get it in
 * onEventMainThread(Message).
 */
public class EventBusHelper {

    public static void postMessage(int what) {
        postMessage(what, null);
    }

    public static void postMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        EventBus.getDefault().post(msg);
    }
}
