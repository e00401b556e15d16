/*
 * Supplies an AdapterView with video rows built from parallel arrays, one entry per position.
 * getView inflates layout_item_kejiao only when no recycled row is given and keeps a ViewHolder in
 * the row's tag. It then fills the title, the description, the JzvdStd player and a Glide-loaded
 * thumbnail for position i. Failures while building a row go to YiBeiMiLog, and the row view is
 * returned as it stands.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

public class AdapterVideo extends BaseAdapter {

    public static final String TAG = "JZVD";

    String[] videoDescription;
    String[] videoTitle;
    String[] videoTitleSmall;
    String[] videoUrl;
    String[] videoThumbs;
    Context context;
    MyApplication m_app;

    /**
     * Stores the arrays as given. Each must hold at least videoUrl.length entries, since getCount
     * uses that length and getView indexes every array with the same position.
     */
    public AdapterVideo(Context context,
                        String[] videoThumbs,
                        String[] videoUrl,
                        String[] videoDescription,
                        String[] videoTitle,
                        String[] videoTitleSmall,
                        MyApplication app)
    {
        try{
            m_app = app;

            final String TAG = "AdapterVideo.AdapterVideo()";
            XxzLog.DhpLog.Print(TAG);

            this.context = context;
            this.videoDescription = videoDescription;
            this.videoThumbs = videoThumbs;
            this.videoTitle =  videoTitle;
            this.videoUrl = videoUrl;
            this.videoTitleSmall = videoTitleSmall;
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    @Override
    public int getCount() {
        return videoUrl.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; getItemId returns the position itself.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try{
            ViewHolder viewHolder = null;
            if(view == null)
            {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_kejiao,null);
                // The holder is stored in the view's tag, so a recycled row gets the same holder
                // back; its views are still looked up on every call.
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)view.getTag();
            }
            viewHolder.jzvdStd = view.findViewById(R.id.videoview_item_kejiao);
            viewHolder.description = view.findViewById(R.id.textview_item_kejiao_description);
            viewHolder.title = view.findViewById(R.id.textview_item_kejiao_title);

            viewHolder.description.setText(videoDescription[i]);
            viewHolder.title.setText(videoTitle[i]);
            // 1: list screen mode
            viewHolder.jzvdStd.setUp(videoUrl[i], videoTitleSmall[i], 1);
            // Hidden again on each bind, including for recycled rows.
            viewHolder.jzvdStd.fullscreenButton.setVisibility(View.GONE);//去掉全屏按钮
            Glide.with(view.getContext()).load(videoThumbs[i]).into(viewHolder.jzvdStd.thumbImageView);
            // Stores the row index in the player's positionInList field.
            viewHolder.jzvdStd.positionInList = i;
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return view;
    }

    class ViewHolder{
        JzvdStd jzvdStd;
        TextView description;
        TextView title;
    }
}
