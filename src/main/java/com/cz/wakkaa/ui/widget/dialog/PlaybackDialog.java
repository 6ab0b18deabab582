/*
 * A modal dialog that shows a LiveVisitResp passed in its arguments. create() stores the response
 * under the class's simple name, and onCreate() hands it to the delegate. onStart() then locks the
 * dialog so that neither a touch outside nor the back key dismisses it. It also sizes the dialog
 * to 80 percent of the screen width.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.PlaybackDelegate;

public class PlaybackDialog extends BaseDialog<PlaybackDelegate> {
    public static PlaybackDialog create(LiveVisitResp liveVisitResp) {
        PlaybackDialog dialog = new PlaybackDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LiveVisitResp.class.getSimpleName(), liveVisitResp);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<PlaybackDelegate> getDelegateClass() {
        return PlaybackDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        // Without arguments the delegate never receives a response.
        if (bundle != null) {
            LiveVisitResp liveVisitResp = (LiveVisitResp) bundle.getSerializable(LiveVisitResp.class.getSimpleName());
            viewDelegate.setLiveVisitResp(liveVisitResp);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w_screen = dm.widthPixels;
            // The width is 80 percent of the current screen width, truncated to an int, so 1080 px
            // gives 864 px; the height follows the content.
            getDialog().getWindow().setLayout((int) (0.8 * w_screen), ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
