/*
 * Drives an audio-recording panel inside a window: it binds views from the Window, records MP3 to
 * a file path through MP3Recorder, counts elapsed seconds and hands the finished file and its
 * length to an IRecordOnclickListener. The centre button works either as a tap toggle
 * (start/pause) or as press-and-hold through onTouch, switched by changeRecordType. A one-second
 * Runnable on timeHandler increments accountTime while isAddTime is true; clearing isAddTime makes
 * the next tick stop rescheduling. Sending needs at least three counted seconds, and at 180 the
 * tick sends by itself. mListener is used without a null check, so setRecordOnclickListener must
 * be called before the upload, send or select actions run.
 */
package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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

public class AliveRecordVoiceView implements View.OnTouchListener {
	private Context context;
	private ImageView dotIv;
	private ImageView startRecordIv;
	private TextView recordingTimeTv;
	private TextView recordTimeTv;
	private Animation animation;
	/**
	 * Value shown by big(), which decrements it on each call; countTime resets it to 3 when it
	 * reaches 0.
	 */
	private int count = 3;
	/**
	 * Output path for the MP3, taken from FileOperation.getPath() each time initReCorder runs and
	 * passed to the listener on send.
	 */
	private String FileName = null;
	/** 录音类 */
	private MP3Recorder mRecorder;

	/**
	 * Tap-mode toggle flipped on each click, so true means the last click started recording and
	 * false means it paused.
	 */
	boolean isRecording;
	private RelativeLayout funcAudioRl;
	private TextView recordedTimeTv;
	private TextView clickRecordTv;
	boolean isRecordFinish = true;
	private LinearLayout recordedLl;
	private LinearLayout recordingLl;

	/**
	 * True when the centre label reads single-click and the button uses a click listener; false
	 * switches the button to press-and-hold through onTouch.
	 */
	boolean centerSingle = true;
	private TextView recordCenterTv;
	private TextView recordRightTv;
	/**
	 * Gate for the second counter: the tick Runnable only increments and reschedules while this is
	 * true.
	 */
	private boolean isAddTime;
	/**
	 * Seconds counted for the current recording; stopRecord, recordFinish and showRecordFinishView
	 * set it back to 0.
	 */
	private int accountTime = 0;
	private LinearLayout recordingCountLl;
	/**
	 * Touch Y saved at ACTION_DOWN; ACTION_MOVE measures the drag distance from it.
	 */
	private float startY = 0;
	private float endY = 0;
	/**
	 * Decides on ACTION_UP whether hold mode sends or cancels.
	 */
	private boolean isShouldSend;

	public AliveRecordVoiceView(Context context, Window view) {
		this.context = context;
		initRecorderView(view);
	}

	public void initRecorderView(Window view) {
		initView(view);
		initReCorder();
	};

