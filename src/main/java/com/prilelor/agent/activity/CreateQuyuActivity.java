/*
 * Collects a school name and any number of sub-area rows, each inflated from layout_erjiqy, and
 * posts them as a new region. toCreate reads each row's content2 text in the order the rows were
 * added and sends agentId, schoolName and a placeName array as JSON to "agentRegion". The views
 * list and mLayout's inserted rows are kept in step only by doadd.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prilelor.agent.R;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

@Layout(R.layout.activity_create_quyu)
public class CreateQuyuActivity extends AppActivity {

    @ViewIn(R.id.layout)
    LinearLayout mLayout;
    @ViewIn(R.id.schoolName)
    EditText mSchoolEdit;


    /**
     * Shared by every row: full width, wrap height, and a 1-px top margin.
     */
    LinearLayout.LayoutParams params;
    /**
     * Rows in the order added; toCreate reads names from here rather than scanning mLayout's
     * children.
     */
    ArrayList<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("创建区域");
        views = new ArrayList<>();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin =  getResources().getDimensionPixelSize(R.dimen.px_1);
        // params must be built before this first doadd, because doadd passes it to addView; the
        // form opens with one row.
        doadd(null);
    }


    public void doadd(View view){
        View inflate = View.inflate(this, R.layout.layout_erjiqy, null);
        views.add(inflate);
        // Inserts before mLayout's last child, so that child stays at the bottom; with 3 children
        // the new row goes to index 2.
        mLayout.addView(inflate,mLayout.getChildCount()-1,params);
    }

    public void toCreate(View view){
        JSONObject jsonObject = new JSONObject();
        ArrayList<String> strs = new ArrayList<>(views.size());
        for (View v:views) {
            // Empty rows are kept as empty strings, so placeName always has one entry per row.
            strs.add(((EditText)v.findViewById(R.id.content2)).getText().toString());
        }

        String schoolStr = mSchoolEdit.getText().toString().trim();
        try {
            jsonObject.put("agentId", Preferences.getInstance().getUserId());
            jsonObject.put("schoolName", schoolStr);
            jsonObject.put("placeName", new JSONArray(strs));
        } catch (JSONException e) {
            // A JSON error is only printed, and the request is still sent with whatever fields
            // were put.
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        Observable<HttpResult> observable = requestHttp(HttpApiService.class,"agentRegion",
                new Class[]{RequestBody.class},new Object[]{requestBody});
        observable.subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult result) {
                // The server message is toasted for every reply, whatever its code.
                ToastUtils.showToast(result.message);
                if(result.code.equals("1000")){
                }
            }
        });

    }
}
