/*
 * Drives a voice-recording panel: it binds the panel's views from a holder, records to an MP3 file
 * through MP3Recorder, counts elapsed seconds with a self-reposting Handler runnable, and hands
 * the finished file and its length to an IRecordOnclickListener. The record button works in one of
 * two modes chosen by centerSingle. In the first, a tap starts and a second tap pauses. In the
 * second, press and hold, onTouch starts on finger down and sends or cancels on finger up.
 * accountTime, isAddTime and mRecorder are shared by every path, and a send or cancel zeroes the
 * count and drops the recorder so the next start gets a fresh file path.
 */
package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.service.PlayService;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.utils.FileOperation;
import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

import library.common.framework.ui.widget.ToastHelper;

/**
 * description 录音管理
 */
public class TalkReVoiceView implements View.OnTouchListener {
    private RelativeLayout funcAudioRl;
    private ImageView startRecordIv, keyboardIv, dotIv;
    /**
     * Countdown start value; big() shows it and then decrements, and countTime puts it back to 3
     * once it reaches 0.
     */
    private int count = 3;
    /**
     * Output path for the current recorder, fetched anew from FileOperation.getPath() whenever
     * initReCorder runs, so each send or cancel leads to a new file.
     */
    private String FileName = null;
    private TextView recordTimeTv, clickRecordTv, recordedTimeTv, recordingTimeTv,
            recordCenterTv, recordRightTv;
    private RoundProgressbarWithProgress progress;
    /**
     * timeRunable reschedules itself only while this is true; clearing it ends the chain on the
     * next tick.
     */
    private boolean isAddTime = false;//添加计时时长
    private LinearLayout recordedLl, recordingCountLl, recordingLl;//录制完成状态，录制未完成，录制中
    private IRecordOnclickListener mListener;
    private MP3Recorder mRecorder;
    /**
     * True means tap-to-record through the button's click listener; false means press-and-hold
     * through onTouch.
     */
    boolean centerSingle = true;
    /**
     * Only decides whether the keyboard icon is shown.
     */
    private boolean isQAList;
    //倒计时动画
    private Animation animation;
    //正在录制，  录制完成   显示话筒和记录的时长
    boolean isRecording;
    boolean isRecordFinish = true;
    private Context context;
    /**
     * Seconds counted by timeRunable for the current recording; checked against the 3-second
     * minimum and the 180-second cap, and passed to the listener with the file.
     */
    private int accountTime = 0;

    /**
     * Finger Y positions, in pixels within the record button, from the last press and release.
     */
    private float startY = 0, endY = 0;
    /**
     * Whether releasing the button in hold mode should send; cleared while the finger has drifted
     * more than 100 px vertically.
     */
    private boolean isShouldSend;

    public TalkReVoiceView(Context context, View holder, boolean isQAList) {
        this.context = context;
        this.isQAList = isQAList;
        initRecorderView(holder);
    }

    /**
     * Views must be bound first because initReCorder sets the keyboard icon's visibility.
     */
    private void initRecorderView(View holder) {
        initView(holder);
        initReCorder();
    }

