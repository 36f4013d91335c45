/*
 * Shows the current user's packages as a read-only table. The user id from Preferences is sent as
 * the only request parameter. On code 1000, each package becomes one row of name, duration, price
 * in yuan and description, drawn with the same header and row styles as the editing screen but
 * with no editable cells; any other code shows the server's message.
 */
package com.prilelor.agent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TableLayout;

import com.prilelor.agent.R;
import com.prilelor.agent.dao.TabLeDao;
import com.prilelor.agent.dto.PackageDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.widget.TableTools;

import java.util.HashMap;
import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;

import rx.Observable;

@Layout(R.layout.activity_package)
public class PackageActivity extends AppActivity {

    @ViewIn(R.id.tabLayout)
    private TableLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("套餐信息");
        // A capacity of 1 fits the single userId entry.
        HashMap<String,String> params=new HashMap<>(1);
        params.put("userId",Preferences.getInstance().getUserId());
        Observable<HttpResult<List<PackageDto>>> observable = requestHttp(
                HttpApiService.class, "agentPoduct$package", new Class<?>[]{HashMap.class},params
        );
        observable.subscribe(new HttpResultCall<HttpResult<List<PackageDto>>>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult<List<PackageDto>> t) {
                if ("1000".equals(t.code)) {
                    String[] columnTitles={"模式","时长","价格","说明"};
                    String[] rowTitles = new String[t.data.size()];
                    String[][] content=new String[t.data.size()][columnTitles.length];
                    for(PackageDto dto :t.data)
                    {
                        // pos is the index that indexOf finds, and it selects both the row title
                        // and the content row.
                        int pos=t.data.indexOf(dto);
                        rowTitles[pos]=dto.name;
                        content[pos][0]=dto.timeLong;
                        // spend must be numeric text in cents. The float is divided by the double
                        // 100.0, so the text is a double's string form: "1250" becomes "12.5" and
                        // "500" becomes "5.0".
                        content[pos][1]=""+Float.valueOf(dto.spend)/100.0;
                        content[pos][2]=dto.desp;
                    }
                    TabLeDao headStyle = new TabLeDao(Color.BLACK,
                            Color.parseColor("#CCCCCC"), 0, 0,
                            false);
                    TabLeDao cellStyle = new TabLeDao(Color.parseColor("#333333"),
                            Color.WHITE, 0, 0, false);
                    TableTools.buildTable(getApplicationContext(), tabLayout,columnTitles,rowTitles,content,2,0,
                            headStyle,TabLeDao.create(headStyle).setColumn(1)
                            ,TabLeDao.create(headStyle).setColumn(2),TabLeDao.create(headStyle).setColumn(3)
                            ,TabLeDao.create(cellStyle).setRow(1).setBackground(Color.WHITE)
                            ,TabLeDao.create(cellStyle).setRow(2).setBackground(Color.WHITE)
                            ,TabLeDao.create(cellStyle).setRow(3).setBackground(Color.WHITE)
                            ,TabLeDao.create(cellStyle).setRow(4).setBackground(Color.WHITE)
                    );
                }else {
                    ToastUtils.showToast(t.message);
                }
            }
        });
    }


}
