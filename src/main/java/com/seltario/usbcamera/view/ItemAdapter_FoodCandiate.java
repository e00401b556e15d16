/*
 * Lists food candidates, each with a GL value colored by grade, a unit, and a quantity changed by
 * plus and minus buttons. A click re-reads the row's item, adjusts m_mount and calls
 * SearchFoodList. SearchFoodList merges the item into MyApplication.m_food_list by food name, then
 * drops every entry whose quantity is not above zero. The row's quantity text is updated in place,
 * and the owning AddFoodList is told to redraw both through its handler and by a direct
 * ShowFoodList call. SetApplication must be called before any click, because the constructor
 * leaves m_app and m_addFood null.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltario.usbcamera.AddFoodList;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

/**
 * Description:继承ArrayAdapter，重写getView()方法，以达到定制ListView子项布局样式的目的
 */
public class ItemAdapter_FoodCandiate extends ArrayAdapter<SingleItem_FoodCandidate> {
    MyApplication               m_app           = null;
    AddFoodList                 m_addFood       = null;
    FoodRecording               m_food_recording= null;
    /**
     * Shared across all rows and overwritten by every getView and click, so it holds whichever
     * item was touched last. Click handlers re-fetch their own item by position rather than rely
     * on it.
     */
    SingleItem_FoodCandidate    m_result_item   = null;

    private final int m_layout_id;
    private Context mContext;
    private TextView m_textview_decrement     = null;  // 减号
    private TextView m_textview_increment     = null;  // 加号

    public ItemAdapter_FoodCandiate(Context context, int textViewResourceId, ArrayList<SingleItem_FoodCandidate> objects){
        super(context, textViewResourceId, objects);
        m_layout_id = textViewResourceId;
        mContext = context;
        XxzLog.DhpLog.Print("ItemAdapter_FoodCandiate.ItemAdapter_FoodCandiate()");
    }

    public void SetApplication(MyApplication app, AddFoodList addFood, FoodRecording food_recording){
        try {
            XxzLog.DhpLog.Print("ItemAdapter_FoodCandiate.SetApplication()");
            m_app            = app;
            m_addFood        = addFood;
            m_food_recording = food_recording;
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated fresh on every call and held final so the click handlers below can update this
        // same row's quantity text.
        final View view = LayoutInflater.from(getContext()).inflate(m_layout_id, null);
        try{
            m_result_item = getItem(position);

            TextView name       = (TextView) view.findViewById(R.id.layout_item_food_candidate_name);
            name.setText(m_result_item.m_food_name);
            TextView value      = (TextView) view.findViewById(R.id.layout_item_food_candidate_value);
            value.setText(String.valueOf(m_result_item.m_food_gl));

            // Grade 1 is low, 2 medium and 3 high; any other value keeps this default, which
            // equals the low color.
            int argb_color  = Color.argb(255, 102, 153, 0); // GL
            if(1 == m_result_item.m_gl_grad){       // low
                argb_color = Color.argb(255, 102, 153, 0);
            }
            else if(2 == m_result_item.m_gl_grad){  // medium
                argb_color = Color.argb(255, 255, 136, 0);
            }
            else if(3 == m_result_item.m_gl_grad){  // high
                argb_color = Color.RED;
            }
            name.setTextColor(argb_color);
            value.setTextColor(argb_color);

            TextView danwei       = (TextView) view.findViewById(R.id.layout_item_food_candidate_danwei);
            danwei.setText(m_result_item.m_danwei);

            TextView mount       = (TextView) view.findViewById(R.id.layout_item_food_candidate_mount);
            mount.setText(String.valueOf(m_result_item.m_mount));

            // 减号：数量减一，最小为0
            TextView textview_decrement = (TextView) view.findViewById(R.id.layout_item_food_candidate_decrement);
            textview_decrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("ItemAdapter_FoodCandiate.food_decrement.onClick()");
                        // Re-fetched by the captured position, because another row's getView may
                        // have reassigned m_result_item since this row was built.
                        m_result_item = getItem(position);
                        m_result_item.m_mount--;
                        // Clamps at zero: a quantity of 0 becomes -1 and is reset to 0, and
                        // SearchFoodList then removes the item from the shared list.
                        if(m_result_item.m_mount < 0)
                            m_result_item.m_mount = 0;
                        SearchFoodList(m_result_item);

                        TextView mount = (TextView) view.findViewById(R.id.layout_item_food_candidate_mount);
                        mount.setText(String.valueOf(m_result_item.m_mount));

                        // AddFoodList gets both a posted refresh and an immediate ShowFoodList
                        // call.
                        m_addFood.m_hanlder.post(m_addFood.runnableShowListView);
                        m_addFood.ShowFoodList();
                    }
                    catch (Exception e){
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
            // 加号：数量加一
            TextView textview_increment = (TextView) view.findViewById(R.id.layout_item_food_candidate_increment);
            textview_increment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("ItemAdapter_FoodCandiate.food_increment.onClick()");
                        m_result_item = getItem(position);
                        // No upper limit. An item raised from 0 to 1 is not yet in m_food_list, so
                        // SearchFoodList appends it.
                        m_result_item.m_mount++;
                        SearchFoodList(m_result_item);

                        TextView mount = (TextView) view.findViewById(R.id.layout_item_food_candidate_mount);
                        mount.setText(String.valueOf(m_result_item.m_mount));

                        m_addFood.m_hanlder.post(m_addFood.runnableShowListView);
                        m_addFood.ShowFoodList();
                    }
                    catch (Exception e){
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return view;
    }

    // SearchFoodList()
    // 将选中的食物更新到m_app.m_food_list，并移除数量为0的食物
    public void SearchFoodList(SingleItem_FoodCandidate item){
        try {
            XxzLog.DhpLog.Print("ItemAdapter_FoodCandiate.SearchFoodList()");
            boolean find = false;
            int find_index = 0;
            // Food names are the key: compareTo == 0 means exact equality, and with duplicate
            // names only the first match is found.
            int food_list_len = m_app.m_food_list.size();

            // 1. 循环找到选中的食物
            for (find_index = 0; find_index < food_list_len; find_index++) {
                if (m_app.m_food_list.get(find_index).m_food_name.compareTo(item.m_food_name) == 0) {
                    find = true;
                    break;
                }
            }
            // When the loop finds nothing, find_index ends equal to the list size, so it is set to
            // -1 to mark "not found".
            if (!find) {
                find_index = -1;
            }

            // 2. 执行重复更新或新增
            if(find_index >= 0) {   // 已存在，替换
                // The stored entry is replaced by the caller's object itself, so later changes to
                // that item also show in the shared list.
                m_app.m_food_list.set(find_index, item);
            }
            else if(find_index == -1) { // 添加
                m_app.m_food_list.add(item);
            }

            // 3. 将mount=0的食物淘汰
            food_list_len = m_app.m_food_list.size();
            // Keeps the remaining entries in their order; for example [rice 2, egg 0] becomes
            // [rice 2].
            ArrayList<SingleItem_FoodCandidate> new_food_list = new ArrayList<SingleItem_FoodCandidate>();
            for (int i = 0; i < food_list_len; i++) {
                SingleItem_FoodCandidate one_item = m_app.m_food_list.get(i);
                if(one_item.m_mount > 0) {
                    new_food_list.add(one_item);
                }
            }
            // The old list object is emptied before the field points at the new one, so any code
            // still holding the old reference sees an empty list.
            m_app.m_food_list.clear();
            m_app.m_food_list = new_food_list;
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
