/*
 * Lists saved login users through CommonAdapter with the adapter_login layout, showing each user's
 * mobile in the name view.
 */
package com.prilelor.agent.adapter;

import android.content.Context;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.LoginUserDto;

import org.tormevel.base.annotation.Layout;

@Layout(R.layout.adapter_login)
public class LoginAdapter extends CommonAdapter<LoginUserDto> {
    public LoginAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(Viewholders helper, LoginUserDto loginUserDto) {
        helper.setText(R.id.name, loginUserDto.mobile);
    }
}
