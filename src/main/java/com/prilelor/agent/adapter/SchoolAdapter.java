/*
 * Lists SchoolDto entries and binds only each entry's name into the schoolname text view of the
 * adapter_school row. The constructor takes a raw List, so element types are not checked at
 * compile time.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.SchoolDto;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

@Layout(R.layout.adapter_school)
public class SchoolAdapter extends HolderAdapter<SchoolDto> {

    public SchoolAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View v) {
        return new SchoolViewHolder(v);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        SchoolViewHolder holder = (SchoolViewHolder) viewHolder;
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to setText.
        holder.schoolName.setText("" + mData.get(position).name);
    }

    class SchoolViewHolder extends HolderAdapter<SchoolDto>.BaseViewHolder {

        @ViewIn(R.id.schoolname)
        private TextView schoolName;

        public SchoolViewHolder(View itemView) {
            super(itemView);
        }
    }
}
