/*
 * Shows a history screen for urine-detect records. It has a list of past results from string lists
 * passed in the starting intent, and a line chart of one of two measures taken from the
 * application's urine-detect store. onCreate builds the list and then the chart for the first
 * measure. Each radio button sets m_curr_box_index and reruns GetScoreData, which rebuilds points
 * and time labels, and then ShowCurve, which draws them. Setup and both click handlers run inside
 * try blocks that drop their exceptions, so a failing step skips the steps after it while the
 * screen stays open.
 */
package com.seltario.usbcamera.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;

import java.util.ArrayList;

public class HistoryUrineDetectActivity extends AppCompatActivity {

    private MyApplication m_app = null;

    public ImageButton m_back_button;
    ListView m_hist_view;
    /**
     * Rows for the list view, in reverse of the intent list order. PrepareData fills them and the
     * adapter displays them.
     */
    ArrayList<SingleItem_UrineDetect> m_hist_list;

    private LineChart mLineChart;
    /**
     * Chart points and their x-axis labels, kept at matching indices. In each point, x is the
     * record's position in m_result_data.
     */
    private ArrayList<String> m_timeData;
    private ArrayList<Entry> m_valueData_curve;

    /**
     * Parallel intent lists where entry i of each belongs to the same row. Both value lists must
     * be at least as long as allDetectTime.
     */
    ArrayList<String> allDetectTime;
    ArrayList<String> allValueStr_niaodanbai;
    ArrayList<String> allValueStr_niaoliang24;

    private RadioButton radio_button_1;
    private RadioButton radio_button_2;

