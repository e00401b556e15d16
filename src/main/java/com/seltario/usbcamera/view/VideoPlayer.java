/*
 * Activity that joins the video files passed in the launching intent into one file and plays it
 * full screen in landscape. onCreate adds the activity to the application's activity list, logs
 * the received entries, wires the exit button and checks storage permissions. Init does the
 * joining and playback, and it runs only once both read and write external storage are granted,
 * either at once or from the permission callback. Every failure path in Init, and the exit button,
 * return to USBCameraActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.seltario.usbcamera.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;

import com.seltario.usbcamera.R;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayer extends AppCompatActivity {

    /**
     * Set in onCreate; onDestroy uses it to remove this activity from the list it was added to.
     */
    MyApplication m_app = null;

    /**
     * Replaced in onCreate by the "video_list" intent extra, so the initial empty list is not
     * kept.
     */
    ArrayList<String> m_video_list = new ArrayList<String>();

    /**
     * Opens CameraLog/videoPlayer.txt under the NiaoTangBao folder when the activity object is
     * constructed, before onCreate, so each launch starts the file empty.
     */
    XiangXingZiLog m_video_player_log = new XiangXingZiLog("CameraLog/videoPlayer.txt");

    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Rebuilt on each initPermission call to hold only the permissions that are still missing.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Matched in onRequestPermissionsResult so that results for any other request code are
     * ignored.
     */
    private final int mRequestCode = 100;


    @BindView(R.id.button_video_player_exit)
    public Button m_exit_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        m_video_player_log.Print("onCreate()");
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.content_video_player);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        m_app = (MyApplication) getApplication();
        m_app.m_activity_list.add(this);

        // The extra is read as an ArrayList<String>, and its entries are handed unchanged to
        // VideoComposer in Init.
        m_video_list = (ArrayList<String>) getIntent().getSerializableExtra("video_list");
        m_video_player_log.Print("m_video_list:");
        for (int i = 0; i < m_video_list.size(); ++i) {
            m_video_player_log.Print(m_video_list.get(i));
        }

        ExitButtonInit();

        // Called after the exit button is wired, so the button works while the permission dialog
        // is pending or after a refusal.
        initPermission();
    }

    private void initPermission(){
        m_video_player_log.Print("initPermission");
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            // Only the ungranted permissions are requested; when both are already granted, Init
            // runs immediately with no dialog.
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            m_video_player_log.Print("所有权限都已经打开");
            Init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        m_video_player_log.Print("onRequestPermissionsResult");
        boolean hasPermissionDismiss = false;
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                // A single denial means Init never runs, leaving only the exit button.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    //如果有没有被允许的权限
                    hasPermissionDismiss = true;
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                }
            }
            // If grantResults is empty, the loop finds no denial, so Init runs in that case as
            // well.
            if (!hasPermissionDismiss) {
                //权限已经都打开
                m_video_player_log.Print("所有权限都已经打开");
                Init();
            }
        }
    }

    private void Init() {
        // An empty list shows a short toast and returns to USBCameraActivity without building any
        // file.
        if (m_video_list.size() == 0) {
            showShortMsg("视频列表为空");
            m_video_player_log.Print("视频列表为空");
            Intent userInfoIntent = new Intent(VideoPlayer.this, USBCameraActivity.class);
            userInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(userInfoIntent);
        } else {
            // The joined output goes to tmp.mp4 in the same Video folder that is given to the
            // composer, so each run uses the same output path.
            String m_video_dir = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/Video/";
            String m_video_save_path = m_video_dir + "tmp.mp4";

            VideoComposer composer = new VideoComposer(m_video_dir, m_video_list, m_video_save_path);

            // joinVideo runs synchronously on the UI thread here, since Init is called only from
            // onCreate or the permission callback; a false result sends the user back to
            // USBCameraActivity.
            boolean result = composer.joinVideo();
            if (result == false) {
                m_video_player_log.Print("视频合成失败");
                Intent userInfoIntent = new Intent(VideoPlayer.this, USBCameraActivity.class);
                userInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(userInfoIntent);
            } else {
                VideoView videoInfoVideoView = (VideoView) findViewById(R.id.videoView_video_player);
                File f = new File(m_video_save_path);
                // Even after a reported success, playback starts only if tmp.mp4 exists; otherwise
                // the activity returns to USBCameraActivity without a toast or log line.
                if (!f.exists()) {
                    Intent userInfoIntent = new Intent(VideoPlayer.this, USBCameraActivity.class);
                    userInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(userInfoIntent);
                } else {
                    videoInfoVideoView.setVideoPath(m_video_save_path);
                    // The media controller gives the user play, pause and seek controls over the
                    // video view.
                    MediaController mediaController = new MediaController(this);
                    mediaController.setVisibility(View.VISIBLE);
                    videoInfoVideoView.setMediaController(mediaController);
                    //设置焦点
                    videoInfoVideoView.requestFocus();
                    videoInfoVideoView.start();

                    //隐藏状态栏
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    private int ExitButtonInit() {
        // The button is looked up directly by id here; the listener returns to USBCameraActivity
        // with CLEAR_TOP, which finishes the activities above an existing instance in the task,
        // this one included.
        m_exit_button = (Button) findViewById(R.id.button_video_player_exit);
        m_exit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userInfoIntent = new Intent(VideoPlayer.this, USBCameraActivity.class);
                userInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(userInfoIntent);
            }
        });

        return 0;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.releaseFile();
        // Undoes the add made in onCreate; m_app is non-null here because onCreate sets it before
        // any other step can fail.
        m_app.m_activity_list.remove(this);
    }

    private void showShortMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
