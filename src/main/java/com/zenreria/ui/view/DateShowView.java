/*
 * Shows one month as a seven-column grid of day cells with arrows to step a month back or forward.
 * The selected month lives in selectTime as dotted year.month text, which is split and parsed
 * wherever a numeric year or month is needed. Every month change reloads days from Dateutils,
 * resizes the grid to its row count and tells DateShowListener the new year and month. While
 * binding, each cell asks the same listener whether that day is edited to choose its highlight,
 * and marks today with a dot.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.bean.DateShowBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.utils.Dateutils;
import com.zenreria.ui.utils.DensityUtils;

import java.util.List;

public class DateShowView extends FrameLayout implements View.OnClickListener {
    private TextView tvTitle;
    private RecyclerView rv;
    private List<DateShowBean> days;
    private String selectTime;
    /**
     * Today's year, month and day, captured once in init and used only to place the today dot.
     */
    private int year, month, day;
    /**
     * This class's own day-click interface, not View.OnClickListener, which is why the adapter
     * spells out View.OnClickListener.
     */
    private OnClickListener listener;
    public DateShowListener mDateShowListener;
    private MyAdapter mAdapter;

    public DateShowView(Context context) {
        this(context, null);
    }

    public DateShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        year = Dateutils.getYear();
        month = Dateutils.getMonth();
        day = Dateutils.getDay();
        selectTime = Dateutils.getNowDate();
        inflate(getContext(), R.layout.view_date_show_view, this);
        tvTitle = findViewById(R.id.tv_title);
        rv = findViewById(R.id.id_rv);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        rv.setLayoutManager(gridLayoutManager);
        mAdapter = new MyAdapter();
        rv.setAdapter(mAdapter);
        tvTitle.setText(selectTime);
        days = Dateutils.getDays(selectTime);
        // The DateShowListener is still null here, so the first change call comes from
        // setmDateShowListener instead.
        mAdapter.changedData();
    }

    @Override
    public void onClick(View v) {
        String[] split = selectTime.split("\\.");
        int y = Integer.parseInt(split[0]);
        int m = Integer.parseInt(split[1]);
        switch (v.getId()) {
            case R.id.iv_left:
                m--;
                // Stepping back from month 1 moves to month 12 of the previous year; the right
                // arrow wraps 12 to 1 of the next year.
                if (m <= 0) {
                    y--;
                    m = 12;
                }
                break;
            case R.id.iv_right:
                m++;
                if (m >= 13) {
                    y++;
                    m = 1;
                }
                break;
        }
        // Pads single-digit months with a zero, so month 3 becomes "03".
        selectTime = y + "." + (m <= 9 ? "0" : "") + m;
        tvTitle.setText(selectTime);
        days = Dateutils.getDays(selectTime);
        mAdapter.changedData();
    }

    public void setmDateShowListener(DateShowListener mDateShowListener) {
        this.mDateShowListener = mDateShowListener;
        if (mDateShowListener != null) {
            String[] split = selectTime.split("\\.");
            // Reports the current month at once, since init ran before any listener existed.
            mDateShowListener.change(split[0], split[1]);
        }
    }

    /**
     * Overloads rather than overrides View.setOnClickListener, as it takes the inner
     * OnClickListener type.
     */
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }

    public interface OnClickListener {
        void onClick(int year, int month, int day);
    }

    /**
     * Rebinds every cell, which re-queries isEdited so highlights follow changes in the listener's
     * data.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }


    private class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_alarm_day, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            final DateShowBean day = days.get(position);
            // Null entries are blank cells, kept invisible so real days line up under their
            // weekday columns.
            if (day == null) {
                holder.getContentView().setVisibility(View.INVISIBLE);
            } else {
                holder.getContentView().setVisibility(View.VISIBLE);
                holder.setText(R.id.item_tv, day.nowDay);
                boolean isNow = false;
                String[] dateStr = selectTime.split("\\.");
                final int y = Integer.parseInt(dateStr[0]);
                final int m = Integer.parseInt(dateStr[1]);
                // Today's dot shows only when the displayed month matches the month captured at
                // init.
                if (y == year && m == month) {
                    int d = Integer.parseInt(day.nowDay);
                    if (d == DateShowView.this.day) {
                        isNow = true;
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(y, m, Integer.parseInt(day.nowDay));
                        }
                    }
                });
                boolean isEdited = false;
                if (mDateShowListener != null) {
                    // day.nowDay must parse as a whole number here and in the click handler.
                    isEdited = mDateShowListener.isEdited(y, m, Integer.parseInt(day.nowDay));
                }
                if (isEdited) {
                    holder.getV(R.id.item_fl_bg).setBackgroundResource(R.drawable.shape_date_select);
                    holder.getTextView(R.id.item_tv).setTextColor(getResources().getColor(R.color.green));
                } else {
                    holder.getTextView(R.id.item_tv).setTextColor(getResources().getColor(R.color.darkGray));
                    // Resets the background too, because recycled holders may still carry the
                    // selected shape.
                    holder.getV(R.id.item_fl_bg).setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                if (isNow) {
                    holder.getV(R.id.item_point).setVisibility(View.VISIBLE);
                } else {
                    holder.getV(R.id.item_point).setVisibility(View.INVISIBLE);
                }
            }

        }

        @Override
        public int getItemCount() {
            return days == null ? 0 : days.size();
        }

        public void changedData() {
            int count = getItemCount();
            // Rows are the cell count divided by seven, rounded up: 35 cells give 5 rows, 36 give
            // 6.
            int line = count / 7;
            line += count % 7 > 0 ? 1 : 0;
            // The cast requires the RecyclerView's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv.getLayoutParams();
            // Each row is 34 dp tall, so 6 rows set the grid to 204 dp in pixels.
            layoutParams.height = DensityUtils.dp2px(getContext(), 34) * line;
            rv.setLayoutParams(layoutParams);
            notifyDataSetChanged();
            if (mDateShowListener != null) {
                String[] split = selectTime.split("\\.");
                mDateShowListener.change(split[0], split[1]);
            }
        }

    }

    public interface DateShowListener {
        /**
         * Queried once per bound cell with numeric year, month and day to choose the highlighted
         * style.
         */
        boolean isEdited(int year, int month, int day);

        /**
         * Receives the year and month as the split text, with the month zero-padded after arrow
         * clicks.
         */
        void change(String year, String month);
    }
}