    /**
     * Refers to the application's urine-detect record list itself, which the chart reads.
     */
    ArrayList<Result_UrineDetect> m_result_data = null;
    /**
     * Selects the charted measure: 0 for button 1, 1 for button 2. ClearAllRadioButton reads it
     * before a listener overwrites it.
     */
    private int m_curr_box_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_history_urine_detect);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        m_app = (MyApplication) getApplication();
        // Registers this screen in the application's activity list. onDestroy removes it.
        m_app.m_activity_list.add(HistoryUrineDetectActivity.this);

        mLineChart = (LineChart) findViewById(R.id.lineChart_history_urine_detect);
        m_hist_view = (ListView) findViewById(R.id.listview_urine_detect_history);

        radio_button_1 = (RadioButton) findViewById(R.id.radioButton_history_urine_detect_box1);
        radio_button_2 = (RadioButton) findViewById(R.id.radioButton_history_urine_detect_box2);


        radio_button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matches the blood screen: uncheck the old button while the index still
                // names it, store the new index, check, rebuild, redraw. An exception skips the
                // remaining steps without any message.
                try {
                    ClearAllRadioButton();
                    m_curr_box_index = 0;
                    radio_button_1.setChecked(true);

                    GetScoreData();
                    ShowCurve();
                }catch (Exception e){}
            }
        });

        radio_button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClearAllRadioButton();
                    m_curr_box_index = 1;
                    radio_button_2.setChecked(true);

                    GetScoreData();
                    ShowCurve();
                }catch (Exception e){}
            }
        });

        // “返回”按键初始化
        BackButtonInit();

        // The back button is wired before this block, so it still works if loading or drawing
        // throws.
        try {
            PrepareData();
            ShowTextInListView();
            radio_button_1.setChecked(true);
            // Must be set before GetScoreData below and before any radio click, because
            // GetScoreData reads its size.
            m_result_data = m_app.m_virtualDataBase_urineDetect.m_allRecords;

            // 生成坐标数据
            GetScoreData();
            // 显示单指标趋势
            ShowCurve();
        }catch (Exception e){}
    }

    /**
     * Unchecks only the button matching m_curr_box_index; the clicked button is then checked by
     * its listener.
     */
    private void ClearAllRadioButton()
    {
        if(m_curr_box_index == 0)
            radio_button_1.setChecked(false);
        if(m_curr_box_index == 1)
            radio_button_2.setChecked(false);
    }

    /**
     * Rebuilds points and labels for the measure at m_curr_box_index. With no records it empties
     * the point list and returns, so ShowCurve stops without reading m_timeData.
     */
    private void GetScoreData(){
        m_valueData_curve = new ArrayList<Entry> ();

        int size = m_result_data.size();
        if(size == 0)
            return;

        for(int i=0;i<size;i++) {
            // 将X坐标轴x的值设置成  0，1，2，3，4
            Float val = new Float(0);
            // An index other than 0 or 1 matches no branch and leaves the value at 0.
            if(m_curr_box_index == 0)
                val = m_result_data.get(i).m_value_niaodanbai;
            if(m_curr_box_index == 1)
                val = (float) m_result_data.get(i).m_value_niaoliang24;

            // x is the record position, which the label formatter maps back into m_timeData.
            Entry yVal = new Entry(i, val);
            m_valueData_curve.add(yVal);
        }

        m_timeData = new ArrayList<String> ();
        for(int i=0;i<size;i++) {
            String original_detect_time = m_result_data.get(i).m_detect_time;
            LocalTimeStr local_time = new LocalTimeStr(original_detect_time, m_app);
            String timeStr = local_time.GetShortTimeStr();

            m_timeData.add(timeStr);
        }
    }

    // 显示曲线
    private void ShowCurve()
    {
        // With no points nothing is redrawn.
        if(m_valueData_curve.size() == 0)
            return;

        mLineChart = (LineChart) findViewById(R.id.lineChart_history_urine_detect);
        mLineChart.clear(); // 刪除曲線数据
        // Resetting zoom here, before the new zoom below, keeps zoom factors from compounding
        // across redraws.
        mLineChart.fitScreen();

        //绘制边框
        mLineChart.setDrawBorders(true);

        //设置描述
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.RED);
        mLineChart.setDescription(description);

        // 隐藏图例
        Legend legend = mLineChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.enableGridDashedLine(15f, 30f, 0f);//X轴刻度线样式 虚线
        // About six labels, on whole indices only, so each label sits under its own entry.
        xAxis.setLabelCount(6, false);
        xAxis.setGranularity(1);

        int timeLen = m_timeData.size();
        String[] x_label = new String[ timeLen ] ;
        for(int i = 0; i<timeLen ;i++)
            x_label[i] = m_timeData.get(i);
        xAxis.setValueFormatter(new LabelFormatter(x_label));

        // 设置坐标轴最小值
        mLineChart.getAxisLeft().setAxisMinimum(0f);
        //得到右边的轴
        YAxis rightAxis = mLineChart.getAxisRight();
        //不显示右边的轴
        rightAxis.setEnabled(false);

        LineDataSet set1 = new LineDataSet(m_valueData_curve, "");
        set1.setValueTextSize(14f);
        set1.setCubicIntensity(0.5f);

        set1.setCircleRadius(3f);
        set1.setCircleHoleRadius(1f);
        set1.setCircleColor(Color.GRAY);

        set1.setLineWidth(1);
        set1.setColor(Color.GRAY);
        set1.setValueTextColor(Color.GRAY);

        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawFilled(true);

        // create a data object with the datasets
        LineData lineData = new LineData(set1);

        // 设置缩放比例
        int valCount = lineData.getEntryCount();
        // Shows about five points per screen width. With 12 points the x-axis is zoomed by 12 / 5
        // = 2.4. With 5 or fewer points no zoom is applied.
        int max_linecount = 5;
        if(valCount > max_linecount)
        {
            float fZoom = (float)valCount / (float)max_linecount;
            mLineChart.zoom(fZoom, 1, 0.0f, 0.0f);
        }
        // set data
        mLineChart.setData(lineData);

        // Only x scaling remains available to the user.
        mLineChart.setScaleYEnabled(false);

        // 立即重绘
        mLineChart.invalidate();

    }

    /**
     * Builds rows from the intent extras from the last index to the first, so times [t0, t1]
     * become rows t1, t0.
     */
    private void PrepareData()
    {
        allDetectTime = (ArrayList<String>) getIntent().getSerializableExtra("allDetectTime");
        allValueStr_niaodanbai = (ArrayList<String>) getIntent().getSerializableExtra("allValueStr_niaodanbai");
        allValueStr_niaoliang24 = (ArrayList<String>) getIntent().getSerializableExtra("allValueStr_niaoliang24");

        m_hist_list = new ArrayList<>();
        for (int i = allDetectTime.size()-1; i >= 0; i--)
        {
            SingleItem_UrineDetect urine_detect = new SingleItem_UrineDetect();

            urine_detect.m_time_str = allDetectTime.get(i);
            urine_detect.m_value_str_niaodanbai = allValueStr_niaodanbai.get(i);
            urine_detect.m_value_str_niaoliang24 = allValueStr_niaoliang24.get(i);

            m_hist_list.add(urine_detect);
        }
    }

    /**
     * Needs m_hist_list from PrepareData. It always returns 0.
     */
    private int ShowTextInListView()
    {
        ItemAdapter_UrineDetect itemAdapter = new ItemAdapter_UrineDetect(HistoryUrineDetectActivity.this, R.layout.layout_item_urine_detect, m_hist_list);

        m_hist_view.setAdapter(itemAdapter);

        return 0;
    }

    /**
     * “返回”按键初始化
     */
    private int BackButtonInit()
    {
        // The back button only closes this screen.
        m_back_button = (ImageButton) findViewById(R.id.imageButton_urine_detect_history_back);
        m_back_button.setOnClickListener(new ImageButton.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        return 0;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        FileUtils.releaseFile();

        // Matches the add in onCreate.
        m_app.m_activity_list.remove(HistoryUrineDetectActivity.this);
    }
    /**
     * Maps an x-axis value to the time label at that index, truncating the value toward zero.
     */
    class LabelFormatter implements IAxisValueFormatter {

        private final String[] mLabels;

        public LabelFormatter(String[] labels) {
            mLabels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            //判断是否溢出，如果溢出则显示第一个标签
            try {
                return mLabels[(int) value];
            } catch (Exception e) {
                e.printStackTrace();
                // An out-of-range index, such as x = 2 with two labels, shows the first label
                // instead.
                return mLabels[0];
            }
        }

    }
}
