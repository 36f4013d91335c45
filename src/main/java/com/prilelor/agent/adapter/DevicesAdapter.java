/*
 * Lists devices from LaundryBean rows with display name, device number, use counts, a formatted
 * time and a colored status badge. bindView blanks missing values and hides the badge for type 6.
 * It takes the badge text from getStatus and picks the badge color from the raw status code.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * 洗衣机列表
 */
@Layout(R.layout.adapter_devices)
public class DevicesAdapter extends HolderAdapter<LaundryBean> {

    public DevicesAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View convertView) {
        return new DevicesViewHolder(convertView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        DevicesViewHolder holder = (DevicesViewHolder) viewHolder;
        LaundryBean bean = mData.get(position);

        // Both empty text and the literal string "null" show as blank, so a missing name never
        // appears as the word null.
        holder.addressText.setText(
                TextUtils.isEmpty(bean.showName) || "null".equals(bean.showName) ? "" : bean.showName
        );

        // The imei gets the same check, leaving only the number label when it is missing.
        holder.deviceNumberText.setText(
                "编号：" + (TextUtils.isEmpty(bean.imei) || "null".equals(bean.imei) ? "" : bean.imei)
        );
        // Shows the monthly and total counts together; a month count of 3 and a total of 40 read
        // as the label, 3, then 40 in brackets.
        holder.usedTimesText.setText(
                "本月使用：" + bean.monthUseNumber + "次(累计" + bean.cumulativeUseNumber + "次)"
        );
        holder.disinfectTimeText.setText(
                "消毒时间：" + PhoneUtil.formatDateTime(bean.lastLaundryTime)
        );

        // Type 6 rows hide the badge and other types show it. Both branches are needed because
        // holders are reused.
        if (bean.type == 6) {
            holder.deviceStatusText.setVisibility(View.GONE);
        } else {
            holder.deviceStatusText.setVisibility(View.VISIBLE);
        }

        // The badge text comes from getStatus, while its color below comes from the raw status
        // field.
        holder.deviceStatusText.setText(bean.getStatus());

        // Statuses 1 and 3 share one color and 2 and 4 share another. Every other value, 0
        // included, gets a third.
        if (bean.status == 1 || bean.status == 3) {
            holder.deviceStatusText.setBackgroundColor(Color.parseColor("#0fa71d"));
        } else if (bean.status == 2 || bean.status == 4) {
            holder.deviceStatusText.setBackgroundColor(Color.parseColor("#fc3b4a"));
        } else {
            holder.deviceStatusText.setBackgroundColor(Color.parseColor("#ee7601"));
        }
    }

    class DevicesViewHolder extends BaseViewHolder {
        @ViewIn(value = R.id.address)
        private TextView addressText;

        @ViewIn(value = R.id.device_number)
        private TextView deviceNumberText;

        @ViewIn(value = R.id.disinfect_time)
        private TextView disinfectTimeText;

        @ViewIn(value = R.id.used_times)
        private TextView usedTimesText;

        @ViewIn(value = R.id.device_status)
        private TextView deviceStatusText;

        public DevicesViewHolder(View convertView) {
            super(convertView);
        }
    }
}
