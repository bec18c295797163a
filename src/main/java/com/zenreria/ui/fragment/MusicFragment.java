/*
 * Lists the songs of one music type, fetched with a single GET, and plays a tapped song through
 * one MediaPlayer. A tap stores the song as the choice through DbManager.set, refreshes the list
 * and starts playback asynchronously; tapping the playing row again stops it. mediaPlayer and
 * playingPosition together track what is playing, and stopMusic resets both. stopMusic runs when
 * the page is hidden or paused and before a new song starts, so the page holds at most one player.
 */
package com.zenreria.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.MusicAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.MusicEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.db.DbManager;
import com.zenreria.ui.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The songs of one music type. Tapping a song stores it as the chosen one (DbManager, read back by
 * SelectionMusicActivity) and plays it; tapping it again stops it.
 */
public class MusicFragment extends AbsFragment {
    public static final String TAG = "MusicFragment";

    /**
     * Read from arguments in onViewCreated; 0 when there are no arguments.
     */
    private int type;
    /**
     * Shared with the adapter and refilled in place, so the adapter keeps pointing at the same
     * list.
     */
    private final ArrayList<MusicEntity> mData = new ArrayList<>();
    private MusicAdapter mAdapter;
    private MediaPlayer mediaPlayer;
    /**
     * -1 means nothing is playing; otherwise it holds the row index of the song started last.
     */
    private int playingPosition = -1;

    public static MusicFragment newInstance(int type) {
        MusicFragment fragment = new MusicFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = getArguments() == null ? 0 : getArguments().getInt("type");
        ListView listView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new MusicAdapter(getContext(), mData, R.layout.list_item_music);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, v, position, id) -> onPick(position));
        request();
    }

    private void request() {
        // Requests a single page of up to 100 songs; no further pages are loaded.
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.app-host.example/api/v2/music/list")
                .add("type", type)
                .add("curPage", "1")
                .add("pageSize", "100")
                .build()
                .get(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray results = new JSONObject(response).getJSONArray("results");
                            // Gson maps each element of the results array to a MusicEntity.
                            ArrayList<MusicEntity> data = MyApp.getGson().fromJson(results.toString(),
                                    new TypeToken<ArrayList<MusicEntity>>() {
                                    }.getType());
                            // Clearing and then adding keeps the list reference unchanged, so the
                            // adapter sees the new rows.
                            mData.clear();
                            mData.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A reply without a results array is only printed, and the list stays
                            // as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void onPick(int position) {
        MusicEntity music = mData.get(position);
        // Stops only when it is the same row and the player has actually started. A tap while the
        // song is still preparing falls through and restarts it.
        if (position == playingPosition && mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopMusic();
            return;
        }
        // The choice is saved before playback, so it sticks even if playing fails.
        DbManager.set(getContext(), music.name, music.url);
        mAdapter.notifyDataSetChanged();
        // Releases any earlier player first so that only one plays.
        stopMusic();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(music.url);
            // Playback begins once preparation ends; prepareAsync returns at once and leaves the
            // network fetch off the calling thread.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync was accepted; on an exception, stopMusic puts it back to
            // -1.
            playingPosition = position;
        } catch (Exception e) {
            L.e(TAG, "音乐播放失败:" + e.toString());
            stopMusic();
        }
    }

    private void stopMusic() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not prepared yet
            }
            // release frees the player in any state, including one still preparing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Reset even when there was no player, so an old row index is never left behind.
        playingPosition = -1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager can call this before the view exists, which is why mAdapter is checked for null.
        super.setUserVisibleHint(isVisibleToUser);
        // Another type's page took over: this page falls silent and shows the current choice
        if (!isVisibleToUser) stopMusic();
        else if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the sound, while the stored choice stays.
        stopMusic();
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
