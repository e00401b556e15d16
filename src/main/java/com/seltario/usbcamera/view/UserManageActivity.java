/*
 * Screen for switching between the families stored in the application object. It lists every
 * family except the current one, which is shown in its own text view. Tapping a row makes that
 * family current, saves it, redraws the list and rebuilds the database on a background thread. The
 * settings and add buttons open AddFamilyActivity in "edit" or "add" mode. Logout deletes three
 * files and restarts at LoginActivity in a new task. Back returns to InitActivity with a "dst"
 * extra chosen from the "parent" extra this screen was started with.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class UserManageActivity extends AppCompatActivity {
    private static final String TAG = "Debug";
    ListView m_list_view;
    public Button m_user_manage_setting_button;
    public Button m_user_manage_logout_button;
    public ImageButton m_back_button;
    public ImageButton m_add_button;
    private MyApplication m_app =null;
    /**
     * Row positions in the list view index straight into this list, because the same list is
     * handed to the adapter; it is rebuilt on each ShowFamiliesInList call.
     */
    ArrayList<String> m_familyNameListToShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so the content is laid out once in the
        // final orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_user_manage);

        try{

            XxzLog.DhpLog.Print("UserManageActivity.onCreate()");

            m_list_view = (ListView) findViewById(R.id.listview_user_manage);

            // m_app has to be set before the helpers below run, because ShowFamiliesInList and
            // ChangeFamily read the family data from it and every catch block reads
            // m_userInfo_string from it.
            m_app = (MyApplication)getApplication();
            // Registered here and removed again in onDestroy, so the application's list tracks the
            // live instances of this screen.
            m_app.m_activity_list.add(this);
            //初始化按钮
            UserSettingButtonInit();


            //初始化按钮
            LogoutButtonInit();

            //初始化按钮
            BackButtonInit();

            // ListViewInit and then ShowFamiliesInList: the item listener is attached before the
            // first adapter is set, and the adapter needs m_list_view already looked up.
            AddButtonInit();
            //list view init
            ListViewInit();

            ShowFamiliesInList();

        }catch (Exception e){
                // Print & Save Log
                YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                YiBeiMiLog.Print(e);
                YiBeiMiLog.UploadAndRemove();
        }
    }

    private int UserSettingButtonInit()
    {
        try {
            XxzLog.DhpLog.Print("UserManageActivity.UserSettingButtonInit()");

            m_user_manage_setting_button = (Button)findViewById(R.id.button_user_manage_setting);
            m_user_manage_setting_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The settings button reuses AddFamilyActivity in edit mode, while the add
                    // button opens the same screen in add mode.
                    SendCurrFamilyDataToAddFamily();

                    return;
                }
            });
        }catch (Exception e){
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }
        return 0;
    }

    private void SendCurrFamilyDataToAddFamily() {
        try {
            XxzLog.DhpLog.Print("UserManageActivity.SendCurrFamilyDataToAddFamily()");
            Intent intent = new Intent(UserManageActivity.this,AddFamilyActivity.class);
            // The cast selects the Serializable overload of putExtra; the add path uses the same
            // key with the value "add".
            intent.putExtra("add_or_edit",(Serializable)"edit");

            startActivity(intent);

        }catch (Exception e){
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }
    }

    private int LogoutButtonInit()
    {
        try {
            XxzLog.DhpLog.Print("UserManageActivity.LogoutButtonInit()");
            m_user_manage_logout_button = (Button)findViewById(R.id.button_user_manage_logout);
            m_user_manage_logout_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        XxzLog.DhpLog.Print("UserManageActivity.m_user_manage_logout_button.onClick()");
                        // All three files sit under ROOT_PATH plus "NiaoTangBao". Each is deleted
                        // only if it exists, and the boolean result of delete is not checked, so
                        // the logout continues even if a delete fails.
                        String root = UVCCameraHelper.ROOT_PATH+"NiaoTangBao";
                        String path = root + "/user.txt";
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        path = root + "/family.txt";
                        file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        path = root + "/allfamilies.txt";
                        file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        // Cleared in the same way as in ChangeFamily, so the database is marked as
                        // not initialised for whoever logs in next.
                        m_app.m_user_database_init_flag = false;
                        Intent intent = new Intent(UserManageActivity.this, LoginActivity.class);
                        // CLEAR_TASK with NEW_TASK finishes every activity in the current task, so
                        // Back from the login screen cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);
                    }catch (Exception e){
                        // Print & Save Log
                        YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                        YiBeiMiLog.Print(e);
                        YiBeiMiLog.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }
        return 0;
    }

    private void ShowFamiliesInList()
    {
        try {
            XxzLog.DhpLog.Print("UserManageActivity.ShowFamiliesInList()");
            // The current family's name is shown separately and left out of the list. For example,
            // families A, B and C with B current give [A, C], and tapping row 1 selects C.
            m_familyNameListToShow = null;
            //1.将family列表当中除了当前family的其他family放到m_familyNameListToShow当中。
            String curr_family_name = m_app.m_curr_family.m_user_name;
            TextView textViewCurr = (TextView)findViewById(R.id.textview_user_manage_curr);
            textViewCurr.setText(curr_family_name);
            int list_size = m_app.m_family_list.m_families.size();
            m_familyNameListToShow = new ArrayList<>();
            int i = 0;
            for(i=0;i<list_size;i++)
            {
                FamilyInfo familyInfo = m_app.m_family_list.m_families.get(i);

                // compareTo is an exact, case-sensitive match, so every family whose name equals
                // the current one is excluded, duplicates included.
                if(familyInfo.m_user_name.compareTo(curr_family_name)!=0) {
                    m_familyNameListToShow.add(familyInfo.m_user_name);
                }

            }
            //2.show the names in the list view
            UserItemAdapter userItemAdapter = new UserItemAdapter(UserManageActivity.this,R.layout.layout_user_item,m_familyNameListToShow,m_app);
            m_list_view.setAdapter(userItemAdapter);

        }catch (Exception e){
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }

    }

    /**
     * Searches the family list in order and stops at the first entry whose name equals
     * nameToChange. If nothing matches, m_curr_family and the flag are left as they were, but the
     * save, refresh and database rebuild below still run.
     */
    public void ChangeFamily(String nameToChange)
    {
        try {
            XxzLog.DhpLog.Print("UserManageActivity.ChangeFamily()");
            int list_size = m_app.m_family_list.m_families.size();
            int i = 0;
            for(i=0;i<list_size;i++)
            {
                FamilyInfo familyInfo = m_app.m_family_list.m_families.get(i);
                if(familyInfo.m_user_name.compareTo(nameToChange)==0)
                {
                    // A new FamilyInfo is built from the list entry rather than storing the entry
                    // object itself.
                    m_app.m_curr_family = new FamilyInfo(familyInfo,m_app);
                    //标记新的m_curr_family，以便于MainFragment进行数据库的重建。
                    m_app.m_user_database_init_flag = false;
                    break;
                }
            }

            // The save and the refresh both run after the assignment, so the file, the
            // current-name label and the excluded row all reflect the new family.
            SaveToSdCard();

            //刷新屏幕
            ShowFamiliesInList();
            //调用新的数据库重建函数
            new Thread() {
                @Override
                public void run() {

                    m_app.DataBaseInit();

                }
            }.start();
        }catch (Exception e){
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }
    }

    /**
     * No try here, so an exception from the family's own SaveToSdCard is caught in ChangeFamily
     * and skips the refresh and database rebuild.
     */
    private void SaveToSdCard() {
        m_app.m_curr_family.SaveToSdCard();
    }

    private void ListViewInit()
    {
        try {
            XxzLog.DhpLog.Print("UserManageActivity.ListViewInit()");
            // The view is looked up again even though onCreate already did, so this method does
            // not depend on that earlier lookup.
            m_list_view = (ListView) findViewById(R.id.listview_user_manage);
            m_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        XxzLog.DhpLog.Print("UserManageActivity.m_list_view.onItemClick()");
                        //切换至点击的账户，并更新application，界面
                        String nameToChange = m_familyNameListToShow.get(position);

                        ChangeFamily(nameToChange);
                        // ChangeFamily catches its own exceptions, so this toast is shown whenever
                        // it returns.
                        showShortMsg("账号切换成功");

                    }catch (Exception e){
                        // Print & Save Log
                        YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                        YiBeiMiLog.Print(e);
                        YiBeiMiLog.UploadAndRemove();
                    }

                }
            });
        }catch (Exception e){
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }
    }

    private void showShortMsg(String msg) {
        Toast.makeText(UserManageActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    private int BackButtonInit()
    {
        try {
            XxzLog.DhpLog.Print("UserManageActivity.BackButtonInit()");

            m_back_button = (ImageButton)findViewById(R.id.imageButton_user_manage_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        XxzLog.DhpLog.Print("UserManageActivity.m_back_button.onClick()");
                        Intent intent = getIntent();
                        String parent = (String)intent.getSerializableExtra("parent");

                        Intent intent1 = new Intent(UserManageActivity.this,InitActivity.class);
                        // A missing parent or "MainFragment" sends dst MainFragment, and
                        // "PersonalFragment" sends dst PersonalFragment. Any other value keeps the
                        // intent from above with no dst extra at all.
                        if(parent==null)
                        {
                            intent1 = new Intent(UserManageActivity.this,InitActivity.class);
                            intent1.putExtra("dst","MainFragment");
                        }
                        else if(parent.compareTo("MainFragment")==0){
                            intent1 = new Intent(UserManageActivity.this,InitActivity.class);
                            intent1.putExtra("dst","MainFragment");
                        }
                        else if(parent.compareTo("PersonalFragment")==0){
                            intent1 = new Intent(UserManageActivity.this,InitActivity.class);
                            intent1.putExtra("dst","PersonalFragment");
                        }

                        // If InitActivity is already in the task, CLEAR_TOP finishes the
                        // activities above it, this one included, instead of stacking a new copy.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  //stop all activity above
                        startActivity(intent1);

                    }catch (Exception e){
                        // Print & Save Log
                        YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                        YiBeiMiLog.Print(e);
                        YiBeiMiLog.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }
        return 0;
    }

    private int AddButtonInit()
    {
        try {
            XxzLog.DhpLog.Print("UserManageActivity.AddButtonInit()");

            m_add_button = (ImageButton)findViewById(R.id.imageButton_user_manage_add);
            m_add_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SendEmptyDataToAddFamily();
                }
            });
        }catch (Exception e){
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Opens the same editor as the settings button, with the "add" value under the shared
     * "add_or_edit" key.
     */
    private void SendEmptyDataToAddFamily() {
        try {
            XxzLog.DhpLog.Print("UserManageActivity.SendEmptyDataToAddFamily()");
            Intent intent = new Intent(UserManageActivity.this,AddFamilyActivity.class);
            intent.putExtra("add_or_edit",(Serializable)"add");
            startActivity(intent);

        }catch (Exception e){
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, then the file release and the removal from m_activity_list.
        // An exception in the release skips the removal.
        super.onDestroy();
        try {
            XxzLog.DhpLog.Print("UserManageActivity.onDestroy()");
            //Release file handle(s)
            FileUtils.releaseFile();
            m_app.m_activity_list.remove(this);

        }catch (Exception e){
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }
    }

}
