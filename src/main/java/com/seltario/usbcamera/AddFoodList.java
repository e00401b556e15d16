/*
 * Lets the user pick foods from a server-provided list, either by one of eight category labels or
 * by a keyword search, and then go on to a recording screen. Each category click or search sets
 * m_type_id, m_type or m_key_word, then calls ShowTextInListView, which posts a request on a
 * background thread. Results are handed back through m_hanlder, and only the newest request's
 * results are shown in the upper list. The lower list mirrors the application-wide
 * m_app.m_food_list, which this screen clears on creation. The finish label checks the chosen meal
 * slot and the list size before starting FoodRecording.
 */
package com.seltario.usbcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.DateUtils;
import com.seltario.usbcamera.view.EncryptUtils;
import com.seltario.usbcamera.view.FoodRecording;
import com.seltario.usbcamera.view.ItemAdapter_FoodCandiate;
import com.seltario.usbcamera.view.ItemAdapter_FoodList;
import com.seltario.usbcamera.view.SingleItem_FoodCandidate;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddFoodList extends AppCompatActivity
{
    /**
     * Application context, set in onCreate before the first download; both list adapters are built
     * with it.
     */
    Context                             m_context;
    MyApplication                       m_app;

    /**
     * One OkHttpClient shared by every download this screen starts, so their calls share its
     * connection pool.
     */
    final OkHttpClient                  client = new OkHttpClient();
    private Gson                        mGson;
    /**
     * Declared as a list of the inner download records; the shown code never fills it, because
     * DownloadFoodGI parses the JSON by hand.
     */
    private List<FoodGI_Download>       m_all_foodgi_download;

    public ImageButton                  m_back_button;
    /**
     * Holds this activity so the candidate adapter can be given it from inside anonymous classes.
     */
    AddFoodList                         m_addFood;
    /**
     * Candidate rows for the upper list; only replaced on the main thread, and only with the
     * results of the newest request.
     */
    ArrayList<SingleItem_FoodCandidate> m_food_candidate_list;
    /**
     * Copies of the shared chosen-food list, rebuilt by ShowFoodList for the lower list; must be
     * created before the first ShowFoodList call.
     */
    ArrayList<SingleItem_FoodCandidate> m_food_candidate_list2;
    ListView                            m_hist_view;

    ListView                            m_hist_view2;

    public Button                       m_search_button;
    /**
     * Search keyword, sent as FoodKeyword only while m_type is "search".
     */
    String                              m_key_word;


    public TextView                     m_shucai_textview;
    public TextView                     m_wugu_textview;
    public TextView                     m_roudan_textview;
    public TextView                     m_zhushi_textview;
    public TextView                     m_xiancai_textview;
    public TextView                     m_dounai_textview;
    public TextView                     m_shuiguo_textview;
    public TextView                     m_jianguo_textview;

    /**
     * ApiVersion and AppKey are sent in every GetFoodGI request body.
     */
    private static String               ApiVersion = "1.0";
    private static String               AppKey = "YOUR_APP_KEY";
    private static String               uPlatform = "10";

    public TextView                     m_finish_textview;

    /**
     * Category id sent as TypeID while m_type is "click"; the eight category labels set it to 1
     * through 8, and 1 matches the label highlighted in onCreate.
     */
    int                                 m_type_id    = 1;
    /**
     * Either "click" (load by category) or "search" (load by keyword); DownloadFoodGI adds neither
     * field for any other value.
     */
    String                              m_type       = "click";

    /**
     * Created on the thread that constructs the activity, so runnables posted to it run on the
     * main thread where views may be touched.
     */
    public  Handler                     m_hanlder    = new Handler();
    /**
     * The most recently built request; a background result is applied only if its request is still
     * this one.
     */
    private Request                     m_latest_request;

    private RadioButton radio_button_1;
    private RadioButton radio_button_2;
    private RadioButton radio_button_3;
    private RadioButton radio_button_4;
    private RadioButton radio_button_5;
    private RadioButton radio_button_6;
    /**
     * Index 0 to 5 of the checked meal-slot button, or -1 while none has been chosen.
     */
    private int         m_curr_box_index = -1;

    /**
     * Where this screen was opened from; "ai" hides the meal-slot groups, and "food_recording"
     * makes choosing a slot mandatory before finishing.
     */
    private String      m_source = "";

    String food_name;

    /**
     * Highlight color for the selected category label; ClearAllLabel turns the others gray.
     */
    private int         m_food_type_color = Color.rgb(180, 0, 0);



    /**
     * Sets up the buttons and labels, reads the caller's extras, and starts the first download.
     * The later steps depend on this order: the list views, m_context and m_app must exist before
     * the download's result is posted back, and m_type must already hold the intent's value so
     * that the first load uses the requested mode.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_food_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try
        {
            XxzLog.DhpLog.Print("AddFoodList.onCreate()");
            m_app = (MyApplication) getApplicationContext();
            // Registers in the application's activity list; onDestroy removes it again.
            m_app.m_activity_list.add(this);

            BackButtonInit();
            SearchButtonInit();

            ShucaiTextviewInit();
            WuguTextviewInit();
            RoudanTextviewInit();
            ZhushiTextviewInit();
            XiancaiTextviewInit();
            DounaiTextviewInit();
            ShuiguoTextviewInit();
            JianguoTextviewInit();

            FinishTextviewInit();

            Intent intent = getIntent();
            // The caller must supply a "source" extra: compareTo on null throws below, and the
            // catch then skips every later step of setup.
            m_source      = (String)intent.getSerializableExtra("source");
            m_key_word    = (String)intent.getSerializableExtra("key_word");
            // The "type" extra is optional; without it the first load keeps the default "click"
            // with category 1.
            m_type        = intent.hasExtra("type") ? (String)intent.getSerializableExtra("type") : m_type;

            // In "ai" mode both meal-slot radio groups are hidden and the title is replaced.
            // Finishing is then allowed with m_curr_box_index still -1.
            if( 0 == m_source.compareTo("ai") )
            {
                RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroup_food_recording);
                radioGroup.setVisibility(View.GONE);

                radioGroup    = (RadioGroup)findViewById(R.id.radioGroup_food_recording2);
                radioGroup.setVisibility(View.GONE);

                TextView title = (TextView) findViewById(R.id.textview_add_food_list_title);
                title.setText("AI糖分计算");
            }
            else if( 0 == m_source.compareTo("food_recording") )
            {

            }
            else
            {

            }

            m_addFood = this;
            m_app     = (MyApplication)getApplication();
            m_context = getApplicationContext();

            // The shared chosen-food list starts empty on every open. The lower list therefore
            // starts blank, and no candidate inherits an amount on the first load.
            m_app.m_food_list.clear();
            m_food_candidate_list2 = new ArrayList<>();
            m_food_candidate_list2.clear();

            m_hist_view = (ListView) findViewById(R.id.listview_add_food_list_candidate);
            // Starts the asynchronous candidate download. The upper list fills later, when the
            // result is posted back to m_hanlder.
            ShowTextInListView();

            m_hist_view2 = (ListView) findViewById(R.id.listview_add_food_list_recording);
            ShowFoodList();

            radio_button_1 = (RadioButton) findViewById(R.id.radioButton_add_food_list_breakfest);
            radio_button_2 = (RadioButton) findViewById(R.id.radioButton_add_food_list_AM);
            radio_button_3 = (RadioButton) findViewById(R.id.radioButton_add_food_list_lunch);
            radio_button_4 = (RadioButton) findViewById(R.id.radioButton_add_food_list_PM);
            radio_button_5 = (RadioButton) findViewById(R.id.radioButton_add_food_list_supper);
            radio_button_6 = (RadioButton) findViewById(R.id.radioButton_add_food_list_night);


            // Each of the six slot buttons first unchecks the button recorded in m_curr_box_index,
            // then records its own index. Only one of the six stays checked through these
            // handlers. For example, tapping button 3 after button 1 unchecks button 1 and leaves
            // m_curr_box_index at 2.
            radio_button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClearAllRadioButton();

                    m_curr_box_index = 0;
                }
            });

            radio_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClearAllRadioButton();

                    m_curr_box_index = 1;
                }
            });

            radio_button_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClearAllRadioButton();

                    m_curr_box_index = 2;
                }
            });

            radio_button_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClearAllRadioButton();

                    m_curr_box_index = 3;
                }
            });

            radio_button_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClearAllRadioButton();

                    m_curr_box_index = 4;
                }
            });

            radio_button_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClearAllRadioButton();

                    m_curr_box_index = 5;
                }
            });

            EditText text = (EditText)findViewById(R.id.edittext_add_food_list_search);
            // Removes focus from the search box so it does not start out focused when the screen
            // opens.
            text.clearFocus();

            // Highlights the first category label to match the default m_type_id of 1.
            m_shucai_textview.setTextColor(m_food_type_color);
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }


    /**
     * Unchecks only the button at the currently recorded index, which is the one left checked by
     * the last click. With -1 nothing is unchecked, so the first tap just checks its own button.
     */
    private void ClearAllRadioButton()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.ClearAllRadioButton()");
            if( 0 == m_curr_box_index )
            {
                radio_button_1.setChecked(false);
            }
            if( 1 == m_curr_box_index )
            {
                radio_button_2.setChecked(false);
            }
            if( 2 == m_curr_box_index )
            {
                radio_button_3.setChecked(false);
            }
            if( 3 == m_curr_box_index )
            {
                radio_button_4.setChecked(false);
            }
            if( 4 == m_curr_box_index )
            {
                radio_button_5.setChecked(false);
            }
            if( 5 == m_curr_box_index )
            {
                radio_button_6.setChecked(false);
            }
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

    }


    private int BackButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.BackButtonInit()");
            m_back_button = (ImageButton) findViewById(R.id.imageButton_add_food_list_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.m_back_button.onClick()");

                        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing
                        // InitActivity, this one included, and delivers the intent to it. The
                        // "dst" extra tells it which page to show.
                        Intent intent = new Intent(AddFoodList.this, InitActivity.class);
                        intent.putExtra("dst", "AddFragment");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }


    /**
     * Kept as the single entry point for reloading the candidate list; every category label, the
     * search button and onCreate go through it.
     */
    private int ShowTextInListView()
    {
        DownloadFoodGI();

        return 0;
    }

    /**
     * Builds a signed JSON request from the current m_type and category or keyword, then runs it
     * on a new thread. The result goes back to the main thread through m_hanlder. Each call
     * records its request in m_latest_request first, so rapid clicks leave several threads running
     * but only the last one updates the list.
     */
    private void DownloadFoodGI()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.DownloadFoodGI()");

            String vKey = this.getVKey();

            Map<String,String> bodyMap = new HashMap<String,String>();
            // In "click" mode only TypeID is sent, and in "search" mode only FoodKeyword is sent.
            if( 0 == m_type.compareTo("click") )
            {
                bodyMap.put("TypeID",String.valueOf(m_type_id));
            }
            else if( 0 == m_type.compareTo("search") )
            {
                bodyMap.put("FoodKeyword",m_key_word);
            }
            // vCode is derived from this same vKey, so both must come from one getVKey call.
            bodyMap.put("vKey",vKey);
            bodyMap.put("vCode",getVCode(vKey));
            bodyMap.put("ApiVersion",ApiVersion);
            bodyMap.put("AppKey",AppKey);

            mGson           = new Gson();
            String gsonData = mGson.toJson(bodyMap);

            RequestBody body = RequestBody.create
                    (MediaType.parse("application/json; charset=utf-8"),gsonData);
            final Request request = new Request.Builder()
                    .url(getString(R.string.server_url) + "/api/PublicApi/GetFoodGI")
                    .post(body)
                    .build();
            // Written on the main thread before the thread starts. The posted runnable below reads
            // it on the main thread too.
            m_latest_request = request;

            Thread TypeThread = new Thread(new Runnable() {
                public void run() {

                    XxzLog.DhpLog.Print("AddFoodList.DownloadFoodGI.run()");

                    Response response = null;
                    try
                    {
                        // execute blocks, which is why the call runs on its own thread rather than
                        // on the main thread.
                        response = client.newCall(request).execute();

                        if (response.isSuccessful())
                        {
                            try
                            {
                                JSONObject rootObject = new JSONObject(response.body().string());

                                int ResultCode = rootObject.getInt("ResultCode");
                                // Any ResultCode other than 1 is logged and uploaded, and the
                                // method returns without touching the list, so the previous
                                // candidates stay on screen.
                                if( 1 != ResultCode )
                                {
                                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                                            "exception", m_app);
                                    log.Print("AddFoodList.DownloadFoodGI() ResultCode != 1");
                                    log.UploadAndRemove();

                                    return;
                                }

                                // A missing key in any record throws and is caught below. The
                                // whole batch is then dropped, not just that record.
                                JSONArray listArray = rootObject.getJSONArray("List");
                                int count = listArray.length();
                                int i;
                                final ArrayList<SingleItem_FoodCandidate> food_list = new ArrayList<>();
                                for (i = 0; i < count; i++)
                                {
                                    JSONObject single_food = (JSONObject) listArray.get(i);

                                    SingleItem_FoodCandidate single_food_candidate
                                            = new SingleItem_FoodCandidate(m_app);

                                    single_food_candidate.m_food_name = single_food.getString("FoodName");
                                    single_food_candidate.m_food_gi   = (float)single_food.getDouble("GI");
                                    single_food_candidate.m_gi_grad   = single_food.getInt("GIGrade");
                                    single_food_candidate.m_food_gl   = (float)single_food.getDouble("GL");
                                    single_food_candidate.m_gl_grad   = single_food.getInt("GLGrade");
                                    single_food_candidate.m_danwei    = single_food.getString("FoodUnits");
                                    single_food_candidate.m_type_id   = single_food.getInt("TypeID");
                                    // A candidate that is already in the shared chosen list takes
                                    // over its m_mount, so the amount entered earlier shows again.
                                    // If several chosen entries share the name, the last one wins.
                                    for (SingleItem_FoodCandidate chosen : m_app.m_food_list)
                                        if (0 == chosen.m_food_name.compareTo(single_food_candidate.m_food_name))
                                            single_food_candidate.m_mount = chosen.m_mount;

                                    food_list.add( single_food_candidate );
                                }

                                // Views may only change on the main thread, so the finished list
                                // is posted there. The identity check discards results from an
                                // older request that finished after a newer one was started.
                                m_hanlder.post(new Runnable() {
                                    public void run() {
                                        if (request == m_latest_request) {
                                            m_food_candidate_list = food_list;
                                            runnableShowListView.run();
                                        }
                                    }
                                });
                            }
                            catch (Exception e)
                            {
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,
                                        "exception", m_app);
                                log.Print(e);
                                log.UploadAndRemove();
                            }
                        }
                        else
                        {
                            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                            log.Print("DownloadFoodGI() response.isSuccessful() == false "
                                    + "Unexpected code:" + response);
                            log.UploadAndRemove();
                        }
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                    finally
                    {
                        // Releases the response body on every path, including the early return and
                        // the failure branches.
                        if (response != null && response.body() != null)
                            response.body().close();
                    }

                }   // public void run() {
            });
            TypeThread.start();
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }


    /***************************************************************************************************
     *
     * 计算VKey
     *
     ***************************************************************************************************/
    public String getVKey()
    {
        String vKey="";
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.getVKey()");

            /*
            vKey的生成方式：yyyyMMddHHmmss（14位）+ 随机6位字符串，总共20位字符串
            salt 长度6，可以使用随机6位字符串
            随机生成字符串的方法，自行选择随机字串的来源，可以是 ABCDEFGHIJKLMNOPQRSTUVWXYZ 数字0到9或统计。
            例如生成vKey如下：  20170707092501WA2q62
            */
            vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
            // The timestamp has 14 characters and the random part 6, so the key is normally
            // exactly 20 characters. The cut only shortens a longer result. If the date call
            // throws, the empty initial string is returned.
            if( vKey.length() >= 20 )
            {
                vKey = vKey.substring(0, 20);
            }
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return vKey;
    }

    /***************************************************************************************************
     *
     * 计算VCode
     *
     ***************************************************************************************************/
    public String getVCode( String vKey )
    {
        String vCode = "";
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.getVCode()");

            // The returned code joins characters 0 to 9 and 20 to 29 of the digest string, 20
            // characters in all. A digest string shorter than 30 characters throws, and the result
            // is then an empty vCode.
            vCode = EncryptUtils.sha256(vKey, "SHA-256");
            vCode = vCode.substring(0,10) + vCode.substring(20,30);
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
            vCode = "";
        }
        return vCode;
    }



    /***************************************************************************************************
     *
     * Functoin: 生成指定长度的随机字符串
     *
     ***************************************************************************************************/
    public String getRandomString(int length)
    {
        String result = "";

        try
        {
            XxzLog.DhpLog.Print("AddFoodList.getRandomString()");

            // 62 symbols: 26 lowercase letters, 26 uppercase letters and 10 digits. Each position
            // draws an index in 0 to 61 from SecureRandom. A length of 0 returns an empty string.
            String base           = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            Random        random        = new SecureRandom();
            StringBuffer sb           = new StringBuffer();
            for (int i = 0; i < length; i++)
            {
                int number  = random.nextInt(base.length());
                char ch = base.charAt(number);
                sb.append(ch);
            }
            result        =  sb.toString();
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return result;
    }

    private int SearchButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.SearchButtonInit()");
            m_search_button = (Button) findViewById(R.id.button_add_food_list_search);
            m_search_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.SearchButtonInit.onClick()");
                        EditText search = (EditText)findViewById(R.id.edittext_add_food_list_search);
                        String key_word = search.getText().toString();
                        // An empty box only shows a short toast; m_type and the current list stay
                        // as they were.
                        if( key_word.isEmpty() )
                        {
                            showShortMsg("请输入食物名称");
                            return;
                        }

                        m_key_word = key_word;
                        m_type     = "search";
                        ShowTextInListView();
                        // All eight category labels turn gray because search results are not tied
                        // to one category. The keyboard is then hidden.
                        ClearAllLabel();
                        hideInput();
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }

                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }


    private void showShortMsg(String str)
    {
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs on the main thread via m_hanlder. It builds a new adapter over the newest candidate
     * list each time, giving it the application, this activity and the shared food recording.
     */
    public Runnable runnableShowListView = new Runnable()
    {
        public void run()
        {
            try
            {
                XxzLog.DhpLog.Print("AddFoodList.runnableShowListView()");

                ItemAdapter_FoodCandiate adapter_candiate = null;

                adapter_candiate = new ItemAdapter_FoodCandiate(m_context, R.layout.layout_item_food_candidate, m_food_candidate_list);

                adapter_candiate.SetApplication(m_app, m_addFood, m_app.m_food_recording);

                m_hist_view.setAdapter(adapter_candiate);
            }
            catch (Exception e)
            {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(e);
                log.UploadAndRemove();
            }
        }
    };


    /**
     * Wraps ShowFoodList so that the lower-list refresh can be posted as a Runnable.
     */
    public Runnable runnableShowListView2 = new Runnable()
    {
        public void run ()
        {
            ShowFoodList();
        }
    };

    /**
     * Copies each entry of the shared m_app.m_food_list into a new item and shows the copies in
     * the lower list. The copies carry name, GL, units, type id, amount and GL grade, but not GI
     * or GI grade. Changing a copy's fields leaves the shared entries unchanged.
     */
    public int ShowFoodList()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.ShowFoodList()");

            ItemAdapter_FoodList adapter_food_list = null;

            int i;
            int count = m_app.m_food_list.size();

            // Clearing first keeps repeated calls from appending the same foods again.
            m_food_candidate_list2.clear();

            for( i = 0 ; i < count ; i++ )
            {
                SingleItem_FoodCandidate temp = m_app.m_food_list.get(i);

                SingleItem_FoodCandidate new_item = new SingleItem_FoodCandidate(m_app);
                new_item.m_food_name      = temp.m_food_name;
                new_item.m_food_gl        = temp.m_food_gl;
                new_item.m_danwei         = temp.m_danwei;
                new_item.m_type_id        = temp.m_type_id;
                new_item.m_mount          = temp.m_mount;
                new_item.m_gl_grad        = temp.m_gl_grad;
                m_food_candidate_list2.add( new_item );
            }

            adapter_food_list = new ItemAdapter_FoodList(m_context, R.layout.layout_item_food_list,
                    m_food_candidate_list2, m_app);
            m_hist_view2.setAdapter(adapter_food_list);
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    /**
     * Replaces whatever the shared chosen list holds with four fixed entries, dropping any foods
     * chosen before.
     */
    void PrepareFoodList()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.PrepareFoodList()");

            m_app.m_food_list.clear();

            SingleItem_FoodCandidate food;

            food = new SingleItem_FoodCandidate("扁豆", 38.0F, 1,0,"勺",2, m_app);
            m_app.m_food_list.add(food);

            food = new SingleItem_FoodCandidate("金针菇", 29.0F, 1,0,"勺",3, m_app);
            m_app.m_food_list.add(food);

            food = new SingleItem_FoodCandidate("海带", 17.0F, 1,0,"勺",5, m_app);
            m_app.m_food_list.add(food);

            food = new SingleItem_FoodCandidate("糯米", 87.0F, 1,0,"半碗 ",1, m_app);
            m_app.m_food_list.add(food);
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }


    /**
     * Wires the first category label. Like the seven labels below, it sets its own m_type_id (1
     * here, then 2 to 8), switches to "click" mode, reloads, and moves the highlight to itself.
     */
    private int ShucaiTextviewInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.ShucaiTextviewInit()");
            m_shucai_textview = (TextView) findViewById(R.id.textview_add_food_list_shucai);
            m_shucai_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.ShucaiTextviewInit.onClick()");
                        m_type_id= 1;
                        m_type   = "click";
                        ShowTextInListView();
                        // The labels must be grayed before the clicked label is colored; in the
                        // reverse order the highlight would be removed at once.
                        ClearAllLabel();

                        m_shucai_textview.setTextColor(m_food_type_color);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    private int WuguTextviewInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.WuguTextviewInit()");
            m_wugu_textview = (TextView) findViewById(R.id.textview_add_food_list_wugu);
            m_wugu_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.WuguTextviewInit.onClick()");
                        m_type_id = 2;
                        m_type = "click";
                        ShowTextInListView();
                        ClearAllLabel();
                        m_wugu_textview.setTextColor(m_food_type_color);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    private int RoudanTextviewInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.RoudanTextviewInit()");
            m_roudan_textview = (TextView) findViewById(R.id.textview_add_food_list_roudan);
            m_roudan_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.RoudanTextviewInit.onClick()");

                        m_type_id = 3;
                        m_type = "click";
                        ShowTextInListView();
                        ClearAllLabel();
                        m_roudan_textview.setTextColor(m_food_type_color);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    private int ZhushiTextviewInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.ZhushiTextviewInit()");
            m_zhushi_textview = (TextView) findViewById(R.id.textview_add_food_list_zhushi);
            m_zhushi_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.ZhushiTextviewInit.onClick()");
                        m_type_id = 4;
                        m_type = "click";
                        ShowTextInListView();
                        ClearAllLabel();
                        m_zhushi_textview.setTextColor(m_food_type_color);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    private int XiancaiTextviewInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.XiancaiTextviewInit()");
            m_xiancai_textview = (TextView) findViewById(R.id.textview_add_food_list_xiancai);
            m_xiancai_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.XiancaiTextviewInit.onClick()");
                        m_type_id = 5;
                        m_type = "click";
                        ShowTextInListView();
                        ClearAllLabel();
                        m_xiancai_textview.setTextColor(m_food_type_color);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    private int DounaiTextviewInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.DounaiTextviewInit()");
            m_dounai_textview = (TextView) findViewById(R.id.textview_add_food_list_dounai);
            m_dounai_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.DounaiTextviewInit.onClick()");
                        m_type_id = 6;
                        m_type = "click";
                        ShowTextInListView();
                        ClearAllLabel();
                        m_dounai_textview.setTextColor(m_food_type_color);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    private int ShuiguoTextviewInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.ShuiguoTextviewInit()");
            m_shuiguo_textview = (TextView) findViewById(R.id.textview_add_food_list_shuiguo);
            m_shuiguo_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.ShuiguoTextviewInit.onClick()");
                        m_type_id = 7;
                        m_type = "click";
                        ShowTextInListView();
                        ClearAllLabel();
                        m_shuiguo_textview.setTextColor(m_food_type_color);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    private int JianguoTextviewInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.JianguoTextviewInit()");
            m_jianguo_textview = (TextView) findViewById(R.id.textview_add_food_list_jianguo);
            m_jianguo_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.JianguoTextviewInit.onClick()");
                        m_type_id = 8;
                        m_type = "click";
                        ShowTextInListView();
                        ClearAllLabel();
                        m_jianguo_textview.setTextColor(m_food_type_color);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    /**
     * Resets all eight category labels to gray. It needs every label field to be assigned, which
     * onCreate does before any click can arrive.
     */
    public void ClearAllLabel()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.ClearAllLabel()");
            m_shucai_textview.setTextColor(Color.GRAY);
            m_wugu_textview.setTextColor(Color.GRAY);
            m_roudan_textview.setTextColor(Color.GRAY);
            m_zhushi_textview.setTextColor(Color.GRAY);
            m_xiancai_textview.setTextColor(Color.GRAY);
            m_dounai_textview.setTextColor(Color.GRAY);
            m_shuiguo_textview.setTextColor(Color.GRAY);
            m_jianguo_textview.setTextColor(Color.GRAY);
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }


    /**
     * Wires the finish label, which validates the choices and opens FoodRecording with the same
     * source value.
     */
    private int FinishTextviewInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.FinishTextviewInit()");
            m_finish_textview = (TextView) findViewById(R.id.textview_add_food_list_finish);
            m_finish_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AddFoodList.FinishTextviewInit.onClick()");

                        // The slot index is stored in the application before the checks below, so
                        // even a rejected tap overwrites it, with -1 when no slot is chosen.
                        m_app.m_food_recording_time = m_curr_box_index;
                        // A slot is required only when the screen came from "food_recording"; in
                        // other modes -1 passes this check.
                        if( -1 == m_curr_box_index && 0 == m_source.compareTo("food_recording") )
                        {
                            showShortMsg("请选择用餐时间");
                            return;
                        }

                        // At least one food must already be in the shared chosen list. That list
                        // starts empty because onCreate clears it.
                        if( 0 == m_app.m_food_list.size() )
                        {
                            showShortMsg("请添加至少一种食物");
                            return;
                        }

                        Intent intent = new Intent(AddFoodList.this, FoodRecording.class);
                        intent.putExtra("source", (Serializable) m_source);
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }


    protected void hideInput()
    {
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.hideInput()");
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // peekDecorView returns null while no decor view exists yet; then there is no window
            // token, and the call is only logged.
            View v = getWindow().peekDecorView();
            if (null != v)
            {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else
            {
                XxzLog.DhpLog.Print("hideInput null == v");
            }
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            XxzLog.DhpLog.Print("AddFoodList.onDestroy()");
            // Pairs with the add in onCreate, so the application's list does not keep this
            // finished activity.
            m_app.m_activity_list.remove(this);
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string , "exception" , m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }


    /**
     * Each field name matches a key of the "List" records that DownloadFoodGI reads, plus further
     * keys that parser never reads. As a non-static inner class, each instance needs an enclosing
     * AddFoodList.
     */
    public class FoodGI_Download
    {
        String FoodName;
        int    FoodGIID;
        String FoodAlias;
        float  GI;
        int    GIGrade;
        float  GL;
        int    GLGrade;
        float  Carbohydrate;//碳水化合物含量（g）
        String FoodUnits;
        float  Calorie;
        String PicturePath;
        int    TypeID;
        int    TypeParentID;
    }
}
