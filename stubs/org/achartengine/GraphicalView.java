// Small working replacement for the parts of the AChartEngine charting library that the app
// calls (no registry here serves the library): a view that draws its chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.chart.BarChart;

public class GraphicalView extends View {
    private final BarChart mChart;

    public GraphicalView(Context context, BarChart chart) {
        super(context);
        mChart = chart;
    }

    public BarChart getChart() {
        return mChart;
    }

    public void repaint() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.draw(canvas, getWidth(), getHeight());
    }
}
