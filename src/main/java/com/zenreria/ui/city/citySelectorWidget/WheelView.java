/*
 * Draws a vertical picker from a WheelViewAdapter. On every measure and draw it rebuilds a hidden
 * LinearLayout holding seven rows centred on currentItem, then paints it shifted by
 * scrollingOffset. The scroll position is the pair currentItem and scrollingOffset. doScroll is
 * the only path that moves it: it turns whole item heights of offset into item changes and
 * notifies changing listeners on each change. Touch drags call doScroll directly. Flings and snaps
 * run a Scroller that animateStep steps once a frame, and justify ends every scroll by rolling to
 * the nearest item, which fires the scroll-finished listeners. Taps report the tapped index and
 * roll the wheel to it.
 */
package com.zenreria.ui.city.citySelectorWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zenreria.ui.city.citySelectorAdapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows a few items of a WheelViewAdapter with the current one in the
 * middle between two lines. Dragging or flinging scrolls it, it always comes to rest on an item,
 * and tapping an item reports it and turns the wheel to it.
 */
public class WheelView extends View {

    /**
     * The measured height is this many rows, and buildItems prepares one extra row on each side.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Milliseconds for a snap or a roll to a tapped item.
     */
    private static final int SNAP_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    /**
     * Adapter index of the middle row. doScroll keeps it between 0 and count - 1 while items
     * exist.
     */
    private int currentItem;
    /**
     * The tallest measured row height, in pixels. It is 0 after resetItems until the next measure,
     * and onMeasure falls back to 40 dp when rows measure 0.
     */
    private int itemHeight;

    /** Pixels the items are shifted down from their resting place, less than one item either way. */
    private int scrollingOffset;
    /**
     * Makes the start and finish scroll callbacks fire once per scroll, even when justify or
     * startScroll run several times.
     */
    private boolean isScrolling;

    /**
     * Never attached to a window; buildItems measures and lays it out by hand, and onDraw draws it
     * onto this view's canvas.
     */
    private final LinearLayout itemsLayout;
    /**
     * Adapter index of itemsLayout's first child. It may be negative, because rows outside the
     * adapter's range are blank.
     */
    private int firstShown;
    /**
     * Rows from the previous build, handed back to the adapter as convertView.
     */
    private final List<View> recycled = new ArrayList<>();

