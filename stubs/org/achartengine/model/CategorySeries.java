// Small working replacement for the parts of the AChartEngine charting library that the app
// calls (no registry here serves the library): named values, placed at x = 1, 2, 3 ... in
// the order they were added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final String mTitle;
    private final List<Double> mValues = new ArrayList<>();

    public CategorySeries(String title) {
        mTitle = title;
    }

    public void add(String category, double value) {
        mValues.add(value);
    }

    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(mTitle);
        for (int i = 0; i < mValues.size(); i++)
            series.add(i + 1, mValues.get(i));
        return series;
    }
}
