package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Qupai's recorder page (a device recorder: not rebuilt). It shows nothing: it hands
 * the recording that QupaiService made back to the caller as the page's result and closes.
 */
public class QupaiRecordActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
