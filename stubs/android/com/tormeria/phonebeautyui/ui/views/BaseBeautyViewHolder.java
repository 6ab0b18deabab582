// Stand-in for the beauty UI's beauty panel. The real SDK's parts are native and cannot run on
// the JVM. The panel here is built in code: a slider each for whitening, smoothing and rosiness
// (0-9) and a reset, reported to the effect listener and kept in the beauty data model.
package com.tormeria.phonebeautyui.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormeria.beautylibrary.manager.MHBeautyManager;
import com.tormeria.phonebeautyui.ui.interfaces.DefaultBeautyEffectListener;
import com.tormeria.phonebeautyui.ui.interfaces.MHCameraClickListener;

public class BaseBeautyViewHolder {

    /** Told when the panel is shown or hidden. */
    public interface VisibleListener {
        void onVisibleChanged(boolean visible);
    }

    private final ViewGroup container;
    private final LinearLayout panel;
    private final SeekBar[] bars = new SeekBar[3];
    private DefaultBeautyEffectListener effectListener;
    private MHCameraClickListener cameraClickListener;
    private VisibleListener visibleListener;
    private MHBeautyManager beautyManager;

    public BaseBeautyViewHolder(Context context, ViewGroup container) {
        this.container = container;
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        String[] names = {"美白", "磨皮", "粉嫩"};
        int[] values = BeautyDataModel.getInstance().getCurrentBeautyMap();
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            LinearLayout row = new LinearLayout(context);
            TextView label = new TextView(context);
            label.setText(names[i]);
            row.addView(label);
            SeekBar bar = new SeekBar(context);
            bar.setMax(9);
            bar.setProgress(values[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        changed(index, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bars[i] = bar;
            row.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            panel.addView(row);
        }
        Button reset = new Button(context);
        reset.setText("重置");
        reset.setOnClickListener(v -> {
            for (SeekBar bar : bars) {
                bar.setProgress(0);
            }
            if (effectListener != null) {
                effectListener.onBeautyOrigin();
            }
        });
        panel.addView(reset);
    }

    private void changed(int index, int value) {
        BeautyDataModel.getInstance().getCurrentBeautyMap()[index] = value;
        if (effectListener == null) {
            return;
        }
        if (index == BeautyDataModel.WHITENING) {
            effectListener.onMeiBaiChanged(value);
        } else if (index == BeautyDataModel.SMOOTH) {
            effectListener.onMoPiChanged(value);
        } else {
            effectListener.onFengNenChanged(value);
        }
    }

    /** Puts the panel into its container. */
    public void show() {
        if (panel.getParent() == null) {
            container.addView(panel);
        }
        container.setVisibility(View.VISIBLE);
        if (visibleListener != null) {
            visibleListener.onVisibleChanged(true);
        }
    }

    /** Shows the sliders. */
    public void showBeautyView() {
        show();
        panel.setVisibility(View.VISIBLE);
    }

    public void release() {
        container.removeView(panel);
        effectListener = null;
        cameraClickListener = null;
        visibleListener = null;
        beautyManager = null;
    }

    public void setEffectListener(DefaultBeautyEffectListener listener) {
        effectListener = listener;
    }

    public void setCameraClickListener(MHCameraClickListener listener) {
        cameraClickListener = listener;
    }

    public void setVisibleListener(VisibleListener listener) {
        visibleListener = listener;
    }

    public void setMhBeautyManager(MHBeautyManager manager) {
        beautyManager = manager;
    }
}
