/*
 * Shows one test item's history as a line chart. The caller packs per-record values, times and
 * grade tables into Intent extras; GetScoreData copies them into fields, and ShowCurve then builds
 * the chart from those fields, so that order of calls must hold. Each list is reversed, and the
 * value and time lists get a leading placeholder so that a chart x position and its axis label
 * share one index. The previous and next controls move the shared m_app.m_vp_position through 0–3,
 * and SendDataToCurv rebuilds the same extras for the new item and relaunches this activity.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CurveHistory extends AppCompatActivity

{
    public TextView m_title_view;
    /**
     * Comes from the "item_name" extra and is shown as the title.
     */
    private String m_itemName;                     // 名称
    public TextView m_back_button;
    public TextView m_tv_pre;
    public TextView m_tv_next;

    private LineChart mLineChart;

    private ArrayList<Entry> m_scoreData_curve;
    private ArrayList<Entry> m_valueData_curve;  // 带一个开始的点[0, 0]
    List<Float> m_valueData;                   // 从历史数据库中读取的Value数据
    private ArrayList<Entry> m_indexData;
    /**
     * Index 0 holds an empty placeholder, so m_timeData[k] labels the curve entry at x = k.
     */
    private ArrayList<String> m_timeData;       // 时间，是String格式
    private ArrayList<String> m_sunStrData;     // 等级String，数据是从m_allRecords里面读出
    private ArrayList<Float> m_valueGrade;      // 等级数据，标记每一个点对应的等级值，不能递增(因为等级值不同)
    private ArrayList<String> m_sunStringGrade; // 等级数据，标记每一个点对应的等级值，不能递增(因为等级值不同)

    /**
     * The application object supplies the shared state used here: the activity list, the current
     * item position, item names, grade rows and the record store.
     */
    private MyApplication m_app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_curve_history);

        try
        {
            XxzLog.DhpLog.Print("CurveHistory.onCreate()");
            m_app = (MyApplication)getApplication();
            // The matching removal is in onDestroy, so m_activity_list holds this screen only
            // while it is alive.
            m_app.m_activity_list.add(this);

            TextView tv_back       = (TextView)   findViewById(R.id.imageButton_curve_back);
            tv_back.setText("<-返回首页");
            m_title_view = (TextView)   findViewById(R.id.textView_curve_item);

            //获取传递来的Item名字
            m_itemName = (String)getIntent().getSerializableExtra("item_name");
            m_title_view.setText(m_itemName);

            //获取当前项的上一项的名字
            //获取当前项的下一项的名字
            String itemName_pre = (String)getIntent().getSerializableExtra("itemName_pre");
            TextView tv_pre    = (TextView)   findViewById(R.id.textView_curve_item_pre);
            tv_pre.setText("<-上一项");
            String itemName_next = (String)getIntent().getSerializableExtra("itemName_next");
            TextView tv_next    = (TextView)   findViewById(R.id.textView_curve_item_next);
            tv_next.setText("下一项->");

            // GetScoreData must run before ShowCurve, because ShowCurve reads m_timeData,
            // m_valueData, m_valueGrade and m_sunStringGrade. The chart view must also be looked
            // up before ShowCurve uses it.
            GetScoreData();
            mLineChart = (LineChart) findViewById(R.id.lineChart);
            ShowCurve();
            BackButtonInit();
            PreButtonInit();
            NextButtonInit();
        }

        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();		// 上传并删除本地
        }
    }

    /**
     * GetScoreData
     * m_scoreData_curve
     * m_valueData_curve
     * m_timeData
     * m_sunStrData
     * m_valueGrade
     */
    private int GetScoreData()
    {
        try {
            XxzLog.DhpLog.Print("CurveHistory.GetScoreData()");

            // 1,获取数据ArrayList<Float> : m_scoreData_curve
            List<Float> temp = (List<Float>) getIntent().getSerializableExtra("histScore");
            final int cnt = temp.size();
            m_scoreData_curve = new ArrayList<Entry>();
            // Reversed order: for temp [a, b, c] the entries are (0,c), (1,b), (2,a).
            for (int i = cnt - 1; i >= 0; i--) {
                Float a = temp.get(i);
                Entry entry = new Entry(cnt - 1 - i, a);
                m_scoreData_curve.add(entry);
            }

            // 2,获取数据ArrayList<Float> : m_valueData_curve
            m_valueData = (List<Float>) getIntent().getSerializableExtra("histValue");
            final int cnt_2 = m_valueData.size();
            m_valueData_curve = new ArrayList<Entry>();
            // 添加一个开始的点[0, 0]
            Entry entry_frist = new Entry(0, 0);
            m_valueData_curve.add(entry_frist);
            // Values start at x = 1, behind the placeholder. For [a, b, c] the list becomes (0,0),
            // (1,c), (2,b), (3,a).
            for( int i = cnt_2 - 1; i >= 0; i --)
            {
                Float a = m_valueData.get(i);
                Entry entry = new Entry(cnt_2 - 1 - i + 1, a);
                m_valueData_curve.add(entry);
            }

            // 3,获取数据MmolStr
            String mmolStr = "单位: " + (String) getIntent().getSerializableExtra("mmolStr");
            TextView tv_mmol_str = (TextView) findViewById(R.id.mmol_view);
            tv_mmol_str.setText(mmolStr);

            // 4,获取时间数据ArrayList<String>
            List<String> timeList = (List<String>) getIntent().getSerializableExtra("timeList");
            final int time_cnt = timeList.size();
            m_timeData = new ArrayList<String>();
            m_timeData.add("");         // 为了和值数据匹配, 需要在时间数据之前添加一个空元素
            // The times are reversed the same way as the values, so each label lines up with its
            // point.
            for (int i = time_cnt - 1; i >= 0; i--) {
                String time = timeList.get(i);
                m_timeData.add(time);
            }

            // 5,获取等级数据SunStr
            ArrayList<String> sunStrList = (ArrayList<String>) getIntent().getSerializableExtra("sunStrList");
            int sun_cnt = sunStrList.size();
            m_sunStrData = new ArrayList<String>();
            for (int i = sun_cnt - 1; i >= 0; i--)
            {
                String sunStr = sunStrList.get(i);
                m_sunStrData.add(sunStr);
            }

            // 6,获取等级数据Value
            ArrayList<Float> temp_value_grade = (ArrayList<Float>) getIntent().getSerializableExtra("valueGrade");
            final int gg_cnt = temp_value_grade.size();
            m_valueGrade = new ArrayList<Float>();
            for (int i = gg_cnt - 1; i >= 0; i--)
            {
                Float a = temp_value_grade.get(i);
                m_valueGrade.add(a);
            }

            // 7,获取等级数据SunString
            ArrayList<String> temp_grade_2 = (ArrayList<String>) getIntent().getSerializableExtra("sunStringGrade");
            int cnt_grade = temp_grade_2.size();
            m_sunStringGrade = new ArrayList<String>();
            // m_valueGrade and m_sunStringGrade are both reversed, so one index still pairs a
            // grade value with its label. The value formatter in ShowCurve relies on that pairing.
            for (int i = cnt_grade - 1; i >= 0; i--)
            {
                String a = temp_grade_2.get(i);
                m_sunStringGrade.add(a);
            }
        }


        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();		// 上传并删除本地
        }
        return 0;
    }

    /**
     * 显示曲线图
     * private String m_itemName;
     * private ArrayList<Entry> m_scoreData_curve;
     * private ArrayList<Entry> m_valueData_curve;
     * private ArrayList<String> m_timeData;
     * private ArrayList<String> m_sunData;
     * private ArrayList<Float> m_valueGrade;
     */
    private int ShowCurve()
    {
        try
        {
            XxzLog.DhpLog.Print("CurveHistory.ShowCurve()");

            mLineChart.setDrawBorders(true);


            // no description text
            Description description = new Description();
            description.setText("");
            description.setTextColor(Color.RED);
            mLineChart.setDescription(description);

            //隐藏图注
            Legend mLegend = mLineChart.getLegend();
            mLegend.setEnabled(false);

            //灰度显示风格
            XAxis xAxis = mLineChart.getXAxis();
            xAxis.enableGridDashedLine(15f, 30f, 0f);
            xAxis.setLabelCount(3, false);
            // A granularity of 1 keeps labels at whole x positions, which LabelFormatter truncates
            // into array indexes.
            xAxis.setGranularity(1f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(Color.GRAY);
            // The label array is indexed by x position, and its element 0 is the empty
            // placeholder.
            String[] xLabel = new String[m_timeData.size()];
            for (int i = 0; i < xLabel.length; i++) {
                xLabel[i] = m_timeData.get(i);
            }
            LabelFormatter xFormatter = new LabelFormatter(xLabel);
            xAxis.setValueFormatter(xFormatter);
            int fontsize = 16;
            xAxis.setTextSize(fontsize);


            YAxis leftAxis = mLineChart.getAxisLeft();
            leftAxis.setAxisMinimum(0f);        //起始从0开始
            if (m_itemName.compareTo("蛋白质") == 0 || m_itemName.compareTo("酮体") == 0 ||
                    m_itemName.compareTo("葡萄糖") == 0) {
            } else if (m_itemName.compareTo("微量白蛋白") == 0) {
            }
            //量程取历史数值的最大值
            float value_max = -1;
            final int cnt_2 = m_valueData.size();
            for( int i = 0; i < cnt_2; i ++)
            {
                if(value_max < m_valueData.get(i)) {
                    value_max = m_valueData.get(i);
                }
            }
            leftAxis.setAxisMaximum(value_max);
            fontsize = 20;
            leftAxis.setTextSize(fontsize);

            leftAxis.setTextColor(Color.GRAY);
            //设置Y轴底部预留空间
            leftAxis.setSpaceBottom(8f);

            YAxis rightAxis = mLineChart.getAxisRight();
            rightAxis.setEnabled(false);

            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(m_valueData_curve, "");
            set1.setValueTextSize(20f);
            set1.setCubicIntensity(0.5f);

            set1.setCircleRadius(3f);
            set1.setCircleHoleRadius(1f);

            set1.setCircleColor(Color.GRAY);

            set1.setLineWidth(1f);
            set1.setColor(Color.GRAY);

            set1.setValueTextColor(Color.GRAY);

            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            // set the filled area
            set1.setDrawFilled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.fade_blue);
            set1.setFillDrawable(drawable);

            // The fill reaches down to y = 0, which matches the axis minimum set above.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider)
                {
                    return 0f;
                }
            });

            // Point labels show grade names instead of numbers. The first m_valueGrade entry
            // exactly equal to the point's value picks the same index in m_sunStringGrade, and
            // with no match the index stays 0. Example: with grades [0, 5, 15], a point at 15 gets
            // m_sunStringGrade[2]. Exact float equality can match because SendDataToCurv parses
            // both lists from the same m_strVal strings.
            final int gradeCount = m_valueGrade.size();
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    int index = 0;
                    try {
                        for (int i = 0; i < gradeCount; i++) {
                            if (value == m_valueGrade.get(i)) {
                                index = i;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();        // 上传并删除本地
                    }
                    return m_sunStringGrade.get(index);
                }
            });

            // create a data object with the datasets
            LineData data = new LineData(set1);
            // The count includes the placeholder. For example, 6 history values give 7 entries and
            // scaleX = 7/3 ≈ 2.33, so about three points fit across the view. With 3 or fewer
            // entries there is no zoom.
            final int enty_cnt = data.getEntryCount();
            float scaleX = 1.0f;
            if(enty_cnt > 3) {
                scaleX = (float) enty_cnt / 3;
                mLineChart.zoom(scaleX, 1.0f, 0, 0); //横坐标放大
            }
            // The data goes in with the placeholder still present, and the placeholder is removed
            // right after, once the zoom has been worked out from the full count. The remaining
            // entries keep x from 1 upward, so their labels still come from m_timeData[1] onward.
            mLineChart.setData(data);

            // 移除开始的点[0, 0]
            set1.removeFirst();

            mLineChart.setScaleYEnabled(false);

        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();		// 上传并删除本地
        }
        return 0;
    }

    /**
     * Maps an x-axis position to the label at that index by truncating the float. An out-of-range
     * index throws and is logged, and then mLabels[0] is returned; for m_timeData that is the
     * empty placeholder, which always exists. As an inner class it can reach m_app for logging.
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
                // "value" represents the position of the label on the axis (x or y)
                return mLabels[(int) value];
            }

            catch (Exception e)
            {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(e);
                log.UploadAndRemove();		// 上传并删除本地
            }
            return mLabels[0];
        }

    }


    /**
     * m_back_button
     */
    private int BackButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("CurveHistory.BackButtonInit()");
            m_back_button = (TextView) findViewById(R.id.imageButton_curve_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("CurveHistory.m_back_button.onClick()");
                        Intent intent_2 = new Intent(CurveHistory.this, USBCameraActivity.class);
                        intent_2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);            // 把当前Activity上面的所有的Activity都关闭
                        startActivity(intent_2);
                    }

                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }

        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();		// 上传并删除本地
        }
        return 0;
    }


    /**
     * m_tv_pre
     */
    private int PreButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("CurveHistory.PreButtonInit()");
            m_tv_pre = (TextView) findViewById(R.id.textView_curve_item_pre);
            m_tv_pre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("CurveHistory.PreButtonInit.onClick()");
                        m_app.m_vp_position--;
                        if(m_app.m_vp_position < 0) {
                            m_app.m_vp_position += 4;
                        }
                        SendDataToCurv(m_app.m_vp_position);
                    }

                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }

        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();		// 上传并删除本地
        }
        return 0;
    }


    /**
     * m_tv_next
     */
    private int NextButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("CurveHistory.NextButtonInit()");
            m_tv_next = (TextView) findViewById(R.id.textView_curve_item_next);
            m_tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("CurveHistory.NextButtonInit.onClick()");

                        m_app.m_vp_position++;
                        if(m_app.m_vp_position >= 4) {
                            m_app.m_vp_position -= 4;
                        }
                        SendDataToCurv(m_app.m_vp_position);
                    }

                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }

        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();		// 上传并删除本地
        }
        return 0;
    }

    /**
     *
     * @param position ：本项Item的下标(0-3)
     */
    public void SendDataToCurv(int position)
    {
        try
        {
            XxzLog.DhpLog.Print("CurveHistory.SendDataToCurv()");
            List<Float> histScoreList = new ArrayList<Float>();       // 历史数据库历史分数
            List<Float> histValueList = new ArrayList<Float>();       // 历史数据库历史数值
            List<String> timeList = new ArrayList<String>();

            // （1）m_itemName
            String item_name = m_app.m_allItemName[position];
            // Neighbour names wrap modulo 4: position 0 gives previous 3 and next 1.
            String itemName_pre;
            int p = position - 1;
            if(p < 0) {
                p += 4;
            }
            itemName_pre = m_app.m_allItemName[p];
            String itemName_next;
            p = position + 1;
            if(p >= 4) {
                p = p - 4;
            }
            itemName_next = m_app.m_allItemName[p];

            // （2）m_scoreData、m_valueData_curve、m_timeData
            ArrayList<Result> m_allRecords = m_app.m_virtualDataBase.m_allRecords;
            int records_cnt = m_allRecords.size();
            if(records_cnt == 0)
            {
                showShortMsg("没有检测记录");
                return ;
            }
            int value;
            for( int i = 0; i < records_cnt; i++)
            {
                // （2.1）从m_virtualDataBase中获取历史分数:m_scoreData
                value = m_allRecords.get(i).m_patch_result[position];
                histScoreList.add(new Float(value));

                // （2.2）从m_virtualDataBase中获取历史数值:m_valueData
                float f = Float.parseFloat(m_app.m_stringRows[position].m_items[value].m_strVal);
                histValueList.add(new Float(f));
            }
            // （2.3）从m_virtualDataBase中获取历史时间:m_timeData
            {
                for (int i = 0; i < records_cnt; i++) {
                    String str = m_allRecords.get(i).m_recog_time;
                    LocalTimeStr localTimeStr = new LocalTimeStr(str, m_app);
                    timeList.add(localTimeStr.GetShortTimeStr());        // shortStr
                }
            }

            // (3) sunStr
            ArrayList<String> sunStrList = new ArrayList<String>();
            {
                for (int i = 0; i < records_cnt; i++) {
                    value = m_allRecords.get(i).m_patch_result[position];
                    String sunStr = m_app.m_stringRows[position].m_items[value].m_strSun;
                    sunStrList.add(sunStr);
                }
            }

            // (4) 等级标记 ValueGrade
            ArrayList<Float> valueGrade = new ArrayList<Float>();
            {
                // valueGrade and sunStringGrade list every grade of this item in the same order.
                // The new screen's value formatter uses them as its lookup table.
                int item_cnt = m_app.m_stringRows[position].item_cnt;
                for(int i = 0; i < item_cnt; i ++)
                {
                    Float value2 = Float.parseFloat(m_app.m_stringRows[position].m_items[i].m_strVal);
                    valueGrade.add(value2);
                }
            }

            // (5) 等级标记 SunStringGrade
            ArrayList<String> sunStringGrade = new ArrayList<String>();
            {
                int item_cnt = m_app.m_stringRows[position].item_cnt;
                for(int i = 0; i < item_cnt; i ++)
                {
                    String str = m_app.m_stringRows[position].m_items[i].m_strSun;
                    sunStringGrade.add(str);
                }
            }

            // Relaunches CurveHistory itself for the new position. GetScoreData in the new
            // instance reads these same extra keys, so the key names must match on both sides. The
            // ArrayList casts succeed because these lists were created as ArrayList.
            Intent intent = new Intent(CurveHistory.this, CurveHistory.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);            // 把当前Activity上面的所有的Activity都关闭
            intent.putExtra("item_name", (Serializable) item_name);
            intent.putExtra("itemName_pre", (Serializable) itemName_pre);
            intent.putExtra("itemName_next", (Serializable) itemName_next);
            intent.putExtra("histScore", (ArrayList<Float>)histScoreList);
            intent.putExtra("histValue", (ArrayList<Float>)histValueList);
            // The unit text comes only from the item's first grade entry.
            intent.putExtra("mmolStr", (Serializable) m_app.m_stringRows[position].m_items[0].m_strMmol);
            intent.putExtra("timeList", (ArrayList<String>)timeList);
            intent.putExtra("sunStrList", sunStrList);
            intent.putExtra("valueGrade", valueGrade);
            intent.putExtra("sunStringGrade", sunStringGrade);
            startActivity(intent);
        }

        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();		// 上传并删除本地
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try
        {
            XxzLog.DhpLog.Print("CurveHistory.onDestroy()");
            FileUtils.releaseFile();
            m_app.m_activity_list.remove(this);
        }

        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();		// 上传并删除本地
        }
    }

    public void showShortMsg(String str)
    {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
