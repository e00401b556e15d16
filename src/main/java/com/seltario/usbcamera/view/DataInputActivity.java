/*
 * Hub screen for entering and reviewing health data: on creation it registers itself in the
 * application's activity list and attaches one click listener per tile or button, and each
 * listener either opens an entry screen or builds a history screen. The history builders read the
 * record lists held on the shared MyApplication object at click time. They turn each record into
 * display strings in parallel ArrayLists, so index i of every list describes the same record. They
 * pass those lists as intent extras under fixed keys. An empty record list produces a short toast
 * instead of a new screen, and any exception is logged and swallowed, so a failed click leaves the
 * user on this screen.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.seltario.usbcamera.AddFoodList;
import com.seltario.usbcamera.DietActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.Sport;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog.DhpLog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Portrait-only activity whose fields are all set in onCreate; the listeners read m_app at click
 * time rather than copying its data, so history screens always reflect the shared records as they
 * are when tapped.
 */
public class DataInputActivity extends AppCompatActivity {

    /**
     * Shared application object, assigned in onCreate and used by onDestroy and every listener
     * that reads records or clears the food list.
     */
    private MyApplication m_app;

    /**
     * Day and meal strings sent as extras by the meal-time button under the keys day_str,
     * breakfest_str, lunch_str and supper_str; they keep these initial values unless something
     * assigns them.
     */
    private String m_day_str = "";
    private String m_breakfest_str = "0000";
    private String m_lunch_str = "0000";
    private String m_supper_str = "0000";

    /**
     * Each Init method below assigns its own field from findViewById before attaching a listener,
     * so these fields are set by those lookups once onCreate has run them.
     */
    @BindView(R.id.button_data_input_blood_glucose) public Button m_blood_glucose_button;
    @BindView(R.id.button_data_input_blood_glucose_history) public Button m_blood_glucose_history_button;
    /**
     * Blood-glucose period labels indexed by record period minus one, so a stored period of 1 maps
     * to element 0; this is static because the static SendBloodGlucoseDataToHistory reads it.
     */
    private static String[] m_blood_glucose_period_str_score = {"空腹","早餐后","午餐前","午餐后","晚餐前","晚餐后","睡前","凌晨"};
    /**
     * Meal-type labels indexed by meal type minus one, so the valid stored range is 1 to 3.
     */
    private String[] m_meal_type_str_score = {"早餐","中餐","晚餐"};
    @BindView(R.id.button_data_input_blood_detect) public Button m_blood_detect_button;
    @BindView(R.id.button_data_input_blood_detect_history) public Button m_blood_detect_history_button;
    @BindView(R.id.button_data_input_change_user) public TextView m_change_user_button;
    @BindView(R.id.button_data_input_urine_detect) public Button m_urine_detect_button;
    @BindView(R.id.button_data_input_urine_detect_history) public Button m_urine_detect_history_button;
    @BindView(R.id.imageButton_data_input_back) public ImageButton m_back_button;

