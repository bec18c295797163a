/*
 * Routes a "record" request and finishes at once. An empty planId sends the user to
 * ChooseSerActivity; otherwise ContinueRecordActivity opens for that plan, with the passed cover
 * and goal.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Entry for "record something": with a serial it opens the stage recorder for it, without one it
 * first lets the user choose a serial (ChooseSerActivity, which comes back here). Shows no UI.
 */
public class RecordActivity extends Activity {

    public static void startActivity(Context context, String planId) {
        // Passes null cover and goal, which the recorder receives unchanged.
        startActivity(context, planId, null, null);
    }

    public static void startActivity(Context context, String planId, String cover, String goal) {
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("cover", cover);
        intent.putExtra("goal", goal);
        // Needed when the caller is not an activity, since there is no task to start into.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String planId = getIntent().getStringExtra("planId");
        if (TextUtils.isEmpty(planId)) {
            startActivity(new Intent(this, ChooseSerActivity.class));
        } else {
            // ContinueRecordActivity.start takes goal before cover, the opposite of this class's
            // startActivity, so the extras are read in that swapped order.
            ContinueRecordActivity.start(this, planId, getIntent().getStringExtra("goal"),
                    getIntent().getStringExtra("cover"), false, null, -1);
        }
        // Finishes in both branches, so this screen never stays in the back stack.
        finish();
    }
}
