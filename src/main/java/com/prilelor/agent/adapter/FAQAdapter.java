/*
 * Shows question-and-answer entries, putting each FAQBean's title in the question view and its
 * content in the answer view.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.FAQBean;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

/**
 * 常见问题的展示
 */
@Layout(R.layout.adapter_faq)
public class FAQAdapter extends HolderAdapter<FAQBean> {
    public FAQAdapter(Context context, List<FAQBean> mList) {
        super(context, mList);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View convertView) {
        return new FAQViewHolder(convertView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        // Nothing is formatted or shortened here; both fields go to their views as stored.
        FAQBean bean = mData.get(position);
        FAQViewHolder holder = (FAQViewHolder) viewHolder;

        holder.askText.setText(bean.title);
        holder.answerText.setText(bean.content);
    }

    class FAQViewHolder extends BaseViewHolder {
        @ViewIn(value = R.id.ask)
        private TextView askText;

        @ViewIn(value = R.id.answer)
        private TextView answerText;

        public FAQViewHolder(View convertView) {
            super(convertView);
        }
    }
}
