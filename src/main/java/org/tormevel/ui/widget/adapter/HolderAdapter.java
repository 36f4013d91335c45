/*
 * RecyclerView adapter base that puts an optional header view at position 0 and shifts every data
 * row down by one behind it. onCreateViewHolder wraps the header directly; for other rows it
 * builds the view through InjectManager.injectView2Adapter and lets generateViewHolder wrap it.
 * onBindViewHolder turns the adapter position into a data index, attaches the item click listener,
 * and passes that index to bindView.
 */
package org.tormevel.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.tormevel.base.annotation.InjectManager;

/**
 * RecyclerView 适配器基类：条目布局来自子类的 @Layout，ViewHolder 的 @ViewIn 字段自动注入，可带一个头部
 */
public abstract class HolderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    protected List<T> mData;
    protected Context mContext;
    private View mHeaderView;
    private OnItemClickListener<T> mOnItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }

    public HolderAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    protected abstract RecyclerView.ViewHolder generateViewHolder(View itemView);

    protected abstract void bindView(RecyclerView.ViewHolder holder, int position);

    public List<T> getData() {
        return mData;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Takes a data index, not an adapter position, and refreshes the whole list.
     */
    public void removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: five data items plus a header give six rows; a null list counts as zero items.
        return (mData == null ? 0 : mData.size()) + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // ViewHolder is abstract, hence the empty anonymous subclass around the header view.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return generateViewHolder(InjectManager.injectView2Adapter(this, mContext, parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, adapter position 1 maps to data index 0; without a header, the two
        // numbers are equal.
        final int index = position - headerCount();
        if (mOnItemClickListener != null) {
            // The listener captures the index at bind time, so a click reports the row as it was
            // last bound.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, mData.get(index), index));
        }
        bindView(holder, index);
    }

    /**
     * ViewHolder 基类：构造时注入子类的 @ViewIn 字段
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            InjectManager.injectViewField2Obj(this, itemView);
        }
    }
}
