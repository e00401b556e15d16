package com.seltario.usbcamera.application;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.seltario.usbcamera.PolicyAdapter;
import com.seltario.usbcamera.PrivacyActivity;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.utils.CrashHandler;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.AgreementActivity;
import com.seltario.usbcamera.view.CloudDataBase_BloodDetect;
import com.seltario.usbcamera.view.CloudDataBase_UrineDetect;
import com.seltario.usbcamera.view.CloudDataBase_Weight;
import com.seltario.usbcamera.view.FamilyInfo;
import com.seltario.usbcamera.view.LocalDataBase_BloodDetect;
import com.seltario.usbcamera.view.LocalDataBase_UrineDetect;
import com.seltario.usbcamera.view.LocalDataBase_Weight;
import com.seltario.usbcamera.view.Result_BloodDetect;
import com.seltario.usbcamera.view.Result_UrineDetect;
import com.seltario.usbcamera.view.Result_Weight;
import com.seltario.usbcamera.view.USBCameraActivity;
import com.seltario.usbcamera.view.VirtualDataBase_BloodDetect;
import com.seltario.usbcamera.view.VirtualDataBase_UrineDetect;
import com.seltario.usbcamera.view.VirtualDataBase_Weight;
import java.util.ArrayList;

public class MyApplication extends Application
{
	private PolicyAdapter.Builder builder;
	public                         boolean                          isPreview       = false;
	public                         UVCCameraHelper                  mCameraHelper   = null;
	private                        MyApplication                    m_app;
	public                         ArrayList<Activity>              m_activity_list = null;
	public SQLiteDatabase m_yufangbao_db;
	public                         CloudDataBase_BloodDetect        m_cloudDataBase_bloodDetect;
	public                         CloudDataBase_UrineDetect        m_cloudDataBase_urineDetect;
	//云端数据库
	public                         CloudDataBase_Weight             m_cloudDataBase_weight;
	public                         FamilyInfo                       m_curr_family                 = null;
	public                         String                           m_userInfo_string             = "";
	public                         LocalDataBase_BloodDetect        m_localDataBase_bloodDetect;
	public                         LocalDataBase_UrineDetect        m_localDataBase_urineDetect;
	//本地数据库
	public                         LocalDataBase_Weight             m_localDataBase_weight        = null;
	public                         VirtualDataBase_BloodDetect      m_virtualDataBase_bloodDetect;
	public                         VirtualDataBase_UrineDetect      m_virtualDataBase_urineDetect;
	//虚拟数据库
	public                         VirtualDataBase_Weight           m_virtualDataBase_weight      = null;
	//死机记录
	private CrashHandler  mCrashHandler;
	SharedPreferences.Editor editor;
	private                        Result_BloodDetect               m_resultData_bloodDetect;
	//检测结果
	private                        Result_Weight                    m_resultData_weight;
	private                        Result_UrineDetect               m_resultData_urineDetect;
	public static int process;

	/**
	 * Needs m_yufangbao_db and m_curr_family set beforehand. A null m_curr_family throws, and the
	 * exception is only logged. Pending local results are uploaded before the cloud download, so
	 * records not yet sent are pushed before the cloud copy is fetched.
	 */
	public void DataBaseInit_UrineDetect()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.DataBaseInit_UrineDetect()");
			m_localDataBase_urineDetect = new LocalDataBase_UrineDetect(this, m_yufangbao_db);
			m_cloudDataBase_urineDetect = new CloudDataBase_UrineDetect(this);
			m_virtualDataBase_urineDetect = new VirtualDataBase_UrineDetect();
			m_localDataBase_urineDetect.UploadUnUpload(m_cloudDataBase_urineDetect, m_curr_family.m_patient_id, m_curr_family.m_family_id);
			m_cloudDataBase_urineDetect.DownloadResult(m_curr_family.m_patient_id, m_curr_family.m_family_id);
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Rebuilds the virtual store from every local urine record of the current patient and family.
	 * The newest entry becomes the current result. With no records, the current result stays a
	 * freshly constructed default object.
	 */
	public void UpdateVirtualCurrRecording_UrineDetect()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_UrineDetect()");
			ArrayList<Result_UrineDetect> records             = m_localDataBase_urineDetect.GetAll(m_curr_family.m_patient_id, m_curr_family.m_family_id);

			m_virtualDataBase_urineDetect = new VirtualDataBase_UrineDetect(records);
			m_resultData_urineDetect = new Result_UrineDetect();

			int items_count = records.size();

