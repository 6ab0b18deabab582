// Replacement for the BaseRecyclerViewAdapterHelper library's BaseQuickAdapter, written from this app's calls.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: one layout per row (or one per item type in
 * BaseMultiItemQuickAdapter), rows filled by convert(), row and child clicks reported with the data
 * position, and paging: once a load-more listener is set, a footer row follows the data, and when
 * it is bound in its idle state the listener is asked for the next page. The footer shows loading,
 * end and failure (tap to retry) states.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Load animations for openLoadAnimation: rows fade in, or slide in from the left. */
    public static final int ALPHAIN = 0x00000001;
    private static final int SCALEIN = 0x00000002;
    public static final int SLIDEIN_LEFT = 0x00000004;

    private static final int LOADING_VIEW = 0x10000222;

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone;

    private int mAnimationType;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        if (layoutResId != 0) {
            mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    /** The item at a data position, or null outside the data. */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /** Replaces the list (the adapter keeps the given list itself) and starts paging anew. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        if (mRequestLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoadMoreStatus = STATUS_DEFAULT;
        }
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size(), newData.size());
    }

    /** Replaces the item at a data position. */
    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index);
    }

    /** Removes the item at a data position; the rows after it are rebound with their new positions. */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    // ---- rows ----

    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(position);
    }

    /** The view type of the item at a data position; single-layout adapters have only one. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == LOADING_VIEW) {
            return createViewHolder(createLoadMoreView());
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    private K createViewHolder(View view) {
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.adapter = this;
        if (holder.getItemViewType() == LOADING_VIEW) {
            bindLoadMoreView(holder);
            return;
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, v, pos);
                }
            });
        }
        convert(holder, getItem(position));
    }

    void dispatchItemChildClick(BaseViewHolder holder, View view) {
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION && mOnItemChildClickListener != null) {
            mOnItemChildClickListener.onItemChildClick(this, view, pos);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    // ---- load animation ----

    /** Rows appearing for the first time run this animation (ALPHAIN, 2 = scale in, SLIDEIN_LEFT). */
    public void openLoadAnimation(int animationType) {
        mAnimationType = animationType;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (mAnimationType == 0 || holder.getItemViewType() == LOADING_VIEW) {
            return;
        }
        int pos = holder.getLayoutPosition();
        if (pos <= mLastAnimatedPosition) {
            return;
        }
        mLastAnimatedPosition = pos;
        View view = holder.itemView;
        Animator[] animators;
        if (mAnimationType == SCALEIN) {
            animators = new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)};
        } else if (mAnimationType == SLIDEIN_LEFT) {
            int width = view.getRootView().getWidth();
            animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationX", -width, 0f)};
        } else {
            animators = new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
        }
        for (Animator animator : animators) {
            animator.setDuration(300).start();
        }
    }

    // ---- load more ----

    /** Turns paging on: the footer row asks the listener for the next page when it is bound. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int before = getLoadMoreViewCount();
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
        mLoadMoreStatus = STATUS_DEFAULT;
        footerChanged(before);
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (enable) {
            mLoadMoreStatus = STATUS_DEFAULT;
        }
        footerChanged(before);
    }

    /** The requested page has arrived: the footer goes back to idle and may ask again. */
    public void loadMoreComplete() {
        int before = getLoadMoreViewCount();
        mLoadMoreStatus = STATUS_DEFAULT;
        footerChanged(before);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the footer shows the end, or is removed when gone is true. */
    public void loadMoreEnd(boolean gone) {
        int before = getLoadMoreViewCount();
        mLoadMoreStatus = STATUS_END;
        mLoadMoreEndGone = gone;
        footerChanged(before);
    }

    /** The page request failed: the footer offers a retry on tap. */
    public void loadMoreFail() {
        int before = getLoadMoreViewCount();
        mLoadMoreStatus = STATUS_FAIL;
        footerChanged(before);
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        if (mLoadMoreStatus == STATUS_END && mLoadMoreEndGone) {
            return 0;
        }
        return 1;
    }

    private void footerChanged(int before) {
        int after = getLoadMoreViewCount();
        int footerPosition = mData.size();
        if (before < after) {
            notifyItemInserted(footerPosition);
        } else if (before > after) {
            notifyItemRemoved(footerPosition);
        } else if (after == 1) {
            notifyItemChanged(footerPosition);
        }
    }

    private View createLoadMoreView() {
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        ProgressBar progress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        progress.setId(android.R.id.progress);
        layout.addView(progress, new LinearLayout.LayoutParams((int) (16 * density), (int) (16 * density)));
        TextView text = new TextView(mContext);
        text.setId(android.R.id.text1);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(0xff999999);
        text.setPadding((int) (8 * density), 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    private void bindLoadMoreView(K holder) {
        holder.setGone(android.R.id.progress, mLoadMoreStatus == STATUS_DEFAULT || mLoadMoreStatus == STATUS_LOADING);
        if (mLoadMoreStatus == STATUS_FAIL) {
            holder.setText(android.R.id.text1, "加载失败，点击重试");
            holder.itemView.setOnClickListener(v -> {
                int before = getLoadMoreViewCount();
                mLoadMoreStatus = STATUS_DEFAULT;
                footerChanged(before);
            });
        } else {
            holder.setText(android.R.id.text1, mLoadMoreStatus == STATUS_END ? "没有更多了" : "正在加载...");
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
        if (mLoadMoreStatus == STATUS_DEFAULT) {
            mLoadMoreStatus = STATUS_LOADING;
            Runnable request = () -> {
                if (mRequestLoadMoreListener != null && mLoadMoreStatus == STATUS_LOADING) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            };
            // Posted: the listener may change the data, which is not allowed during a layout pass.
            if (mRecyclerView != null) {
                mRecyclerView.post(request);
            } else {
                new Handler(Looper.getMainLooper()).post(request);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
