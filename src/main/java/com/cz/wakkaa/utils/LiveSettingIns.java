/*
 * Holds, in one shared instance, the menu items for the live-streaming settings panel in portrait
 * and landscape layouts. Each list is built on first request from a string-array of names plus two
 * parallel icon lists, normal and selected, matched by position. It stays cached until clearList
 * empties it, and the next getter then rebuilds it. Resources are read through the context from
 * the latest getInstance call, so getInstance must come before any getter.
 */
package com.cz.wakkaa.utils;

import android.content.Context;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveSettingBean;

import java.util.ArrayList;
import java.util.List;

public class LiveSettingIns {

    private static LiveSettingIns mInstance;
    private static Context mContext;

    private List<LiveSettingBean> list;
    private List<LiveSettingBean> landscapelist;

    public static LiveSettingIns getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            mInstance = new LiveSettingIns();
        }
        return mInstance;
    }

    /**
     * 获取竖屏设置ListName
     *
     * @return
     */
    public List<LiveSettingBean> getList() {
        // Returns the cached list itself, not a copy, so changes callers make to its items persist
        // until clearList.
        if (list == null || list.size() == 0) {
            initListData();
        }
        return list;
    }

    /**
     * 获取横屏设置ListName
     *
     * @return
     */
    public List<LiveSettingBean> getLandscapeList() {
        if (landscapelist == null || landscapelist.size() == 0) {
            initLandscapeListData();
        }
        return landscapelist;
    }

    public void clearList() {
        // A caller still holding an earlier list sees it emptied; the next getter creates a new
        // list rather than refilling that one.
        if (list != null && list.size() > 0) {
            list.clear();
        }
        if (landscapelist != null && landscapelist.size() > 0) {
            landscapelist.clear();
        }
    }

    /**
     * 初始化竖屏数据
     */
    private void initListData() {
        list = new ArrayList<>();
        // Icon i is read for each name, so this array must have at most the eight icons listed
        // below, in the same order.
        String[] orientation_horizontal = mContext.getResources().getStringArray(R.array.v_live_setting_names);
        List<Integer> imgResList = getResList();
        List<Integer> imgSelectResList = getSelectResList();
        //第0、2、3、7项使用白色，其余使用橙色
        for (int i = 0; i < orientation_horizontal.length; i++) {
            LiveSettingBean mBean;
            int color_res;
            // A substring test on the index text: index 2 gives "2", which is found, so white;
            // index 1 gives "1", which is absent, so c_fd764d. The white positions are exactly
            // those whose normal and selected icons are the same drawable.
            if ("0,2,3,7".contains(i + "")) {
                color_res = R.color.white;
            } else {
                color_res = R.color.c_fd764d;
            }
            // Every item starts with R.color.white and false; only the last colour argument varies
            // by position.
            mBean = new LiveSettingBean(orientation_horizontal[i],
                    imgResList.get(i),
                    imgSelectResList.get(i),
                    R.color.white,
                    false,
                    color_res);
            list.add(mBean);
        }
    }

    /**
     * 初始化横屏数据
     */
    private void initLandscapeListData() {
        landscapelist = new ArrayList<>();
        String[] orientation_vertical = mContext.getResources().getStringArray(R.array.v_live_landscape_setting_names);
        List<Integer> landsImgResList = getLandscapeResList();
        List<Integer> landsImgSelectResList = getLandscapeSelectResList();
        //第0、4、6、7项使用白色，其余使用橙色
        for (int i = 0; i < orientation_vertical.length; i++) {
            LiveSettingBean mBean;
            int color_res;
            // Landscape uses a different icon order, so its white positions are 0, 4, 6 and 7,
            // again the ones whose two states share a drawable.
            if ("0,4,6,7".contains(i + "")) {
                color_res = R.color.white;
            } else {
                color_res = R.color.c_fd764d;
            }
            mBean = new LiveSettingBean(orientation_vertical[i],
                    landsImgResList.get(i),
                    landsImgSelectResList.get(i),
                    R.color.white,
                    false,
                    color_res);
            landscapelist.add(mBean);
        }
    }

    private List<Integer> getSelectResList() {

        // Positions must line up with getResList and with v_live_setting_names; reordering one
        // without the others pairs names with the wrong icons.
        List<Integer> imgSelectResList = new ArrayList<>();
        //**********************active***********************
        //结束直播
        imgSelectResList.add(R.drawable.v_live_end_icon);
        //全体禁言
        imgSelectResList.add(R.drawable.mute_all_orange_icon);
        //管理
        imgSelectResList.add(R.drawable.v_live_manager_icon);
        //分享
        imgSelectResList.add(R.drawable.v_live_share_icon);
        //切换摄像头
        imgSelectResList.add(R.drawable.v_live_switch_camara_icon);
        //开关麦
        imgSelectResList.add(R.drawable.close_mic_icon);
        //镜像
        imgSelectResList.add(R.drawable.live_mirror_icon);
        //美颜
        imgSelectResList.add(R.drawable.live_beauty_white_icon);

        return imgSelectResList;
    }

    private List<Integer> getResList() {

        // End, manage, share and beauty use the same drawable here as in the selected list; the
        // others use a white variant.
        List<Integer> imgResList = new ArrayList<>();
        //结束直播
        imgResList.add(R.drawable.v_live_end_icon);
        //全体禁言
        imgResList.add(R.drawable.mute_all_white_icon);
        //管理
        imgResList.add(R.drawable.v_live_manager_icon);
        //分享
        imgResList.add(R.drawable.v_live_share_icon);
        //切换摄像头
        imgResList.add(R.drawable.v_live_switch_white_camara_icon);
        //开关麦
        imgResList.add(R.drawable.close_mic_white_icon);
        //镜像
        imgResList.add(R.drawable.live_mirror_white_icon);
        //美颜
        imgResList.add(R.drawable.live_beauty_white_icon);

        return imgResList;
    }

    private List<Integer> getLandscapeSelectResList() {

        // The landscape order differs from portrait (switch camera second, share seventh), so
        // these lists must stay aligned with v_live_landscape_setting_names.
        List<Integer> landsNameImgSelectResList = new ArrayList<>();

        //结束直播
        landsNameImgSelectResList.add(R.drawable.v_live_end_icon);
        //切换摄像头
        landsNameImgSelectResList.add(R.drawable.v_live_switch_camara_icon);
        //全体禁言
        landsNameImgSelectResList.add(R.drawable.mute_all_orange_icon);
        //开关麦
        landsNameImgSelectResList.add(R.drawable.close_mic_icon);
        //管理
        landsNameImgSelectResList.add(R.drawable.v_live_manager_icon);
        //镜像
        landsNameImgSelectResList.add(R.drawable.live_mirror_icon);
        //分享
        landsNameImgSelectResList.add(R.drawable.v_live_share_icon);
        //美颜
        landsNameImgSelectResList.add(R.drawable.live_beauty_white_icon);

        return landsNameImgSelectResList;
    }

    private List<Integer> getLandscapeResList() {
        // Normal-state counterpart of getLandscapeSelectResList, in the same order.
        List<Integer> landsNameImgResList = new ArrayList<>();

        //结束直播
        landsNameImgResList.add(R.drawable.v_live_end_icon);
        //切换摄像头
        landsNameImgResList.add(R.drawable.v_live_switch_white_camara_icon);
        //全体禁言
        landsNameImgResList.add(R.drawable.mute_all_white_icon);
        //开关麦
        landsNameImgResList.add(R.drawable.close_mic_white_icon);
        //管理
        landsNameImgResList.add(R.drawable.v_live_manager_icon);
        //镜像
        landsNameImgResList.add(R.drawable.live_mirror_white_icon);
        //分享
        landsNameImgResList.add(R.drawable.v_live_share_icon);
        //美颜
        landsNameImgResList.add(R.drawable.live_beauty_white_icon);

        return landsNameImgResList;
    }

}
