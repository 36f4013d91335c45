/* Stand-in for the xyz.zpayh RecyclerView adapter library, which no registry here serves: only the members the app calls. */
package xyz.zpayh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter with an optional head layout before the data and foot layout after it. The view type
 * of a position is the layout it shows. The foot shows with data, or always once setAlwaysShowFoot.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final List<T> mData = new ArrayList<>();
    private int mHeadLayout;
    private int mFootLayout;
    private boolean mAlwaysShowFoot;
    private OnItemClickListener mOnItemClickListener;

    public abstract int getLayoutRes(int index);

    public abstract void convert(BaseViewHolder holder, T data, int index);

    /** Called once for each holder created for layoutRes. */
    public abstract void bind(BaseViewHolder holder, int layoutRes);

    public void convertHead(BaseViewHolder holder, int headLayout, int index) {
    }

    public void convertFoot(BaseViewHolder holder, int footLayout, int index) {
    }

    public void addHeadLayout(int layoutRes, boolean fullSpan) {
        mHeadLayout = layoutRes;
        notifyDataSetChanged();
    }

    public void addFootLayout(int layoutRes, boolean fullSpan) {
        mFootLayout = layoutRes;
        notifyDataSetChanged();
    }

    public void setAlwaysShowFoot(boolean alwaysShowFoot) {
        mAlwaysShowFoot = alwaysShowFoot;
        notifyDataSetChanged();
    }

    public void setData(List<? extends T> data) {
        mData.clear();
        addData(data);
    }

    public void addData(List<? extends T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The item at an adapter position, or null at the head and foot. */
    public T getData(int adapterPosition) {
        int index = adapterPosition - headCount();
        return index >= 0 && index < mData.size() ? mData.get(index) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private int headCount() {
        return mHeadLayout != 0 ? 1 : 0;
    }

    private boolean showFoot() {
        return mFootLayout != 0 && (mAlwaysShowFoot || !mData.isEmpty());
    }

    @Override
    public int getItemCount() {
        return headCount() + mData.size() + (showFoot() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headCount()) {
            return mHeadLayout;
        }
        int index = position - headCount();
        return index < mData.size() ? getLayoutRes(index) : mFootLayout;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        bind(holder, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headCount()) {
            convertHead(holder, mHeadLayout, position);
            return;
        }
        int index = position - headCount();
        if (index >= mData.size()) {
            convertFoot(holder, mFootLayout, position);
            return;
        }
        convert(holder, mData.get(index), index);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