			if (items_count > 0)
			{
				// Takes the last element as the current record, e.g. 3 records gives index 2. This
				// relies on m_allRecords holding at least as many entries as records.
				m_resultData_urineDetect = m_virtualDataBase_urineDetect.m_allRecords.get(items_count - 1);
			}
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Same order as the urine setup: build the stores, upload what was not uploaded, then
	 * download. It requires m_curr_family to be non-null.
	 */
	public void DataBaseInit_Weight()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.DataBaseInit_Weight()");
			m_localDataBase_weight = new LocalDataBase_Weight(this, m_yufangbao_db);
			m_cloudDataBase_weight = new CloudDataBase_Weight(this);
			m_virtualDataBase_weight = new VirtualDataBase_Weight(m_app);
			m_localDataBase_weight.UploadUnUpload(m_cloudDataBase_weight, m_curr_family.m_patient_id, m_curr_family.m_family_id);
			m_cloudDataBase_weight.DownloadResult(m_curr_family.m_patient_id, m_curr_family.m_family_id);
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	public void UpdateVirtualCurrRecording_Weight()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_Weight()");
			ArrayList<Result_Weight> records       = m_localDataBase_weight.GetAll(m_curr_family.m_patient_id, m_curr_family.m_family_id);

			m_virtualDataBase_weight = new VirtualDataBase_Weight(records, m_app);
			m_resultData_weight = new Result_Weight(m_app);

			int items_count = records.size();

			if (items_count > 0)
			{
				m_resultData_weight = m_virtualDataBase_weight.m_allRecords.get(items_count - 1);
			}
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Same order as the urine setup, for blood results. It also requires m_yufangbao_db and
	 * m_curr_family.
	 */
	public void DataBaseInit_BloodDetect()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.DataBaseInit_BloodDetect()");
			m_localDataBase_bloodDetect = new LocalDataBase_BloodDetect(this, m_yufangbao_db);
			m_cloudDataBase_bloodDetect = new CloudDataBase_BloodDetect(this);
			m_virtualDataBase_bloodDetect = new VirtualDataBase_BloodDetect();
			m_localDataBase_bloodDetect.UploadUnUpload(m_cloudDataBase_bloodDetect, m_curr_family.m_patient_id, m_curr_family.m_family_id);
			m_cloudDataBase_bloodDetect.DownloadResult(m_curr_family.m_patient_id, m_curr_family.m_family_id);
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	public void UpdateVirtualCurrRecording_BloodDetect()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_BloodDetect()");
			ArrayList<Result_BloodDetect> records             = m_localDataBase_bloodDetect.GetAll(m_curr_family.m_patient_id, m_curr_family.m_family_id);

			m_virtualDataBase_bloodDetect = new VirtualDataBase_BloodDetect(records);
			m_resultData_bloodDetect = new Result_BloodDetect();

			int items_count = records.size();

