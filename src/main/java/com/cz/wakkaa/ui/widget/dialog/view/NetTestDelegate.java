/*
 * Shows the result of a network check inside a NetTestDialog: initWidget makes the close icon
 * dismiss the dialog, and setNetResult maps a quality level to one of four messages in resultText.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.NetTestDialog;

/**
 * 描 述：检测网络delegate
 */
public class NetTestDelegate extends NoTitleBarDelegate {
    @BindView(R.id.net_test_result)
    TextView resultText;
    @BindView(R.id.net_test_finish)
    TextView finishText;
    @BindView(R.id.net_test_close)
    ImageView closeImage;
    @Override
    public void initWidget() {
        super.initWidget();
        setOnClickListener(v -> ((NetTestDialog) getFragment()).dismiss(), R.id.net_test_close);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_net_test;
    }

    /**
     * Levels 1 and 2 give the good message, 3 the poor one and 4 to 6 the very poor one. Any other
     * value, including 0 or a negative number, shows "未检测到网络！". Example: 5 tells the user to
     * switch to a better network.
     */
    public void setNetResult(int quality) {
        String str = "";
        switch (quality) {
            case 1:
            case 2:
                str = "当前网络质量可以满足当前画质要求，祝您直播愉快～";
                break;
            case 3:
                str = "当前网络质量差，这将明显降低直播质量，请切换标清模式或一个质量较好的网络";
                break;
            case 4:
            case 5:
            case 6:
                str = "当前网络质量非常差，这将导致直播黑屏或无画面，请切换一个质量较好的网络";
                break;
            default:
                str = "未检测到网络！";
                break;
        }
        resultText.setText(str);
    }
}
