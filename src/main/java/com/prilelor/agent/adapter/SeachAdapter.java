/*
 * Writes each string into the deviceCode view of the adapter_seach row. getCount caps the count at
 * six, so a list of ten strings reports six rows.
 */
package com.prilelor.agent.adapter;

import android.content.Context;

import com.prilelor.agent.R;

import org.tormevel.base.annotation.Layout;

@Layout(R.layout.adapter_seach)
public class SeachAdapter extends CommonAdapter<String> {

    public SeachAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return super.getCount() > 6 ? 6 : super.getCount();
    }

    @Override
    protected void convert(Viewholders holder, String item) {
        holder.setText(R.id.deviceCode, item);
    }
}
