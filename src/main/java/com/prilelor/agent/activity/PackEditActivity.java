/*
 * Lets the user change the prices of a product's packages. On create, the packages for the
 * intent's id are fetched and laid out as a table, with price cells the user can type into and
 * columns chosen by deviceType. On submit, each row's price is read back, checked and converted to
 * cents, and one edit request per package is sent, carrying the rest of the package unchanged.
 * packageDtos links the two steps, and booleanList collects one result per reply so that a single
 * toast sums up the whole batch.
 */
package com.prilelor.agent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.prilelor.agent.R;
import com.prilelor.agent.dao.TabLeDao;
import com.prilelor.agent.dto.PackageDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.PhoneUtil;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.widget.TableTools;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 修改套餐信息
 */
@Layout(R.layout.activity_pack_edit)
public class PackEditActivity extends AppActivity {

    @ViewIn(R.id.tabLayout)
    private TableLayout tabLayout;

    /**
     * Packages from the last successful load, in table row order; while this is null, onSubmit
     * does nothing.
     */
    List<PackageDto> packageDtos;

    /**
     * One entry per edit reply in the current submission, true for code 1000; it is emptied at the
     * start of each submit.
     */
    List<Boolean> booleanList;
    String deviceType = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("套餐信息");
        // The default "1" is replaced by the extra, which may be null; a null value falls through
        // to the four-column layout.
        deviceType = getIntent().getStringExtra("deviceType");
        // The HttpApiService method name and its parameter types are passed along with the product
        // id from the intent.
        Observable<HttpResult<List<PackageDto>>> observable = requestHttp(
                HttpApiService.class, "productPackage", new Class<?>[]{String.class}, getIntent().getStringExtra("id")
        );
        observable.subscribe(new HttpResultCall<HttpResult<List<PackageDto>>>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult<List<PackageDto>> t) {
                // Code "1000" means success; a null result shows a generic toast, and any other
                // code shows the server's message.
                if (null != t && "1000".equals(t.code)) {
                    packageDtos = t.data;
                    String[] columnTitles;
                    // Type "3" leaves out the 说明 column, so its rows have three content cells.
                    // Other types get four columns, and the second column is titled 数量 only for
                    // type "6".
                    if ("3".equals(deviceType)) {
                        columnTitles = new String[]{"模式", "时长", "价格"};
                    }else {
                        String secondTitle = "";
                        if ("6".equals(deviceType)) {
                            secondTitle = "数量";
                        }else {
                            secondTitle = "时长";
                        }
                        columnTitles = new String[]{"模式", secondTitle, "价格", "说明"};
                    }

                    // rowTitles holds the row names, one per package. Content columns follow
                    // columnTitles after 模式: index 0 is timeLong, 1 is the formatted price, and 2
                    // is desp. For type "3", index 2 stays null.
                    String[] rowTitles=new String[t.data.size()];
                    String[][] content=new String[t.data.size()][columnTitles.length];
                    for(PackageDto dto :t.data)
                    {
                        int pos=t.data.indexOf(dto);
                        rowTitles[pos]=dto.name;
                        content[pos][0]=dto.timeLong;
                        // spend holds cents; formatCents builds the text that is displayed.
                        content[pos][1]= PhoneUtil.formatCents(dto.spend);
                        if (!"3".equals(deviceType)) {
                            content[pos][2]=dto.desp;
                        }
                    }
                    TabLeDao headStyle = new TabLeDao(Color.BLACK,
                            Color.parseColor("#CCCCCC"), 0, 0,
                            false);
                    TabLeDao cellStyle = new TabLeDao(Color.parseColor("#333333"),
                            Color.WHITE, 0, 0, false);
                    // Rows 1–4 get a white background. Column 2 (the price) is editable only in
                    // rows 1–10, and onSubmit reads prices from these EditText cells.
                    TableTools.buildTable(getApplicationContext(), tabLayout,columnTitles,rowTitles,content,2,0,
                            headStyle,TabLeDao.create(headStyle).setColumn(1)
                            ,TabLeDao.create(headStyle).setColumn(2),TabLeDao.create(headStyle).setColumn(3)
                            ,TabLeDao.create(cellStyle).setRow(1).setBackground(Color.WHITE)
                            ,TabLeDao.create(cellStyle).setRow(2).setBackground(Color.WHITE)
                            ,TabLeDao.create(cellStyle).setRow(3).setBackground(Color.WHITE)
                            ,TabLeDao.create(cellStyle).setRow(4).setBackground(Color.WHITE)
                            ,TabLeDao.create(cellStyle).setRow(1).setColumn(2).setEdit(true)
                            ,TabLeDao.create(cellStyle).setRow(2).setColumn(2).setEdit(true)
                            ,TabLeDao.create(cellStyle).setRow(3).setColumn(2).setEdit(true)
                            ,TabLeDao.create(cellStyle).setRow(4).setColumn(2).setEdit(true)
                            ,TabLeDao.create(cellStyle).setRow(5).setColumn(2).setEdit(true)
                            ,TabLeDao.create(cellStyle).setRow(6).setColumn(2).setEdit(true)
                            ,TabLeDao.create(cellStyle).setRow(7).setColumn(2).setEdit(true)
                            ,TabLeDao.create(cellStyle).setRow(8).setColumn(2).setEdit(true)
                            ,TabLeDao.create(cellStyle).setRow(9).setColumn(2).setEdit(true)
                            ,TabLeDao.create(cellStyle).setRow(10).setColumn(2).setEdit(true)

                    );
                }else {
                    ToastUtils.showToast((null != t) ?t.message :"访问异常");
                }
            }
        });
    }

    @TrackClick(value = R.id.btn_submit
            ,eventName = "修改套餐信息"
            ,location = "套餐信息"
    )
    private void onSubmit(View view) {
        // Nothing is sent before the packages have loaded, or when there are none.
        if (null == packageDtos || packageDtos.isEmpty()) {
            return;
        }
        if (null == booleanList) {
            booleanList = new ArrayList<>(packageDtos.size());
        }else {
            booleanList.clear();
        }
        // Each edit carries the product id from the intent as productId.
        final String id = getIntent().getStringExtra("id");
        for(PackageDto dto :packageDtos) {
            int index = packageDtos.indexOf(dto);
            // The first child of tabLayout is skipped, so package i is read from child i + 1,
            // following the list order used to build the table.
            TableRow tableRow = (TableRow) tabLayout.getChildAt(index + 1);
            // Only EditText cells supply a price; a row without one sends the package's own spend.
            String spend = dto.spend;
            for (int m = 0; m < tableRow.getChildCount(); m++) {
                View cell = tableRow.getChildAt(m);
                if (cell instanceof EditText) {
                    String content = ((EditText) cell).getText().toString();
                    // An empty price stops the whole submission, but requests for packages in
                    // earlier rows have already been sent by then.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToast("价格不能为空");
                        return;
                    }
                    // Non-numeric text, such as a lone ".", is refused like an out-of-range price.
                    // Yuan is converted to cents, rounded: "12.5" gives 1250 and "4.99" gives 499.
                    float yuan;
                    try {
                        yuan = Float.valueOf(content);
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast("价格区间为0~99元");
                        return;
                    }
                    int price = Math.round(yuan * 100);
                    // Cents must lie between 1 and 9900, which is 0.01 to 99 yuan. For example,
                    // "0" gives 0 and is refused, "99" gives 9900 and passes, and "99.01" gives
                    // 9901 and is refused.
                    if (price < 1 || price > 9900) {
                        ToastUtils.showToast("价格区间为0~99元");
                        return;
                    }
                    Log.e("data0", "" + price);
                    spend = "" + price;
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // Every field except an edited spend is echoed back from the loaded package; spend
                // is sent as a string of cents.
                jsonObject.put("id", dto.id + "");
                jsonObject.put("productId", id);
                jsonObject.put("name", dto.name);
                jsonObject.put("desp", dto.desp);
                jsonObject.put("sort", dto.sort);
                jsonObject.put("timeLong", dto.timeLong);
                jsonObject.put("spend", spend);
                jsonObject.put("washType", dto.washType);
                jsonObject.put("status", dto.status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());
            Observable<HttpResult> observable = requestHttp(
                    HttpApiService.class, "editProductPackage",
                    new Class<?>[]{RequestBody.class}, body
            );
            // Replies can arrive in any order. Only their count is compared with packageDtos, so
            // the summary toast appears once, after the last reply.
            observable.subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
                @Override
                protected void onCompleted(HttpResult t) {
                    booleanList.add("1000".equals(t.code));
                    // The progress dialog is dismissed on every reply, not only on the last one.
                    dismissProgress();
                    if (booleanList.size() == packageDtos.size()) {
                        // anyFailed becomes true if any single edit did not return code 1000.
                        boolean anyFailed = false;
                        for(boolean b : booleanList) {
                            if (!b) {
                                anyFailed = true;
                            }
                        }
                        final boolean finalAnyFailed = anyFailed;
                        // runOnUiThread makes sure the toast is shown on the main thread.
                        runOnUiThread(() -> ToastUtils.showToast(finalAnyFailed ? "修改失败" : "修改成功"));
                    }
                }
            });
        }
    }
}
