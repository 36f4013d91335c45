/*
 * Binds saved login accounts to swipeable rows, where a null entry in the data stands for an "add
 * account" row. bindView picks the row kind and wires click handlers that go through LoginUsersDao
 * and LoginActivity. The nested holder carries views named by @ViewIn ids. When the add row is
 * tapped, the context given to the constructor is cast to Activity, so it must be one if the data
 * holds a null.
 */
package com.prilelor.agent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.prilelor.agent.R;
import com.prilelor.agent.activity.LoginActivity;
import com.prilelor.agent.dao.LoginUsersDao;
import com.prilelor.agent.dto.LoginUserDto;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.adapter.HolderAdapter;

/**
 * 账号列表
 */
@Layout(R.layout.adapter_account)
public class AccountAdapter extends HolderAdapter<LoginUserDto> {

    public AccountAdapter(Context context, List<LoginUserDto> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder generateViewHolder(View convertView) {
        return new AccountViewHolder(convertView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, final int position) {
        final LoginUserDto dto = mData.get(position);
        final AccountViewHolder holder = (AccountViewHolder) viewHolder;
        // Both branches set the visibility of both views because RecyclerView reuses holders: a
        // row last bound as the add row must show its content again, and the reverse.
        if (dto == null) {
            ((SwipeMenuLayout) holder.itemView).setSwipeEnable(false);
            holder.addAccountView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.addAccountView.setOnClickListener(view -> {
                ((Activity) mContext).finish();
                mContext.startActivity(new Intent(mContext.getApplicationContext(), LoginActivity.class));
            });
            return;
        } else {
            holder.addAccountView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
        }

        ((SwipeMenuLayout) holder.itemView).setSwipeEnable(true);
        // A tap stamps the account's sort field with the current time in milliseconds, saves it,
        // and opens LoginActivity with loginType set to true.
        holder.contentView.setOnClickListener(view -> {
            LoginUsersDao dao = new LoginUsersDao();
            if (dto != null) {
                dto.sort = System.currentTimeMillis();
                dao.update(dto);
                Toast.makeText(mContext, "login", Toast.LENGTH_SHORT).show();
                mContext.startActivity(new Intent(mContext.getApplicationContext(), LoginActivity.class).putExtra("loginType", true));
            }
        });

        // The stored record is deleted first, then the row is dropped from the adapter through
        // removeItem, using the position this row was bound with.
        holder.deleteButton.setOnClickListener(view -> {
            LoginUsersDao usersDao = new LoginUsersDao();
            usersDao.delete(mData.get(position));
            removeItem(position);
        });

        // Only the first row shows the selection icon. INVISIBLE, unlike GONE, keeps the icon's
        // space in the other rows.
        holder.selectIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

        holder.nameText.setText(mData.get(position).nickName);
        holder.mobileText.setText(mData.get(position).mobile);
    }

    class AccountViewHolder extends BaseViewHolder {
        @ViewIn(value = R.id.isv)
        ImageView selectIcon;

        @ViewIn(value = R.id.name)
        TextView nameText;

        @ViewIn(value = R.id.mobile)
        TextView mobileText;

        @ViewIn(value = R.id.btnDelete)
        TextView deleteButton;

        @ViewIn(value = R.id.addAccount)
        View addAccountView;

        @ViewIn(value = R.id.content)
        View contentView;

        public AccountViewHolder(View itemView) {
            super(itemView);
        }
    }
}
