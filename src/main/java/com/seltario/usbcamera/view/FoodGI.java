/*
 * Shows a list of foods with their GI and GL values, fetched from the server either for one food
 * category picked in the grid or for a typed keyword. onCreate reads the intent extras ("type" set
 * to "click" or "search", plus "type_id"/"food_name" or "key_word") and sets the title. It then
 * calls DownloadFoodGI, which posts a signed JSON request on a worker thread. The worker parses
 * the reply's "List" array into m_food_list and posts runnableShowListView to m_hanlder, which
 * binds the list to the ListView on the main thread. getVKey, getVCode and getRandomString build
 * the vKey/vCode pair sent with each request. The back button returns to FoodGrid, and the search
 * button relaunches this activity with a new keyword.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodGI extends AppCompatActivity {
    private MyApplication m_app = null; //保存的application
    public ImageButton m_back_button; //返回按钮
    public Button m_search_button; //搜索按钮
    ListView m_hist_view; //食物列表的view
    /**
     * Written only by the download thread, which replaces it with a new list for each response;
     * read by runnableShowListView after that thread posts it.
     */
    ArrayList<SingleItem_FoodGI> m_food_list;
    /**
     * Holds the "type" extra: "click" queries by m_type_id, "search" queries by m_key_word, and
     * any other value sends neither field to the server.
     */
    String m_type; //用于区分是否为搜索
    String m_key_word; //搜索结果的关键词
    int m_type_id; //食物类别的ID
    String food_name;
    /**
     * Application context, set in onCreate before the download starts and used by
     * runnableShowListView to build the adapter.
     */
    Context m_context; //保存当前的environment

    /**
     * One client per activity instance; each request goes through it with a blocking execute() on
     * a worker thread, never on the main thread.
     */
    final OkHttpClient client = new OkHttpClient();
    private Gson mGson;
    /**
     * Sent unchanged as the ApiVersion and AppKey fields of every request body.
     */
    private static String ApiVersion = "1.0";
    private static String AppKey = "YOUR_APP_KEY";
    private static String uPlatform = "10";

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and runnables posted to it from the download thread run where views may be touched.
     */
    Handler m_hanlder = new Handler();

    /**
     * Runs on the main thread only after a response has been parsed; it builds a new adapter over
     * the current m_food_list each time, so a later result replaces the whole list shown.
     */
    Runnable runnableShowListView = new Runnable() {
        @Override
        public void run() {
            try {
                XxzLog.DhpLog.Print("FoodGI.runnableShowListView()");
                ItemAdapter_FoodGI itemAdapter = new ItemAdapter_FoodGI(m_context, R.layout.layout_item_food_gi, m_food_list, m_app);
                m_hist_view.setAdapter(itemAdapter);
            } catch (Exception ex){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(ex);
                log.UploadAndRemove();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_food_gi); //设置界面layout文件
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            XxzLog.DhpLog.Print("FoodGI.onCreate()");

            m_app = (MyApplication) getApplication();
            m_app.m_activity_list.add(this);

            BackButtonInit(); //初始化back按钮
            SearchButtonInit(); //初始化search按钮


            m_hist_view = (ListView) findViewById(R.id.listview_food_gi);

            // getSerializableExtra returns null when "type" is absent; the compareTo below would
            // then throw, the catch logs it, and no download starts.
            m_type = (String) getIntent().getSerializableExtra("type");

            if (m_type.compareTo("click") == 0){
                // The cast to Integer works because FoodGrid puts the id as an int extra, which
                // the Bundle stores boxed.
                m_type_id = (Integer) getIntent().getSerializableExtra("type_id");
                food_name = (String) getIntent().getSerializableExtra("food_name");
                TextView searchInputText = (TextView) findViewById(R.id.textView_food_gi_title);
                searchInputText.setText(food_name);
            } else if (m_type.compareTo("search") == 0){
                m_key_word = (String) getIntent().getSerializableExtra("key_word");
                TextView searchInputText = (TextView) findViewById(R.id.textView_food_gi_title);
                searchInputText.setText(m_key_word);
                // An empty keyword shows a fixed title instead of a blank one.
                if (m_key_word.isEmpty())
                    searchInputText.setText("食物升糖负荷指数");
            }

            // Must be assigned before ShowTextInListView, because the runnable posted by the
            // download reads m_context when it builds the adapter.
            m_context = getApplicationContext();
            ShowTextInListView();

            EditText textInput = (EditText) findViewById(R.id.edittext_food_gi_search);
            textInput.clearFocus();

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Returns 0 at once; the list appears later, only when the asynchronous download posts its
     * result.
     */
    private int ShowTextInListView(){
        DownloadFoodGI();

        return 0;
    }

    /**
     * Builds the request body on the calling thread, then runs the blocking network call and the
     * JSON parsing on a new Thread.
     */
    private void DownloadFoodGI(){
        try {
            XxzLog.DhpLog.Print("FoodGI.DownloadFoodGI()");

            // vCode is a slice of the SHA-256 of this same vKey, so both values must come from
            // this one getVKey call.
            String vKey = getVKey();

            HashMap<String, String> hashMap = new HashMap<String, String>();
            // For "click" the category id is sent as a string, e.g. type_id 3 becomes TypeID "3";
            // for "search" the keyword goes out as FoodKeyword.
            if (m_type.compareTo("click") == 0){
                String tmp = String.valueOf(m_type_id);
                hashMap.put("TypeID", tmp);
            } else if (m_type.compareTo("search") == 0){
                hashMap.put("FoodKeyword", m_key_word);
            }
            hashMap.put("vKey", vKey);
            hashMap.put("vCode", getVCode(vKey));
            hashMap.put("ApiVersion", ApiVersion);
            hashMap.put("AppKey", AppKey);

            mGson = new Gson();
            String jsonString = mGson.toJson(hashMap); //使用谷歌 Gson 将输入参数键值对（hashmap）转换为JSON串

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
            // POSTs to the server_url string resource followed by /api/PublicApi/GetFoodGI.
            final Request request = new Request.Builder().url(getString(R.string.server_url) + "/api/PublicApi/GetFoodGI").post(requestBody).build();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    XxzLog.DhpLog.Print("FoodGI.DownloadFoodGI.thread.run()");
                    try {
                        Response response = client.newCall(request).execute();
                        // A non-2xx status is logged and uploaded, the response is closed, and
                        // nothing is posted to the list.
                        if (!response.isSuccessful()) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print("FoodGI.DownloadFoodGI() response.isSuccessful() == false Unexpected code:" + response);
                            log.UploadAndRemove();
                            response.close();
                            return;
                        }

                        try {
                            // string() reads the whole body and closes it, so the body can be read
                            // only this once.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            int ResultCode = jsonObject.getInt("ResultCode");
                            if (ResultCode != 1){
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                                log.Print("ResultCode != 1");
                                log.UploadAndRemove();
                            }

                            // getJSONArray throws if "List" is missing; the inner catch then logs
                            // it and no list is posted.
                            JSONArray array = jsonObject.getJSONArray("List");
                            int nItem = array.length();

                            // A fresh list for each response, so items from an earlier request are
                            // never mixed in.
                            m_food_list = new ArrayList<SingleItem_FoodGI>();

                            for (int i = 0; i < nItem; i++) {
                                JSONObject jsonObject1 = (JSONObject) array.get(i); // 得到 每个对象

                                SingleItem_FoodGI single = new SingleItem_FoodGI(m_app);

                                single.m_food_name = jsonObject1.getString("FoodName");
                                // GL and GI arrive as doubles and are narrowed to float; a missing
                                // key in any one item throws and drops the whole response, since
                                // the post below is then skipped.
                                single.m_food_gl = (float) jsonObject1.getDouble("GL");
                                single.m_food_gl_grad = jsonObject1.getInt("GLGrade");
                                single.m_food_gi = (float) jsonObject1.getDouble("GI");
                                single.m_food_gi_grad = jsonObject1.getInt("GIGrade");
                                single.m_type_id = jsonObject1.getInt("TypeID");

                                m_food_list.add(single);
                            }
                            // The adapter is only ever touched on the main thread, through this
                            // post.
                            m_hanlder.post(runnableShowListView);
                        } catch (Exception ex) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(ex);
                            log.UploadAndRemove();
                        }
                    } catch (Exception ex){
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
            thread.start();

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    private int BackButtonInit(){
        try {
            XxzLog.DhpLog.Print("FoodGI.BackButtonInit()");

            m_back_button = (ImageButton) findViewById(R.id.imageButton_food_gi_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                // 点击事件
                public void onClick(View v) {
                    // back回到食物网格
                    try {
                        XxzLog.DhpLog.Print("FoodGI.BackButtonInit.onClick()");
                        Intent intent = new Intent(FoodGI.this, FoodGrid.class);
                        // With CLEAR_TOP, if FoodGrid is already in the task, the activities above
                        // it (this one included) are finished and FoodGrid comes to the front.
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

    /**
     * Builds the request key from the pattern yyyyMMddHHmmss (14 characters) plus 6 random letters
     * or digits, 20 characters in all; a longer result is cut to its first 20, and if the date
     * call throws the catch logs it and "" is returned.
     */
    public String getVKey(){
        String vKey = "";
        try {
            XxzLog.DhpLog.Print("FoodGI.getVKey()");

            String dateString = DateUtils.getCurrentDate("yyyyMMddHHmmss");
            vKey = dateString + getRandomString(6);

            // A shorter key skips the trim and reaches the same return unchanged.
            if (vKey.length() >= 20){
                vKey = vKey.substring(0, 20); // 截取前20个字符
                return vKey;
            }
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        return vKey;
    }

    /**
     * Hashes vKey through EncryptUtils and keeps two 10-character slices of the hex result; if
     * that string is shorter than 30 characters substring throws, the catch logs it, and "" is
     * returned.
     */
    public String getVCode(String vKey){
        String vCode = "";
        try {
            XxzLog.DhpLog.Print("FoodGI.getVCode()");

            String sha256 = EncryptUtils.sha256(vKey, "SHA-256");
            vCode = sha256.substring(0, 10) + sha256.substring(20, 30); // 截取 0-10 和 20-30，共20个字符
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        return vCode;
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits in base; nextInt(62) yields
     * 0 to 61, always a valid index, and a length of 0 or less returns "".
     */
    public String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        String result = "";
        try {
            XxzLog.DhpLog.Print("FoodGI.getRandomString()");
            Random random = new Random();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                int number = random.nextInt(base.length());
                sb.append(base.charAt(number));
            }
            result = sb.toString();

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return result;
    }

    private int SearchButtonInit(){
        try {
            XxzLog.DhpLog.Print("FoodGI.SearchButtonInit()");

            m_search_button = (Button) findViewById(R.id.button_food_gi_search);
            m_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                // 点击事件
                public void onClick(View v) {
                    //输入筛选关键词和指数后查询
                    try {
                        XxzLog.DhpLog.Print("FoodGI.m_search_button.onClick()");
                        EditText textInput = (EditText) findViewById(R.id.edittext_food_gi_search);
                        String search_res = textInput.getText().toString();
                        if (search_res.isEmpty()) {
                            showShortMsg("请输入食物名称");
                        }

                        // Relaunches FoodGI itself with type "search" and the typed text, so the
                        // new keyword reaches onCreate through the extras; CLEAR_TOP clears
                        // activities above an existing FoodGI in the task.
                        Intent intent = new Intent(FoodGI.this, FoodGI.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除目标activity之上的activity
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
            XxzLog.DhpLog.Print("FoodGI.onDestroy()");

            FileUtils.releaseFile();

            // Undoes the m_activity_list registration made in onCreate.
            m_app.m_activity_list.remove(this);
        } catch (Exception ex){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    //字段名与服务器返回的JSON键一致
    public class FoodGI_Download{
        String FoodName;
        float Calorie;
        float Carbohydrate;
        float GL;
        float GI;
        String FoodAlias;
        String FoodUnits;
        int TypePartentID;
        int TypeID;
        int FoodGIID;
        int FoodWeight;
        int IsforPregnant;
        String PregnantTabooed;
        String PicturePath;
        int GLGrade;
        int GIGrade;
    }

    private ArrayList<FoodGI_Download> m_all_foodgi_download = new ArrayList<FoodGI_Download>();
}
