/*
 * Shows eight food categories as an icon grid and opens FoodGI for the tapped category or for a
 * typed keyword. icon_list, name_list and type_id_list are parallel arrays. ShowImageInGrid builds
 * one SingleItem_FoodImage per index, and the click handler reads the same index back from the
 * clicked position, so the three arrays must keep one order and length. The back button returns to
 * InitActivity. The activity adds itself to the application's m_activity_list in onCreate and
 * removes itself in onDestroy.
 */
package com.seltario.usbcamera.view;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class FoodGrid extends AppCompatActivity {
    private MyApplication m_app = null; //保存的application
    public ImageButton m_back_button; //返回按钮
    public Button m_search_button; //搜索按钮
    private GridView m_grid_view; //食物图标列表
    private ArrayList<SingleItem_FoodImage> m_dataList; // 食物信息列表

    /**
     * Index i here, in name_list and in type_id_list describes one category, and the grid position
     * equals that index.
     */
    int[] icon_list = new int[]{R.drawable.shucai, R.drawable.wugu, R.drawable.roudan, R.drawable.zhushi,
                R.drawable.xiancai, R.drawable.dounai, R.drawable.shuiguo, R.drawable.jianguo};

    String[] name_list = new String[]{"蔬菜菌藻类", "五谷类", "肉鱼蛋汤", "主食类",
                                        "腌制/咸菜类", "豆/奶制品", "水果类", "果仁点心"};
    /**
     * Passed to FoodGI as "type_id" and from there to the server as TypeID; each id here is its
     * index plus one.
     */
    int[] type_id_list = new int[]{1, 2, 3, 4, 5, 6, 7, 8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_food_grid); //设置界面layout文件
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            XxzLog.DhpLog.Print("FoodGrid.onCreate()");

            m_app = (MyApplication) getApplication();
            m_app.m_activity_list.add(this);

            BackButtonInit(); //初始化back按钮
            SearchButtonInit(); //初始化search按钮

            // Must be found before ShowImageInGrid sets its adapter and before the click listener
            // is attached below.
            m_grid_view = (GridView) findViewById(R.id.gridview_food);

            ShowImageInGrid();

            m_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        XxzLog.DhpLog.Print("FoodGrid.m_grid_view.onItemClick()");
                        Intent intent = new Intent(FoodGrid.this, FoodGI.class);
                        // Supplies the three extras FoodGI's "click" branch reads; e.g. position 2
                        // sends type_id 3 and name_list[2] as the title.
                        intent.putExtra("type_id", type_id_list[position]);
                        intent.putExtra("type", "click");
                        intent.putExtra("food_name", name_list[position]);
                        startActivity(intent);
                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            EditText textInput = (EditText) findViewById(R.id.edittext_food_grid_search);
            textInput.clearFocus();

            ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);

            // totalMemory is the heap the runtime has claimed, in bytes; dividing by 1024*1024
            // gives MiB, e.g. 33554432 bytes logs 32.0.
            long mem = Runtime.getRuntime().totalMemory();
            float mem_mib = (float)(mem*1.0/(1024*1024));
            XxzLog.DhpLog.Print("Memory: " + mem_mib);

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Loops up to icon_list.length, so name_list and type_id_list need at least as many entries;
     * returns 0.
     */
    private int ShowImageInGrid(){
        try {
            XxzLog.DhpLog.Print("FoodGrid.ShowImageInGrid()");

            int nImg = icon_list.length;
            m_dataList = new ArrayList<SingleItem_FoodImage>();

            for (int i = 0; i < nImg; i++) {
                SingleItem_FoodImage singleItem = new SingleItem_FoodImage(icon_list[i], name_list[i], type_id_list[i], m_app);
                m_dataList.add(singleItem);
            }

            // Uses this activity as the context, and the adapter inflates layout_item_food_grid
            // for every cell.
            FoodGrid_ItemAdapter itemAdapter = new FoodGrid_ItemAdapter(this, R.layout.layout_item_food_grid, m_dataList, m_app);
            m_grid_view.setAdapter(itemAdapter);
        } catch (Exception ex){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        return 0;
    }

    private int BackButtonInit(){
        try {
            XxzLog.DhpLog.Print("FoodGrid.BackButtonInit()");

            m_back_button = (ImageButton) findViewById(R.id.imageButton_food_grid_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("FoodGrid.m_back_button.onClick()");
                        Intent intent = new Intent(FoodGrid.this, InitActivity.class);
                        intent.putExtra("dst", "AddFragment");
                        // CLEAR_TOP finishes the activities stacked above an existing
                        // InitActivity, which receives "dst" as "AddFragment".
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除目标activity之上的activity
                        startActivity(intent);
                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    private int SearchButtonInit(){
        try {
            XxzLog.DhpLog.Print("FoodGrid.SearchButtonInit()");

            m_search_button = (Button) findViewById(R.id.button_food_grid_search);
            m_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //输入筛选关键词和指数后查询
                    try {
                        XxzLog.DhpLog.Print("FoodGrid.m_search_button.onClick()");
                        EditText textInput = (EditText) findViewById(R.id.edittext_food_grid_search);
                        String search_res = textInput.getText().toString();

                        // An empty search stops here with a toast, so FoodGI gets a non-empty
                        // keyword from this screen.
                        if (search_res.isEmpty()) {
                            showShortMsg("请输入食物名称");
                            return;
                        }

                        // No CLEAR_TOP here, so FoodGI opens on top of the grid, and its back
                        // button can clear back to it.
                        Intent intent = new Intent(FoodGrid.this, FoodGI.class);
                        intent.putExtra("key_word", search_res);
                        intent.putExtra("type", "search");
                        startActivity(intent);
                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    private void showShortMsg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        try {
            XxzLog.DhpLog.Print("FoodGrid.onDestroy()");

            FileUtils.releaseFile();

            // Matches the add in onCreate.
            m_app.m_activity_list.remove(this);
        } catch (Exception ex){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
