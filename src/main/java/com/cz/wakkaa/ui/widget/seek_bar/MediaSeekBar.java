/*
 * Seek bar for voice playback that reports every progress event to one MediaSeekBarListener. The
 * constructor installs its own change listener, which sorts changes made by the user's finger
 * (onDraggingThumb) from those set in code (onProgressChange). It also brackets each drag with
 * start and stop calls that carry the progress at that moment. Calling setOnSeekBarChangeListener
 * again would replace this routing.
 */
package com.cz.wakkaa.ui.widget.seek_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 语音进度条（进度单位为秒，最大值为语音时长）：拖动滑块时依次报告开始拖动、拖动中、松手；
 * 代码设置的进度报告为 onProgressChange
 */
public class MediaSeekBar extends AppCompatSeekBar {
    /**
     * Null until setMediaSeekBarListener is called. Every callback checks it, so events before
     * that are dropped.
     */
    private MediaSeekBarListener listener;

    public MediaSeekBar(Context context) {
        // Delegates to the two-argument constructor, so both construction paths install the change
        // listener.
        this(context, null);
    }

    public MediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener == null) {
                    return;
                }
                // For example, setCurrentProgress(30) arrives here with fromUser false and is
                // reported as onProgressChange(30).
                if (fromUser) {
                    listener.onDraggingThumb(progress);
                } else {
                    listener.onProgressChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartDragThumb(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopDragThumb(seekBar.getProgress());
                }
            }
        });
    }

    public void setMediaSeekBarListener(MediaSeekBarListener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }

    public void setCurrentProgress(int progress) {
        setProgress(progress);
    }

    public interface MediaSeekBarListener {
        void onProgressChange(int currentProgress);

        void onStartDragThumb(int currentProgress);

        void onDraggingThumb(int currentProgress);

        void onStopDragThumb(int currentProgress);
    }
}
