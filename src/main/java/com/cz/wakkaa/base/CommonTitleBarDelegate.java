/*
 * Base delegate for screens with a common title bar: it inflates the widget_common_title layout as
 * the title view, and in initWidget wires the back area to close the hosting activity. The
 * annotated fields point at views in that layout. The setters below only change those views, so
 * they are meant for use once the views are bound.
 */
package com.cz.wakkaa.base;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;

/**
 * 普通的标题栏
 * 有返回箭头
 */

public abstract class CommonTitleBarDelegate extends WkAppDelegate {

    @BindView(R.id.iv_back)
    ImageView backImage;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.tv_title_des)
    public TextView tvTitleDes;

    @BindView(R.id.iv_right)
    public ImageView ivRight;

    @BindView(R.id.ll_back)
    public LinearLayout llBack;

    @BindView(R.id.iv_search)
    public ImageView ivSearch;

    @BindView(R.id.ll_search)
    public LinearLayout llSearch;

    @BindView(R.id.tv_left)
    public TextView tvLeft;

    @BindView(R.id.iv_icon)
    public ImageView ivIcon;

    @BindView(R.id.v_line)
    public View line;

    @BindView(R.id.tv_right)
    public TextView tvRight;

    @BindView(R.id.ll_title)
    public LinearLayout llTitle;

    @Override
    protected View getTitleView(ViewGroup titleBar) {
        // Passing titleBar as the root attaches the inflated layout to it, so the returned view is
        // titleBar itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.widget_common_title, titleBar);
    }

    @Override
    public void initWidget() {
        // Super runs first so the base setup is done before the back listener is registered.
        super.initWidget();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_back:
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        };
        setOnClickListener(listener, R.id.ll_back);
    }

    public void setTitle(int res) {
        tvTitle.setText(res);
    }

    public void setTitle(String val) {
        tvTitle.setText(val);
    }

    public void setTitleSize(int size) {
        tvTitle.setTextSize(size);
    }

    /**
     * Takes a color resource id and resolves it, unlike setTitleBackgroundColor, which takes an
     * already resolved color value.
     */
    public void setTitleColor(int id) {
        tvTitle.setTextColor(getResources().getColor(id));
    }

    /**
     * Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException for
     * an unknown format.
     */
    public void setTitleColor(String color) {
        tvTitle.setTextColor(Color.parseColor(color));
    }

    protected void setIvLeft(int res) {
        backImage.setImageResource(res);
    }

    public void setBackVisibility(int visible) {
        llBack.setVisibility(visible);
    }


    public void setLineVisibility(int visible) {
        line.setVisibility(visible);
    }

    public void setTitleBackgroundColor(int color) {
        llTitle.setBackgroundColor(color);
    }

    public void setTitleVisibility(int visibility) {
        llTitle.setVisibility(visibility);
    }

    /**
     * The listener goes on the same ll_back view that initWidget wires to finish the activity, so
     * call this after initWidget to take over back handling.
     */
    public void setBackListenter(View.OnClickListener listenter) {
        llBack.setOnClickListener(listenter);
    }
}
