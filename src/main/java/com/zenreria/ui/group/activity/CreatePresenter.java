/*
 * Requests the upload token for the group creation screen. getToken posts with the caller's tag on
 * the app's request queue and passes the raw response body to the caller's listener, which parses
 * it.
 */
package com.zenreria.ui.group.activity;

import android.content.Intent;

import com.android.volley.Response;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;

public class CreatePresenter implements CreateContract.Presenter {
    private CreateContract.View mView;

    /**
     * Holds the view it serves; CreateGroupActivity passes itself in.
     */
    public CreatePresenter(CreateContract.View view) {
        mView = view;
    }

    @Override
    public void commit() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void getToken(String TAG, Response.Listener<String> listener) {
        VolleyUtils.init()
                .tag(TAG)
                .queue(MyApp.getQueue())
                .url("https://www.app-host.example/auth/AuthCtrl/getToken")
                .build()
                .post(listener);
    }
}
