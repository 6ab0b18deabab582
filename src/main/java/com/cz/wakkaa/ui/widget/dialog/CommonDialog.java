/*
 * Builds and shows a two-button confirm dialog in one call and returns it, so the caller can
 * dismiss it later.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * 通用确认框：确定/取消两个按钮都交给 listener（which 为 DialogInterface.BUTTON_POSITIVE /
 * BUTTON_NEGATIVE），点击后对话框关闭；空标题不显示
 */
public class CommonDialog {

    public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // show() creates and displays the dialog, so the context must be able to host a window,
        // such as an Activity.
        return builder.show();
    }
}
