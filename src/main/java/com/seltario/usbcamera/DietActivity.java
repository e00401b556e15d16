/*
 * Shows a static diet advice screen. onCreate loads the layout, adds this activity to the
 * application's shared m_activity_list, wires the back button and renders three HTML strings into
 * their TextViews. onDestroy calls FileUtils.releaseFile and takes the activity back out of that
 * list. The back button returns to InitActivity with a "dst" extra of "AddFragment". Exceptions in
 * each step go to YiBeiMiLog, which prints them and then uploads them.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;

public class DietActivity extends AppCompatActivity {

    private MyApplication m_app =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_diet);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The add to m_activity_list is undone by the remove in onDestroy. Both use this instance,
        // so the two calls must stay paired.
        try {
            /*获取全局变量类*/
            m_app = (MyApplication)getApplication();
            m_app.m_activity_list.add(this);

            BackButtonInit();

            TextView tv=(TextView)findViewById(R.id.textview_diet_suggest);
            // Html.fromHtml turns the font color tags into colored text and each <br> into a line
            // break. The three strings are instance field initializers, so they are already set
            // when onCreate runs.
            tv.setText(Html.fromHtml(m_suggest_str));
            TextView tv1=(TextView)findViewById(R.id.textview_diet_what);
            tv1.setText(Html.fromHtml(m_what_str));
            TextView textView=(TextView)findViewById(R.id.textview_diet_overflow);
            textView.setText(Html.fromHtml(m_overflow_str));
        } catch (Exception e) {
            // Any failure during setup is logged under the "exception" tag with the user info
            // string from the application object, printed and then uploaded.
            YiBeiMiLog logtxt = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logtxt.Print(e);
            logtxt.UploadAndRemove();
        }
    }
    public ImageButton m_back_button;
    /**
     * Always returns 0, and onCreate does not use the result.
     */
    private int BackButtonInit() {
        m_back_button = (ImageButton)findViewById(R.id.imageButton_diet_back);
        m_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // "AddFragment" travels under the key "dst" for InitActivity to read.
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                    // InitActivity in the task, this one included, instead of stacking another
                    // copy on top.
                    Intent intent = new Intent(DietActivity.this, InitActivity.class);
                    intent.putExtra("dst", "AddFragment");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    YiBeiMiLog logtxt = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                    logtxt.Print(e);
                    logtxt.UploadAndRemove();
                }
            }
        });
        return 0;
    }

    /**
     * Advice text as HTML: four numbered tips, each a green heading followed by gray explanation,
     * with a double <br> between tips.
     */
    String m_suggest_str = "<font color=#669900>"+"一杯米饮食建议："+"<br><br>"+
            "1. 早餐要吃好。" + "</font>" +
            "<font color=Gray>"+"昼夜交替后，早上胰岛素分泌比较多，所以要吃好早餐。"+"<br><br>"+"</font>"
            +"<font color=#669900>"+ "2. 每餐前五分钟，只吃蔬菜。" + "</font>" +
            "<font color=gray>"+"蔬菜的纤维会包裹糖分，延缓糖分的吸收速度，减少餐后糖分峰值，减少糖分波动。"+ "<br><br>"+"</font>"
            +"<font color=#669900>" + "3. 餐后勤运动。"+ "</font>" +
            "<font color=gray>"+"每次就餐半小时后，可以走动一下，避免糖分升高过快。" + "<br><br>"+"</font>"
            +"<font color=#669900>" + "4. 巧用一杯米AI智能糖分计算系统。"+ "</font>" +
            "<font color=gray>"+"想知道您的每餐饮食是否健康，可以多用一杯米AI智能糖分计算系统来计算计算食物的健康程度。"+ "</font>";

    /**
     * Same green heading and gray body pattern, with sub-headings A and B for the two monitoring
     * parts.
     */
    String m_what_str = "<font color=#669900>"+"一杯米饮食法是什么？" + "<br><br>"+"一杯米联合哈佛大学医学院博士、UAB大学医学教授" + "</font>" +
            "<font color=Gray>"+"等联合推出一杯米饮食调节法。"+ "<br><br>"+"</font>"
            +"<font color=#669900>" + "糖分监测系统：" + "<br><br>"+"A.硬件监测 " + "<br>" + "</font>" +
            "<font color=Gray>"+"一杯米小糖盒子通过尿液监测糖分摄入是否过量，一旦过量，用户自己根据饮食情况调整饮食结构。"+ "<br>"+"</font>"
            +"<font color=#669900>" + "B.软件监测"+ "<br>"+"</font>" +
            "<font color=Gray>"+"AI智能糖分计算系统，用户记录15天的数据后，系统可以通过每餐食物计算出餐后血糖的范围。"+ "<br>";

    /**
     * One gray sentence with only the day count highlighted in green.
     */
    String m_overflow_str = "<font color=Gray>"+"一杯米的AI智能糖分计算系统，用户记录"
            + "</font>"+ "<font color=#669900>"+ "15天" +"</font>"
            + "<font color=Gray>"+"就餐的数据后，系统可以通过每餐食物计算出餐后血糖范围，分析用户糖分摄入是否过量。"+ "</font>";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing and unregistering run after super.onDestroy. Failures are logged the same way
        // as in onCreate.
        try{
            /*释放文件*/
            FileUtils.releaseFile();
            /*删除实例关闭所有界面*/
            m_app.m_activity_list.remove(this);
        } catch (Exception e) {
            YiBeiMiLog logtxt = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logtxt.Print(e);
            logtxt.UploadAndRemove();
        }

    }
}
