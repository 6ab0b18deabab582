/*
 * Sends web-page shares and payment requests to WeChat through one IWXAPI, which is created and
 * registered with the build's app id when the singleton is first built. Both public calls first
 * check that WeChat is installed. shareToWX builds the message and can load a 120×120 thumbnail
 * with Glide before calling send. wxPay parses the payment JSON into a PayReq and sends it.
 */
package com.cz.wakkaa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cz.wakkaa.BuildConfig;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import library.common.framework.ui.widget.ToastHelper;

/**
 * 微信分享和支付（BuildConfig.WX_APPID）。没装微信时提示并返回 false，支付也不会发起。
 */
public class WxHelper {
    private static WxHelper instance;
    private final Context context;
    private final IWXAPI api;

    private WxHelper(Context context) {
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, BuildConfig.WX_APPID, true);
        // Registration happens once, inside the private constructor, so every later request uses
        // an already registered API.
        api.registerApp(BuildConfig.WX_APPID);
    }

    public static synchronized WxHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxHelper(context);
        }
        return instance;
    }

    private boolean checkInstalled() {
        if (api.isWXAppInstalled()) {
            return true;
        }
        ToastHelper.showToast(context, "您还没有安装微信");
        return false;
    }

    /**
     * Shares a web page: scene 0 to a chat, 1 to the moments. The picture (if any) is loaded first
     * and sent as the thumbnail; the share goes out without one when it cannot be loaded.
     */
    public boolean shareToWX(ShareInfo info, int scene) {
        if (!checkInstalled()) {
            return false;
        }
        // Link, title and description are set before the image loads, so the thumbnail path and
        // the failure path both send the same message.
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(info.shareLink));
        msg.title = info.title;
        msg.description = info.desc;
        if (TextUtils.isEmpty(info.imgUrl)) {
            send(msg, scene);
            return true;
        }
        // The load is asynchronous: the method returns at once, and send runs later from Glide's
        // callback with a bitmap scaled and center-cropped to 120 by 120 pixels.
        Glide.with(context).asBitmap().load(info.imgUrl).override(120, 120).centerCrop().into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG at quality 80 keeps the byte array small, and those bytes become the
                // thumbnail.
                resource.compress(Bitmap.CompressFormat.JPEG, 80, out);
                msg.thumbData = out.toByteArray();
                send(msg, scene);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // When the picture cannot be loaded, the share still goes out without a thumbnail.
                send(msg, scene);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        // True means the share was started, not that WeChat received it.
        return true;
    }

    private void send(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction string tags each request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Scene 1 maps to the moments timeline; 0 and any other value go to a chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Pays with the payment request of an unpaid trade (JSON text: appid, partnerid, prepayid,
     * package, noncestr, timestamp, sign); WeChat reports the result to its own callback screen.
     */
    public boolean wxPay(String payInfo) {
        if (!checkInstalled()) {
            return false;
        }
        PayReq req = new PayReq();
        try {
            // Malformed or non-object JSON throws from Gson. A missing key makes get return null,
            // and getAsString then throws a NullPointerException. All of these are
            // RuntimeExceptions, so the catch below handles them.
            JsonObject json = JsonParser.parseString(payInfo).getAsJsonObject();
            req.appId = json.get("appid").getAsString();
            req.partnerId = json.get("partnerid").getAsString();
            req.prepayId = json.get("prepayid").getAsString();
            req.packageValue = json.get("package").getAsString();
            req.nonceStr = json.get("noncestr").getAsString();
            req.timeStamp = json.get("timestamp").getAsString();
            req.sign = json.get("sign").getAsString();
        } catch (RuntimeException e) {
            ToastHelper.showToast(context, "支付信息有误");
            return false;
        }
        // Returns what sendReq reports about handing the request over, not the outcome of the
        // payment.
        return api.sendReq(req);
    }
}
