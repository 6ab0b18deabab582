/*
 * Drives the screen where a trainer views one paid question and answers it with a voice recording.
 * initData asks the host activity to load the question, and onDetailSuccess then fills in the
 * asker, the content, the price labels and the bottom buttons; an answered question (state 2) also
 * gets a playback panel. A finished recording stores its path and duration, and uploadResource
 * hands the file to the activity for upload. onPublishMp3 then builds the answer payload with the
 * listen price in hundredths. Playback uses one lazily created MediaPlayer and a shared Handler
 * that advances a progress bar once a second; leaving the screen returns the question as a result
 * only if its state changed since it was shown.
 */
package com.cz.wakkaa.ui.home.view;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.live.bean.AnswerTypeName;
import com.cz.wakkaa.api.live.bean.LeanAskListBean;
import com.cz.wakkaa.api.live.bean.QuestionResourceBean;
import com.cz.wakkaa.api.live.bean.ResourceBean;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.api.live.bean.UserBean;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.home.AQDetailActivity;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.utils.BitmapUtil;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.DoubleUtils;
import com.cz.wakkaa.utils.FileSizeUtil;
import com.cz.wakkaa.utils.GetReJsonStr;
import com.cz.wakkaa.utils.ImageUtils;
import com.cz.wakkaa.utils.InputFilterUtils;
import com.cz.wakkaa.utils.MeCenterConvertLAskData;
import com.cz.wakkaa.utils.OSSClientUtil;

