// Small working replacement for the parts of the AChartEngine charting library that the app
// calls (no registry here serves the library): axes, labels and the series renderers of a
// chart. The chart draws no titles, legend, numeric labels or zoom controls, so their setters
// keep nothing.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> mRenderers = new ArrayList<>();
    private final Map<Double, String> mXTextLabels = new TreeMap<>();
    private double mXAxisMin, mXAxisMax = 1, mYAxisMin, mYAxisMax = 1;
    private int[] mMargins = {20, 30, 10, 20};
    private int mMarginsColor = Color.TRANSPARENT;
    private int mAxesColor = Color.GRAY;
    private int mXLabelsColor = Color.GRAY;
    private float mLabelsTextSize = 10;
    private float mBarWidth = 10;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public void removeAllRenderers() {
        mRenderers.clear();
    }

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    /**
     * In AChartEngine these setters store settings that the drawn chart uses; here each value is
     * dropped.
     */
    public void setAxisTitleTextSize(float textSize) {
    }

    public void setChartTitleTextSize(float textSize) {
    }

    public void setLegendTextSize(float textSize) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setXLabels(int count) {
    }

    public void setYLabels(int count) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsPadding(float padding) {
    }
}
