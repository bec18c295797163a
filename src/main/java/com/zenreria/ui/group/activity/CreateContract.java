/*
 * Defines the contract between the group creation screen and its presenter. The presenter exposes
 * commit, result handling and an upload token request, and the view exposes click handlers that
 * each receive the clicked android.view.View.
 */
package com.zenreria.ui.group.activity;

import android.content.Intent;

import com.android.volley.Response;
import com.zenreria.ui.group.BasePresenter;
import com.zenreria.ui.group.BaseView;

public interface CreateContract {
    interface Presenter extends BasePresenter{
        void commit();
        void onActivityResult(int requestCode,int resultCode,Intent data);
        /**
         * TAG labels the request, and the listener receives the raw response body.
         */
        void getToken(String TAG, Response.Listener<String> listener);
    }
    interface View extends BaseView{
        void back(android.view.View view);
        void commit(android.view.View view);
        void photo(android.view.View view);
        void editName(android.view.View view);
        void editDec(android.view.View view);
        void getType(android.view.View view);
        void getSer(android.view.View view);
    }
}
