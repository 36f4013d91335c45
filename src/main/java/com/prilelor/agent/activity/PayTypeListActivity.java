/*
 * Shows the activity_pay_type_list layout under its title and adds no behaviour of its own.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;

import com.prilelor.agent.R;

import org.tormevel.base.annotation.Layout;

@Layout(R.layout.activity_pay_type_list)
public class PayTypeListActivity extends AppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomTitle("收益绑定账户");
    }
}
