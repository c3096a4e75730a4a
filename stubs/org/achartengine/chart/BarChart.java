// Small working replacement for the parts of the AChartEngine charting library that the app
// calls (no registry here serves the library): draws each series value as a bar, with the
// value above it and the renderer's text labels below.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class BarChart {
    public enum Type {
        DEFAULT
    }

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;

    /**
     * The type argument is ignored here, unlike AChartEngine's BarChart, which uses it to choose
     * between default and stacked bars.
     */
    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return mDataset;
    }

    public void draw(Canvas canvas, int width, int height) {
        XYMultipleSeriesRenderer r = mRenderer;
        int[] margins = r.getMargins();
        float left = Math.max(margins[1], 0), top = margins[0];
        float right = width - Math.max(margins[3], 0), bottom = height - margins[2] - r.getLabelsTextSize();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(r.getMarginsColor());
        canvas.drawRect(0, 0, width, height, paint);

        double xSpan = r.getXAxisMax() - r.getXAxisMin();
        double ySpan = r.getYAxisMax() - r.getYAxisMin();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = r.getSeriesRendererAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - r.getXAxisMin()) / xSpan * (right - left));
                float y = (float) (bottom - (series.getY(i) - r.getYAxisMin()) / ySpan * (bottom - top));
                paint.setColor(seriesRenderer.getColor());
                canvas.drawRect(x - r.getBarWidth() / 2, y, x + r.getBarWidth() / 2, bottom, paint);
                if (seriesRenderer.isDisplayChartValues()) {
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    canvas.drawText(String.valueOf((int) series.getY(i)), x, y - 4, paint);
                }
            }
        }
        paint.setColor(r.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(r.getXLabelsColor());
        paint.setTextSize(r.getLabelsTextSize());
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            float x = (float) (left + (label.getKey() - r.getXAxisMin()) / xSpan * (right - left));
            canvas.drawText(label.getValue(), x, bottom + r.getLabelsTextSize(), paint);
        }
    }
}
