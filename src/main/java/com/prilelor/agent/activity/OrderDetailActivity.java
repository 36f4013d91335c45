/*
 * Shows one refund's detail on the middle page of a three-page pager and lets the user swipe to
 * the previous or next refund. The centre OrderDetailView loads the intent's id and reports the
 * loaded OrderDto through call, where the neighbour ids decide which swipes the pager allows.
 * Swiping onto an outer page stores that neighbour's id in refundId and snaps back to the centre,
 * whose selection then clears and reloads the detail. The same view supplies the mobile number for
 * calling, which is gated by the CALL_PHONE permission.
 */
package com.prilelor.agent.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.StaticPagerAdapter;
import com.prilelor.agent.dto.OrderDto;
import com.prilelor.agent.utils.DeviceUtils;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.view.OrderDetailView;
import com.prilelor.agent.widget.CanotSlidingViewpager;

import java.util.ArrayList;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;

@Layout(R.layout.activity_order_detail)
public class OrderDetailActivity extends AppActivity implements ViewPager.OnPageChangeListener, OrderDetailView.Calls {

    @ViewIn(R.id.page)
    private CanotSlidingViewpager mPageView;

    ArrayList<View> viewList;

    /**
     * Id of the refund the centre page should show; 0 stands for none, the same value the
     * neighbour fields use when there is no neighbour.
     */
    int refundId=0;
    OrderDetailView detailView;
    OrderDto dto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("退款详情");
        Preferences.getInstance().putBoolean("isLoading", false);
        viewList = new ArrayList<>();
        // The id extra must be a decimal integer string, or Integer.valueOf throws.
        refundId=Integer.valueOf(getIntent().getStringExtra("id"));
        detailView=new OrderDetailView(this);
        detailView.setOrderId(refundId+"");
        // Pages 0 and 2 are bare views with no calls attached, so the pager never comes to rest on
        // them.
        viewList.add(new OrderDetailView(this).getRootView());
        viewList.add(detailView.setCalls(this).getRootView());
        viewList.add(new OrderDetailView(this).getRootView());
        mPageView.setAdapter(new StaticPagerAdapter(viewList));
        // The jump to the middle page happens before the listener is added, so it does not reach
        // onPageSelected.
        mPageView.setCurrentItem(1,false);
        mPageView.addOnPageChangeListener(this);


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // refundId is set before recentring because a non-smooth setCurrentItem dispatches
        // onPageSelected(1) right away, and that call loads whatever refundId holds.
        if(position==0)
        {
            refundId=dto.lastRefund;
            mPageView.setCurrentItem(1,false);

        }
        else if(position==1)
        {
           // An id of 0 means there is no neighbour, and an id equal to the shown one needs no
           // reload. getOrderId must parse as an integer.
           if(refundId==0||refundId==Integer.valueOf(detailView.getOrderId()))
               return;
            detailView.clearDetail();
           detailView.setOrderId(refundId+"");
        }
        else if(position==2)
        {
            refundId=dto.nextRefund;
            mPageView.setCurrentItem(1,false);

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void call(OrderDto detail) {
        dto=detail;
        // The final type comes from the matching branch: 3 when detail is null or both ids are 0,
        // 2 when only nextRefund is set, 1 when only lastRefund is set, and -1 when both are set.
        mPageView.setScrollType(-1);
        if(detail==null)
        {
            mPageView.setScrollType(3);

        }
        else if(detail.lastRefund==0&&detail.nextRefund!=0)
        {
            mPageView.setScrollType(2);
        }
        else if(detail.lastRefund!=0&&detail.nextRefund==0)
        {
            mPageView.setScrollType(1);
        }
        else if(detail.lastRefund==0&&detail.nextRefund==0)
        {
            mPageView.setScrollType(3);
        }
        else if(detail.lastRefund!=0&&detail.nextRefund!=0)
        {
            mPageView.setScrollType(-1);
        }

    }



    /**
     * ACTION_CALL places the call at once instead of opening the dialer, so CALL_PHONE must
     * already be granted.
     */
    private void dial(String mobile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);

    }

    @Override
    public void callPhone(String mobile) {
        // The number checked is the one held by detailView; an empty or malformed number stops
        // here with a toast.
        if (TextUtils.isEmpty(detailView.getMobile()) || !DeviceUtils.isMobileNumber(detailView.getMobile())) {
            ToastUtils.showToast("电话号码不合法");
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, only a toast is shown and no request is made; request code
            // 1176 links the request to onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ToastUtils.showToast("请授权拨打电话权限！");
            } else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1176);
        } else {
            dial(mobile);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1176)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant the number is read again from detailView, because the mobile
                // argument of callPhone is not stored.
                dial(detailView.getMobile());
            } else {
                ToastUtils.showToast("请授权拨打电话权限！");
            }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pager from calling back into this activity after it is destroyed.
        mPageView.removeOnPageChangeListener(this);

    }
}
