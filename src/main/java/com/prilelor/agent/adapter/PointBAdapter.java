/*
 * Lists FloorDto entries in the adapter_pointb layout with only the name and total count. Views
 * come through @ViewIn fields on PointBViewHolder, which bindView reads directly.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.FloorDto;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

@Layout(R.layout.adapter_pointb)
public class PointBAdapter extends HolderAdapter<FloorDto> {

    public PointBAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View itemView) {
        return new PointBViewHolder(itemView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {
        PointBViewHolder pointViewHolder = (PointBViewHolder) holder;
        FloorDto dto = mData.get(position);
        pointViewHolder.nameView.setText(dto.showName);
        // The int count is turned into text by concatenation; setText with a bare int would be
        // read as a resource id.
        pointViewHolder.numberView.setText(dto.number+"");
    }

    class PointBViewHolder extends BaseViewHolder {

        public PointBViewHolder(View itemView) {
            super(itemView);
        }
        @ViewIn(R.id.schoolname)
        private TextView nameView;
        @ViewIn(R.id.number)
        private TextView numberView;
    }
}
