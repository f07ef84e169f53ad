// Stand-in for the AAChartCore chart library (AAChartCreator.AAChartModel), which cannot be had here.
package com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator;

import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAOptionsModel.AAStyle;

// what a chart shows and how; AAChartView draws it
public class AAChartModel {
    /**
     * Of these fields, only backgroundColor and series are read by AAChartView here, while the
     * library applies all of them when it renders the chart.
     */
    public String chartType;
    public int backgroundColor;
    public String[] categories;
    public boolean dataLabelsEnabled;
    public AAStyle dataLabelsStyle;
    public float yAxisGridLineWidth;
    public String markerSymbol;
    public float markerRadius;
    public boolean yAxisVisible;
    public String stacking;
    public AASeriesElement[] series;

    public AAChartModel chartType(String chartType) {
        this.chartType = chartType;
        return this;
    }

    public AAChartModel backgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public AAChartModel categories(String[] categories) {
        this.categories = categories;
        return this;
    }

    public AAChartModel dataLabelsEnabled(boolean dataLabelsEnabled) {
        this.dataLabelsEnabled = dataLabelsEnabled;
        return this;
    }

    public AAChartModel dataLabelsStyle(AAStyle dataLabelsStyle) {
        this.dataLabelsStyle = dataLabelsStyle;
        return this;
    }

    public AAChartModel yAxisGridLineWidth(float yAxisGridLineWidth) {
        this.yAxisGridLineWidth = yAxisGridLineWidth;
        return this;
    }

    public AAChartModel markerSymbol(String markerSymbol) {
        this.markerSymbol = markerSymbol;
        return this;
    }

    public AAChartModel markerRadius(float markerRadius) {
        this.markerRadius = markerRadius;
        return this;
    }

    public AAChartModel yAxisVisible(boolean yAxisVisible) {
        this.yAxisVisible = yAxisVisible;
        return this;
    }

    public AAChartModel stacking(String stacking) {
        this.stacking = stacking;
        return this;
    }

    public AAChartModel series(AASeriesElement[] series) {
        this.series = series;
        return this;
    }
}
