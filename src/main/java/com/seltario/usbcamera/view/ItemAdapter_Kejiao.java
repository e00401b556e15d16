/*
 * Builds a list row for each SingleItem_Kejiao. It inflates the given layout and fills in the
 * title and description text. When a matching .mp4 exists under the save directory, it also sets
 * up the row's JzvdStd player and loads a thumbnail from that file with Glide.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.seltario.usbcamera.KejiaoActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.File;
import java.util.ArrayList;

public class ItemAdapter_Kejiao extends ArrayAdapter
{
    /**
     * Holds the player of the row built most recently, because every getView call overwrites it.
     */
    JzvdStd          video_view;
    private Context  mContext;

    KejiaoActivity   m_activity;

    /**
     * Each item's video is looked for here as its m_video_name plus ".mp4".
     */
    String           m_save_path = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/Video/";
    private final int m_layout_id;

    public ItemAdapter_Kejiao(Context context, int layout_id, ArrayList<SingleItem_Kejiao> objects)
    {
        super(context, layout_id, objects);
        m_layout_id = layout_id;
        mContext = context;
    }

    public void SetActivity (KejiaoActivity activity)
    {
        this.m_activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = null;
        try {
            SingleItem_Kejiao result_item = (SingleItem_Kejiao) this.getItem(position);
            view = LayoutInflater.from(getContext()).inflate(m_layout_id, null);
            TextView title_view = (TextView) view.findViewById(R.id.textview_item_kejiao_title);
            title_view.setText(result_item.m_title);

            TextView descript_view = (TextView) view.findViewById(R.id.textview_item_kejiao_description);
            descript_view.setText(result_item.m_description);

            video_view = (JzvdStd) view.findViewById(R.id.videoview_item_kejiao);
            String video_save_path = m_save_path + result_item.m_video_name + ".mp4";
            File file = new File(video_save_path);
            // Example: m_video_name "a" checks m_save_path + "a.mp4". If that file is missing, the
            // row still shows its texts, but the player gets no source and no thumbnail.
            if (file.exists()) {
                video_view.setUp(video_save_path, "", JzvdStd.SCREEN_WINDOW_NORMAL);
                // Records the row's list position on the player, together with the source set
                // above.
                video_view.positionInList = position;
                Glide.with(mContext).load(video_save_path).into(video_view.thumbImageView);
            }
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e.toString());
        }
        // After an exception, the view built so far is returned, which is null if inflation itself
        // failed.
        return view;
    }
}
