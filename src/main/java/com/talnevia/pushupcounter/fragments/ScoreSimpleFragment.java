/*
 * Shows the score of a finished workout session held in the inherited mWktSessionCopy: program
 * name, total time, set count, total count, best, average pace, and a three-bar chart comparing
 * the current count with the best and last stored counts. On each resume it reads the last and
 * best counts from ExtrasTable and fills every view. Edits made through CountEditDialog come back
 * to onCountOk, which writes the new count into the session copy, finalizes it and refreshes the
 * count-dependent views. A first-run guide panel is shown until it is dismissed, and that state is
 * kept in WktPreferences under this fragment's id.
 */
package com.talnevia.pushupcounter.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.data.LastSessionData;
import com.talnevia.pushupcounter.database.ExtrasTable;
import com.talnevia.pushupcounter.dialogs.CountEditDialog;
import com.talnevia.pushupcounter.utility.TimeFormatter;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ScoreSimpleFragment extends IAScoreFragment implements CountEditDialog.CountEditDialogListener {
    private static final String CLASS = "ScoreFragment";
    public static final String ID = CLASS;
    /**
     * newInstance creates this instance lazily and then returns it to every caller, so its fields
     * carry over between uses.
     */
    private static ScoreSimpleFragment mInstance;

    private View mRootView;
    /**
     * Count of the most recent stored session for this workout group and program type, or 0 when
     * the lookup returns null; it is set in initViews.
     */
    private int lastCount;
    /**
     * Stored best count for the workout group; it is compared against the live count whenever the
     * best value or the graph is drawn.
     */
    private int bestCount;
    private Graph mGraph = new Graph();
    /**
     * Upper bound passed to the edit dialog, derived in initViews from the first workout's active
     * duration and rate.
     */
    private int mMaxPossibleCount;

    public static IAFragment newInstance() {
        if (mInstance == null)
            mInstance = new ScoreSimpleFragment();
        return mInstance;
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePanelViews();
        // The views are refilled on every resume, so they show the session copy and the stored
        // counts as they are at that moment.
        initViews();
    }

    @Override
    public String getStringId() {
        return ID;
    }

    @Override
    public boolean onClick(View v) {
        // The parent handles the click first, and the guide and edit buttons are checked only when
        // it returns false; the click is always reported as consumed.
        if (!super.onClick(v)) {
            switch(v.getId()) {
                case R.id.fr_score_guide_ok: hideGuide(); break;
                case R.id.fr_score_s_wkt_edit_data: editScore(); break;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBackClick() {
        // Back calls the inherited discard instead of the default back handling.
        discard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_score_simple, container, false);
        return mRootView;
    }


    @Override
    public void addBundleData(Bundle aBundle) {
                                        //data that can be added through bundle
    }

    @Override
    public void onCountOk(int iCount) {

        // Only a changed count triggers work: the new count goes into the current workout and
        // finalizeData runs before the views read the session count back.
        if (mWktSessionCopy.getCurrentWkt().getCount() != iCount) {
            mWktSessionCopy.getCurrentWkt().setCount(iCount);
            mWktSessionCopy.finalizeData();

            updateBest();
            updateGraph();
            updateTotalCount();
            updateAverage();
        }

    }



    private void updatePanelViews() {
        updateEmoticon();
    }

    private void updateEmoticon() {
    }

    private void editScore() {
        // The dialog opens with the session's total count and is capped at mMaxPossibleCount,
        // which initViews sets, so this relies on onResume having run. The result comes back
        // through onCountOk.
        new CountEditDialog()
                .setListener(this)
                .setCount(mWktSessionCopy.getCount())
                .setMax(mMaxPossibleCount)
                .show(getFragmentManager(), "");
    }

    private void initViews() {

        //get maximum possible count
        float minutes = mWktSessionCopy.getSetList().get(0).getWktList().get(0).getActiveDuration()
                / 60000.0F;
        // The maximum is the first workout's rate per minute times its active minutes, rounded up.
        // For example, 90000 ms is 1.5 minutes, so 25 per minute gives 37.5, which rounds up to
        // 38.
        mMaxPossibleCount = (int) Math.ceil(mWktSessionCopy.getSetList().get(0).getWktList().get(0)
                .getWktType().getRatePerMinute() * minutes);


        //get last count
        List<LastSessionData> aLastDataList = ExtrasTable.getInstance()
                .getLastData(mWktSessionCopy.getProgramData().getCurrentWkt().getWktType().getGroup(), mWktSessionCopy.getProgramData().getProgramType());
        // Only the first entry of the list is used; a null list means there is no previous session
        // and gives 0.
        lastCount = aLastDataList == null ? 0 : aLastDataList.get(0).getCount();

        //get best count
        bestCount = ExtrasTable.getInstance().getBestCount(mWktSessionCopy.getProgramData().getCurrentWkt().getWktType().getGroup());


        ((TextView)mRootView.findViewById(R.id.fr_score_wkt_type))
                .setText(mWktSessionCopy.getProgramData().getProgramType().getName(getActivity()));

        ((TextView)mRootView.findViewById(R.id.fr_score_s_wkt_total_time))
                .setText(TimeFormatter.getInstance().getHHMMSSfromMillis(mWktSessionCopy.getDuration()));

        ((TextView)mRootView.findViewById(R.id.fr_score_total_sets))
                .setText("" + mWktSessionCopy.getSetList().size());

        // lastCount and bestCount are set above because updateBest and updateGraph read them.
        updateAverage();
        updateBest();
        showGuide();
        updateGraph();
        updateTotalCount();
    }


    @Override
    protected void updateViewsImpl() {
        updateBest();
        updateGraph();
        updateTotalCount();
        updateAverage();

        // Repaints the chart view that updateGraph has just created.
        mGraph.repaint();
    }

    private void updateTotalCount() {
        ((TextView)mRootView.findViewById(R.id.fr_score_s_wkt_total_count))
                .setText("" + mWktSessionCopy.getCount());
    }

    /**
     * Each call replaces the old chart with a new one. The bars show the current count, the larger
     * of the current and best counts, and lastCount; for example, current 40, best 35 and last 30
     * draw 40, 40 and 30.
     */
    private void updateGraph() {
        //Init Graph
        ((LinearLayout) mRootView.findViewById(R.id.fr_score_s_graph)).removeAllViews();
        ((LinearLayout) mRootView.findViewById(R.id.fr_score_s_graph))
                .addView(mGraph.createChart(lastCount, mWktSessionCopy.getCount(),
                        mWktSessionCopy.getCount() > bestCount ? mWktSessionCopy.getCount() : bestCount));
    }

    /**
     * Pace is reps per minute: the count times 60, divided by the duration in seconds, shown to
     * two decimals. For example, 50 reps over 120000 ms gives 3000 / 120.0 = 25.00.
     */
    private void updateAverage() {
        //updating average pace
        ((TextView)mRootView.findViewById(R.id.fr_score_average_pace))
                .setText(String.format("%.2f", (mWktSessionCopy.getCount() * 60) / (mWktSessionCopy.getDuration() / 1000.0)));
    }

    /**
     * Shows the larger of the stored best and the current count, so a new record appears as the
     * best right away without being saved here.
     */
    private void updateBest() {
        ((TextView)mRootView.findViewById(R.id.fr_score_best))
                .setText("" + (mWktSessionCopy.getCount() > bestCount ? mWktSessionCopy.getCount() : bestCount));

    }

    private void showGuide() {
        // The guide shows only while the preference marks this id as first-time; hideGuide clears
        // that mark.
        if (WktPreferences.getInstance().isShowingFirstTime(getStringId())) {
            mRootView.findViewById(R.id.fr_score_simple_guide).setVisibility(View.VISIBLE);
        }
    }

    private void hideGuide() {
        WktPreferences.getInstance().setShowingFirstTime(getStringId());
        mRootView.findViewById(R.id.fr_score_simple_guide).setVisibility(View.GONE);
    }

    /**
     * Builds the bar chart with AChartEngine; createChart stores the three values in fields that
     * the renderer and dataset builders then read.
     */
    class Graph {
        XYMultipleSeriesDataset dataset;

        private GraphicalView mGraphView;
        private int mMaxVal = 0;
        private int mPrevVal = 0;
        private int mCurrent = 0;

        CategorySeries mCategorySeries = new CategorySeries("");
        private XYMultipleSeriesRenderer mMultiRenderer = new XYMultipleSeriesRenderer();

        public GraphicalView createChart(int iPrevVal, int iCurrentVal, int iMaxVal) {
            mPrevVal = iPrevVal;
            mCurrent = iCurrentVal;
            mMaxVal = iMaxVal;
            // The renderer is built after the fields are assigned because it takes the y-axis top
            // from mMaxVal; a new GraphicalView is created on every call.
            mMultiRenderer = getMultiRenderer();
            mGraphView = ChartFactory.getBarChartView(ApplicationBase.getContext(), getXYSeriesDataset(), mMultiRenderer,
                    BarChart.Type.DEFAULT);

            return mGraphView;
        }

        public void repaint() {
            // Repaints only the view from the latest createChart call, so createChart must have
            // run first.
            mGraphView.repaint();
        }

        private XYMultipleSeriesDataset getXYSeriesDataset() {
            if (dataset == null)
                dataset = new XYMultipleSeriesDataset();
            // The dataset is reused across calls and cleared, so it holds only the one new series.
            dataset.clear();

            mCategorySeries = new CategorySeries("");
            // The insertion order sets x positions 1, 2 and 3, which match the Now, Best and Last
            // labels added in getMultiRenderer.
            mCategorySeries.add("", mCurrent);
            mCategorySeries.add("", mMaxVal);
            mCategorySeries.add("", mPrevVal);

            dataset.addSeries(mCategorySeries.toXYSeries());

            return dataset;
        }


        private XYMultipleSeriesRenderer getMultiRenderer() {
            // The renderer is reused, so the old series renderers are removed before the single
            // new one is added.
            mMultiRenderer.removeAllRenderers();

            mMultiRenderer.setAxisTitleTextSize(20);
            mMultiRenderer.setChartTitleTextSize(18);
            mMultiRenderer.setLabelsTextSize(18);
            mMultiRenderer.setLegendTextSize(18);

            XYSeriesRenderer renderer = new XYSeriesRenderer();
            renderer.setColor(getResources().getColor(R.color.colorPrimary));
            renderer.setDisplayChartValues(true);
            renderer.setChartValuesTextSize(dpToPx(15));
            mMultiRenderer.addSeriesRenderer(renderer);
            mMultiRenderer.setXLabelsColor(getResources().getColor(R.color.textColorPrimary));
            mMultiRenderer.setPanEnabled(false);
            mMultiRenderer.setZoomEnabled(false);
            // Numeric y labels are turned off; the values are drawn on the bars instead through
            // setDisplayChartValues.
            mMultiRenderer.setYLabels(0);
            mMultiRenderer.setZoomButtonsVisible(false);
            // An x range of 0.5 to 3.5 centres the three bars at 1, 2 and 3, with half a unit of
            // space at each edge.
            mMultiRenderer.setXAxisMin(0.5);
            mMultiRenderer.setXAxisMax(3.5);
            mMultiRenderer.setYAxisMin(0);
            mMultiRenderer.setMargins(new int[]{20,-1,10,20});
            mMultiRenderer.setYLabelsAlign(Paint.Align.LEFT);
            mMultiRenderer.setYLabelsPadding(-20);

            // The y-axis top sits half a unit above mMaxVal.
            mMultiRenderer.setYAxisMax(mMaxVal + 0.5);
            mMultiRenderer.setBarWidth(dpToPx(2));
            // These later calls override the earlier ones: the label size of 18 is replaced by a
            // dp-scaled size, and left alignment by right alignment.
            mMultiRenderer.setLabelsTextSize(dpToPx(12));
            mMultiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
            mMultiRenderer.addXTextLabel(1, "Now");
            mMultiRenderer.setAxesColor(getResources().getColor(R.color.colorAccent));
            mMultiRenderer.addXTextLabel(2, "Best");
            mMultiRenderer.addXTextLabel(3, "Last");
            // Zero numeric x labels leaves only the Now, Best and Last text labels.
            mMultiRenderer.setXLabels(0);
            mMultiRenderer.setShowLegend(false);
            // The margin colour has zero alpha, so the background shows through the margins.
            mMultiRenderer.setMarginsColor(Color.parseColor("#00ffffff"));
            return mMultiRenderer;
        }

        private int dpToPx(int dp) {
            DisplayMetrics displayMetrics = ApplicationBase.getContext().getResources().getDisplayMetrics();
            // Scales by the horizontal physical dpi over the default density of 160; for example,
            // at an xdpi of 320, 15 dp becomes 30 px.
            int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            return px;
        }

    }

}
