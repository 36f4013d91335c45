/*
 * Refund request record for an order, holding user, package, amount, timestamps and attached
 * images. getStatus turns the numeric status into a label.
 */
package com.prilelor.agent.dto;

import java.util.List;

public class OrderDto extends Dto {

    public String id;
    public String orderId;
    public String refundNo;
    public String refundReason;
    public int status;
    public String memo;
    public String showName;
    public String nickName;
    public String packageName;
    public String userId;
    public String refundTimes;
    public int nextRefund;
    public int lastRefund;
    public String mobile;
    public String refundType;
    public String payAmountType;
    /**
     * The previous status and its string form are both kept as strings, unlike the int status.
     */
    public String previouStatusString;
    public String previouStatus;
    // 用户头像
    public String portrait;
    public int amount;
    // 订单创建时间
    public long orderCreateTime;
    // 退款申请创建时间
    public long refundCreateTime;
    public String endTime;
    public String orderNo;
    public int deviceType;
    /**
     * Null until it is filled; nothing in this class reads it.
     */
    public List<ImageBean> orderRefundImages;

    /**
     * Status values 1 to 5 each get their own label. Any other value returns the literal "unkown"
     * exactly as it is spelled.
     */
    public String getStatus() {
        String s = "unkown";
        switch (status) {
            case 1:
                s = "申请退款";
                break;
            case 2:
                s = "退款中";
                break;
            case 3:
                s = "退款失败";
                break;
            case 4:
                s = "已退款";
                break;
            case 5:
                s = "拒绝退款";
                break;
        }
        return s;
    }

    /**
     * An image attached to a refund, linked back to it by refundId and orderId.
     */
    public static class ImageBean {
        public int id;
        public int refundId;
        public int orderId;
        public int status;
        public String url;
        public long createTime;

    }
}
