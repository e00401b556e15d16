/*
 * Shows a weight history, passed in the launching Intent as two parallel serializable lists of
 * times and weights, both as a newest-first list and as a line chart. onCreate must run
 * PrepareData first, because it loads the extras into the fields that ShowTextInListView,
 * GetScoreData and ShowCurve all read. GetScoreData must run before ShowCurve, since it fills the
 * chart entries that ShowCurve draws. The chart uses each list index as the X value, and
 * LabelFormatter maps that index back to its time string. An exception in any of these steps is
 * caught and dropped, so the screen may be left partly filled.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.view.ItemAdapter_Weight;
import com.seltario.usbcamera.view.SingleItem_Weight;

import java.util.ArrayList;

/**+
 * 体重历史界面，Activity。
 */
public class HistoryWeightActivity extends AppCompatActivity
{
    /**
     * Application object; it holds the shared list of open activities.
     */
    private MyApplication m_app = null;

    private LineChart mLineChart;
    /**
     * Chart points, one per weight and in the same order as the extras; GetScoreData fills this
     * list.
     */
    private ArrayList<Entry> m_valueData_curve;
    /**
     * Parallel lists from the Intent extras; index i of each describes the same record.
     */
    ArrayList<String> allWeightTime;
    ArrayList<Float> allWeight;

    ListView m_hist_view;//指向历史列表
    ArrayList<SingleItem_Weight> m_hist_list;//历史列表内容

