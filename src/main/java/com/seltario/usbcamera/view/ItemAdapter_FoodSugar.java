/*
 * Drives a grid of selectable foods where each cell shows an image, name, unit text, weight text
 * and an amount with minus and plus buttons. A tap changes the item's m_mount and copies it into
 * the activity's mount_list. It then merges the item into the application-wide m_food_sugar_list,
 * dropping entries whose amount is 0, and patches the amount text of the visible cell instead of
 * redrawing the grid. SetApplication must be called after construction and before any tap, since
 * the tap paths use the activity and GridView it stores and every error path uses m_app.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.SugarCalcActivity;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class ItemAdapter_FoodSugar extends ArrayAdapter
{
    private final int 						m_layout_id;
    private Context 						mContext;
    MyApplication 							m_app = null;                       // 全局数据

    ItemAdapter_FoodSugar 					m_adpter = null;
    SugarCalcActivity 						m_sugar_calc_activity = null;
    GridView 								m_gridView = null;                  // 事件触发函数中用的
    int 									m_position = 0;                     // 列表的项被点击
    View 									m_view = null;
    TextView                                m_food_mount = null;                // 图像旁边的数目


    public ItemAdapter_FoodSugar(Context context, int resourceId, ArrayList<SingleItem_FoodSugar> foods)
    {
        super(context, resourceId, foods);
        m_layout_id = resourceId;
        mContext = context;
        m_adpter = this;
        XxzLog.DhpLog.Print("ItemAdapter_FoodSugar.ItemAdapter_FoodSugar()");
    }


    /**
     * Until this runs, m_app, the activity and the grid are null, and the tap handlers and the
     * error logging all dereference them.
     */
    public void SetApplication(MyApplication app, SugarCalcActivity activity, GridView gridView)
    {
        try
        {
            XxzLog.DhpLog.Print("ItemAdapter_FoodSugar.SetApplication()");
            m_app = app;
            m_sugar_calc_activity = activity;
            m_gridView = gridView;
        }
        catch (Exception ex)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }


    /**
     * Caches a cell's child views so a recycled convertView can be refilled without new
     * findViewById lookups. It is stored as the view's tag and is read back both here and in the
     * tap handlers.
     */
    static class ViewHolder
    {
        public ImageView				m_iv;
        public TextView 		        m_tv_food_name;
        public TextView 			 	m_tv_food_danwei;
        public TextView 				m_tv_food_danweiWeight;
        public TextView 				m_tv_food_mount;
        public TextView 				m_tv_food_decrement;
        public TextView 				m_tv_food_increment;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        try
        {
            final SingleItem_FoodSugar item = (SingleItem_FoodSugar) getItem(position);
            // 如果该项的View为空
            if (convertView == null)
            {
                // Only new cells are inflated. Their holder is attached with setTag, which the
                // recycled branch and the tap handlers use to get it back.
                convertView = LayoutInflater.from(getContext()).inflate(m_layout_id, null);
                holder = new ViewHolder();
                holder.m_iv = (ImageView) convertView.findViewById(R.id.layout_item_food_sugar_img);
                holder.m_tv_food_name = (TextView) convertView.findViewById(R.id.layout_item_food_sugar_name);
                holder.m_tv_food_danwei = (TextView) convertView.findViewById(R.id.layout_item_food_sugar_danwei);
                holder.m_tv_food_danweiWeight = (TextView) convertView.findViewById(R.id.layout_item_food_sugar_weight);
                holder.m_tv_food_mount = (TextView) convertView.findViewById(R.id.layout_item_food_sugar_mount);
                holder.m_tv_food_decrement = (TextView) convertView.findViewById(R.id.layout_item_food_sugar_decrement);
                holder.m_tv_food_increment = (TextView) convertView.findViewById(R.id.layout_item_food_sugar_increment);
                convertView.setTag(holder);
            }
            // 如果该项的View已经存在
            else if (convertView != null)
                holder = (ViewHolder) convertView.getTag();
            else
                holder = null;

            // 缩略图
            int nImageID = item.m_resource_id;
            // Image, texts and amount are set on every bind because a recycled cell still shows
            // the previous item's values.
            holder.m_iv.setBackground(null);                            // 清除背景
            Glide.with(getContext()).load(nImageID).into(holder.m_iv);                         // Glide类加载本地图片

            // 食物名字
            holder.m_tv_food_name.setText(item.m_food_name);

            // 食物的单位
            holder.m_tv_food_danwei.setText(item.m_danwei_str);
            holder.m_tv_food_danweiWeight.setText(item.m_weight_str);

            // 数量
            holder.m_tv_food_mount.setText(String.valueOf(item.m_mount));

            // Listeners are reattached on each bind so a recycled cell acts on the position it now
            // shows. The captured final position, not the view, identifies the item.
            holder.m_tv_food_decrement.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ShowMountInGrid_decrement(position);                    // mount数量在列表中显示
                }
            });
            holder.m_tv_food_increment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ShowMountInGrid_increment(position);                    // mount数量在列表中显示
                }
            });
        }
        catch (Exception ex)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        return convertView;
    }

    /* 减号时，在item上显示数量
     */
    public void ShowMountInGrid_decrement(int position)
    {
        try
        {
            XxzLog.DhpLog.Print("ItemAdapter_FoodSugar.ShowMountInGrid_decrement()");
            // getItem returns the adapter's own object, so changing m_mount here changes the data
            // the grid binds from.
            SingleItem_FoodSugar item = (SingleItem_FoodSugar) getItem(position);
            item.m_mount--;
            // The amount is floored at 0: a tap at 0 gives -1, which is clamped back to 0, and
            // SearchFoodList then drops the item from the global list.
            item.m_mount = (item.m_mount < 0) ? (0) : (item.m_mount);
            // mount_list is indexed by the adapter position, so it must be at least as long as the
            // adapter's data.
            m_sugar_calc_activity.mount_list[position] = item.m_mount;

            // 更新全局的食物列表
            SearchFoodList(item);

            // 如果点击的Item在当前可见区域，直接更新该Item的显示
            int nFirstVisibleItemPosition = m_gridView.getFirstVisiblePosition();
            int nLastVisibleItemPosition = m_gridView.getLastVisiblePosition();
            if ((position >= nFirstVisibleItemPosition) && (position <= nLastVisibleItemPosition))
            {
                // Child indices count from the first visible cell: with cells 4 to 9 on screen,
                // position 6 is child 2. Off-screen cells are not touched and show the new amount
                // from the item when next bound.
                View v = m_gridView.getChildAt(position-nFirstVisibleItemPosition);
                ViewHolder holderTemp = (ViewHolder) v.getTag();
                holderTemp.m_tv_food_mount.setText(item.m_mount + "");
                m_sugar_calc_activity.m_dataList.get(position).m_mount = item.m_mount;
            }
        }
        catch (Exception ex)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /* 加号时，在item上显示数量
     */
    public void ShowMountInGrid_increment(int position)
    {
        try
        {
            XxzLog.DhpLog.Print("ItemAdapter_FoodSugar.ShowMountInGrid_increment()");

            SingleItem_FoodSugar item = (SingleItem_FoodSugar) getItem(position);
            // There is no upper limit; each tap adds one.
            item.m_mount++;
            m_sugar_calc_activity.mount_list[position] = item.m_mount;

            // 更新全局的食物列表
            SearchFoodList(item);

            // 如果点击的Item在当前可见区域，直接更新该Item的显示
            int nFirstVisibleItemPosition = m_gridView.getFirstVisiblePosition();
            int nLastVisibleItemPosition = m_gridView.getLastVisiblePosition();
            // Same on-screen check and child index arithmetic as the decrement path.
            if ((position >= nFirstVisibleItemPosition) && (position <= nLastVisibleItemPosition))
            {
                View v = m_gridView.getChildAt(position-nFirstVisibleItemPosition);
                ViewHolder holderTemp = (ViewHolder) v.getTag();
                holderTemp.m_tv_food_mount.setText(item.m_mount + "");
                m_sugar_calc_activity.m_dataList.get(position).m_mount = item.m_mount;
            }
        }
        catch (Exception ex)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /* 在候选项列表中查找是否存在
     */
    public void SearchFoodList(SingleItem_FoodSugar item_sugar)
    {
        try
        {
            XxzLog.DhpLog.Print("ItemAdapter_FoodSugar.SearchFoodList()");

            // Finds the first global entry whose food name compares equal (compareTo returns 0)
            // and replaces it with this object, or appends the object when nothing matches. The
            // name acts as the key, so this method does not add a second entry for a name it
            // finds.
            int index = -1;
            int nSize = m_app.m_food_sugar_list.size();
            for (int i=0; i<nSize; i++)
            {
                SingleItem_FoodSugar item = m_app.m_food_sugar_list.get(i);
                if (0 == item.m_food_name.compareTo(item_sugar.m_food_name))
                {
                    index = i;
                    break;
                }
            }
            if (index >= 0)
                m_app.m_food_sugar_list.set(index, item_sugar);
            else if (index == -1)
                m_app.m_food_sugar_list.add(item_sugar);

            // 去除数量为0的项
            int size = m_app.m_food_sugar_list.size();
            // The list is rebuilt keeping only amounts above 0, in their existing order, and m_app
            // then points at the new list. For example, [A:2, B:1] after B is decremented becomes
            // [A:2]. Incrementing a new item C to 1 appends it, giving [A:2, C:1].
            ArrayList<SingleItem_FoodSugar> item_sugar_list = new ArrayList<>();
            for (int i=0; i<size; i++)
            {
                SingleItem_FoodSugar item = m_app.m_food_sugar_list.get(i);
                if (item.m_mount > 0)
                {
                    item_sugar_list.add(item);
                }
            }
            m_app.m_food_sugar_list.clear();
            m_app.m_food_sugar_list = item_sugar_list;
        }
        catch (Exception ex)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
