package com.seltario.usbcamera.application;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.os.Environment;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.FamilyInfo;
import com.seltario.usbcamera.view.USBCameraActivity;
import com.seltario.usbcamera.view.UserInfo;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MyApplication extends Application {

    public UVCCameraHelper mCameraHelper = null;
    public boolean isPreview = false;

    public SQLiteDatabase m_yufangbao_db;
    public UserInfo m_curr_user = null;
    public FamilyInfo m_curr_family = null;
    public USBCameraActivity m_test_activity = null;
    public String m_upload_url = "http://upload.example/upload/upload.php";
    public ArrayList<Activity> m_activity_list = null;
    String m_database_name = "niaotangbao.db";
    public int m_version_code_curr = -1;
    public int m_version_code_old = -1;
    public boolean m_remove_flag = true;
    public boolean m_user_database_init_flag = false;
    private MyApplication m_app;

    public String m_userInfo_string = "";

	public boolean CheckUsbDevice() {
		List<UsbDevice> device_list = mCameraHelper.getUsbDeviceList();
		int device_count = device_list.size();
		if (0 == device_count) {
			return false;
		}
		XxzLog.DhpLog.Print("devices count: " + device_list.size());
		XxzLog.DhpLog.Print("all devices: ");
		if (device_list.size() > 0) {
			for (int i = 0; i < device_list.size(); i++) {
				XxzLog.DhpLog.Print("usb index: " + i);
				XxzLog.DhpLog.Print(device_list.get(i).toString());
			}
		}
		
		UsbDevice usb_device1 = device_list.get(0);
		int vendor_id = usb_device1.getVendorId();
		int product_id = usb_device1.getProductId();
		XxzLog.DhpLog.Print("vendor_id: " + vendor_id);
		XxzLog.DhpLog.Print("product_id: " + product_id);
		
		boolean ret = false;
		if ((1287 == vendor_id) && (1409 == product_id)) {
//			1287 1409
//			verdor_id = 0x0507, product_id = 0x0581
			ret = true;
		} else if ((1409 == vendor_id) && (2848 == product_id)) {
//			vendor_id = 0x0581, product_id = 0x0B20
			ret = true;
		} else {
			ret = false;
		}
		
		return ret;
	}

	public void UploadRecogLog() {
		try {
			XxzLog.DhpLog.Print("MyApplication.UploadRecogLog() ");
			String file_name = "";

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-small.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-3rowsremoved.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-correct.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-diff.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-loc.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-removed.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);


			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-diff2.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-loc2.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-removed2.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);


			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-1strow.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-black.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-loc_result.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);
		} catch (Exception e) {
			YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			yibeimi_log.Print(e);
			yibeimi_log.UploadAndRemove();
		}
	}
	
	public void UploadSingleJpegAndRemove(final String file_name, final String file_name_for_form) {
		try {
			XxzLog.DhpLog.Print("MyApplication.UploadSingleJpegAndRemove() " + "file_name: " + file_name);
			final OkHttpClient client = new OkHttpClient();
			final File file = new File(file_name);
			if (false == file.exists()) {
				XxzLog.DhpLog.Print("UploadSingleJpegAndRemove() file.exists() == false");
				return;
			}
			// form 表单形式上传
			// MultipartBody.Builder 可以构建复杂的请求体，与HTML文件上传形式兼容。多块的请求体，每块请求都是一个请求体，而且可以定义自己的请求头。这些请求头可以用来描述这块请求，例如他的Content-Disposition.如果Content-Length和Content-Type可用的话，他们会被自动添加到请求头中。
			RequestBody file_body = RequestBody.create(MediaType.parse("image/jpeg"), file);
			RequestBody request_body = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("name", file_name_for_form)
					.addFormDataPart("file", file.getName(), file_body)
					.build();
			final Request request = new Request.Builder().url(m_upload_url)
					.post(request_body)
					.build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					XxzLog.DhpLog.Print("MyApplication UploadSingleJpegAndRemove run()");
					try {
						Response response = client.newCall(request).execute();
						if (response.isSuccessful()) {
							try {
								JSONObject json_object;
								int status;
								String msg;
								json_object = new JSONObject(response.body().string());
								status = json_object.getInt("status");
								msg = json_object.getString("msg");
								XxzLog.DhpLog.Print("status: " + status + " msg: " + msg);
								if (status != 1) {
									XxzLog.DhpLog.Print("MyApplication.UploadSingleJpegAndRemove.Thread.run.ResultCode != 1");
								}
							} catch (Exception e) {
								XxzLog.DhpLog.Print(e);
							}
						} else {
							XxzLog.DhpLog.Print("upload failed.");
							XxzLog.DhpLog.Print("Unexpected code:" + response);
						}
						File file = new File(file_name);
						if (file.exists() && (true == m_remove_flag)) {
							file.delete();
							XxzLog.DhpLog.Print("file.delete()");
						} else {
							XxzLog.DhpLog.Print("file not exists or false == m_remove_flag.");
						}
					} catch (Exception e) {
						File file = new File(file_name);
						if (file.exists() && (true == m_remove_flag)) {
							file.delete();
						} else {
							XxzLog.DhpLog.Print("file not exists or false == m_remove_flag.");
						}
						YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
						yibeimi_log.Print(e);
						yibeimi_log.UploadAndRemove();
					}
				}
			}).start();
		} catch (Exception e) {
			YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			yibeimi_log.Print(e);
			yibeimi_log.UploadAndRemove();
		}
	}

    public void RemoveBigImage(String file_path) {
        try {
            XxzLog.DhpLog.Print("MyApplication.RemoveLibCamera1TxtAndImage");
            if (m_remove_flag == false) {
                return;
            }
            File file = new File(file_path);
            if (file.exists() && (true == m_remove_flag)) {
                file.delete();
            }
        } catch (Exception e) {
            YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi_log.Print(e);
            yibeimi_log.UploadAndRemove();
        }
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        try {
            XxzLog.DhpLog.Print("MyApplication.onTerminate()");
            if (m_yufangbao_db.isOpen()) {
                m_yufangbao_db.close();
            }
            if (isPreview && mCameraHelper.isCameraOpened()) {
                mCameraHelper.stopPreview();
                isPreview = false;
                XxzLog.DhpLog.Print("onTerminate " + isPreview);
            }
            if (mCameraHelper != null) {
                mCameraHelper.unregisterUSB();
            }
            if (mCameraHelper != null) {
                mCameraHelper.release();
            }
            XxzLog.DhpLog.Remove();
        } catch (Exception e) {
            YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi_log.Print(e);
            yibeimi_log.UploadAndRemove();
        }
    }

    public void KillAppByForce() {
        try {
            XxzLog.DhpLog.Print("MyApplication.KillAppByForce()");
            // 从后往前关闭所有 Activity
            for (int i = m_activity_list.size() - 1; i >= 0; i--) {
                m_activity_list.get(i).finish();
                m_activity_list.remove(i);
            }
            m_activity_list.clear();
            XxzLog.DhpLog.Remove();
            System.exit(0);
        } catch (Exception e) {
            YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi_log.Print(e);
            yibeimi_log.UploadAndRemove();
        }
    }

    public class ThreadMemoryMonitor extends Thread {
        @Override
        public void run() {
            // 子线程每隔1秒查询一次内存
            XxzLog.DhpLog.Print("MyApplication.ThreadMemoryMonitor.run() ");
            try {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        yibeimi_log.Print(e);
                        yibeimi_log.UploadAndRemove();
                        break;
                    }
                    Runtime.getRuntime().totalMemory();
                }
            } catch (Exception e) {
                YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                yibeimi_log.Print(e);
                yibeimi_log.UploadAndRemove();
            }
        }
    }

    public class ThreadDataBaseInit extends Thread {
        @Override
        public void run() {
            try {
                XxzLog.DhpLog.Print("MyApplication.ThreadDataBaseInit.run()");
                String db_root_path = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/db/";
                File db_root = new File(db_root_path);
                if (false == db_root.exists()) {
                    db_root.mkdirs();
                }
                String db_full_path = db_root_path + m_database_name;

                if (-1 == m_version_code_old || (m_version_code_curr != m_version_code_old)) {
                    // 删除原来的旧版本的version.txt + 保存新版本version.txt + 删除原来的旧版本的niaotangbao.db
                    String version_file_path = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/version.txt";
                    File file = new File(version_file_path);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileWriter fileWriter;
                    try {
                        // 创建FileWriter对象
                        fileWriter = new FileWriter(version_file_path);
                        // 将文本内容写入文件
                        BufferedWriter writer = new BufferedWriter(fileWriter);
                        String version_code_str = String.valueOf(m_version_code_curr);
                        writer.write(version_code_str);
                        writer.write("\r\n");
                        writer.newLine();
                        // 关闭流
                        writer.close();
                        fileWriter.close();
                        XxzLog.DhpLog.Print("MyAppliction.SaveVersionCode()");
                    } catch (Exception e) {
                        YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        yibeimi_log.Print(e);
                        yibeimi_log.UploadAndRemove();
                        e.printStackTrace();
                    }
                    file = new File(db_full_path);
                    if (file.exists()) {
                        SQLiteDatabase.deleteDatabase(file);
                    }
                }

                m_yufangbao_db = SQLiteDatabase.openOrCreateDatabase(db_full_path, null);
                XxzLog.DhpLog.Print("MyAppliction.ThreadDataBaseInit.run() SQLiteDatabase.openOrCreateDatabase");

//              如果用户信息的数据库没有初始化，则初始化
                if (false == m_user_database_init_flag) {
//                  如果用户信息的数据库还未初始化，则进行初始化
                    DataBaseInit_UrineGlucose();
                    DataBaseInit_BloodGlucose();
                    DataBaseInit_MealTime();
                    DataBaseInit_SportTime();
                    DataBaseInit_Weight();
                    DataBaseInit_BloodDetect();
                    DataBaseInit_UrineDetect();
                    m_user_database_init_flag = true;

//                  如果用户信息的数据库之前已经初始化，则显示到 APP 的TextView 上
                } else {
                    if (null != m_test_activity) {
                        m_test_activity.handler.post(m_test_activity.runnableShowResultInText);
                    }
                }
            } catch (Exception e) {
                YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "db-exception", m_app);
                yibeimi_log.Print(e);
                yibeimi_log.UploadAndRemove();
            }
        }
    }
}