    /**
     * Large tap areas that open entry screens, as opposed to the separate entry and history
     * buttons.
     */
    @BindView(R.id.layout_data_input_xuetang) public PercentLinearLayout m_xuetang_layout;
    @BindView(R.id.layout_data_input_yinshi) public PercentLinearLayout m_yinshi_layout;
    @BindView(R.id.layout_data_input_ai) public PercentLinearLayout m_ai_layout;
    @BindView(R.id.layout_data_input_food_recording) public PercentLinearLayout m_food_recording_layout;
    @BindView(R.id.layout_data_input_sport) public PercentLinearLayout m_sport_layout;
    @BindView(R.id.button_data_input_urine_glucose_history) public Button m_urine_glucose_detect_history_button;
    @BindView(R.id.button_data_input_meal_time) public Button m_meal_time_button;
    @BindView(R.id.button_data_input_meal_time_history) public Button m_meal_time_history_button;
    @BindView(R.id.button_data_input_food_recording) public Button m_food_recording_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before the content view is inflated, so the layout is built
        // for portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.content_data_input);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // All setup runs in one try block in this order, so if one Init throws (for example when
        // its view id is absent and findViewById returns null), the Inits after it never run and
        // their views stay without listeners.
        try {
            // Set first because onDestroy and the click listeners depend on it; if this cast
            // fails, m_app stays null and onDestroy's remove call throws and is logged.
            m_app = (MyApplication) getApplication();
            m_app.m_activity_list.add(DataInputActivity.this);

            // The Init methods' int return values are ignored here; each always returns 0.
            BackButtonInit();
            YinshiClickInit();
            AIInit();
            FoodRecordingClickInit();
            XueTangInit();
            SportInit();
            ChangeUserButtonInit();
            MealTimeButtonInit();
            MealTimeHistoryButtonInit();
            BloodGlucoseButtonInit();
            BloodGlucoseHistoryButtonInit();
            BloodDetectButtonInit();
            BloodDetectHistoryButtonInit();
            UrineDetectButtonInit();
            UrineDetectHistoryButtonInit();
            UrineGlucoseDetectHistoryButtonInit();
            FoodRecordingButtonInit();
        } catch (Exception ex) {
            DhpLog.Print(ex.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Undoes the registration made in onCreate, so the application's list does not keep a
            // reference to a destroyed activity.
            m_app.m_activity_list.remove(DataInputActivity.this);
        }
        catch (Exception ex)
        {
            DhpLog.Print(ex.toString());
        }
    }

    /**
     * Wires the diet tile to open DietActivity with no extras.
     */
    private int YinshiClickInit(){
        m_yinshi_layout = (PercentLinearLayout) findViewById(R.id.layout_data_input_yinshi);
        m_yinshi_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(DataInputActivity.this, DietActivity.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }
    /**
     * The food-recording tile clears the shared food list before opening AddFoodList, so that
     * screen starts from an empty list rather than items left by an earlier session.
     */
    private int FoodRecordingClickInit(){
        m_food_recording_layout = (PercentLinearLayout) findViewById(R.id.layout_data_input_food_recording);
        m_food_recording_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    m_app.m_food_list.clear();
                    Intent intent = new Intent(DataInputActivity.this, AddFoodList.class);
                    // AddFoodList receives the request source as a plain string; this tile sends
                    // food_recording and the AI tile sends ai under the same key.
                    intent.putExtra("source", (Serializable) "food_recording");//请求源是食物录入
                    startActivity(intent);
                } catch (Exception ex) {
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }
    /**
     * The blood-glucose tile; it opens the same AddBloodGlucoseActivity as the blood-glucose
     * button, giving two entry points to one screen.
     */
    private int XueTangInit(){
        m_xuetang_layout = (PercentLinearLayout) findViewById(R.id.layout_data_input_xuetang);
        m_xuetang_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(DataInputActivity.this, AddBloodGlucoseActivity.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }

    /**
     * Unlike the food-recording tile, this path does not clear m_app.m_food_list first, so
     * AddFoodList opens with whatever items the shared list already holds.
     */
    private int AIInit(){
        m_ai_layout = (PercentLinearLayout) findViewById(R.id.layout_data_input_ai);
        m_ai_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(DataInputActivity.this, AddFoodList.class);
                    intent.putExtra("source", (Serializable) "ai");//ai
                    startActivity(intent);
                } catch (Exception ex) {
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }

    /**
     * Wires the sport tile to the Sport activity with no extras.
     */
    private int SportInit() {
        m_sport_layout = (PercentLinearLayout) findViewById(R.id.layout_data_input_sport);
        m_sport_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(DataInputActivity.this, Sport.class);
                    startActivity(intent);
                }
                catch(Exception ex){
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }

    /**
     * The change-user control is a TextView, not a Button, so it is cast and bound as one; tapping
     * it opens UserManageActivity.
     */
    private int ChangeUserButtonInit(){
        m_change_user_button = (TextView)findViewById(R.id.button_data_input_change_user);
        m_change_user_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(DataInputActivity.this, UserManageActivity.class);
                    startActivity(intent);
                }
                catch(Exception ex){
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }

    /**
     * The back button does not just finish this activity; it starts USBCameraActivity with the
     * clear-top flag to return to that screen.
     */
    private int BackButtonInit(){
        m_back_button = (ImageButton)findViewById(R.id.imageButton_data_input_back);
        m_back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(DataInputActivity.this, USBCameraActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //如果要启动的Activity存在于Task栈，那么此Activity及其上面的其他Activity都会出栈。
                    startActivity(intent);
                }
                catch(Exception ex){
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }

    /**
     * Opens MealTimeActivity, passing the four day and meal strings read at click time.
     */
    private int MealTimeButtonInit(){
        m_meal_time_button = (Button) findViewById(R.id.button_data_input_meal_time);
        m_meal_time_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(DataInputActivity.this, MealTimeActivity.class);
                    // Each string is cast to Serializable so putExtra stores it under the given
                    // key; the receiver must read these same key names.
                    intent.putExtra("day_str", (Serializable) m_day_str);
                    intent.putExtra("breakfest_str", (Serializable) m_breakfest_str);
                    intent.putExtra("lunch_str", (Serializable) m_lunch_str);
                    intent.putExtra("supper_str", (Serializable) m_supper_str);
                    startActivity(intent);
                }
                catch(Exception ex){
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }

    /**
     * Opens AddBloodGlucoseActivity, the same target as the blood-glucose tile.
     */
    private int BloodGlucoseButtonInit(){
        m_blood_glucose_button = (Button) findViewById(R.id.button_data_input_blood_glucose);
        m_blood_glucose_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(DataInputActivity.this, AddBloodGlucoseActivity.class);
                    startActivity(intent);
                }
                catch (Exception ex) {
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }

    private int BloodGlucoseHistoryButtonInit(){

        m_blood_glucose_history_button = (Button) findViewById(R.id.button_data_input_blood_glucose_history);
        m_blood_glucose_history_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Delegates to the static builder, passing this activity as the context for the
                // toast and for starting the history screen.
                SendBloodGlucoseDataToHistory(DataInputActivity.this, m_app);
            }
        });
        return 0;
    }