    private void initView(View holder) {
        keyboardIv = holder.findViewById(R.id.keyboard_iv);
        funcAudioRl = holder.findViewById(R.id.audio_func_rl);
        dotIv = holder.findViewById(R.id.dot_iv);
        startRecordIv = holder.findViewById(R.id.start_record_iv);
        recordingTimeTv = holder.findViewById(R.id.count_time_tv);
        recordingTimeTv.setText(context.getString(R.string.zero_mils));
        recordedLl = holder.findViewById(R.id.recorded_bottom_ll);
        recordingLl = holder.findViewById(R.id.record_bottom_ll);
        recordedTimeTv = holder.findViewById(R.id.recorded_count_time_tv);
        clickRecordTv = holder.findViewById(R.id.click_to_record_tv);
        recordingCountLl = holder.findViewById(R.id.recording_count_ll);

        holder.findViewById(R.id.close_recorded_ll).setOnClickListener(v -> closeAudioRecord());

        holder.findViewById(R.id.continue_record_tv).setOnClickListener(v -> continueRecored());
        holder.findViewById(R.id.send_record_ll).setOnClickListener(v -> {
            sendAudioData();
        });
        // Tap mode: each tap flips isRecording, so the first tap starts and the second pauses;
        // changeRecordType installs the same listener again when switching back to tap mode.
        startRecordIv.setOnClickListener(v -> {
            isRecording = !isRecording;
            if (isRecording) {
                startRecord();
            } else {
                showPuaseView();
            }
        });
        recordCenterTv = holder.findViewById(R.id.record_center_tv);
        recordRightTv = holder.findViewById(R.id.record_right_tv);
        // Both labels toggle the mode, whichever one is tapped.
        recordCenterTv.setOnClickListener(v -> changeRecordType(true));
        recordRightTv.setOnClickListener(v -> changeRecordType(true));
    }

    /**
     * Restores the idle look: start icon, mode labels refreshed without toggling, and the function
     * row and dot shown again.
     */
    private void initFirstView() {
        startRecordIv.setBackgroundResource(R.drawable.record_audio_start);
        changeRecordType(false);
        funcAudioRl.setVisibility(View.VISIBLE);
        dotIv.setVisibility(View.VISIBLE);
    }


    //录制完成继续录制
    private void continueRecored() {

    }


    /**
     * 上传数据
     */
    private void convertAudio() {
        // mListener must be set through setRecordOnclickListener before a send, as it is used here
        // without a null check.
        mListener.uploadDataResource(FileName, accountTime);
    }

    //录制页面关闭
    private void closeAudioRecord() {
        showReCancleDialog(context.getString(R.string.is_re_recorded));
    }


    /**
     * 发送录音，不足三秒时提示
     */
    private void sendAudioData() {
        // Below three seconds the tap is ignored and recording keeps going; the hold-mode release
        // path cancels instead.
        if (accountTime < 3) {
            ToastHelper.showToast(context, "至少录制三秒");
            return;
        }
        if (mRecorder != null) mRecorder.stop();
        // The upload has to run before saveDataView, which zeroes accountTime and drops the
        // recorder.
        convertAudio();
        saveDataView();
    }

    /**
     * Pausing stops the recorder and the counter. accountTime is kept, so a later start continues
     * counting from it.
     */
    private void showPuaseView() {
        // Shows the finished-state row with its elapsed time and hides the recording row.
        showRecordingOrEd(false, true);
        if (mRecorder != null) mRecorder.stop();
        isAddTime = false;
        recordedTimeTv.setText(String.format(context.getString(R.string.mils_unit), "" + accountTime));
    }

