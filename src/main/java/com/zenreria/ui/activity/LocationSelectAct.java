/*
 * Lets the user pick a place by typing. Each text change sends the trimmed query to the map
 * suggestion service, and the reply replaces the rows below a fixed first row. Rows are String
 * arrays of name, area and coordinate held in places, which PlaceAdapter reads directly, so every
 * change goes through showPlaces and notifyDataSetChanged. Tapping a row returns that row with
 * RESULT_OK and closes the screen. The search field stays hidden until the search bar is tapped,
 * and hiding it again clears the text, which through the watcher shrinks the list back to the
 * fixed row.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the place shown under a stage, from map place suggestions for what the user types. The
 * result carries "location" (the name, or "不显示位置") and "coordinate" ("lat,lng" or "").
 */
public class LocationSelectAct extends BaseActivity {
    private static final String TAG = "LocationSelectAct";
    /**
     * Name of the fixed first row; choosing it returns this text as location with an empty
     * coordinate.
     */
    private static final String NO_LOCATION = "不显示位置";

    // Map place suggestion service and the app's key for it
    private static final String SUGGESTION_URL = "https://api.map.example/place/v2/suggestion";
    private static final String MAP_AK = "YOUR_MAP_AK";

    FrameLayout titleFl;
    FrameLayout locationSelectSearchFl;
    RecyclerView locationSelectRv;
    EditText etInput;
    TextView tvInput;
    TextView tvCancel;

    /**
     * Each entry is {name, area, coordinate}, and index 0 is always the no-location row, because
     * showPlaces re-adds it on every rebuild.
     */
    private final List<String[]> places = new ArrayList<>();
    private PlaceAdapter mAdapter;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LocationSelectAct.class), requestCode);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_location_select;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(titleFl);
        // Seeded before the adapter is attached, so the first layout already shows the no-location
        // row.
        places.add(new String[]{NO_LOCATION, "", ""});
        locationSelectRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PlaceAdapter();
        locationSelectRv.setAdapter(mAdapter);
        // Runs before the watcher is added, so clearing the text here does not start a search.
        showSearch(false);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, so each keystroke can start a request; a query of "  cafe "
                // is sent as "cafe".
                search(s.toString().trim());
            }
        });
    }

    /**
     * Toggles between the static search bar text and the editable field. Hiding clears the field,
     * and the watcher turns that empty text into a list holding only the no-location row.
     */
    private void showSearch(boolean show) {
        etInput.setVisibility(show ? View.VISIBLE : View.GONE);
        tvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        tvInput.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            etInput.requestFocus();
            KeyboardUtils.openKeyboard(etInput, this);
        } else {
            KeyboardUtils.closeKeyboard(etInput, this);
            etInput.setText("");
        }
    }

    private void search(String query) {
        // An empty query makes no request and resets the list to the single no-location row.
        if (TextUtils.isEmpty(query)) {
            showPlaces(new ArrayList<>());
            return;
        }
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url(SUGGESTION_URL)
                .add("query", query)
                .add("region", "全国")
                .add("output", "json")
                .add("ak", MAP_AK)
                .build()
                .get(response -> {
                    // A reply for an older query is dropped
                    if (!query.equals(etInput.getText().toString().trim())) return;
                    // Parsed places for this reply; whatever is collected here is shown even if
                    // parsing stops partway.
                    List<String[]> found = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray result = obj.optJSONArray("result");
                        // A missing "result" array leaves the loop unrun, so only the no-location
                        // row remains.
                        for (int i = 0; result != null && i < result.length(); i++) {
                            JSONObject place = result.getJSONObject(i);
                            JSONObject loc = place.optJSONObject("location");
                            // A place with location {lat: 39.9, lng: 116.4} gives "39.9,116.4"; a
                            // place without one gives "".
                            String coordinate = loc == null ? "" : loc.optDouble("lat") + "," + loc.optDouble("lng");
                            // City and district are joined with no separator, and a missing key
                            // contributes "".
                            String area = place.optString("city") + place.optString("district");
                            // getString throws when "name" is absent, which jumps to the catch, so
                            // places already added before that item are still shown.
                            found.add(new String[]{place.getString("name"), area, coordinate});
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch too, so a malformed reply shows the places parsed
                    // before the error.
                    showPlaces(found);
                });
    }

    /**
     * Rebuilds the whole list rather than merging, so older suggestions never linger.
     */
    private void showPlaces(List<String[]> found) {
        places.clear();
        places.add(new String[]{NO_LOCATION, "", ""});
        places.addAll(found);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only name and coordinate go back; the area in place[1] is display-only.
     */
    private void select(String[] place) {
        Intent data = new Intent();
        data.putExtra("location", place[0]);
        data.putExtra("coordinate", place[2]);
        setResult(RESULT_OK, data);
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                break;
            case R.id.location_select_search_ll:
                showSearch(true);
                break;
            case R.id.location_select_search_cancel:
                showSearch(false);
                break;
        }
    }

    class PlaceAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            String[] place = places.get(position);
            holder.getTextView(android.R.id.text1).setText(place[0]);
            holder.getTextView(android.R.id.text2).setText(place[1]);
            // The listener captures this row's array, so a tap returns the row as it was bound.
            holder.setContentClick(v -> select(place));
        }

        @Override
        public int getItemCount() {
            return places.size();
        }
    }
}
