// Stand-in for the WheelPicker library (com.itheima.wheelpicker), which cannot be had here.
package com.itheima.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// years 1900..2100, this year selected at first
public class WheelYearPicker extends WheelPicker {
    public WheelYearPicker(Context context) {
        this(context, null);
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> years = new ArrayList<Integer>();
        for (int year = 1900; year <= 2100; year++)
            years.add(year);
        setData(years);
        setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    public int getCurrentYear() {
        return Integer.parseInt(String.valueOf(getData().get(getCurrentItemPosition())));
    }

    public void setSelectedYear(int year) {
        int position = getData().indexOf(year);
        if (position >= 0)
            setSelectedItemPosition(position);
    }
}
