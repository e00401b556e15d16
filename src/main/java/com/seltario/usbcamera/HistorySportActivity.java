/*
 * Shows a sport history passed in by the caller as two parallel intent extras: "allSportTime" with
 * string labels and "allTime" with integer values at the same indexes. onCreate registers the
 * activity in the application's m_activity_list and wires the back button. PrepareData then fills
 * the ListView rows in reverse index order, while GetScoreData and ShowCurve plot the values in
 * index order as a line chart whose x labels come from LabelFormatter. Back returns to
 * InitActivity with "dst" set to "PersonalFragment", and onDestroy unregisters the activity.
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
import com.seltario.usbcamera.view.ItemAdapter_Sport;
import com.seltario.usbcamera.view.SingleItem_Sport;

import java.util.ArrayList;

public class HistorySportActivity extends AppCompatActivity {

    private MyApplication m_app = null;
    private LineChart mLineChart;
    /**
     * Label for each entry, index-aligned with alltime.
     */
    ArrayList<String> allSportTime;
    /**
     * One value per label, read at the same index as allSportTime.
     */
    ArrayList<Integer> alltime;
    ArrayList<SingleItem_Sport> m_hist_list;
    ListView m_hist_view;
    private ArrayList<Entry> m_valueData_curve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sport);

        /*获取全局变量类*/
        m_app=(MyApplication)getApplication();
        m_app.m_activity_list.add(this);

        mLineChart = (LineChart)findViewById(R.id.lineChart_history_sport);
        m_hist_view = (ListView)findViewById(R.id.listview_sport_history);

        BackButtonInit();
        // PrepareData must read the extras before the list and curve use allSportTime and alltime.
        // If a step throws, for example size() on a null list when an extra is absent, the catch
        // ends the block and the later steps do not run.
        try {

            PrepareData();

            ShowTextInListView();

            GetScoreData();
            ShowCurve();

        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // The null check keeps onDestroy from throwing if m_app was never assigned.
        if (m_app != null) {
            m_app.m_activity_list.remove(this);
        }
        super.onDestroy();
    }

    public ImageButton m_back_button;
    private int BackButtonInit() {
        m_back_button = (ImageButton) findViewById(R.id.imageButton_sport_history_back);
        m_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(HistorySportActivity.this, InitActivity.class);
                intent.putExtra("dst", "PersonalFragment");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        return 0;
    }
    private void PrepareData(){

        allSportTime = (ArrayList<String>) getIntent().getSerializableExtra("allSportTime");
        alltime = (ArrayList<Integer>) getIntent().getSerializableExtra("allTime");

        m_hist_list = new ArrayList<SingleItem_Sport>();
        // Walks from the last index down to 0, so labels [a, b, c] appear in the list as c, b, a.
        // alltime is read at the same index, so it must be at least as long as allSportTime.
        for(int i= allSportTime.size()-1;i>=0;i--) {
            SingleItem_Sport _item = new SingleItem_Sport();
            _item.m_time_str = allSportTime.get(i);
            // The Integer becomes plain text, for example 30 becomes "30".
            _item.m_sportTime_str = "" + String.valueOf(alltime.get(i));
            m_hist_list.add(_item);
        }
    }
    private int ShowTextInListView() {
        ItemAdapter_Sport _adapter_sport = new ItemAdapter_Sport(this, R.layout.layout_item_sport, m_hist_list);
        m_hist_view.setAdapter(_adapter_sport);
        return 0;
    }
    private void GetScoreData(){

        m_valueData_curve     = new ArrayList<>();
        int Size_data=alltime.size();

        // With no data, m_valueData_curve is left as an empty list rather than null.
        if(Size_data==0)
            return;

        for (int i=0;i<Size_data; i++){
            new Integer(0);
            Integer value_temp = alltime.get(i);

            // x is the index i, so each point lines up with x_Lables[i] in ShowCurve. The Integer
            // is unboxed to the float y value.
            Entry entry = new Entry(i, value_temp);
            m_valueData_curve.add(entry);
        }

    }

    private void ShowCurve()
    {
        // With no labels the method returns before clear(), leaving the chart as it was.
        if(allSportTime.size()==0)
            return;

        mLineChart = (LineChart) findViewById(R.id.lineChart_history_sport);
        mLineChart.clear();

        mLineChart.setDrawBorders(true);
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.RED);
        mLineChart.setDescription(description);
        mLineChart.getLegend().setEnabled(false);

        // 获取X轴线
        XAxis xAxis = mLineChart.getXAxis();
        // 设置竖线为虚线样式
        xAxis.enableGridDashedLine(15, 30, 0);
        //设置x轴集合数
        xAxis.setLabelCount(6, false);
        // A granularity of 1 keeps axis steps at whole numbers, so each label maps to one index
        // and none repeats.
        xAxis.setGranularity(1);

        int Size_x_labels = allSportTime.size();
        String[] x_Lables = new String[Size_x_labels];
        for(int i=0;i<Size_x_labels;i++){
            x_Lables[i] = this.allSportTime.get(i);
        }
        // LabelFormatter maps each x index back to its label string.
        xAxis.setValueFormatter(new LabelFormatter(x_Lables));

        // The y axis starts at 0, and the right axis is hidden so only the left one shows values.
        mLineChart.getAxisLeft().setAxisMinimum(0);
        mLineChart.getAxisRight().setEnabled(false);
        LineDataSet set1 = new LineDataSet(m_valueData_curve, "");
        // 设置数据集的样式
        set1.setValueTextSize(14f);
        set1.setCubicIntensity(0.5f);
        set1.setCircleRadius(3f);
        set1.setCircleHoleRadius(1f);
        set1.setCircleColor(Color.GRAY);
        set1.setLineWidth(1f);
        set1.setColor(Color.GRAY);
        set1.setValueTextColor(Color.GRAY);
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawFilled(true);
        LineData data = new LineData(set1);

        int Size=data.getEntryCount();

        // With more than five points, x is zoomed by count/5 so about five points fit the view.
        // For example, 12 entries give a 2.4 times zoom, and the rest is reached by scrolling.
        if (Size>5)
        {
            mLineChart.zoom((float) Size/5, 1, 0, 0);
        }

        mLineChart.setData(data);// 设置数据
        // Y scaling is disabled, so pinch zoom only stretches the chart horizontally.
        mLineChart.setScaleYEnabled(false);//禁止Y轴方向上缩放

        mLineChart.invalidate();//刷新图表
    }


    /**
     * Turns an x axis value into its label by using the value as an index into the array.
     */
    class LabelFormatter implements IAxisValueFormatter {

        private final String[] mLabels;

        public LabelFormatter(String[] labels) {
            mLabels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axisBase) {
            try {
                // Fractional values are truncated, so 2.7 gives mLabels[2]. An index outside the
                // array throws, and the first label is returned instead.
                return mLabels[(int) value];
            } catch (Exception e) {
                e.printStackTrace();
                return mLabels[0];
            }
        }
    }
}
