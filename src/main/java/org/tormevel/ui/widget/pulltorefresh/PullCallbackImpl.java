/*
 * Holds the paging state for a PullToLoadView and turns its refresh and reached-the-end signals
 * into requestData calls. A subclass fetches the page and hands the result to handleData.
 * handleData installs or extends the adapter, records the page and whether more pages exist, and
 * clears the loading flag. onLoadMore is refused while a request is running, after an empty page,
 * before any page has returned data, when load-more is switched off, or when the list has not
 * grown.
 */
package org.tormevel.ui.widget.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.tormevel.base.utils.Reflection;
import org.tormevel.ui.widget.adapter.HolderAdapter;

/**
 * PullToLoadView 的分页回调：requestData 请求第 page 页，结果交给 handleData 建立或追加适配器
 */
public abstract class PullCallbackImpl {

    protected final PullToLoadView mPullToLoadView;
    /**
     * Last page that returned data; 0 means none, which blocks load-more until a refresh succeeds.
     */
    protected int mCurrentPage;
    private boolean mLoading;
    private boolean mHasMore = true;
    private boolean mLoadMoreEnabled = true;
    /** Item count of the list when the last next page was asked for. */
    private int mLoadMoreItemCount;

    public PullCallbackImpl(PullToLoadView pullToLoadView) {
        mPullToLoadView = pullToLoadView;
    }

    /**
     * @param page 页码，从 1 开始
     * @param isRefresh 为 true 时是从第一页重新加载
     */
    protected abstract void requestData(int page, boolean isRefresh);

    void onRefresh() {
        mLoading = true;
        mHasMore = true;
        mLoadMoreItemCount = 0;
        requestData(1, true);
    }

    /**
     * 滑到底部时加载下一页；列表条目数没有增加时不再重复加载
     */
    void onLoadMore(int itemCount) {
        // Example: after page 1 gives 20 rows, reaching the end calls onLoadMore(20), which
        // records 20 and asks for page 2; if no rows arrive, the count stays at 20 and later
        // scrolls are ignored.
        if (mLoading || !mHasMore || !mLoadMoreEnabled || mCurrentPage < 1 || itemCount <= mLoadMoreItemCount) {
            return;
        }
        mLoadMoreItemCount = itemCount;
        mLoading = true;
        requestData(mCurrentPage + 1, false);
    }

    void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * 加载结束，停止加载动画
     */
    protected void loadOK() {
        // handleData calls this; a request that ends without reaching handleData must call it
        // itself, or mLoading stays true and load-more stays blocked.
        mLoading = false;
        mPullToLoadView.setRefreshing(false);
    }

    /**
     * 记录一页已加载；空页表示已全部加载
     */
    public void onPageLoaded(List data) {
        mHasMore = data != null && !data.isEmpty();
    }

    public HolderAdapter handleData(int page, List data, Class<? extends HolderAdapter> adapterClass, boolean isRefresh) {
        return handleData(page, data, adapterClass, isRefresh, null);
    }

    /**
     * 第一页（或列表还没有适配器时）反射创建适配器，之后的页追加数据。
     *
     * @return 列表的适配器；没有可显示的内容时为 null
     */
    @SuppressWarnings("unchecked")
    public HolderAdapter handleData(int page, List data, Class<? extends HolderAdapter> adapterClass, boolean isRefresh, View header) {
        loadOK();
        boolean empty = data == null || data.isEmpty();
        HolderAdapter adapter = (HolderAdapter) mPullToLoadView.getRecyclerView().getAdapter();
        if (page == 1 || adapter == null || adapter.getClass() != adapterClass) {
            // An empty first page with no header clears the list and resets the page to 0.
            if (empty && header == null) {
                mPullToLoadView.getRecyclerView().setAdapter(null);
                mCurrentPage = 0;
                return null;
            }
            // A view can have only one parent, so the header is detached from its previous list
            // before the new adapter takes it.
            if (header != null && header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            // adapterClass needs a (Context, List) constructor; a null list becomes an empty one
            // so later pages can append to it.
            adapter = (HolderAdapter) Reflection.newInstanceWithArgs(adapterClass, Context.class, List.class,
                    mPullToLoadView.getContext(), data == null ? new ArrayList<>() : data);
            if (header != null) {
                adapter.setHeaderView(header);
            }
            mPullToLoadView.getRecyclerView().setAdapter(adapter);
        } else if (!empty) {
            adapter.getData().addAll(data);
            adapter.notifyDataSetChanged();
        }
        // An empty page leaves mCurrentPage unchanged.
        if (!empty) {
            mCurrentPage = page;
        }
        onPageLoaded(data);
        return adapter;
    }
}
