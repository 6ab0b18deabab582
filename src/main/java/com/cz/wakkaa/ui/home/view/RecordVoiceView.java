/*
 * Drives a voice-note panel through five states: idle, recording, recorded, playing and paused.
 * Taps on the record icon, the progress ring and the cancel and confirm areas change the state,
 * and showRecordView redraws the panel from it. An MP3Recorder writes to the path in FileName. A
 * MediaPlayer then prepares that same file for playback, and the confirm action passes the path
 * and its length in seconds to the registered listener. Two handlers run on the main thread: one
 * counts recording seconds, and the other advances the playback ring every 200 ms.
 */
package com.cz.wakkaa.ui.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.widget.RoundProgressbarWithProgress;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.FileOperation;
import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import library.common.util.LogUtils;

public class RecordVoiceView {

    private MediaPlayer mPlayer = null;
    /**
     * State codes stored in state; every click handler and showRecordView branch on them.
     */
    private static int NORMAL = 0;
    private static int RECORDING = 1;
    private static int FINISH = 2;
    private static int PLAYING = 3;
    private static int PAUSE = 4;
    /**
     * Output path from FileOperation.getPath, renewed by each initRecorder call; the recorder
     * writes it, the player reads it and convertAudio passes it on.
     */
    private String FileName  = null;
    private MP3Recorder mRecorder;
    /**
     * Whole seconds recorded so far, shown in tvRecordingTime and set back to 0.0 by
     * stopCountTime.
     */
    private Double accountTime = 0.0;
    private Context context;


    private TextView tvRecordingTime;
    private ImageView ivRecord;
    private TextView tvClickRecord;
    private RelativeLayout vCancelRecord;
    private TextView tvCancel;
    private ImageView ivCancelRecord;
    private RelativeLayout vConfirmRecord;
    private RelativeLayout vProgress;
    private RoundProgressbarWithProgress progressBar;
    private IRecordOnclickListener mListener;
    private Animation animation;

    private int state = NORMAL;
    /*
       录音定时器
    */
    private Handler timeHandler = new Handler();
    /**
     * Runs once per second while recording. startRecord posts it without delay, so the first run
     * already counts 1 second, and after three runs accountTime is 3.0. In any other state it
     * resets the count and drops every pending timeHandler callback, which ends the loop.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == RECORDING) {
                accountTime ++;
                tvRecordingTime.setText(DateUtil.convertSecondToMinute(accountTime));
                timeHandler.postDelayed(this, 1000);
            } else {
                stopCountTime();
                timeHandler.removeCallbacksAndMessages(null);
            }
        }
    };

    /**
     * Binds the views and their listeners first, then creates a recorder on a fresh path and an
     * empty player.
     */
    public RecordVoiceView(Context context, Window view) {
        this.context = context;
        initView(view);
        initRecorder();
        initPlayer();
    }


