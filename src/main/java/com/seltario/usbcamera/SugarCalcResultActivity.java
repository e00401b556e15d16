/*
 * Totals the sugar in the foods held in the application's shared food-sugar list, then shows each
 * item and the overall grams against daily limits by age. onCreate calls CalcTotalSugarWeight
 * first because it writes each item's m_sugar_total and the running m_sugar_weight_total. The list
 * adapter and ShowTotalWeight then display those values. The back button returns to
 * SugarCalcActivity, whose onCreate empties the shared list if that screen is created anew.
 * Failures in each step are logged, uploaded through YiBeiMiLog and swallowed.
 */
package com.seltario.usbcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.ItemAdapter_FoodSugarCalcResult;
import com.seltario.usbcamera.view.SingleItem_FoodSugar;

import java.util.ArrayList;

public class SugarCalcResultActivity extends AppCompatActivity {


    Context m_context;
    ListView m_listview;
    MyApplication m_app;

    /**
     * Total grams of sugar across all listed items, reset to zero at the start of every
     * calculation.
     */
    public int m_sugar_weight_total = 0;
    public ArrayList<SingleItem_FoodSugar> m_food_sugar_result_list;

    public ImageButton m_back_button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_sugar_calc_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            XxzLog.DhpLog.Print("SugarCalcResultActivity.onCreate()");
            m_app = (MyApplication) getApplication();
            m_app.m_activity_list.add(SugarCalcResultActivity.this);
            m_context = getApplicationContext();
            m_listview = (ListView) findViewById(R.id.listview_sugar_calc_result);

            CalcTotalSugarWeight();
            ShowSugarResultList();
            BackButtonInit();
            ShowTotalWeight();
        }catch (Exception e){
            YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi.Print(e);
            yibeimi.UploadAndRemove();
        }
    }

    public int ShowSugarResultList(){
        try{
            XxzLog.DhpLog.Print("SugarCalcResultActivity.ShowSugarResultList()");
            // The adapter is given the shared list itself, so it shows the per-item totals just
            // computed.
            ItemAdapter_FoodSugarCalcResult itemAdapter_foodSugarCalcResult = new ItemAdapter_FoodSugarCalcResult(m_context, R.layout.layout_item_sugar_result, m_app.m_food_sugar_list, m_app);
            m_listview.setAdapter(itemAdapter_foodSugarCalcResult);
        }catch (Exception e){
            YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi.Print(e);
            yibeimi.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Back reopens SugarCalcActivity with FLAG_ACTIVITY_CLEAR_TOP, which finishes this screen if
     * that activity is already below it in the task.
     */
    private int BackButtonInit() {
        try {
            XxzLog.DhpLog.Print("SugarCalcResultActivity.BackButtonInit()");
            m_back_button = findViewById(R.id.imageButton_sugar_calc_result_back);

            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("SugarCalcResultActivity.BackButtonInit.onClick()");
                        Intent intent = new Intent(SugarCalcResultActivity.this, SugarCalcActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        yibeimi.Print(e);
                        yibeimi.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi.Print(e);
            yibeimi.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Each item's total is its per-unit sugar weight times its amount, and the grand total sums
     * them. For example, items of 36 g × 2 and 16 g × 1 give 72 and 16, for a total of 88. An
     * empty list leaves the total at 0.
     */
    private void CalcTotalSugarWeight(){
        try {
            XxzLog.DhpLog.Print("SugarCalcResultActivity.CalcTotalSugarWeight()");
            m_sugar_weight_total = 0;
            // The size is read once, so the loop expects the list not to change length while it
            // runs.
            for (int i = 0, size = m_app.m_food_sugar_list.size(); i < size; i++) {
                SingleItem_FoodSugar food_sugar = m_app.m_food_sugar_list.get(i);
                food_sugar.m_sugar_total = food_sugar.m_sugar_weight * food_sugar.m_mount;
                m_app.m_food_sugar_list.set(i, food_sugar);
                m_sugar_weight_total = m_sugar_weight_total + food_sugar.m_sugar_total;
            }
        } catch (Exception e) {
            YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi.Print(e);
            yibeimi.UploadAndRemove();
        }
    }

    /**
     * Builds HTML that Html.fromHtml renders with gray labels and coloured figures. The computed
     * total comes first, then fixed limits of 10, 20, 24 and 28 g for the age bands 1–3, 4–6, 7–10
     * and 11 and over.
     */
    private void ShowTotalWeight(){
        try{
            XxzLog.DhpLog.Print("SugarCalcResultActivity.ShowTotalWeight()");
            String total_weight = "<font color=Gray>总含糖量是</font><font color=#F75000>" + m_sugar_weight_total + "g<br></font>";
            total_weight = total_weight + "<font color=Gray><br>各年龄段儿童每日摄入糖量" + "<br>" + "1-3岁,    应低于" + "</font>" + "<font color=#669900>10g" + "</font>" + "<font color=Gray><br>" + "4-6岁,    应低于" + "</font>" + "<font color=#669900>20g" + "</font>" + "<font color=Gray><br>" + "7-10岁,   应低于" + "</font>" + "<font color=#669900>24g" + "</font>" + "<font color=Gray><br>" + "11岁及以上,应低于" + "</font>" + "<font color=#669900>28g" + "<br></font>";

            TextView tv_total_weight = (TextView) findViewById(R.id.textview_sugar_calc_result_total);
            tv_total_weight.setText(Html.fromHtml(total_weight));
        } catch (Exception e) {
            YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi.Print(e);
            yibeimi.UploadAndRemove();
        }
    }
}
