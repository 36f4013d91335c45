/*
 * Shows coin detail entries, one row per BiDto, putting its totalCoin in the money view and its
 * createTime in the time view of the adapter_details layout.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.BiDto;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

/**
 * 币明细
 */
@Layout(R.layout.adapter_details)
public class BiAdapter extends HolderAdapter<BiDto> {
    public BiAdapter(Context context, List<BiDto> mList) {
        super(context, mList);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View convertView) {
        return new BiViewHolder(convertView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        BiViewHolder holder = (BiViewHolder) viewHolder;
        // Both values go to setText with no formatting or sign here, unlike the amounts in
        // DetailsAdapter, which fills the same layout.
        holder.moneyText.setText(mData.get(position).totalCoin);
        holder.timeText.setText(mData.get(position).createTime);
    }

    class BiViewHolder extends BaseViewHolder {
        @ViewIn(value = R.id.time)
        TextView timeText;

        @ViewIn(value = R.id.money)
        TextView moneyText;

        public BiViewHolder(View convertView) {
            super(convertView);
        }
    }
}
