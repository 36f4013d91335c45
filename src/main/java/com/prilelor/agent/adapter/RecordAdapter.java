/*
 * Shows a list of Withdraws records: generateViewHolder wraps each row view in a RecordViewHolder,
 * and bindView fills that holder's date and money text views from the record at the same position
 * in mData. The date text is the formatted creation time followed by a bracketed label that is
 * chosen from the numeric status.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.Withdraws;
import com.prilelor.agent.utils.PhoneUtil;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

@Layout(R.layout.adapter_record)
public class RecordAdapter extends HolderAdapter<Withdraws> {

    public RecordAdapter(Context context, List<Withdraws> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View v) {
        return new RecordViewHolder(v);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        RecordViewHolder holder = (RecordViewHolder) viewHolder;
        Withdraws model = mData.get(position);
        String status = "";
        // Status 0 and status 9 give the same pending label. Any status other than 0, 1, 2 or 9
        // leaves the label empty, so the row shows the date followed by "()".
        if (model.status == 1) {
            status = "已审核";
        } else if (model.status == 0) {
            status = "待审核";
        } else if (model.status == 2) {
            status = "已付款";
        } else if (model.status == 9) {
            status = "待审核";
        }
        holder.date.setText(PhoneUtil.formatDate(model.createTime) + "(" + status + ")");
        holder.money.setText(PhoneUtil.formatCompactAmount(model.amount));
    }

    class RecordViewHolder extends HolderAdapter<Withdraws>.BaseViewHolder {

        @ViewIn(R.id.date)
        TextView date;

        @ViewIn(R.id.money)
        TextView money;

        public RecordViewHolder(View itemView) {
            super(itemView);
            // The white background is set once, when the holder is created, not on every bind.
            itemView.setBackgroundColor(Color.WHITE);
        }
    }
}
