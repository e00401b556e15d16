/*
 * Screen where the user types a device serial number and binds it to a patient on the server. The
 * save button reads the text field and builds a JSON body. That body carries a
 * timestamp-plus-random vKey and a vCode cut from its SHA-256 string, and is posted to the
 * BindingNtb endpoint on a new thread. The reply's ResultCode sets a status text. Only a code of 1
 * writes the serial to serial.txt and opens USBCameraActivity. The back button opens
 * USBCameraActivity directly.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.application.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SerialNumberActivity extends AppCompatActivity {
    /**
     * A single client shared by every save press; each press makes a new call on it from its own
     * thread.
     */
    final OkHttpClient client = new OkHttpClient();

    /**
     * Set from the text field on each save press and read later by SaveSerialNumber on the worker
     * thread.
     */
    private String m_serial_number="";
    public Button m_serial_number_save_button;
    public ImageButton m_back_button;
    private static final String TAG = "Debug";
    private int m_patient_id;

    private Gson mGson;         //4.JSON
    private static String ApiVersion = "1.0";   //3.设置API版本
    private static String AppKey = "YOUR_APP_KEY";     //2.APP应用要获取官方的APPKEY，才有接口访问权限
    private static String uPlatform = "10";

    MyApplication m_app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //设置屏幕方向不跟随重力变化
        setContentView(R.layout.content_serial_number);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        m_app = (MyApplication)getApplicationContext();
        m_app.m_activity_list.add(this);



        BackButtonInit();//控制“返回”按钮
        SerialNumberSaveButtonInit();//控制“保存”按钮
        Intent intent_get = getIntent();
        // The launching intent must carry an Integer extra named patient_id. Without it the cast
        // yields null and unboxing throws, so onCreate fails.
        m_patient_id = (Integer) intent_get.getSerializableExtra("patient_id");



    }
    //序列号保存键相关代码
    private int SerialNumberSaveButtonInit() {
        m_serial_number_save_button = (Button)findViewById(R.id.button_serial_number_save);
        m_serial_number_save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadSerialNumber();

            }
        });
        return 0;
    }
    /**
     * The request is built on the UI thread, but the post runs on a new thread because Android
     * rejects network calls on the main thread.
     */
    private void UploadSerialNumber() {
        EditText editText_serial = (EditText)findViewById(R.id.editText_serial_number);
        m_serial_number = editText_serial.getText().toString();
        // An empty field stops here with a toast and sends nothing. Whitespace-only text is not
        // empty and is sent as is.
        if(m_serial_number.isEmpty()){
            String string = "请输入序列号";
            showShortMsg(string);//出现toast说请输入序列号
            return;
        }
        //获取校验位
        String vKey= getVKey();
        String vCode= getVCode(vKey);

        //绑定信息
        Map<String, Object> mMap=new HashMap<>();
        mMap.put("SetType", 1);        //设置类型 1、绑定 2、解绑
        mMap.put("PatientID", m_patient_id);
        mMap.put("NtbNumber", m_serial_number);  //设备编号
        mMap.put("uPlatform", uPlatform);      //安卓固定为 10 IOS固定为 11
        mMap.put("isQr", 0);
        mMap.put("vKey", vKey);
        mMap.put("vCode", vCode);
        mGson = new Gson();//5. Back JSON
        String json = mGson.toJson(mMap);   //6. Object to JSON
        // Gson turns the map into a JSON object, which is sent with a UTF-8 JSON content type and
        // the ApiVersion and AppKey headers.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        //创建请求对象，使用post()方式
        Request request = new Request.Builder()
                .url(getString(R.string.server_url) + "/api/PublicApi/BindingNtb")
                .addHeader("ApiVersion",ApiVersion)
                .addHeader("AppKey",AppKey)
                .post(requestBody)
                .build();
        //创建异步请求线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = client.newCall(request).execute();
                    // Starts at -1, which matches no handled code. A body without a readable
                    // ResultCode therefore leaves the status text unchanged and saves nothing.
                    int resultcode=-1;
                    TextView serialNumber_result = (TextView) findViewById(R.id.textview_serial_result);
                    if (response.isSuccessful()){
                                    //7. Back JSON
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            resultcode = json.getInt("ResultCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Example: a ResultCode of 1 shows the success text and then saves the
                        // serial. A code of 0 or 2 shows a failure text and only returns.
                        if(resultcode == 0){
                            serialNumber_result.setText("添加序列号失败");
                        }else if (resultcode == 2){
                            serialNumber_result.setText("数据丢失，添加序列号失败");
                        }else if  (resultcode == 1){
                            serialNumber_result.setText("添加序列号成功");
                        }
                        if(resultcode ==1){
                            SaveSerialNumber();
                            return;
                        }
                        return;
                    }
                    else {
                        // A non-2xx reply closes the response and raises an IOException, which the
                        // catch below only prints, so the screen shows no message.
                        response.close();
                        throw new IOException("Unexpected code:" + response);
                    }
                 } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * Any existing serial.txt is deleted first so the file holds only the new serial. The serial
     * is followed by CRLF and then the system line separator.
     */
    private void SaveSerialNumber(){
        String folderPath = UVCCameraHelper.ROOT_PATH + "NiaoTangBao";
        File folder = new File(folderPath);
        // The mkdirs result is not checked, so a failure only shows up as a write exception below.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String path = folderPath + "/"+"serial.txt";
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
        try{
            FileWriter fileWriter = new FileWriter(path);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(m_serial_number);
            bufferedWriter.write( "\r\n");
            bufferedWriter.newLine();//换行
            bufferedWriter.close();
            fileWriter.close();

        } catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"****Save Error****");
        }
        Intent intent = new Intent(this,USBCameraActivity.class);
        startActivity(intent);
    }

    //返回键相关代码
    private int BackButtonInit() {
        m_back_button = (ImageButton)findViewById(R.id.imageButton_serial_number_back);
        m_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SerialNumberActivity.this, USBCameraActivity.class);
                startActivity(intent);
            }
        });
        return 0;
    }

    private void showShortMsg(String s)
    {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Builds the key from the current time as yyyyMMddHHmmss (14 characters) plus 6 random letters
     * or digits, giving 14 + 6 = 20. The cut to 20 shortens it only if the date part comes back
     * longer.
     */
    public static String getVKey() {
        String vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
        //截取长度为20
        if (vKey.length() >= 20) {
            vKey = vKey.substring(0, 20);
        }
        return vKey;
    }

    /**
     * Joins characters 0-9 and 20-29 of the SHA-256 string of vKey into a 20-character code. The
     * digest string must be at least 30 characters long or substring throws.
     */
    public static String getVCode(String vKey) {
        //生成字符串的SHA-256值
        String code256 = EncryptUtils.sha256(vKey, "SHA-256");
        String vCode = code256.substring(0, 10) + code256.substring(20, 30);
        return vCode;
    }

    /**
     * Each character is drawn with SecureRandom from 62 letters and digits (26 + 26 + 10). A
     * length of 0 returns an empty string.
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

}