    /**
     * Static so it needs no instance of this activity; it builds two parallel lists of strings
     * from the blood-glucose records held by the given application object and opens
     * BloodGlucoseHistoryActivity with them.
     */
    public static void SendBloodGlucoseDataToHistory(Context context, MyApplication m_app){
        try {
            // This is the application's live list, read in place; nothing here copies or changes
            // it.
            ArrayList<Result_BloodGlucose> allResults = m_app.m_virtualDataBase_bloodGlucose.m_allRecords;
            // With no records, the user gets only a toast and no history screen opens.
            if (allResults.size() == 0) {
                Toast.makeText(context, "没有历史记录", Toast.LENGTH_SHORT).show();
            } else {
                // The two lists grow together, one entry each per record in stored order, so the
                // history screen can pair them by index.
                ArrayList<String> allRecogTime = new ArrayList<>();
                ArrayList<String> allValueStr = new ArrayList<>();

                int cnt = allResults.size();
                for (int i = 0; i < cnt; i++) {
                    Result_BloodGlucose res0 = allResults.get(i);

                    // Stored periods start at 1; for example a period of 3 gives index 2 and the
                    // label 午餐前. A period of 0 or above 8 throws ArrayIndexOutOfBoundsException,
                    // which the outer catch logs, so no history screen opens for any record.
                    int period_index = res0.m_period - 1;
                    String time_str =  "检测时间 " + res0.m_recog_time + " " + m_blood_glucose_period_str_score[period_index];
                    String s;
                    // An abnormal flag of exactly 0 is shown as 正常, and any other value, negative
                    // included, as 异常.
                    if(res0.m_abnormal ==0 ) s = "正常";
                    else s = "异常";
                    // For example a reading of 6.1 with flag 0 becomes 检测结果 6.1 mmol/L followed by
                    // the record's m_sun_str and 正常.
                    String value_str = "检测结果 " + res0.m_blood_glucose + " mmol/L "  + res0.m_sun_str + " " + s;

                    allRecogTime.add(time_str);
                    allValueStr.add(value_str);
                }

                // ArrayList<String> is Serializable, so each list travels as one extra under the
                // key the history activity reads.
                Intent intent = new Intent(context, BloodGlucoseHistoryActivity.class);
                intent.putExtra("allRecogTime", allRecogTime);
                intent.putExtra("allValueStr", allValueStr);
                context.startActivity(intent);
            }
        }
        catch (Exception ex)
        {
            DhpLog.Print(ex.toString());
        }
    }

