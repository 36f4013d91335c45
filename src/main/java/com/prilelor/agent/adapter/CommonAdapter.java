/*
 * Base for ListView adapters that take their row layout from a @Layout annotation on the concrete
 * subclass. getView gets a Viewholders for the row, either by inflating the layout or by reusing
 * the one stored in a recycled view's tag. It then passes that holder and the item to the
 * subclass's convert. Viewholders caches child views by id, so repeated lookups in a reused row
 * skip findViewById.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.tormevel.base.annotation.Layout;

/**
 * adapter基类
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> data;

    public CommonAdapter(Context context) {
        // Starting with an empty list lets getCount and getItem work before setData is called.
        this(context, new ArrayList<T>());
    }

    public CommonAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    protected abstract void convert(Viewholders holder, T item);

    private int getLayoutId() {
        Layout layout = getClass().getAnnotation(Layout.class);
        if (layout == null) {
            return 0;
        }
        return layout.value();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }

    @Override
    public final T getItem(int index) {
        // An index at or past the end yields null, and convert then receives null as its item.
        if (data != null && data.size() > index) {
            return data.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The layout id is looked up by reflection on every call.
        Viewholders holder = Viewholders.obtain(context, position, getLayoutId(), convertView, parent);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public void setData(List<T> data) {
        // The list reference is replaced rather than copied, then the view is told to redraw.
        this.data = data;
        notifyDataSetChanged();
    }


    public static class Viewholders {

        private SparseArray<View> views;

        private View convertView; // 总布局

        private int position; // 在listview中索引

        private Context context;

        protected Viewholders(Context context, int position, int layoutId, ViewGroup parent) {
            views = new SparseArray<>();
            this.position = position;
            this.context = context;
            convertView = LayoutInflater.from(this.context).inflate(layoutId, parent, false);
            // Storing the holder as the tag is what lets obtain find it again when the view comes
            // back as convertView.
            convertView.setTag(this);
        }

        protected static Viewholders obtain(Context context, int position, int layoutId, View convertView, ViewGroup parent) {
            if (convertView == null) {
                return new Viewholders(context, position, layoutId, parent);
            } else {
                // Any convertView handed back must have been inflated here, so that its tag is a
                // Viewholders. Only the position is refreshed.
                Viewholders holder = (Viewholders) convertView.getTag();
                holder.position = position;
                return holder;
            }
        }

        public View getConvertView() {
            return convertView;
        }

        /**
         * The cast to T is unchecked; asking for the wrong view type fails with a
         * ClassCastException at the caller.
         */
        public <T extends View> T findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = getConvertView().findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        /**
         * Text is set only when the view is a TextView (Button is one). The holder is returned so
         * calls can be chained.
         */
        public Viewholders setText(int viewId, String text) {
            View tv = findView(viewId);
            if (tv instanceof TextView) {
                ((TextView) tv).setText(text);
            } else if (tv instanceof Button) {
                ((Button) tv).setText(text);
            }
            return this;
        }

        public int getPosition() {
            return position;
        }
    }
}