    private void initView(Window view) {
        tvRecordingTime = view.findViewById(R.id.tv_recording_time);
        ivRecord = view.findViewById(R.id.iv_record);
        tvClickRecord = view.findViewById(R.id.tv_click_record);
        vCancelRecord = view.findViewById(R.id.v_cancel_record);
        tvCancel = view.findViewById(R.id.tv_cancel);
        ivCancelRecord = view.findViewById(R.id.iv_cancel_record);
        vConfirmRecord = view.findViewById(R.id.v_confirm_record);
        vProgress = view.findViewById(R.id.v_progress);
        progressBar = view.findViewById(R.id.round_progress_bar);
        vConfirmRecord.setOnClickListener(v -> convertAudio());
        // Both branches lead to the same cancelRecord; only the prompt differs between an ongoing
        // and a finished recording.
        vCancelRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == RECORDING) {
                    showReCancelDialog(RecordVoiceView.this.context.getString(R.string.is_re_record));
                }else {
                    showReCancelDialog(RecordVoiceView.this.context.getString(R.string.is_cancle));
                }

            }
        });
        // From idle a tap starts recording, while recording it finishes it, and otherwise it
        // toggles playback. While playing, this icon is hidden, so pausing comes through
        // vProgress.
        ivRecord.setOnClickListener(v -> {
            if (state == NORMAL) {
                startRecord();
            }else if(state == RECORDING){
                saveDataView();
            } else {
                startPlayOrPause();
            }
        });
        vProgress.setOnClickListener(v ->startPlayOrPause());
    }


    private void showReCancelDialog(String content) {
        // Only a confirmed choice resets the recording and dismisses the dialog here.
        new IosCommonDialog(context, content, (dialog, confirmed) -> {
            if (confirmed) {
                cancelRecord();
                dialog.dismiss();
            }
        }).setPositiveButton("确定").setNegativeButton("取消").show();
    }

    private void initPlayer() {
        mPlayer = new MediaPlayer();
    }

    private void initFileName() {
        FileName = FileOperation.getPath();
    }

    /**
     * A recorder that is still running is stopped before it is replaced; each call picks a new
     * path and resets the second counter.
     */
    private void initRecorder() {
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
            mRecorder = null;
        }
        initFileName();
        mRecorder = new MP3Recorder(new File(FileName));
        stopCountTime();
    }


    /**
     * FINISH is set before showRecordView so the listen layout is drawn. recordFinish then closes
     * the file and prepares the player, and the completion listener later returns playback to
     * FINISH.
     */
    private void saveDataView() {
        state = FINISH;
        showRecordView();
        recordFinish();
        initPlayerFinish();
    }

    private void showRecordView() {
        if (state == NORMAL) {
            vCancelRecord.setVisibility(View.INVISIBLE);
            vConfirmRecord.setVisibility(View.INVISIBLE);
            ivRecord.setImageResource(R.mipmap.record_icon);
            tvClickRecord.setText(R.string.click_record_now);
            vProgress.setVisibility(View.INVISIBLE);
            ivRecord.setVisibility(View.VISIBLE);
            tvRecordingTime.setVisibility(View.GONE);
        } else if (state == RECORDING) {
            tvClickRecord.setText(context.getString(R.string.is_recording));
            vCancelRecord.setVisibility(View.VISIBLE);
            ivRecord.setImageResource(R.mipmap.record_pause_icon);
            ivCancelRecord.setImageResource(R.mipmap.record_cancel);
            tvCancel.setText("删除");
            tvRecordingTime.setVisibility(View.VISIBLE);
        } else if (state == FINISH) {
            tvClickRecord.setText(context.getString(R.string.click_start_listen));
            vCancelRecord.setVisibility(View.VISIBLE);
            vConfirmRecord.setVisibility(View.VISIBLE);
            ivRecord.setImageResource(R.mipmap.record_play_icon);
            ivCancelRecord.setImageResource(R.mipmap.re_record_icon);
            tvCancel.setText("重录");
            // Resets the ring to 0 so that a replay starts from empty.
            progressBar.setProgress(0);
            vProgress.setVisibility(View.INVISIBLE);
            tvRecordingTime.setVisibility(View.GONE);
            ivRecord.setVisibility(View.VISIBLE);
        } else if (state == PLAYING) {
            tvClickRecord.setText(context.getString(R.string.click_pause_listen));
            ivRecord.setVisibility(View.GONE);
            vProgress.setVisibility(View.VISIBLE);
        } else if (state == PAUSE) {
            tvClickRecord.setText(context.getString(R.string.click_start_listen));
            vProgress.setVisibility(View.INVISIBLE);
            ivRecord.setVisibility(View.VISIBLE);
        }
    }

    private void convertAudio() {
        // Player duration in milliseconds, rounded up to whole seconds: 12300 ms gives 12.3, then
        // 13. The player must be prepared and mListener set before this runs.
        int seconds =(int) Math.ceil(new BigDecimal(mPlayer.getDuration()).floatValue() / 1000);
        mListener.uploadDataResource(FileName,seconds);

    }

    private void initPlayerFinish() {
        // When playback ends the panel returns to FINISH; showRecordView clears the ring, and the
        // tick loop stops because state is no longer PLAYING.
        mPlayer.setOnCompletionListener(mp -> {
            state = FINISH;
            showRecordView();
        });
    }

    private void startPlayOrPause() {
        // The new state is read from the player before playOrPause toggles it.
        if (mPlayer.isPlaying()) {
            state = PAUSE;
        } else {
            state = PLAYING;
            // Removing queued ticks first keeps only one 200 ms chain running after repeated taps.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);
        }
        showRecordView();
        playOrPause();
    }

    /**
     * NORMAL is set first and any pending timer tick is removed. Recorder and player are
     * each stopped and then recreated, because stopRecord and stopPlayer null them. The views are
     * reset last.
     */
    private void cancelRecord() {
        state = NORMAL;
        timeHandler.removeCallbacks(timeRunnable);
        stopRecord();
        initRecorder();
        stopPlayer();
        initPlayer();
        showRecordView();

    }

    /**
     * Leaves mPlayer null, so initPlayer must run before the player is used again.
     */
    private void stopPlayer(){
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * The recorder is nulled in every case, so initRecorder must run before the next start.
     */
    private void stopRecord(){
        if (mRecorder != null) {
            mRecorder.stop();
        }
        mRecorder = null;
        stopCountTime();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && state == PLAYING) {
                progressBar.setProgress(progressBar.getProgress() + 200);
                handler.sendEmptyMessageDelayed(1, 200);
            }
        }
    };

    /**
     * If setDataSource or prepare fails, the error is logged and the screen is reset through
     * cancelRecord. Otherwise getDuration is read afterwards and used as the bar's max.
     */
    private void playerMp3() {
        try {
            mPlayer.setDataSource(FileName);
            mPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            cancelRecord();
            return;
        } catch (IOException e) {
            Log.e(MediaPlayer.class.getSimpleName(), "播放失败");
            cancelRecord();
            return;
        }
        LogUtils.d("levin mPlayer.getDuration() = " + mPlayer.getDuration());
        progressBar.setMax(mPlayer.getDuration());
    }

    private void recordFinish() {
        // The recorder is stopped first so the file is closed before the player reads it.
        stopRecord();
        playerMp3();
    }

    private void playOrPause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }



    /**
     * The state and layout change before the recorder starts; if start throws, cancelRecord
     * returns everything to idle.
     */
    private void startRecord() {
        state = RECORDING;
        showRecordView();
        try {
            timeHandler.post(timeRunnable);
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            cancelRecord();
        }
    }

    public void setRecordOnclickListener(IRecordOnclickListener listener){
        this.mListener = listener;
    }

    public  interface IRecordOnclickListener{

        void uploadDataResource(String fileName , int second);
    }

    /**
     * True only while a recorder exists and is recording.
     */
    public boolean getBackStatus(){
        return mRecorder != null && mRecorder.isRecording();
    }


    /**
     * cancelRecord recreates the recorder and the player, so stopPlayer runs again to release the
     * new player, and then pending ring ticks are removed.
     */
    public void onExit() {
        cancelRecord();
        stopPlayer();
        removeHandler();
    }

    private void removeHandler(){
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    private void stopCountTime(){
        accountTime = 0.0;
    }
}
