package com.dornevik.mars.medium.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dornevik.mars.medium.wheelview.adapter.WheelAdapter;
import com.dornevik.mars.medium.wheelview.listener.OnWheelItemSelectedListener;
import com.dornevik.mars.medium.wheelview.listener.WheelGestureListener;
import com.dornevik.mars.medium.wheelview.provider.WheelLabelProvider;
import com.dornevik.mars.medium.wheelview.timer.WheelFlingTask;
import com.dornevik.mars.medium.wheelview.timer.WheelHandler;
import com.dornevik.mars.medium.wheelview.timer.WheelScrollTask;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of items from a WheelAdapter. The item between the two divider lines is the
 * selected one. Dragging moves totalScrollY; a fling runs a WheelFlingTask and a release snaps
 * to the nearest item with a WheelScrollTask; both report through the WheelHandler.
 */
public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP
    }

    public enum ScrollAction {
        CLICK, FLING, DAGGLE
    }

    private static final int VISIBLE_ITEMS = 7;

    private final Handler handler = new WheelHandler(this);
    private final GestureDetector gestureDetector;
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);

    private WheelAdapter adapter;
    private OnWheelItemSelectedListener onItemSelectedListener;
    private String label;
    private boolean loop;
    private DividerType dividerType = DividerType.FILL;
    private float lineSpacingMultiplier = 1.6F;

    private float totalScrollY;
    private int initPosition;
    private int selectedItem;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        setTextSize(16);
        paintOuter.setColor(0xFFA8A8A8);
        paintCenter.setColor(0xFF2A2A2A);
        paintDivider.setColor(0xFFD5D5D5);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.loop = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        paintOuter.setTextSize(px);
        paintCenter.setTextSize(px);
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        paintOuter.setTypeface(typeface);
        paintCenter.setTypeface(typeface);
    }

    public void setTextColorOut(int color) {
        paintOuter.setColor(color);
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
    }

    public void setDividerType(DividerType type) {
        this.dividerType = type;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) {
            this.lineSpacingMultiplier = multiplier;
        }
    }

    /** Makes index the selected item, without scrolling. */
    public void setCurrentItem(int index) {
        cancelScrollTask();
        initPosition = index;
        selectedItem = index;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    public boolean isLoop() {
        return loop;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getItemHeight() {
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        return (fm.descent - fm.ascent) * lineSpacingMultiplier;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void cancelScrollTask() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    public void startFling(float velocityY) {
        cancelScrollTask();
        future = executor.scheduleWithFixedDelay(new WheelFlingTask(this, velocityY), 0, 5,
                TimeUnit.MILLISECONDS);
    }

    /** Scrolls to the nearest whole item. */
    public void smoothScroll(ScrollAction action) {
        cancelScrollTask();
        // A snap posted by a fling that ended just before detach finds the executor shut down.
        if (executor.isShutdown()) {
            return;
        }
        float itemHeight = getItemHeight();
        int offset = 0;
        if (itemHeight > 0) {
            float rest = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
            offset = (int) (rest > itemHeight / 2.0F ? itemHeight - rest : -rest);
        }
        future = executor.scheduleWithFixedDelay(new WheelScrollTask(this, offset), 0, 10,
                TimeUnit.MILLISECONDS);
    }

    /** Called on the handler's thread once a scroll stops: records and reports the item. */
    public final void onItemSelected() {
        selectedItem = indexAt(0);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedItem);
        }
    }

    /** The adapter index at the centre, wrapped when looping, else kept in range; -1 when empty. */
    private int indexAt(int slot) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        float itemHeight = getItemHeight();
        int moved = itemHeight > 0 ? Math.round(totalScrollY / itemHeight) : 0;
        int index = initPosition + moved + slot;
        if (loop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private String textOf(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof WheelLabelProvider) {
            return ((WheelLabelProvider) item).getLabel();
        }
        if (item instanceof Integer) {
            return String.format(Locale.getDefault(), "%02d", (Integer) item);
        }
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getItemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        if (adapter == null || itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2.0F;
        float top = centerY - itemHeight / 2.0F;
        float bottom = centerY + itemHeight / 2.0F;
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP) {
            left = getWidth() / 4.0F;
            right = getWidth() - left;
        }
        canvas.drawLine(left, top, right, top, paintDivider);
        canvas.drawLine(left, bottom, right, bottom, paintDivider);

        int moved = Math.round(totalScrollY / itemHeight);
        float shift = totalScrollY - moved * itemHeight;
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2.0F;
        int half = VISIBLE_ITEMS / 2 + 1;
        int count = getItemsCount();
        for (int slot = -half; slot <= half; slot++) {
            int index = initPosition + moved + slot;
            if (loop && count > 0) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + slot * itemHeight - shift;
            boolean inCenter = y > top && y < bottom;
            String text = textOf(index);
            if (inCenter && label != null) {
                text = text + label;
            }
            canvas.drawText(text, getWidth() / 2.0F, y + baseline, inCenter ? paintCenter : paintOuter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelScrollTask();
                lastY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += dy;
                if (!loop) {
                    float itemHeight = getItemHeight();
                    float min = -initPosition * itemHeight;
                    float max = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(min, Math.min(max, totalScrollY));
                }
                invalidate();
                break;
            default:
                if (!flung) {
                    smoothScroll(ScrollAction.DAGGLE);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScrollTask();
        executor.shutdownNow();
    }
}
