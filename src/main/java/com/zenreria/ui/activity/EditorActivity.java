/*
 * Edits rich text in a RichEditor and returns the HTML to the caller, optionally saving it into a
 * stored draft as it goes. A launch with a draft id loads that draft's header and its list of
 * sections from DbManager. When an index is also given, a Timer writes the current HTML into that
 * section every five seconds and saves the whole draft back, until the activity is destroyed.
 * Toolbar buttons open popups for links, size, color, alignment and style. A tap in a popup
 * applies the format through onClick, and a touch elsewhere or a ChangeLayout event closes it;
 * commit returns the HTML under the "data" extra.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.LAHeaderEntity;
import com.zenreria.ui.bean.LightArticleEntity;
import com.zenreria.ui.common.Event;
import com.zenreria.ui.db.DbManager;
import com.zenreria.ui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.richeditor.RichEditor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 富文本编辑器
 */
public class EditorActivity extends AbsActivity implements View.OnClickListener {

    private static final String TAG = "EditorActivity";
    private RichEditor richEditor;
    /**
     * Latest HTML from the editor: it starts as the launch extra and is replaced on every text
     * change, and both commit and the timer read it.
     */
    private String content;
    /**
     * Most recently opened popup; each popup method replaces it, and the dismiss checks act only
     * on this one.
     */
    private PopupWindow popupWindow;
    private LAHeaderEntity headerEntity;
    /**
     * Sections of the draft, parsed from its stored "content" JSON; index points into this list.
     */
    private ArrayList<LightArticleEntity> entities;
    /**
     * Draft row id, or -1 when the screen was launched without one.
     */
    private long id;
    /**
     * Position of the edited section in entities, or -1 when none was given; the autosave timer
     * starts only when this is set.
     */
    private int index;
    /**
     * True when the section is new: the first timed run inserts it at index and then clears the
     * flag, so later runs overwrite that slot.
     */
    private boolean isAdd;

    private Timer timer;
    // 定时把当前内容写回草稿
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (isAdd) {
                LightArticleEntity lightArticleEntity = new LightArticleEntity();
                lightArticleEntity.content = content;
                // add(index, ...) shifts later sections down by one; an index equal to the list
                // size appends.
                entities.add(index, lightArticleEntity);
                // 已插入，之后只更新该段
                isAdd = false;
            } else {
                LightArticleEntity lightArticleEntity = entities.get(index);
                lightArticleEntity.content = content;
                entities.set(index, lightArticleEntity);
            }
            String base = MyApp.getGson().toJson(headerEntity);
            // This local content shadows the field and holds the JSON of the whole section list,
            // not the editor HTML.
            String content = MyApp.getGson().toJson(entities);


            Map<String, String> goodsMap = new HashMap<>();
            goodsMap.put("base", base);
            goodsMap.put("content", content);
            // The stored shape is one JSON object with "base" and "content" string values, the
            // same keys onCreate reads back.
            String toJson = MyApp.getGson().toJson(goodsMap);

