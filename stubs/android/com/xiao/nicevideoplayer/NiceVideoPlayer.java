// Stand-in for the video player library's NiceVideoPlayer: a FrameLayout that keeps the video
// address, the player type and its controller. The real player decodes in native code, which
// cannot run on the JVM.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {

    private String url;
    private Map<String, String> headers;
    private int playerType;
    private TxVideoPlayerController controller;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /** Shows the controller over the video area. */
    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Stops and forgets the video. */
    public void release() {
        url = null;
        headers = null;
    }
}
