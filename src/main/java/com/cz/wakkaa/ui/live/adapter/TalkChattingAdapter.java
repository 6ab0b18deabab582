/*
 * Renders a live talk chat list with three row layouts: asked text, text reply and audio reply,
 * chosen from whether an item has a reply and what type that reply is. Every row goes through
 * setHeaderData for sender, timestamp and content. Reply rows then add an upload status icon, and
 * audio rows add a seek bar that is sized from the audio and drives PlayService. The caller marks
 * the playing item with setCuttentItem and receives clicks, long presses, resends and reply taps
 * through IOnItemClickListener.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.ALiveMsgListBean;
import com.cz.wakkaa.ui.service.PlayService;
import com.cz.wakkaa.ui.widget.seek_bar.MediaSeekBar;
import com.cz.wakkaa.utils.ConvertType;
import com.cz.wakkaa.utils.DateUtil;

import java.util.List;

public class TalkChattingAdapter extends BaseMultiItemQuickAdapter<ALiveMsgListBean, BaseViewHolder> {
    private static final int REPLY_TEXT = 0;
    private static final int REPLY_AUDIO = 1;
    private static final int ASK_TEXT = 2;

    private IOnItemClickListener mListener;
    /**
     * Holds the item whose audio is playing, matched by id while binding. Only the matching row
     * shows progress, the pause icon and the seek bar.
     */
    private ALiveMsgListBean cuttentItem;

    @Override
    protected int getDefItemViewType(int position) {
        // An item without a reply is a question. A reply whose type is "text" uses the text reply
        // layout, and every other reply type is drawn as audio.
        if (getItem(position).getReply() != null) {
            if (getItem(position).getReply().getType().equals("text")) {
                return REPLY_TEXT;
            } else {
                return REPLY_AUDIO;
            }
        } else {
            return ASK_TEXT;
        }
    }

    public TalkChattingAdapter(List<ALiveMsgListBean> data) {
        super(data);
        //添加其余类型的布局文件
        addItemType(REPLY_TEXT, R.layout.item_reply_text);
        addItemType(REPLY_AUDIO, R.layout.item_reply_audio);
        addItemType(ASK_TEXT, R.layout.item_talk_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, ALiveMsgListBean item) {
        // The view type comes from getDefItemViewType, so each case matches a layout registered in
        // the constructor.
        switch (helper.getItemViewType()) {
            case ASK_TEXT:
                sendTextFlow(helper, item, true);
                //显示提问文本
                break;
            case REPLY_TEXT:
                sendReplyTextFlow(helper, item);
                break;
            case REPLY_AUDIO:
                sendReplyAudioFlow(helper, item);
                break;
        }
    }

    /**
     * 时间显示逻辑为：接口返回回来的时间如果与上一条显示的时间大于5分钟，那么显示
     */
    private void setTimeVD(BaseViewHolder helper, ALiveMsgListBean item) {
        boolean isVisiableTime = true;
        // The first row always shows its time. Any later row hides it when it is within five
        // minutes of the previous item: if the previous item is at 10:00:00, a message at 10:04:59
        // shows no time and one at 10:05:01 shows its time.
        if (helper.getLayoutPosition() == 0) {
            helper.setText(R.id.time_tv, DateUtil.formateLocalData(item.getCreatedAt(), "yyyy-MM-dd HH:mm"));
        } else {
            // The previous message is looked up in the data list by layout position, so the two
            // indexes are taken to line up.
            Long prefTime = getData().get(helper.getLayoutPosition() - 1).getCreatedAt();
            Long currentTime = item.getCreatedAt();

            if (prefTime + 5 * 60 * 1000 >= currentTime) {
                isVisiableTime = false;
            }

            if (isVisiableTime) {
                helper.setText(R.id.time_tv, DateUtil.formateLocalData(currentTime, "yyyy-MM-dd HH:mm"));
            }
        }
        // Visibility is set on every bind, so a recycled row never keeps a stale time.
        helper.setVisible(R.id.time_tv, isVisiableTime);
    }

    /**
     * 普通语音flow
     */
    private void sendReplyAudioFlow(BaseViewHolder helper, ALiveMsgListBean item) {
        setHeaderData(helper, item);
        setTimeVD(helper, item);
        setLoadingVD(helper, item);
        if (item.getReply().getPayload().getAudio() != null) {
            helper.setText(R.id.duration_tv, item.getReply().getPayload().getAudio().getDuration() + "''");
        }
        helper.getView(R.id.audio_play_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not when the row is bound, so it
                // follows the row if items are inserted above it.
                mListener.IOnAudioPlayClick(helper.getLayoutPosition());
            }
        });
        MediaSeekBar seekBar = helper.getView(R.id.seek_bar);
        // Playback is paused while the thumb is dragged. On release, the progress in seconds is
        // converted to milliseconds for seekTo, and then playPause is called.
        seekBar.setMediaSeekBarListener(new MediaSeekBar.MediaSeekBarListener() {
            @Override
            public void onStartDragThumb(int currentProgress) {
                PlayService.getPlayService().pause();
            }

            @Override
            public void onDraggingThumb(int currentProgress) {
                PlayService.getPlayService().pause();
            }

            @Override
            public void onStopDragThumb(int currentProgress) {
                PlayService.getPlayService().seekTo(currentProgress * 1000);
                PlayService.getPlayService().playPause();
            }

            @Override
            public void onProgressChange(int currentProgress) {

            }
        });
        if (item.getReply().getPayload().getAudio() != null) {
            // Widths are multiples of the spacing_line dimension s. The bar is 60s plus s times
            // duration divided by 1.5, so a 30-second clip gives 60s + 20s = 80s. A question text
            // of 10 characters gives a line width of 68s, so the bar keeps 80s; a text of 30
            // characters gives 170s, which replaces it.
            int minWidth = (int) (mContext.getResources().getDimension(R.dimen.spacing_line) * 60);//最小大小
            int minHeight = (int) (mContext.getResources().getDimension(R.dimen.spacing_line) * 30);//控件高度
            int duration = item.getReply().getPayload().getAudio().getDuration();//语音长度
            int realWidth = ((int) ((mContext.getResources().getDimension(R.dimen.spacing_line) * duration / 1.5))) + minWidth;//根据语音长度计算的控件宽度
            if (realWidth < minWidth) {
                realWidth = minWidth;
            }
            int length = 0;

            if (!TextUtils.isEmpty(item.getPayload().getText())) {
                length = item.getPayload().getText().length();
            }
            // Any text longer than 24 characters is counted as 25, which caps the line width at
            // 170 spacing units.
            if (length > 24) {
                length = 25;
            }
            int lineWidth = (int) (mContext.getResources().getDimension(R.dimen.spacing_line) * 170 * length / 25);//一行最大宽度
            if (lineWidth > realWidth) {
                realWidth = lineWidth;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth, minHeight);
            seekBar.setLayoutParams(params);
            helper.setText(R.id.duration_tv, duration + "''");
            // The maximum progress is the duration in seconds, which matches the multiplication by
            // 1000 in onStopDragThumb.
            seekBar.setMaxProgress(duration);

        }
        if (cuttentItem != null && cuttentItem.getId() == item.getId()) {
            // The loading animation shows only while the item is playing and its progress is still
            // 0, and the play button is hidden during that time. Loading an empty string clears
            // the image.
            Glide.with(mContext).load(cuttentItem.getCurrentProgress() == 0 && cuttentItem.isPlay() ? R.mipmap.alive_audio_loading : "").into((ImageView) helper.getView(R.id.loading_audio_iv));
            seekBar.setCurrentProgress(cuttentItem.getCurrentProgress());
            helper.setBackgroundRes(R.id.audio_play_iv, cuttentItem.isPlay() ? R.mipmap.icon_video_pause : R.mipmap.icon_video_play);
            helper.setVisible(R.id.audio_play_iv, (cuttentItem.getCurrentProgress() == 0 && cuttentItem.isPlay() ? false : true));
            helper.getView(R.id.seek_bar).setVisibility(View.VISIBLE);
        } else {
            // Every row other than the playing one is reset to its idle state, because it may be a
            // recycled view that showed playback before.
            Glide.with(mContext).load("").into((ImageView) helper.getView(R.id.loading_audio_iv));
            helper.setVisible(R.id.audio_play_iv, true);
            helper.getView(R.id.seek_bar).setVisibility(View.INVISIBLE);
            helper.setBackgroundRes(R.id.audio_play_iv, R.mipmap.icon_video_play);
            seekBar.setCurrentProgress(0);
        }
    }

    /**
     * 设置loadingVD
     */
    private void setLoadingVD(BaseViewHolder helper, ALiveMsgListBean item) {
        // The icon and its click handler are cleared first. setOnClickListener makes a view
        // clickable, so the clickable flag is also reset; otherwise a recycled row could still
        // offer a resend.
        Glide.with(mContext).load("").into((ImageView) helper.getView(R.id.status_iv));
        helper.getView(R.id.status_iv).setOnClickListener(null);
        helper.getView(R.id.status_iv).setClickable(false);
        // Upload status 2 shows success, 3 shows an error icon that triggers a resend on tap, 1
        // shows the loading image, and any other value shows the replied icon.
        if (item.getUploadStatus() == 2) {
            Glide.with(mContext).load(R.mipmap.answer_success).into((ImageView) helper.getView(R.id.status_iv));
        } else if (item.getUploadStatus() == 3) {
            //失败
            Glide.with(mContext).load(R.drawable.ic_error_red_24dp).into((ImageView) helper.getView(R.id.status_iv));
            helper.getView(R.id.status_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The failed item itself is passed back, so the listener gets the whole
                    // message to send again.
                    mListener.IOnReSendData(item);
                }
            });
        } else if (item.getUploadStatus() == 1) {
            Glide.with(mContext).load("").into((ImageView) helper.getView(R.id.status_iv));
            Glide.with(mContext).load(R.mipmap.loading).into((ImageView) helper.getView(R.id.status_iv));
        } else {
            Glide.with(mContext).load(R.mipmap.replied_icon).into((ImageView) helper.getView(R.id.status_iv));
        }
    }

    /**
     * 普通文字的flow
     */
    private void sendReplyTextFlow(BaseViewHolder helper, ALiveMsgListBean item) {
        setHeaderData(helper, item);
        helper.setText(R.id.reply_tv, item.getReply().getPayload().getText());
        setTimeVD(helper, item);
        setLoadingVD(helper, item);
    }

    private void setHeaderData(final BaseViewHolder helper, ALiveMsgListBean item) {
        Glide.with(mContext).load(item.getSender().getAvatar()).into((ImageView) helper.getView(R.id.avater_civ));
        helper.setText(R.id.trianer_name_tv, item.getSender().getNick());
        // The role title is filled in here but then hidden a few lines below.
        helper.setText(R.id.title_tv, ConvertType.getRoleName(item.getSender().getRole()));
        setTimeVD(helper, item);
        // transparent prefix used as leading indentation
        String firstStr = "缩ff";
        SpannableStringBuilder builder = new SpannableStringBuilder(firstStr + item.getPayload().getText());
        // Colour 0x00000000 has zero alpha, so the prefix characters take up space but are not
        // visible. The span covers exactly firstStr.length() characters.
        builder.setSpan(new ForegroundColorSpan(0X00000000), 0, firstStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.content_tv, builder);
        helper.setVisible(R.id.title_tv, false);
        helper.itemView.setOnLongClickListener(view -> {
            mListener.IOnLongClick(helper.getLayoutPosition(), helper.getView(R.id.trianer_name_tv));
            // Returning false leaves the long press unconsumed.
            return false;
        });
        // Records on the item the layout position it was last bound at.
        item.setUiPosition(helper.getLayoutPosition());
        helper.itemView.setOnClickListener(view -> {
            mListener.IOnItemClick();
        });
    }

    /**
     * 普通文字flow
     */
    private void sendTextFlow(BaseViewHolder helper, ALiveMsgListBean item, boolean isLoading) {
        setHeaderData(helper, item);
        helper.getView(R.id.reply_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply tap passes the row's current position and the item id as a string.
                mListener.IOnReply(helper.getLayoutPosition(), item.getId() + "");
            }
        });
    }

    public ALiveMsgListBean getCuttentItem() {
        return cuttentItem;
    }

    /**
     * convert reads this item on every bind, so a change shows only on rows that are bound
     * afterwards.
     */
    public void setCuttentItem(ALiveMsgListBean cuttentItem) {
        this.cuttentItem = cuttentItem;
    }

    public void setIOnItemListener(IOnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives every interaction from the rows. The handlers call it without checking for null, so
     * it has to be set before rows get any input.
     */
    public interface IOnItemClickListener {
        void IOnAudioPlayClick(int position);

        void IOnItemClick();

        void IOnReSendData(ALiveMsgListBean bean);

        void IOnLongClick(int position, View view);

        void IOnReply(int position, String id);
    }
}