    /**
     * 录制完成
     * 正在录制
     */
    private void showRecordingOrEd(boolean recording, boolean ed) {
        recordingLl.setVisibility(recording ? View.VISIBLE : View.GONE);
        recordedLl.setVisibility(ed ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击状态改变：点按或长按
     */
    private void changeRecordType(boolean click) {
        // click is true only for a tap on a mode label; initFirstView passes false just to refresh
        // the labels. Example: centerSingle true, a tap makes it false, so the center label reads
        // long-press, the right one single-click, and the touch listener is installed.
        if (click) {
            centerSingle = !centerSingle;
        }
        recordCenterTv.setText(centerSingle ? context.getString(R.string.alive_record_single_click) :
                context.getString(R.string.alive_record_long_click));
        recordRightTv.setText(centerSingle ? context.getString(R.string.alive_record_long_click) :
                context.getString(R.string.alive_record_single_click));
        clickRecordTv.setText(centerSingle ? context.getString(R.string.alive_click_record) :
                context.getString(R.string.alive_long_click_record));
        clickRecordTv.setVisibility(View.VISIBLE);
        recordingCountLl.setVisibility(View.GONE);
        // A touch listener that returns true, as onTouch does, consumes the events so the click
        // listener never fires; tap mode therefore removes it first.
        if (centerSingle) {
            startRecordIv.setOnTouchListener(null);
            startRecordIv.setOnClickListener(v -> {
                isRecording = !isRecording;
                if (isRecording) {
                    startRecord();
                } else {
                    showPuaseView();
                }
            });
        } else {
            startRecordIv.setOnTouchListener(this);
        }
    }

    /***提示*/
    private void showReCancleDialog(String tip) {
        // On submit the listener cancels the recording and dismisses the dialog itself, since
        // IosCommonDialog leaves dismissing to the listener on submit.
        IosCommonDialog commonDialog = new IosCommonDialog(context,
                tip, (dialog, submit) -> {
            if (submit) {
                cancleRecord();
                dialog.dismiss();
            }
        });
        // An empty title keeps the dialog's title text unset.
        commonDialog.setTitle("").show();
    }

    private void initFileName() {
        FileName = FileOperation.getPath();
    }

    /**
     * 初始化录音工具
     */
    private void initReCorder() {
        // A running recorder is stopped before it is replaced so the old one does not keep
        // capturing.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        initFileName();
        mRecorder = new MP3Recorder(new File(FileName));
        // Counting stays off until startRecord turns it on.
        stopCountTime();
        keyboardIv.setVisibility(isQAList ? View.VISIBLE : View.GONE);
    }


    /**
     * 本次录音结束
     */
    private void saveDataView() {
        // Counters are reset and the recorder dropped before the idle views come back and
        // isRecording is cleared, so the next tap starts a new recording.
        showRecordFinishView();
        //重置录音工具
        recordFinish();
        showRecordingOrEd(true, false);
        initFirstView();
        isRecording = false;
    }

    private void showRecordFinishView() {
        //重置计时
        accountTime = 0;
        isAddTime = false;
    }

    /**
     * 倒计时 大小
     */
    public void big() {
        // Post-decrement: the first call shows 3 and leaves count at 2.
        recordTimeTv.setText("" + (count--));
        recordTimeTv.startAnimation(animation);
    }

    /**
     * 取消录音
     */
    private void cancleRecord() {
        isRecording = false;
        isRecordFinish = true;
        // stopRecord nulls the recorder and zeroes accountTime, then initReCorder builds a fresh
        // recorder on a new path, so the time label below shows 0.
        stopRecord();
        initReCorder();
        recordingTimeTv.setText(String.format(context.getString(R.string.mils_unit), "" + accountTime));
        startRecordIv.setBackgroundResource(R.drawable.record_audio_start);
        clickRecordTv.setVisibility(View.VISIBLE);
        recordingCountLl.setVisibility(View.GONE);
        showRecordingOrEd(true, false);
        funcAudioRl.setVisibility(View.VISIBLE);
        dotIv.setVisibility(View.VISIBLE);
    }

    private void stopRecord() {
        if (mRecorder != null) mRecorder.stop();
        mRecorder = null;
        stopCountTime();
        accountTime = 0;
    }

    private void recordFinish() {
        stopRecord();
        accountTime = 0;
        isRecordFinish = false;
    }

    /**
     * Message 0 drives the countdown in countTime; removeHandler clears messages 0 and 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    countTime();
                    break;
            }

        }
    };

    private void countTime() {
        // Trace from count 3: three messages show 3, 2 and 1, one second apart; the fourth finds
        // 0, resets count and starts recording.
        if (count == 0) {
            recordTimeTv.setText(context.getString(R.string.is_recording));
            count = 3;
            startRecord();
            return;
        }
        handler.sendEmptyMessageDelayed(0, 1000);
        big();
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        funcAudioRl.setVisibility(View.GONE);
        dotIv.setVisibility(View.GONE);
        // Playback from PlayService is paused before capture starts.
        PlayService.getPlayService().pause();
        clickRecordTv.setVisibility(View.GONE);
        recordingCountLl.setVisibility(View.VISIBLE);
        recordingLl.setVisibility(View.VISIBLE);
        recordedLl.setVisibility(View.GONE);
        startRecordIv.setBackgroundResource(R.drawable.recording_icon);
        isAddTime = true;
        try {
            // After a send or cancel the recorder is null, so a new one on a new file is built
            // here; after a pause the existing instance is started again.
            if (mRecorder == null) {
                initReCorder();
            }
            isAddTime = true;
            // Removing pending callbacks before the tick keeps one chain, so seconds are not
            // counted twice. The immediate run increments at once: accountTime goes from 0 to 1 as
            // recording starts.
            timeHandler.removeCallbacks(timeRunable);
            timeRunable.run();
            mRecorder.start();
        } catch (IOException e) {
            // If starting fails, everything is reset as on a cancel.
            e.printStackTrace();
            cancleRecord();
        }
    }


    Handler timeHandler = new Handler();
    Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            // Worked example: ticks at start, +1 s and +2 s bring accountTime to 3, the sending
            // minimum; the tick that reaches 180 sends automatically and stops rescheduling.
            if (isAddTime) {
                accountTime++;
                if (accountTime >= 180) {
                    sendAudioData();
                    timeHandler.removeCallbacks(this);
                } else {
                    if (recordingTimeTv != null && recordingTimeTv.getVisibility() == View.GONE) {
                        recordingTimeTv.setVisibility(View.VISIBLE);
                    }
                    recordingTimeTv.setText(String.format(context.getString(R.string.mils_unit), "" + accountTime));
                    timeHandler.postDelayed(this, 1000);
                }
            } else {
                // Once isAddTime is cleared the chain ends here without posting again.
                stopCountTime();
                timeHandler.removeCallbacks(this);
            }
        }
    };

    //上传数据接口
    public interface IRecordOnclickListener {
        void uploadDataResource(String FileName, int times);
    }

    public void setRecordOnclickListener(IRecordOnclickListener mListener) {
        this.mListener = mListener;
    }


    /**
     * True only while a recorder exists and reports recording; a paused, sent or cancelled
     * recording gives false.
     */
    public boolean getBackStatus() {
        return mRecorder != null && mRecorder.isRecording();
    }

    public void onExit() {
        // Cancel resets the recording and clears the timer flag; pending countdown messages are
        // then dropped.
        cancleRecord();
        removeHandler();
    }

    private void removeHandler() {
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the record button is handled, and every event is consumed by returning true.
        if (v.getId() == R.id.start_record_iv) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Press starts recording at once and assumes the clip will be sent.
                    startY = event.getY();
                    isShouldSend = true;
                    startRecord();
                    break;
                case MotionEvent.ACTION_UP:
                    endY = event.getY();
                    sendOrCancle();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drift counts in either direction from the press point: press at y=500, move
                    // to y=380, 120 > 100, so release will cancel; moving back within 100 re-arms
                    // sending. A toast appears on every move event.
                    if ((int) Math.abs(event.getY() - startY) > 100) {
                        ToastHelper.showToast(context, "松手取消发送");
                        isShouldSend = false;
                    } else {
                        isShouldSend = true;
                        ToastHelper.showToast(context, "录制中");

                    }
                    break;
            }
        }
        return true;
    }

    private void sendOrCancle() {
        if (isShouldSend) {
            // In hold mode a clip under three seconds is discarded rather than left running.
            if (accountTime < 3) {
                ToastHelper.showToast(context, "至少录制三秒");
                cancleRecord();
                return;
            }
            sendAudioData();
            initFirstView();
        } else {
            cancleRecord();
        }
    }

    /**
     * Stops the recorder and counting but keeps the recorder instance and leaves the views as they
     * are.
     */
    public void mRecordRelease() {
        if (mRecorder != null) {
            mRecorder.stop();
        }
        stopCountTime();
    }

    /**
     * Only clears the flag; a tick already posted runs once more and then ends the chain.
     */
    private void stopCountTime() {
        isAddTime = false;
    }
}
