// Stand-in for the AAChartCore chart library (AAChartCreator.AASeriesElement), which cannot be had here.
package com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator;

// one series of a chart: its name, colour ("#2880ff") and values (Numbers)
public class AASeriesElement {
    public String name;
    public String color;
    public boolean showInLegend;
    public Object[] data;

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    public AASeriesElement color(String color) {
        this.color = color;
        return this;
    }

    public AASeriesElement showInLegend(boolean showInLegend) {
        this.showInLegend = showInLegend;
        return this;
    }

    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }
}
