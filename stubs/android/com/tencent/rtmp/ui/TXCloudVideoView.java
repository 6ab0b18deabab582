// Stand-in for the live streaming SDK's TXCloudVideoView: a FrameLayout that holds the render
// views added to it and the id of the user it shows. The real SDK renders video in native code,
// which cannot run on the JVM.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private String userId;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Adds a render surface filling this view. */
    public void addVideoView(TextureView view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops the render surfaces. */
    public void onDestroy() {
        removeAllViews();
    }
}
