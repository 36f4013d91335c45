/*
 * Shows income bill rows from IncomeDto, each with a signed, colored amount and its billing date.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.IncomeDto;
import com.prilelor.agent.utils.PhoneUtil;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

/**
 * 收益账单adapter
 */
@Layout(R.layout.adapter_income)
public class IncomeAdapter extends HolderAdapter<IncomeDto> {

    public IncomeAdapter(Context context, List mData) {
        super(context, mData);

    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View convertView) {
        return new IncomeViewHolder(convertView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        IncomeViewHolder holder = (IncomeViewHolder) viewHolder;
        String action = "+";
        // factAmount is parsed with Integer.valueOf: a negative value gets "-", and any other
        // value, zero included, gets "+". Text that is not an integer throws NumberFormatException
        // here.
        if (Integer.valueOf(mData.get(position).factAmount) < 0) action = "-";
        // The sign goes in front of PhoneUtil.formatCompactAmount's output for the same
        // factAmount.
        holder.incomeMoneyText.setText((action + PhoneUtil.formatCompactAmount(mData.get(position).factAmount)));
        // The color follows the sign, with one fixed color for "+" and another for "-".
        holder.incomeMoneyText.setTextColor(Color.parseColor(action.equals("+") ? "#cb0e0e" : "#333333"));
        holder.dateText.setText(mData.get(position).billingDate);
    }


    class IncomeViewHolder extends BaseViewHolder {
        @ViewIn(value = R.id.date)
        TextView dateText;

        @ViewIn(value = R.id.income_money)
        TextView incomeMoneyText;

        public IncomeViewHolder(View convertView) {
            super(convertView);
        }
    }
}
