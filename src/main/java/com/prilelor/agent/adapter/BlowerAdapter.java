/*
 * Lists devices from LaundryBean rows, showing each device's display name, the formatted time of
 * its last use and how many times it was used this month.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.utils.PhoneUtil;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

/**
 * 吹风机适配
 */
@Layout(R.layout.adapter_blower)
public class BlowerAdapter extends HolderAdapter<LaundryBean> {

    public BlowerAdapter(Context context, List<LaundryBean> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View convertView) {
        return new BlowerViewHolder(convertView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        BlowerViewHolder holder = (BlowerViewHolder) viewHolder;
        LaundryBean bean = mData.get(position);

        holder.addressText.setText(bean.showName);
        // lastLaundryTime is turned into text by PhoneUtil.formatDateTime and placed after a
        // last-used label.
        holder.disinfectTimeText.setText("上次使用时间：" + PhoneUtil.formatDateTime(bean.lastLaundryTime));
        // The monthly count sits between a label and a times suffix; a count of 3 reads as the
        // label, then 3, then the suffix.
        holder.usedTimesText.setText("本月使用：" + bean.monthUseNumber + "次");
    }

    class BlowerViewHolder extends BaseViewHolder {
        @ViewIn(value = R.id.address)
        private TextView addressText;

        @ViewIn(value = R.id.disinfect_time)
        private TextView disinfectTimeText;

        @ViewIn(value = R.id.used_times)
        private TextView usedTimesText;

        public BlowerViewHolder(View convertView) {
            super(convertView);
        }
    }
}