public class AQDetailDelegate extends CommonTitleBarDelegate {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.unit_tv)
    TextView unitTv;
    @BindView(R.id.left_tv)
    TextView leftTv;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.tv_get_money)
    TextView tvGetMoney;
    @BindView(R.id.refuse_answer_btn)
    TextView refuseAnswerBtn;
    @BindView(R.id.tv_cost_money)
    TextView tvCostMoney;
    @BindView(R.id.answer_ll)
    RelativeLayout answerLl;
    @BindView(R.id.iv_redpacket)
    ImageView ivRedpacket;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.answer_rl)
    RelativeLayout answerRl;
    @BindView(R.id.time_account_tv)
    TextView timeAccountTv;
    @BindView(R.id.teacher_civ)
    ImageView teacherCiv;
    @BindView(R.id.play_gif_iv)
    ImageView playGifIv;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.tv_answer_type)
    TextView tvAnswerType;
    @BindView(R.id.self_define_tv)
    TextView selfDefineTv;
    @BindView(R.id.text_tag)
    TextView textTag;

    private RecordVoiceView recordVoiceView;
    /**
     * Audio of the existing answer, set only when the loaded question is in state 2; it stays null
     * otherwise, which startPlayVoice and setMinitStr both check.
     */
    private ResourceBean resourceBean;
    private String questionId;

    /**
     * Null until onDetailSuccess runs; uploadResource, onPublishMp3 and setAskBean read it without
     * a null check, so they need the detail to have loaded first.
     */
    private LeanAskListBean askBean;
    /**
     * Length of the latest recording as reported by the recorder, passed into the answer payload
     * by onPublishMp3.
     */
    private int resourceDuration = 0;

    /**
     * Static, so one Handler is shared by every instance; clearData and the runnable remove only
     * this instance's runnable from it.
     */
    public static Handler handler = new Handler();
    private String fileNamePath;
    private MediaPlayer mediaPlayer;
    /**
     * True while the user wants playback; the progress runnable stops ticking on its next run once
     * this is false.
     */
    private boolean shouldPlay;
    /**
     * True while the progress runnable is scheduled, so pressing play again does not start a
     * second ticking loop.
     */
    private boolean hasStart = false;


    /**
     * State of the question as last shown; onFinish compares askBean.state, which setAskBean can
     * change, against it to decide whether to return a result.
     */
    private int curState = 0;


    @Override
    public void initWidget() {
        super.initWidget();

        setTitle(getString(R.string.put_question_title));
        leftTv.setText(getString(R.string.set_theaf_listen_price));
        InputFilterUtils.setNumberDecimalFilter(inputEt);
        initRecordView();
        initPlayView();
        // Back goes through onBackFlow so that a recording in progress asks for confirmation
        // before the screen closes.
        setBackListenter(v -> {
            onBackFlow();
        });
    }

    private void initRecordView() {
        recordVoiceView = new RecordVoiceView(getActivity(), getActivity().getWindow());
        // Each finished recording replaces the stored path and duration and starts the upload at
        // once.
        recordVoiceView.setRecordOnclickListener((filePath, duration) -> {
            fileNamePath = filePath;
            resourceDuration = duration;
            uploadResource();
        });
    }

    private void initPlayView() {
        playGifIv.setOnClickListener(v -> {
            startPlayVoice();
        });
        selfDefineTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void initData(String id) {
        // Kept because the refuse and publish calls reuse the same id.
        questionId = id;
        ((AQDetailActivity) getActivity()).onQuestionDetail(questionId);
    }

    private void uploadResource() {
        String amount = inputEt.getText().toString().trim();
        // Without a price a public question uploads nothing (a private one hides the price), and the
        // next recording overwrites the stored path.
        if (askBean.privacy != 2 && TextUtils.isEmpty(amount)) {
            showToast(getString(R.string.please_set_theaf_listen_price));
            return;
        }

        String filePathName = BitmapUtil.putFilePath("file://" + fileNamePath);
        int fileSize = (int) FileSizeUtil.getFileOrFilesSize(fileNamePath, 1);
        ((AQDetailActivity) getActivity()).onUploadAnswer("question-answer", filePathName, fileSize, fileNamePath);
    }


    public void onBackFlow() {
        // Only the positive choice in the dialog finishes the screen; a negative choice does
        // nothing here.
        if (recordVoiceView.getBackStatus()) {
            new IosCommonDialog(getActivity(), "当前正在录制中是否退出？", (dialog, which) -> {
                if (which) {
                    onFinish();
                    dialog.dismiss();
                }
            }).setTitle("提示").setPositiveButton("确定").setNegativeButton("取消").show();
        } else {
            onFinish();
        }
    }

    private void onFinish() {
        // The recorder is shut down before the activity finishes.
        recordVoiceView.onExit();
        // For example, a question shown in state 1 and then moved to 2 by setAskBean returns
        // RESULT_OK with the bean; if the state is unchanged, no result is set.
        if (askBean != null && askBean.state != curState) {
            Intent intent = new Intent();
            intent.putExtra(LeanAskListBean.class.getSimpleName(), askBean);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    public void onDetailSuccess(LeanAskListBean questionBean) {
        askBean = questionBean;
        // The screen is filled before the state check, and only an answered question copies its
        // resource and builds the playback panel.
        setDetailData(askBean);
        if (questionBean.state == 2) {
            resourceBean = questionBean.resource;
            setAnswerDetail();
        }
    }

    /**
     * 设置问题详情的数据
     */
    private void setDetailData(LeanAskListBean questionBean) {
        // Recorded on every load, so a reload resets the baseline that onFinish compares against.
        curState = questionBean.state;
        setBtnState(questionBean.state);

        UserBean askUser = questionBean.user;
        tvName.setText(askUser.nick);
        tvPrivacy.setText(questionBean.privacy == 1 ? 
                "公开" : "私密");
        tvPrivacy.setBackgroundResource(questionBean.privacy == 1 ? 
                R.drawable.shape_privacy_h : R.drawable.shape_privacy_n);
        tvAnswerType.setText(AnswerTypeName.getAnswerName(questionBean.state));

        // Hidden by default and shown only in the labelled-contents branch below.
        selfDefineTv.setVisibility(View.GONE);
        // A private question hides the price input; uploadResource then skips the price check and
        // onPublishMp3 sends a price of 0.
        if (questionBean.privacy == 2) { // 私密 
            leftTv.setVisibility(View.GONE);
            inputEt.setVisibility(View.GONE);
            unitTv.setVisibility(View.GONE);
        }

        String measage;
        // Content comes in three forms, checked in order: a payload with phone, birthday and tag;
        // a list of labelled values; otherwise plain text.
        if (questionBean.payload != null) {

            String phoneNumTag = "  <font color= '#FB5B00'>" + getString(R.string.my_phone_num) + "</font>";
            String phoneNum = phoneNumTag + questionBean.payload.mobile;

            String brithdayData = questionBean.payload.birthday;
            // The birthday is reformatted, so "19900102" is shown as "1990-01-02".
            String timeStr = DateUtil.getConvertDateString(brithdayData, "yyyyMMdd", "yyyy-MM-dd");
            String birthdayTag = "  <font color= '#FB5B00'>" + getString(R.string.my_birthday) + "</font>";
            String birthdayStr = birthdayTag + timeStr;

            String waneHelpTag = "   <font color= '#FB5B00'>" + getString(R.string.need_read) + "</font>";
            String waneHelpStr = waneHelpTag + "#" +  questionBean.payload.tag;

            measage = "\n" + phoneNum + "\n\n" + birthdayStr + "\n\n" + waneHelpStr + "\n";
            tvContent.setText(Html.fromHtml(measage));

        } else if (questionBean.contents != null) {
            StringBuilder showVal = new StringBuilder();
            showVal.append("\n");
            for (int i = 0; i < questionBean.contents.size(); i++) {
                LeanAskListBean.LabelBean item = questionBean.contents.get(i);
                StringBuilder vals = new StringBuilder();
                for (int j = 0;j < item.values.size(); j ++) {
                    // Each value is inserted at the front, which reverses the order: values a, b,
                    // c build "c#b#a#".
                    vals.insert(0,item.values.get(j) + "#");
                }
                // The trailing "#" is cut only when something was added, so "c#b#a#" becomes
                // "c#b#a" and an empty list stays empty.
                if (!TextUtils.isEmpty(vals.toString())) {
                    vals = new StringBuilder(vals.substring(0, vals.length() - 1));
                }
                // Every row except the last is followed by an empty h3 element, which separates
                // the rows in the rendered HTML.
                showVal.append("<font color='#FB5B00'>" +
                                item.label + ":</font>  " +  vals +
                        (i == questionBean.contents.size() - 1 ?
                                "" : "<h3></h3>"));
            }
            // Labelled contents are shown in the scrollable selfDefineTv instead of tvContent.
            tvContent.setVisibility(View.GONE);
            selfDefineTv.setVisibility(View.VISIBLE);
            selfDefineTv.setText(Html.fromHtml(showVal.toString()));

        } else {
            tvContent.setText(questionBean.content);
        }

        ImageUtils.displayCircleHead(getActivity(), askUser.avatar,
                ivAvatar, R.drawable.avatar_default, R.drawable.avatar_default);

        // State 1 (pending) shows the reward on offer, state 2 shows the amount earned, and any
        // other state hides all money views and greys the label.
        if (questionBean.state == 1) {
            tvAnswerType.setTextColor(getResources().getColor(R.color.c_fc6c00));
            tvGetMoney.setVisibility(View.GONE);
            ivRedpacket.setVisibility(View.VISIBLE);
            tvCostMoney.setVisibility(View.VISIBLE);
            tvCostMoney.setText("解答后可获得" + DoubleUtils.formatDecimal(questionBean.replyRevenue) + "元");

        } else if (questionBean.state == 2) {
            tvAnswerType.setTextColor(getResources().getColor(R.color.c_3cd68c));
            // askAmount is divided by 100, so 1250 shows as 12.5 before formatting.
            tvGetMoney.setText("已获得" + DoubleUtils.formatDecimal(Double.parseDouble(questionBean.askAmount + "") / 100) + "元收益");
            tvGetMoney.setVisibility(View.VISIBLE);
            ivRedpacket.setVisibility(View.GONE);
            tvCostMoney.setVisibility(View.GONE);
        } else {
            tvAnswerType.setTextColor(getResources().getColor(R.color.c_999999));
            tvGetMoney.setVisibility(View.GONE);
            ivRedpacket.setVisibility(View.GONE);
            tvCostMoney.setVisibility(View.GONE);
        }

        String dateStr = DateUtil.getBeforeDayGreen(questionBean.createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss");
        tvDate.setText(dateStr);

        refuseAnswerBtn.setOnClickListener(v -> {
            // The check reads this bean's live state, and that bean is askBean itself, so a state
            // raised later by setAskBean also blocks a refusal.
            if (questionBean.state >= 2) { // 已回复
                return;
            }
            ((AQDetailActivity) getActivity()).onRefuseAnswer(questionId);
        });

        if (questionBean.privacy == 1) { // 公开
            textTag.setText(R.string.answer_rules);
        } else {
            textTag.setText(R.string.answer_rules_privacy);
        }
    }

    /**
     * 设置底部的状态
     */
    public void setBtnState(int state) {
        // The playback area shows only for state 2. INVISIBLE, unlike GONE, keeps the answer
        // area's space in the layout once the question is answered or closed.
        answerLl.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        refuseAnswerBtn.setSelected(state == 1);
        refuseAnswerBtn.setText(AnswerTypeName.getAnswerType(state));
        answerRl.setVisibility(state >= 2 ? View.INVISIBLE : View.VISIBLE);
    }

    public void setAskBean(int type) {
        // Changes only the state; onFinish uses it to decide whether to report a result.
        askBean.state = type;
    }

    /**
     * 设置问题回答的数据
     */
    private void setAnswerDetail() {
        Trainer trainerProfile = AccountManager.getInstance().getTrainer();
        // Without a trainer profile, an empty URL is passed for the avatar.
        ImageUtils.displayCircleHead(getActivity(), trainerProfile == null ? "" : trainerProfile.avatar,
                teacherCiv, R.drawable.avatar_default, R.drawable.avatar_default);

        // The bar counts ticks up to the resource duration, and each run of the progress runnable
        // adds 1.
        progressbar.setMax(resourceBean.getDuration());
        progressbar.setProgress(0);
        setMinitStr();
        playGif(0);
    }

    /**
     * 设置剩余播放时长
     */
    private void setMinitStr() {
        String minit;
        if (resourceBean != null) {
            // The remaining time is clamped at zero; for example, duration 30 with progress 12
            // gives 18.
            int remain = resourceBean.getDuration() - progressbar.getProgress();
            minit = DateUtil.convertMilToMinit(remain <= 0 ? 0 : remain);
        } else {
            minit = "0";
        }
        timeAccountTv.setText(minit);
    }

    /**
     * 按进度轮换播放图标
     */
    private void playGif(int j) {
        // The icon cycles with the progress: 0 shows big, 1 low and 2 middle, so progress 4 (4 % 3
        // = 1) shows low.
        int img = j % 3;
        if (img == 0) {
            playGifIv.setImageResource(R.mipmap.big_voice_play_pic);
        } else if (img == 1) {
            playGifIv.setImageResource(R.mipmap.low_voice_play_pic);
        } else {
            playGifIv.setImageResource(R.mipmap.midle_voice_play_pic);
        }
    }

    /**
     * 上传语音并提交回答
     */
    public void onPublishMp3(AliResource aliResource, String path) {
        // Continues only when the upload helper returns a non-empty result; otherwise nothing
        // further happens.
        if (!TextUtils.isEmpty(OSSClientUtil.postAvatar(aliResource, path, getActivity()))) {
            QuestionResourceBean resourceBean = new QuestionResourceBean();
            resourceBean.id = this.questionId;
            double money;
            try {
                // A private question always sends 0. A public one with an empty or unparseable
                // price hides the progress, shows a toast and sends nothing.
                money = askBean.privacy == 2 ? 0 : Double.parseDouble(inputEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                hideProgress();
                showToast(getString(R.string.please_set_theaf_listen_price));
                return;
            }
            // The price is sent in hundredths and rounded, so 12.5 becomes "1250".
            resourceBean.readAmount = (int) Math.round(money * 100) + "";
            // The resource is built from the recorded duration, the raw path and the upload
            // target, and then the whole bean is serialized to JSON for the activity.
            resourceBean.resource = GetReJsonStr.getResourData(resourceDuration, fileNamePath, aliResource);
            String dataStr = GetReJsonStr.getJsonObjectStr(resourceBean);
            ((AQDetailActivity) getActivity()).onQuestionAnswer(dataStr);
        }
    }

    /**
     * 播放
     */
    private void startPlayVoice() {
        // The player is created on the first press; with no answer resource the URL is empty.
        if (mediaPlayer == null) {
            String mp3Url = resourceBean != null ? resourceBean.getUrl() : "";

            mediaPlayer = MeCenterConvertLAskData.initMediaPlayUrl(null,
                    mp3Url, getActivity());
        }

        // Each press toggles between pause and play, and shouldPlay mirrors the choice for the
        // progress runnable.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                shouldPlay = false;
                mediaPlayer.pause();
            } else {
                shouldPlay = true;
                mediaPlayer.start();
                // The progress loop is posted only when none is running, and its first tick comes
                // after 400 ms.
                if (!hasStart) { // 第一次点击播放进度
                    hasStart = true;
                    handler.postDelayed(runnable, 400);
                }
            }
        }
    }

    public void clearData() {
        shouldPlay = false;
        if (mediaPlayer != null) {
            // The released player is nulled so that the next press builds a fresh one; hasStart is
            // cleared so that playing again reschedules the progress loop.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        hasStart = false;
        handler.removeCallbacks(runnable);
    }


    public void pausePlay() {
        // Pauses only when playback was user-started; the runnable then sees shouldPlay false,
        // stops and clears hasStart, so a resume reposts it.
        if (mediaPlayer != null && shouldPlay) {
            shouldPlay = false;
            mediaPlayer.pause();
        }
    }


    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int progress = progressbar.getProgress();
            // At the end the bar, icon and remaining time reset to zero and both flags clear, so
            // the next press starts a new loop.
            if (progress == progressbar.getMax()) {
                progressbar.setProgress(0);
                playGif(0);
                setMinitStr();
                hasStart = false;
                shouldPlay = false;
                handler.removeCallbacks(this);
                return;
            }

            // Ticks continue only while playback is wanted and the player is actually playing;
            // otherwise the loop stops and hasStart is cleared.
            if (shouldPlay) {
                if (mediaPlayer.isPlaying()) {
                    // Pre-increment, so the icon and the remaining time use the new progress
                    // value.
                    progressbar.setProgress(++progress);
                    playGif(progress);
                    setMinitStr();
                    handler.postDelayed(this, 1000);
                } else {
                    hasStart = false;
                    handler.removeCallbacks(this);
                }
            } else {
                hasStart = false;
                handler.removeCallbacks(this);
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_aq_detail;
    }
}
