/*
 * Groups an address, an order and a product rule into three nested static classes, each a plain
 * set of public fields. Nothing links them beyond sitting in one object; for example, addressId
 * and productRuleId in the order are strings that callers must match against the other two ids
 * themselves.
 */
package com.zenreria.ui.bean;

public class OrderStatusEntity {

    public UserAddressEntity userAddress;
    public ProductOrderEntity productOrder;
    public ProductRuleEntity productRule;



    public static class UserAddressEntity {
        public String id;
        public String uid;
        public String username;
        public String mobile;
        public String detailAddress;
        public String simpleAddress;
        /**
         * createdTs and updatedTs are strings here and in ProductRuleEntity, but longs in
         * ProductOrderEntity, so each class needs its own timestamp handling.
         */
        public String createdTs;
        public String updatedTs;
        /**
         * Independent of the common flag in ProductRuleEntity; setting one does not touch the
         * other.
         */
        public boolean common;
    }

    public static class ProductOrderEntity {
        public String id;
        public String buyUid;
        public String payWay;
        public String tradeNo;
        public String price;
        public String buyCount;
        public String leaveMessage;
        public String referenceImg;
        public String totalAmount;
        public String sellerUid;
        /**
         * payTs, receiveTs and deliverTs are raw longs, 0 when unset.
         */
        public long payTs;
        public long receiveTs;
        /**
         * Kept as a string, so compare it against string codes such as "1", not the int 1;
         * orderStatus and productType work the same way.
         */
        public String payStatus;//0：未支付1：已支付2：支付失败3：支付取消4：支付退款5：支付关闭
        public String orderStatus;//0：待处理1：已确认2：发货中3：已签收4：已终止5：赠品
        public long createdTs;
        public long updatedTs;
        public long deliverTs;//发货时间
        public String expressName;
        public String expressCode;
        public String addressId;
        public String productType;//商品类型 0 课程服务 1 实物商品
        public String outTradeNo;
        public String productRuleId;
        public String userType;
    }

    public static class ProductRuleEntity {

        public String id;
        public String productId;
        public String title;
        public String cover;
        public String intro;
        /**
         * price and stock are strings, so they must be parsed before any arithmetic.
         */
        public String price;
        public String stock;
        public String status;
        public String createdTs;
        public String updatedTs;
        public boolean common;
    }
}
