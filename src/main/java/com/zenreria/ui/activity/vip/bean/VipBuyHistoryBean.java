/*
 * Holds one VIP purchase record: a trade timestamp as a long, plus the valid-day count and the
 * money amount as strings, with plain getters and setters.
 */
package com.zenreria.ui.activity.vip.bean;

public class VipBuyHistoryBean {

      private long tradeTs;
    private String vipValidDay;
    private String money;

    public long getTradeTs() {
        return tradeTs;
    }

    public void setTradeTs(long tradeTs) {
        this.tradeTs = tradeTs;
    }

    public String getVipValidDay() {
        return vipValidDay;
    }

    public void setVipValidDay(String vipValidDay) {
        this.vipValidDay = vipValidDay;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
