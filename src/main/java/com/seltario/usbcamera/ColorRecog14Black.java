/*
 * Reads a photographed test strip from a file, finds up to four coloured patches on it and turns
 * each patch's mean colour into a level index written to the application's result array.
 * Recog_Really drives the whole run: scale the image to 640x480, white-balance it against two
 * reference areas, mark strongly coloured pixels, and group marked rows into candidate rectangles
 * in two passes with a falling threshold. It then assigns the rectangles to four vertical bands
 * and matches each patch's mean HSV against the reference rows built by SetColors. When the top
 * band yields no patch, a grey-level search looks for a dark block there and, if one is found,
 * forces a fixed result. Initial must run first, because every stage reads the regions, reference
 * colours and logger it sets up; most methods catch any exception, log and upload it, and return
 * whatever they had built so far.
 */
package com.seltario.usbcamera;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.ColorRow;
import com.seltario.usbcamera.view.LocalTimeStr;
import com.seltario.usbcamera.view.Xxz_HSV;
import com.seltario.usbcamera.view.Xxz_RGB;
import com.seltario.usbcamera.view.Xxz_Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * All recognition state lives in instance fields: the four result rectangles, the flags and
 * m_patches_num are overwritten by each Recog_Really run, so two runs on one instance at the same
 * time would mix their results.
 */
public class ColorRecog14Black {
	/*
	 * 颜色识别程序
	 * 使用RGB和HSV两种特征，用RGB特征做过滤，用HSV特征做识别。
	 * 为了避免将黑色血糖识别成阴性，找不到试纸时先检查第一行区域内是否有集中的黑色。
	 * 用m_patches_num代表目前的颜色块数量：只找到一个颜色块时为1，否则为4
	 */	
	private Xxz_Rect m_strip_rect; 				//试纸区域
	/**
	 * Averaged together with m_correct_area_right by ColorCorrect; both are filled by
	 * ColorCorrectionRegionSetting.
	 */
	private Xxz_Rect m_correct_area_left; 		//色彩校正区域,左
	private Xxz_Rect m_correct_area_right; 		//色彩校正区域,右
	/**
	 * Indexed by patch slot, so the recognizer for slot i reads row i, and the index of the
	 * matched item becomes the reported level.
	 */
	private ColorRow[] m_colorRows; 			//保存目标颜色块的rgb、hsv信息
	/**
	 * Four rectangles in top-to-bottom slot order, replaced by SetLocationToResult; Recog_Really
	 * treats a slot whose x is -1 as an absent patch and reports 0 for it.
	 */
	private Xxz_Rect[] m_color_position; 		//保存试纸上各个颜色块的位置信息
	/**
	 * Target size for Change1600To640 and the basis of the correction-area height; every fixed
	 * coordinate in this class assumes this 640x480 frame.
	 */
	private int m_image_width = 640;
	private int m_image_height = 480;
	
	/**
	 * Becomes 1 when a single top-band patch is moved to slot 2 or the dark-block search succeeds,
	 * and 4 when the patches are used as found; it keeps its previous value when no strip is
	 * found.
	 */
	public int m_patches_num = 4;
	
	/**
	 * Contiguous inclusive row bands covering rows 1 to 479, used by MatchRectsToPatch to assign a
	 * rect to slots 0 to 3 by its centre row; band 1 also bounds the dark-block search.
	 */
	int m_min_y1 = 1, m_max_y1 = 130;
	int m_min_y2 = 131, m_max_y2 = 235;
	int m_min_y3 = 236, m_max_y3 = 345;
	int m_min_y4 = 346, m_max_y4 = 479;
	
	/**
	 * Recog_Really clears the first two before each localization; m_flag_no_image is set by
	 * Recog_Really when the file cannot be opened or decoded.
	 */
	public boolean m_flag_black_glucose = false;
	public boolean m_flag_no_strip = false;
	public boolean m_flag_no_image = false;
	
	private MyApplication m_app;
	/**
	 * Recognition log created in Initial; localization and recognition steps print their
	 * intermediate rects and colours to it.
	 */
	YiBeiMiLog m_recog_log;
	
	//构造函数
	public ColorRecog14Black(){}
	//构造函数
	public ColorRecog14Black(MyApplication current_app){  	
		// The no-argument constructor leaves every field null, so Initial has to be called before
		// any other method.
		Initial(current_app);
	}
	
