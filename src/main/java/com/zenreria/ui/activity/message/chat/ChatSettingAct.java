/*
 * Opens the settings screen for a chat and fills its container with a user-settings fragment when
 * the chat type is "private". Any other type gets a group-settings fragment built for the same
 * target id.
 */
package com.zenreria.ui.activity.message.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.fragment.BaseFragment;

public class ChatSettingAct extends BaseActivity{
    private static final String TAG="ChatSettingAct";
    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_chat_setting;
    }

    /**
     * Uses the same "method" and "targetId" extras that onViewCreated reads back.
     */
    public static void start(Context mContext,String method,String targetId){
        Intent mIntent=new Intent(mContext,ChatSettingAct.class);
        mIntent.putExtra("method",method);
        mIntent.putExtra("targetId",targetId);
        mContext.startActivity(mIntent);
    }

    @Override
    public void onViewCreated() {
        String method=getIntent().getStringExtra("method");
        String targetId=getIntent().getStringExtra("targetId");
        FragmentTransaction mTransaction=getSupportFragmentManager().beginTransaction();
        BaseFragment fragment;
        // Any value other than "private", including null, shows the group settings.
        if ("private".equals(method)){
            fragment=UserSetting.getInstance(targetId);
        }else {
            fragment=GroupSetting.getInstance(targetId);
        }
        // replace clears whatever the container held before adding the chosen fragment.
        mTransaction.replace(R.id.m_container,fragment);
        mTransaction.show(fragment);
        mTransaction.commit();

    }

}
