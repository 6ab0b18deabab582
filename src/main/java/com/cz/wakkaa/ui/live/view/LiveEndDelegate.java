/*
 * Fills the screen shown after a live ends. initEndView takes the visit response, shows the
 * trainer, the count and an HH:mm:ss duration, toggles the playback entry and wires the buttons.
 * setLiveData later overwrites the count and shows the reward amount. The stored response is read
 * again on a playback click, which either opens PlaybackActivity or shows the still-generating
 * panel when no playback url exists yet.
 */
package com.cz.wakkaa.ui.live.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.TimeUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.live.LiveEndActivity;
import com.cz.wakkaa.ui.live.PlaybackActivity;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.DateUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import library.common.framework.image.ImageLoaderFactory;

/**
 * 描述: 直播结束
 */


public class LiveEndDelegate extends NoTitleBarDelegate {
    @BindView(R.id.tv_live_duration)
    TextView durationText;
    @BindView(R.id.tv_amount_end)
    TextView tvAmountEnd;
    @BindView(R.id.tv_num_end)
    TextView tvNumEnd;
    @BindView(R.id.iv_avatar_end)
    ImageView ivAvatarEnd;
    @BindView(R.id.tv_name_end)
    TextView tvNameEnd;
    @BindView(R.id.tv_playback)
    TextView playbackText;
    @BindView(R.id.ll_creating)
    LinearLayout creatingLayout;

    /**
     * Groups thousands and keeps up to two decimals, so 12345.6 shows "12,345.6".
     */
    private DecimalFormat df = new DecimalFormat("#,###.##");
    private LiveVisitResp liveVisitResp;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_live_end;
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    public void initEndView(LiveVisitResp liveVisitResp) {
        this.liveVisitResp = liveVisitResp;

        // playback.on of 0 hides both the playback button and the generating panel.
        if (liveVisitResp.playback.on == 0) {
            creatingLayout.setVisibility(View.GONE);
            playbackText.setVisibility(View.GONE);
        }else{
            playbackText.setVisibility(View.VISIBLE);
        }
        LiveDetail live = liveVisitResp.live;
        if (live != null) {
            Trainer trainer = live.trainer;
            if (trainer != null) {
                tvNameEnd.setText(trainer.name);
                ImageLoaderFactory.createDefault().displayCircle(getActivity(), ivAvatarEnd, trainer.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
                // endAt goes through DateUtil to a local string and then to millis; realStartAt is
                // already in millis, so their difference is the duration in milliseconds.
                long endTimes = TimeUtils.string2Millis(DateUtil.formateGrenLocalData(live.endAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss"));
                // 开播时间
                long startTimes = live.realStartAt;
                // 相差时间 毫秒
                long cha = endTimes - startTimes;

                // For example, cha of 3723000 ms gives days 0, hours 1, minutes 2 and seconds 3,
                // shown as 01:02:03. Days are not part of the text, so hours holds only the
                // remainder after whole days.
                long days = cha / (1000 * 60 * 60 * 24);
                long hours = (cha / (1000 * 60 * 60)) - (days * 24);
                long minutes = (cha / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
                long second = (cha / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
                String hStr = String.valueOf(hours);
                String mStr = String.valueOf(minutes);
                String sStr = String.valueOf(second);
                // Single-digit parts are padded to two digits.
                if (hStr.length() == 1) {
                    hStr = "0" + hStr;
                }
                if (hStr.equals("0")) {
                    hStr = "00";
                }
                if (mStr.length() == 1) {
                    mStr = "0" + mStr;
                }

                if (mStr.equals("0")) {
                    mStr = "00";
                }

                if (sStr.length() == 1) {
                    sStr = "0" + sStr;
                }

                if (sStr.equals("0")) {
                    sStr = "00";
                }
                durationText.setText(String.format("%s%s:%s:%s", "本次直播时长 ", hStr, mStr, sStr));
            }
            // Initial count from live.buyNum; setLiveData replaces it with the reward response's
            // count.
            tvNumEnd.setText(String.valueOf(liveVisitResp.live.buyNum));

        }

        setOnClick();
    }

    // 设置订单数和收益
    public void setLiveData(RewardRankResp rewardRankResp) {

        // rewardAmount is divided by 100 before formatting, so 123456 shows "1,234.56".
        tvAmountEnd.setText(df.format(rewardRankResp.rewardAmount / 100.00));
        tvNumEnd.setText(String.valueOf(rewardRankResp.buyNum));

    }

    private static String formDate(Date time) {
        String s = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            Calendar cal = Calendar.getInstance();
            cal.setTime(time);
            cal.add(Calendar.HOUR_OF_DAY, 8);
            s = sdf.format(cal.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Wired only from initEndView, which also sets liveVisitResp, the field the playback branch
     * reads. tv_home and tv_to_main both open HomeActivity and finish this one. iv_close hides the
     * generating panel that an empty playback url reveals.
     */
    private void setOnClick() {
        setOnClickListener(view -> {

            switch (view.getId()) {
                case R.id.live_wx:
                    ((LiveEndActivity) getActivity()).liveShare();
                    break;
                case R.id.tv_home:
                case R.id.tv_to_main:
                    HomeActivity.start(getActivity());
                    getActivity().finish();
                    break;
                case R.id.tv_playback:
                    if (TextUtils.isEmpty(liveVisitResp.playback.url)) {
                        creatingLayout.setVisibility(View.VISIBLE);
                    }else{
                        PlaybackActivity.start(CommonUtil.getContext(), liveVisitResp);
                    }
                    break;
                case R.id.iv_close:
                    creatingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }, R.id.tv_home, R.id.tv_playback, R.id.tv_to_main, R.id.iv_close, R.id.live_wx);
    }

    /**
     * Shows the share dialog on the LiveEndActivity fragment manager under the tag "shareDialog".
     */
    public void setShareInfo(ShareInfo shareInfo) {
        //分享
        ShareDialog.create(shareInfo).show(((LiveEndActivity) getActivity()).getSupportFragmentManager(), "shareDialog");

    }
}
