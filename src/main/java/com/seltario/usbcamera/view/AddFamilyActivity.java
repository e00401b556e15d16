/*
 * Lets the user add a new family member or edit the current one, then posts the form as JSON to
 * the server's SetFamilyMember endpoint. onCreate reads the "add_or_edit" extra into m_type_str,
 * fills the form from the application's current family in edit mode, and wires the finish and back
 * buttons. A finish click runs AddFamily, which checks each field into new_family, then
 * UploadFamilyInfo, which signs the request with a vKey/vCode pair and sends it on a worker
 * thread. When the server returns ResultCode 1, the family list and current family held by
 * MyApplication are updated, saved, and the user goes back to UserManageActivity. Exceptions are
 * logged through YiBeiMiLog and uploaded, not rethrown.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.HashMap;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class AddFamilyActivity extends AppCompatActivity {
    public Button m_add_family_button;
    public ImageButton m_back_button;
    private static final String TAG = "Debug";
    /**
     * One client serves every upload started from this activity.
     */
    final OkHttpClient client = new OkHttpClient();
    private Gson mGson;
    private static String ApiVersion = "1.0";
    private static String AppKey = "YOUR_APP_KEY";
    private static String uPlatform = "10";
    /**
     * Holds "add" or "edit". It decides whether the form is prefilled, whether names are checked
     * for duplicates, which SetType is sent, and how the shared family list is updated after
     * success.
     */
    private String m_type_str = "add";
    private MyApplication m_app = null;
    /**
     * Filled by AddFamily on the UI thread and then read by the upload thread. In add mode that
     * thread also writes the server-assigned family ID into it.
     */
    FamilyInfo new_family = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //统一设置成竖屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The content view must be set before the findViewById calls made in the prefill and
        // button setup below.
        setContentView(R.layout.content_add_family);

        try {
            XxzLog.DhpLog.Print("AddFamilyActivity.onCreate()");

            m_app = (MyApplication) getApplication();
            // Registers this activity in the application's activity list; onDestroy removes it
            // again.
            m_app.m_activity_list.add(this);

            m_type_str = (String) getIntent().getSerializableExtra("add_or_edit");
            if (m_type_str.compareTo("edit") == 0) {
                // Prefill happens before the buttons are wired, so the form already shows the
                // current member's values when it first appears.
                GetInfoFromUserManage();

                TextView textView_title = (TextView) findViewById(R.id.textview_add_family_title);
                textView_title.setText("编辑家人信息");
            }

            AddFamilyButtonInit();
            BackButtonInit();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    private void GetInfoFromUserManage() {
        try {
            XxzLog.DhpLog.Print("AddFamilyActivity.GetInfoFromUserManage()");

            // Every value shown comes from m_app.m_curr_family, the member the user picked before
            // opening the edit screen.
            String user_name = m_app.m_curr_family.m_user_name;
            // An empty stored name leaves the field untouched, so the layout's own hint or text
            // stays visible.
            if (!user_name.isEmpty()) {
                EditText user_name_edit = (EditText) findViewById(R.id.editText_add_family_username);
                user_name_edit.setText(user_name);
            }

            int sex = m_app.m_curr_family.m_sex;
            RadioGroup sex_group = (RadioGroup) findViewById(R.id.radioGroup_add_family_sex);
            // Stored sex 1 checks the male button and 2 checks the female button. Any other value,
            // such as the 3 saved for "not chosen", leaves the group as the layout set it.
            if (sex == 1) {
                sex_group.check(R.id.radioButton_add_family_male);
            }
            if (sex == 2) {
                sex_group.check(R.id.radioButton_add_family_female);
            }

            String birthday = m_app.m_curr_family.m_birthday;
            // Birthdays are saved as year plus "-01-01", so only the first four characters are
            // shown: "1985-01-01" appears as "1985". A stored string shorter than four characters
            // leaves the field empty.
            if (birthday.length() >= 4) {
                birthday = birthday.substring(0, 4);
                EditText birthday_edit = (EditText) findViewById(R.id.editText_add_family_birthday);
                birthday_edit.setText(birthday);
            }

            int height = m_app.m_curr_family.m_height;
            EditText height_edit = (EditText) findViewById(R.id.editText_add_family_height);
            // Height and weight are always written, so a stored 0 appears as "0" rather than an
            // empty field.
            height_edit.setText(String.valueOf(height));

            int weight = m_app.m_curr_family.m_weight;
            EditText weight_edit = (EditText) findViewById(R.id.editText_add_family_weight);
            weight_edit.setText(String.valueOf(weight));
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Always returns 0; failures to find the button are only logged.
     */
    private int AddFamilyButtonInit() {
        try {
            XxzLog.DhpLog.Print("AddFamilyActivity.AddFamilyButtonInit()");

            m_add_family_button = (Button) findViewById(R.id.button_add_family_finish);
            m_add_family_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddFamily();
                }
            });
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    private void AddFamily() {
        try {
            XxzLog.DhpLog.Print("AddFamilyActivity.AddFamily()");

            // new_family is built from the current family and the app. Fields the form does not
            // set, such as the patient and family IDs used in the request, are taken from that
            // starting object.
            new_family = new FamilyInfo(m_app.m_curr_family, m_app);//获取当前用户信息

            //用户名
            EditText user_name_edit = (EditText) findViewById(R.id.editText_add_family_username);
            new_family.m_user_name = user_name_edit.getText().toString();
            if (new_family.m_user_name.isEmpty()) {
                showShortMsg("用户名不能为空");
                return;
            }
            // The duplicate-name check runs only when adding, so an edited member may keep its own
            // name. compareTo makes it an exact, case-sensitive match.
            if (m_type_str.compareTo("add") == 0) {
                boolean user_name_used = false;
                int family_member_num = m_app.m_family_list.m_families.size();
                for (int i = 0; i < family_member_num; i ++) {
                    String name = m_app.m_family_list.m_families.get(i).m_user_name;
                    if (name.compareTo(new_family.m_user_name) == 0) {
                        user_name_used = true;
                        break;
                    }
                }
                if (user_name_used == true) {
                    showShortMsg("该用户名已经使用，请输入新的用户名");
                    return;
                }
            }

            //出生日期
            EditText birthday_edit = (EditText) findViewById(R.id.editText_add_family_birthday);
            String birthday = birthday_edit.getText().toString();
            if (birthday.isEmpty()) {
                showShortMsg("出生年份不能为空");
                return;
            }
            // The year is turned into a full date before it is range-checked, but a rejected year
            // returns before any upload. Non-numeric input makes parseInt throw; the catch below
            // logs it and no toast is shown.
            new_family.m_birthday = birthday + "-01-01";
            int year = Integer.parseInt(birthday);
            // Both limits are inclusive: 1800 and 2030 pass, 1799 and 2031 are rejected.
            if ((year < 1800) || (year > 2030)) {
                showShortMsg("出生年份不正确，请仔细填写");
                return;
            }

            //性别
            RadioGroup sex_group = (RadioGroup) findViewById(R.id.radioGroup_add_family_sex);
            // getCheckedRadioButtonId returns -1 when no button is checked, which falls through to
            // the else branch and stores sex 3.
            int sex_id = sex_group.getCheckedRadioButtonId();
            if (sex_id == R.id.radioButton_add_family_male)
                new_family.m_sex = 1;
            else if (sex_id == R.id.radioButton_add_family_female)
                new_family.m_sex = 2;
            else
                new_family.m_sex = 3;

            //身高
            EditText height_edit = (EditText) findViewById(R.id.editText_add_family_height);
            String height = height_edit.getText().toString();
            if (height.isEmpty()) {
                showShortMsg("身高不能为空");
                return;
            }
            int h = Integer.parseInt(height);
            // Accepts heights from 5 to 300 inclusive. Weights below are limited to 1 to 800 the
            // same way, so "0" or "801" stops the save with a toast.
            if ((h < 5) || (h > 300)) {
                showShortMsg("身高数据不正确，请仔细填写");
                return;
            }
            new_family.m_height = h;

            //体重
            EditText weight_edit = (EditText) findViewById(R.id.editText_add_family_weight);
            String weight = weight_edit.getText().toString();
            if (weight.isEmpty()) {
                showShortMsg("体重不能为空");
                return;
            }
            int w = Integer.parseInt(weight);
            if ((w < 1) || (w > 800)) {
                showShortMsg("体重数据不正确，请仔细填写");
                return;
            }
            new_family.m_weight = w;

            // The upload is reached only after every field has passed its check; each failure
            // above returns early with its own toast.
            UploadFamilyInfo();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    private void UploadFamilyInfo() {
        try {
            XxzLog.DhpLog.Print("AddFamilyActivity.UploadFamilyInfo()");

            // vCode is derived from this exact vKey, and both are sent together so the pair can be
            // checked against each other.
            String vKey = getVKey();
            String vCode = getVCode(vKey);

            // SetType 1 means add and 2 means edit. Any other m_type_str leaves SetType out of the
            // body.
            HashMap map = new HashMap<>();
            if (m_type_str.compareTo("add") == 0)
                map.put("SetType", 1);
            else if (m_type_str.compareTo("edit") == 0)
                map.put("SetType", 2);

            map.put("PatientID", new_family.m_patient_id);
            map.put("PatientFamilyID", new_family.m_family_id);
            map.put("PatientFamilyName", new_family.m_user_name);
            map.put("PatientFamilysex", new_family.m_sex);
            map.put("PatientFamilyHeight", new_family.m_height);
            map.put("PatientFamilyWeight", new_family.m_weight);
            map.put("PatientFamilyBirthday", new_family.m_birthday);
            map.put("uPlatform", uPlatform);
            map.put("isQr", 0);
            map.put("vKey", vKey);
            map.put("vCode", vCode);
            mGson = new Gson();
            String json = mGson.toJson(map);
            //实例化请求RequestBody
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            //实例化Request
            final Request request = new Request.Builder()
                    .url(getString(R.string.server_url) + "/api/PublicApi/SetFamilyMember")
                    .addHeader("ApiVersion", ApiVersion)
                    .addHeader("AppKey", AppKey)
                    .post(body)
                    .build();
            // OkHttp's execute() blocks until the response arrives, and Android forbids network
            // calls on the main thread, so the request runs on a new worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    XxzLog.DhpLog.Print("AddFamilyActivity.UploadFamilyInfo.run()");

                    //通过client发起请求
                    try {
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            try {
                                // The body can be read only once; a non-JSON body or a missing
                                // ResultCode throws into the catch, which logs and returns without
                                // touching the shared state.
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                int ResultCode = jsonObject.getInt("ResultCode");
                                // Only ResultCode 1 counts as success. When adding, the server's
                                // new PatientFamilyID is stored in new_family before that object
                                // is put into the family list.
                                if (ResultCode == 1) {
                                    if (m_type_str.compareTo("add") == 0) {
                                        int family_id = jsonObject.getInt("PatientFamilyID");
                                        new_family.m_family_id = family_id;
                                    }
                                } else {
                                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                                    log.Print("AddFamilyActivity.UploadFamilyInfo() ResultCode != 1");
                                    log.UploadAndRemove();
                                    return;
                                }
                            } catch (Exception e) {
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                                log.Print(e);
                                log.UploadAndRemove();
                                return;
                            }
                            if (m_type_str.compareTo("add") == 0) {
                                // A new member is appended to the family list and also becomes the
                                // current family.
                                m_app.m_family_list.Add(new FamilyInfo(new_family, m_app));
                                m_app.m_curr_family = new FamilyInfo(new_family, m_app);
                            } else if (m_type_str.compareTo("edit") == 0) {
                                // In edit mode the entry to overwrite is found by matching
                                // m_family_id against the ID carried in new_family.
                                int member_num = m_app.m_family_list.m_families.size();
                                int member_id = 0;
                                for (int i = 0; i < member_num; i ++) {
                                    if (m_app.m_family_list.m_families.get(i).m_family_id == new_family.m_family_id) {
                                        member_id = i;
                                        break;
                                    }
                                }
                                m_app.m_family_list.m_families.get(member_id).CopyFrom(new_family);
                                m_app.m_curr_family = new FamilyInfo(new_family, m_app);
                            }
                            // Both the current family and the whole list are written out so that
                            // the stored copies match the updated in-memory state.
                            m_app.m_curr_family.SaveToSdCard();
                            m_app.m_family_list.Save();

                            // DataBaseInit runs on yet another thread, so this one can post the UI
                            // updates and navigation without waiting for it.
                            new Thread() {
                                public void run() {
                                    m_app.DataBaseInit();
                                }
                            }.start();

                            // Queues runnableUserSetting on the main fragment's handler, so that
                            // fragment refreshes on its handler's thread and not on this worker
                            // thread.
                            m_app.m_main_fragment.m_handler.post(m_app.m_main_fragment.runnableUserSetting);
                            // Views may only be changed on the UI thread, so the result text is
                            // posted through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TextView result_text = (TextView) findViewById(R.id.textview_add_family_result);
                                    result_text.setText("添加家人成功");
                                }
                            });

                            Intent intent = new Intent(AddFamilyActivity.this, UserManageActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, an existing UserManageActivity in the
                            // task is brought forward and the activities above it, including this
                            // one, are finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            // isSuccessful is false for any HTTP status outside 200–299. The
                            // status line is logged and the response is closed because its body is
                            // never read.
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print("AddFamilyActivity.UploadFamilyInfo() Unexpected code:" + response);
                            log.UploadAndRemove();
                            response.close();
                        }
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            }).start();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    private void showShortMsg(String pMsg) {
        Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
    }

    private int BackButtonInit() {
        try {
            XxzLog.DhpLog.Print("AddFamilyActivity.BackButtonInit()");

            // The back button returns to UserManageActivity with CLEAR_TOP, the same way a
            // successful save does, without sending anything.
            m_back_button = (ImageButton) findViewById(R.id.imageButton_add_family_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(AddFamilyActivity.this, UserManageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    /**
     * yyyyMMddHHmmss gives 14 digits, and six random characters bring the key to exactly 20. The
     * substring only matters if the parts are ever longer than that.
     */
    public String getVKey() {
        String vKey = "";
        try {
            XxzLog.DhpLog.Print("AddFamilyActivity.getVKey()");

            vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
            if (vKey.length() >= 20) {
                vKey = vKey.substring(0, 20);
            }
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return vKey;
    }

    public String getVCode(String vKey) {
        String vCode = "";
        try {
            XxzLog.DhpLog.Print("AddFamilyActivity.getVCode()");

            // The code is characters 0–9 and 20–29 of the SHA-256 result, so it is 20 characters
            // long when the result has at least 30. A shorter result throws, and the error is
            // logged.
            String vKey_sha = EncryptUtils.sha256(vKey, "SHA-256");
            String vCode_temp = vKey_sha.substring(0, 10);
            vCode_temp += vKey_sha.substring(20, 30);
            vCode = vCode_temp;
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return vCode;
    }

    //生成指定长度的随机字符串
    public String getRandomString(int length) {
        String randomString = "";
        try {
            XxzLog.DhpLog.Print("AddFamilyActivity.getRandomString()");

            String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            // A new Random is made on each call, and nextInt(62) gives 0 to 61, each a valid index
            // into the 62-character alphabet above.
            Random random = new Random();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i ++) {
                int num = random.nextInt(62);
                sb.append(str.charAt(num));
            }
            randomString = sb.toString();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return randomString;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            XxzLog.DhpLog.Print("AddFamilyActivity.onDestroy()");

            FileUtils.releaseFile();

            // Removes this activity from the application's list, matching the add done in
            // onCreate.
            m_app.m_activity_list.remove(this);
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
