/*
 * Shows a list of SchoolDto rows, each a name and a device count, under a header that summarises
 * device status for the current device type. convertHead lays out and wires the header, then
 * loadDeviceStatus requests the counts for the stored user and the type, and fills the header's
 * views when the response arrives. The deviceType field is read on each header bind, and the
 * fragment field only when a header tile is tapped, so setDeviceType and setFragment should run
 * before those happen.
 */
package com.prilelor.agent.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.NumberDto;
import com.prilelor.agent.dto.SchoolDto;
import com.prilelor.agent.fragment.IndexFragment;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.DeviceUtils;
import com.prilelor.agent.utils.PhoneUtil;
import com.prilelor.agent.utils.Preferences;

import java.util.HashMap;

import org.tormevel.base.http.HttpResult;

import rx.Observable;

import xyz.zpayh.adapter.BaseAdapter;
import xyz.zpayh.adapter.BaseViewHolder;

public class IndexBAdapter extends BaseAdapter<SchoolDto> {

    /**
     * Read inside the click lambdas at tap time, so it only has to be set before a header tile is
     * tapped; if it is still null then, the tap throws a NullPointerException.
     */
    IndexFragment fragment;
    /**
     * Defaults to 1, the six-tile header; it picks both the header layout in setupItemView and
     * which views renderResult fills.
     */
    int deviceType = 1;

    public void setFragment(IndexFragment f) {
        fragment = f;
    }

    public void setDeviceType(int type) {
        deviceType = type;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.adapter_indexb;
    }

    @Override
    public void convert(BaseViewHolder holder, SchoolDto info, int position) {
        // Concatenating with "" turns a null name into the text "null" instead of failing.
        holder.setText(R.id.schoolname, info.name + "");
        holder.setText(R.id.sum, info.number + "台");
    }

    /**
     * Does nothing; all row text is set in convert.
     */
    @Override
    public void bind(BaseViewHolder holder, int position) {

    }

    @Override
    public void convertHead(BaseViewHolder holder, int start, int count) {
        super.convertHead(holder, start, count);
        // Runs on every header bind, so each rebind starts a new status request.
        setupItemView(holder.itemView, deviceType);
        loadDeviceStatus(holder.itemView, deviceType);
    }

    /**
     * The deviceType parameter shadows the field and is captured by the callback, so the response
     * is rendered for the type in effect when the request was sent, even if setDeviceType runs in
     * between.
     */
    private void loadDeviceStatus(final View itemView, final int deviceType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", Preferences.getInstance().getUserId());
        params.put("deviceType", String.valueOf(deviceType));

        // Passes the service class, the call name as it stands, the parameter types and the
        // arguments; the result is cast to a raw Observable, so the callback receives a plain
        // Object.
        Observable observable = (Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "agentPoduct$PdeviceStatus",
                new Class[]{HashMap.class}, new Object[]{params});

        observable.subscribe(new HttpResultCall(null) {
            @Override
            protected void onCompleted(Object o) {
                // The generic part of this cast is not checked at runtime; only the HttpResult
                // class is.
                renderResult((HttpResult<NumberDto>) o);
            }

            @SuppressWarnings("unchecked")
            protected void renderResult(HttpResult<NumberDto> result) {
                // A null result or any code other than "1000" leaves the header untouched; with
                // null data even device_sum keeps its old text.
                if (result == null || !"1000".equals(result.code))
                    return;
                if (result.data != null) {
                    NumberDto dto = result.data;
                    int number = dto.getNumber();//设备总数
                    int online = dto.getOnlineNumber();//设备在线数
                    TextView device_sum = (TextView) itemView.findViewById(R.id.device_sum);
                    TextView device_noline = (TextView) itemView.findViewById(R.id.device_noline);
                    TextView line_desp = (TextView) itemView.findViewById(R.id.line_desp);
                    TextView offline_desp = (TextView) itemView.findViewById(R.id.offline_desp);
                    TextView device_online = (TextView) itemView.findViewById(R.id.device_online);
                    TextView device_kong = (TextView) itemView.findViewById(R.id.device_kong);
                    TextView device_ing = (TextView) itemView.findViewById(R.id.device_ing);
                    TextView device_error = (TextView) itemView.findViewById(R.id.device_error);
                    TextView errorTag = (TextView) itemView.findViewById(R.id.errorTag);
                    // Only types 1 and 6 fill the five counts and the percentage labels, and they
                    // differ only in the errorTag text, 缺货 for 6 and 故障 for 1; for any other type
                    // only device_sum changes.
                    if (deviceType == 1 || deviceType == 6) {
                        if (deviceType == 6)
                            errorTag.setText("缺货");
                        else
                            errorTag.setText("故障");
                        device_online.setText(String.valueOf(dto.getOnlineNumber()));
                        device_noline.setText(String.valueOf(dto.getOfflineNumber()));
                        device_kong.setText(String.valueOf(dto.getFreeNumber()));
                        device_ing.setText(String.valueOf(dto.getWorkNumber()));
                        device_error.setText(String.valueOf(dto.getFaultNumber()));
                        // For example, online 3 of number 4 gives 75.0, and the offline label gets
                        // 100 - 75.0 = 25.0. With no devices the online share is 0.
                        float percent = number == 0 ? 0 : online * 100.0F / number;
                        // The float goes through String.valueOf before PhoneUtil.formatDecimal; 1
                        // of 3 online gives the string 33.333332 here and 66.66667 for the offline
                        // label.
                        line_desp.setText("在线(" + PhoneUtil.formatDecimal(String.valueOf(percent)) + "%)");
                        offline_desp.setText("离线(" + PhoneUtil.formatDecimal(String.valueOf((100f - percent))) + "%)");
                    }

                    // Written for every device type whenever data is present.
                    device_sum.setText(String.valueOf(dto.getNumber()));

                }
            }

        });
    }


    /**
     * Only type 1 gets per-tile sizing and tile clicks; every other type, 6 included, gets a
     * single click on the whole header.
     */
    private View setupItemView(View itemView, final int deviceType) {
        // Full list width, with height taken from the content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        if (deviceType == 1) {
            // One LayoutParams instance is shared by all six tiles, each a third of the first
            // value from DeviceUtils.getScreenWH wide; 1080 gives 360, and 1081 also gives 360 by
            // integer division.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.getScreenWH()[0] / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.findViewById(R.id.layout_sum).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_online).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_noline).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_kong).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_ing).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_error).setLayoutParams(lp);

            // Each tile passes its own argument to openDeviceSurvey, "0" through "5" in tile
            // order.
            itemView.findViewById(R.id.layout_sum).setOnClickListener(view -> fragment.openDeviceSurvey("0"));

            itemView.findViewById(R.id.layout_online).setOnClickListener(view -> fragment.openDeviceSurvey("1"));

            itemView.findViewById(R.id.layout_noline).setOnClickListener(view -> fragment.openDeviceSurvey("2"));

            itemView.findViewById(R.id.layout_kong).setOnClickListener(view -> fragment.openDeviceSurvey("3"));

            itemView.findViewById(R.id.layout_ing).setOnClickListener(view -> fragment.openDeviceSurvey("4"));

            itemView.findViewById(R.id.layout_error).setOnClickListener(view -> fragment.openDeviceSurvey("5"));
        } else {
            // The whole header opens the survey with "0", the same argument as the sum tile.
            itemView.setOnClickListener(view -> fragment.openDeviceSurvey("0"));
        }
        // convertHead ignores the returned view.
        return itemView;
    }
}
