/*
 * Shows one refund order's details and lets the agent approve it, reject it or call the customer.
 * setOrderId stores the id and requests the order. Each reply first clears the views through
 * clearDetail; on code "1000" it passes the order to the registered Calls and fills the views
 * through setViews, and otherwise it passes null. setViews also rebinds the approve, reject and
 * call buttons to the order just shown, and a successful approval requests the same order again.
 * The constructor casts its context to AppActivity, so it must be one.
 */
package com.prilelor.agent.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.activity.AppActivity;
import com.prilelor.agent.activity.PhotoWallsActivity;
import com.prilelor.agent.activity.RefundActivity;
import com.prilelor.agent.adapter.ImageAdapter;
import com.prilelor.agent.dto.OrderDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.DeviceUtils;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.tormevel.base.annotation.InjectManager;
import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;

import rx.Observable;

/**
 * 订单详情
 */
@Layout(R.layout.layout_order_detail)
public class OrderDetailView {

    /**
     * Holds the approve and reject buttons. It is hidden for orders whose status is 3 or higher
     * and shown again by clearDetail.
     */
    @ViewIn(R.id.layout_b)
    private View bottomLayout;

    @ViewIn(R.id.header_img)
    private ImageView headerImage;
    @ViewIn(R.id.p_nickname)
    private TextView nicknameText;
    @ViewIn(R.id.isImg)
    private TextView imageHintText;
    @ViewIn(R.id.address)
    private TextView addressText;
    @ViewIn(R.id.order_number)
    private TextView orderNumberText;
    @ViewIn(R.id.order_time)
    private TextView orderTimeText;
    @ViewIn(R.id.order_status)
    private TextView orderStatusText;
    @ViewIn(R.id.order_mode)
    private TextView orderModeText;
    @ViewIn(R.id.order_money)
    private TextView orderMoneyText;
    @ViewIn(R.id.order_yuany)
    private TextView memoText;
    @ViewIn(R.id.gridView)
    private GridView imageGrid;

    /**
     * Backs imageGrid with the URLs of the refund images, and its data is also the list a tapped
     * thumbnail opens in the photo wall.
     */
    private ImageAdapter imageAdapter;

    @ViewIn(R.id.refuse)
    private View refuseButton;

    private AppActivity activity;
    private View rootView;
    /**
     * Defaults to "0", the same value getOrderId falls back to for a null or empty id.
     */
    String orderId = "0";
    /**
     * Set from each loaded order and reset to null by clearDetail, so getMobile returns null after
     * a failed reply.
     */
    String mobile = "";

    public OrderDetailView(Context context) {
        // The cast fails unless the context is an AppActivity, whose requestHttp and
        // mProgressDialog every request here uses.
        this.activity = (AppActivity) context;
        // Inflates the annotated layout and fills the @ViewIn fields, which initViews uses next,
        // so this must come first.
        rootView = InjectManager.inject(this, context);
        initViews();
    }

