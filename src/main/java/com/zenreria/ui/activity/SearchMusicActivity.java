/*
 * Searches for music by a typed key, lists the results, plays a tapped result and hands a chosen
 * name and URL back to the caller. The IME search action calls performRequest, whose Volley GET
 * response is parsed from its "results" array with Gson into mData and shown through a new
 * adapter. Tapping a row stores its song name and URL through DbManager, moves the check marker
 * and starts async playback, while tapping the row that is playing stops it. commit reads the
 * stored pair back and returns it as result extras. One MediaPlayer lives from onCreate until
 * onDestroy.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.common.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.SearchMusicAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SearchMusicEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.db.DbManager;
import com.zenreria.ui.utils.KeyboardUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMusicActivity extends AbsActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    private EditText editText;
    private ListView listView;
    private ArrayList<SearchMusicEntity> mData;
    private MediaPlayer mediaPlayer;
    /**
     * -1 means no row is playing; a second tap on the row stored here stops playback.
     */
    private int oldPosition=-1;
    /**
     * mChildView is the check marker of the last selected row, hidden when another row is picked.
     */
    private View mChildView,commit,cancel;
    private static final String TAG="SearchMusicActivity";
    /**
     * Because this uses startActivityForResult, the caller gets commit's extras back with the same
     * requestCode.
     */
    public static void start(Activity context,int requestCode) {
        Intent starter = new Intent(context, SearchMusicActivity.class);
        context.startActivityForResult(starter,requestCode);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_music);
        mData=new ArrayList<>();
        // This single player is reused for every tap and released in onDestroy.
        mediaPlayer=new MediaPlayer();
        editText = (EditText) findViewById(R.id.edit);
        listView = (ListView) findViewById(R.id.listView);
        listView.setFooterDividersEnabled(false);
        commit = findViewById(R.id.commit);
        cancel = findViewById(R.id.cancel);
        editText.setOnEditorActionListener(this);
        listView.setOnItemClickListener(this);
    }

    private void performRequest(String key){
        // The key is added as the "key" request parameter, and the request carries TAG as its tag.
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.music-search.example/api/v2/music/search")
                .queue(MyApp.getQueue())
                .add("key",key)
                .build()
                .get(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonData) {
                        try {
                            JSONObject object = new JSONObject(jsonData);
                            JSONArray array = object.getJSONArray("results");
                            // The TypeToken supplies the generic list type Gson needs to build
                            // SearchMusicEntity items rather than untyped maps.
                            ArrayList<SearchMusicEntity> data = MyApp.getGson().fromJson(array.toString(), new TypeToken<ArrayList<SearchMusicEntity>>() {
                            }.getType());
                            // The same list instance is refilled because onItemClick indexes mData
                            // by position; on a JSONException only the trace is printed and the
                            // old results stay.
                            mData.clear();
                            mData.addAll(data);
                            listView.setAdapter(new SearchMusicAdapter(SearchMusicActivity.this, mData, R.layout.list_search_music));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void back(View view) {
        finish();
    }

    public void commit(View view){
        // Index 0 is read as the name and index 1 as the URL; with an empty result RESULT_OK is
        // still sent, just without extras.
        ArrayList<String> arr = DbManager.query(this);
        Intent intent=new Intent();
        if(arr.size()>0){
            String name = arr.get(0);
            String url = arr.get(1);
            intent.putExtra("name",name);
            intent.putExtra("url",url);
        }
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // True is returned only for the search action, so other editor actions keep their default
        // handling.
        boolean isOk=false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String key = editText.getText().toString();
            KeyboardUtils.closeKeyboard(editText,this);
            performRequest(key);
            isOk=true;
        }
        return isOk;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchMusicEntity search = mData.get(position);
        View childView = view.findViewById(R.id.isCheck);
        // Tapping the playing row again stops and resets the player and hides its marker, then
        // returns without changing the stored selection or the buttons.
        if(oldPosition == position && mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mediaPlayer.reset();
            oldPosition=-1;
            childView.setVisibility(View.INVISIBLE);
            return;
        }
        // Example: tapping row 2 and then row 5 sets row 2's marker to GONE, row 5's to VISIBLE
        // and oldPosition to 5.
        if(mChildView!=null){
            mChildView.setVisibility(View.GONE);
        }

        // Once any row is chosen, commit is shown in place of cancel.
        commit.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.GONE);

        oldPosition=position;
        mChildView = childView;
        // The selection is stored before playback starts, so commit returns it even if the source
        // fails to load.
        DbManager.set(this,search.songName,search.musicUrl);
        childView.setVisibility(View.VISIBLE);
        try {
            if( mediaPlayer != null){
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                // A finished or stopped player must be reset before a new data source is set
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(search.musicUrl);
            // prepareAsync returns at once, and playback begins only in onPrepared when the source
            // is ready.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (IOException e) {
            // A failed setDataSource is only logged, and the row stays marked as selected.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and reset if playing, then released and dropped.
        if(mediaPlayer!=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            // release frees the player's native resources, and nulling the field keeps it from
            // being used again.
            mediaPlayer.release();
            mediaPlayer=null;
        }
        super.onDestroy();
    }
}
