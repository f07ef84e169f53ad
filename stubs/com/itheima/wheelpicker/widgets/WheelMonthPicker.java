// Stand-in for the WheelPicker library (com.itheima.wheelpicker), which cannot be had here.
package com.itheima.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// months 1..12, this month selected at first
public class WheelMonthPicker extends WheelPicker {
    public WheelMonthPicker(Context context) {
        this(context, null);
    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> months = new ArrayList<Integer>();
        for (int month = 1; month <= 12; month++)
            months.add(month);
        setData(months);
        setSelectedMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public int getCurrentMonth() {
        return Integer.parseInt(String.valueOf(getData().get(getCurrentItemPosition())));
    }

    public void setSelectedMonth(int month) {
        int position = getData().indexOf(month);
        if (position >= 0)
            setSelectedItemPosition(position);
    }
}
