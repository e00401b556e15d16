/*
 * Shows a user's blood glucose history two ways: as a list built from time and value strings
 * passed in the launching Intent, and as a line chart built from the records held in the
 * application's blood glucose store. onCreate runs the steps in a fixed order. PrepareData fills
 * the list rows and ShowTextInListView binds them; then GetScoreData turns the stored records into
 * chart points and labels, which ShowCurve draws. Each step catches its own exceptions and reports
 * them through YiBeiMiLog, so a failing step leaves its part of the screen empty while later steps
 * still run. The activity adds itself to the application's activity list on creation and removes
 * itself on destroy.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class BloodGlucoseHistoryActivity extends AppCompatActivity
{
    private MyApplication m_app = null;

    ListView m_hist_view;
    /**
     * Rows for the ListView, in reverse order of the Intent lists, so the last entry passed in
     * appears at the top.
     */
    ArrayList<SingleItem_BloodGlucose> m_hist_list;
    public ImageButton m_back_button;
    ArrayList<String> m_allRecogTime;
    ArrayList<String> m_allValueStr;
    /**
     * Records behind the chart; the point at x = i and the label at index i both come from element
     * i.
     */
    ArrayList<Result_BloodGlucose> m_result_data = null;
    private LineChart mLineChart;
    /**
     * Short time labels, parallel to m_valueData_curve; stays null when there are no records.
     */
    private ArrayList<String> m_timeData;
    private ArrayList<Entry> m_valueData_curve;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//这个是强制竖屏的代码
        setContentView(R.layout.content_blood_glucose_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try
        {
            XxzLog.DhpLog.Print("BloodGlucoseHistoryActivity.onCreate()");

            m_app = (MyApplication) getApplication();
            // Added here and removed in onDestroy, so the application's list holds this screen
            // only while it is alive.
            m_app.m_activity_list.add(this);//add the current activity into the list

            // ShowCurve looks the chart up again by its own id and draws on that one.
            mLineChart = (LineChart) findViewById(R.id.lineChart_history_blood_detect);
            m_hist_view = (ListView) findViewById(R.id.listview_blood_glucose_history);
            BackButtonInit();

            PrepareData();//get data to m_hits_list
            ShowTextInListView();//show m_hits_list in the ListView
            // Must be assigned before GetScoreData, which reads it; ShowCurve in turn depends on
            // the lists GetScoreData fills.
            m_result_data = m_app.m_virtualDataBase_bloodGlucose.m_allRecords;
            GetScoreData();
            ShowCurve();
        }
        catch(Exception e)
        {
            // A failure is logged with the user's info string, then the log is uploaded and
            // removed.
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string, "exception", m_app );
            log.Print( e );
            log.UploadAndRemove();
        }
    }

    private void GetScoreData()
    {
        try
        {
            XxzLog.DhpLog.Print("BloodGlucoseHistoryActivity.GetScoreData()");
            // Created before the empty check so ShowCurve always finds a list; with zero records
            // it sees size 0 and returns before touching m_timeData, which is left null.
            m_valueData_curve = new ArrayList<Entry>();
            int n = m_result_data.size();
            if(n==0) return;
            for( int i=0;i<n;i++ )
            {
                Float j=0f;
                j=m_result_data.get(i).m_blood_glucose;

                // The x value is the record's position rather than its time, so points are evenly
                // spaced and LabelFormatter turns x back into the matching time label.
                Entry entry = new Entry( i, j.floatValue() );
                m_valueData_curve.add(entry);
            }
            m_timeData = new ArrayList<String>();
            for( int i = 0;i<n;i++ )
            {
                String recogTime = m_result_data.get(i).m_recog_time;
                LocalTimeStr time = new LocalTimeStr(recogTime, m_app);
                String time_str = time.GetShortTimeStr();

                m_timeData.add(time_str);
            }
        }
        catch(Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string, "exception", m_app );
            log.Print( e );
            log.UploadAndRemove();
        }
    }
    /**
     * Maps an x-axis value to a label by truncating it to an array index, e.g. 2.0 or 2.7 both
     * give mLabels[2]; an index outside the array, such as -1, falls back to the first label.
     */
    class LabelFormatter implements IAxisValueFormatter{
        private final String[] mLabels;

        public LabelFormatter(String[] labels){
            mLabels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis){

            try{
                return mLabels[(int) value];
            }
            catch ( Exception e ){
                return mLabels[0];
            }

        }
    }
    private void ShowCurve()
    {
        try
        {
            XxzLog.DhpLog.Print("BloodGlucoseHistoryActivity.ShowCurve()");
            // With no data this returns before the chart is cleared or configured.
            int n = m_valueData_curve.size();
            if(n==0) return;
            mLineChart = (LineChart)findViewById(R.id.lineChart_history_blood_glucose);
            mLineChart.clear();

            mLineChart.setDrawBorders(true);//指定图表边框线的可见性，默认false
            Description description = new Description();
            description.setText("");
            description.setTextColor(Color.RED);
            mLineChart.setDescription(description);

            //图例说明
            final Legend legend = mLineChart.getLegend();
            legend.setEnabled(false);
            //x轴
            XAxis xAxis = mLineChart.getXAxis();
            xAxis.enableGridDashedLine(15f, 30f, 0f);//设置网格线宽度，间距，偏移量
            xAxis.setLabelCount(6, false);//设置x轴显示值个数，false 不强制平均分布

            // Keeps axis steps at whole numbers so every label lands on an index that
            // LabelFormatter can resolve.
            xAxis.setGranularity(1);
            int num = m_timeData.size();
            // Copies the labels into an array for LabelFormatter; its length equals the number of
            // points because both lists come from the same n records.
            String mValues[] = new String[num];
            for(int i=0;i<num;i++)
            {
                mValues[i] = m_timeData.get(i);
            }
            xAxis.setValueFormatter(new LabelFormatter(mValues));//设置显示字符串

            //左 y轴
            mLineChart.getAxisLeft().setAxisMinimum(0f);
            mLineChart.getAxisRight().setEnabled(false);//是否显示右Y轴及右Y轴刻度
            //数据
            LineDataSet set1 = new LineDataSet(m_valueData_curve, "");
            set1.setValueTextSize(14);
            set1.setCubicIntensity( 0.5f );
            set1.setCircleRadius(3);       //点圆的半径
            set1.setCircleHoleRadius(1);   //点中心的洞的半径
            set1.setCircleColor(Color.GRAY); //点颜色
            set1.setLineWidth( 1f );       //线宽
            set1.setColor(Color.GRAY);  //线色
            set1.setValueTextColor( Color.GRAY ); //数据标注色彩
            set1.setMode( LineDataSet.Mode.HORIZONTAL_BEZIER );//LINEAR线性│CUBIC_BEZIER曲线│STEPPED折线│HORIZONTAL_BEZIER水平贝塞尔曲线
            set1.setDrawFilled( true );//折线的阴影开关

            LineData lineData = new LineData( set1 );

            int count = lineData.getEntryCount();
            // Zooms the x axis so about ten points are visible at once, e.g. 25 points give a
            // factor of 2.5; with ten or fewer points the whole series fits unzoomed.
            if( count > 10 )  mLineChart.zoom( (float) count/10, 1f, 0f, 0f );//处理显示多个点的情况，放大

            mLineChart.setData( lineData );;//必须传参 LineData data
            // Only horizontal pinch zoom stays enabled, so the y range fixed above is kept.
            mLineChart.setScaleYEnabled( false );//设置Y轴缩放
            mLineChart.invalidate(); //刷新图表
        }
        catch(Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string, "exception", m_app );
            log.Print( e );
            log.UploadAndRemove();
        }
    }

    private void PrepareData()
    {
        try
        {
            XxzLog.DhpLog.Print("BloodGlucoseHistoryActivity.PrepareData()");
            // Both extras are read as ArrayList<String> and indexed together; a missing extra or a
            // shorter value list throws, is caught below, and leaves the row list empty or partly
            // filled.
            m_allRecogTime = (ArrayList<String>) getIntent().getSerializableExtra("allRecogTime");
            m_allValueStr = (ArrayList<String>) getIntent().getSerializableExtra("allValueStr");
            m_hist_list = new ArrayList<>();
            // Walks backwards so the last entries come first, e.g. times [t0, t1, t2] become rows
            // t2, t1, t0.
            for (int i = m_allRecogTime.size() - 1; i >= 0; --i) {
                SingleItem_BloodGlucose blood_glucos_item = new SingleItem_BloodGlucose(m_app);
                blood_glucos_item.m_time_str = m_allRecogTime.get(i);
                blood_glucos_item.m_value_str = m_allValueStr.get(i);
                m_hist_list.add(blood_glucos_item);
            }
        }
        catch(Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string, "exception", m_app );
            log.Print( e );
            log.UploadAndRemove();
        }
    }

    private int ShowTextInListView()
    {
        try
        {
            XxzLog.DhpLog.Print("BloodGlucoseHistoryActivity.ShowTextInListView()");
            BloodGlucose_ItemAdapter adapter = new BloodGlucose_ItemAdapter( this,
                    R.layout.layout_item_blood_glucose, m_hist_list, m_app );
            m_hist_view.setAdapter(adapter);
        }
        catch(Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string, "exception", m_app );
            log.Print( e );
            log.UploadAndRemove();
        }
        return 0;
    };

    private int BackButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("BloodGlucoseHistoryActivity.BackButtonInit()");
            m_back_button = (ImageButton) findViewById( R.id.imageButton_blood_glucose_history_back );
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("BloodGlucoseHistoryActivity.m_back_button.onClick()");
                        Intent myIntent = new Intent(BloodGlucoseHistoryActivity.this, InitActivity.class);
                        myIntent.putExtra("dst", "PersonalFragment");
                        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing InitActivity and
                        // finishes the activities above it, including this one; the dst extra
                        // tells it which fragment to show.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BloodGlucoseHistoryActivity.this.startActivity(myIntent);
                    }
                    catch( Exception e )
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string, "exception", m_app );
                        log.Print( e );
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch( Exception e )
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string, "exception", m_app );
            log.Print( e );
            log.UploadAndRemove();
        }
        return 0;
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            XxzLog.DhpLog.Print("BloodGlucoseHistoryActivity.onDestroy()");
            // Cleanup runs after super.onDestroy, and the catch keeps a failure here from escaping
            // the lifecycle callback.
            FileUtils.releaseFile();
            m_app.m_activity_list.remove(this);
        }
        catch( Exception e )
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string, "exception", m_app );
            log.Print( e );
            log.UploadAndRemove();
        }
    }

}