	private void initView(Window view) {
		funcAudioRl = (RelativeLayout) view.findViewById(R.id.audio_func_rl);
		dotIv = (ImageView) view.findViewById(R.id.dot_iv);
		startRecordIv = (ImageView) view.findViewById(R.id.start_record_iv);
		recordingTimeTv = (TextView) view.findViewById(R.id.count_time_tv);
		recordingTimeTv.setText(context.getString(R.string.zero_mils));
		recordedLl = (LinearLayout) view.findViewById(R.id.alive_recorded_bottom_ll);
		recordingLl = (LinearLayout) view.findViewById(R.id.alive_record_bottom_ll);
		recordedTimeTv = (TextView) view.findViewById(R.id.recorded_count_time_tv);
		clickRecordTv = (TextView) view.findViewById(R.id.click_to_record_tv);
		recordingCountLl = (LinearLayout) view.findViewById(R.id.recording_count_ll);
		view.findViewById(R.id.close_recorded_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAudioRecord();
			}
		});

		view.findViewById(R.id.click_to_upload_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSelectAudio();
			}
		});

		view.findViewById(R.id.continue_record_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueRecored();
			}
		});

		view.findViewById(R.id.send_record_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAudioData();
			}
		});

		// Tap-mode listener; changeRecordType installs an equivalent one again whenever tap mode
		// is chosen.
		startRecordIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isRecording = !isRecording;
				if (isRecording) {
					startRecord();
				} else {
					showPuaseView();
				}
			}
		});
		recordCenterTv = (TextView) view.findViewById(R.id.record_center_tv);
		recordRightTv = (TextView) view.findViewById(R.id.record_right_tv);
		// Both labels toggle the mode, so tapping either one swaps between tap and hold.
		recordCenterTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeRecordType(true);
			}
		});
		recordRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeRecordType(true);
			}
		});
	}

	private void continueRecored() {
	}

	/**
	 * Restores the idle look: start icon, labels for the current mode without toggling it, and
	 * funcAudioRl and dotIv shown again.
	 */
	private void initFirstView() {
		startRecordIv.setBackgroundResource(R.drawable.record_audio_start);
		changeRecordType(false);
		funcAudioRl.setVisibility(View.VISIBLE);
		dotIv.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops the recorder so the file is complete before its path and counted seconds go to the
	 * listener.
	 */
	private void convertAudio() {
		if (mRecorder != null) {
			mRecorder.stop();
		}
		mListener.uploadDataResource(FileName, accountTime);
	}

	private void closeAudioRecord() {
		showReCancleDialog(context.getString(R.string.is_re_recorded));
	}

	/**
	 * At accountTime 2 only a toast appears and nothing changes; at 3 or more the file is handed
	 * over, then saveDataView resets the panel. The order matters because saveDataView zeroes
	 * accountTime, so convertAudio has to read it first.
	 */
	private void sendAudioData() {
		if (accountTime < 3) {
			ToastHelper.showToast(context, "至少录制三秒");
			return;
		}
		convertAudio();
		saveDataView();
	}

	private void showPuaseView() {
		showRecordingOrEd(false, true);
		// The recorder and the second counter stop here; the recorded panel shows the seconds reached.
		if (mRecorder != null) {
			mRecorder.stop();
		}
		isAddTime = false;
		recordedTimeTv.setText(String.format(context.getString(R.string.mils_unit), "" + accountTime));
	}

	private void showRecordingOrEd(boolean isRecording, boolean isRecorded) {
		recordingLl.setVisibility(isRecording ? View.VISIBLE : View.GONE);
		recordedLl.setVisibility(isRecorded ? View.VISIBLE : View.GONE);
	}

	/**
	 * With shouldChange false only the labels and listener for the current mode are refreshed;
	 * true flips the mode first. Either way the click hint is shown and the running counter row
	 * hidden.
	 */
	private void changeRecordType(boolean shouldChange) {
		if (shouldChange) {
			centerSingle = !centerSingle;
		}
		recordCenterTv.setText(centerSingle ? context.getString(R.string.alive_record_single_click)
				: context.getString(R.string.alive_record_long_click));
		recordRightTv.setText(centerSingle ? context.getString(R.string.alive_record_long_click)
				: context.getString(R.string.alive_record_single_click));

		clickRecordTv.setText(centerSingle ? context.getString(R.string.alive_click_record)
				: context.getString(R.string.alive_long_click_record));
		clickRecordTv.setVisibility(View.VISIBLE);
		recordingCountLl.setVisibility(View.GONE);
		if (centerSingle) {
			startRecordIv.setOnTouchListener(null);

			startRecordIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isRecording = !isRecording;
					if (isRecording) {
						startRecord();
					} else {
						showPuaseView();
					}
				}
			});
		} else {
			// onTouch returns true for every event, so the view's own touch handling, and with it
			// the click listener, does not run in this mode.
			startRecordIv.setOnTouchListener(this);
		}
	}

	private void showReCancleDialog(String content) {
		// The callback cancels the recording only on confirm, but dismisses the dialog in both
		// cases.
		IosCommonDialog dialog = new IosCommonDialog(context, content, (result, isConfirm) -> {
			if (isConfirm) {
				cancleRecord();
			}
			result.dismiss();
		});
		dialog.show();
	}

	private void initFileName() {
		FileName = FileOperation.getPath();
	}

	/**
	 * Any active recording is stopped before the field is replaced by a recorder on a new path,
	 * and the counter is halted.
	 */
	private void initReCorder() {
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stop();
		}
		initFileName();
		mRecorder = new MP3Recorder(new File(FileName));
		stopCountTime();
	}

	/**
	 * Resets after a send: zeroes the counter, stops and discards the recorder (stopRecord sets it
	 * to null), then shows the idle layout. With isRecording false the next tap starts again, and
	 * startRecord builds a new recorder on a new path.
	 */
	private void saveDataView() {
		showRecordFinishView();

		recordFinish();
		showRecordingOrEd(true, false);
		initFirstView();
		isRecording = false;
	}

	private void showRecordFinishView() {
		accountTime = 0;
		isAddTime = false;
	}

	/**
	 * Post-decrement shows the current value first: with count 3 the text reads 3 and count
	 * becomes 2.
	 */
	public void big() {
		recordTimeTv.setText(count-- + "");
		recordTimeTv.startAnimation(animation);
	}

	/**
	 * stopRecord nulls the recorder and zeroes accountTime, then initReCorder makes a new recorder
	 * on a fresh path, so the timer label shows 0 seconds.
	 */
	private void cancleRecord() {
		isRecording = false;
		isRecordFinish = true;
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
		if (mRecorder != null) {
			mRecorder.stop();
		}
		// Cleared so that startRecord builds a new recorder next time.
		mRecorder = null;
		stopCountTime();
		accountTime = 0;
	}

	private void recordFinish() {
		stopRecord();
		accountTime = 0;
		isRecordFinish = false;
	}

	Handler timeHandler = new Handler();
	/**
	 * Each tick while isAddTime holds adds one second, shows it and reposts itself one second
	 * later; once the flag is false the chain ends without reposting.
	 */
	Runnable timeRunable = new Runnable() {
		@Override
		public void run() {
			if (isAddTime) {
				accountTime++;
				// recordings are capped at 180 seconds and sent automatically
				if (accountTime >= 180) {
					sendAudioData();
					timeHandler.removeCallbacks(this);
					return;
				}
				if (recordingTimeTv != null && recordingTimeTv.getVisibility() == View.GONE) {
					recordingTimeTv.setVisibility(View.VISIBLE);
				}
				recordingTimeTv.setText(String.format(context.getString(R.string.mils_unit), "" + accountTime));
				timeHandler.postDelayed(this, 1000);
			} else {
				stopCountTime();
				timeHandler.removeCallbacks(this);
			}
		}
	};

	/**
	 * Message 0 drives the countdown through countTime.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				countTime();
				break;
			default:
				break;
			}
		};

	};

	/**
	 * While count is non-zero it posts message 0 again one second later and shows the value
	 * through big; at 0 it resets count to 3 and starts recording.
	 */
	private void countTime() {
		if (count == 0) {
			recordTimeTv.setText(context.getString(R.string.is_recording));
			count = 3;
			startRecord();
		} else {
			handler.sendEmptyMessageDelayed(0, 1000);
			big();
		}
	}

	/**
	 * Pauses PlayService playback, switches to the recording layout and creates a recorder if
	 * stopRecord discarded it. Removing pending ticks and then calling run directly counts a
	 * second at once: accountTime becomes 1 immediately and reaches the send minimum of 3 after
	 * two more seconds.
	 */
	private void startRecord() {
		funcAudioRl.setVisibility(View.INVISIBLE);
		dotIv.setVisibility(View.GONE);
		PlayService.getPlayService().pause();
		clickRecordTv.setVisibility(View.INVISIBLE);
		recordingCountLl.setVisibility(View.VISIBLE);
		recordingLl.setVisibility(View.VISIBLE);
		recordedLl.setVisibility(View.GONE);
		startRecordIv.setBackgroundResource(R.drawable.recording_icon);
		isAddTime = true;
		try {
			if (mRecorder == null) {
				initReCorder();
			}
			mRecorder.start();
			isAddTime = true;
			timeHandler.removeCallbacks(timeRunable);
			timeRunable.run();
		} catch (IOException e) {
			e.printStackTrace();
			cancleRecord();
		}
	}

	private IRecordOnclickListener mListener;

	public void setRecordOnclickListener(IRecordOnclickListener listener) {
		mListener = listener;
	}

	/**
	 * Same test as isRecording: true only while the recorder reports recording.
	 */
	public boolean getBackStatus() {
		return mRecorder != null && mRecorder.isRecording();
	}

	public boolean isRecording() {
		return mRecorder != null && mRecorder.isRecording();
	}

	/**
	 * While recording only a toast is shown; otherwise the panel is reset and queued countdown
	 * messages are removed.
	 */
	public void onExit() {
		if (isRecording()) {
			ToastHelper.showToast(context, context.getResources().getString(R.string.recording_can_not_func));
		} else {
			cancleRecord();
			removeHandler();
		}
	};

	private void removeHandler() {
		if (handler.hasMessages(0)) {
			handler.removeMessages(0);
		}
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
	}

	/**
	 * onSelectAudio serves the upload text; uploadDataResource receives the file path and the
	 * counted seconds after a send.
	 */
	public interface IRecordOnclickListener {
		public void onSelectAudio();

		public void uploadDataResource(String path, int timeLen);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.start_record_iv:
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				endY = event.getY();
				sendOrCancle();
				break;
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				isShouldSend = true;
				startRecord();
				break;

			case MotionEvent.ACTION_MOVE:
				// sliding far enough away from the start point cancels sending
				if ((int) Math.abs((event.getY() - startY)) > 300) {
					ToastHelper.showToast(context, "松手取消发送");
					isShouldSend = false;
				} else {
					ToastHelper.showToast(context, "录制中");
					isShouldSend = true;
				}
				break;
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Under three seconds it shows the minimum-length toast and cancels instead of sending; after
	 * sendAudioData, initFirstView sets the idle layout once more.
	 */
	private void sendOrCancle() {
		if (isShouldSend) {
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
	 * Stops the recorder and the counter but keeps the recorder object and leaves the views as
	 * they are.
	 */
	public void mRecordRelease() {
		if (mRecorder != null)
			mRecorder.stop();
		stopCountTime();

	}

	/**
	 * Only clears the flag; the tick Runnable sees it on its next run and stops rescheduling.
	 */
	private void stopCountTime() {
		isAddTime = false;
	}

}