    public ImageButton m_back_button;//返回按键

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_weight);
        m_app = (MyApplication) getApplication();
        m_app.m_activity_list.add(this);//加入列表，可以一键退出

        mLineChart = findViewById(R.id.lineChart_history_weight);
        m_hist_view = findViewById(R.id.listview_weight_history);

        // Set up outside the data try block, so the back button still works when the data steps
        // throw.
        BackButtonInit();

        try
        {
            PrepareData();
            ShowTextInListView();
            GetScoreData();
            ShowCurve();
        }
        catch (Exception e)
        {
        }
    }

    private int BackButtonInit()
    {
        //按钮的创建
        m_back_button = (ImageButton) findViewById(R.id.imageButton_weight_history_back);
        m_back_button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                //回到界面“我的”
                Intent intent = new Intent(HistoryWeightActivity.this, InitActivity.class);
                // InitActivity reads "dst" to pick its fragment; CLEAR_TOP finishes the activities
                // above an InitActivity that is already in the task, including this one.
                intent.putExtra("dst", "PersonalFragment");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                HistoryWeightActivity.this.startActivity(intent);
            }
        });
        return 0;
    }

    private void PrepareData()
    {
        // getSerializableExtra returns null when an extra is absent; the size() call below then
        // throws, and the catch in onCreate absorbs it.
        allWeightTime = (ArrayList<String>) this.getIntent().getSerializableExtra("allWeightTime");
        allWeight = (ArrayList<Float>) this.getIntent().getSerializableExtra("allWeight");

        //准备文字内容。
        m_hist_list = new ArrayList<SingleItem_Weight>();

        // Walks backwards so the last record is shown first; for example, indices 0,1,2 are listed
        // as 2,1,0. allWeight must be at least as long as allWeightTime.
        for (int six = allWeightTime.size() - 1; six >= 0; six--)
        {
            SingleItem_Weight cur = new SingleItem_Weight();
            cur.m_time_str = allWeightTime.get(six);
            // For example, a weight of 62.5f becomes the text "62.5".
            cur.m_weight_str = "" + String.valueOf(allWeight.get(six));
            m_hist_list.add(cur);
        }
    }

    private int ShowTextInListView()
    {
        ItemAdapter_Weight adapter = new ItemAdapter_Weight(HistoryWeightActivity.this, R.layout.layout_item_weight, m_hist_list);
        m_hist_view.setAdapter(adapter);

        return 0;
    }

    private void GetScoreData()
    {
        m_valueData_curve = new ArrayList<Entry>();
        int varCount = allWeight.size();
        // With no weights the entry list stays empty, and ShowCurve draws nothing from it.
        if (varCount == 0)
        {
            return;
        }
        Float zero = new Float(0.0f);
        for (int ix = 0; ix < varCount; ix++)
        {
            // The variable is overwritten on each pass; weights [60.0, 61.5] give the points (0,
            // 60.0) and (1, 61.5).
            zero = allWeight.get(ix);
            Entry value = new Entry(ix, zero);
            m_valueData_curve.add(value);
        }
    }

    /**
     * 根据值生成图表。
     * **/
    private void ShowCurve()
    {
        //判断变量是否为空
        int varCount = allWeightTime.size();
        // With no time labels the chart is left untouched.
        if (varCount == 0)
        {
            return;
        }
        //准备数据
        mLineChart = (LineChart) findViewById(R.id.lineChart_history_weight);

        mLineChart.clear();//如果之前用于其他目的比如主界面而存在数据，这里清除掉。
        //设置背景颜色
        mLineChart.setDrawBorders(true);

        //设置右下角描述
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.RED);
        mLineChart.setDescription(description);
        //设置名称是否显示
        mLineChart.getLegend().setEnabled(false);
        //设置X轴
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.enableGridDashedLine(15f, 30f, 0f);
        // About 6 labels, on whole indices only, so each label sits under its own entry.
        xAxis.setLabelCount(6, false);//设置X轴间隔
        xAxis.setGranularity(1);
        // Labels use the same indices as the entries, so label ix names point ix.
        String[] x_value = new String[varCount];
        for (int ix = 0; ix < x_value.length; ix++)
        {
            x_value[ix] = allWeightTime.get(ix);
        }
        xAxis.setValueFormatter(new LabelFormatter(x_value));

        // The Y axis starts at 0 rather than at the smallest weight.
        mLineChart.getAxisLeft().setAxisMinimum(0);
        mLineChart.getAxisRight().setEnabled(false);//设置右Y轴不显示
        LineDataSet dataSet_curve = new LineDataSet(m_valueData_curve, "");
        dataSet_curve.setValueTextSize(14f);
        dataSet_curve.setCubicIntensity(0.5f);
        dataSet_curve.setCircleRadius(3f);
        dataSet_curve.setCircleHoleRadius(1f);
        dataSet_curve.setCircleColor(Color.GRAY);
        dataSet_curve.setLineWidth(1f);
        dataSet_curve.setColor(Color.GRAY);
        dataSet_curve.setValueTextColor(Color.GRAY);
        // HORIZONTAL_BEZIER draws a smoothed curve, and the 0.5 intensity set above controls how
        // much it bends.
        dataSet_curve.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet_curve.setDrawFilled(true);//设置是否让折线和X轴之间填充一层颜色

        LineData lineData_curve = new LineData(dataSet_curve);

        //放大折线图
        int count = lineData_curve.getEntryCount();
        // Zooms the X axis so that about five points fit on screen; for example, 20 entries give a
        // factor of 4. The Y scale stays at 1, and the zoom is anchored at (0, 0).
        if (count > 5)
        {
            mLineChart.zoom((float) count / 5, 1F, 0, 0);
        }

        mLineChart.setData(lineData_curve);
        // Pinch zoom then changes only the X axis.
        mLineChart.setScaleYEnabled(false);
        mLineChart.invalidate();
    }

    /**
     * Turns an X axis value into the time label at that index.
     */
    class LabelFormatter implements IAxisValueFormatter
    {
        private final String[] mLabels;

        public LabelFormatter(String[] labels)
        {
            mLabels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis)
        {
            try
            {
                // The float is truncated, so 2.0 selects label 2. An index outside the array
                // throws; the exception is printed and the first label is returned.
                return mLabels[(int) value];//重写返回值方法
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return mLabels[0];
        }
    }
}
