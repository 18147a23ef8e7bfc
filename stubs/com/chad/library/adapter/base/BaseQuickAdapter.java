// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter), which no
// registry serves: a RecyclerView.Adapter over a List<T> with one header row (addHeaderView), an empty view
// shown while the data is empty, a load-more footer (asks RequestLoadMoreListener when the footer is bound,
// "正在加载..." / "没有更多了" / gone, or "加载失败，请点我重试" until tapped) and item clicks reported with the data position.
package com.chad.library.adapter.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected static final int HEADER_VIEW = 0x00000111;
    protected static final int LOADING_VIEW = 0x00000222;
    protected static final int EMPTY_VIEW = 0x00000555;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected List<T> mData;
    protected int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private View mEmptyView;
    private TextView mLoadMoreView;
    private RecyclerView mRecyclerView;
    private RequestLoadMoreListener mLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;
    private boolean mNextLoadEnable;
    private boolean mLoading;
    private boolean mLoadFail;
    private boolean mEndGone;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoading = false;
            mLoadFail = false;
            mEndGone = false;
        }
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        mData.addAll(newData);
        // This always redraws the whole list. The library's addData(Collection) reports only the
        // inserted range, which keeps the other rows' item animations.
        notifyDataSetChanged();
    }

    // ---- header / empty view ----
    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(header);
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
        return mHeaderLayout.getChildCount() - 1;
    }

    private int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
        }
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams elp = emptyView.getLayoutParams();
        if (elp != null) {
            lp.width = elp.width;
            lp.height = elp.height;
        }
        mEmptyLayout.setLayoutParams(lp);
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
    }

    private boolean showEmpty() {
        return mEmptyView != null && mData.isEmpty();
    }

    // ---- load more ----
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mNextLoadEnable = true;
        mLoading = false;
        mEndGone = false;
        notifyDataSetChanged();
        if (mRecyclerView == null) mRecyclerView = recyclerView;
    }

    public void loadMoreComplete() {
        mLoading = false;
        mNextLoadEnable = true;
        notifyDataSetChanged();
    }

    /** The page failed: the footer asks for a tap, which asks the listener again. */
    public void loadMoreFail() {
        mLoading = false;
        mLoadFail = true;
        notifyDataSetChanged();
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the footer says so, or goes away when {@code gone}. */
    public void loadMoreEnd(boolean gone) {
        mLoading = false;
        mNextLoadEnable = false;
        mEndGone = gone;
        notifyDataSetChanged();
    }

    private int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || mData.isEmpty()) return 0;
        if (!mNextLoadEnable && mEndGone) return 0;
        return 1;
    }

    // ---- clicks ----
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    // ---- RecyclerView.Adapter ----
    @Override
    public int getItemCount() {
        if (showEmpty()) return getHeaderLayoutCount() + 1;
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderLayoutCount();
        if (position < header) return HEADER_VIEW;
        if (showEmpty()) return EMPTY_VIEW;
        int p = position - header;
        if (p < mData.size()) return getDefItemViewType(p);
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                detach(mHeaderLayout);
                return createBaseViewHolder(mHeaderLayout);
            case EMPTY_VIEW:
                detach(mEmptyLayout);
                return createBaseViewHolder(mEmptyLayout);
            case LOADING_VIEW:
                if (mLoadMoreView == null) {
                    // A plain TextView with fixed texts stands in for the library's LoadMoreView
                    // layout, so no progress indicator is shown while loading. The retry tap works
                    // the same way: it clears the failed state and rebinds, which asks the
                    // listener again.
                    mLoadMoreView = new TextView(parent.getContext());
                    mLoadMoreView.setGravity(Gravity.CENTER);
                    int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
                    mLoadMoreView.setPadding(0, pad, 0, pad);
                    mLoadMoreView.setTextColor(0xFF999999);
                    mLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mLoadMoreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!mLoadFail) return;
                            mLoadFail = false;
                            notifyDataSetChanged();
                        }
                    });
                }
                detach(mLoadMoreView);
                return createBaseViewHolder(mLoadMoreView);
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
                final K holder = createBaseViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                        if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
                            mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                        }
                    }
                });
                return holder;
        }
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // This stub always builds a plain BaseViewHolder and casts it to K, so a subclass of
        // BaseViewHolder used as K fails when the holder is used. The library instead finds K's
        // class by reflection and creates an instance of it.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMore();
                break;
            default:
                convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    private void bindLoadMore() {
        mLoadMoreView.setText(mLoadFail ? "加载失败，请点我重试" : mNextLoadEnable ? "正在加载..." : "没有更多了");
        if (!mNextLoadEnable || mLoading || mLoadFail) return;
        mLoading = true;
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                mLoadMoreListener.onLoadMoreRequested();
            }
        };
        if (mRecyclerView != null) mRecyclerView.post(ask);
        else ask.run();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }
}
