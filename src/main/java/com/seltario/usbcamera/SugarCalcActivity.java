/*
 * Shows a grid of sugary foods and drinks built from parallel lookup arrays, and leads on to the
 * sugar result screen or back to the main screen. onCreate registers the activity with the shared
 * application object and empties the application's food-sugar list that the result screen later
 * totals. It then wires both buttons and fills the grid. Each grid item and the adapter receive
 * the application object, so they share that state with other screens. Every step catches its own
 * exceptions, logs and uploads them through YiBeiMiLog, and carries on.
 */
package com.seltario.usbcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.ItemAdapter_FoodSugar;
import com.seltario.usbcamera.view.SingleItem_FoodSugar;

import java.util.ArrayList;

public class SugarCalcActivity extends AppCompatActivity {

    public GridView m_grid_view;

    public Handler m_hanlder = new Handler();
    public ArrayList<SingleItem_FoodSugar> m_dataList;

    private MyApplication m_app;
    private Context m_context;

    public ImageButton m_back_button;
    public Button m_sugar_calc_calc_button;

    /**
     * The arrays are read together by index, so entry i of each describes one food.
     * ShowImageInGrid loops over icon_list's length, so every other array needs at least that many
     * entries; all currently hold 23.
     */
    int icon_list[] = {R.drawable.sugary_cereal, R.drawable.yoghurt, R.drawable.cola, R.drawable.milkshakes, R.drawable.juice, R.drawable.roll, R.drawable.cookie, R.drawable.sweets, R.drawable.choc_pudding_pot, R.drawable.chocolate_bar, R.drawable.apple, R.drawable.xigua, R.drawable.banana, R.drawable.grape, R.drawable.peach, R.drawable.xihongshi, R.drawable.tea, R.drawable.yezhi, R.drawable.fruittea, R.drawable.beanmilk, R.drawable.milktea, R.drawable.bingbang, R.drawable.juice1};
    String name_list[] = {"含糖谷物", "含糖酸奶", "含糖可乐", "含糖奶昔", "果汁饮料", "含糖蛋糕", "饼干", "趣味糖果", "巧克力布丁", "巧克力", "苹果", "西瓜", "香蕉", "葡萄", "桃子", "西红柿", "茶派", "椰汁", "水果茶", "豆奶", "奶茶", "冰棒", "果汁"};
    /**
     * Unit the amount is counted in, with the approximate size of one unit given at the same index
     * in weight_list.
     */
    String danwei_list[] = {"1碗", "1盒", "1罐", "1瓶", "1袋", "1个", "1块", "1袋", "1块", "1条", "1个", "1块", "1根", "1条", "1个", "1个", "1杯", "1瓶", "1杯", "1盒", "1杯", "1根", "1扎"};
    String weight_list[] = {"约30g", "约100g", "约330ml", "约400ml", "约200ml", "约100g", "约10g", "约100g", "约35g", "约35g", "约160g", "约200g", "约200g", "约250g", "约200g", "约200g", "约500g", "约250g", "约750g", "约250g", "约750g", "约100g", "约500g"};
    /**
     * Starting amount for each food; every entry begins at zero.
     */
    public int mount_list[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Grams of sugar per unit. The result screen multiplies an item's sugar weight by its amount,
     * so 2 units of the first food at 12 give 24 g.
     */
    public int sugar_weight_per_danwei[] = {12, 36, 36, 40, 8, 20, 40, 16, 20, 16, 16, 10, 30, 30, 16, 4, 40, 15, 60, 18, 95, 15, 50};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_sugar_calc);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            XxzLog.DhpLog.Print("SugarCalcActivity.onCreate()");
            m_context = getApplicationContext();
            m_app = (MyApplication) getApplication();
            m_app.m_activity_list.add(this);
            // Clearing the shared list drops any selections from an earlier visit before the grid
            // is rebuilt.
            m_app.m_food_sugar_list.clear();
            SugarCalcButtonInit();
            BackButtonInit();
            // The grid must be found before ShowImageInGrid runs, because that method passes it to
            // the adapter and sets the adapter on it.
            m_grid_view = (GridView) findViewById(R.id.gridview_sugar_calc);
            ShowImageInGrid();
        } catch (Exception e) {
            YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi.Print(e);
            yibeimi.UploadAndRemove();
        }
    }

    /**
     * Rebuilds m_dataList from scratch on each call, so a second call replaces the items rather
     * than appending. Returns 0 whether or not it succeeded.
     */
    public int ShowImageInGrid() {
        try {
            XxzLog.DhpLog.Print("SugarCalcActivity.ShowImageInGrid()");
            int length = icon_list.length;
            m_dataList = new ArrayList<SingleItem_FoodSugar>();

            for (int i = 0; i < length; i++) {
                m_dataList.add(new SingleItem_FoodSugar(name_list[i], icon_list[i], danwei_list[i], weight_list[i], mount_list[i], sugar_weight_per_danwei[i], m_app));
            }
            ItemAdapter_FoodSugar itemAdapter = new ItemAdapter_FoodSugar(this, R.layout.layout_food_sugar, m_dataList);
            itemAdapter.SetApplication(m_app, this, m_grid_view);
            m_grid_view.setAdapter(itemAdapter);

        } catch (Exception e) {
            YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi.Print(e);
            yibeimi.UploadAndRemove();
        }
        return 0;
    }

    /**
     * The calc button opens the result screen. FLAG_ACTIVITY_CLEAR_TOP finishes any activities
     * above an existing instance of it in the task instead of stacking another copy.
     */
    private int SugarCalcButtonInit() {
        try {
            XxzLog.DhpLog.Print("SugarCalcActivity.SugarCalcButtonInit()");
            m_sugar_calc_calc_button = findViewById(R.id.button_sugar_calc_calc);

            m_sugar_calc_calc_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("SugarCalcActivity.SugarCalcButtonInit.onClick()");
                        Intent intent = new Intent(SugarCalcActivity.this, SugarCalcResultActivity.class);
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
     * Back returns to InitActivity with the "dst" extra set to "MainFragment", likewise clearing
     * activities above it.
     */
    private int BackButtonInit() {
        try {
            XxzLog.DhpLog.Print("SugarCalcActivity.BackButtonInit()");
            m_back_button = findViewById(R.id.imageButton_sugar_calc_back);

            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("SugarCalcActivity.BackButtonInit.onClick()");
                        Intent intent = new Intent(SugarCalcActivity.this, InitActivity.class);
                        intent.putExtra("dst", "MainFragment");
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
}
