/*
 * Hosts the app's bottom-tab screen, where one frame holds fragments switched by five tab views
 * and m_curr_fragment tracks the visible one. onCreate builds or reuses the three persistent
 * fragments (main, personal, add), shows the one named by the intent's "dst" extra, then wires
 * each tab's click listener and paints the tab icons. Every switch follows the same path. It
 * refuses while the application's update flag is false, returns if the tab is already current,
 * resets all icons via setUnSelected, highlights the target, then commits one transaction that
 * hides or removes the old fragment and shows the new one. Exceptions in each step are caught and
 * handed to YiBeiMiLog.
 */
package com.seltario.usbcamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.AgreementActivity;
import com.seltario.usbcamera.view.PercentLinearLayout;

public class InitActivity extends AppCompatActivity {
    private FragmentManager m_fragment_manager;
    private FragmentTransaction m_fragment_trans;

    private MainFragment m_main_fragment;
    private PersonalFragment m_personal_fragment;
    private AddFragment m_add_fragment;
    /**
     * Fragment currently shown in frameLayout_init; every tab handler compares against it to skip
     * a redundant switch, and hides or removes it before showing the next one.
     */
    private Fragment m_curr_fragment;
    private MyApplication m_app = null;
    /**
     * The shipin and course fragments are created anew on every visit and removed, not hidden,
     * when the user leaves them, so these fields can still point to an instance that is no longer
     * attached.
     */
    private ShipinFragment m_shipin_fragment;
    private CourseFragment m_course_fragment;
    /**
     * Kept as fields because ShowPrivacy's button listeners use the editor after that method has
     * returned.
     */
    private PolicyAdapter.Builder builder;
    SharedPreferences.Editor editor;
    /**
     * These bound fields are also assigned by findViewById in onCreate and the *Init methods, and
     * the tab handlers work from those lookups.
     */
    @BindView(R.id.imageview_init_personal_home)
    public ImageView m_personal_imageview;
    @BindView(R.id.layout_init_personal)
    public PercentLinearLayout m_personal_layout;
    @BindView(R.id.imageview_init_course)
    public ImageView m_course_imageview;
    @BindView(R.id.layout_init_course)
    public PercentLinearLayout m_course_layout;
    @BindView(R.id.imageview_init_home)
    public ImageView m_home_imageview;
    @BindView(R.id.layout_init_home)
    public PercentLinearLayout m_home_layout;
    @BindView(R.id.imageview_init_add)
    public ImageView m_add_imageview;
    @BindView(R.id.imageview_init_shipin)
    public ImageView m_shipin_imageview;
    @BindView(R.id.layout_init_shipin)
    public PercentLinearLayout m_shipin_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_init);
        //设置toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //设置成竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            XxzLog.DhpLog.Print("InitActivity.onCreate()");
            // This replaces the flags on the Intent object this activity holds; it does not change
            // how the activity was already launched.
            getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            //获取全局应用
            m_app = (MyApplication) getApplication();
            // Registers this activity in the application-wide m_activity_list.
            m_app.m_activity_list.add(this);

            //初始化主页
            m_fragment_manager = getSupportFragmentManager();
            // All three persistent fragments are added (or reused when the manager restored them)
            // and hidden in one transaction, and then one is shown. After the commit exactly one
            // of them is visible.
            m_fragment_trans = m_fragment_manager.beginTransaction();
            // findFragmentByTag returns an instance only when the manager restored state after
            // recreation; such a fragment is already attached, so it is reused instead of added a
            // second time.
            m_main_fragment = (MainFragment) m_fragment_manager.findFragmentByTag("MainFragment");
            if (m_main_fragment == null) {
                m_main_fragment = new MainFragment();
                m_fragment_trans.add(R.id.frameLayout_init, m_main_fragment, "MainFragment");
            }
            // Set even on reused fragments, because a restored instance is rebuilt by the
            // framework and these plain fields are not carried over.
            m_main_fragment.m_app = m_app;
            m_main_fragment.SetParent(this);
            m_personal_fragment = (PersonalFragment) m_fragment_manager.findFragmentByTag("PersonalFragment");
            if (m_personal_fragment == null) {
                m_personal_fragment = new PersonalFragment();
                m_fragment_trans.add(R.id.frameLayout_init, m_personal_fragment, "PersonalFragment");
            }
            m_personal_fragment.m_app = m_app;
            m_add_fragment = (AddFragment) m_fragment_manager.findFragmentByTag("AddFragment");
            if (m_add_fragment == null) {
                m_add_fragment = new AddFragment();
                m_fragment_trans.add(R.id.frameLayout_init, m_add_fragment, "AddFragment");
            }
            m_add_fragment.m_app = m_app;
            // Shipin and course fragments are never kept across recreation: any restored copy is
            // removed in this same transaction, leaving only the three persistent fragments.
            Fragment restored_shipin = m_fragment_manager.findFragmentByTag("ShipinFragment");
            if (restored_shipin != null) {
                m_fragment_trans.remove(restored_shipin);
            }
            Fragment restored_course = m_fragment_manager.findFragmentByTag("CourseFragment");
            if (restored_course != null) {
                m_fragment_trans.remove(restored_course);
            }
            m_fragment_trans.hide(m_personal_fragment);
            m_fragment_trans.hide(m_add_fragment);
            m_fragment_trans.hide(m_main_fragment);
            // A null or empty "dst" falls back to MainFragment; only the three exact tags below
            // select a fragment, with compareTo == 0 acting as string equality.
            String tag = getIntent().getStringExtra("dst");
            if (tag == null) {
                tag = "MainFragment";
            } else if (tag.isEmpty()) {
                tag = "MainFragment";
            }
            //goto main
            if (tag.compareTo("MainFragment") == 0) {
                m_fragment_trans.show(m_main_fragment);
                m_curr_fragment = m_main_fragment;
            }
            //goto add
            else if (tag.compareTo("AddFragment") == 0) {
                m_fragment_trans.show(m_add_fragment);
                m_curr_fragment = m_add_fragment;
            }
            //goto personal
            else if (tag.compareTo("PersonalFragment") == 0) {
                m_fragment_trans.show(m_personal_fragment);
                m_curr_fragment = m_personal_fragment;
            }

            // commit schedules the transaction rather than running it at once, and the icon setup
            // below does not wait for it.
            m_fragment_trans.commit();
            //获取各button的imageview对象
            m_home_imageview = (ImageView) findViewById(R.id.imageview_init_home);
            m_shipin_imageview = (ImageView) findViewById(R.id.imageview_init_shipin);
            m_add_imageview = (ImageView) findViewById(R.id.imageview_init_add);
            m_course_imageview = (ImageView) findViewById(R.id.imageview_init_course);
            m_personal_imageview = (ImageView) findViewById(R.id.imageview_init_personal_home);
            PersonalTextInit();
            CourseTextInit();
            HomeTextInit();
            AddButtonInit();
            ShipinButtonInit();
            // Resets every tab to its unselected look first, so the branch below highlights only
            // the chosen tab. For example, dst="PersonalFragment" ends with the personal icon
            // loaded and its label colored, and every other label gray.
            setUnSelected();
            //设置图片
            if (tag.compareTo("MainFragment") == 0) {
                // placeholder reuses the view's current drawable so the icon stays visible until
                // Glide delivers the new one; skipMemoryCache(false) keeps the memory cache in
                // use.
                Glide.with(this)
                        .load(R.drawable.home)
                        .skipMemoryCache(false)
                        .placeholder(m_home_imageview.getDrawable())
                        .into(m_home_imageview);
                TextView m_text = (TextView) findViewById(R.id.textview_init_home);
                // The opaque color with RGB 0x66, 0x99, 0x00 marks the selected label;
                // setUnSelected sets labels back to Color.GRAY.
                m_text.setTextColor(Color.argb(255, 0x66, 0x99, 0x00));
            } else if (tag.compareTo("AddFragment") == 0) {
                // The add tab only changes its icon; no label is recolored for it, here or in its
                // click handler.
                Glide.with(this)
                        .load(R.drawable.add)
                        .skipMemoryCache(false)
                        .placeholder(m_add_imageview.getDrawable())
                        .into(m_add_imageview);
            }
            //goto personal
            else if (tag.compareTo("PersonalFragment") == 0) {
                Glide.with(this)
                        .load(R.drawable.personal)
                        .skipMemoryCache(false)
                        .placeholder(m_personal_imageview.getDrawable())
                        .into(m_personal_imageview);
                TextView m_text = (TextView) findViewById(R.id.textview_init_personal);
                m_text.setTextColor(Color.argb(255, 0x66, 0x99, 0x00));
            }
        } catch (Exception e) {
            // The exception is not rethrown: it is printed and uploaded through YiBeiMiLog built
            // from m_app, and the activity keeps whatever state was set before the failure.
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
    }

    /**
     * Looks up the personal tab views and installs its click listener; it returns 0 in every case,
     * including when setup throws.
     */
    private int PersonalTextInit() {
        try {
            XxzLog.DhpLog.Print("InitActivity.PersonalTextInit()");
            m_personal_imageview = (ImageView) findViewById(R.id.imageview_init_personal_home);
            m_personal_layout = (PercentLinearLayout) findViewById(R.id.layout_init_personal);
            m_personal_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tab switches are refused with a short toast until the application sets
                        // m_update_finisthed to true.
                        if (false == m_app.m_update_finisthed) {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }
                        // Returns early when personal is already current, so no transaction runs
                        // and the icons are left as they are.
                        if (null != m_personal_fragment) {
                            if (m_curr_fragment == m_personal_fragment) {
                                return;
                            }
                        }
                        setUnSelected();
                        Glide.with(InitActivity.this)
                                .load(R.drawable.personal)
                                .skipMemoryCache(false)
                                .placeholder(m_personal_imageview.getDrawable())
                                .into(m_personal_imageview);
                        TextView m_text = (TextView) findViewById(R.id.textview_init_personal);
                        m_text.setTextColor(Color.argb(255, 0x66, 0x99, 0x00));
                        // A new transaction is begun for each switch because a committed one
                        // cannot be reused.
                        m_fragment_trans = m_fragment_manager.beginTransaction();
                        // Shipin and course fragments are rebuilt on each visit, so leaving them
                        // removes them, while persistent fragments are only hidden and keep their
                        // state. For example, a current course fragment gives
                        // remove(course).show(personal).
                        if (m_curr_fragment == m_shipin_fragment || m_curr_fragment == m_course_fragment) {
                            m_fragment_trans.remove(m_curr_fragment).show(m_personal_fragment).commit();
                        } else {
                            m_fragment_trans.hide(m_curr_fragment).show(m_personal_fragment).commit();
                        }
                        // Updated right after the commit is scheduled, so the next click compares
                        // against the new tab.
                        m_curr_fragment = m_personal_fragment;
                    } catch (Exception e) {
                        YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        m_log.Print(e);
                        m_log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Switches to the course tab and is also run by the course tab's listener. It builds a new
     * CourseFragment each time and adds it under the tag "CourseFragment" in the same transaction
     * that shows it.
     */
    public void GoToMall() {
        try {
            if (false == m_app.m_update_finisthed) {
                showShortMsg("正在更新，请稍候...");
                return;
            }
            // The null check keeps a null m_curr_fragment from matching a not-yet-created course
            // fragment and wrongly returning early.
            if (null != m_course_fragment) {
                if (m_curr_fragment == m_course_fragment) {
                    return;
                }
            }
            setUnSelected();
            Glide.with(InitActivity.this)
                    .load(R.drawable.course)
                    .skipMemoryCache(false)
                    .placeholder(m_course_imageview.getDrawable())
                    .into(m_course_imageview);
            TextView m_text = (TextView) findViewById(R.id.textview_init_course);
            m_text.setTextColor(Color.argb(255, 0x66, 0x99, 0x00));
            m_fragment_trans = m_fragment_manager.beginTransaction();
            m_course_fragment = new CourseFragment();
            m_course_fragment.m_app = m_app;
            m_fragment_trans.add(R.id.frameLayout_init, m_course_fragment, "CourseFragment");
            // Leaving shipin removes it, and any other current fragment is hidden; a current
            // course fragment never reaches this point because of the early return above.
            if (m_curr_fragment == m_shipin_fragment) {
                m_fragment_trans.remove(m_curr_fragment).show(m_course_fragment).commit();
            } else {
                m_fragment_trans.hide(m_curr_fragment).show(m_course_fragment).commit();
            }
            m_curr_fragment = m_course_fragment;
        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
    }

    /**
     * Wires the course tab layout to GoToMall; it returns 0 whether or not setup threw.
     */
    public int CourseTextInit() {
        try {
            XxzLog.DhpLog.Print("InitActivity.CourseTextInit()");
            m_course_imageview = (ImageView) findViewById(R.id.imageview_init_course);
            m_course_layout = (PercentLinearLayout) findViewById(R.id.layout_init_course);
            m_course_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoToMall();
                }
            });
        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Looks up the home tab views and installs a listener that switches back to the persistent
     * main fragment, following the same steps as the personal tab.
     */
    private int HomeTextInit() {
        try {
            XxzLog.DhpLog.Print("InitActivity.HomeTextInit()");
            m_home_imageview = (ImageView) findViewById(R.id.imageview_init_home);
            m_home_layout = (PercentLinearLayout) findViewById(R.id.layout_init_home);
            m_home_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (false == m_app.m_update_finisthed) {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }
                        if (null != m_main_fragment) {
                            if (m_curr_fragment == m_main_fragment) {
                                return;
                            }
                        }
                        setUnSelected();
                        Glide.with(InitActivity.this)
                                .load(R.drawable.home)
                                .skipMemoryCache(false)
                                .placeholder(m_home_imageview.getDrawable())
                                .into(m_home_imageview);
                        TextView m_text = (TextView) findViewById(R.id.textview_init_home);
                        m_text.setTextColor(Color.argb(255, 0x66, 0x99, 0x00));
                        m_fragment_trans = m_fragment_manager.beginTransaction();
                        if (m_curr_fragment == m_shipin_fragment || m_curr_fragment == m_course_fragment) {
                            m_fragment_trans.remove(m_curr_fragment).show(m_main_fragment).commit();
                        } else {
                            m_fragment_trans.hide(m_curr_fragment).show(m_main_fragment).commit();
                        }
                        m_curr_fragment = m_main_fragment;
                    } catch (Exception e) {
                        YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        m_log.Print(e);
                        m_log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Unlike the other tabs, the listener is attached to the add ImageView itself rather than to a
     * surrounding layout, and no label color changes.
     */
    private int AddButtonInit() {
        try {
            XxzLog.DhpLog.Print("InitActivity.AddButtonInit()");
            m_add_imageview = (ImageView) findViewById(R.id.imageview_init_add);
            m_add_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (false == m_app.m_update_finisthed) {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }
                        if (null != m_add_fragment) {
                            if (m_curr_fragment == m_add_fragment) {
                                return;
                            }
                        }
                        setUnSelected();

                        Glide.with(InitActivity.this)
                                .load(R.drawable.add)
                                .skipMemoryCache(false)
                                .placeholder(m_add_imageview.getDrawable())
                                .into(m_add_imageview);
                        m_fragment_trans = m_fragment_manager.beginTransaction();
                        // Same rule as the other tabs: a transient shipin or course fragment is
                        // removed, and a persistent one is hidden.
                        if (m_curr_fragment == m_shipin_fragment || m_curr_fragment == m_course_fragment) {
                            m_fragment_trans.remove(m_curr_fragment).show(m_add_fragment).commit();
                        } else {
                            m_fragment_trans.hide(m_curr_fragment).show(m_add_fragment).commit();
                        }
                        m_curr_fragment = m_add_fragment;

                    } catch (Exception e) {
                        YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        m_log.Print(e);
                        m_log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Installs the shipin tab listener, which creates a fresh ShipinFragment on each visit in the
     * same way GoToMall does for course.
     */
    private int ShipinButtonInit() {
        try {
            XxzLog.DhpLog.Print("InitActivity.ShipinButtonInit()");
            m_shipin_imageview = (ImageView) findViewById(R.id.imageview_init_shipin);
            m_shipin_layout = (PercentLinearLayout) findViewById(R.id.layout_init_shipin);
            m_shipin_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (false == m_app.m_update_finisthed) {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }
                        if (null != m_shipin_fragment) {
                            if (m_curr_fragment == m_shipin_fragment) {
                                return;
                            }
                        }
                        setUnSelected();
                        Glide.with(InitActivity.this)
                                .load(R.drawable.shipin)
                                .skipMemoryCache(false)
                                .placeholder(m_shipin_imageview.getDrawable())
                                .into(m_shipin_imageview);
                        TextView m_text = (TextView) findViewById(R.id.textview_init_shipin);
                        m_text.setTextColor(Color.argb(255, 0x66, 0x99, 0x00));
                        m_fragment_trans = m_fragment_manager.beginTransaction();
                        // The field is replaced on each visit, so nothing from an earlier visit
                        // carries over; the previous instance was removed when the user left it.
                        m_shipin_fragment = new ShipinFragment();
                        m_shipin_fragment.m_app = m_app;
                        m_fragment_trans.add(R.id.frameLayout_init, m_shipin_fragment, "ShipinFragment");
                        // Only the course fragment needs remove here, since a current shipin
                        // fragment already returned early.
                        if (m_curr_fragment == m_course_fragment) {
                            m_fragment_trans.remove(m_curr_fragment).show(m_shipin_fragment).commit();
                        } else {
                            m_fragment_trans.hide(m_curr_fragment).show(m_shipin_fragment).commit();
                        }
                        m_curr_fragment = m_shipin_fragment;
                    } catch (Exception e) {
                        YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        m_log.Print(e);
                        m_log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Shows text as a short Toast; every tab handler uses it for the message shown while an update
     * is pending.
     */
    public void showShortMsg(String text) {
        try {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
    }

    /**
     * Puts all tabs in their unselected state: the _un icons for home, course, shipin and
     * personal, and gray labels for those four. The add icon is reloaded with the same add
     * drawable used when it is selected, so its look never changes. The five image views must be
     * looked up before this runs, as onCreate does.
     */
    public void setUnSelected() {
        try {
            XxzLog.DhpLog.Print("InitActivity.setUnSelected()");
            Glide.with(InitActivity.this)
                    .load(R.drawable.home_un)
                    .skipMemoryCache(false)
                    .placeholder(m_home_imageview.getDrawable())
                    .into(m_home_imageview);
            TextView m_home_text = (TextView) findViewById(R.id.textview_init_home);
            m_home_text.setTextColor(Color.GRAY);

            Glide.with(InitActivity.this)
                    .load(R.drawable.course_un)
                    .skipMemoryCache(false)
                    .placeholder(m_course_imageview.getDrawable())
                    .into(m_course_imageview);
            TextView m_course_text = (TextView) findViewById(R.id.textview_init_course);
            m_course_text.setTextColor(Color.GRAY);

            Glide.with(InitActivity.this)
                    .load(R.drawable.add)
                    .skipMemoryCache(false)
                    .placeholder(m_add_imageview.getDrawable())
                    .into(m_add_imageview);
            Glide.with(InitActivity.this)
                    .load(R.drawable.shipin_un)
                    .skipMemoryCache(false)
                    .placeholder(m_shipin_imageview.getDrawable())
                    .into(m_shipin_imageview);
            TextView m_shipin_text = (TextView) findViewById(R.id.textview_init_shipin);
            m_shipin_text.setTextColor(Color.GRAY);

            Glide.with(InitActivity.this)
                    .load(R.drawable.personal_un)
                    .skipMemoryCache(false)
                    .placeholder(m_personal_imageview.getDrawable())
                    .into(m_personal_imageview);
            TextView m_personal_text = (TextView) findViewById(R.id.textview_init_personal);
            m_personal_text.setTextColor(Color.GRAY);
        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
    }

    /**
     * Shows the user agreement and privacy dialog only while the "isFirstRun" boolean in the
     * "share" preferences is false, which is also its default when the key is absent; it returns 0
     * in every case.
     */
    private int ShowPrivacy() {
        SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", false);
        editor = sharedPreferences.edit();
        // The flag is written as true and committed before the dialog appears, so a later call
        // does not show it again even if neither button is pressed.
        if (!isFirstRun) {
            editor.putBoolean("isFirstRun", true);
            editor.commit();
            builder = new PolicyAdapter.Builder(this);
            builder.setTitle("用户协议和隐私政策");
            // Both link buttons start their activity with the "src" extra set to "InitActivity".
            builder.setPrivacy("2.隐私政策", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getApplicationContext(), PrivacyActivity.class);
                    intent.putExtra("src", "InitActivity");
                    startActivity(intent);
                }
            });
            builder.setServer("1.用户协议", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getApplicationContext(),AgreementActivity.class);
                    intent.putExtra("src", "InitActivity");
                    startActivity(intent);
                }
            });
            // The agree listener has an empty body, since the flag was already set to true above.
            builder.setRight("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.setLeft("暂不使用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Declining resets the flag to false and commits it synchronously before
                    // System.exit(0) ends the process, so the dialog appears again on the next
                    // call.
                    editor.putBoolean("isFirstRun", false);
                    editor.commit();
                    System.exit(0);
                }
            });
            builder.create().show();
        }
        return 0;
    }
}
