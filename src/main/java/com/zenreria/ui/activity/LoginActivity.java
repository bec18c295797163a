/*
 * Hosts LoginFragment in login_container and passes activity results on to the fragment's login
 * SDK handlers before normal handling.
 */
package com.zenreria.ui.activity;

import android.content.Intent;

import com.zenreria.ui.R;
import com.zenreria.ui.fragment.LoginFragment;
import com.tencent.tauth.Tencent;

public class LoginActivity extends BaseActivity {

    public static final String TAG="LoginActivity";
    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_login;
    }

    @Override
    public void onViewCreated() {
        getSupportFragmentManager().beginTransaction().add(R.id.login_container, new  LoginFragment()).commit();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mSsoHandler is called only when it is set; the Tencent SDK always receives the result
        // with the fragment's qqLoginListener.
        if(LoginFragment.getInstance().mSsoHandler!=null)
              LoginFragment.getInstance().mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode,resultCode,data, LoginFragment.getInstance().qqLoginListener);
        super.onActivityResult(requestCode, resultCode, data);
    }


}
