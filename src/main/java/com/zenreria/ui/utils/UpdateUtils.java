/*
 * Checks with the server whether a newer app version exists and, if one does, offers it in a
 * dialog. checkVersion sends one GET through the app's Volley queue. Its listener reads the
 * "results" object and compares its appVersion with the installed version name, part by part,
 * through compareVersion and parse. It then shows UploadDialog or, when asked, a short toast. The
 * dialog keeps the activity and the JSON it was given, and on accept opens the server's download
 * address in a viewer.
 */
package com.zenreria.ui.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.view.TransientDialogFragment;

import org.json.JSONObject;

/**
 * App update check: asks the server for the latest version and offers it when it is newer than
 * the installed one.
 */
public class UpdateUtils {

    /**
     * Used both as the request tag and as the tag of the log lines.
     */
    public static final String TAG = "UpdateUtils";

    private UpdateUtils() {
    }

    /**
     * @param showLatest also tell the user when the installed version is already the latest
     */
    public static void checkVersion(final Context context, final boolean showLatest) {
        // The reply arrives later in the listener below, and only a success listener is passed
        // here.
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/api/v2/appversion/check")
                .add("versionCode", "1")
                .queue(MyApp.getQueue())
                .build()
                .get(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not JSON or has no "results" object throws here and
                            // ends in the catch below, so neither the dialog nor the toast
                            // appears.
                            JSONObject results = new JSONObject(response).getJSONObject("results");
                            String appVersion = results.optString("appVersion");
                            String local = AppUtils.getVersionName(context);
                            // Only a positive result offers the update. An equal or older server
                            // version, or an empty one (compareVersion gives -1), falls through to
                            // the showLatest branch.
                            if (compareVersion(appVersion, local) > 0) {
                                // The dialog needs a FragmentActivity's fragment manager. For any
                                // other context, or an activity already finishing, a newer version
                                // is dropped without a word.
                                if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
                                    new UploadDialog((FragmentActivity) context, results).show();
                                }
                            } else if (showLatest) {
                                ToastUtils.showS("已是最新版本");
                            }
                        } catch (Exception e) {
                            L.e(TAG, "版本检查失败:" + e);
                        }
                    }
                });
    }

    /** Compares dotted versions number by number, e.g. "2.10.0" is newer than "2.9". */
    private static int compareVersion(String a, String b) {
        // An empty server version counts as older even when the local one is empty too. Only a
        // non-empty server version against an empty local one counts as newer.
        if (TextUtils.isEmpty(a)) {
            return -1;
        }
        if (TextUtils.isEmpty(b)) {
            return 1;
        }
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        // A part missing on one side counts as 0, so "1.2" equals "1.2.0". For "2.10.0" against
        // "2.9", the first parts are both 2, then 10 > 9 returns 1.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // Every non-digit is stripped before parsing, so "3-beta" reads as 3. A part with no
            // digits, or too long for an int, fails to parse and counts as 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The update prompt: version, what changed, update or not now. Update opens the download
     * address the server gave. Subclasses reuse the layout for other prompts.
     */
    @SuppressLint("ValidFragment")
    public static class UploadDialog extends TransientDialogFragment {

        /**
         * Used by show() and to start the viewer. It is null only in an instance made by the
         * no-argument constructor.
         */
        private final FragmentActivity mActivity;
        /**
         * The server's "results" object, from which appVersion, versionUpdateInfo and url are
         * read.
         */
        private final JSONObject mInfo;

        @SuppressLint("ValidFragment")
        public UploadDialog(FragmentActivity activity, JSONObject info) {
            mActivity = activity;
            mInfo = info;
        }

        /**
         * For the system's re-creation of the fragment. Such an instance holds no activity or
         * info, and TransientDialogFragment closes it when it is restored.
         */
        public UploadDialog() {
            this(null, null);
        }

        /**
         * Call only on an instance built with an activity, since this goes through mActivity's
         * fragment manager.
         */
        public void show() {
            show(mActivity.getSupportFragmentManager(), "UploadDialog");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getContext(), R.style.dialog);
            dialog.setContentView(R.layout.dialog_update);
            TextView version = dialog.findViewById(R.id.version);
            TextView desc = dialog.findViewById(R.id.desc);
            if (mInfo != null) {
                version.setText("V" + mInfo.optString("appVersion"));
                desc.setText(mInfo.optString("versionUpdateInfo"));
            }
            dialog.findViewById(R.id.accept).setOnClickListener(v -> {
                // Dismisses first, so the prompt closes whether or not there is an address to
                // open.
                dismiss();
                String url = mInfo == null ? "" : mInfo.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            });
            dialog.findViewById(R.id.reject).setOnClickListener(v -> dismiss());
            return dialog;
        }
    }
}
