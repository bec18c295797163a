/*
 * Payment contract: set parameters with the chainable addParameter, then call pay with one of the
 * four type constants.
 */
package com.zenreria.ui.pay;

import java.util.HashMap;

public interface IPay {
    public static final int PAY_TYPE_URGE = 273;//催更
    public static final int PAY_TYPE_BUY_GOODS = 546;//购买商品
    public static final int PAY_TYPE_BUY_ARTICLE = 819;//购买作品
    public static final int PAY_TYPE_BUY_VIP  = 1092;//购买作者会员
    public void pay(int type);
    public IPay addParameter(HashMap<String,String> parameter);
}
