/*
 * Lets the user build a list of at most five short tags and hand it back to the caller. The list
 * starts from the caller's tags with blanks and repeats dropped. startActivity launches the screen
 * for a result when given an Activity. onViewCreated fills one ArrayList that the ListView adapter
 * shows, and both addTag and item taps change that list and then notify the adapter. Only the
 * commit button sets RESULT_OK; the back button just finishes, so the caller gets no data.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Edits the tags of a serial: the current ones come in as "tags", the chosen ones go back as the
 * "data" string list. At most five; tapping a tag removes it.
 */
public class ShowTagActivity extends BaseActivity {
    private static final String TAG = "ShowTagActivity";
    private static final int MAX_TAGS = 5;
    private static final int MAX_TAG_LENGTH = 10;

    private ArrayList<String> tags;
    private ArrayAdapter<String> mAdapter;
    private EditText input;

    public static void startActivity(Context context, ArrayList<String> tags, int requestCode) {
        Intent intent = new Intent(context, ShowTagActivity.class);
        intent.putStringArrayListExtra("tags", tags);
        // A non-Activity context cannot receive a result, so the screen is started in a new task
        // and requestCode goes unused.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_tag_select;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(findViewById(R.id.title_fl));
        tags = new ArrayList<>();
        ArrayList<String> given = getIntent().getStringArrayListExtra("tags");
        if (given != null) {
            for (String tag : given) {
                // The incoming list is not held to MAX_TAGS or MAX_TAG_LENGTH; those limits are
                // checked only in addTag, so an incoming list of seven tags stays at seven.
                if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) tags.add(tag);
            }
        }
        input = (EditText) findViewById(R.id.edit);
        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter is built on tags itself, so every change to tags must be followed by
        // notifyDataSetChanged or the list view goes stale.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tags);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter shows tags in list order, so the tapped position is also the index to
            // remove.
            tags.remove(position);
            mAdapter.notifyDataSetChanged();
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addTag();
                // Returning true consumes the Done action, so the keyboard's default handling for
                // it does not also run.
                return true;
            }
            return false;
        });
        findViewById(R.id.add).setOnClickListener(v -> addTag());
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.commit).setOnClickListener(v -> {
            Intent data = new Intent();
            // The list is sent even when empty, so removing every tag and committing returns an
            // empty list rather than no result.
            data.putStringArrayListExtra("data", tags);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * Adds the typed text as one tag after stripping ASCII and full-width commas and trimming. The
     * checks run in a fixed order: length, then duplicate, then count. Each failure shows a toast
     * and keeps the text in the field. For example, with five tags already present, a new
     * 4-character tag passes the first two checks and is refused by the count check. The input is
     * cleared only when the tag is added.
     */
    private void addTag() {
        // Commas separate tags on the server, so they cannot be part of one
        String tag = input.getText().toString().replace(",", "").replace("，", "").trim();
        // Text made only of commas or spaces is dropped without a toast.
        if (TextUtils.isEmpty(tag)) return;
        if (tag.length() > MAX_TAG_LENGTH) {
            ToastUtils.showS("标签最多" + MAX_TAG_LENGTH + "个字");
        } else if (tags.contains(tag)) {
            ToastUtils.showS("该标签已经添加");
        } else if (tags.size() >= MAX_TAGS) {
            ToastUtils.showS("最多添加" + MAX_TAGS + "个标签");
        } else {
            tags.add(tag);
            mAdapter.notifyDataSetChanged();
            input.setText("");
        }
    }
}
