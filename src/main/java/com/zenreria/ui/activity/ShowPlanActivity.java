/*
 * Hosts GroupSerFragment for the group named by the "groupId" extra, with only a back button of
 * its own.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.zenreria.ui.R;
import com.zenreria.ui.group.fragment.GroupSerFragment;

/**
 * The serials a group has taken in ("groupId" extra), shown by GroupSerFragment.
 */
public class ShowPlanActivity extends BaseActivity {
    private static final String TAG = "ShowPlanActivity";

    public static void startActivity(Context context, String groupId) {
        Intent intent = new Intent(context, ShowPlanActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_show_plan;
    }

    @Override
    public void onViewCreated() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // The extra is passed through unchanged, so a launch without it gives the fragment a null
        // groupId.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout, GroupSerFragment.newInstance(getIntent().getStringExtra("groupId")))
                .commit();
    }
}
