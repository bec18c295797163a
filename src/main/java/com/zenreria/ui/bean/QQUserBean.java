/*
 * Builds a login user from a JSON string, reading union id, avatar, nickname, location parts and
 * sex into public fields.
 */
package com.zenreria.ui.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUserBean {

    public String openid;
    public String avatar;
    public String nickName;
    public String city ;
    public String sex;//用户性别，0:男；1:女
    /**
     * Fixed default that the constructor never overwrites.
     */
    public String deviceToken = "android-deviceToken";

    public QQUserBean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Prefixes the unionid with wx-, so a unionid of abc becomes wx-abc.
            openid = "wx-" + jsonObject.getString("unionid");
            avatar = jsonObject.getString("headimgurl");
            nickName = jsonObject.getString("nickname");

            // Joins three parts with single spaces, so country A, province B and city C give A B
            // C.
            city = jsonObject.getString("country") + " " +
                    jsonObject.getString("province") + " " +
                    jsonObject.getString("city") ;
            // Maps sex 1 to "0" and any other number, such as 2 or 0, to "1".
            sex = (jsonObject.getInt("sex") == 1) ? "0" : "1";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