			if (items_count > 0)
			{
				m_resultData_bloodDetect = m_virtualDataBase_bloodDetect.m_allRecords.get(items_count - 1);
			}
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * run() is called directly rather than start(), so the database setup runs on the calling
	 * thread and has finished by the time DataBaseInit returns. Any exception it throws is logged
	 * and uploaded here instead of ending a separate thread.
	 */
	public void DataBaseInit()
	{
		try
		{
			XxzLog.DhpLog.Print("MyAppliction.DataBaseInit()");
			new ThreadDataBaseInit().run();
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}
	/**
	 * Shows the agreement and privacy dialog only while the stored "isFirstRun" is false. A stored
	 * true means the dialog was already shown. The method always returns 0.
	 */
	private int ShowPrivacy(){
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("share", MODE_PRIVATE);
        //获取是否第一次运行，如果是第一次运行，需要展示用户协议和隐私政策，否则不需要在展示
        boolean isFirstRun = preferences.getBoolean("isFirstRun", false);
        editor = preferences.edit();
        if (!isFirstRun) {
            //弹出协议显示框
            //设置SharePreferences，表示已经运行过
            editor.putBoolean("isFirstRun", true);
            //提交
            editor.commit();
            builder = new PolicyAdapter.Builder(getApplicationContext());
            builder.setTitle("用户协议和隐私政策");
            builder.setPrivacy("2.隐私政策", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //跳转到隐私政策的详细页面
                    Intent intent = new Intent(
                            getApplicationContext(),
                            PrivacyActivity.class);
                    intent.putExtra("src","InitActivity");
                    startActivity(intent);
                }
            });
            builder.setServer("1.用户协议", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //跳转到用户协议
                    Intent intent = new Intent(
                            getApplicationContext(),
                            AgreementActivity.class);
                    intent.putExtra("src","InitActivity");
                    startActivity(intent);
                }
            });
            builder.setRight("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //同意，啥也不干
                }
            });
            builder.setLeft("暂不使用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //不同意，设置SharePreferences，表示未运行过，然后退出程序
                    editor.putBoolean("isFirstRun", false);
                    editor.commit();
                    System.exit(0);
                }
            });
            builder.create().show();
        }
	    return 0;
    }
	@Override
	public void onCreate()
	{
		super.onCreate();
		try
		{
			// m_app must be assigned first, because every catch block in this class reads
			// m_app.m_userInfo_string.
			m_app = this;

			XxzLog.DhpLog.Remove();
			XxzLog.DhpLog.Print("MyApplication.onCreate()");

			mCrashHandler = CrashHandler.getInstance();
			// The crash handler is installed before the remaining setup, so failures later in
			// onCreate are recorded by it as well.
			mCrashHandler.init(getApplicationContext(), getClass());
			mCrashHandler.m_app = this;

			m_activity_list = new ArrayList<>();
			SetFeedBackString();

			SetItemName();
			new ThreadMemoryMonitor().start();

            InitBS();
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}
    private void InitBS() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
				//X5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.e("Mian",""+"-----"+arg0);
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
		//不在wifi环境下是否启动下载
		QbSdk.setDownloadWithoutWifi(true);
		//TBS初始化回调
		QbSdk.setTbsListener(new TbsListener() {
			@Override
			public void onDownloadFinish(int i) {
				//TBS内核下载完成回调
				Log.i("apptbs",  "onDownloadFinish---" + i);
			}

			@Override
			public void onInstallFinish(int i) {
				//TBS内核安装完成回调
				Log.i("apptbs",  "onInstallFinish---" + i);
			}

			@Override
			public void onDownloadProgress(int i) {
				//TBS内核下载进度回调
				process = i;
				Log.i("apptbs",  "onX5DownloadProgress---:" + i);
			}
		});
		//初始化X5 内核加载接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }
	//相机的开启  preview
	public void CameraCreate(USBCameraActivity curr_activity, CameraViewInterface mUVCCameraView, UVCCameraHelper.OnMyDevConnectListener connectListener)
	{
		XxzLog.DhpLog.Print("MyApplication.CameraCreate()");
		// Only the first call sets up the camera helper. Later calls return at once, and the view
		// and listener they pass are ignored.
		if(mCameraHelper != null)
		{
			XxzLog.DhpLog.Print("mCameraHelper != null)");
			return;
		}
		try
		{
			mCameraHelper = UVCCameraHelper.getInstance();
			XxzLog.DhpLog.Print("mCameraHelper = UVCCameraHelper.getInstance();");

			// The default frame format is set only when no USB monitor exists yet, i.e. before
			// initUSBMonitor below has run on this helper.
			if (mCameraHelper.mUSBMonitor == null)
			{
				mCameraHelper.setDefaultFrameFormat(0);
				XxzLog.DhpLog.Print("mCameraHelper.setDefaultFrameFormat");
			}
			if(mUVCCameraView == null)
			{
				XxzLog.DhpLog.Print("mUVCCameraView == null");
			}
			mCameraHelper.initUSBMonitor(this, mUVCCameraView, connectListener);
			XxzLog.DhpLog.Print("mCameraHelper.initUSBMonitor");
			mCameraHelper.setOnPreviewFrameListener(new AbstractUVCCameraHandler.OnPreViewResultListener()
			{
				@Override
				public void onPreviewResult(byte[] nv21Yuv)
				{
				}
			});
			// Registration comes last, after the monitor and the preview listener are in place.
			mCameraHelper.registerUSB();
			XxzLog.DhpLog.Print("MyApplication CameraCreate isPreview："+isPreview);
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Wakes every 1000 ms for as long as the process lives. An interrupt is logged and uploaded,
	 * and then the loop ends, which ends the thread.
	 */
	public class ThreadMemoryMonitor extends Thread
	{
		@Override
		public void run()
		{
			XxzLog.DhpLog.Print("MyApplication.ThreadMemoryMonitor.run() ");
			try
			{
				Runtime rt       = Runtime.getRuntime();
				while (true)
				{
					try
					{
						sleep(1000);
					}
					catch (InterruptedException e)
					{
						YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
						log.Print(e);
						log.UploadAndRemove();
						break;
					}

					rt.totalMemory();
				}
			}
			catch(Exception e)
			{
				YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
				log.Print(e);
				log.UploadAndRemove();
			}

		}
	}
}