    /**
     * Wires the meal-time history button to the builder below.
     */
    private int MealTimeHistoryButtonInit(){
        m_meal_time_history_button = (Button) findViewById(R.id.button_data_input_meal_time_history);
        m_meal_time_history_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendMealTimeDataToHistory();
            }
        });
        return 0;
    }

    /**
     * Builds one display line per stored meal-time record and opens History_MealTime_Activity with
     * them, or shows a toast when there are none.
     */
    private void SendMealTimeDataToHistory(){
        try {
            ArrayList<Result_MealTime> allResults = m_app.m_virtualDataBase_mealTime.m_allRecords;
            if (allResults.size() == 0) {
                showShortMsg("没有历史记录");
            } else {
                ArrayList<String> allMealTime = new ArrayList<>();

                int cnt = allResults.size();
                for (int i = 0; i < cnt; i++) {
                    Result_MealTime res0 = allResults.get(i);

                    // Meal types are stored from 1; a type of 2 gives index 1 and the label 中餐.
                    // Values outside 1 to 3 throw, are logged, and stop the history screen from
                    // opening.
                    int meal_type_index = res0.m_meal_type - 1;
                    String meal_type = m_meal_type_str_score[meal_type_index];

                    // Each line is the meal label, a space and the stored meal time as it stands.
                    String time_str = meal_type + " " + res0.m_meal_time;
                    allMealTime.add(time_str);
                }

                Intent intent = new Intent(DataInputActivity.this, History_MealTime_Activity.class);
                intent.putExtra("allMealTime", allMealTime);
                startActivity(intent);
            }
        }
        catch (Exception ex)
        {
            DhpLog.Print(ex.toString());
        }
    }

    /**
     * Uses this activity as the toast context, so only instance methods can call it; the static
     * builders create their toasts from the context they receive.
     */
    private void showShortMsg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens AddBloodDetectActivity with no extras.
     */
    private int BloodDetectButtonInit(){
        m_blood_detect_button = (Button) findViewById(R.id.button_data_input_blood_detect);
        m_blood_detect_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(DataInputActivity.this, AddBloodDetectActivity.class);
                    startActivity(intent);
                }
                catch (Exception ex){
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }

    /**
     * Wires the blood-test history button to the builder below.
     */
    private int BloodDetectHistoryButtonInit(){
        m_blood_detect_history_button = (Button) findViewById(R.id.button_data_input_blood_detect_history);
        m_blood_detect_history_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendBloodDetectDataToHistory();
            }
        });
        return 0;
    }

    /**
     * Turns each blood-test record into seven parallel strings: its time and six analyte lines,
     * each with its own unit, then opens HistoryBloodDetectActivity.
     */
    private void SendBloodDetectDataToHistory(){
        try {
            ArrayList<Result_BloodDetect> allResults = m_app.m_virtualDataBase_bloodDetect.m_allRecords;
            if (allResults.size() == 0) {
                showShortMsg("没有历史记录");
            } else {
                // All seven lists get exactly one entry per record, so they always end with equal
                // lengths and the same record order.
                ArrayList<String> allDetectTime = new ArrayList<>();
                ArrayList<String> allValueStr_xuezhi = new ArrayList<>();
                ArrayList<String> allValueStr_putaotang = new ArrayList<>();
                ArrayList<String> allValueStr_baidanbai = new ArrayList<>();
                ArrayList<String> allValueStr_jigan = new ArrayList<>();
                ArrayList<String> allValueStr_xuehongdanbai = new ArrayList<>();
                ArrayList<String> allValueStr_niaosu = new ArrayList<>();

                int cnt = allResults.size();
                for (int i = 0; i < cnt; i++) {
                    Result_BloodDetect res0 = allResults.get(i);

                    String time_str = "检测时间 " + res0.m_detect_time;
                    allDetectTime.add(time_str);

                    // abnormal_str is reused for all six analytes and reassigned before each use,
                    // so every line carries its own analyte's flag.
                    String abnormal_str;
                    if(res0.m_abnormal_xuezhi ==0 ) abnormal_str = "正常";
                    else abnormal_str = "异常";
                    String value_str = "血脂 " + res0.m_value_xuezhi + " mmol/L "  + res0.m_sun_str_xuezhi + " " + abnormal_str;
                    allValueStr_xuezhi.add(value_str);

                    if(res0.m_abnormal_putaotang ==0 ) abnormal_str = "正常";
                    else abnormal_str = "异常";
                    value_str = "葡萄糖 " + res0.m_value_putaotang + " mmol/L "  + res0.m_sun_str_putaotang + " " + abnormal_str;
                    allValueStr_putaotang.add(value_str);

                    if(res0.m_abnormal_baidanbai ==0 ) abnormal_str = "正常";
                    else abnormal_str = "异常";
                    value_str = "白蛋白 " + res0.m_value_baidanbai + " g/L "  + res0.m_sun_str_baidanbai + " " + abnormal_str;
                    allValueStr_baidanbai.add(value_str);

                    if(res0.m_abnormal_jigan ==0 ) abnormal_str = "正常";
                    else abnormal_str = "异常";
                    value_str = "肌酐 " + res0.m_value_jigan + " umol/L "  + res0.m_sun_str_jigan + " " + abnormal_str;
                    allValueStr_jigan.add(value_str);

                    if(res0.m_abnormal_xuehongdanbai ==0 ) abnormal_str = "正常";
                    else abnormal_str = "异常";
                    // Units differ per analyte: g/L for albumin, umol/L for creatinine and % for
                    // haemoglobin, against mmol/L for the others.
                    value_str = "血红蛋白 " + res0.m_value_xuehongdanbai + " % "  + res0.m_sun_str_xuehongdanbai + " " + abnormal_str;
                    allValueStr_xuehongdanbai.add(value_str);

                    if(res0.m_abnormal_niaosu ==0 ) abnormal_str = "正常";
                    else abnormal_str = "异常";
                    value_str = "尿素 " + res0.m_value_niaosu + " mmol/L "  + res0.m_sun_str_niaosu + " " + abnormal_str;
                    allValueStr_niaosu.add(value_str);

                }

                // The receiver reads each list by these seven keys, so renaming one here requires
                // the same change there.
                Intent intent = new Intent(DataInputActivity.this, HistoryBloodDetectActivity.class);
                intent.putExtra("allDetectTime", allDetectTime);
                intent.putExtra("allValueStr_xuezhi", allValueStr_xuezhi);
                intent.putExtra("allValueStr_putaotang", allValueStr_putaotang);
                intent.putExtra("allValueStr_baidanbai", allValueStr_baidanbai);
                intent.putExtra("allValueStr_jigan", allValueStr_jigan);
                intent.putExtra("allValueStr_xuehongdanbai", allValueStr_xuehongdanbai);
                intent.putExtra("allValueStr_niaosu", allValueStr_niaosu);
                startActivity(intent);
            }
        }
        catch (Exception ex)
        {
            DhpLog.Print(ex.toString());
        }
    }

    /**
     * Opens AddUrineDetectActivity with no extras.
     */
    private int UrineDetectButtonInit(){
        m_urine_detect_button = (Button) findViewById(R.id.button_data_input_urine_detect);
        m_urine_detect_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(DataInputActivity.this, AddUrineDetectActivity.class);
                    startActivity(intent);
                }
                catch (Exception ex){
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }

    /**
     * Wires the urine-test history button to the builder below.
     */
    private int UrineDetectHistoryButtonInit(){
        m_urine_detect_history_button = (Button) findViewById(R.id.button_data_input_urine_detect_history);
        m_urine_detect_history_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendUrineDetectDataToHistory();
            }
        });
        return 0;
    }

    /**
     * Builds three parallel lists from the urine-test records: time, protein with its flag and
     * 24-hour urine volume, then opens HistoryUrineDetectActivity.
     */
    private void SendUrineDetectDataToHistory(){
        try {
            ArrayList<Result_UrineDetect> allResults = m_app.m_virtualDataBase_urineDetect.m_allRecords;
            if (allResults.size() == 0) {
                showShortMsg("没有历史记录");
            } else {
                ArrayList<String> allDetectTime = new ArrayList<>();
                ArrayList<String> allValueStr_niaodanbai = new ArrayList<>();
                ArrayList<String> allValueStr_niaoliang24 = new ArrayList<>();

                int cnt = allResults.size();
                for (int i = 0; i < cnt; i++) {
                    Result_UrineDetect res0 = allResults.get(i);

                    String time_str = "检测时间 " + res0.m_detect_time;
                    allDetectTime.add(time_str);

                    String s;
                    if(res0.m_abnormal_niaodanbai ==0 ) s = "正常";
                    else s = "异常";
                    String value_str = "尿蛋白 " + res0.m_value_niaodanbai + " g/24h "  + res0.m_sun_str_niaodanbai + " " + s;
                    allValueStr_niaodanbai.add(value_str);

                    // The volume line has no abnormal flag or m_sun_str, only the value and its
                    // unit.
                    value_str = "24小时尿量 " + res0.m_value_niaoliang24 + " mL/24h ";
                    allValueStr_niaoliang24.add(value_str);

                }

                Intent intent = new Intent(DataInputActivity.this, HistoryUrineDetectActivity.class);
                intent.putExtra("allDetectTime", allDetectTime);
                intent.putExtra("allValueStr_niaodanbai", allValueStr_niaodanbai);
                intent.putExtra("allValueStr_niaoliang24", allValueStr_niaoliang24);
                startActivity(intent);
            }
        }
        catch (Exception ex)
        {
            DhpLog.Print(ex.toString());
        }
    }

    /**
     * Passes this activity and the application object to the static urine-glucose builder.
     */
    private int UrineGlucoseDetectHistoryButtonInit(){
        m_urine_glucose_detect_history_button = (Button) findViewById(R.id.button_data_input_urine_glucose_history);
        m_urine_glucose_detect_history_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendDataToUrineGlucoseHistory(DataInputActivity.this, m_app);
            }
        });
        return 0;
    }

    /**
     * Static builder for the strip-result history: it maps each record's four stored indexes to
     * text through the application's string rows and opens DetectHistory with five parallel lists.
     */
    public static void SendDataToUrineGlucoseHistory(Context context, MyApplication m_app){
        try {
            // Reads the general record store rather than one of the typed stores above; its empty
            // toast is 没有检测记录 rather than 没有历史记录.
            ArrayList<Result> allResults = m_app.m_virtualDataBase.m_allRecords;
            int cnt = allResults.size();
            if (cnt == 0) {
                Toast.makeText(context, "没有检测记录", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<String> allRecogTime = new ArrayList<>();
                ArrayList<String> allDanbaizhiStr = new ArrayList<>();
                ArrayList<String> allTongtiStr = new ArrayList<>();
                ArrayList<String> allPutaotangStr = new ArrayList<>();
                ArrayList<String> allWeiliangbaidanbaiStr = new ArrayList<>();

                for(int i=0;i<cnt;i++){
                    Result res0 = allResults.get(i);

                    // The recognition time is added as stored, with no prefix, unlike the other
                    // history builders.
                    String time_str = res0.m_recog_time;

                    // Element k of m_patch_result picks an item in row k of m_stringRows; for
                    // example m_patch_result[0] = 2 selects m_stringRows[0].m_items[2]. The item's
                    // m_strVal, m_strMmol and m_strSun are joined with spaces.
                    int danbaizhi_index = res0.m_patch_result[0];
                    // This reads the row tables through m_app. A row not yet filled throws, the
                    // NullPointerException is caught and logged, and no history is shown.
                    String danbaizhi_str = "蛋白质 " + m_app.m_stringRows[0].m_items[danbaizhi_index].m_strVal + " "
                            + m_app.m_stringRows[0].m_items[danbaizhi_index].m_strMmol + " "
                            + m_app.m_stringRows[0].m_items[danbaizhi_index].m_strSun;

                    // Rows 1, 2 and 3 follow the same pattern for ketones, glucose and
                    // microalbumin, so m_patch_result must hold at least four entries, each a
                    // valid index into its row.
                    int tongti_index = res0.m_patch_result[1];
                    String tongti_str = "酮体 " + m_app.m_stringRows[1].m_items[tongti_index].m_strVal + " "
                            + m_app.m_stringRows[1].m_items[tongti_index].m_strMmol + " "
                            + m_app.m_stringRows[1].m_items[tongti_index].m_strSun;

                    int putaotang_index = res0.m_patch_result[2];
                    String putaotang_str = "葡萄糖 " + m_app.m_stringRows[2].m_items[putaotang_index].m_strVal + " "
                            + m_app.m_stringRows[2].m_items[putaotang_index].m_strMmol + " "
                            + m_app.m_stringRows[2].m_items[putaotang_index].m_strSun;

                    int weiliangbaidaibai_index = res0.m_patch_result[3];
                    String weiliangbaidanbai_str = "微量白蛋白 " + m_app.m_stringRows[3].m_items[weiliangbaidaibai_index].m_strVal + " "
                            + m_app.m_stringRows[3].m_items[weiliangbaidaibai_index].m_strMmol + " "
                            + m_app.m_stringRows[3].m_items[weiliangbaidaibai_index].m_strSun;

                    allRecogTime.add(time_str);
                    allDanbaizhiStr.add(danbaizhi_str);
                    allTongtiStr.add(tongti_str);
                    allPutaotangStr.add(putaotang_str);
                    allWeiliangbaidanbaiStr.add(weiliangbaidanbai_str);
                }

                // DetectHistory receives the time list and the four analyte lists under these
                // keys, all the same length as the record store.
                Intent intent = new Intent(context, DetectHistory.class);
                intent.putExtra("allRecogTime", allRecogTime);
                intent.putExtra("allDanbaizhiStr", allDanbaizhiStr);
                intent.putExtra("allTongtiStr", allTongtiStr);
                intent.putExtra("allPutaotangStr", allPutaotangStr);
                intent.putExtra("allWeiliangbaidanbaiStr", allWeiliangbaidanbaiStr);
                context.startActivity(intent);
            }
        }
        catch (Exception ex){
            DhpLog.Print(ex.toString());
        }
    }

    /**
     * Like the food-recording tile, this clears the shared food list first, but it opens
     * FoodRecording without a source extra.
     */
    private int FoodRecordingButtonInit(){
        m_food_recording_button = (Button) findViewById(R.id.button_data_input_food_recording);
        m_food_recording_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Clearing before startActivity means the list is already empty when the next
                    // screen is created.
                    m_app.m_food_list.clear();
                    Intent intent = new Intent(DataInputActivity.this, FoodRecording.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    DhpLog.Print(ex.toString());
                }
            }
        });
        return 0;
    }
}
