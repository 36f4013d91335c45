/*
 * Shows payment detail rows from PayDetail, giving each amount a sign and a text color and showing
 * its creation time.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.PayDetail;
import com.prilelor.agent.utils.PhoneUtil;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

/**
 * 支付明细
 */
@Layout(R.layout.adapter_details)
public class DetailsAdapter extends HolderAdapter<PayDetail> {
    public DetailsAdapter(Context context, List<PayDetail> mList) {
        super(context, mList);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View convertView) {
        return new DetailsViewHolder(convertView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        DetailsViewHolder holder = (DetailsViewHolder) viewHolder;
        // An action of "2" marks an outgoing entry and gets "-"; every other action value gets
        // "+".
        String action = "+";
        if (mData.get(position).action.equals("2")) action = "-";
        // The sign goes in front of PhoneUtil.formatCompactAmount's result, so an action of "2"
        // shows "-" followed by the formatted amount.
        holder.moneyText.setText((action + PhoneUtil.formatCompactAmount(mData.get(position).amount)));
        // The color is picked from the sign just computed: one fixed color for "+" and another for
        // "-".
        holder.moneyText.setTextColor(Color.parseColor(action.equals("+") ? "#cb0e0e" : "#333333"));
        holder.timeText.setText(mData.get(position).createTime);
    }

    class DetailsViewHolder extends BaseViewHolder {
        @ViewIn(value = R.id.time)
        TextView timeText;

        @ViewIn(value = R.id.money)
        TextView moneyText;

        public DetailsViewHolder(View convertView) {
            super(convertView);
        }
    }
}
