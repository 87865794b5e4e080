/*
 * Draws a vertical wheel of strings with the selected entry centred, each row's size and alpha
 * shrinking with distance from the centre. Dragging adds to offsetY. Past half a row spacing, the
 * selection steps one row and the offset drops by a full spacing: selectedIndex changes without
 * looping, and with looping the list rotates under a fixed index. On release, a Timer task posts a
 * message every 10 ms, and the handler eases offsetY to zero, then reports the centred entry.
 * Nothing is drawn until onMeasure has set the sizes.
 */
package com.symevik.ninerecord.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {

    private Context context;

    /** 是否循环滚动 **/
    private boolean isLoop = true;

    private Paint centerPaint;
    private Paint otherPaint;
    private List<String> data;
    private int selectedIndex;
    private int viewHeight;
    private int viewWidth;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private float lastTouchY;
    private float offsetY = 0;
    private boolean isMeasured = false;
    private boolean canScroll = true;

    private OnSelectListener onSelectListener;

    private ScrollTask scrollTask;
    private Timer timer;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Created when the view is constructed, so it is bound to the constructing thread's looper and
     * ticks from the timer thread are handled there.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage( Message msg) {
            // Each tick moves offsetY 10 px toward zero, offsetY / |offsetY| being its sign, and
            // snaps once it is under 10: from 35 the ticks give 25, 15, 5, then 0 and the listener
            // call.
            if(Math.abs(offsetY) < 10) {
                offsetY = 0;
                // Messages queued before the cancel can still arrive; with scrollTask already null
                // they only hold the offset at 0 and do not notify again.
                if(null != scrollTask) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            }else {
                offsetY = offsetY - offsetY / Math.abs(offsetY) * 10;
            }
            invalidate();
            return false;
        }
    });

    /**
     * 选中监听接口
     *
     */
    public interface OnSelectListener {
        void onItemSelected(String text);
    }

    /**
     * 处理按下事件
     */
    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {// 停止快速滚动
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }


    /**
     * 开启定时任务平滑滑动到指定位置
     */
    private void startSmoothScroll() {
        // With no offset left there is nothing to animate, and this path returns without notifying
        // the listener.
        if(Math.abs(offsetY) < 0.0001) {
            offsetY = 0;
            return;
        }
        if(null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(callbackHandler);
        timer.schedule(scrollTask, 0, 10);
    }


    class ScrollTask extends TimerTask {

        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * 绘制中间文字
     */
    private void drawCenterText(Canvas canvas) {
        // Example at height 700 (R 175, sizes 100 and about 45.5): offset 0 gives scale 1, size
        // 100, alpha 255; offset 87.5 gives 1 − 0.25 = 0.75, size about 86.4.
        float scale = calcScale(viewHeight / 4f, offsetY);
        centerPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        centerPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offsetY);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex), x, baseline, centerPaint);
        // Every entry on both sides is drawn, not only the visible ones.
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawOtherText(canvas, i, -1);
        }
        for (int i = 1; (selectedIndex + i) < data.size(); i++) {
            drawOtherText(canvas, i, 1);
        }
    }

    /**
     * 绘制非中间文字
     *
     * @param position 距离中间文字的位置数
     * @param direction 方向，-1为上方，1为下方
     */
    private void drawOtherText(Canvas canvas, int position, int direction) {
        // Row spacing is minTextSize * 2.8. Adding direction * offsetY moves rows above and below with
        // the drag. Example: height 700 gives max 100, min ≈45.5, spacing ≈127.
        float d = (minTextSize * 2.8f) * position + direction * offsetY;
        // With offset 0 at height 700, the first row below sits about 127.3 px down: (127.3 /
        // 175)² ≈ 0.53, so scale ≈ 0.47, size about 71 and alpha 183.
        float scale = calcScale(viewHeight / 4f, d);
        otherPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        otherPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float y = (float) (viewHeight / 2.0 + direction * d);
        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex + direction * position), (float) (viewWidth / 2.0), baseline, otherPaint);
    }


    private void initPaints() {
        timer = new Timer();
        data = new ArrayList<>();
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.parseColor("#A0B4DC"));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(Color.parseColor("#A0B4DC"));
    }

    /**
     * Rotation keeps selectedIndex fixed while the neighbour moves into it: [a,b,c,d,e] at index 2
     * shows c, and after this call [b,c,d,e,a] shows d. Without looping both rotations do nothing.
     */
    private void moveFirstToEnd() {
        if(isLoop) {
            String temp = data.get(0);
            data.remove(0);
            data.add(temp);
        }
    }

    private void moveLastToFront() {
        if(isLoop) {
            String temp = data.get(data.size() - 1);
            data.remove(data.size() - 1);
            data.add(0, temp);
        }
    }

    /**
     * Falls off as 1 − (d/R)², so direction does not matter, and clamps to 0 once |d| ≥ R.
     */
    private float calcScale(float R, float d) {
        float s = (float) (1 - Math.pow(d / R, 2));
        return s < 0 ? 0 : s;
    }

    private void notifySelected() {
        if(null != onSelectListener) {
            onSelectListener.onItemSelected(data.get(selectedIndex));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With scrolling off, the event is not passed on and false is returned, so neither
        // onTouchEvent nor touch listeners see it.
        if(canScroll) {
            return super.dispatchTouchEvent(event);
        }
        return canScroll;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels and clears the timer, so a reattached view needs a new one.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer's thread ends with the view; a view attached again gets a new timer.
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isMeasured) {
            drawCenterText(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2.2f;
        isMeasured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Height 700 example: spacing about 127.3, threshold about 63.6. Dragging down to
                // an offset of 70 steps the selection up one row and leaves 70 − 127.3 ≈ −57.3, so
                // the offset stays within half a spacing.
                offsetY += (event.getY() - lastTouchY);
                if(offsetY > (minTextSize * 2.8f) / 2) {
                    // At the first entry without looping, the row stays put; the offset keeps
                    // following the finger and is eased back on release.
                    if(!isLoop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if(!isLoop) {
                        selectedIndex--;
                    }
                    moveLastToFront();
                    offsetY -= minTextSize * 2.8f;
                } else if(offsetY < ((minTextSize * 2.8f) / 2) * -1) {
                    if(selectedIndex == data.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if(!isLoop) {
                        selectedIndex++;
                    }
                    moveFirstToEnd();
                    offsetY += minTextSize * 2.8f;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // 执行平滑滚动逻辑
                startSmoothScroll();
                break;
        }
        return true;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setData(List<String> data) {
        this.data = data;
        // Keeps the caller's list itself, so loop rotations reorder it; the initial selection is
        // size / 4, e.g. 3 of 12, and no listener is called.
        selectedIndex = data.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        if(isLoop) {
            // In loop mode the chosen entry is rotated to index size / 2 so rows fill both sides:
            // size 12 and selected 9 give distance −3, three moves first-to-end, and the entry
            // ends at index 6.
            int distance = data.size() / 2 - selectedIndex;
            if(distance < 0) {
                for(int i = 0; i < -distance; i++) {
                    moveFirstToEnd();
                    selectedIndex--;
                }
            }else if(distance > 0) {
                for(int i = 0; i < distance; i++) {
                    moveLastToFront();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void setSelected(String mSelectItem) {
        // The first equal entry is selected; with no match the selection is left as it was.
        for (int i = 0; i < data.size(); i++) {
            if(data.get(i).equals(mSelectItem)) {
                setSelected(i);
                break;
            }
        }
    }

}