	/**
	 * m_app and the log are assigned first because every exception handler and print below relies
	 * on them; the region setup then reads m_image_height, which already holds 480.
	 */
	public void Initial(MyApplication current_app){
		try {
			XxzLog.DhpLog.Print("ColorRecog14Black.Initial()");
			m_app = current_app; 
			m_recog_log = new YiBeiMiLog(m_app.m_userInfo_string, "recog", m_app);
			//init the parameters
			ColorCorrectionRegionSetting();
			SetPositions();//设置目标颜色块区域
			SetColors();//设置目标颜色块颜色值
			// strip location
			m_strip_rect = new Xxz_Rect();
			// Search strip covers columns 190 to 420 and rows 2 to 478 (height 480 - 2 - 2 = 476);
			// the bottom edge of 478 still passes DrawRect_patch_whole's check, which also paints
			// row bottom+1.
			m_strip_rect.x = 190;
			m_strip_rect.y = 2;
			m_strip_rect.width = 230;
			m_strip_rect.height = m_image_height - m_strip_rect.y - 2;
			m_recog_log.Print(new StringBuilder().append("strip location: ").append(m_strip_rect.x).append(" ").append(m_strip_rect.y).append(" ").append(m_strip_rect.width).append(" ").append(m_strip_rect.height).toString());
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
	}

	/**
	 * Hands out the live field rather than a copy, so the caller sees the rectangles of whichever
	 * run finished last.
	 */
	Xxz_Rect[] GetResult(){
		return m_color_position;
	}
	
	//设置目标颜色块区域，从上到下依次为蛋白质、酮体、葡萄糖、白蛋白
	public void SetPositions(){
		try {
			XxzLog.DhpLog.Print("ColorRecog14.SetPositions()");
			m_color_position = new Xxz_Rect[4];
			m_color_position[0] = new Xxz_Rect();
			m_color_position[1] = new Xxz_Rect();
			m_color_position[2] = new Xxz_Rect();
			m_color_position[3] = new Xxz_Rect();		
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
	}
	
	//设置目标颜色块的颜色值
	public void SetColors(){
		try {
			XxzLog.DhpLog.Print("ColorRecog14.SetColors()");
			// Item counts must cover the ranges searched later: rows 0 and 2 are searched over
			// items 0 to 6, row 1 over all six and row 3 over 0 to 4, and the last item of each
			// row is the index the recognizers turn back into 0. Only H, S and V are read by the
			// matching methods.
			m_colorRows = new ColorRow[4];
			m_colorRows[0] = new ColorRow(7, m_app); 	//蛋白质
			m_colorRows[0].m_items[0].H = 55;
			m_colorRows[0].m_items[0].S = 93;
			m_colorRows[0].m_items[0].V = 185;
			m_colorRows[0].m_items[0].R = 191;
			m_colorRows[0].m_items[0].G = 182;
			m_colorRows[0].m_items[0].B = 115;
			m_colorRows[0].m_items[1].H = 63;
			m_colorRows[0].m_items[1].S = 83;
			m_colorRows[0].m_items[1].V = 177;
			m_colorRows[0].m_items[1].R = 179;
			m_colorRows[0].m_items[1].G = 179;
			m_colorRows[0].m_items[1].B = 115;
			m_colorRows[0].m_items[2].H = 65;
			m_colorRows[0].m_items[2].S = 76;
			m_colorRows[0].m_items[2].V = 175;
			m_colorRows[0].m_items[2].R = 171;
			m_colorRows[0].m_items[2].G = 175;
			m_colorRows[0].m_items[2].B = 117;
			m_colorRows[0].m_items[3].H = 76;
			m_colorRows[0].m_items[3].S = 59;
			m_colorRows[0].m_items[3].V = 169;
			m_colorRows[0].m_items[3].R = 72;
			m_colorRows[0].m_items[3].G = 94;
			m_colorRows[0].m_items[3].B = 64;
			m_colorRows[0].m_items[4].H = 126;
			m_colorRows[0].m_items[4].S = 43;
			m_colorRows[0].m_items[4].V = 161;
			m_colorRows[0].m_items[4].R = 60;
			m_colorRows[0].m_items[4].G = 92;
			m_colorRows[0].m_items[4].B = 78;
			m_colorRows[0].m_items[5].H = 154;
			m_colorRows[0].m_items[5].S = 62;
			m_colorRows[0].m_items[5].V = 156;
			m_colorRows[0].m_items[5].R = 49;
			m_colorRows[0].m_items[5].G = 90;
			m_colorRows[0].m_items[5].B = 78;
			m_colorRows[0].m_items[6].H = 49;
			m_colorRows[0].m_items[6].S = 65;
			m_colorRows[0].m_items[6].V = 199;
			
			// Row 1 is matched by rotated hue in FindMostSimilarItem_H_180, so hues such as 343 to
			// 349 here and 38 compare without a jump at 360.
			m_colorRows[1] = new ColorRow(6, m_app); 	//酮体
			m_colorRows[1].m_items[0].H = 38;
			m_colorRows[1].m_items[0].S = 52;
			m_colorRows[1].m_items[0].V = 187;
			m_colorRows[1].m_items[1].H = 348;
			m_colorRows[1].m_items[1].S = 84;
			m_colorRows[1].m_items[1].V = 224;
			m_colorRows[1].m_items[2].H = 349;
			m_colorRows[1].m_items[2].S = 99;
			m_colorRows[1].m_items[2].V = 207;
			m_colorRows[1].m_items[3].H = 343;
			m_colorRows[1].m_items[3].S = 105;
			m_colorRows[1].m_items[3].V = 166;
			m_colorRows[1].m_items[4].H = 306;
			m_colorRows[1].m_items[4].S = 74;
			m_colorRows[1].m_items[4].V = 102;
			m_colorRows[1].m_items[5].H = 38;
			m_colorRows[1].m_items[5].S = 31;
			m_colorRows[1].m_items[5].V = 186;
			
			// Row 2 is matched on hue alone by FindMostSimilarItem_H.
			m_colorRows[2] = new ColorRow(7, m_app); 	//葡萄糖
			m_colorRows[2].m_items[0].H = 175;
			m_colorRows[2].m_items[0].S = 90;
			m_colorRows[2].m_items[0].V = 193;
			m_colorRows[2].m_items[1].H = 89;
			m_colorRows[2].m_items[1].S = 98;
			m_colorRows[2].m_items[1].V = 172;
			m_colorRows[2].m_items[2].H = 76;
			m_colorRows[2].m_items[2].S = 115;
			m_colorRows[2].m_items[2].V = 159;
			m_colorRows[2].m_items[3].H = 39;
			m_colorRows[2].m_items[3].S = 120;
			m_colorRows[2].m_items[3].V = 116;
			m_colorRows[2].m_items[4].H = 48;
			m_colorRows[2].m_items[4].S = 129;
			m_colorRows[2].m_items[4].V = 124;
			m_colorRows[2].m_items[5].H = 35;
			m_colorRows[2].m_items[5].S = 127;
			m_colorRows[2].m_items[5].V = 102;
			m_colorRows[2].m_items[6].H = 171;
			m_colorRows[2].m_items[6].S = 93;
			m_colorRows[2].m_items[6].V = 192;
			
			// Row 3 is matched with the combined HSV score over all five items.
			m_colorRows[3] = new ColorRow(5, m_app); 	//白蛋白
			m_colorRows[3].m_items[0].H = 152;
			m_colorRows[3].m_items[0].S = 49;
			m_colorRows[3].m_items[0].V = 168;
			m_colorRows[3].m_items[0].R = 135;
			m_colorRows[3].m_items[0].G = 168;
			m_colorRows[3].m_items[0].B = 154;
			m_colorRows[3].m_items[1].H = 158;
			m_colorRows[3].m_items[1].S = 65;
			m_colorRows[3].m_items[1].V = 164;
			m_colorRows[3].m_items[1].R = 122;
			m_colorRows[3].m_items[1].G = 164;
			m_colorRows[3].m_items[1].B = 149;
			m_colorRows[3].m_items[2].H = 166;
			m_colorRows[3].m_items[2].S = 80;
			m_colorRows[3].m_items[2].V = 158;
			m_colorRows[3].m_items[2].R = 108;
			m_colorRows[3].m_items[2].G = 158;
			m_colorRows[3].m_items[2].B = 147;
			m_colorRows[3].m_items[3].H = 179;
			m_colorRows[3].m_items[3].S = 98;
			m_colorRows[3].m_items[3].V = 145;
			m_colorRows[3].m_items[3].R = 108;
			m_colorRows[3].m_items[3].G = 158;
			m_colorRows[3].m_items[3].B = 147;
			m_colorRows[3].m_items[4].H = 155;
			m_colorRows[3].m_items[4].S = 30;
			m_colorRows[3].m_items[4].V = 179;
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
	}
	
	//还原找到的矩形区域的位置
	public void SetLocationToResult(ArrayList<Xxz_Rect> good_rects){
		try {
			XxzLog.DhpLog.Print("ColorRecog14.SetLocationToResult() ");
			// 如果找到的矩形数量小于4，则按位置重新分配。
			if(good_rects.size() < 4){
				// With fewer than four rects the list is rebuilt as exactly four slots chosen by
				// centre row; with four or more, the caller's y-sorted order is kept as it is.
				good_rects = MatchRectsToPatch(good_rects);
			}
			// An empty first slot sets the no-strip flag even when lower bands hold patches;
			// m_color_position then keeps its previous contents, and StripLocalization goes on to
			// the dark-block search.
			if(good_rects.get(0).x == -1){
				m_recog_log.Print("ColorRecog14.SetLocationToResult() the first patch cannot be found" + "good_rects.get(0).x == -1");
				m_flag_no_strip = true;
				return;
			}else{
				// A lone patch found in the top band is moved to slot 2 and slot 0 is replaced by
				// a freshly constructed rect, so the single patch is read with the slot-2
				// reference row.
				if(good_rects.get(0).x != -1 && good_rects.get(1).x == -1 && good_rects.get(2).x == -1 && good_rects.get(3).x == -1){
					m_patches_num = 1;
					good_rects.set(2, good_rects.get(0));
					good_rects.set(0, new Xxz_Rect());
					m_recog_log.Print("ColorRecog14.SetLocationToResult() " + "all rects after set the glucose patch position.");
					for(int i = 0; i < good_rects.size(); i++){
						Xxz_Rect temp_rect = good_rects.get(i);
						XxzLog.DhpLog.Print(temp_rect.x + " " + temp_rect.y + " " + temp_rect.width + " " + temp_rect.height);
					}
				}else{
					m_patches_num = 4;
				}
			}
			// 将矩形位置赋值给结果
			for(int i = 0; i < 4; i++){
				Xxz_Rect temp = good_rects.get(i);
				m_color_position[i] = new Xxz_Rect(temp);
			}
			m_recog_log.Print("ColorRecog14.SetLocationToResult() " + "all results in m_color_position.");
			for(int i = 0; i < 4; i++){
				Xxz_Rect temp = m_color_position[i];
				XxzLog.DhpLog.Print(temp.x + " " + temp.y + " " + temp.width + " " + temp.height);
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		
	}
	// 识别方法1
	public void Recog_Really(final String file_name){
		// Stays null if decoding fails, which the check below turns into m_flag_no_image.
		Bitmap bitmap0 = null;
		try {
			XxzLog.DhpLog.Print("ColorRecog14.Recog_Really() ");
			File file = new File(file_name);
			FileInputStream fis = new FileInputStream(file);
			// The inner finally closes the stream whether decoding returns or throws; a failure
			// while closing is ignored.
			try {
				bitmap0 = BitmapFactory.decodeStream(fis);
			} finally {
				try {
					fis.close();
				} catch (IOException e2) {
				}
			}
		} catch (FileNotFoundException e1) {
			// A missing file is logged and uploaded, and the run ends with m_flag_no_image set and
			// no result slots written.
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e1);
			err_log.UploadAndRemove();
			m_flag_no_image = true;
			return;
		}
		// decodeStream returns null for data it cannot decode, which is handled the same way as a
		// missing file.
		if(bitmap0 == null){
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print("ColorRecog14.Recog_Really() bitmap0 == null");
			err_log.UploadAndRemove();
			m_flag_no_image = true;
			return;
		}
		try {
			// 缩放图片到640*480
			bitmap0 = Change1600To640(bitmap0);
			// 色彩校正
			Bitmap bitmap0_correct = ColorCorrect(bitmap0);
			// 定位
			Bitmap bitmap1 = bitmap0_correct.copy(Config.ARGB_8888, true); 
			// Localization only sets these flags when its condition occurs, so they must start
			// false for each run.
			m_flag_no_strip = false;
			m_flag_black_glucose = false;
			StripLocalization(bitmap1);
			// With no strip the result slots keep whatever an earlier run left there; only the log
			// is uploaded.
			if(m_flag_no_strip == true){
				m_app.UploadRecogLog();
				return;
			}
			
			
			// show localization result
			ShowLocalizationResult(bitmap1);
			// 识别
			if(m_color_position[0].x != -1){
				m_app.m_resultData.m_patch_result[0] = Recognize_patch_danbaizhi_HSV_mean(bitmap1, 0);
			}
			else{
				m_app.m_resultData.m_patch_result[0] = 0;
			}
			
			if(m_color_position[1].x != -1){
				m_app.m_resultData.m_patch_result[1] = Recognize_patch_tongti_HSV_mean(bitmap1, 1);
			}
			else{
				m_app.m_resultData.m_patch_result[1] = 0;
			}
			if(m_color_position[2].x != -1){
				m_app.m_resultData.m_patch_result[2] = Recognize_patch_putaotang_HSV_mean(bitmap1, 2);
			}
			else{
				m_app.m_resultData.m_patch_result[2] = 0;
			}
			if(m_color_position[3].x != -1){
				m_app.m_resultData.m_patch_result[3] = Recognize_patch_baidanbai_HSV_mean(bitmap1, 3);
			}
			else{
				m_app.m_resultData.m_patch_result[3] = 0;
			}
			// Cross-slot rule applied after all four readings: a slot-0 level of 2 or more forces
			// slot 3 to 3, and a slot-0 level of 1 lifts a slot-3 level of 2 to 3. Example:
			// readings 1, 0, 0, 2 become 1, 0, 0, 3.
			if(m_app.m_resultData.m_patch_result[0] >= 2){
				m_app.m_resultData.m_patch_result[3] = 3;
			}
			if((m_app.m_resultData.m_patch_result[0] == 1) && ((m_app.m_resultData.m_patch_result[3] == 2) || (m_app.m_resultData.m_patch_result[3] == 3))){
				m_app.m_resultData.m_patch_result[3] = 3;
			}
			// black glucose patch
			if(true == m_flag_black_glucose){
				m_app.m_resultData.m_patch_result[0] = 0;
				m_app.m_resultData.m_patch_result[1] = 0;
				m_app.m_resultData.m_patch_result[2] = 5;
				m_app.m_resultData.m_patch_result[3] = 0;
			}
			// log
			m_recog_log.Print("ColorRecog14Black.Recog_Really() " + "recognize result:");
			for(int i = 0; i < 4; i++){
				m_recog_log.Print(m_app.m_resultData.m_patch_result[i] + " ");
			}
			m_app.UploadRecogLog();
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
	}
	
	/** 色彩校正区域设置 */
	public void ColorCorrectionRegionSetting(){
		try {
			XxzLog.DhpLog.Print("ColorRecog14.ColorCorrectionRegionSetting()");
			// Both areas are 80 wide and 410 tall (480 - 50 - 20) and start at row 62;
			// CalcSumColor_RGB excludes their far edges, so it sums rows 62 to 471.
			int temp_bt = m_image_height - 50;
			m_correct_area_left = new Xxz_Rect();
			m_correct_area_left.x = 136;
			m_correct_area_left.y = 30+32;
			m_correct_area_left.width = 80;
			m_correct_area_left.height = temp_bt - 20;
			m_correct_area_right = new Xxz_Rect();
			m_correct_area_right.x = 429;
			m_correct_area_right.y = 30+32;
			m_correct_area_right.width = 80;
			m_correct_area_right.height = temp_bt - 20;
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
	}
	
	/**
	 * 试纸定位
	 * @param img0 输入图片，Bitmap类型
	 * @return 返回找到的"良好"定位区域，可能有多个，也可能一个都没有
	 */
	public ArrayList<Xxz_Rect> StripLocalization(Bitmap img0){
		// Returns the merged, y-sorted list from both passes, or an empty list if the first step
		// throws; Recog_Really ignores it and reads m_color_position and the flags instead.
		ArrayList<Xxz_Rect> good_rects = new ArrayList<Xxz_Rect>();
		try {
			XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() ");
			int w = img0.getWidth();// 获取图片长宽
			int h = img0.getHeight();	
			// First pass uses a channel-difference threshold of 20, so only strongly coloured
			// pixels become foreground.
			int[] diff_pixels = CalcDiffPixel(img0, 20);
			// 寻找候选矩形区域
			ArrayList<Xxz_Rect> candidate_rects = GetCandidateRect(diff_pixels, w, h);
			int candidate_rects_size = candidate_rects.size();
			// log
			m_recog_log.Print("ColorRecog14.StripLocalization()" + " show candidate_rects 1st time:");
			for(int i = 0; i < candidate_rects_size; i++){
				Xxz_Rect temp_rect = candidate_rects.get(i);
				m_recog_log.Print(temp_rect.x + " " + temp_rect.y + " " + temp_rect.width + " " + temp_rect.height);
			}
			// 寻找良好矩形区域
			good_rects = FindGoodPatchRect(candidate_rects, diff_pixels, w, h);
			
			// log
			int size = good_rects.size();
			XxzLog.DhpLog.Print("ColorRecog14.StripLocalization()" + " show good_rects 1st time:");
			for(int i = 0; i < size; i++){
				Xxz_Rect temp_rect = good_rects.get(i);
				m_recog_log.Print(temp_rect.x + " " + temp_rect.y + " " + temp_rect.width + " " + temp_rect.height);
			}
			
			// DrawPatch marks a copy for inspection; img0 itself is not drawn on, so later passes
			// read clean pixels.
			DrawPatch(img0, good_rects);
			// 去除内部内容，为下次扫描做准备
			Bitmap bitmap1_removed = RemoveImageContentInGoodPatch(img0, good_rects);
			
			// 再次选取矩形区域，上一次找到最强烈的边缘线，这次用更低的阈值找稍微微弱一点的边缘线
			// 寻找候选矩形区域
			int[] diff_pixels2 = CalcDiffPixel2(bitmap1_removed, 10);
			candidate_rects = GetCandidateRect(diff_pixels2, w, h);
			int candidate_rects_size2 = candidate_rects.size();
			m_recog_log.Print("ColorRecog14.StripLocalization() candidate_rects2.size= " + candidate_rects_size2);
			m_recog_log.Print("all rects in candidate_rects2");
			for(int i = 0; i < candidate_rects_size2; i++){
				Xxz_Rect temp_rect = candidate_rects.get(i);
				XxzLog.DhpLog.Print(temp_rect.x + " " + temp_rect.y + " " + temp_rect.width + " " + temp_rect.height);
			}
			ArrayList<Xxz_Rect> good_rects2 = FindGoodPatchRect(candidate_rects, diff_pixels2, w, h);
			// log
			int size2 = good_rects2.size();
			XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() all rects in " + " good_rects2");
			for(int i = 0; i < size2; i++){
				Xxz_Rect temp_rect = good_rects2.get(i);
				m_recog_log.Print(temp_rect.x + " " + temp_rect.y + " " + temp_rect.width + " " + temp_rect.height);
			}
			// Second-pass patches are drawn on a fresh copy of the unwhitened image, not on the
			// removed one.
			DrawPatch2(img0, good_rects2);
			// 去除内部内容，为下下次扫描做准备
			Bitmap bitmap1_removed2 = RemoveImageContentInGoodPatch2(bitmap1_removed, good_rects2);			
			// merge rects
			XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() " + "Merge rects");
			// Pass-two rects are appended after pass-one rects; the sort below restores
			// top-to-bottom order.
			int good_rects2_size = good_rects2.size();
			for(int i = 0; i < good_rects2_size; i++){
				good_rects.add(good_rects2.get(i));
			}
			// sort rects
			XxzLog.DhpLog.Print("ColorRecog14.StripLocalization() " + "Sort rects");
			int good_rects_size = good_rects.size();
			Xxz_Rect temp1 = null;
			Xxz_Rect temp2 = null;
			// Selection-style sort by top row: whenever a later rect has a smaller y it is swapped
			// into slot i and becomes the new minimum. Example: tops 300, 40, 180 become 40, 300,
			// 180 after i = 0 and 40, 180, 300 after i = 1.
			for(int i = 0; i < good_rects_size-1; i++){
				temp1 = good_rects.get(i);
				int min = temp1.y;
				for(int j = i+1; j < good_rects_size; j++){
					temp2 = good_rects.get(j);
					if(min > temp2.y){
						temp1 = new Xxz_Rect(temp1);
						good_rects.set(i, new Xxz_Rect(temp2));
						good_rects.set(j, temp1);
						temp1 = good_rects.get(i);
						min = temp1.y;
					}
				}
			}
			// 打印矩形区域
			m_recog_log.Print("ColorRecog14.StripLocalization() " + "Print all rects after merge:");
			for(int i = 0; i < good_rects_size; i++){
				Xxz_Rect temp = good_rects.get(i);
				m_recog_log.Print(temp.x + " " + temp.y + " " + temp.width + " " + temp.height);
			}
			// 把矩形赋值给最终结果
			SetLocationToResult(good_rects);
			// 找不到试纸时，在第一行区域内用逐渐增大的阈值寻找黑色的葡萄糖块
			if(true == this.m_flag_no_strip){
				// Runs only when SetLocationToResult found nothing for slot 0. The search image
				// keeps band 1 inside the strip columns, taken from the image with both passes'
				// patch rows whitened, and paints everything else white.
				Bitmap img1st_row = Get1stRowImage(bitmap1_removed2);
				// Search rect covers columns 190 to 420 and rows 1 to 130 (height 130 - 1 = 129,
				// and the scans include both ends).
				Xxz_Rect glucose_rect = new Xxz_Rect(this.m_strip_rect.x, this.m_min_y1, this.m_strip_rect.width, this.m_max_y1-this.m_min_y1);
				m_recog_log.Print("glucose_rect: " + glucose_rect.x + "_" + glucose_rect.y + "_" + glucose_rect.width + "_" + glucose_rect.height);
				// One mask buffer serves every threshold, because GetBlackPatchImage clears it
				// before marking.
				int[] the_pixels =new int[w * h];
				// Thresholds rise from 10 to 120 in steps of 10, so a block is accepted at the
				// lowest grey threshold that reveals it; the first success sets the black flag,
				// clears no-strip and ends the loop, and if all twelve tries fail no-strip stays
				// set.
				for(int black_th=10; black_th<=120; black_th+=10){
					this.GetBlackPatchImage(img1st_row, black_th, glucose_rect, the_pixels);
					boolean flag_black_patch_found = CheckBlackPatchExist(the_pixels, w, h, glucose_rect);
					if(true == flag_black_patch_found){
						this.m_flag_no_strip = false;
						this.m_flag_black_glucose = true;
						this.m_patches_num = 1;
						break;
					}
				}
			}			
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return good_rects;
	}
	
	/**
	 * Applies the row-run and row-cluster steps of GetCandidateRect to a grey-level mask: each row
	 * keeps its longest run of marked pixels, rows whose run measures under 20 are dropped, and
	 * consecutive surviving rows are grouped. It returns true for the first group spanning more
	 * than 20 rows, and false when there is none or the scan throws.
	 */
	private boolean CheckBlackPatchExist(int[] the_pixels, int w, int h, Xxz_Rect stripLocation)
	{
		try{
			int y1 = stripLocation.y;
			int y2 = stripLocation.y+stripLocation.height;
			int x1 = stripLocation.x;
			int x2 = stripLocation.x+stripLocation.width;
			int[] presence_of_the_pixel = new int[h];
			for(int i=0;i<h;i++){
				presence_of_the_pixel[i] = 0;
			}
			int[] beginings = new int[h];
			for(int i=0;i<h;i++){
				beginings[i] = 0;
			}
			int[] endings = new int[h];
			for(int i=0;i<h;i++){
				endings[i] = 0;
			}
	
			
			for(int y=y1;y<=y2;y++){
				int last_continuous_len_i = -1;
				int last_begin_i = -1;
				int tmp_beginning_i = -1;
				int tmp_ending_i = -1;
				// k-1 reads the pixel just left of the rect, which GetBlackPatchImage never marks
				// because it stays inside the same rect, so a run touching the left edge still
				// starts here.
				int k = y*w+x1;
				for(int x=x1;x<=x2;x++){
					if(last_begin_i == -1){
						if((the_pixels[k-1]==0) && (the_pixels[k]==255)){
							last_begin_i = x;
						}
					}
					if(last_begin_i != -1){
						if((the_pixels[k-1]==255) && (the_pixels[k]==0)){
							// Length is end minus start, one less than the pixel count: a run on
							// columns 200 to 259 closes at x = 260 and measures 259 - 200 = 59.
							int cur_continuous_len_i = x-1 - last_begin_i;
							if(cur_continuous_len_i > last_continuous_len_i){
								tmp_beginning_i = last_begin_i;
								tmp_ending_i = x-1;
								last_continuous_len_i = cur_continuous_len_i;
							}
							last_begin_i = -1;
						}
					}
					// A run still open at the last column is closed there, with its end recorded
					// as x2 - 1.
					if(x == x2){	//the last pixel
						if(last_begin_i != -1){
							int cur_continuous_len_i = x-1 - last_begin_i;
							if(cur_continuous_len_i > last_continuous_len_i){
								tmp_beginning_i = last_begin_i;
								tmp_ending_i = x-1;
								last_continuous_len_i = cur_continuous_len_i;
							}
							last_begin_i = -1;
						}
					}
					k++;
				}
				presence_of_the_pixel[y] = last_continuous_len_i;
				beginings[y] = tmp_beginning_i;
				endings[y] = tmp_ending_i;
			}
	
			// Rows with no run hold -1, which this also turns into 0.
			for(int y=y1;y<=y2;y++){
				if(presence_of_the_pixel[y]<20){
					presence_of_the_pixel[y] = 0;
				}
			}
	
			boolean flag_no_pixel = true;
			ArrayList<Integer> clusters = new ArrayList<Integer>();	//每个聚类用起始像素和结束像素表示
			int k = -1;
			for(int i=y1;i<=y2;i++){
				// At i = y1 this reads the row above the rect, which the first loop never fills,
				// so it is 0 and a group can open on the top row.
				if((flag_no_pixel == true) && (presence_of_the_pixel[i-1] == 0) && (presence_of_the_pixel[i]>0)){
					k = i;
					flag_no_pixel = false;
				}
				if(k >= 0){
					if((presence_of_the_pixel[i-1] > 0) && (presence_of_the_pixel[i] == 0)){
						int temp_len = i-1-k;
						// A group needs more than 20 rows between its first and last row: rows 10
						// to 31 give 21 and are kept, rows 10 to 30 give 20 and are not.
						if(temp_len > 20){
							clusters.add(k);
							clusters.add(i-1);
						}
						flag_no_pixel = true;
						k = -1;
					}
				}
				// A group still open at the bottom row ends at y2 - 1.
				if((i==y2) && (k>=0)){
					int temp_len = i-1-k;
					if(temp_len > 20){
						clusters.add(k);
						clusters.add(i-1);
					}
					flag_no_pixel = true;
					k = -1;
				}
			}
	 
			int c_size = clusters.size();
			// Every stored group already spans more than 20 rows, so the first pair returns true.
			for(int i = 0; i < c_size; i+=2){
				int c_beginning = clusters.get(i);
				int c_ending = clusters.get(i+1);
				int temp_len = c_ending - c_beginning;
				//以下如果有超过指定尺寸的，说明有黑色块存在。
				if(temp_len > 20){
					return true;
				}
			}		
		}catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}		
		return false;		
	}
	
	/**
	 * Marks with 255 in porcessed_pixels each pixel inside stripLocation, both ends included,
	 * whose mean of R, G and B is below black_th, and saves a copy of input_img with those pixels
	 * painted dark red. Example: a pixel (60, 50, 40) has grey 50, so it is marked at thresholds
	 * 60 and above but not at 50. The buffer must hold width times height entries; it is cleared
	 * first so it can serve successive thresholds.
	 */
	private void GetBlackPatchImage(Bitmap input_img, int black_th, Xxz_Rect stripLocation, final int[] porcessed_pixels){
		try{
			XxzLog.DhpLog.Print("ColorRecog14.FindTheBlackBlucosePatch() black_th: " + black_th);		
			int w = input_img.getWidth();
			int h = input_img.getHeight();
			// 初始化处理后图像数组
			for(int i=0;i<h;i++){
				for(int j=0;j<w;j++){
					porcessed_pixels[i*w+j] = 0;
				}
			}
			Bitmap tmp_input_img = input_img.copy(Config.ARGB_8888, true);
			int[] pixels = new int[w*h];
			input_img.getPixels(pixels, 0, w, 0, 0, w, h);
	
			int y1 = stripLocation.y;
			int y2 = stripLocation.y+stripLocation.height;
			int x1 = stripLocation.x;
			int x2 = stripLocation.x+stripLocation.width;
			int black_pixel_num = 0;
			//找到黑色像素点
			for(int y=y1;y<=y2;y++){
				for(int x=x1;x<=x2;x++){
					int i = y*w+x;
					final int pixel = pixels[i];
					int R = (pixel & 0xff0000) >> 16;
					int G = (pixel & 0xff00) >> 8;
					int B = (pixel & 0xff);
					int gray = (R+G+B)/3;
					if(gray < black_th){
						black_pixel_num++;
						porcessed_pixels[i] = 255;
						final int color = Color.argb(255, 100, 0, 0);
						tmp_input_img.setPixel(x, y, color);
					}
				}
			}
			m_recog_log.Print("black_pixel_cnt: " + black_pixel_num);
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-black.jpg";
			// Every threshold writes to the same file name, so only the last one tried remains on
			// disk.
			SaveJpeg(tmp_input_img, save_name);
		}catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}		
	}
		
	/**
	 * Returns a mutable copy that is white everywhere except rows m_min_y1 to m_max_y1 in the
	 * columns from m_strip_rect.x up to, but excluding, x + width, which keep their colours. The
	 * copy is made before the try, so if painting throws the caller still gets an image, possibly
	 * only partly painted.
	 */
	private Bitmap Get1stRowImage(Bitmap input_img){
		Bitmap tmp_input_img = input_img.copy(Config.ARGB_8888, true);
		try{
			XxzLog.DhpLog.Print("ColorRecog14.Get1stRowImage()"); 
			int w = input_img.getWidth();// 获取图片长宽
			int h = input_img.getHeight();
			int[] pixels = new int[w * h];
			input_img.getPixels(pixels, 0, w, 0, 0, w, h);
			// Whitens the whole 640x480 frame one setPixel at a time before copying the band back
			// in.
			for(int i = 0; i < h; i++){
				for(int j = 0; j < w; j++){
					final int color = Color.argb(255, 255, 255, 255);
					tmp_input_img.setPixel(j, i, color);
				}
			}
			for(int y=m_min_y1;y<=m_max_y1;y++){
				for(int x=m_strip_rect.x;x<m_strip_rect.x+m_strip_rect.width;x++){
					int i = y*w+x;
					final int pixel = pixels[i];
					int R = (pixel & 0xff0000) >> 16;
					int G = (pixel & 0xff00) >> 8;
					int B = (pixel & 0xff);
					final int color = Color.argb(255, R, G, B);
					tmp_input_img.setPixel(x, y, color);
				}
			}
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-1strow.jpg";
			SaveJpeg(tmp_input_img, save_name);
		}catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}		
		return tmp_input_img;
	}
	
	
	/**
	 *绘制目标颜色块整块
	 *@param img0 输入位图
	 *@param rect 目标颜色块矩形信息
	 */
	private void DrawRect_patch_whole(Bitmap img0, Xxz_Rect rect){
		try {
			XxzLog.DhpLog.Print("ColorRecog14.DrawRect_patch_whole()");
			// The outline is two pixels thick and also paints top-1, bottom+1, left-1 and right+1,
			// so the rect must stay off the image border: x and y above 0, right below width - 1
			// and bottom below height - 1. Example: m_strip_rect gives right 420 and bottom 478,
			// which pass against 639 and 479.
			if(rect.x <= 0 || rect.y <= 0 || rect.width < 0 || rect.height < 0){
				m_recog_log.Print("ColorRecog14.DrawRect_patch_whole() " + "rect.x <= 0 || rect.y <= 0 || rect.width < 0 || rect.height < 0");
				return;
			}
			int left = rect.x;
			int right = rect.x + rect.width;
			int top = rect.y;
			int bottom = rect.y + rect.height;
			if(rect.x <= 0 || rect.y <= 0 || right >= img0.getWidth()-1
					|| bottom >= img0.getHeight()-1){
				m_recog_log.Print("ColorRecog14.DrawRect_patch_whole() " + "rect.x <= 0 || rect.y <= 0 || right >= img0.getWidth() - 1\n"+
	                                  "|| bottom >= img0.getHeight() - 1");
	            return;
			}
			for(int i = left; i <= right; i++){
				 final int color = Color.argb(255, 255, 0, 0);
				 img0.setPixel(i, top, color);
				 img0.setPixel(i, top-1, color);
			}
			for(int i = left; i <= right; i++){
				final int color = Color.argb(255, 255, 0, 0);
				img0.setPixel(i, bottom, color);
				img0.setPixel(i, bottom+1, color);
			}
			for(int i = top; i <= bottom; i++){
				final int color = Color.argb(255, 255, 0, 0);
				img0.setPixel(left, i, color);
				img0.setPixel(left-1, i, color);
			}
			for(int i = top; i <= bottom; i++){
				final int color = Color.argb(255, 255, 0, 0);
				img0.setPixel(right, i, color);
				img0.setPixel(right+1, i, color);
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		
	}
	
	/**
	 *以中心点为基准绘制目标颜色块
	 *@param img0 输入位图
	 *@param rect 目标颜色块矩形信息
	 */
	private void DrawRect_patch_Half(Bitmap img0, Xxz_Rect rect){
		try {
			XxzLog.DhpLog.Print("ColorRecog14.DrawRect_patch_whole()");
			// Only negative values are rejected here, which skips slots with x of -1; a pixel
			// outside the bitmap makes setPixel throw IllegalArgumentException, and the catch logs
			// it, leaving the outline partly drawn.
			if(rect.x < 0 || rect.y < 0 || rect.width < 0 || rect.height < 0){
				m_recog_log.Print("ColorRecog14.DrawRect_patch_Half() " + "rect.x < 0 || rect.y < 0 || rect.width < 0 || rect.height < 0");
				return;
			}
			int left = rect.x;
			int right = rect.x + rect.width;
			int top = rect.y;
			int bottom	= rect.y + rect.height;
			// Recentres the outline on the rect's midpoint with the same size, and integer halving
			// can shrink an odd size by one. Example: x 100 and width 61 give right 161, centre
			// 130 and edges 100 to 160.
			int mean_x = (left + right)/2;
			int mean_y = (top + bottom)/2;
			int new_width = rect.width;
			int new_height = rect.height;
			int new_left = mean_x - new_width/2;
			int new_right = mean_x + new_width/2;
			int new_top	= mean_y - new_height/2;
			int new_bottom	= mean_y + new_height/2;
			for(int i = new_left; i <= new_right; i++){
				final int color = Color.argb(255, 255, 0, 0);
				img0.setPixel(i, new_top, color);
				img0.setPixel(i, new_top-1, color);
			}
			for(int i = new_left; i <= new_right; i++){
				final int color = Color.argb(255, 255, 0, 0);
				img0.setPixel(i, new_bottom, color);
				img0.setPixel(i, new_bottom+1, color);
			}
			for(int i = new_top; i <= new_bottom; i++){
				final int color = Color.argb(255, 255, 0, 0);
				img0.setPixel(new_left, i, color);
				img0.setPixel(new_left-1, i, color);
			}
			for(int i = new_top; i <= new_bottom; i++){
				final int color = Color.argb(255, 255, 0, 0);
				img0.setPixel(new_right, i, color);
				img0.setPixel(new_right+1, i, color);
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		
	}
	
	/**
	 * 根据矩形信息，绘制颜色块
	 * @param img0
	 * @param rects
	 */
	private void DrawPatch(Bitmap img0, ArrayList<Xxz_Rect> rects){
		try {
			XxzLog.DhpLog.Print("ColorRecog14.DrawPatch()");
			// Draws on a copy so the bitmap that later passes scan stays unmarked.
			Bitmap tmp_img0 = img0.copy(Config.ARGB_8888, true);
			int rects_size = rects.size();
			for(int i = 0; i < rects_size; i++){
				Xxz_Rect temp_rect = rects.get(i);
				DrawRect_patch_Half(tmp_img0, temp_rect);
			}
			new LocalTimeStr(m_app);
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-loc.jpg";
			SaveJpeg(tmp_img0, save_name);
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
	}
	
	/**
	 * 根据矩形信息，绘制颜色块  	2
	 * @param img0
	 * @param rects
	 */
	private void DrawPatch2(Bitmap img0, ArrayList<Xxz_Rect> rects){
		try {
			XxzLog.DhpLog.Print("ColorRecog14.DrawPatch2()");
			Bitmap tmp_img0 = img0.copy(Config.ARGB_8888, true);
			int rects_size = rects.size();
			for(int i = 0; i < rects_size; i++){
				Xxz_Rect temp_rect = rects.get(i);
				DrawRect_patch_Half(tmp_img0, temp_rect);
			}
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-loc2.jpg";
			SaveJpeg(tmp_img0, save_name);
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
	}
	
	/**
	 * 保存Bitmap图片
	 * @param bitmap
	 * @param filePath
	 */
	public void SaveJpeg(Bitmap bitmap, String filePath) {
		try {
			XxzLog.DhpLog.Print("ColorRecog14.SaveJpeg()");
			// Writes at JPEG quality 100; FileOutputStream does not create missing folders, and
			// any failure is logged and uploaded without stopping the caller.
			FileOutputStream foutput = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
			foutput.flush();
			foutput.close();
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
			e.printStackTrace();
		}
	}
	
	/**
	 * 计算图片各像素RGB差值的最大值，若此值大于阈值，则置为255，否则置为0
	 * 因为大部分是白色，而白色的RGB是基本相等的，其差值很小，而其余部分的颜色RGB则不一样，差值很大，所以设置一个阈值
	 * 对图片做二值化处理
	 * @param img0 输入图片
	 * @param threshold 阈值
	 * @return
	 */
	private int[] CalcDiffPixel(Bitmap img0, int threshold) {
		int w = img0.getWidth();
		int h = img0.getHeight();
		// Mask entries outside m_strip_rect stay 0, which GetCandidateRect relies on when it reads
		// the pixel just left of the strip.
		int[] diffPixels = new int[w*h];
		try {
			XxzLog.DhpLog.Print("ColorRecog14.CalcDiffPixel()");
			int[] pixels = new int[w*h];
			img0.getPixels(pixels, 0, w, 0, 0, w, h);
			for(int i = 0; i < h; i++){
				for(int j = 0; j < w; j++){
					diffPixels[i*w+j] = 0;
				}
			}
			Bitmap tmp_img0 = img0.copy(Config.ARGB_8888, true);
	
			// Bounds are inclusive, covering columns 190 to 420 and rows 2 to 478.
			int y1 = m_strip_rect.y;
			int y2 = m_strip_rect.y + m_strip_rect.height;
			int x1 = m_strip_rect.x;
			int x2 = m_strip_rect.x + m_strip_rect.width;	
			for(int y = y1; y <= y2; y++){
				for(int x = x1; x <= x2; x++){
					int i = y*w+x;
					final int pixel = pixels[i];
					int R = (pixel & 0xff0000) >> 16;
					int G = (pixel & 0xff00) >> 8;
					int B = (pixel & 0xff);
					int diff_R_G = Math.abs(R - G);
					int diff_R_B = Math.abs(R - B);
					int diff_G_B = Math.abs(G - B);
					int max_diff = Math.max(Math.max(diff_R_G, diff_R_B), diff_G_B);
					// Example: near-white (240, 238, 236) has a largest channel gap of 4 and stays
					// 0, while (200, 150, 90) has a gap of 110 and becomes 255 at either threshold
					// used.
					if(max_diff > threshold){
						diffPixels[i] = 255;
						final int color = Color.argb(255, 100, 0, 0);
						tmp_img0.setPixel(x, y, color);
					}
				}
			}
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-diff.jpg";
			SaveJpeg(tmp_img0, save_name);
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return diffPixels;
	}
	
	/**
	 * 计算图片各像素RGB差值的最大值，若此值大于阈值，则置为255，否则置为0
	 * 因为大部分是白色，而白色的RGB是基本相等的，其差值很小，而其余部分的颜色RGB则不一样，差值很大，所以设置一个阈值
	 * 对图片做二值化处理
	 * 		2
	 * @param img0 输入图片
	 * @param threshold 阈值
	 * @return
	 */
	private int[] CalcDiffPixel2(Bitmap img0, int threshold) {
		int w = img0.getWidth();
		int h = img0.getHeight();
		// Builds the same mask as CalcDiffPixel but saves it under a second file name, so the two
		// passes can be inspected separately.
		int[] diffPixels = new int[w*h];
		try {
			XxzLog.DhpLog.Print("ColorRecog14.CalcDiffPixel2()");
			int[] pixels = new int[w*h];
			img0.getPixels(pixels, 0, w, 0, 0, w, h);
			for(int i = 0; i < h; i++){
				for(int j = 0; j < w; j++){
					diffPixels[i*w+j] = 0;
				}
			}
			Bitmap tmp_img0 = img0.copy(Config.ARGB_8888, true);
	
			int y1 = m_strip_rect.y;
			int y2 = m_strip_rect.y + m_strip_rect.height;
			int x1 = m_strip_rect.x;
			int x2 = m_strip_rect.x + m_strip_rect.width;	
			for(int y = y1; y <= y2; y++){
				for(int x = x1; x <= x2; x++){
					int i = y*w+x;
					final int pixel = pixels[i];
					int R = (pixel & 0xff0000) >> 16;
					int G = (pixel & 0xff00) >> 8;
					int B = (pixel & 0xff);
					int diff_R_G = Math.abs(R - G);
					int diff_R_B = Math.abs(R - B);
					int diff_G_B = Math.abs(G - B);
					int max_diff = Math.max(Math.max(diff_R_G, diff_R_B), diff_G_B);
					if(max_diff > threshold){
						diffPixels[i] = 255;
						final int color = Color.argb(255, 100, 0, 0);
						tmp_img0.setPixel(x, y, color);
					}
				}
			}
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-diff2.jpg";
			SaveJpeg(tmp_img0, save_name);
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return diffPixels;
	}
	
	/**
	 * 获取候选矩形区域
	 * @param diff_pixels
	 * @param w
	 * @param h
	 * @return
	 */
	private ArrayList<Xxz_Rect> GetCandidateRect(final int[] diff_pixels, int w, int h){
		// Returns one rect per vertical group of strip rows that each hold a long enough
		// horizontal foreground run; the list is empty when no group qualifies.
		ArrayList<Xxz_Rect> candidate_rects = new ArrayList<Xxz_Rect>();
		try {	// 找到候选区域
			XxzLog.DhpLog.Print("ColorRecog14.GetCandidateRect()");
			int y1 = m_strip_rect.y;
			int y2 = m_strip_rect.y + m_strip_rect.height;
			int x1 = m_strip_rect.x;
			int x2 = m_strip_rect.x + m_strip_rect.width;
	
			int[] presence_of_the_pixel = new int[h];
			for(int i=0;i<h;i++){
				presence_of_the_pixel[i] = 0;
			}
			int[] beginings = new int[h];
			for(int i=0;i<h;i++){
				beginings[i] = 0;
			}
			int[] endings = new int[h];
			for(int i=0;i<h;i++){
				endings[i] = 0;
			}
	
			// For each strip row, only the longest run of 255s is kept, with its start and end
			// columns; a row without a run records -1.
			for(int y = y1; y <= y2; y++){
				int last_continuous_len_i = -1;
				int last_begin_i = -1;
				int tmp_beginning_i = -1;
				int tmp_ending_i = -1;
				int k = y*w+x1;
				for(int x = x1; x <= x2; x++){
					if(last_begin_i == -1){
						if((diff_pixels[k-1]==0) && (diff_pixels[k]==255)){
							last_begin_i = x;
						}
					}
					if(last_begin_i != -1){
						if((diff_pixels[k-1]==255) && (diff_pixels[k]==0)){
							int cur_continuous_len_i = x-1 - last_begin_i;
							if(cur_continuous_len_i > last_continuous_len_i){
								tmp_beginning_i = last_begin_i;
								tmp_ending_i = x-1;
								last_continuous_len_i = cur_continuous_len_i;
							}
							last_begin_i = -1;
						}
					}
					if(x == x2){	//最后一个像素点,防止最后一个像素点残留
						if(last_begin_i != -1){
							int cur_continuous_len_i = x-1 - last_begin_i;
							if(cur_continuous_len_i > last_continuous_len_i){
								tmp_beginning_i = last_begin_i;
								tmp_ending_i = x-1;
								last_continuous_len_i = cur_continuous_len_i;
							}
							last_begin_i = -1;
						}
					}
					k++;
				}
				presence_of_the_pixel[y] = last_continuous_len_i;
				beginings[y] = tmp_beginning_i;
				endings[y] = tmp_ending_i;
			}
	
			// Runs measuring under 20, that is fewer than 21 pixels, count as empty rows.
			for(int y = y1; y <= y2; y++){
				if(presence_of_the_pixel[y]<20){
					presence_of_the_pixel[y] = 0;
				}
			}
	
	
			boolean flag_no_pixel = true;
			ArrayList<Integer> clusters = new ArrayList<Integer>();	//每个聚类用起始像素和结束像素表示
			int k = -1;
			for(int i = y1; i <= y2; i++){
				// A group opens on a non-empty row below an empty one and closes on the first
				// empty row, and it is kept only if it spans more than 20 rows. Example: rows 40
				// to 110 non-empty and row 111 empty give a group from 40 to 110 of length 70.
				if((flag_no_pixel == true) && (presence_of_the_pixel[i-1] == 0) && (presence_of_the_pixel[i]>0)){
					k = i;
					flag_no_pixel = false;
				}
				if(k >= 0){
					if((presence_of_the_pixel[i-1] > 0) && (presence_of_the_pixel[i] == 0)){
						int temp_len = i-1-k;
						if(temp_len > 20){
							clusters.add(k);
							clusters.add(i-1);
						}
						flag_no_pixel = true;
						k = -1;
					}
				}
				if((i==y2) && (k>=0)){
					int temp_len = i-1-k;
					if(temp_len > 20){
						clusters.add(k);
						clusters.add(i-1);
					}
					flag_no_pixel = true;
					k = -1;
				}
			}
	
			int c_size = clusters.size()/2 ;
			int c_beginning = 0, c_ending = 0;
	
			// The rect's left edge is the smallest run start over the group's rows and its width
			// the largest run end minus that; height is last row minus first row. Example: starts
			// between 200 and 205 and ends between 258 and 262 give x 200 and width 62.
			for(int i = 0; i < c_size; i++){
				c_beginning = clusters.get(2*i+0);
				c_ending = clusters.get(2*i+1);
				int min_begining_x = 999999;
				int max_ending_x = -1;
				for(int j = c_beginning; j <= c_ending; j++){
					if(beginings[j] < min_begining_x){
						min_begining_x = beginings[j];
					}
					if(endings[j] > max_ending_x){
						max_ending_x = endings[j];
					}
				}
				Xxz_Rect temp = new Xxz_Rect();
				temp.x = min_begining_x;
				temp.y = c_beginning;
				temp.width = max_ending_x-min_begining_x;
				temp.height = c_ending-c_beginning;
				candidate_rects.add(temp);
			}
			XxzLog.DhpLog.Print("ColorRecog14.GetCandidateRect()" + " candidate_rects:\n");
			for(int i = 0; i < candidate_rects.size(); i++){
				Xxz_Rect temp_rect = candidate_rects.get(i);
				XxzLog.DhpLog.Print(temp_rect.x + " " + temp_rect.y + " " + temp_rect.width + " " + temp_rect.height + "\n");
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return candidate_rects;
	}
	
	/**
	 * 寻找候选区域中有完整的白边和完整内容的区域
	 * @param candidate_rects
	 * @param diff_pixels
	 * @param w
	 * @param h
	 * @return
	 */
	private ArrayList<Xxz_Rect> FindGoodPatchRect(final ArrayList<Xxz_Rect> candidate_rects, 
			int[] diff_pixels, int w, int h){
		ArrayList<Xxz_Rect> temp_rects = new ArrayList<Xxz_Rect>();
		try {
			XxzLog.DhpLog.Print("ColorRecog14.FindGoodPatchRect()");
			int candidate_rects_size = candidate_rects.size();
			for(int i = 0; i < candidate_rects_size; i++){
				Xxz_Rect temp = candidate_rects.get(i);
				// 过滤尺寸不合适的区域
				if((temp.width<50) || (temp.width>110) || (temp.height<50) || (temp.height>110)){
					continue;
				}
				// 检查矩形区域内是否有完整的图例
				boolean flag_one_part = CheckPatchIsOnePart(diff_pixels, w, h, temp);
				if(flag_one_part == true){
					temp_rects.add(temp);
				}
			}
			m_recog_log.Print("ColorRecog14.FindGoodPatchRect()" + " good_rects:\n");
			for(int i = 0; i < temp_rects.size(); i++){
				Xxz_Rect temp_rect = temp_rects.get(i);
				m_recog_log.Print(temp_rect.x + " " + temp_rect.y + " " + temp_rect.width + " " + temp_rect.height + "\n");
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		
		return temp_rects;
	}
	
	/**
	 * 检查矩形区域内是否有完整的图例：每一列都至少有一个前景像素
	 * @param diff_pixels
	 * @param w
	 * @param h
	 * @param temp
	 * @return
	 */
	private boolean CheckPatchIsOnePart(final int[] diff_pixels, int w, int h, Xxz_Rect temp){
		// Starts true, so an exception during the scan still reports the rect as one part.
		boolean flag_one_part = true;
		try{
			XxzLog.DhpLog.Print("ColorRecog14Black.CheckPatchIsOnePart()");
			int y1 = temp.y;
			int y2 = temp.y + temp.height;
			int x1 = temp.x;
			int x2 = temp.x + temp.width;
			// Scans columns x to x + width inclusive; the first column with no 255 between y and y
			// + height ends the scan with false.
			for(int x = x1; x <= x2; x++){
				boolean flag_exist_fore_pixel = false;
				for(int y = y1; y <= y2; y++){
					int k = y*w+x;
					if(diff_pixels[k] == 255){
						flag_exist_fore_pixel = true;
						break;
					}
				}
				if(flag_exist_fore_pixel == false){
					flag_one_part = false;
					m_recog_log.Print("------------------------------");
					m_recog_log.Print("flag_exist_fore_pixel == false");
					m_recog_log.Print("all back pixel line: " + x);
					break;
				}
			}
		}catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return flag_one_part;
	}
	
	/**
	 * 将已经标识的颜色块所在行的所有内容去除，置为白色
	 * @param img0
	 * @param rects
	 * @return
	 */
	private Bitmap RemoveImageContentInGoodPatch(Bitmap img0, ArrayList<Xxz_Rect> rects){
		// Works on a copy and whitens whole image rows from y to y + height inclusive, not only
		// the rect's columns.
		Bitmap tmp_img0 = img0.copy(Config.ARGB_8888, true);
		try
		{
			XxzLog.DhpLog.Print("ColorRecog14.RemoveImageContentInGoodPatch()");
			int rects_size = rects.size();
			int w = img0.getWidth();
			int h = img0.getHeight();	
			// 将颜色块所在行置为白色
			for(int i = 0; i < rects_size; i++){
				Xxz_Rect temp_rect = rects.get(i);
				int y1 = temp_rect.y;
				int y2 = temp_rect.y + temp_rect.height;
				// White has equal channels, so these rows can never pass the difference threshold
				// in the next pass.
				for(int y = y1; y <= y2; y++){
					for(int x = 0; x < w; x++){
						final int color = Color.argb(255, 255, 255, 255);
						tmp_img0.setPixel(x, y, color);
					}
				}
			}
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-removed.jpg";
			SaveJpeg(tmp_img0, save_name);
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return tmp_img0;
	}
	
		
	/**
	 * 将已经标识的颜色块所在行的所有内容去除，置为白色		2
	 * @param img0
	 * @param rects
	 * @return
	 */
	private Bitmap RemoveImageContentInGoodPatch2(Bitmap img0, ArrayList<Xxz_Rect> rects){
		// Applies the same whitening on top of the first removed image, so the result has the rows
		// of both passes' patches cleared; it feeds the band-1 dark-block search.
		Bitmap tmp_img0 = img0.copy(Config.ARGB_8888, true);
		try
		{
			XxzLog.DhpLog.Print("ColorRecog14.RemoveImageContentInGoodPatch2()");
			int rects_size = rects.size();
			int w = img0.getWidth();
			int h = img0.getHeight();	
			// 将颜色块所在行置为白色
			for(int i = 0; i < rects_size; i++){
				Xxz_Rect temp_rect = rects.get(i);
				int y1 = temp_rect.y;
				int y2 = temp_rect.y + temp_rect.height;
				for(int y = y1; y <= y2; y++){
					for(int x = 0; x < w; x++){
						final int color = Color.argb(255, 255, 255, 255);
						tmp_img0.setPixel(x, y, color);
					}
				}
			}
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-removed2.jpg";
			SaveJpeg(tmp_img0, save_name);
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return tmp_img0;
	}
	
	/**
	 * Scales any input to exactly 640x480, stretching it if the aspect ratio differs; for
	 * 1600x1200 both factors are 0.4. If an exception occurs before the reassignment, the input
	 * bitmap is returned unscaled.
	 */
	public Bitmap Change1600To640(Bitmap img0){
		try{
			XxzLog.DhpLog.Print("ColorRecog14.Change1600To640()");
			int w = img0.getWidth();// 获取图片长宽
			int h = img0.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(((float)m_image_width)/w, ((float)m_image_height)/h);	// 长和宽放大缩小的比例
			img0 = Bitmap.createBitmap(img0, 0, 0, w, h, matrix, true);
			// 保存图片
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-small.jpg";
			SaveJpeg(img0, save_name);
		}catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}		
		return img0;
	}
	
	/**
	 * 计算颜色块内部的RGB总和
	 * @param bitmap
	 * @param rect
	 * @return
	 */
	private Xxz_RGB CalcSumColor_RGB(Bitmap bitmap, Xxz_Rect rect){
		// Far edges are excluded here (y < y2, x < x2), unlike in CalcMeanColor_RGB. For an 80x410
		// area each channel sum is at most 80 × 410 × 255 = 8,364,000, well inside int range.
		Xxz_RGB temp = new Xxz_RGB();
		try {
			XxzLog.DhpLog.Print("ColorRecog14.CalcSumColor_RGB()");
			temp.R = 0;
			temp.G = 0;
			temp.B = 0;
			int w = bitmap.getWidth();// 获取图片长宽
			int h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			
			int x1 = rect.x;
			int x2 = rect.x + rect.width;
			int y1 = rect.y;
			int y2 = rect.y + rect.height;
	
			int sum_R = 0 , sum_G = 0, sum_B = 0;
			
			for(int y = y1; y < y2; y++){
				for(int x = x1; x < x2; x++){
					int i = y*w+x;
					final int pixel = pixels[i];
					int R = (pixel & 0xff0000) >> 16;
					int G = (pixel & 0xff00) >> 8;
					int B = (pixel & 0xff);
					sum_R += R;
					sum_G += G;
					sum_B += B;
				}
			}
			temp.R = sum_R;
			temp.G = sum_G;
			temp.B = sum_B;
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return temp;
	}
	
	/**
	 * White-balances against green: R and B of every pixel are scaled so that, over both reference
	 * areas together, their sums would match the green sum, while G is left unchanged. Example:
	 * sums R 6,000,000, G 5,400,000 and B 4,500,000 give ratios 0.9 and 1.2, so (200, 180, 150)
	 * becomes (180, 180, 180). Results are rounded and capped at 255. The saved JPEG shows the
	 * correction and strip outlines on a further copy, leaving the returned bitmap unmarked.
	 */
	private Bitmap ColorCorrect(Bitmap img0){
		Bitmap ret_img0 = img0.copy(Config.ARGB_8888, true);
		try {
			XxzLog.DhpLog.Print("ColorRecog14.ColorCorrect()");
			int w = img0.getWidth();// 获取图片长宽
			int h = img0.getHeight();
			Xxz_RGB sum_rgb_left = CalcSumColor_RGB(img0, m_correct_area_left);	
			Xxz_RGB sum_rgb_right = CalcSumColor_RGB(img0, m_correct_area_right);
			
			int sum_R = sum_rgb_left.R + sum_rgb_right.R;
			int sum_G = sum_rgb_left.G + sum_rgb_right.G;
			int sum_B = sum_rgb_left.B + sum_rgb_right.B;
					
			float gr_ratio = (float)(sum_G)/(float)(sum_R);
			float gb_ratio = (float)(sum_G)/(float)(sum_B);		
			m_recog_log.Print("ColorRecog14.ColorCorrect()" + " gr_ratio: " + gr_ratio);
			m_recog_log.Print("ColorRecog14.ColorCorrect()" + " gb_ratio: " + gb_ratio);
			int[] pixels = new int[w * h];
			img0.getPixels(pixels, 0, w, 0, 0, w, h);
			for(int y = 0; y < h; y++){
				for(int x = 0; x < w; x++){
					int i = y*w+x;
					final int pixel = pixels[i];
					float R = (pixel & 0xff0000) >> 16;
					float G = (pixel & 0xff00) >> 8;
					float B = (pixel & 0xff);
					R = R*gr_ratio;
					B = B*gb_ratio;
					int Rint = Math.min(255, Math.round(R));
					int Gint = (int)G;
					int Bint = Math.min(255, Math.round(B));
					final int color = Color.argb(255, Rint, Gint, Bint);
					ret_img0.setPixel(x, y, color);
				}
			}
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-correct.jpg";
			Bitmap tmp = ret_img0.copy(Config.ARGB_8888, true);
			DrawCorrectRect(tmp);
			SaveJpeg(tmp, save_name);
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		
		return ret_img0;
	}
	
	/**
	 * Saves a copy of img0 with the four result rects outlined; img0 itself is not changed.
	 */
	private void ShowLocalizationResult(Bitmap img0){
		try {
			XxzLog.DhpLog.Print("ColorRecog14.ShowLocalizationResult()");
			String save_name = UVCCameraHelper.ROOT_PATH
					+ "/NiaoTangBao/"
					+ m_app.m_curr_user.m_phoneNum 
					+ "-" + m_app.m_curr_family.m_patient_id
					+ "-" + m_app.m_curr_family.m_family_id
					+ "-loc_result.jpg";
			Bitmap tmp = img0.copy(Config.ARGB_8888, true);
			DrawRect_all(tmp);
			SaveJpeg(tmp, save_name);
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
	}
	
	//找到的矩形区域可能有1个、2个、3个、4个
	//需要将可能缺失的矩形区域补全，缺失的区域用默认矩形表示
	public ArrayList<Xxz_Rect> MatchRectsToPatch(ArrayList<Xxz_Rect> rects){
		// Returns four slots in band order unless an exception occurs; a slot with no rect stays a
		// freshly constructed Xxz_Rect, and a rect whose centre lies outside rows 1 to 479 is
		// dropped.
		ArrayList<Xxz_Rect> result_rects = new ArrayList<Xxz_Rect>();
		try {
			XxzLog.DhpLog.Print("ColorRecog14.MatchRectsToPatch()"); 
			// 按四个位置分类
			Xxz_Rect rect1 = new Xxz_Rect();
			Xxz_Rect rect2 = new Xxz_Rect();
			Xxz_Rect rect3 = new Xxz_Rect();
			Xxz_Rect rect4 = new Xxz_Rect();
			
			int rect_size = rects.size();
			for(int i = 0; i < rect_size; i++){
				final Xxz_Rect temp = rects.get(i);
				// Centre row uses integer halving: y 100 and height 80 give 140, which falls in
				// band 2.
				int mean_y = temp.y + temp.height/2;
				// Each band includes its upper row, so a centre of exactly 130, 235 or 345
				// belongs to the band ending there. When two rects share a band, the later one wins.
				if((mean_y >= m_min_y1) && (mean_y <= m_max_y1)){
					rect1 = new Xxz_Rect(temp);
				}
				if((mean_y >= m_min_y2) && (mean_y <= m_max_y2)){
					rect2 = new Xxz_Rect(temp);
				}
				if((mean_y >= m_min_y3) && (mean_y <= m_max_y3)){
					rect3 = new Xxz_Rect(temp);
				}
				if((mean_y >= m_min_y4) && (mean_y <= m_max_y4)){
					rect4 = new Xxz_Rect(temp);
				}
			}	
			result_rects.add(rect1);
			result_rects.add(rect2);
			result_rects.add(rect3);
			result_rects.add(rect4);
			m_recog_log.Print("rects after MatchRectsToPatch()");
			for(int i = 0; i < 4; i++){
				final Xxz_Rect temp = result_rects.get(i);
				m_recog_log.Print("x y width height " + temp.x + " " + temp.y + " " + temp.width + " " + temp.height);
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		
		return result_rects;
	}
	
	/**
	 * Outlines all four slots of m_color_position directly on img0; slots with negative x are
	 * skipped by DrawRect_patch_Half.
	 */
	public void DrawRect_all(Bitmap img0){
		try {
			XxzLog.DhpLog.Print("ColorRecog14.DrawRect_all()"); 
			for(int i = 0; i < 4; i++){
				DrawRect_patch_Half(img0, m_color_position[i]);
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		
	}
	
	/**
	 * 计算颜色块内部的RGB均值
	 * @param bitmap
	 * @param rect
	 * @return
	 */
	private Xxz_RGB CalcMeanColor_RGB(Bitmap bitmap, Xxz_Rect rect){
		// Averages with inclusive bounds, so a rect 60 wide and 70 tall covers 61 × 71 = 4331
		// pixels, and rounds each channel; it returns zeros only when a negative width or height
		// leaves no pixels.
		Xxz_RGB temp = new Xxz_RGB();
		try {
			XxzLog.DhpLog.Print("ColorRecog14.CalcMeanColor_RGB()"); 
			temp.R = 0;
			temp.G = 0;
			temp.B = 0;
			int w = bitmap.getWidth();// 获取图片长宽
			int h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			
			int x1 = rect.x;
			int x2 = rect.x + rect.width;
			int y1 = rect.y;
			int y2 = rect.y + rect.height;
			int total_num = 0;
	
			int sum_R = 0 , sum_G = 0, sum_B = 0;
			
			for(int y = y1; y <= y2; y++){
				for(int x = x1; x <= x2; x++){
					int i = y*w+x;
					final int pixel = pixels[i];
					int R = (pixel & 0xff0000) >> 16;
					int G = (pixel & 0xff00) >> 8;
					int B = (pixel & 0xff);
					sum_R += R;
					sum_G += G;
					sum_B += B;
					total_num ++;
				}
			}
			
			if(total_num == 0){
				return temp;
			}
			temp.R = Math.round((float) (sum_R)/(float)(total_num));
			temp.G = Math.round((float) (sum_G)/(float)(total_num));
			temp.B = Math.round((float) (sum_B)/(float)(total_num));
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return temp;
	}
	
	/**
	 * 计算颜色块内部的HSV均值
	 * @param bitmap
	 * @param rect
	 * @return
	 */
	private Xxz_HSV CalcMeanColor_HSV(Bitmap bitmap, Xxz_Rect rect){
		// S and V are plain rounded means of the per-pixel values from RGB2HSV, while H is
		// averaged as a direction.
		Xxz_HSV temp = new Xxz_HSV();
		try {
			XxzLog.DhpLog.Print("ColorRecog14.CalcMeanColor_HSV()"); 
			temp.H = 0;
			temp.S = 0;
			temp.V = 0;
			int w = bitmap.getWidth();// 获取图片长宽
			int h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			
			int x1 = rect.x;
			int x2 = rect.x + rect.width;
			int y1 = rect.y;
			int y2 = rect.y + rect.height;
			int total_num = 0;
	
			int sum_S = 0, sum_V = 0;
			double sum_H_x = 0, sum_H_y = 0;
			
			// Bounds are inclusive, as in CalcMeanColor_RGB. Hue is averaged on the colour circle,
			// so hues of 355 and 5 average to 0, not 180.
			for(int y = y1; y <= y2; y++){
				for(int x = x1; x <= x2; x++){
					int i = y*w+x;
					final int pixel = pixels[i];
					int R = (pixel & 0xff0000) >> 16;
					int G = (pixel & 0xff00) >> 8;
					int B = (pixel & 0xff);
					Xxz_HSV hsv = RGB2HSV(R, G, B);
					
					sum_H_x += Math.cos(Math.toRadians(hsv.H));
					sum_H_y += Math.sin(Math.toRadians(hsv.H));
					sum_S += hsv.S;
					sum_V += hsv.V;
					total_num ++;
				}
			}
			
			if(total_num == 0){
				return temp;
			}
			// atan2 gives -180 to 180; adding 360 before the remainder maps it to 0 to 359.
			// Example: a mean direction of -10 degrees becomes 350.
			temp.H = (int) Math.round(Math.toDegrees(Math.atan2(sum_H_y, sum_H_x)) + 360) % 360;
			temp.S = Math.round((float) (sum_S)/(float)(total_num));
			temp.V = Math.round((float) (sum_V)/(float)(total_num));
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		
		return temp;
	}
	
	/** 将RGB转换成HSV
	 * h:0-360; s:0-255; v:0-255
	 * @param R
	 * @param G
	 * @param B
	 * @return
	 */
	private Xxz_HSV RGB2HSV(int R, int G, int B){
		Xxz_HSV hsv = new Xxz_HSV();
		try {
			int h = 0, s = 0, v = 0;
			hsv.H = h;
			hsv.S = s;
			hsv.V = v;
			
			// V is the largest channel and S = 255 × (max − min) / max, truncated. Example: (200,
			// 100, 50) gives V 200, S 191 and, from the red branch, H = (100 − 50) × 60 / 150 =
			// 20.
			float f2 = (float)Math.max(Math.max(R, G), B);
			float f3 = (float)Math.min(Math.min(R, G), B);
			
			// Pure black returns all zeros before max is used as a divisor.
			if(f2 == 0.0d){
				h = 0;
				s = 0;
				v = 0;
				hsv.H = h;
				hsv.S = s;
				hsv.V = v;
				return hsv;
			}
	
			v = Math.max(Math.max(R, G), B);
			s = (int)(255.0f*(f2-f3)/f2);
	
			
			// Grey pixels have no hue, so H is 0 while S is 0 and V is kept.
			if(f2 == f3){
				h = 0;
				hsv.H = h;
				hsv.S = s;
				hsv.V = v;
				return hsv;
			}
	
			// The three checks are not exclusive: when two channels tie for the maximum the later
			// branch sets h, and both agree after wrapping. Example: R = B = 200 and G = 100 give
			// -60 from red, which would wrap to 300, and 300 from blue.
			if(R == f2){
				h = (int)(((float)(G-B))*60.0f/(f2-f3));
			}
			
			if(G == f2){
				h = 120 + (int)(((float)(B-R))*60.0f/(f2-f3));
			}
			
			if(B == f2){
				h = 240 + (int)(((float)(R-G))*60.0f/(f2-f3));
			}
			
			// Only the red branch can go negative, down to -60, so adding 360 once keeps H within
			// 0 to 359.
			if(h < 0){
				h = h + 360;
			}	
			
			hsv.H = h;
			hsv.S = s;
			hsv.V = v;
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
				return hsv;
	}
	
	/**
	 * Returns the index in start..end, both ends included, of the row item with the nearest hue by
	 * plain absolute difference, with no wrap at 360; on a tie the earlier index wins. Example: H
	 * 80 against 89 and 76 picks 76 (4 against 9). The result is -1 if the range is empty.
	 */
	private int FindMostSimilarItem_H(int H, int row, int start, int end){
		int most_similar_idx = -1;
		try {
			XxzLog.DhpLog.Print("ColorRecog14.FindMostSimilarItem_H()"); 
			int min_dist = 999999;
			int color_num = m_colorRows[row].item_cnt;
			for(int i = start; i <= end; i++){
				int diff = Math.abs(H - m_colorRows[row].m_items[i].H);
				if(diff < min_dist){
					most_similar_idx = i;
					min_dist = diff;
				}
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return most_similar_idx;
	}
	
	/**
	 * Compares hues after rotating both by 180 degrees, so values near 0 and 360 land near 180 and
	 * stay close. Example: measured 5 becomes 185 and an item at 348 becomes 168, giving a
	 * distance of 17 instead of 343. Every item of the row is scanned and the earlier index wins
	 * ties.
	 */
	private int FindMostSimilarItem_H_180(int H, int row){
		int most_similar_idx = -1;
		try {
			XxzLog.DhpLog.Print("ColorRecog14.FindMostSimilarItem_H_180()"); 
			int min_dist = 999999;
			int color_num = m_colorRows[row].item_cnt;
			int cur = H + 180;
			if(cur > 360){
				cur = cur - 360;
			}
			for(int i = 0; i < color_num; i++){
				int temp = m_colorRows[row].m_items[i].H + 180;
				if(temp > 360){
					temp = temp - 360;
				}
				int diff = Math.abs(cur - temp);
				if(diff < min_dist){
					most_similar_idx = i;
					min_dist = diff;
				}
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return most_similar_idx;
	}
	
	/**
	 * Score is the sum of three gaps scaled to 0..1, hue over 360 and S and V over 255, with no
	 * hue wrap; the lowest score wins and the earlier index takes ties. Example: (60, 80, 176)
	 * against (63, 83, 177) scores 3/360 + 3/255 + 1/255 ≈ 0.024.
	 */
	private int FindMostSimilarItem_HSV(int H, int S, int V, int row, int start, int end){
		int most_similar_idx = -1;
		try {
			XxzLog.DhpLog.Print("ColorRecog14.FindMostSimilarItem_HSV()"); 
			float min_dist = 999999;
			for(int i = start; i <= end; i++){
				float H_diff = Math.abs(H - m_colorRows[row].m_items[i].H)/360.0f;
				float S_diff = Math.abs(S - m_colorRows[row].m_items[i].S)/255.0f;
				float V_diff = Math.abs(V - m_colorRows[row].m_items[i].V)/255.0f;
				float dist = H_diff+S_diff+V_diff;
				if(dist < min_dist){
					most_similar_idx = i;
					min_dist = dist;
				}
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return most_similar_idx;
	}
	
	/**
	 * Same score as FindMostSimilarItem_HSV, but the hue gap is taken after the 180-degree
	 * rotation used by FindMostSimilarItem_H_180.
	 */
	private int FindMostSimilarItem_HSV_180(int H, int S, int V, int row, int start, int end){
		int most_similar_idx = -1;
		try {
			XxzLog.DhpLog.Print("ColorRecog14.FindMostSimilarItem_HSV_180()"); 
			int cur = H + 180;
			if(cur > 360){
				cur = cur - 360;
			}
			float min_dist = 999999;
			for(int i = start; i <= end; i++){
				int temp = m_colorRows[row].m_items[i].H + 180;
				if(temp > 360){
					temp = temp - 360;
				}
				float H_diff = Math.abs(cur - temp)/360.0f;
				float S_diff = Math.abs(S - m_colorRows[row].m_items[i].S)/255.0f;
				float V_diff = Math.abs(V - m_colorRows[row].m_items[i].V)/255.0f;
				float dist = H_diff+S_diff+V_diff;
				if(dist < min_dist){
					most_similar_idx = i;
					min_dist = dist;
				}
			}
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return most_similar_idx;
	}
	
	/** 蛋白质块颜色HSV均值识别
	 * 
	 * @param bitmap
	 * @param img_patch_idx
	 * @return
	 */
	private int Recognize_patch_danbaizhi_HSV_mean(Bitmap bitmap, int img_patch_idx){
		// Matches the slot's mean HSV against the same-index reference row over items 0 to 6 with
		// the combined HSV score, and reports a match on item 6 as 0. The RGB mean is only logged.
		int ret = 0;
		try {
			XxzLog.DhpLog.Print("ColorRecog14.Recognize_patch_danbaizhi_HSV_mean()"); 
			//calculate the mean hsv of the patch
			Xxz_Rect patch_rect = m_color_position[img_patch_idx];
			Xxz_RGB temp_rgb = CalcMeanColor_RGB(bitmap, patch_rect);
			Xxz_HSV temp_hsv = CalcMeanColor_HSV(bitmap, patch_rect);
	
			//get most similar item
			ret = FindMostSimilarItem_HSV(temp_hsv.H, temp_hsv.S, temp_hsv.V, img_patch_idx, 0, 6);
			int bad_item_idx = 6;
			if(ret == bad_item_idx){
				ret = 0;
			}
			m_recog_log.Print("------rect: " + img_patch_idx + "\n");
			m_recog_log.Print("x: " + patch_rect.x + " ");
			m_recog_log.Print("y: " + patch_rect.y + "\n");
			m_recog_log.Print("RGBHSV: ");
			m_recog_log.Print(temp_rgb.R + " ");
			m_recog_log.Print(temp_rgb.G + " ");
			m_recog_log.Print(temp_rgb.B + " ");
			m_recog_log.Print(temp_hsv.H + " ");
			m_recog_log.Print(temp_hsv.S + " ");
			m_recog_log.Print(temp_hsv.V + " ");
			m_recog_log.Print("result: " + ret + "\n");
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return ret;
	}
	
	/** 酮体块颜色HSV均值识别
	 *
	 * @param bitmap
	 * @param img_patch_idx
	 * @return
	 */
	private int Recognize_patch_tongti_HSV_mean(Bitmap bitmap, int img_patch_idx){
		// First picks by rotated hue over all six items; only when that lands on items 1 to 3 is
		// the choice refined with the rotated HSV score limited to items 1 to 3. A match on item 5
		// reports 0.
		int ret = 0;
		try {
			XxzLog.DhpLog.Print("ColorRecog14.Recognize_patch_tongti_HSV_mean()"); 
			//calculate the mean hsv of the patch
			Xxz_Rect patch_rect = m_color_position[img_patch_idx];
			Xxz_RGB temp_rgb = CalcMeanColor_RGB(bitmap, patch_rect);
			Xxz_HSV temp_hsv = CalcMeanColor_HSV(bitmap, patch_rect);
	
			//get most similar item				
			int most_similar_idx = FindMostSimilarItem_H_180(temp_hsv.H, img_patch_idx);
			if((most_similar_idx==1)||(most_similar_idx==2)||(most_similar_idx==3)){
				most_similar_idx = FindMostSimilarItem_HSV_180(temp_hsv.H, temp_hsv.S, temp_hsv.V, img_patch_idx, 1, 3);
			}
			if(most_similar_idx == 5){
				most_similar_idx = 0;
			}
			// Spread of the RGB mean: (150, 140, 138) gives 12, under 15, so the patch is read as
			// 0 whatever hue matched.
			int sat = Math.abs(Math.max(Math.max(temp_rgb.R, temp_rgb.G), temp_rgb.B)-Math.min(Math.min(temp_rgb.R, temp_rgb.G), temp_rgb.B));
			if(sat < 15){
				most_similar_idx = 0;
			}
			ret = most_similar_idx;
			m_recog_log.Print("------rect: " + img_patch_idx + "\n");
			m_recog_log.Print("x: " + patch_rect.x + " ");
			m_recog_log.Print("y: " + patch_rect.y + "\n");
			m_recog_log.Print("RGBHSV: ");
			m_recog_log.Print(temp_rgb.R + " ");
			m_recog_log.Print(temp_rgb.G + " ");
			m_recog_log.Print(temp_rgb.B + " ");
			m_recog_log.Print(temp_hsv.H + " ");
			m_recog_log.Print(temp_hsv.S + " ");
			m_recog_log.Print(temp_hsv.V + " ");
			m_recog_log.Print("result: " + ret + "\n");
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return ret;
	}
	
	/** 葡萄糖块颜色HSV均值识别
	 *
	 * @param bitmap
	 * @param img_patch_idx
	 * @return
	 */
	private int Recognize_patch_putaotang_HSV_mean(Bitmap bitmap, int img_patch_idx){
		// Matches on hue alone over items 0 to 6 of the same-index reference row; item 6 leaves
		// the result at 0 and any other index is returned as the level.
		int ret = 0;
		try {
			XxzLog.DhpLog.Print("ColorRecog14.Recognize_patch_putaotang_HSV_mean()"); 
			//calculate the mean hsv of the patch
			Xxz_Rect patch_rect = m_color_position[img_patch_idx];
			Xxz_RGB temp_rgb = CalcMeanColor_RGB(bitmap, patch_rect);
			Xxz_HSV temp_hsv = CalcMeanColor_HSV(bitmap, patch_rect);
	
			//get most similar item				
			int most_similar_idx = FindMostSimilarItem_H(temp_hsv.H, img_patch_idx, 0, 6);
			if(most_similar_idx == 0)	// 葡萄糖和蛋白质距离太近，假如确实不是葡萄糖而识别成蛋白质，那么蛋白的结果再后面做调整
			{
				if(m_colorRows[0].m_items[0].H - temp_hsv.H > 20){
					most_similar_idx = 0;
				}
			}
			if(most_similar_idx != 6){
				ret = most_similar_idx;
			}
			m_recog_log.Print("------rect: " + img_patch_idx + "\n");
			m_recog_log.Print("x: " + patch_rect.x + " ");
			m_recog_log.Print("y: " + patch_rect.y + "\n");
			m_recog_log.Print("RGBHSV: ");
			m_recog_log.Print(temp_rgb.R + " ");
			m_recog_log.Print(temp_rgb.G + " ");
			m_recog_log.Print(temp_rgb.B + " ");
			m_recog_log.Print(temp_hsv.H + " ");
			m_recog_log.Print(temp_hsv.S + " ");
			m_recog_log.Print(temp_hsv.V + " ");
			m_recog_log.Print("result: " + ret + "\n");
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return ret;
	}
	
	/** 白蛋白块颜色HSV均值识别
	 *
	 * @param bitmap
	 * @param img_patch_idx
	 * @return
	 */
	private int Recognize_patch_baidanbai_HSV_mean(Bitmap bitmap, int img_patch_idx){
		// Uses the combined HSV score over items 0 to 4 and leaves the result at 0 for item 4;
		// Recog_Really may still raise this value from the slot-0 reading.
		int ret = 0;
		try {
			XxzLog.DhpLog.Print("ColorRecog14.Recognize_patch_baidanbai_HSV_mean()");
			//calculate the mean hsv of the patch
			Xxz_Rect patch_rect = m_color_position[img_patch_idx];
			Xxz_RGB temp_rgb = CalcMeanColor_RGB(bitmap, patch_rect);
			Xxz_HSV temp_hsv = CalcMeanColor_HSV(bitmap, patch_rect);
	
			//get most similar item
			int most_similar_idx = FindMostSimilarItem_HSV(temp_hsv.H, temp_hsv.S, temp_hsv.V, img_patch_idx, 0, 4);
			if(most_similar_idx != 4){
				ret = most_similar_idx;
			}
			m_recog_log.Print("------rect: " + img_patch_idx + "\n");
			m_recog_log.Print("x: " + patch_rect.x + " ");
			m_recog_log.Print("y: " + patch_rect.y + "\n");
			m_recog_log.Print("RGBHSV: ");
			m_recog_log.Print(temp_rgb.R + " ");
			m_recog_log.Print(temp_rgb.G + " ");
			m_recog_log.Print(temp_rgb.B + " ");
			m_recog_log.Print(temp_hsv.H + " ");
			m_recog_log.Print(temp_hsv.S + " ");
			m_recog_log.Print(temp_hsv.V + " ");
			m_recog_log.Print("result: " + ret + "\n");
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
		return ret;
	}
	
	/** 绘制色彩校正区域和试纸区域
	 *
	 * @param img
	 */
	private void DrawCorrectRect(Bitmap img){
		// All three outlines go through DrawRect_patch_whole, whose edge checks each of these
		// fixed rects passes within the 640x480 frame.
		try {
			XxzLog.DhpLog.Print("ColorRecog14.DrawCorrectRect()"); 
			DrawRect_patch_whole(img, m_correct_area_left);
			DrawRect_patch_whole(img, m_correct_area_right);
			DrawRect_patch_whole(img, m_strip_rect);
		} catch (Exception e) {
			YiBeiMiLog err_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			err_log.Print(e);
			err_log.UploadAndRemove();
		}
	}
	
	/**
	 * Uploads and removes the recognition log, then uploads and removes the shared debug log.
	 */
	public void DeInit(){
		m_recog_log.UploadAndRemove();
		XxzLog.DhpLog.Upload("log");
		XxzLog.DhpLog.Remove();
	}
}
