/*
 * Builds request parameters for the account-side calls of MyApi: home page, update check, about
 * and terms pages, features, trades, share tracking, shop links, profile and protocol. Each
 * request observable is passed with an R.id constant to the inherited sendRequest. Each method
 * only fills in fixed and caller-supplied keys, and none returns a value or chains requests.
 */
package com.cz.wakkaa.logic;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.MyApi;
import com.cz.wakkaa.base.WKBaseLogic;

import java.util.HashMap;
import java.util.Map;

public class MyLogic extends WKBaseLogic {

    MyApi api;

    public MyLogic(Object clz) {
        super(clz);
        api = create(MyApi.class);
    }

    public void homeUrl(String platform) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        sendRequest(api.homeUrl(params), R.id.my_home_url);
    }

    /**
     * appId is always "trainer-android", and only the version string comes from the caller.
     */
    public void checkUpdate(String version) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", "trainer-android");
        params.put("version", version);
        sendRequest(api.checkUpdate(params), R.id.my_check_update);
    }

    /**
     * aboutUs, terms and myFeatures send empty parameter maps.
     */
    public void aboutUs() {
        HashMap<String, String> params = new HashMap<>();
        sendRequest(api.aboutUs(params), R.id.my_about_us);
    }

    public void terms() {
        HashMap<String, String> params = new HashMap<>();
        sendRequest(api.terms(params), R.id.my_terms);
    }

    public void myFeatures() {
        HashMap<String, String> params = new HashMap<>();
        sendRequest(api.features(params), R.id.my_features);
    }

    public void preCreateTrade(String input) {
        Map<String, String> params = new HashMap<>();
        params.put("input", input);
        sendRequest(api.preCreateTrade(params), R.id.my_pre_create_trade);
    }

    /**
     * The caller's id and type are renamed to the server keys payInfo and payType.
     */
    public void payTrade(String tradeId, String id, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("tradeId", tradeId);
        params.put("payInfo", id);
        params.put("payType", type);
        sendRequest(api.payTrade(params), R.id.my_pay_trade);
    }

    /**
     * input is sent under "tradeInput" here, whereas preCreateTrade sends it under "input".
     */
    public void createTrade(String payType, String payInfo, String input) {
        Map<String, String> params = new HashMap<>();
        params.put("payInfo", payInfo);
        params.put("payType", payType);
        params.put("tradeInput", input);
        sendRequest(api.createTrade(params), R.id.my_create_trade);
    }

    /**
     * ref is sent under the key "url", and src is always "android".
     */
    public void bigdataShare(String ref, String title, String channel) {
        Map<String, String> params = new HashMap<>();
        params.put("url", ref);
        params.put("title", title);
        params.put("channel", channel);
        params.put("src", "android");
        sendRequest(api.bigdataShare(params), R.id.my_bigdata_share);
    }

    public void shopUrls(String items) {
        Map<String, String> params = new HashMap<>();
        params.put("items", items);
        params.put("platform", "android");
        sendRequest(api.shopUrls(params), R.id.my_shop_urls);
    }

    /**
     * fetchUpdated is always "1", and kv is forwarded unchanged.
     */
    public void updateProfile(String kv) {
        Map<String, String> params = new HashMap<>();
        params.put("kv", kv);
        params.put("fetchUpdated", "1");
        sendRequest(api.updateProfile(params), R.id.updateProfile);
    }

    /**
     * shopId is always "1", and type goes out as its decimal text.
     */
    public void protocol(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("shopId", "1");
        params.put("type", String.valueOf(type));
        sendRequest(api.protocol(params), R.id.protocol);
    }

}
