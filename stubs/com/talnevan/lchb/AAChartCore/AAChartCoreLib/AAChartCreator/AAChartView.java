// Stand-in for the AAChartCore chart library (AAChartCreator.AAChartView, upstream a WebView running Highcharts), which cannot be had here.
package com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

// draws the model it was given plainly: the background, each series as a line in its colour, and its name
public class AAChartView extends View {
    // the model last drawn
    public AAChartModel chartModel;

    private Paint mPaint;

    public AAChartView(Context context) {
        this(context, null);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(2);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The method only stores the model and redraws; chartType, categories, data labels, markers,
     * stacking and the y-axis settings are ignored, so each chart comes out as plain lines, where
     * the library renders the model with Highcharts in a WebView.
     */
    public void aa_drawChartWithChartModel(AAChartModel chartModel) {
        this.chartModel = chartModel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartModel == null)
            return;
        canvas.drawColor(chartModel.backgroundColor);
        if (chartModel.series == null)
            return;

        // one scale for all series, from the smallest value to the largest
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (AASeriesElement element : chartModel.series) {
            if (element == null || element.data == null)
                continue;
            for (Object value : element.data) {
                if (value instanceof Number) {
                    min = Math.min(min, ((Number) value).doubleValue());
                    max = Math.max(max, ((Number) value).doubleValue());
                }
            }
        }
        float left = getPaddingLeft();
        float top = getPaddingTop() + mPaint.getTextSize() * 1.5f;
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top;
        double range = max > min ? max - min : 1;

        float nameY = getPaddingTop() + mPaint.getTextSize();
        for (AASeriesElement element : chartModel.series) {
            if (element == null)
                continue;
            mPaint.setColor(parseColor(element.color));
            // A name is drawn even when showInLegend is false, which in the library keeps the
            // series out of the legend.
            if (element.name != null && element.name.length() > 0) {
                canvas.drawText(element.name, left, nameY, mPaint);
                left += mPaint.measureText(element.name + "  ");
            }
            if (element.data == null || element.data.length == 0)
                continue;
            float step = element.data.length > 1 ? width / (element.data.length - 1) : 0;
            float lastX = 0;
            float lastY = 0;
            boolean hasLast = false;
            for (int i = 0; i < element.data.length; i++) {
                if (!(element.data[i] instanceof Number)) {
                    hasLast = false;
                    continue;
                }
                float x = getPaddingLeft() + step * i;
                float y = top + height - (float) ((((Number) element.data[i]).doubleValue() - min) / range * height);
                if (hasLast)
                    canvas.drawLine(lastX, lastY, x, y, mPaint);
                lastX = x;
                lastY = y;
                hasLast = true;
            }
        }
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.GRAY;
        }
    }
}
