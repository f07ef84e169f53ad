// Stand-in for the AAChartCore chart library (AAOptionsModel.AAStyle), which cannot be had here.
package com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAOptionsModel;

// a text style: its colour ("#333333")
public class AAStyle {
    public String color;

    public static AAStyle style(String color) {
        AAStyle style = new AAStyle();
        style.color = color;
        return style;
    }
}