            DbManager.draftsUpdate(EditorActivity.this,
                    toJson, id);
        }
    };

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Plain edit: only the starting HTML is passed, so id and index stay -1 and no draft is loaded
     * or autosaved.
     */
    public static void start(Activity context, String content,
                             int requestCode) {
        Intent starter = new Intent(context, EditorActivity.class);
        starter.putExtra("content", content);
        context.startActivityForResult(starter, requestCode);
    }

    /**
     * Draft edit: id selects the stored draft, index the section, and isAdd whether that section
     * is inserted rather than replaced.
     */
    public static void start(Activity context, String content,
                             long id, int index, boolean isAdd, int requestCode) {
        Intent starter = new Intent(context, EditorActivity.class);
        starter.putExtra("content", content);
        starter.putExtra("id", id);
        starter.putExtra("index", index);
        starter.putExtra("isAdd", isAdd);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; it lets the text-selection action mode draw over the
        // layout instead of pushing it down.
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_ACTION_MODE_OVERLAY);
        setContentView(R.layout.activity_editor);

        content = getIntent().getStringExtra("content");
        id = getIntent().getLongExtra("id", -1);
        index = getIntent().getIntExtra("index", -1);
        isAdd = getIntent().getBooleanExtra("isAdd",false);

        // Loads the draft before the editor is set up; a JSONException leaves headerEntity and
        // entities null and only prints the stack trace.
        if (id != -1) {
            String data = DbManager.draftsQuery(this, id);
            //解析数据
            try {
                JSONObject jsonObject = new JSONObject(data);
                Logger.json(data);
                String base = jsonObject.getString("base");
                // This local shadows the content field, which keeps the HTML from the intent.
                String content = jsonObject.getString("content");

                headerEntity = MyApp.getGson().fromJson(base, LAHeaderEntity.class);
                // The TypeToken keeps the generic element type, so Gson builds LightArticleEntity
                // items rather than maps.
                entities = MyApp.getGson().fromJson(content, new TypeToken<ArrayList<LightArticleEntity>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        richEditor = (RichEditor) findViewById(R.id.richEditor);
        richEditor.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        richEditor.setEditorFontSize(16);
        richEditor.setPadding(12, 16, 12, 0);
        richEditor.setEditorHeight(500);
        richEditor.setPlaceholder("输入文字");
        // Skips setHtml for null or empty input so the placeholder shows.
        if (!TextUtils.isEmpty(content)) {
            richEditor.setHtml(content);
        }

        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                content = text;
            }
        });

        if (index != -1) {
            timer = new Timer();
            // A delay of 0 makes the first save run at once, and that first run is when a new
            // section is inserted.
            timer.schedule(timerTask, 0, 5000);
        }
    }

    public void back(View view) {
        finish();
    }

    public void revocation(View view) {
        richEditor.undo();
    }

    public void recover(View view) {
        richEditor.redo();
    }

    /**
     * Each popup method inflates a fresh layout, routes its items to onClick and shows it as a
     * non-focusable dropdown, shifted left and up from the tapped button by the given dp amounts.
     */
    public void link(View view) {
        View popupView = getLayoutInflater().inflate(R.layout.pop_editor_link, null);
        popupView.findViewById(R.id.html).setOnClickListener(this);
        popupView.findViewById(R.id.ser).setOnClickListener(this);
        popupView.findViewById(R.id.home).setOnClickListener(this);
        popupView.findViewById(R.id.group).setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.showAsDropDown(view, -DensityUtils.dp2px(this, 32), -DensityUtils.dp2px(this, 220));
    }

    public void font(View view) {
        View popupView = getLayoutInflater().inflate(R.layout.pop_editor_size, null);
        popupView.findViewById(R.id.headline).setOnClickListener(this);
        popupView.findViewById(R.id.subtitle).setOnClickListener(this);
        popupView.findViewById(R.id.title).setOnClickListener(this);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.showAsDropDown(view, -DensityUtils.dp2px(this, 32), -DensityUtils.dp2px(this, 180));
    }

    public void color(View view) {
        View popupView = getLayoutInflater().inflate(R.layout.pop_editor_color, null);
        popupView.findViewById(R.id.black).setOnClickListener(this);
        popupView.findViewById(R.id.white).setOnClickListener(this);
        popupView.findViewById(R.id.red).setOnClickListener(this);
        popupView.findViewById(R.id.yellow).setOnClickListener(this);
        popupView.findViewById(R.id.green).setOnClickListener(this);
        popupView.findViewById(R.id.blue).setOnClickListener(this);
        popupView.findViewById(R.id.violet).setOnClickListener(this);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.showAsDropDown(view, -DensityUtils.dp2px(this, 100), -DensityUtils.dp2px(this, 98));
    }

    public void align(View view) {
        View popupView = getLayoutInflater().inflate(R.layout.pop_editor_align, null);
        popupView.findViewById(R.id.right).setOnClickListener(this);
        popupView.findViewById(R.id.center).setOnClickListener(this);
        popupView.findViewById(R.id.left).setOnClickListener(this);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.showAsDropDown(view, -DensityUtils.dp2px(this, 32), -DensityUtils.dp2px(this, 180));
    }

    public void style(View view) {
        View popupView = getLayoutInflater().inflate(R.layout.pop_editor_style, null);
        popupView.findViewById(R.id.underline).setOnClickListener(this);
        popupView.findViewById(R.id.italic).setOnClickListener(this);
        popupView.findViewById(R.id.bold).setOnClickListener(this);

        TextView textView = (TextView) popupView.findViewById(R.id.underline);
        // Draws the underline item's own label underlined with anti-aliasing; setFlags replaces
        // the paint's existing flags.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.showAsDropDown(view, -DensityUtils.dp2px(this, 32), -DensityUtils.dp2px(this, 180));
    }

    /**
     * Delivered on the main thread; closes any open popup when a ChangeLayout event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ChangeLayout(Event.ChangeLayout changeLayout) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /*
     * 关闭键盘
     */
    private void closeKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 如果显示气泡，点击其他地方气泡消失
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The popup is a separate window, so taps inside it do not pass through here, while any
        // press on this activity's window closes it before the views see the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the format is applied, so each pick acts once and the menu does
        // not stay open.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        switch (v.getId()) {
            case R.id.title:
                // title goes back to the base size of 16 set in onCreate; headline and subtitle
                // below use 18 and 14.
                richEditor.setEditorFontSize(16);
                break;
            case R.id.center:
                richEditor.setAlignCenter();
                break;
            case R.id.left:
                richEditor.setAlignLeft();
                break;
            case R.id.right:
                richEditor.setAlignRight();
                break;
            case R.id.black:
                richEditor.setTextColor(Color.parseColor("#636363"));
                break;
            case R.id.white:
                richEditor.setTextColor(Color.parseColor("#d0d0d0"));
                break;
            case R.id.red:
                richEditor.setTextColor(Color.parseColor("#ff5840"));
                break;
            case R.id.yellow:
                richEditor.setTextColor(Color.parseColor("#fcab26"));
                break;
            case R.id.green:
                richEditor.setTextColor(Color.parseColor("#48c77b"));
                break;
            case R.id.blue:
                richEditor.setTextColor(Color.parseColor("#13b3e0"));
                break;
            case R.id.violet:
                richEditor.setTextColor(Color.parseColor("#af66e2"));
                break;
            case R.id.headline:
                richEditor.setEditorFontSize(18);
                break;
            case R.id.subtitle:
                richEditor.setEditorFontSize(14);
                break;
            case R.id.underline:
                richEditor.setUnderline();
                break;
            case R.id.italic:
                richEditor.setItalic();
                break;
            case R.id.bold:
                richEditor.setBold();
                break;
        }
    }

    /**
     * Returns the latest HTML, which is null if the launch had no content and nothing was typed.
     */
    public void commit(View view) {
        Intent intent = new Intent();
        intent.putExtra("data", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the autosave so it cannot run after the activity is gone; timer is null when no
        // index was given.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
