/*
 * Shows what has been recorded for one meal: a list of the foods held in the application's shared
 * m_food_list, a pie chart of their amounts split by GL grade, and a score summed from the same
 * list. onCreate wires the time-setting, back and search buttons, reads the "source" extra that
 * every button forwards to the screen it opens, and then fills the list, chart, score and period
 * label in turn. The activity registers itself in MyApplication's activity list and
 * m_food_recording field, and onDestroy undoes both. Each step catches its own exceptions and
 * hands them to YiBeiMiLog, which prints and uploads them.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.seltario.usbcamera.AddFoodList;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;
import java.util.List;

public class FoodRecording extends AppCompatActivity
{
    /**
     * Shared application object; the display methods only read its m_food_list, while
     * PrepareFoodList clears and refills it.
     */
    MyApplication m_app;
    public ImageButton m_back_button;
    public Button m_time_setting_button;
    public Button m_search_button;

    Context m_context;

    private MyGridView m_grid_view;
    private ArrayList<SingleItem_FoodImage> m_dataList;

    MyListView m_hist_view;
    ArrayList<SingleItem_FoodCandidate> m_food_candidate_list;

    /**
     * Parallel arrays: index i of the icon, name and type-id arrays describes the same food
     * category, and ShowImageInGrid walks them by icon_list's length, so the other two must be at
     * least as long.
     */
    int [] icon_list ={R.drawable.shucai, R.drawable.wugu, R.drawable.roudan,
            R.drawable.zhushi, R.drawable.xiancai, R.drawable.dounai,
            R.drawable.shuiguo, R.drawable.jianguo};
    String[] name_list ={"蔬菜菌藻类","五谷类","肉鱼蛋汤", "主食类", "腌制/咸菜类", "豆/奶制品", "水果类", "果仁点心"};
    int[] type_id_list ={1,2,3,4,5,6,7,8};

    /**
     * Handler() binds to the looper of the thread that constructs the activity; ShowFoodList posts
     * through it to defer building the list.
     */
    Handler m_hanlder = new Handler();

    /**
     * The empty default is overwritten in onCreate, so this is null when the launching intent
     * carried no "source" extra; it is forwarded unchanged by every button.
     */
    String m_source="";

    private PieChart m_pieChart;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_food_recording);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try
        {
            XxzLog.DhpLog.Print("FoodRecording.onCreate()");
            m_app = (MyApplication) getApplication();
            // Paired with the removal in onDestroy, so the application's list holds this activity
            // only while it exists.
            m_app.m_activity_list.add(this);

            TimeSettingButtonInit();

            BackButtonInit();

            SearchButtonInit();

            m_source = (String) getIntent().getSerializableExtra("source");

            m_app = (MyApplication) getApplication();
            // Only -1 blanks the time-period view; any other value leaves that view's text as laid
            // out.
            if (m_app.m_food_recording_time == -1)
            {
                TextView peroid_view = (TextView) findViewById(R.id.textview_food_recording_time_peroid);
                peroid_view.setText("");
            }

            // Exposes this instance through the application; onDestroy clears it only while it
            // still points here.
            m_app.m_food_recording = this;

            m_context = getApplicationContext();

            m_hist_view = (MyListView)findViewById(R.id.listview_food_recording);
            // ShowFoodList only posts a task, so the list is filled after onCreate returns,
            // whereas the chart and score below are drawn at once.
            ShowFoodList();

            m_pieChart = (PieChart)findViewById(R.id.pieChart_food_recording);
            ShowPieChart();

            ShowScore();

            // Requesting and then clearing focus leaves the search field unfocused when the screen
            // opens.
            EditText edittext_time = (EditText) findViewById(R.id.edittext_food_recording_search);
            edittext_time.setFocusable(true);
            edittext_time.requestFocus();
            edittext_time.clearFocus();

            ShowFoodRecordingPeroid();

        }
        catch(Exception e)
        {
            // A failure in any step skips the rest of onCreate, so later views may stay unfilled;
            // the exception is logged with the user info string and uploaded.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Maps m_food_recording_time 0 to 5 onto six fixed period labels with independent tests; any
     * other value, including -1, leaves the label's text unchanged.
     */
    public void ShowFoodRecordingPeroid()
    {
        try
        {
            XxzLog.DhpLog.Print("FoodRecording.ShowFoodRecordingPeroid()");
            TextView peroid_view = (TextView) findViewById(R.id.textview_food_recording_peroid);
            if (m_app.m_food_recording_time == 0) {
                peroid_view.setText("早餐");
            }
            if (m_app.m_food_recording_time == 1) {
                peroid_view.setText("上午加餐");
            }
            if (m_app.m_food_recording_time == 2) {
                peroid_view.setText("午餐");
            }
            if (m_app.m_food_recording_time == 3) {
                peroid_view.setText("下午加餐");
            }
            if (m_app.m_food_recording_time == 4) {
                peroid_view.setText("晚餐");
            }
            if (m_app.m_food_recording_time == 5) {
                peroid_view.setText("晚上加餐");
            }
        } catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Builds one SingleItem_FoodImage per category from the parallel arrays and hands the list to
     * a FoodGrid_ItemAdapter, which inflates layout_item_food_grid for each item shown in
     * m_grid_view.
     */
    private int ShowImageInGrid()
    {
        int nLength=icon_list.length;//use one of the need array length.

        m_dataList = new ArrayList<SingleItem_FoodImage> ();

        for(int i=0;i < nLength ;i ++) //fill data for iteam.
        {//fill data.
            m_dataList .add(new SingleItem_FoodImage(icon_list[i], name_list[i], type_id_list[i], m_app));
        }

        //fill layout_item_food_grid.xml with the items of m_dataList
        FoodGrid_ItemAdapter FlyAdapter=new FoodGrid_ItemAdapter(
                this, // The current context
                R.layout.layout_item_food_grid, // The name of the layout ID.
                m_dataList, // The beans data.
                m_app);
        m_grid_view.setAdapter(FlyAdapter);//Set to gridview ui.
        return 0;
    }

    /**
     * Wires the back button to reopen AddFoodList; exceptions from setup and from the click are
     * caught separately.
     */
    private int BackButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("FoodRecording.BackButtonInit()");
            m_back_button = (ImageButton) findViewById(R.id.imageButton_food_recording_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("FoodRecording.m_back_button.onClick()");
                        Intent intent = new Intent(FoodRecording.this, AddFoodList.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if AddFoodList is already in the task, the
                        // activities above it, this one included, are finished instead of stacking
                        // a new copy on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.putExtra("source", m_source);

                        startActivity(intent);
                    }
                    catch(Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch(Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }
    /**
     * Opens FoodRecordingTimeSetting without clearing the stack, so this activity stays underneath
     * and can be returned to.
     */
    private int TimeSettingButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("FoodRecording.TimeSettingButtonInit()");
            m_time_setting_button = (Button) findViewById(R.id.button_food_recording_time_setting);
            m_time_setting_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("FoodRecording.m_time_setting_button.onClick()");
                        Intent intent = new Intent(FoodRecording.this, FoodRecordingTimeSetting.class);
                        intent.putExtra("source", m_source);
                        startActivity(intent);
                    }
                    catch(Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch(Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }
    /**
     * Wires the search button to read the search field and open AddFoodList in search mode.
     */
    private int SearchButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("FoodRecording.SearchButtonInit()");
            m_search_button = (Button) findViewById(R.id.button_food_recording_search);
            m_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("FoodRecording.m_search_button.onClick()");
                        EditText et_version_id = (EditText)findViewById(R.id.edittext_food_recording_search);
                        CharSequence key_word_cs = et_version_id.getText();
                        String key_word = key_word_cs.toString();
                        // An empty keyword stops here with a toast and starts nothing; text made
                        // only of spaces is not empty and is passed on as is.
                        if(key_word.isEmpty() == true)
                        {
                            showShortMsg("请输入食物名称");
                            return;
                        }

                        // Unlike the back button, this intent carries type "search" and the
                        // keyword as well as source, and no flags, so a new AddFoodList is stacked
                        // above this screen.
                        Intent intent = new Intent(FoodRecording.this, AddFoodList.class);

                        intent.putExtra("key_word", key_word);
                        intent.putExtra("type", "search");
                        intent.putExtra("source", m_source);

                        startActivity(intent);
                    }
                    catch(Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch(Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }
    private void showShortMsg(String message)
    {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Sums m_food_gi times m_mount over every recorded food and casts the total to int, dropping
     * any fraction; for example foods with values (38, 2) and (29, 3) give 76 + 87 = 163. An empty
     * list shows 0.
     */
    public int ShowScore()
    {
        try
        {
            XxzLog.DhpLog.Print("FoodRecording.ShowScore()");
            TextView score_view = (TextView)findViewById(R.id.textview_food_recording_score);
            if(m_app.m_food_list.size() > 0)
            {
                float total_score = 0;
                int nLength = m_app.m_food_list.size();
                for (int i = 0; i < nLength; i++)
                {
                    SingleItem_FoodCandidate food_candidate = m_app.m_food_list.get(i);
                    total_score += food_candidate.m_food_gi * food_candidate.m_mount;
                }
                int score = (int)total_score;
                score_view.setText(String.valueOf(score));
            }
            else
            {
                score_view.setText(String.valueOf(0));
            }
        }
        catch(Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }
    /**
     * Totals m_mount per grade, with grade 0 counted as grade 1 and grades outside 0 to 3 ignored,
     * then turns each total into a percentage of their sum; for example amounts 5, 3 and 2 give
     * 50, 30 and 20.
     */
    public int ShowPieChart()
    {
        XxzLog.DhpLog.Print("FoodRecording.ShowPieChart()");

        try
        {
            List<PieEntry> entries = new ArrayList<>();
            float proportion_1 = 0;
            float proportion_2 = 0;
            float proportion_3 = 0;
            if(m_app.m_food_list.size() > 0)
            {
                int mount_1 = 0;
                int mount_2 = 0;
                int mount_3 = 0;
                int nLength = m_app.m_food_list.size();
                for (int i = 0; i < nLength; i++)
                {
                    SingleItem_FoodCandidate food_candidate = m_app.m_food_list.get(i);
                    int grad = food_candidate.m_gl_grad;
                    int mount = food_candidate.m_mount;

                    XxzLog.DhpLog.Print("food_name " + food_candidate.m_food_name);
                    XxzLog.DhpLog.Print("grad " + grad);
                    XxzLog.DhpLog.Print("mount " + mount);

                    // The grade tests are independent ifs, so each food adds its amount to at most
                    // one total.
                    if (grad == 1 || grad == 0)
                    {
                        mount_1 += mount;
                    }
                    if (grad == 2)
                    {
                        mount_2 += mount;
                    }
                    if (grad == 3)
                    {
                        mount_3 += mount;
                    }
                }

                // When the counted amounts sum to zero, each division is 0/0f, every proportion
                // becomes NaN, none of the > 0 tests below pass and the chart receives no slices.
                int total_mount = mount_1 + mount_2 + mount_3;
                float fTotalMount = (float) total_mount;
                proportion_1 = (mount_1 / fTotalMount) * 100;
                proportion_2 = (mount_2 / fTotalMount) * 100;
                proportion_3 = (mount_3 / fTotalMount) * 100;

                // A grade with no amount gets no slice, so the chart can hold one, two or three
                // entries.
                if (proportion_1 > 0)
                {
                    entries.add(new PieEntry(proportion_1, "低GL食物"));
                }
                if (proportion_2 > 0)
                {
                    entries.add(new PieEntry(proportion_2, "中GL食物"));
                }
                if (proportion_3 > 0)
                {
                    entries.add(new PieEntry(proportion_3, "高GL食物"));
                }
            }
            else
            {
                // With no food recorded, a fixed 40/30/30 split is drawn as a placeholder.
                proportion_1 = 40f; proportion_2 = 30f; proportion_3 = 30f;
                entries.add(new PieEntry(40f, "低GL食物"));
                entries.add(new PieEntry(30f, "中GL食物"));
                entries.add(new PieEntry(30f, "高GL食物"));
            }

            PieDataSet set = new PieDataSet(entries, "");

            // Colors are appended under the same tests and in the same order as the entries, which
            // keeps each color matched to its slice; the fixed split sets all three proportions,
            // so three colors are added there.
            List<Integer> colorItems = new ArrayList<>();
            if (proportion_1 > 0)
            {
                colorItems.add(getResources().getColor(R.color.GREEN));
            }
            if (proportion_2 > 0)
            {
                colorItems.add(getResources().getColor(R.color.DARKORANGE));
            }
            if (proportion_3 > 0)
            {
                colorItems.add(getResources().getColor(R.color.BROWN));
            }
            set.setColors(colorItems);

            PieData data = new PieData(set);
            data.setDrawValues(true);
            data.setDrawValues(true);
            // PercentFormatter appends a percent sign to each value, which fits because the entry
            // values are already percentages.
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(30f);
            data.setValueTextColor(Color.WHITE);
            m_pieChart.setData(data);

            Description description = new Description();
            description.setText("");
            m_pieChart.setDescription(description);

            // The legend carries the grade names, stacked vertically at the top, since slice text
            // is turned off below.
            Legend legend = m_pieChart.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
            legend.setEnabled(true);
            legend.setFormSize(20f);
            legend.setTextSize(20f);

            m_pieChart.setDrawSliceText(false);
            // A hole radius and transparent circle of zero draw a solid pie rather than a ring.
            m_pieChart.setHoleRadius(0f);
            m_pieChart.setTransparentCircleRadius(0f);
            m_pieChart.setEntryLabelTextSize(30);
            // Needed for the chart to redraw with the new data when this is called again after the
            // first layout.
            m_pieChart.invalidate();
        }
        catch(Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }
    /**
     * Posts the list build to m_hanlder rather than running it directly, so it runs at a later
     * turn of the handler's queue; each call posts another run that rebuilds the whole list.
     */
    public int ShowFoodList()
    {
        m_hanlder.post(runnableShowListView);

        return 0;
    }

    //runnableShowListView
    Runnable runnableShowListView = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                XxzLog.DhpLog.Print("FoodRecording.runnableShowListView()");

                // Each run builds new items, copying six fields from each shared entry, so the
                // adapter never holds the objects in m_app.m_food_list; m_food_gi is not among the
                // copied fields.
                m_food_candidate_list = new ArrayList<SingleItem_FoodCandidate>();
                int nLength = m_app.m_food_list.size();
                for (int i = 0; i < nLength; i++)
                {
                    SingleItem_FoodCandidate source_food = m_app.m_food_list.get(i);
                    SingleItem_FoodCandidate target_food = new SingleItem_FoodCandidate(m_app);

                    target_food.m_food_name = source_food.m_food_name;
                    target_food.m_food_gl = source_food.m_food_gl;
                    target_food.m_danwei = source_food.m_danwei;
                    target_food.m_type_id = source_food.m_type_id;
                    target_food.m_mount = source_food.m_mount;
                    target_food.m_gl_grad = source_food.m_gl_grad;
                    m_food_candidate_list.add(target_food);
                }

                // Uses the application context stored in onCreate, so the runnable must not run
                // before onCreate has set m_context and m_hist_view.
                ItemAdapter_FoodList adapter = new ItemAdapter_FoodList(m_context, R.layout.layout_item_food_list, m_food_candidate_list, m_app);
                m_hist_view.setAdapter(adapter);
            }
            catch(Exception e)
            {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(e);
                log.UploadAndRemove();
            }
        }
    };

    /**
     * Clears the shared m_food_list and refills it with four fixed entries, discarding whatever
     * was recorded; the list, chart and score are not redrawn here.
     */
    void PrepareFoodList()
    {
        m_app.m_food_list.clear();
        SingleItem_FoodCandidate food = new SingleItem_FoodCandidate("扁豆", 38, 1, 0, "勺", 2, m_app);
        m_app.m_food_list.add(food);

        food = new SingleItem_FoodCandidate("金针菇", 29, 1, 0, "勺", 3, m_app);
        m_app.m_food_list.add(food);

        food = new SingleItem_FoodCandidate("海带", 17, 1, 0, "勺", 5, m_app);
        m_app.m_food_list.add(food);

        food = new SingleItem_FoodCandidate("糯米", 87, 1, 0, "半碗 ", 1, m_app);
        m_app.m_food_list.add(food);

    }

    /**
     * peekDecorView returns null when the window's decor has not been created yet, and then there
     * is no token and nothing is hidden.
     */
    protected void hideInput()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v)
        {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try
        {
            XxzLog.DhpLog.Print("FoodRecording.onDestroy()");
            // Cleanup runs after super.onDestroy, and any exception in it is logged rather than
            // thrown.
            FileUtils.releaseFile();
            m_app.m_activity_list.remove(this);
            // The shared reference is cleared only while it still points at this instance, so
            // destroying an older copy does not erase a newer one that registered after it.
            if (m_app.m_food_recording == this)
            {
                m_app.m_food_recording = null;
            }
        }
        catch(Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
