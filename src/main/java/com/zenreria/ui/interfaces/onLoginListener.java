/*
 * Reports a login result as a success flag, an integer code and a UserBean.
 */
package com.zenreria.ui.interfaces;

import com.zenreria.ui.bean.UserBean;

public interface onLoginListener {
    public void finish(boolean isSuccess,int code,UserBean responseBean);
}
