/*
 * Collects an exercise entry. The user picks one of three radio buttons, then types a start delay
 * and a duration in minutes, and Finish returns to DataInputActivity once all three are present.
 * onCreate adds the activity to the application's shared activity list and wires the back button,
 * the finish button and the radio listeners; onDestroy removes it from that list and calls
 * FileUtils.releaseFile. The chosen radio button is tracked in m_curr_box_index, which the finish
 * handler reads to tell whether a choice was made. Exceptions in setup and in the handlers are
 * caught and written to XxzLog instead of propagating.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.BindView;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.DataInputActivity;

public class Sport extends AppCompatActivity {

    /**
     * BackButtonInit also assigns this field with findViewById, so it is set whether or not a
     * binder has run.
     */
    @BindView(R.id.imageButton_sport_back)
    public ImageButton m_back_button = null;

    @BindView(R.id.button_sport_finish)
    public Button m_finish_button = null;

    private MyApplication m_app = null;

    private RadioButton radio_button_1, radio_button_2, radio_button_3;

    /**
     * Index of the checked radio button, 0 to 2. It stays -1 until the user picks one, and the
     * finish handler treats -1 as no choice made.
     */
    private int m_curr_box_index = -1;

    /**
     * Minutes typed by the user. The finish handler stores the start value as soon as its field is
     * non-empty, and stores the duration only once both fields are filled.
     */
    private int m_sport_start_time = 0;
    private int m_sport_last_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_sport);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            m_app = (MyApplication)getApplication();
            // Added here and removed in onDestroy, so the shared list holds this activity only
            // while it exists.
            m_app.m_activity_list.add(this);
            BackButtonInit();
            FinishButtonInit();
            radio_button_1 = (RadioButton)findViewById(R.id.radioButton_sport_breakfest);
            radio_button_2 = (RadioButton)findViewById(R.id.radioButton_sport_lunch);
            radio_button_3 = (RadioButton)findViewById(R.id.radioButton_sport_supper);
            // Each listener first unchecks the previously checked button, then records its own
            // index and checks itself, so one button stays checked at a time. Example: with button
            // 1 checked (index 0), tapping button 3 unchecks button 1, sets the index to 2 and
            // checks button 3.
            radio_button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClearAllRadioButton();
                    m_curr_box_index = 0;
                    radio_button_1.setChecked(true);
                }
            });
            radio_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClearAllRadioButton();
                    m_curr_box_index = 1;
                    radio_button_2.setChecked(true);
                }
            });
            radio_button_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClearAllRadioButton();
                    m_curr_box_index = 2;
                    radio_button_3.setChecked(true);
                }
            });
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e.toString());
        }
    }

    private void ClearAllRadioButton() {
        try {
            // Only the button at the current index is unchecked. With index -1 nothing changes, so
            // a first pick needs no special case.
            if (m_curr_box_index == 0) {
                radio_button_1.setChecked(false);
            }
            if (m_curr_box_index == 1) {
                radio_button_2.setChecked(false);
            }
            if (m_curr_box_index == 2) {
                radio_button_3.setChecked(false);
            }
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e.toString());
        }
    }

    private int BackButtonInit() {
        m_back_button = (ImageButton) this.findViewById(R.id.imageButton_sport_back);
        m_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Sport.this, DataInputActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing DataInputActivity in the task
                    // forward and finishes the activities above it, including this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    XxzLog.DhpLog.Print(e.toString());
                }
            }
        });
        return 0;
    }

    private int FinishButtonInit() {
        m_finish_button = (Button) this.findViewById(R.id.button_sport_finish);
        m_finish_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The checks run in order: radio choice, then start field, then duration
                    // field. The first missing value shows a short toast and ends the handler
                    // without leaving the screen.
                    if (m_curr_box_index == -1) {
                        showShortMsg("请设置运动时间");
                    } else {
                        EditText et = (EditText) findViewById(R.id.edittext_sport_start_time);
                        String tmp = et.getText().toString();
                        if (tmp.isEmpty()) {
                            showShortMsg("请输入餐后多少分钟开始运动");
                        } else {
                            // Text that is not an integer makes Integer.valueOf throw
                            // NumberFormatException. The catch below logs it, and the screen stays
                            // open.
                            m_sport_start_time = Integer.valueOf(tmp);
                            EditText et1 = (EditText) findViewById(R.id.edittext_sport_last_time);
                            tmp = et1.getText().toString();
                            if (tmp.isEmpty()) {
                                showShortMsg("请输入运动了多少分钟");
                            } else {
                                m_sport_last_time = Integer.valueOf(tmp);
                                Intent intent = new Intent(Sport.this, DataInputActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    }

                } catch (Exception e) {
                    XxzLog.DhpLog.Print(e.toString());
                }
            }
        });
        return 0;
    }

    private void showShortMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Calls FileUtils.releaseFile and then removes this activity from the shared list. If
            // the first call throws, the removal is skipped and the exception is logged.
            FileUtils.releaseFile();
            m_app.m_activity_list.remove(this);
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e.toString());
        }
    }

}
