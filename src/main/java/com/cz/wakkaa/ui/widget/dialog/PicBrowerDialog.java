/*
 * A full-width image viewer that pages through a list of picture URLs. The caller creates it with
 * instance(), then must call setUrls(), and optionally setCurrentPos(), before showing it, because
 * onCreateView() builds one page view per URL from that list. A PagerAdapter on MyViewPager loads
 * each image with Glide into a zoomable PhotoView and labels it with its position. Tapping the
 * image dismisses the dialog.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.widget.my_view_pager.MyViewPager;
import com.cz.wakkaa.ui.widget.my_view_pager.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

public class PicBrowerDialog extends DialogFragment {
    public static PicBrowerDialog instance() {
        return new PicBrowerDialog();
    }

    private List<String> urls;
    /**
     * Zero-based index of the page shown first; it defaults to 0.
     */
    private int currentPos;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    private MyViewPager mPager;
    private PagerAdapter pagerAdapter;
    private List<View> views;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getDialog().getWindow();
        // 代替setContentView
        View view = inflater.inflate(R.layout.dialog_view_pager, window.findViewById(android.R.id.content), false);
        //设置背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        //设置宽度
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initBodyView(view);
        return view;
    }

    private void initBodyView(View v) {
        mPager = v.findViewById(R.id.pager);
        setupPagerStyle(MyViewPager.TransitionEffect.Standard);
        // Replaces the 30 px margin set by setupPagerStyle() with 15 dp converted to pixels, so at
        // density 3.0 the margin is 45 px.
        mPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        //添加数据源，本界面直接把一张图片的布局添加到Adapter中
        views = new ArrayList<>();
        // One page view is inflated per URL up front and reused by position. A null urls list
        // throws here.
        for (int i = 0; i < urls.size(); i++) {
            View rowView = View.inflate(getContext(), R.layout.item_photo_brower, null);
            views.add(rowView);
        }

        //绑定Adapter
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // When the view being checked is an OutlineContainer, its first child is compared
                // with the page object instead of the container itself.
                if (view instanceof OutlineContainer) {
                    return ((OutlineContainer) view).getChildAt(0) == object;
                } else {
                    return view == object;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = views.get(position);
                final PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
                final TextView nub = (TextView) view.findViewById(R.id.account_tv);
                // The counter is one-based, so position 0 of 3 URLs reads "1/3".
                nub.setText((position + 1) + "/" + urls.size());
                // Turns on PhotoView's zoom gestures; the image is fitted centred before loading.
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(getContext()).load(urls.get(position)).into(photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                container.addView(view);

                // Registers the view for this position with MyViewPager before returning it as the
                // page's key object.
                mPager.setObjectForPosition(view, position);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as changed on
                // notifyDataSetChanged(), so pages are destroyed and instantiated again.
                return POSITION_NONE;
            }
        };
        mPager.setAdapter(pagerAdapter);
        // currentPos should lie between 0 and urls.size() - 1; ViewPager clamps values outside
        // that range.
        mPager.setCurrentItem(currentPos);
    }

    private void setupPagerStyle(MyViewPager.TransitionEffect transitionEffect) {
        mPager.setTransitionEffect(transitionEffect);
        mPager.setPageMargin(30);
    }

}
