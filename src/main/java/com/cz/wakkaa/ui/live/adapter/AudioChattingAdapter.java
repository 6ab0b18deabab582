/*
 * Renders a live audio-chat message list as a multi-type RecyclerView adapter. getDefItemViewType
 * picks one of nine row kinds from each message's type string, sender role and reply link, the
 * constructor maps each kind to a layout, and convert sends the row to a matching bind method. The
 * bind methods share helpers: setHeaderData fills in avatar and name and calls setTimeVD, which
 * decides whether to show a timestamp by comparing with the previous row. User actions go to the
 * IOnItemClickListener set through setIOnItemListener. The item set through setCurrentItem decides
 * which audio row shows progress and a pause icon.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.ALiveMsgListBean;
import com.cz.wakkaa.ui.service.PlayService;
import com.cz.wakkaa.ui.widget.seek_bar.MediaSeekBar;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.GlideRoundTransform;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AudioChattingAdapter extends BaseMultiItemQuickAdapter<ALiveMsgListBean, BaseViewHolder> {

    /**
     * Row kind ids passed to addItemType, so each needs a distinct value; 0 also serves as the
     * fallback kind for unrecognised message types.
     */
    private static final int REMIND_MSG = 4;//提示信息
    private static final int TRIANER_AUDIO = 2;//教练语音
    private static final int USER_PIC = 8;    //用户图片
    private static final int TRIANER_PIC = 1;//教练图片
    private static final int USER_TEXT = 3;   //用户文本
    private static final int SHARE_RANK = 7;  //分享与排名
    private static final int TRIANER_TEXT = 0;//教练文本
    private static final int TRIANER_REPLYTO_AUDIO = 6;//教练回复语音
    private static final int TRIANER_REPLYTO_TEXT = 5;//教练回复文本
    private int currentId;
    /**
     * Audio item that is playing or loading; sendAudioFlow matches it against rows by id, so a
     * different object with the same id still counts as current.
     */
    private ALiveMsgListBean cuttentItem;      //当前播放条目
    /**
     * Gets every click, long-click and resend event; it is called without a null check, so it must
     * be set before rows can be tapped.
     */
    private IOnItemClickListener mListener;

    @Override
    protected int getDefItemViewType(int position) {
        // Plain "text" and "img" messages are split by sender role ("trainer" or anyone else) and
        // by whether getReplyTo is set; explicit reply types map straight to their reply rows.
        switch (getItem(position).getType()) {
            case "text":
                if (getItem(position).getSender().getRole().equals("trainer")) {
                    if (getItem(position).getReplyTo() != null) {
                        return TRIANER_REPLYTO_TEXT;
                    } else {
                        return TRIANER_TEXT;
                    }
                } else {
                    return USER_TEXT;
                }
            case "replyText":
                return TRIANER_REPLYTO_TEXT;
            // A trainer image that carries a replyTo is shown with the reply-text row, not an
            // image row.
            case "img":
                if (getItem(position).getSender().getRole().equals("trainer")) {
                    if (getItem(position).getReplyTo() != null) {
                        return TRIANER_REPLYTO_TEXT;
                    } else {
                        return TRIANER_PIC;
                    }
                } else {
                    return USER_PIC;
                }
            // Audio rows ignore the sender role; only the presence of replyTo chooses between the
            // plain and reply audio layouts.
            case "audio":
                if (getItem(position).getReplyTo() != null) {
                    return TRIANER_REPLYTO_AUDIO;
                } else {
                    return TRIANER_AUDIO;
                }
            case "replyAudio":
                return TRIANER_REPLYTO_AUDIO;
            case "mute_g":
            case "unmute_g":
            case "reward":
                return REMIND_MSG;
            case "rank":
                return SHARE_RANK;
        }
        // Any unlisted type falls back to 0, so it is drawn with the trainer text layout.
        return 0;
    }

    /**
     * Registers one layout for each of the nine kinds getDefItemViewType can return; a kind
     * without a layout here would have no view to inflate.
     */
    public AudioChattingAdapter(List<ALiveMsgListBean> data) {
        super(data);
        addItemType(TRIANER_TEXT, R.layout.item_audio_text);
        addItemType(TRIANER_PIC, R.layout.item_audio_img);
        addItemType(TRIANER_AUDIO, R.layout.item_audio_recieve_audio);
        addItemType(USER_TEXT, R.layout.item_audio_talk_text);
        addItemType(REMIND_MSG, R.layout.item_audio_talk_remind);
        addItemType(TRIANER_REPLYTO_TEXT, R.layout.item_audio_reply_to_text);
        addItemType(TRIANER_REPLYTO_AUDIO, R.layout.item_audio_replyto);
        addItemType(SHARE_RANK, R.layout.item_alive_detail_header);
        addItemType(USER_PIC, R.layout.item_audio_recieve_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, ALiveMsgListBean item) {
        // Only TRIANER_TEXT asks sendTextFlow for upload-status handling; the reply-text path
        // calls it with false and overrides the content afterwards.
        switch (helper.getItemViewType()) {
            case REMIND_MSG:
                sendRemidFlow(helper, item);
                break;
            case TRIANER_AUDIO:
                sendAudioFlow(helper, item, false);
                break;
            case USER_PIC:
                sendUserPicFlow(helper, item, true);
                break;
            case TRIANER_PIC:
                sendPicFlow(helper, item, false);
                break;
            case TRIANER_TEXT:
                sendTextFlow(helper, item, true);
                break;
            case USER_TEXT:
                sendUserTextFlow(helper, item);
                break;
            case SHARE_RANK:
                shareRankFlow(helper, item);
                break;
            case TRIANER_REPLYTO_AUDIO:
                replyToAudioFlow(helper, item);
                break;
            case TRIANER_REPLYTO_TEXT:
                replyToTextFlow(helper, item);
                break;
        }
    }

    /**
     * 分享与排名
     *
     * @param helper
     * @param item
     */
    private void shareRankFlow(BaseViewHolder helper, ALiveMsgListBean item) {
        // A fresh inner adapter and layout manager are attached on every bind, so a recycled row
        // never keeps the previous item's share list.
        LiveDetailShareAdapter mAdapter = new LiveDetailShareAdapter();
        RecyclerView invite_rv = helper.getView(R.id.invite_rv);
        invite_rv.setLayoutManager(new LinearLayoutManager(mContext));
        invite_rv.setAdapter(mAdapter);
        mAdapter.setNewData(item.getShareList());
        helper.getView(R.id.more_share_tv).setOnClickListener(v -> mListener.IOnMoreClick());
        // The invite prompt appears only when the share list is null or empty, for example 0
        // entries gives a visible prompt and 3 entries hides it.
        helper.setVisible(R.id.invite_user_ll, item.getShareList() == null || item.getShareList().size() == 0);
        helper.getView(R.id.alive_invite_btn).setOnClickListener(v -> mListener.IOnInviteClick());
    }

    /**
     * Shows the time label on the first row, or when this message is more than five minutes newer
     * than the previous one in getData(). Example: previous 1,000,000 ms, current 1,300,001 ms
     * gives 1,300,000 < 1,300,001, so it shows; exactly 300,000 ms apart stays hidden. Both
     * timestamps are unboxed Longs and must be non-null.
     */
    private void setTimeVD(BaseViewHolder helper, ALiveMsgListBean item) {
        // Stores the row's layout position on the item so that other code can locate it in the
        // list later.
        item.setUiPosition(helper.getLayoutPosition());
        if (helper.getLayoutPosition() == 0) {
            helper.setText(R.id.time_tv, DateUtil.formateLocalData(item.getCreatedAt(), "yyyy-MM-dd HH:mm"));
            helper.setVisible(R.id.time_tv, true);
        } else {
            Long last = getData().get(helper.getLayoutPosition() - 1).getCreatedAt();
            Long current = item.getCreatedAt();
            boolean isShow = last + 5 * 60 * 1000 < current;
            if (isShow) {
                helper.setText(R.id.time_tv, DateUtil.formateLocalData(current, "yyyy-MM-dd HH:mm"));
            }
            helper.setVisible(R.id.time_tv, isShow);
        }
    }

    /**
     * 教练回复语音
     *
     * @param helper
     * @param item
     */
    private void replyToAudioFlow(BaseViewHolder helper, ALiveMsgListBean item) {
        setTimeVD(helper, item);
        helper.getView(R.id.audio_play_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.IOnAudoiClick(helper.getLayoutPosition(), true);
            }
        });
        setTimeVD(helper, item);
        // The quoted message comes from getReply for "replyAudio" and from getReplyTo otherwise;
        // the one used must be non-null.
        SpannableStringBuilder builder = null;
        if (item.getType().equals("replyAudio")) {
            builder = new SpannableStringBuilder("缩ff" + item.getReply().getPayload().getText());
        } else {
            builder = new SpannableStringBuilder("缩ff" + item.getReplyTo().getPayload().getText());
        }
        // The first three characters of the prefix are painted transparent, so the quoted text
        // begins after an invisible gap of their width.
        builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.content_tv, builder);
        sendAudioFlow(helper, item, true);
    }

    /**
     * 教练回复文本
     *
     * @param helper
     * @param item
     */
    private void replyToTextFlow(BaseViewHolder helper, ALiveMsgListBean item) {
        sendTextFlow(helper, item, false);
        setTimeVD(helper, item);
        SpannableStringBuilder builder = null;
        if (item.getType().equals("replyText")) {
            builder = new SpannableStringBuilder("缩ff" + item.getReply().getPayload().getText());
        } else {
            builder = new SpannableStringBuilder("缩ff" + item.getReplyTo().getPayload().getText());
        }
        builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.content_tv, builder);
        helper.setText(R.id.reply_tv, item.getPayload().getText());
    }

    /**
     * 用户文本类型
     *
     * @param helper
     * @param item
     */
    private void sendUserTextFlow(BaseViewHolder helper, ALiveMsgListBean item) {
        setHeaderData(helper, item, false);
        setTimeVD(helper, item);
        // ask == 1 shows the ask label and uses the prefixed text with its transparent gap; any
        // other value shows the bare payload text.
        helper.setVisible(R.id.ask_log_tv, item.getAsk() == 1);
        // INVISIBLE rather than GONE keeps the replied icon's space, so the row layout does not
        // shift between replied and unreplied messages.
        helper.getView(R.id.has_replied_iv).setVisibility(item.getReplied() == 1 ? View.VISIBLE : View.INVISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder("缩ff" + item.getPayload().getText());
        builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (item.getAsk() == 1) {
            helper.setText(R.id.content_tv, builder);
        } else {
            helper.setText(R.id.content_tv, item.getPayload().getText());
        }
        helper.getView(R.id.text_ll).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.IOnLongClick(helper.getLayoutPosition(), helper.getView(R.id.text_ll), true);
                // Returning false leaves the long-press unconsumed, so the view's normal
                // long-click handling still runs after the listener is notified.
                return false;
            }
        });
    }

    /**
     * 提示信息(禁言,解除禁言,打赏)
     *
     * @param helper
     * @param item
     */
    private void sendRemidFlow(BaseViewHolder helper, ALiveMsgListBean item) {
        // The default text is chosen for mute versus anything else, so "unmute_g" gets the un-mute
        // string; a reward overrides it below.
        String value = item.getType().equals("mute_g") ? mContext.getString(R.string.muted_msg_s)
                : mContext.getString(R.string.alive_un_mute_success);
        if (item.getType().equals("reward")) {
            value = String.format(mContext.getString(R.string.alive_msg_reward_trainer), item.getSender().getNick());
            String numStr = item.getPayload().getAmount() + "";
            // The amount is divided by 100 and shown with two decimals, for example 1250 becomes
            // "12.50" and 5 becomes "0.05".
            String realNo = new DecimalFormat("0.00").format(Double.parseDouble(numStr) / 100);
            helper.setText(R.id.reward_tv, String.format(mContext.getString(R.string.alive_msg_reward_num), realNo));
        }
        helper.setVisible(R.id.reward_tv, item.getType().equals("reward"));
        helper.setText(R.id.content_tv, value);
    }

    /**
     * 语音
     *
     * @param helper
     * @param item
     */
    private void sendAudioFlow(BaseViewHolder helper, ALiveMsgListBean item, boolean isAsk) {
        // Shared by plain audio rows (isAsk false) and reply audio rows (isAsk true); isAsk goes
        // to the play click and, when set, widens the bar to fit the quoted text.
        setHeaderData(helper, item, true);
        if (item.isFakeData()) {
            Glide.with(mContext).load(item.getUploadStatus() == 1 ? R.mipmap.loading : R.drawable.ic_error_red_24dp).into((ImageView) helper.getView(R.id.loading_error_iv));
        } else {
            Glide.with(mContext).load("").into((ImageView) helper.getView(R.id.loading_error_iv));
        }
        // Items flagged by isFakeData show the status icon only for upload status 1 (loading
        // image) or 3 (error image); any other status hides it. Tapping it asks the listener to
        // resend.
        helper.setVisible(R.id.loading_error_iv, item.isFakeData() && (item.getUploadStatus() == 3 || item.getUploadStatus() == 1));
        helper.getView(R.id.loading_error_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.IOnReSend(helper.getLayoutPosition());
            }
        });
        helper.getView(R.id.audio_play_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.IOnAudoiClick(helper.getLayoutPosition(), isAsk);
            }
        });
        helper.getView(R.id.audio_ll).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.IOnLongClick(helper.getLayoutPosition(), helper.getView(R.id.trianer_name_tv), false);
                return false;
            }
        });
        MediaSeekBar seekBar = helper.getView(R.id.seek_bar);
        // Progress is reset before the current-item check below, so a recycled row starts at zero
        // unless it is the playing item.
        seekBar.setCurrentProgress(0);
        seekBar.setMediaSeekBarListener(new MediaSeekBar.MediaSeekBarListener() {
            @Override
            public void onProgressChange(int newProgress) {
            }

            @Override
            public void onStartDragThumb(int newProgress) {
                // Pausing on grab and on every drag step keeps playback from moving the thumb
                // while the user holds it.
                PlayService.getPlayService().pause();
            }

            @Override
            public void onDraggingThumb(int newProgress) {
                PlayService.getPlayService().pause();
            }

            @Override
            public void onStopDragThumb(int newProgress) {
                Log.i("onProgressChange", newProgress + " newProgress");
                // The dropped position is multiplied by 1000 before seekTo, then playPause
                // restarts playback from there.
                PlayService.getPlayService().seekTo(newProgress * 1000);
                PlayService.getPlayService().playPause();
            }
        });
        if (item.getPayload().getAudio() != null) {
            int duration = item.getPayload().getAudio().getDuration();
            int defaultWidth = (int) (mContext.getResources().getDimension(R.dimen.spacing_line) * 60);
            int height = (int) (mContext.getResources().getDimension(R.dimen.spacing_line) * 30);
            // Bar width grows with duration on top of a 60-unit base. Example with spacing_line =
            // 1 px and duration 30: 30 / 1.5 + 60 = 80 px wide, 30 px high.
            int width = (int) (mContext.getResources().getDimension(R.dimen.spacing_line) * duration / 1.5) + defaultWidth;
            Log.i("seekBar", duration + "//" + width);
            if (isAsk) {
                int lengt = 0;
                // With isAsk, the quoted message is getReply() for "replyAudio", else getReplyTo().
                String quoted = item.getType().equals("replyAudio") ? item.getReply().getPayload().getText()
                        : item.getReplyTo().getPayload().getText();
                if (!TextUtils.isEmpty(quoted)) {
                    lengt = quoted.length();
                }
                // Quote length is capped, so anything over 21 characters counts as 22.
                if (lengt > 21) {
                    lengt = 22;
                }
                // Example with spacing_line = 1 px and a 22-character quote: 180 * 22 / 25 =
                // 158.4, so an 80 px bar is widened to 158 px; the bar only ever grows here.
                float f = 180 * mContext.getResources().getDimension(R.dimen.spacing_line) * lengt / 25;
                if (f > width) {
                    width = (int) f;
                }
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            seekBar.setLayoutParams(layoutParams);
            helper.setText(R.id.duration_tv, duration + "''");
            // The bar's maximum equals the duration, so its progress uses the same units that the
            // drag handler scales by 1000.
            seekBar.setMaxProgress(duration);
        }
        // For the current item, playing with progress 0 shows the loading animation and hides the
        // play button; otherwise the button shows pause while playing and play when stopped.
        if (cuttentItem != null && cuttentItem.getId() == item.getId()) {
            Glide.with(mContext).load(cuttentItem.getCurrentProgress() == 0 && cuttentItem.isPlay() ? R.mipmap.alive_audio_loading : "").into((ImageView) helper.getView(R.id.loading_audio_iv));
            seekBar.setCurrentProgress(cuttentItem.getCurrentProgress());
            helper.setBackgroundRes(R.id.audio_play_iv, cuttentItem.isPlay() ? R.drawable.icon_video_pause : R.drawable.icon_video_play);
            helper.setVisible(R.id.audio_play_iv, !(cuttentItem.getCurrentProgress() == 0 && cuttentItem.isPlay()));
            helper.getView(R.id.seek_bar).setVisibility(View.VISIBLE);
        } else {
            Glide.with(mContext).load("").into((ImageView) helper.getView(R.id.loading_audio_iv));
            helper.setVisible(R.id.audio_play_iv, true);
            helper.getView(R.id.seek_bar).setVisibility(View.INVISIBLE);
            helper.setBackgroundRes(R.id.audio_play_iv, R.drawable.icon_video_play);
            seekBar.setCurrentProgress(0);
        }
    }

    /**
     * 图片
     *
     * @param helper
     * @param item
     */
    private void sendPicFlow(BaseViewHolder helper, ALiveMsgListBean item, boolean isLoading) {
        setHeaderData(helper, item, true);
        if (item.isFakeData()) {
            Glide.with(mContext).load(item.getUploadStatus() == 1 ? R.drawable.loading : R.drawable.ic_error_red_24dp).into((ImageView) helper.getView(R.id.loading_error_iv));
        } else {
            Glide.with(mContext).load("").into((ImageView) helper.getView(R.id.loading_error_iv));
        }
        // Same upload-status rule as the audio rows: the icon shows only for pending items with
        // status 1 or 3.
        helper.setVisible(R.id.loading_error_iv, item.isFakeData() && (item.getUploadStatus() == 3 || item.getUploadStatus() == 1));
        helper.getView(R.id.loading_error_iv).setOnClickListener(v -> mListener.IOnReSend(helper.getLayoutPosition()));
        helper.getView(R.id.img_iv).setOnClickListener(v -> mListener.IOnPicClick(item.getPayload().getImg(), helper.getLayoutPosition()));
        helper.getView(R.id.img_iv).setOnLongClickListener(v -> {
            mListener.IOnLongClick(helper.getLayoutPosition(), helper.getView(R.id.trianer_name_tv), false);
            return false;
        });
        // The image is centre-cropped and then rounded through GlideRoundTransform with a radius
        // argument of 3.
        Glide.with(mContext).load(item.getPayload().getImg()).apply(new RequestOptions().centerCrop().transform(new GlideRoundTransform(mContext, 3))).into((ImageView) helper.getView(R.id.img_iv));
    }

    /**
     * 用户图片
     *
     * @param helper
     * @param item
     * @param isLoading
     */
    private void sendUserPicFlow(BaseViewHolder helper, ALiveMsgListBean item, boolean isLoading) {
        setHeaderData(helper, item, true);
        setTimeVD(helper, item);
        if (item.isFakeData()) {
            Glide.with(mContext).load(item.getUploadStatus() == 1 ? R.drawable.loading : R.drawable.ic_error_red_24dp).into((ImageView) helper.getView(R.id.loading_error_iv));
        } else {
            Glide.with(mContext).load("").into((ImageView) helper.getView(R.id.loading_error_iv));
        }
        helper.setVisible(R.id.loading_error_iv, item.isFakeData() && (item.getUploadStatus() == 3 || item.getUploadStatus() == 1));
        // The position passed to IOnPicClick is the row's layout position in the whole list, not
        // an index into getPicList.
        helper.getView(R.id.img_iv).setOnClickListener(v -> mListener.IOnPicClick(item.getPayload().getImg(), helper.getLayoutPosition()));
        helper.getView(R.id.img_iv).setOnLongClickListener(v -> {
            mListener.IOnLongClick(helper.getLayoutPosition(), helper.getView(R.id.img_iv), true);
            return false;
        });
        Glide.with(mContext).load(item.getPayload().getImg()).apply(new RequestOptions().centerCrop().transform(new GlideRoundTransform(mContext, 3))).into((ImageView) helper.getView(R.id.img_iv));
    }

    /**
     * 初始化发送者信息
     *
     * @param helper
     * @param item
     * @param isShowTitile
     */
    private void setHeaderData(BaseViewHolder helper, ALiveMsgListBean item, boolean isShowTitile) {
        // Every row that shows a sender also updates its timestamp here, so callers that use this
        // helper get the time label without calling setTimeVD themselves.
        setTimeVD(helper, item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.IOnItemViewClick();
            }
        });
        String url = item.getSender().getAvatar();
        // An empty or null avatar URL falls back to the default avatar drawable.
        Glide.with(mContext).load(TextUtils.isEmpty(url) ? R.drawable.avatar_default : url).into((ImageView) helper.getView(R.id.avater_civ));
        helper.setText(R.id.trianer_name_tv, item.getSender().getNick());
    }

    /**
     * 初始化文本内容
     *
     * @param helper
     * @param item
     */
    private void sendTextFlow(BaseViewHolder helper, ALiveMsgListBean item, boolean isTextFlow) {
        setHeaderData(helper, item, true);
        helper.setText(R.id.content_tv, item.getPayload().getText());
        // When false, the upload-status icon and its resend click are left as the layout sets
        // them.
        if (isTextFlow) {
            if (item.isFakeData()) {
                Glide.with(mContext).load(item.getUploadStatus() == 1 ? R.drawable.loading : R.drawable.ic_error_red_24dp).into((ImageView) helper.getView(R.id.loading_error_iv));
            } else {
                Glide.with(mContext).load("").into((ImageView) helper.getView(R.id.loading_error_iv));
            }
            helper.setVisible(R.id.loading_error_iv, item.isFakeData() && (item.getUploadStatus() == 3 || item.getUploadStatus() == 1));
            helper.getView(R.id.loading_error_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.IOnReSend(helper.getLayoutPosition());
                }
            });
        }
        helper.getView(R.id.text_ll).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.IOnLongClick(helper.getLayoutPosition(), helper.getView(R.id.trianer_name_tv), false);
                return false;
            }
        });
    }

    public void setIOnItemListener(IOnItemClickListener listener) {
        mListener = listener;
    }

    public void setCurrentId(int id) {
        this.currentId = id;
    }

    /**
     * Read only while rows are bound, so a change shows on a row once that row is bound again.
     */
    public void setCurrentItem(ALiveMsgListBean item) {
        this.cuttentItem = item;
    }

    public ALiveMsgListBean getCuttentItem() {
        return cuttentItem;
    }

    public interface IOnItemClickListener {
        public void IOnAudoiClick(int position, boolean isAsk);

        public void IOnItemViewClick();

        public void IOnInviteClick();

        public void IOnMoreClick();

        public void IOnPicClick(String url, int position);

        public void IOnLongClick(int position, View view, boolean isUserSelf);

        public void IOnReSend(int position);
    }

    /**
     * 获取图片列表
     */
    public List<String> getPicList() {
        // Collects image URLs in list order for every "img" message, trainer or user, and skips
        // all other types.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getType().equals("img")) {
                list.add(getData().get(i).getPayload().getImg());
            }
        }
        return list;
    }
}
