// Stand-in for the WheelPicker library (com.itheima.wheelpicker), which cannot be had here.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// a picker of one item of its data: it shows the selected item, a tap moves to the next one
public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List mData = new ArrayList();
    private int mPosition;
    private OnItemSelectedListener mListener;
    private Paint mPaint;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        setClickable(true);
    }

    public List getData() {
        return mData;
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        if (mData.size() > 0 && mPosition >= mData.size())
            mPosition = mData.size() - 1;
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mPosition;
    }

    public void setSelectedItemPosition(int position) {
        if (position < 0)
            position = 0;
        if (mData.size() > 0 && position >= mData.size())
            position = mData.size() - 1;
        mPosition = position;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    // a tap selects the next item (after the last comes the first) and tells the listener
    @Override
    public boolean performClick() {
        super.performClick();
        if (mData.size() > 0) {
            mPosition = (mPosition + 1) % mData.size();
            invalidate();
            if (mListener != null)
                mListener.onItemSelected(this, mData.get(mPosition), mPosition);
        }
        return true;
    }

    /**
     * The view is sized to one line, as wide as the widest item; the library's wheel shows several
     * items around the selected one and turns by dragging and flinging, which this view does not
     * handle.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object item : mData)
            width = Math.max(width, mPaint.measureText(String.valueOf(item)));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int w = (int) Math.ceil(width) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.isEmpty())
            return;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(String.valueOf(mData.get(mPosition)), getWidth() / 2f, y, mPaint);
    }
}
