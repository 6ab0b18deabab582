/*
 * Shows a network quality test result in a dialog. newInstance stores the quality in the arguments
 * bundle under "quality", and onCreate reads it back by that same key and passes it to the
 * NetTestDelegate. onStart then sizes the window once it exists.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.NetTestDelegate;

/**
 * 网络质量检测结果弹窗，quality 为测速得到的网络质量（1 最好 ~ 6 断开，0 未知）
 */
public class NetTestDialog extends BaseDialog<NetTestDelegate> {

    public static NetTestDialog newInstance(int quality) {
        NetTestDialog dialog = new NetTestDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("quality", quality);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<NetTestDelegate> getDelegateClass() {
        return NetTestDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty ColorDrawable is transparent, so the dialog window draws no default background
        // frame around the delegate's layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        viewDelegate.setNetResult(getArguments().getInt("quality"));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            // The width is 80% of the screen, truncated to int: a 1080 px wide screen gives 864
            // px. The height follows the content.
            getDialog().getWindow().setLayout((int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
