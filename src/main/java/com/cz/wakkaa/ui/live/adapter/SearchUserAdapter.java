/*
 * Binds user search results to rows showing the avatar with rounded corners, the nick and the
 * item's in count. A tap on a row passes that user to the listener registered through setIOnClick.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.SearchUserBean;
import com.cz.wakkaa.utils.ImageUtils;

public class SearchUserAdapter extends BaseQuickAdapter<SearchUserBean, BaseViewHolder> {
    private IOnClick mListener;
    public SearchUserAdapter() {
        super(R.layout.item_live_search_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchUserBean item) {
        UserInfo user = item.user;
        ImageUtils.displayRoundedCorners(mContext,user.avatar,R.drawable.avatar_default,(ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, user.nick);
        // Appending an empty string turns the number into text, so the CharSequence overload of
        // setText is used instead of the one taking a string resource id.
        helper.setText(R.id.num_tv,item.in+"");
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so it may be set after rows are
                // bound. With no listener set, taps do nothing.
                if (mListener != null) {
                    mListener.Onclick(item.user);
                }
            }
        });
    }

    public void setIOnClick(IOnClick listener) {
        this.mListener = listener;
    }

    public interface IOnClick {
        void Onclick(UserInfo user);
    }
}
