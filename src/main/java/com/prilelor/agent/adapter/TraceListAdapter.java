/*
 * Draws a vertical timeline of MessageBean items. Each row shows the formatted creation time and
 * the content, with a top line and a bottom line. The visibility of those lines depends on where
 * the row sits in the list, so the line starts at the first item and ends at the last.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.MessageBean;
import com.prilelor.agent.utils.PhoneUtil;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

@Layout(R.layout.adapter_message_item)
public class TraceListAdapter extends HolderAdapter<MessageBean> {
    public TraceListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View v) {
        return new TraceViewHolder(v);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {
        TraceViewHolder viewHolder = (TraceViewHolder) holder;
        MessageBean model = mData.get(position);
        // The first row hides its top line, the last row hides its bottom line, and middle rows
        // show both. With 3 items, row 0 shows only the bottom line, row 1 shows both lines, and
        // row 2 shows only the top line.
        if (position == 0) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            viewHolder.topLine.setVisibility(View.INVISIBLE);
        } else if (position == getItemCount() - 1) {
            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // A single-item list takes the first branch above, which leaves the bottom line visible,
        // so this step turns both lines invisible.
        if (position == 0 && position == getItemCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
            viewHolder.topLine.setVisibility(View.INVISIBLE);
        }
        viewHolder.acceptTime.setText(PhoneUtil.formatDateTime(model.createTime));
        viewHolder.acceptStation.setText(model.content);
    }

    class TraceViewHolder extends HolderAdapter<MessageBean>.BaseViewHolder {

        @ViewIn(R.id.tvTopLine)
        TextView topLine;

        @ViewIn(R.id.tvBottomLine)
        TextView bottomLine;

        @ViewIn(R.id.tvAcceptTime)
        TextView acceptTime;

        @ViewIn(R.id.tvAcceptStation)
        TextView acceptStation;

        public TraceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