    /**
     * Starts a load at once, and the views change only when the reply arrives.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        getOrderDetail();
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressLint("WrongConstant")
    private void initViews() {

        // Builds the refuse button's orange background with corners rounded by the px_5 dimension.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.rgb(0xf6, 0x8f, 0x32));
        drawable.setCornerRadius(activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.px_5));
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        refuseButton.setBackgroundDrawable(drawable);

        this.imageAdapter = new ImageAdapter(activity);
        imageGrid.setAdapter(this.imageAdapter);
        imageGrid.setOnItemClickListener((parent, view, position, id) -> {
            Intent it = new Intent(activity, PhotoWallsActivity.class);
            // Copies the adapter's data into an ArrayList, which is Serializable, so it can travel
            // as an Intent extra together with the tapped position.
            ArrayList arrayList = new ArrayList(imageAdapter.getData());
            it.putExtra("list", arrayList);
            it.putExtra("index", position);
            activity.startActivity(it);
        });
    }

    /**
     * Resets every shown value, the image list and the scroll position, so nothing from an earlier
     * order remains once a new reply is handled. It runs at the start of every detail reply,
     * before setViews.
     */
    public void clearDetail() {
        imageHintText.setVisibility(View.GONE);
        rootView.scrollTo(0, 0);
        headerImage.setImageResource(R.mipmap.icon_background);
        nicknameText.setText("");
        mobile = null;
        addressText.setText("");
        orderNumberText.setText("");
        orderTimeText.setText("");
        orderStatusText.setText("");
        orderModeText.setText("");
        orderMoneyText.setText("");
        memoText.setText("");
        imageAdapter.setData(null);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void setViews(OrderDto result) {
        // Status 3 or above hides the approve and reject buttons, and lower statuses keep them.
        bottomLayout.setVisibility(result.status >= 3 ? View.GONE : View.VISIBLE);
        addressText.setFocusable(true);
        addressText.setFocusableInTouchMode(true);
        addressText.requestFocus();
        // 显示头像
        String url = TextUtils.isEmpty(result.portrait) ? "null" : result.portrait;
        Picasso.with(activity).load(url).placeholder(R.mipmap.icon_background).error(R.mipmap.icon_background).into(headerImage);

        nicknameText.setText(result.nickName);
        mobile = result.mobile;
        addressText.setText(result.showName);
        orderNumberText.setText(result.orderNo);
        orderTimeText.setText(DeviceUtils.formatTime(result.orderCreateTime));
        orderStatusText.setText(result.getStatus());
        orderModeText.setText(result.packageName);
        // amount is divided by 100, so 1250 is shown as "12.5元" and 1200 as "12.0元".
        orderMoneyText.setText(String.valueOf(((double)result.amount) / 100) + "元");
        memoText.setText(result.memo);

        // Keeps only the URL of each refund image, and a missing image list empties the grid.
        if(result.orderRefundImages != null){
            List<String> list = new ArrayList<String>(result.orderRefundImages.size());
            for(OrderDto.ImageBean bean:result.orderRefundImages){
                list.add(bean.url);
            }
            imageAdapter.setData(list);
        }else{
            imageAdapter.setData(null);
        }

        // The image hint shows only when the adapter ends up with at least one image.
        imageHintText.setVisibility(imageAdapter.getCount() <= 0 ? View.GONE : View.VISIBLE);
        // Each setViews sets these listeners again and replaces the earlier ones, so every button
        // acts on the order shown most recently.
        bottomLayout.findViewById(R.id.agress).setOnClickListener(v -> {
            // Sends the current user id, and this order's id as refundId, to approve the refund.
            HashMap params = new HashMap();
            params.put("userId", Preferences.getInstance().getUserId());
            params.put("refundId", result.id);
            Observable observable = activity.requestHttp(HttpApiService.class, "agentRefund$agree", new Class[]{HashMap.class}, new Object[]{params});
            observable.subscribe(new HttpResultCall(activity.mProgressDialog) {
                @Override
                protected void onCompleted(Object httpResult) {
                    handleResult((HttpResult) httpResult);
                }

                protected void handleResult(HttpResult model) {
                    // The server's message is replaced with failure text unless the code is
                    // "1000". On success the "isLoading" preference is set to true and the order
                    // is reloaded to show its new state.
                    model.message = "操作失败";
                    if ("1000".equals(model.code)) {
                        model.message = "操作成功";
                        Preferences.getInstance().putBoolean("isLoading", true);
                        getOrderDetail();
                    }
                    ToastUtils.showToast(model.message);
                }
            });
        });
        bottomLayout.findViewById(R.id.refuse).setOnClickListener(v -> {
            // Rejection happens in RefundActivity, which gets this order's id as "orderId".
            activity.startActivity(new Intent(activity.getApplicationContext(), RefundActivity.class).putExtra("orderId", result.id));
        });
        rootView.findViewById(R.id.call_phone).setOnClickListener(v -> {
            // A tap does nothing when no Calls is registered.
            if (callback != null) {
                callback.callPhone(getMobile());
            }
        });
    }

    public String getOrderId() {
        // A null or empty id is sent as "0".
        return TextUtils.isEmpty(orderId) ? "0" : orderId;
    }

    private void getOrderDetail() {
        Observable observable = activity.requestHttp(HttpApiService.class, "agentRefund", new Class[]{String.class}, new Object[]{getOrderId()});
        observable.subscribe(new HttpResultCall(activity.mProgressDialog) {
            @Override
            protected void onCompleted(Object httpResult) {
                handleResult((HttpResult) httpResult);
            }

            protected void handleResult(HttpResult<OrderDto> result) {
                clearDetail();
                // The callback gets the order before setViews fills the views, and gets null on
                // any reply whose code isn't "1000".
                if (result != null && result.code.equals("1000")) {
                    if (callback != null) {
                        callback.call(result.data);
                    }
                    setViews(result.data);
                } else {
                    if (callback != null) {
                        callback.call(null);
                    }
                }
            }
        });
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Optional listener set through setCalls, and every use checks it for null.
     */
    Calls callback;

    /**
     * callPhone gets the mobile number of the order shown. call gets each loaded order, or null
     * when a load fails.
     */
    public interface Calls {
        void callPhone(String mobile);

        void call(OrderDto result);
    }

    /**
     * Returns this, so it can be chained after the constructor.
     */
    public OrderDetailView setCalls(Calls calls) {
        this.callback = calls;
        return this;
    }
}
