/*
 * Shows a device's order records as rows, each with user name, masked mobile number, mode, order
 * time and a status label. The deviceType field applies to every row and decides whether the count
 * line is shown. It is 0x01 until setDeviceType changes it, and rows bound after a change pick up
 * the new value.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.DeviceRecord;
import com.prilelor.agent.utils.DeviceUtils;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

@Layout(R.layout.adapter_use_record)
public class DeviceUseRecordAdapter extends HolderAdapter<DeviceRecord> {

    private int deviceType = 0x01;

    public DeviceUseRecordAdapter(Context context, List<DeviceRecord> mList) {
        super(context, mList);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View convertView) {
        return new DeviceUseRecordViewHolder(convertView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        DeviceUseRecordViewHolder holder = (DeviceUseRecordViewHolder) viewHolder;
        DeviceRecord bean = mData.get(position);

        // The unknown label stays when the number is empty or fails DeviceUtils.isValidMobile.
        String mobile = "未知";
        if (!TextUtils.isEmpty(bean.mobile) && DeviceUtils.isValidMobile(bean.mobile)) {
            // 隐藏部分手机号码
            mobile = bean.mobile.substring(0, 3) + "****" + bean.mobile.substring(7, bean.mobile.length());
        }

        holder.nameText.setText("用户名：" + bean.userName);
        holder.mobileText.setText("手机号：" + mobile);
        holder.modeText.setText("模式：" + bean.packageName);
        // washType is written as the count on every row, even when the view is hidden just below.
        holder.touSumText.setText("投放数：" + bean.washType + "颗");   // 仅设备类型6展示
        // Visibility is set in both branches so a reused row does not keep the state of its
        // previous binding.
        if (deviceType == 0x06) {
            holder.touSumText.setVisibility(View.VISIBLE);
        } else {
            holder.touSumText.setVisibility(View.GONE);
        }
        holder.orderTimeText.setText("下单时间：" + DeviceUtils.formatTime(bean.timeLong));

        // Codes 0x01 to 0x0D each map to a fixed status label; any other code leaves the status
        // text empty.
        String status = "";
        switch (bean.status) {
            case 0x01:
                status = "未支付";
                break;
            case 0x02:
                status = "支付失败";
                break;
            case 0x03:
                status = "洗衣失败";
                break;
            case 0x04:
                status = "进行中";
                break;
            case 0x05:
                status = "已完成";
                break;
            case 0x06:
                status = "申请退款";
                break;
            case 0x07:
                status = "退款中";
                break;
            case 0x08:
                status = "退款失败";
                break;
            case 0x09:
                status = "已退款";
                break;
            case 0x0A:
                status = "已预约";
                break;
            case 0x0B:
                status = "支付超时";
                break;
            case 0x0C:
                status = "订单已取消";
                break;
            case 0x0D:
                status = "拒绝退款";
                break;
            default:
        }
        holder.orderStatusText.setText(status);
    }

    class DeviceUseRecordViewHolder extends BaseViewHolder {
        @ViewIn(value = R.id.name)
        TextView nameText;

        @ViewIn(value = R.id.mobile)
        TextView mobileText;

        @ViewIn(value = R.id.mode)
        TextView modeText;

        @ViewIn(value = R.id.tou_sum)
        TextView touSumText;

        @ViewIn(value = R.id.order_time)
        TextView orderTimeText;

        @ViewIn(value = R.id.order_status)
        TextView orderStatusText;

        public DeviceUseRecordViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Only later calls to bindView read this value; rows already on screen keep their visibility
     * until they are bound again.
     */
    public void setDeviceType(int mDeviceType) {
        this.deviceType = mDeviceType;
    }
}
