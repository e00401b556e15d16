/*
 * Feeds a ViewPager with pages that each show one detection result: an image chosen by the result
 * level, and a coloured HTML line of feedback text. The constructor copies four detected levels.
 * instantiateItem maps a page position to an item index ai, asks SetBackGround for the matching
 * drawable, loads it with Glide, and builds the text from m_stringRows[ai].m_items[level].
 * getCount is Integer.MAX_VALUE, so swiping runs on through the four items in a cycle. Exceptions
 * while constructing or building a page are logged to YiBeiMiLog and uploaded.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

public  class NeedleAdapter extends PagerAdapter
{
    private Context mContext;
    private MyApplication m_app;
    private int [] m_result;
    private FeedBackStringRow [] m_stringRows;
    private  USBCameraActivity     m_parent;


    /**
     * 4 means pages cycle through all four items; 1 switches to single-patch mode, where every
     * page shows item 2 with the sugar text.
     */
    private int   m_patches_number  = 4;

    public NeedleAdapter(Context context, MyApplication app, int [] detected_result, FeedBackStringRow [] feed_back_rows, int p_number) {
        try {
            XxzLog.DhpLog.Print("NeedleAdapter.NeedleAdapter()");

            mContext = context;
            m_app = app;
            // The context must be a USBCameraActivity, or this cast throws. The catch then logs
            // the exception and m_result stays null.
            m_parent = (USBCameraActivity) mContext;
            // Exactly four levels are copied, so detected_result must hold at least four entries,
            // or the loop throws into the catch below.
            m_result = new int[4];
            m_stringRows = feed_back_rows;
            for (int i =0; i < 4; i++)
            {
                m_result[i] = detected_result[i];
            }


            XxzLog.DhpLog.Print("needlePager 检测结果:");
            for (int i = 0; i < 4; i++) {

                XxzLog.DhpLog.Print(" " + m_result[i]);
            }

            // Assigned last, so if anything above throws, the field keeps its default of 4.
            m_patches_number = p_number;
        }catch (Exception e)
        {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }
    }

    /**
     * Returns the drawable id for item ai at level detectItem. ai 0 uses a61..a66, ai 1 uses
     * a51..a55, ai 3 uses a41..a44, and ai 2 uses either a61..a66 or the _sugar set, depending on
     * the application-wide patch count. A level outside a set's range, or an ai with no matching
     * branch, returns 0: ai 3 with level 5, for example, gives 0.
     */
    private  int SetBackGround(int ai, int detectItem)
    {
        int resId = 0;
        XxzLog.DhpLog.Print("NeedleAdapter.SetBackGround() detectItem m_patches_number: " + detectItem + " " + m_app.m_patches_number);

        try {
            if (ai == 0)
            {
                if (detectItem == 0)
                    resId = R.drawable.a61;
                if (detectItem == 1)
                    resId = R.drawable.a62;
                if (detectItem == 2)
                    resId = R.drawable.a63;
                if (detectItem == 3)
                    resId = R.drawable.a64;
                if (detectItem == 4)
                    resId = R.drawable.a65;
                if (detectItem == 5)
                    resId = R.drawable.a66;
            }
            else if (ai == 1)
            {
                if (detectItem == 0)
                    resId = R.drawable.a51;
                if (detectItem == 1)
                    resId = R.drawable.a52;
                if (detectItem == 2)
                    resId = R.drawable.a53;
                if (detectItem == 3)
                    resId = R.drawable.a54;
                if (detectItem == 4)
                    resId = R.drawable.a55;
            }
            else if (ai == 2 && m_app.m_patches_number == 4)
            {
                if (detectItem == 0)
                    resId = R.drawable.a61;
                if (detectItem == 1)
                    resId = R.drawable.a62;
                if (detectItem == 2)
                    resId = R.drawable.a63;
                if (detectItem == 3)
                    resId = R.drawable.a64;
                if (detectItem == 4)
                    resId = R.drawable.a65;
                if (detectItem == 5)
                    resId = R.drawable.a66;
            }
            else if (ai == 2 && m_app.m_patches_number == 1)
            {
                if (detectItem == 0)
                    resId = R.drawable.a61_sugar;
                if (detectItem == 1)
                    resId = R.drawable.a62_sugar;
                if (detectItem == 2)
                    resId = R.drawable.a63_sugar;
                if (detectItem == 3)
                    resId = R.drawable.a64_sugar;
                if (detectItem == 4)
                    resId = R.drawable.a65_sugar;
                if (detectItem == 5)
                    resId = R.drawable.a66_sugar;
            }
            else if (ai == 3)
            {
                if (detectItem == 0)
                    resId = R.drawable.a41;
                if (detectItem == 1)
                    resId = R.drawable.a42;
                if (detectItem == 2)
                    resId = R.drawable.a43;
                if (detectItem == 3)
                    resId = R.drawable.a44;
            }
        }catch (Exception e)
        {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }

        return resId;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        try {
            XxzLog.DhpLog.Print("NeedleAdapter.instantiateItem()");

            view = View.inflate(mContext, R.layout.needle_page, null);
            ImageView image = (ImageView) view.findViewById(R.id.page_image);
            // Position 6 gives ai 2 and position 7 gives ai 3. In single-patch mode every page is
            // forced to item 2.
            int ai = position % 4;
            if (m_patches_number == 1) {
                ai = 2;
            }
            // The same level m_result[ai] selects both the image and the feedback entry below, so
            // each feedback row needs an m_items entry at every level the detector can report.
            int resourceId = SetBackGround(ai, m_result[ai]);
            Glide.with(mContext).load(resourceId).into(image);
            container.addView(view);

            int detectItem = m_result[ai];
            String m_strFeedBack = m_stringRows[ai].m_items[detectItem].m_strFeedBack;
            String m_strSun = m_stringRows[ai].m_items[detectItem].m_strSun;
            if (ai == 2) {
                XxzLog.DhpLog.Print("needlerPager 葡萄糖" + m_strSun);
            }
            // A green segment holding the feedback text and four non-breaking spaces, then a gray
            // segment with m_strSun; Html.fromHtml turns the markup into styled text.
            String strHtml = "<font color=\"#669900\">" + m_strFeedBack + "&nbsp;&nbsp;&nbsp;&nbsp;";
            strHtml += "</font>";//结束绿色
            strHtml += "<font color='gray'>"; //灰色字
            strHtml += m_strSun;
            strHtml += "</font>";//  结束灰色字
            // In single-patch mode the whole line is replaced by a fixed label plus a level text
            // chosen for levels 0 to 5. Any other level leaves the gray segment empty.
            if (m_patches_number == 1) {
                String strHtml_Sugar = "<font color=\"#669900\">" + "糖含量" + "&nbsp;&nbsp;&nbsp;&nbsp;";
                strHtml_Sugar += "</font>";//结束绿色
                strHtml_Sugar += "<font color='gray'>";
                if (detectItem == 0) {
                    strHtml_Sugar += "低糖-";
                } else if (detectItem == 1) {
                    strHtml_Sugar += "低糖+-";
                } else if (detectItem == 2) {
                    strHtml_Sugar += "中糖+";
                } else if (detectItem == 3) {
                    strHtml_Sugar += "中糖++";
                } else if (detectItem == 3) {
                    strHtml_Sugar += "中糖++";
                } else if (detectItem == 4) {
                    strHtml_Sugar += "高糖+++";
                } else if (detectItem == 5) {
                    strHtml_Sugar += "高糖++++";
                }
                strHtml_Sugar += "</font>";//  结束灰色字
                strHtml = strHtml_Sugar;
            }
            TextView text_feedback = (TextView) view.findViewById(R.id.textView_feedback);
            text_feedback.setText(Html.fromHtml(strHtml));
        }catch (Exception e)
        {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }
        return view;
    }
    public void destoryItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    /**
     * Removes the page view that instantiateItem added to the container.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }
    @Override
    public int getCount() {
        // A count this large lets the user keep paging in either direction for practical purposes,
        // while position % 4 keeps the index inside the four items.
        return Integer.MAX_VALUE;
    }

    /**
     * instantiateItem returns the page view itself as its key, so an identity comparison
     * identifies the page.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