    private final Scroller scroller;
    /**
     * Last Y read from the Scroller. animateStep scrolls by the difference, and every scroller
     * start begins at 0, so this is reset to 0 each time.
     */
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    /**
     * lastTouchY is the Y of the previous drag step, and downY is where the touch began, which is
     * used for the slop test.
     */
    private float lastTouchY;
    private float downY;
    /**
     * True once a drag passed touchSlop. It decides on release between a tap and a fling or snap.
     */
    private boolean moved;
    private final int touchSlop;
    private final int minFling;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    /**
     * Only the layout-inflation constructor exists, so the wheel is created from XML.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        linePaint.setColor(Color.rgb(220, 220, 220));
        // Divider lines are 1 dp wide.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /** Shows the adapter's items from the first one. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        // currentItem is reset without calling notifyChanged.
        viewAdapter = adapter;
        currentItem = 0;
        resetItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void resetItems() {
        // Stops any fling and drops the old adapter's views, so the new adapter never gets one of
        // them as convertView. itemHeight is cleared so the new rows decide it.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        recycled.clear();
        itemsLayout.removeAllViews();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    // ---- items ----

    /** Lays out the rows from one above to one below the visible window into itemsLayout. */
    private void buildItems(int width) {
        // Moves the current rows to recycled before rebuilding, so each build reuses them.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            recycled.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        // half is 3 (5 / 2 + 1). For currentItem 0 it builds indices -3 to 3, seven rows, and the
        // three negative ones are blank.
        int half = VISIBLE_ITEMS / 2 + 1;
        firstShown = currentItem - half;
        for (int i = firstShown; i <= currentItem + half; i++) {
            View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
            View item = itemView(i, convert);
            itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Exact width and an unspecified height let each row take its natural height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        if (itemsLayout.getChildCount() > 0) {
            int h = 0;
            // Rows are drawn as if each were itemHeight tall, so the tallest row sets the spacing.
            for (int i = 0; i < itemsLayout.getChildCount(); i++) {
                h = Math.max(h, itemsLayout.getChildAt(i).getMeasuredHeight());
            }
            if (h > 0) {
                itemHeight = h;
            }
        }
    }

    /**
     * Without an adapter a bare View stands in, which keeps the row count the same.
     */
    private View itemView(int index, View convert) {
        if (viewAdapter == null) {
            return new View(getContext());
        }
        if (index < 0 || index >= itemsCount()) {
            return viewAdapter.getEmptyItem(convert, itemsLayout);
        }
        return viewAdapter.getItem(index, convert, itemsLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec's size whatever its mode, because the rows are built to fill it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        buildItems(width);
        if (itemHeight <= 0) {
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        // With itemHeight 80 this asks for 400 px plus padding; resolveSize still holds it to the
        // parent's limit.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsCount() == 0) {
            return;
        }
        // Rebuilt on each draw, so the rows always match the current item after scrolling.
        buildItems(getWidth());
        int center = getHeight() / 2;
        // For example, with height 400, itemHeight 80, currentItem 5 and firstShown 2, top is 200
        // - 40 - 240 = -80 plus the offset. The current row, 240 px down the layout, then spans
        // 160 to 240, centred.
        int top = center - itemHeight / 2 - (currentItem - firstShown) * itemHeight + scrollingOffset;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
        // The two lines mark the top and bottom of the middle row.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
    }

    // ---- scrolling ----

    private void doScroll(int delta) {
        // A positive delta, such as a downward drag, shifts rows down and moves toward lower
        // indices.
        scrollingOffset += delta;
        int count = itemsCount();
        if (count == 0 || itemHeight <= 0) {
            scrollingOffset = 0;
            return;
        }
        // Integer division truncates toward zero. For example, an offset of 170 with itemHeight 80
        // gives 2 steps, and -170 gives -2.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        // Clamps at the ends. For example, at currentItem 1 with offset 250, steps is 3 and pos
        // would be -2, so steps becomes 1 and pos 0.
        if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        // Listeners are called while scrollingOffset still holds the unreduced value.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChanged(old, currentItem);
        }
        // Keeps what remains below one item. For example, 170 - 2 * 80 leaves 10. After a clamp it
        // can be larger, and the check below caps it.
        scrollingOffset = offset - steps * itemHeight;
        // at the ends the wheel may not be pulled further than half an item
        if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
            scrollingOffset = itemHeight / 2;
        } else if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
            scrollingOffset = -itemHeight / 2;
        }
        invalidate();
    }

    /**
     * Called from a drag past the slop, a snap and a tap-roll. A fling relies on the drag that
     * preceded it.
     */
    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }

    /**
     * Scrolls by distance pixels over SNAP_DURATION. Any running fling is stopped first so two
     * animations never feed doScroll.
     */
    private void startScroll(int distance) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        startScrolling();
        scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
        postOnAnimation(animator);
    }

    /** Rolls the wheel onto the nearest item. */
    private void justify() {
        // A scroll always ends here, either now or after the snap it starts.
        if (Math.abs(scrollingOffset) < 1 || itemHeight <= 0) {
            scrollingOffset = 0;
            finishScrolling();
            invalidate();
            return;
        }
        // With itemHeight 80, an offset of 50 rolls on by 30 to the previous item, -50 rolls by
        // -30 to the next item, and 30 rolls back by -30.
        int target = Math.abs(scrollingOffset) > itemHeight / 2
                ? (scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset)
                : -scrollingOffset;
        // There is no item beyond the first or the last, so there the wheel always rolls back to
        // the current item.
        if ((currentItem == 0 && scrollingOffset > 0)
                || (currentItem == itemsCount() - 1 && scrollingOffset < 0)) {
            target = -scrollingOffset;
        }
        startScroll(target);
    }

    /** Steps a snap or fling once a frame, whether or not the wheel is being drawn. */
    private final Runnable animator = this::animateStep;

    /**
     * Each step applies only the change since the last frame. When the Scroller ends, justify
     * lines the wheel up, which may start one more snap.
     */
    private void animateStep() {
        // A touch-down calls forceFinished, which ends this chain at the next frame.
        if (scroller.isFinished()) {
            return;
        }
        scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        int delta = y - lastScrollY;
        lastScrollY = y;
        if (delta != 0) {
            doScroll(delta);
        }
        if (scroller.isFinished()) {
            justify();
        } else {
            postOnAnimation(animator);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not consumed, so they pass to the parent.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = downY = event.getY();
                moved = false;
                // Keeps a scrolling parent from taking over vertical drags on the wheel.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within touchSlop still counts as a tap on release.
                if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                    startScrolling();
                }
                if (moved) {
                    doScroll((int) (event.getY() - lastTouchY));
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    itemTapped(event.getY());
                } else {
                    // Velocity is in pixels per second, so it can be compared with the scaled
                    // minimum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    int v = (int) velocityTracker.getYVelocity();
                    if (Math.abs(v) > minFling) {
                        lastScrollY = 0;
                        // The bounds are effectively unlimited; doScroll clamps at the ends, and
                        // justify then rolls back from the half-item overshoot.
                        scroller.fling(0, 0, 0, v, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                        postOnAnimation(animator);
                    } else {
                        justify();
                    }
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture must not leave the wheel between items.
                justify();
                recycleTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Maps a tap to a row by its distance from the centre. For example, with height 400 and
     * itemHeight 80, y = 370 is 170 below the centre, 2.125 rows, which rounds to 2.
     */
    private void itemTapped(float y) {
        if (itemHeight <= 0) {
            return;
        }
        int distance = (int) (y - getHeight() / 2f);
        int steps = Math.round(distance / (float) itemHeight);
        int index = currentItem + steps;
        // A tap on a blank row past either end only snaps the wheel into place.
        if (index < 0 || index >= itemsCount()) {
            justify();
            return;
        }
        // Click listeners hear the index before the roll begins; changing listeners are notified
        // as the roll passes each item.
        for (OnWheelClickedListener l : new ArrayList<>(clickingListeners)) {
            l.onItemClicked(this, index);
        }
        // the wheel turns to the tapped item
        if (steps != 0 || scrollingOffset != 0) {
            // Rolling by -steps * itemHeight - scrollingOffset leaves the tapped item in the
            // middle with zero offset.
            startScroll(-steps * itemHeight - scrollingOffset);
        } else {
            finishScrolling();
        }
        performClick();
    }
}
