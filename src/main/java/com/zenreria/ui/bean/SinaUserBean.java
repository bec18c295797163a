/*
 * Builds a user profile by parsing a JSON string, with an empty-string default for every field
 * except the fixed deviceToken.
 */
package com.zenreria.ui.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaUserBean {

    public String openId = "";//openId oid
    public String deviceToken = "android-deviceToken";
    public String avatar = "";//avatar
    public String nickName = "";//用户昵称 name
    public String city = "";//city
    public String sex = "";//0=男 1=女
    public String sign = "";//sign

    public SinaUserBean(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Prefixes the id, so an id of 123 becomes "wb-123".
            this.openId = "wb-"+object.getString("id");
            this.nickName = object.getString("screen_name");
            this.city = object.getString("location");
            this.avatar = object.getString("avatar_large");
            String s_sex = object.getString("gender");
            // Only "m" and "f" are recognised: "m" becomes "0", "f" becomes "1", and any other
            // value becomes "-1".
            if ("m".equals(s_sex))
                this.sex = "0";
            else if ("f".equals(s_sex))
                this.sex = "1";
            else
                this.sex = "-1";
            this.sign = object.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
