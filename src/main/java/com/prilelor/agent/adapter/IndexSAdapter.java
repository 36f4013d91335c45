/*
 * Shows one row per SchoolDto with its name and three device counts whose labels and fields depend
 * on deviceType, under a status header and above a footer. convertHead sends a status request for
 * the stored user and type, then sizes the header's tiles and wires their clicks; when the
 * response arrives it fills the header for the type captured at request time. The footer shows or
 * hides a section and opens CreateQuyuActivity. deviceType is read on every row and header bind,
 * and fragment only inside header click handlers, so both setters should run before binding and
 * tapping.
 */
package com.prilelor.agent.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.activity.CreateQuyuActivity;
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

public class IndexSAdapter extends BaseAdapter<SchoolDto> {

    /**
     * Read in the click lambdas at tap time; a null value throws when a header tile is tapped.
     */
    IndexFragment fragment;
    /**
     * Defaults to 1; it picks the row labels, the header views renderResult fills and the header
     * layout.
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
        return R.layout.adapter_indexs;
    }

    @Override
    public void convert(BaseViewHolder holder, SchoolDto info, int position) {
        holder.setText(R.id.schoolname, info.name + "");
        // Wraps the total in a label and the 台 suffix, so number 5 shows 设备：5台.
        holder.setText(R.id.sum, "设备：" + info.number + "台");
        // Only type 1 shows freeNumber under 空闲; every other type, 6 included, shows onlineNumber
        // under 在线. Type 1 with freeNumber 2 reads 空闲：2台.
        holder.setText(R.id.sum_kong, (deviceType == 1 ? "空闲：" : "在线：") + (deviceType == 1 ? info.freeNumber : info.onlineNumber) + "台");
        // Same split: type 1 shows workNumber under 工作, any other type faultNumber under 缺货.
        holder.setText(R.id.sum_word, (deviceType == 1 ? "工作：" : "缺货：") + (deviceType == 1 ? info.workNumber : info.faultNumber) + "台");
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
        // Each header bind starts a new request; setupItemView only sets layout params and
        // listeners, and the callback only sets text, so they touch different properties of the
        // header.
        loadDeviceStatus(holder.itemView, deviceType);
        setupItemView(holder.itemView, deviceType);
    }

    @Override
    public void convertFoot(BaseViewHolder holder, int start, int count) {
        super.convertFoot(holder, start, count);

        // Flips vLayout between GONE and VISIBLE; any state other than GONE, INVISIBLE included,
        // becomes GONE.
        holder.find(R.id.isv).setOnClickListener(v -> {
            holder.setVisibility(R.id.vLayout, holder.find(R.id.vLayout).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        });
        // Starts CreateQuyuActivity from the tapped view's context, with no extras.
        holder.find(R.id.toCreate).setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), CreateQuyuActivity.class);
            v.getContext().startActivity(intent);
        });
    }

    /**
     * The parameter shadows the field and is captured by the callback, so the response is rendered
     * for the type the request was sent with.
     */
    private void loadDeviceStatus(final View itemView, final int deviceType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", Preferences.getInstance().getUserId());
        params.put("deviceType", String.valueOf(deviceType));

        // Same call as the header status request in IndexBAdapter; the raw Observable hands the
        // callback a plain Object.
        Observable observable = (Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "agentPoduct$PdeviceStatus",
                new Class[]{HashMap.class}, new Object[]{params});

        observable.subscribe(new HttpResultCall(null) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onCompleted(Object o) {
                // Only the HttpResult class is checked by this cast, not its generic type.
                renderResult((HttpResult<NumberDto>) o);
            }

            @SuppressWarnings("unchecked")
            @SuppressLint("SetTextI18n")
            protected void renderResult(HttpResult<NumberDto> result) {
                // A null result or any code other than "1000" leaves the header untouched.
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
                    // Types 2 and 8 fill only the online and offline counts and the percentage
                    // labels; 1 and 6 also fill the free, working and fault counts and errorTag;
                    // any other type changes only device_sum.
                    if (deviceType == 2 || deviceType == 8) {
                        // For example, online 3 of number 4 gives 75.0, and the offline label gets
                        // 100 - 75.0 = 25.0. With no devices the online share is 0.
                        float percent = number == 0 ? 0 : online * 100.0F / number;
                        // 1 of 3 online passes the string 33.333332 to PhoneUtil.formatDecimal,
                        // and 66.66667 for the offline label.
                        line_desp.setText("在线(" + PhoneUtil.formatDecimal(String.valueOf(percent)) + "%)");
                        offline_desp.setText("离线(" + PhoneUtil.formatDecimal(String.valueOf((100f - percent))) + "%)");

                        device_online.setText(String.valueOf(dto.getOnlineNumber()));
                        device_noline.setText(String.valueOf(dto.getOfflineNumber()));
                    } else if (deviceType == 1 || deviceType == 6) {
                        device_online.setText(String.valueOf(dto.getOnlineNumber()));
                        device_noline.setText(String.valueOf(dto.getOfflineNumber()));
                        device_kong.setText(String.valueOf(dto.getFreeNumber()));
                        device_ing.setText(String.valueOf(dto.getWorkNumber()));
                        device_error.setText(String.valueOf(dto.getFaultNumber()));
                        if (deviceType == 6)
                            errorTag.setText("缺货");
                        else errorTag.setText("故障");
                        // Same share as the 2/8 branch; the zero check keeps 0 of 0 from giving
                        // NaN, which float division would produce instead of throwing.
                        float percent = number == 0 ? 0 : online * 100.0F / number;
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
     * Three header layouts: types 1 and 6 get six sized, clickable tiles, 2 and 8 get three, and
     * any other type a single click on the whole header that passes "0".
     */
    private View setupItemView(View itemView, final int deviceType) {
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        if (deviceType == 1 || deviceType == 6) {
            // One shared LayoutParams, each tile a third of the first value from
            // DeviceUtils.getScreenWH wide; 1080 gives 360.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.getScreenWH()[0] / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.findViewById(R.id.layout_sum).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_online).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_noline).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_kong).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_ing).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_error).setLayoutParams(lp);

            // Each tile passes its own argument, "0" through "5" in tile order.
            itemView.findViewById(R.id.layout_sum).setOnClickListener(view -> fragment.openDeviceSurvey("0"));

            itemView.findViewById(R.id.layout_online).setOnClickListener(view -> fragment.openDeviceSurvey("1"));

            itemView.findViewById(R.id.layout_noline).setOnClickListener(view -> fragment.openDeviceSurvey("2"));

            itemView.findViewById(R.id.layout_kong).setOnClickListener(view -> fragment.openDeviceSurvey("3"));

            itemView.findViewById(R.id.layout_ing).setOnClickListener(view -> fragment.openDeviceSurvey("4"));

            itemView.findViewById(R.id.layout_error).setOnClickListener(view -> fragment.openDeviceSurvey("5"));
        } else if (deviceType == 2 || deviceType == 8) {
            // Only the sum, online and offline tiles are sized and wired here, with the same
            // arguments "0" to "2" as in the six-tile layout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.getScreenWH()[0] / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.findViewById(R.id.layout_sum).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_online).setLayoutParams(lp);
            itemView.findViewById(R.id.layout_noline).setLayoutParams(lp);

            itemView.findViewById(R.id.layout_sum).setOnClickListener(view -> fragment.openDeviceSurvey("0"));

            itemView.findViewById(R.id.layout_online).setOnClickListener(view -> fragment.openDeviceSurvey("1"));

            itemView.findViewById(R.id.layout_noline).setOnClickListener(view -> fragment.openDeviceSurvey("2"));
        } else {
            // The whole header opens the survey with "0".
            itemView.setOnClickListener(view -> fragment.openDeviceSurvey("0"));
        }
        return itemView;
    }
}
