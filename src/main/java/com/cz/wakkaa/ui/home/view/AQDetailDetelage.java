/*
 * Shows one question's detail for answering with a voice recording, and plays back an answer that
 * already exists. initData asks the hosting activity for the detail; onDetailSuccess fills the
 * views and, for state 2 only, prepares the player. A finished recording goes through
 * uploadResource to the activity, and onPublishMp3 uploads the file and sends the answer JSON with
 * the listen price. Playback is driven by the shared handler posting runnable once a second, with
 * shouldPlay and hasStart shared between startPlayVoice, the runnable, pausePlay and clearData. On
 * exit, onFinish hands back the question bean only if its state changed since it was loaded.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.bumptech.glide.Glide;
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
import com.cz.wakkaa.ui.widget.CircleImageView;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.utils.BitmapUtil;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.DoubleUtils;
import com.cz.wakkaa.utils.FileSizeUtil;
import com.cz.wakkaa.utils.GetReJsonStr;
import com.cz.wakkaa.utils.MeCenterConvertLAskData;
import com.cz.wakkaa.utils.OSSClientUtil;

public class AQDetailDetelage extends CommonTitleBarDelegate {
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.left_tv)
    TextView theafTv;
    @BindView(R.id.unit_tv)
    TextView unitText;
    @BindView(R.id.answer_rl)
    RelativeLayout answerRl;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.avater_civ)
    CircleImageView avaterIv;
    @BindView(R.id.cost_money_tv)
    TextView costMoneyTv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.refuse_answer_btn)
    Button refuseBtn;
    @BindView(R.id.self_define_tv)
    TextView selfDefineTv;
    @BindView(R.id.answer_ll)
    RelativeLayout answerLl;
    @BindView(R.id.play_gif_iv)
    ImageView playGifIv;
    @BindView(R.id.teacher_civ)
    CircleImageView teacherCiv;
    @BindView(R.id.time_account_tv)
    TextView timeCountTv;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * Static, so every instance shares this one handler; clearData removes only this instance's
     * runnable from it.
     */
    public static Handler handler = new Handler();
    private RecordVoiceView recordVoiceView;
    private String fileNamePath;
    private ResourceBean resourceBean;
    private MediaPlayer mediaPlayer;
    /**
     * True while a tick chain of runnable is pending, so resuming play does not post a second
     * chain.
     */
    private boolean hasStart=false;
    private String questionId;
    /**
     * State as first shown; onFinish compares askBean.state against it to decide whether to return
     * a result.
     */
    private int curState=0;
    private LeanAskListBean askBean;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_aq_detail;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(getString(R.string.put_question_title));
        theafTv.setText(getString(R.string.set_theaf_listen_price));
        initRecordView();
        initPlayView();
        setBackListenter(v -> onBackFlow());
    }

    private void initRecordView() {
        recordVoiceView = new RecordVoiceView(getActivity(), getActivity().getWindow());
        // Runs when a recording ends: the path and duration are kept for onPublishMp3, and the
        // upload starts at once.
        recordVoiceView.setRecordOnclickListener((pathName, duration) -> {
            this.fileNamePath = pathName;
            this.resourceDuration = duration;
            uploadResource();
        });
    }

    private void initPlayView() {
        playGifIv.setOnClickListener(v -> startPlayVoice());
        selfDefineTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * The id is kept because the refuse button and the answer upload both send it later.
     */
    public void initData(String questionId) {
        this.questionId = questionId;
        ((AQDetailActivity) getActivity()).onQuestionDetail(questionId);
    }

    private void uploadResource() {
        // When the price field is shown, a listen price is required. With an empty price the
        // recorded file is not uploaded.
        if(inputEt.getVisibility()==View.VISIBLE && TextUtils.isEmpty(inputEt.getText().toString().trim())) {
            showToast(getString(R.string.please_set_theaf_listen_price));
            return;
        }
        String filePath = "file://" + fileNamePath;
        String fileName = BitmapUtil.putFilePath(filePath);
        // The size is cast to int before being passed on with the upload request.
        int size = (int) FileSizeUtil.getFileOrFilesSize(fileNamePath, 1);
        ((AQDetailActivity) getActivity()).onUploadAnswer("question-answer", fileName, size, fileNamePath);
    }

    public void onBackFlow() {
        // While recording, exit needs a confirmation; only a confirm finishes the screen, and a
        // cancel does nothing here.
        if (recordVoiceView.getBackStatus()) {
            new IosCommonDialog(getActivity(),
                    "当前正在录制中是否退出？", (dialog, confirm) ->{
                if (confirm) {
                    onFinish();
                    dialog.dismiss();
                }
            }).setTitle("提示")
                    .setPositiveButton("确定")
                    .setNegativeButton("取消")
                    .show();
        } else {
            onFinish();
        }
    }

    private void onFinish() {
        recordVoiceView.onExit();
        // Example: loaded with state 1, then setAskBean(4) after a refusal; 4 != 1, so the changed
        // bean goes back under the key of the bean's simple class name.
        if(askBean!=null && askBean.state!=curState){
            Intent intent = new Intent();
            intent.putExtra(LeanAskListBean.class.getSimpleName(), askBean);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    public void onDetailSuccess(LeanAskListBean resp) {
        askBean=resp;
        setDetailData(resp);
        // State 2 is the only state whose answer area is shown by setBtnState, so only then is the
        // resource read and the player set up.
        if(resp.state==2){
            this.resourceBean=resp.resource;
            setAnswerDetail();
        }
    }

    /**
     * Picks one of three layouts: payload fields (phone, birthday, tag), a list of labelled
     * values, or the plain content text.
     */
    private void setDetailData(LeanAskListBean itemData) {
        curState=itemData.state;
        setBtnState(itemData.state);
        final UserBean userBean = itemData.user;
        nameTv.setText(userBean.getNick());
        selfDefineTv.setVisibility(View.GONE);
        // Hiding the price views also makes onPublishMp3 send a read amount of 0.
        if(itemData.privacy==2){
            theafTv.setVisibility(View.GONE);
            inputEt.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
        }
        if(itemData.payload!=null){
            String phone= "  <font color= '#4490C7'>"+getString(R.string.my_phone_num)+"</font>"+itemData.payload.mobile;
            String birthDay=DateUtil.getConvertDateString(itemData.payload.birthday,"yyyyMMdd","yyyy-MM-dd");
            birthDay= "  <font color= '#4490C7'>"+getString(R.string.my_birthday)+"</font>"+birthDay;
            String needRead="   <font color= '#4490C7'>"+getString(R.string.need_read)+"</font>#"+itemData.payload.tag;
            String content="\n"+phone+"\n\n"+birthDay+"\n\n"+needRead+"\n";
            contentTv.setText(Html.fromHtml(content)); 
            contentTv.setBackgroundResource(R.color.c_f4f4f4);
        }else if(itemData.contents!=null){
            String content="\n";
            for (int i=0;i<itemData.contents.size();i++){
                LeanAskListBean.LabelBean labelBean=itemData.contents.get(i);
                String valueStr="";
                // Each value is put in front with a trailing '#': values a, b give "a#" then
                // "b#a#", and the last '#' is cut below, giving "b#a".
                for(int j=0;j<labelBean.values.size();j++){
                    valueStr=String.format("%s#%s",labelBean.values.get(j),valueStr);
                }
                if(!TextUtils.isEmpty(valueStr)){
                    valueStr=valueStr.substring(0,valueStr.length()-1);
                }
                // Every label is appended as coloured HTML, and the empty h3 acts as a block break
                // between entries.
                content=String.format("%s<font color='#4490C7'>%s:</font>  %s<h3></h3>",content,labelBean.label,valueStr);
            }
            selfDefineTv.setVisibility(View.VISIBLE);
            contentTv.setVisibility(View.GONE);
            // From state 2 on, the height limit is lifted so the whole text shows.
            if(itemData.state>=2){
                selfDefineTv.setMaxHeight(100000);
            }
            selfDefineTv.setText(Html.fromHtml(content));
            selfDefineTv.setBackgroundResource(R.color.c_f4f4f4);
        } else {
            contentTv.setText(itemData.content);
            contentTv.setTextColor(getResources().getColor(R.color.light_black));
            contentTv.setBackgroundResource(R.color.white);
        }
        if (TextUtils.isEmpty(userBean.getAvatar())) {
            avaterIv.setBackgroundResource(R.drawable.avatar_default);
        } else {
            Glide.with((FragmentActivity) getActivity()).load(userBean.getAvatar()).into(avaterIv);
        }
        // askAmount is divided by 100 before formatting: an amount of 150 gives 1.5.
        String coastMoney = String.format(getString(R.string.spend_money_unit), DoubleUtils.formatDecimal((Double.parseDouble("" + itemData.askAmount)) / 100.00));
        costMoneyTv.setText(coastMoney);
        String hourStr = DateUtil.getBeforeDayGreen(itemData.createdAt , "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss");
        dateTv.setText(hourStr);
        refuseBtn.setOnClickListener(v -> {
            // itemData is the same object as askBean, so a later setAskBean also changes what this
            // check sees.
            if(itemData.state>=2){
                return;
            }
            ((AQDetailActivity) getActivity()).onRefuseAnswer(questionId);
        });
    }

    /**
     * State 2 shows the answer player; states 2 and 4 get the solid button with white text; from
     * state 2 on the answer input is INVISIBLE, so it keeps its space.
     */
    public void setBtnState(int state){
        answerLl.setVisibility(state == 2?View.VISIBLE:View.GONE);
        refuseBtn.setBackgroundResource(state == 4 || state == 2?R.drawable.shape_gray_bg:R.drawable.shape_ov_gray);
        refuseBtn.setTextColor(state == 4 || state == 2?getResources().getColor(R.color.white):getResources().getColor(R.color.c_a0a0a0));
        refuseBtn.setText(AnswerTypeName.getAnswerType(state));
        answerRl.setVisibility(state>=2?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * Must follow onDetailSuccess, because askBean is null until then.
     */
    public void setAskBean(int state) {
        this.askBean.state=state;
    }

    private void setAnswerDetail() {
        Trainer trainer = AccountManager.getInstance().getTrainer();
        Glide.with((FragmentActivity) getActivity()).load(trainer == null ? "" : trainer.avatar).into(teacherCiv);
        // The bar's max is the resource duration; runnable adds 1 per second of play.
        progressbar.setMax(resourceBean.getDuration());
        progressbar.setProgress(0);
        setMinitStr();
        playGif(0);
    }

    private void setMinitStr() {
        String minitStr="0";
        if(resourceBean!=null){
            // Remaining time is duration minus progress, clamped at 0.
            int restTime= resourceBean.getDuration() -progressbar.getProgress();
            if(restTime<=0){
                restTime=0;
            }
            minitStr=DateUtil.convertMilToMinit(restTime);
        }
        timeCountTv.setText(minitStr);
    }
    
    private void playGif(int progressNumst) {
        // Cycles through three images by progress modulo 3: 0 big, 1 low, 2 middle.
        if (progressNumst % 3 == 0) {
            playGifIv.setImageResource(R.mipmap.big_voice_play_pic);
        } else if (progressNumst % 3 == 1) {
            playGifIv.setImageResource(R.mipmap.low_voice_play_pic);
        } else {
            playGifIv.setImageResource(R.mipmap.midle_voice_play_pic);
        }
    }

    public void onPublishMp3(AliResource resp, String filePathStr) {
        String result = OSSClientUtil.postAvatar(resp, filePathStr, getActivity());
        // Any non-empty result counts as uploaded; with an empty one no answer is sent.
        if (!TextUtils.isEmpty(result)) {
            QuestionResourceBean resourceBean = new QuestionResourceBean();
            resourceBean.id=questionId;
            // The price is converted to cents and rounded: "1.5" gives 150. A hidden price (private
            // question) is sent as 0. The text must parse as a number.
            int coin=inputEt.getVisibility()==View.VISIBLE?(int)Math.round(Double.parseDouble(inputEt.getText().toString().trim())*100):0;
            resourceBean.readAmount= String.valueOf(coin);
            // Uses the path and duration stored by the recording callback.
            resourceBean.resource=GetReJsonStr.getResourData(resourceDuration, fileNamePath, resp);
            String model= GetReJsonStr.getJsonObjectStr(resourceBean);
            ((AQDetailActivity) getActivity()).onQuestionAnswer(model);
            
        }
    }

    private void startPlayVoice() {
        if (mediaPlayer == null) {
            // Created once and reused; with no resource an empty URL is passed.
            mediaPlayer = MeCenterConvertLAskData.initMediaPlayUrl(null, resourceBean != null ? resourceBean.getUrl() : "", getActivity());
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                shouldPlay = false;
                mediaPlayer.pause();
            } else {
                shouldPlay=true;
                mediaPlayer.start();
                // If resumed before the pending tick runs, hasStart is still true and that tick
                // carries on.
                if (!hasStart) {
                    hasStart = true;
                    // First tick after 400 ms, then runnable reposts every 1000 ms.
                    handler.postDelayed(runnable, 400L);
                }
            }
        }
    }

    private int resourceDuration=0;
    
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // At the end the bar and timer are reset and the chain stops; the player itself is not
            // touched here.
            if (progressbar.getProgress() == progressbar.getMax()) {
                progressbar.setProgress(0);
                playGif(progressbar.getProgress());
                setMinitStr();
                hasStart = false;
                shouldPlay=false;
                handler.removeCallbacks(this);
                return;
            }
            // A pause or a stopped player ends the chain and clears hasStart, so the next start
            // posts a fresh one.
            if(shouldPlay){
                if (mediaPlayer.isPlaying()) {
                    progressbar.setProgress(progressbar.getProgress() + 1);
                    playGif(progressbar.getProgress());
                    setMinitStr();
                    handler.postDelayed(this, 1000);
                } else {
                    hasStart = false;
                    handler.removeCallbacks(this);
                }
            }else {
                hasStart = false;
                handler.removeCallbacks(this);
            }
        }
    };
    
    private boolean shouldPlay=false;
    /**
     * 销毁操作 回收
     */
    public void clearData(){
        shouldPlay=false;
        if(this.mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        hasStart = false;
        handler.removeCallbacks(runnable);
    }

    /**
     * 暂停
     */
    public void pausePlay() {
        // Only pauses while playing; the next tick of runnable then sees shouldPlay false and
        // stops.
        if (mediaPlayer != null && shouldPlay) {
            shouldPlay=false;
            mediaPlayer.pause();
        }
    }
}
