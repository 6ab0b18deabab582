/*
 * Drives the live-course detail screen. When the hosting activity passes in a visit response,
 * setLiveVisit fills in the cover, trainer, price and start time, and setTitleState sets the state
 * badge and the join label. A shared Handler reruns countdownTask once per second while the start
 * time is still ahead. getLiveTime both writes the countdown text and reports whether to keep
 * ticking. The join button goes through enterRoom, which may tell the user to wait for a licence
 * set by setLicence, then asks for storage, camera and audio permissions before LiveCourseActivity
 * opens the matching live screen.
 */
package com.cz.wakkaa.ui.live.view;

import android.Manifest;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LiveLicenseResp;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.ui.live.LiveCourseActivity;
import com.cz.wakkaa.ui.live.LiveEndActivity;
import com.cz.wakkaa.ui.live.LiveRankActivity;
import com.cz.wakkaa.ui.live.adapter.LiveInviteRankAdapter;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.ImageUtils;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.ugc.TXUGCBase;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import library.common.util.APKUtils;

/**
 * 描述: 课程详情  View
 */


public class LiveCourseDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_more)
    TextView tvMore;
    /**
     * Invite-rank list; setLiveShareRank fills it with at most four entries.
     */
    @BindView(R.id.rv_invite_rank)
    RecyclerView rv;
    @BindView(R.id.tv_price_line)
    TextView tvPriceLine;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_count_time)
    TextView tvCountTime;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_learn_num)
    TextView tvLearnNum;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_live_intro)
    TextView tvLiveIntro;
    @BindView(R.id.tv_live_title)
    TextView tvLiveTitle;
    @BindView(R.id.img_iv)
    ImageView imgIv;
    @BindView(R.id.tv_join)
    TextView tvJoin;
    /**
     * Time and state labels, both written by setTitleState.
     */
    @BindView(R.id.tv_live_time)
    TextView timeText;
    @BindView(R.id.tv_live_state)
    TextView stateText;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    /**
     * Placeholder shown by setLiveShareRank when the rank list is null or empty.
     */
    @BindView(R.id.v_invite_no_data)
    View inviteNoDataText;
    /**
     * Handler on the looper of the thread that builds this delegate; it carries the countdown
     * ticks posted by setLiveVisit and countdownTask.
     */
    private Handler mHandler = new Handler();
    /**
     * Null until setLiveVisit runs, which is why the click paths check it; setTitleState writes
     * liveState back into it.
     */
    private LiveDetail live;
    private LiveInviteRankAdapter adapter;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_live_course;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Title style overrides, applied after the base delegate has set up the title bar.
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(getResources().getColor(R.color.c_333333));
        setTitle(R.string.live_detail_title);

        // One listener serves three ids: join enters the room, the rank link needs a loaded live
        // for its id, and invite hands off to the activity's share flow.
        setOnClickListener(v -> {
            if (v.getId() == R.id.tv_join) {
                enterRoom();
            } else if (v.getId() == R.id.tv_more) {
                if (live != null) {
                    LiveRankActivity.start(getActivity(), String.valueOf(live.id));
                }
            } else if (v.getId() == R.id.tv_invite_user) {
                ((LiveCourseActivity) getActivity()).liveShare();
            }
        }, R.id.tv_join, R.id.tv_more, R.id.tv_invite_user);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveInviteRankAdapter();
        // Divider drawn in white between rank rows.
        RecyclerViewDivider.with(getActivity())
                .color(ContextCompat.getColor(getActivity(), R.color.c_ffffff))
                .build().addTo(rv);
        rv.setAdapter(adapter);
    }

    /**
     * Type 5 skips the ended and licence checks and goes straight to permissions. liveState 6
     * opens the end screen instead of a room. Otherwise, when rtcEnabled is 0 and
     * Constants.licenceId is still -1 (setLicence not yet applied), the user is only told to wait.
     */
    private void enterRoom() {//进入直播间
        if (live != null) {
            if (live.type == 5) {

                requestPermissionAgain();

            } else if (live.liveState == 6) {

                LiveEndActivity.start(getActivity(), String.valueOf(live.id));

            } else {
                if (live.rtcEnabled == 0 && Constants.licenceId == -1) {
                    ToastUtils.showShort("获取数据中，请稍等");

                } else {
                    requestPermissionAgain();
                }
            }
        }
    }

    private void requestPermissionAgain() {
        // Requests all three permissions in one call, so the callback gets a single flag that is
        // true only when every permission is granted. The landscape argument passed on is true
        // when live.landscape is 0.
        new RxPermissions((FragmentActivity) getActivity()).request(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO}).subscribe(granted -> {
            if (granted) {
                if (live.type == 5) {
                    ((LiveCourseActivity) getActivity()).startALiveActivity(String.valueOf(live.id));
                } else {
                    ((LiveCourseActivity) getActivity()).startLiveActivity(String.valueOf(live.id), live.landscape == 0);
                }
            } else {
                ToastUtils.showShort(getString(R.string.please_granted_permission));
            }
        });
    }

    public void setShareInfo(ShareInfo shareInfo) {
        //分享
        ShareDialog.create(shareInfo).show(((LiveCourseActivity) getActivity()).getSupportFragmentManager(), "shareDialog");
    }

    /**
     * Applies the same url and key to both the TXLiveBase and TXUGCBase singletons through the
     * application context. It then stores the licence id, which enterRoom compares against -1.
     */
    public void setLicence(LiveLicenseResp resp) {
        String url = resp.url;
        String key = resp.key;
        TXLiveBase.getInstance().setLicence(getActivity().getApplicationContext(), url, key);
        TXUGCBase.getInstance().setLicence(getActivity().getApplicationContext(), url, key);
        Constants.licenceId = resp.id;
    }

    public void setLiveVisit(LiveVisitResp resp) {
        live = resp.live;
        ImageUtils.display(getActivity(), live.img, imgIv, R.drawable.default_live_video_bg, R.drawable.default_live_video_bg);
        setTitleState(live.liveState);

        tvLiveTitle.setText(live.title);
        Trainer trainer = live.trainer;
        ImageUtils.displayRoundedCorners(getActivity(), trainer.avatar, APKUtils.dip2px(getActivity(), 6),
                ivAvatar, R.drawable.default_rectangle_avatar, R.drawable.default_rectangle_avatar);
        tvName.setText(trainer.name);
        tvLearnNum.setText(getString(R.string.live_learn_people, live.buyNum));
        tvTime.setText(DateUtil.formateGrenLocalData(live.startAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm"));
        tvLiveIntro.setText(live.intro);
        // A non-empty password replaces the price with the locked label and shows the code icon
        // instead of the currency unit.
        if (!TextUtils.isEmpty(live.password)) {
            tvUnit.setVisibility(View.GONE);
            ivCode.setVisibility(View.VISIBLE);
            tvPrice.setText(getResources().getString(R.string.live_course_lock));
        } else {
            tvUnit.setVisibility(View.VISIBLE);
            ivCode.setVisibility(View.GONE);
            // Paid price uses "#.##", so 9.9 shows "9.9" and 10.0 shows "10". The struck-through
            // original price appears only when oriPrice is non-null and non-zero.
            if (live.price > 0) {
                tvPrice.setText(new DecimalFormat("#.##").format(live.price));
                //显示 原价
                if (live.oriPrice != null && live.oriPrice != 0) {
                    tvPriceLine.setText(getString(R.string.live_money_unit, new DecimalFormat("#.##").format(live.oriPrice)));
                    tvPriceLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
                    tvPriceLine.setVisibility(View.VISIBLE);
                }
            } else {
                // A price of 0 or below shows the free label with no unit.
                tvUnit.setVisibility(View.GONE);
                tvPrice.setText(getString(R.string.create_live_free));
            }
        }

        //倒计时
        if (getLiveTime(live.startAt)) {
            // getLiveTime has already written the first text. Posting with zero delay runs
            // countdownTask on the next loop pass, which then reschedules itself every second.
            mHandler.postDelayed(countdownTask, 0);
            tvCountTime.setVisibility(View.VISIBLE);
        } else {
            tvCountTime.setVisibility(View.GONE);
        }
        // The countdown applies only to state 1. Any other state cancels pending ticks and hides
        // the text, even when the start time is still ahead.
        if (live.liveState != 1) {
            mHandler.removeCallbacks(countdownTask);
            tvCountTime.setVisibility(View.GONE);
        }
    }

    /**
     * live must already be set, because the new state is written into it first. State 1 shows the
     * scheduled badge and a date line. States 2, 4 and 6 hide the time line. Any other value
     * changes only live.liveState.
     */
    public void setTitleState(int liveState) {
        live.liveState = liveState;
        if (liveState == 1) {
            stateText.setText("预告");
            stateText.setBackgroundResource(R.drawable.shape_live_prevue);

            // Start time in millis: timeTransform parses startAt and adds 8 hours.
            long longData = timeTransform(live.startAt);

            String tile = "";
            String thisYear = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy");
            String liveYear = TimeUtils.millis2String(longData, "yyyy");

            // In the same year the pattern MM-dd becomes MM月dd. In another year yyyy_MM-dd becomes
            // yyyy年MM月dd. The format then appends 日, the weekday in parentheses and HH:mm.
            if (thisYear.equals(liveYear)) {
                tile = TimeUtils.millis2String(longData, "MM-dd").replace("-", "月");
            } else {
                tile = TimeUtils.millis2String(longData, "yyyy_MM-dd").replace("_", "年")
                        .replace("-", "月");
            }
            String week = TimeUtils.getChineseWeek(longData);
            String hours = TimeUtils.millis2String(longData, "HH:mm");
            timeText.setText(String.format("%s日(%s) %s", tile, week, hours));
            tvJoin.setText(getResources().getString(R.string.join_live));
        } else if (liveState == 2) {
            stateText.setText("直播中");
            stateText.setBackgroundResource(R.drawable.shape_live_living);
            timeText.setVisibility(View.GONE);
            tvJoin.setText(getResources().getString(R.string.join_live));
        } else if (liveState == 4) {
            stateText.setText("已暂停");
            stateText.setBackgroundResource(R.drawable.shape_live_living);//暂停与直播中一样
            timeText.setVisibility(View.GONE);
            tvJoin.setText(getResources().getString(R.string.join_live));
        } else if (liveState == 6) {
            stateText.setText("已结束");
            stateText.setBackgroundResource(R.drawable.shape_live_playback);
            timeText.setVisibility(View.GONE);
            tvJoin.setText(getResources().getString(R.string.join_live));
        }
    }

    /**
     * Only the yyyy-MM-dd'T'HH:mm:ss prefix is matched; SimpleDateFormat.parse stops there and
     * ignores a trailing .SSS'Z'. A parse failure prints the stack trace and returns 0.
     */
    private long timeTransform(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        Date date;
        long data = 0;
        try {
            date = sdf.parse(time);
            data = formDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }

    // 时间加 8 小时后返回毫秒值
    private long formDate(Date time) {
        long millis = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            Calendar cal = Calendar.getInstance();
            cal.setTime(time);
            // Adding to HOUR_OF_DAY rolls over into the next day, so 20:00 plus 8 gives 04:00 of
            // the following day.
            cal.add(Calendar.HOUR_OF_DAY, 8);
            millis = cal.getTime().getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Each tick stops when the activity is finishing. Otherwise getLiveTime refreshes the text,
     * and a true result reposts this runnable one second later, so the chain ends on its own once
     * the start time passes.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity().isFinishing()) {
                return;
            }
            if (getLiveTime(live.startAt)) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Converts startAt through DateUtil to a local minute-precision string, then to millis, and
     * takes the whole seconds left. For example, 90061 s gives day 1, hour 1, minute 1, second 1
     * and uses the day/hour template. 3000 s gives minute 50, second 0 and uses the minute/second
     * template.
     */
    private boolean getLiveTime(String timeTick) {
        //开播时间
        String todayData = DateUtil.formateGrenLocalData(timeTick, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm");
        long today = DateUtil.getMillisecondByDateTime(todayData, "yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();//系统的当前时间
        long fT = (today - now) / 1000;
        if (fT > 0) {
            long day = fT / 86400;
            long hour = fT % 86400 / (60 * 60);
            long minite = fT % (60 * 60) / 60;
            long mils = fT % 60;
            if (day > 0) {
                String t = String.format(getResources().getString(R.string.alive_formate_day_hour), day + "", formatTime(hour, false));
                tvCountTime.setText(String.format(getResources().getString(R.string.alive_before_time_formate), t));
            } else if (hour > 0) {
                String t = String.format(getResources().getString(R.string.alive_formate_hour_minit), formatTime(hour, false), formatTime(minite, false));
                tvCountTime.setText(String.format(getResources().getString(R.string.alive_before_time_formate), t));
            } else {
                String t = String.format(getResources().getString(R.string.alive_formate_minit_mils), formatTime(minite, false), formatTime(mils, false));
                tvCountTime.setText(String.format(getResources().getString(R.string.alive_before_time_formate), t));
            }
        } else {//已过开播时间
            // Once the time is up the countdown hides. A live still in state 1 shows the delayed
            // label; any other state shows the normal join label.
            tvCountTime.setVisibility(View.GONE);
            if (live.liveState == 1) {
                tvJoin.setText(getResources().getString(R.string.alive_live_delay));
            } else {
                tvJoin.setText(getResources().getString(R.string.join_live));
            }
        }
        // True only while whole seconds remain, which is what keeps countdownTask rescheduling.
        if (fT <= 0) {
            return false;
        }
        return true;
    }

    /*返回分钟和－－秒*/
    private String formatTime(long timer, boolean isMils) {
        // Values below 10 are zero-padded, so 5 gives "05" and 12 gives "12". isMils appends a
        // colon, and every call in this file passes false.
        String t = "";
        t = timer + "";
        t = timer < 10 ? "0" + timer : t;
        return t + (isMils ? ":" : "");
    }

    /**
     * A null or empty list shows the placeholder. Otherwise only the first four ranks reach the
     * adapter, via a subList view of the caller's list.
     */
    public void setLiveShareRank(List<LiveRank> liveRanks) {
        //分享排行榜
        if (liveRanks == null || liveRanks.isEmpty()) {
            inviteNoDataText.setVisibility(View.VISIBLE);
        } else {
            if (liveRanks.size() > 4) {
                liveRanks = liveRanks.subList(0, 4);
            }
            adapter.setNewData(liveRanks);
        }
    }

}
