/*
 * Shows drag-editable pictures with a thumbnail, a position number and upload-state overlays, and
 * forwards three different taps to one listener. The row tap, the error icon and the close icon
 * each report the row's layout position, for open, re-upload and cancel. The listener must be set
 * before a tap, since none of the clicks check it for null.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AlivePicDragBean;

public class AliveFileDragAdapter extends BaseQuickAdapter<AlivePicDragBean, BaseViewHolder> {
    private IOnItemClickListener mListener;

    public AliveFileDragAdapter() {
        super(R.layout.item_drag_edit_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlivePicDragBean item) {
        helper.itemView.setOnClickListener(view -> {
            mListener.OnClick(helper.getLayoutPosition());
        });
        Glide.with(mContext).load(item.getUrl()).into((ImageView) helper.getView(R.id.img_iv));
        // The number shown is the current layout position, so it follows the row when items move.
        helper.setText(R.id.count_tv, String.valueOf(helper.getLayoutPosition()));
        // 1: uploading, 3: upload failed
        helper.setVisible(R.id.loading_av_view,item.getUploadStatus()==1);
        // Any status other than 1 or 3 hides both the spinner and the error icon.
        helper.setVisible(R.id.loading_error_iv,item.getUploadStatus()==3);
        helper.getView(R.id.loading_error_iv).setOnClickListener(view -> {
            mListener.OnReUploadClick(helper.getLayoutPosition());
        });
        helper.getView(R.id.close_iv).setOnClickListener(view -> {
            mListener.OnCancleClick(helper.getLayoutPosition());
        });
    }

    public interface IOnItemClickListener {
        void OnClick(int position);

        void OnReUploadClick(int position);

        void OnCancleClick(int position);
    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        this.mListener = listener;
    }
}
