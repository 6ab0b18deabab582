/*
 * Turns a live room's share info into a WeChat web-page share. shareToWX copies the title, intro,
 * image and link of a LiveShareInfo into a ShareInfo, then hands it and the scene to the WxHelper
 * singleton, which does the sending.
 */
package com.cz.wakkaa.utils;

import android.content.Context;

import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;

/**
 * 直播分享（tr/live/share 的分享信息）到微信：scene 0 聊天，1 朋友圈；经 WxHelper 发出
 */
public class ShareHelper {
    private static ShareHelper instance;
    private final Context context;

    private ShareHelper(Context context) {
        // The application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    public boolean shareToWX(LiveShareInfo info, int scene) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = info.title;
        shareInfo.desc = info.intro;
        shareInfo.imgUrl = info.img;
        shareInfo.shareLink = info.url;
        return WxHelper.getInstance(context).shareToWX(shareInfo, scene);
    }
}
