/*
 * Lists refund requests as OrderDto rows with refuse, agree and detail actions. bindView fills
 * each row's texts and wires the buttons: refuse opens RefundActivity and detail opens
 * OrderDetailActivity, both with the order id, while agree calls agreeRefund. agreeRefund sends
 * the agree request through the hosting AppActivity and, on code "1000", removes the row and
 * refreshes the list; a toast reports the outcome either way. setType switches rows to a read-only
 * form that shows a status instead of the buttons.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.activity.AppActivity;
import com.prilelor.agent.activity.OrderDetailActivity;
import com.prilelor.agent.activity.RefundActivity;
import com.prilelor.agent.dto.OrderDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.PhoneUtil;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.widget.NoDoubleOnclickLister;

import java.util.HashMap;
import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.adapter.HolderAdapter;

import rx.Observable;

@Layout(R.layout.adapter_refund)
public class OrderRefundAdapter extends HolderAdapter<OrderDto> {

    /**
     * Only the value 1 has an effect, in bindView; the default 0 keeps the agree and refuse
     * buttons.
     */
    int type = 0;

    /**
     * The list is raw; bindView reads its elements as OrderDto through mData.get, so any other
     * element type fails with a ClassCastException there.
     */
    public OrderRefundAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View itemView) {
        return new OrderRefundViewHolder(itemView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {
        OrderRefundViewHolder viewHolder = (OrderRefundViewHolder) holder;
        OrderDto dto = mData.get(position);
        // Passes the order id under the extra key "orderId".
        viewHolder.refuseView.setOnClickListener(v -> {
            mContext.startActivity(new Intent(mContext.getApplicationContext(), RefundActivity.class).putExtra("orderId", dto.id));
        });
        // The work happens in onNoDoubleClick after the super call; NoDoubleOnclickLister gets 2
        // as its argument.
        viewHolder.agreeView.setOnClickListener(new NoDoubleOnclickLister(2) {
            @Override
            public void onNoDoubleClick(View v) {
                super.onNoDoubleClick(v);
                // The position captured at bind time is passed on, and agreeRefund removes the
                // item at that index; mContext must be an AppActivity or the cast fails.
                agreeRefund(OrderRefundAdapter.this, (AppActivity) mContext, position);
            }
        });

        viewHolder.detailView.setOnClickListener(new NoDoubleOnclickLister(2) {
            @Override
            public void onNoDoubleClick(View v) {
                super.onNoDoubleClick(v);
                mContext.startActivity(new Intent(mContext.getApplicationContext(), OrderDetailActivity.class).putExtra("id", dto.id));
            }
        });
        // Only type 1 changes visibility here; for any other type the three views are left as they
        // are.
        if (type == 1) {
            viewHolder.agreeView.setVisibility(View.GONE);
            viewHolder.refuseView.setVisibility(View.GONE);
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setText(dto.getStatus());
        }

        viewHolder.addressView.setText(dto.showName);
        // user_nick1 is formatted with the nickname and refundTimes.
        viewHolder.nickNameView.setText(mContext.getString(R.string.user_nick1, dto.nickName, dto.refundTimes));
        // deviceType 3 picks the mode_b3 format and any other value mode_b, both filled with
        // packageName.
        viewHolder.modeView.setText(mContext.getString(dto.deviceType == 3 ? R.string.mode_b3 : R.string.mode_b, dto.packageName));
        // Double division gives the amount in units: 1250 shows as 12.5 and 100 as 1.0.
        viewHolder.moneyView.setText(mContext.getString(R.string.money_b, String.valueOf(dto.amount / 100.0)));
        viewHolder.previousStatusView.setText(mContext.getString(R.string.refund_status_b, dto.previouStatusString));
        // Both times go through PhoneUtil.formatDateTime.
        viewHolder.refundTimeView.setText(mContext.getString(R.string.refund_time, PhoneUtil.formatDateTime(dto.refundCreateTime)));
        viewHolder.orderTimeView.setText(mContext.getString(R.string.order_time, PhoneUtil.formatDateTime(dto.orderCreateTime)));

    }

    /**
     * Read only in bindView, so rows already on screen change only when they are bound again.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * refundId is the id of the OrderDto at that position, the same id the refuse and detail
     * buttons pass on.
     */
    public void agreeRefund(OrderRefundAdapter adapter, AppActivity activity, int position) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", Preferences.getInstance().getUserId());
        param.put("refundId", adapter.getData().get(position).id);

        // The request goes through the activity, and its progress dialog is handed to
        // HttpResultCall.
        Observable observable = activity.requestHttp(HttpApiService.class, "agentRefund$agree",
                new Class[]{HashMap.class}, new Object[]{param});
        observable.subscribe(new HttpResultCall(activity.mProgressDialog) {
            @Override
            protected void onCompleted(Object o) {
                handleResult((HttpResult) o);
            }

            protected void handleResult(HttpResult result) {
                // The server message is always replaced: it starts as the failure text and becomes
                // the success text only on code "1000", so the toast shows one of these two
                // strings.
                result.message = "操作失败";
                if ("1000".equals(result.code)) {
                    result.message = "操作成功";
                    if (adapter != null) {
                        // notifyDataSetChanged rebinds the visible rows, so their click handlers
                        // capture the shifted positions after the removal.
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();
                    }
                }
                ToastUtils.showToast(result.message);
            }
        });
    }

    class OrderRefundViewHolder extends BaseViewHolder {

        public OrderRefundViewHolder(View itemView) {
            super(itemView);
        }

        @ViewIn(R.id.p_nickname)
        TextView nickNameView;
        @ViewIn(R.id.p_time)
        TextView refundTimeView;
        @ViewIn(R.id.p_orderTime)
        TextView orderTimeView;
        @ViewIn(R.id.p_mode)
        TextView modeView;
        @ViewIn(R.id.p_money)
        TextView moneyView;
        @ViewIn(R.id.p_status)
        TextView previousStatusView;
        @ViewIn(R.id.p_address)
        TextView addressView;
        @ViewIn(R.id.jujue)
        TextView refuseView;
        @ViewIn(R.id.tongye)
        TextView agreeView;
        @ViewIn(R.id.see_detail)
        TextView detailView;
        @ViewIn(R.id.status)
        TextView statusView;
    }
}
