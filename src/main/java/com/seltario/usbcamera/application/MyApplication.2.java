package com.seltario.usbcamera.application;

import android.app.Application;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.FeedBackStringRow;

/**
 * Application subclass that keeps the user info string and the feedback text tables for the four
 * test items. The tables exist only after SetFeedBackString has run. Before that, every slot of
 * m_stringRows is null.
 */
public class MyApplication extends Application
{	
	/**
	 * Passed to every FeedBackStringRow and to the exception logger below. This class only reads
	 * it.
	 */
	private MyApplication m_app;

	/**
	 * Starts empty. It is passed as the first argument to YiBeiMiLog when SetFeedBackString fails,
	 * so whatever it holds at that moment goes with the exception report.
	 */
	public String m_userInfo_string = "";//用户信息
	
	/**
	 * Fixed at four rows: 0 protein, 1 ketones, 2 glucose, 3 microalbumin. Code indexing this
	 * array must stay within 0..3. A slot stays null until SetFeedBackString fills it.
	 */
	public FeedBackStringRow[] m_stringRows = new FeedBackStringRow[4];
	
	/**
	 * Builds all four rows from scratch on each call, replacing whatever rows were there before.
	 * Within a row the items go in rising order of m_strVal, with item 0 the lowest level, so an
	 * item index is also a grade rank. Each item's text is split in two. m_strSuggest1 holds
	 * section 一 and ends with the heading of section 二. m_strSuggest2 holds the body of 二 and the
	 * grading sections, so the two read as one HTML text only when shown in that order. Colors
	 * follow one rule: #669900 for headings and negative results, #FF0000 for the other levels,
	 * Gray for body text.
	 */
	public void SetFeedBackString()//设置各检测项的反馈文本
	{
		try
		{
			// Logged before any row is built, so a trace shows the call even when the try block
			// fails partway.
			XxzLog.DhpLog.Print("MyApplication.SetFeedBackString()");

			// The count passed to the constructor equals the number of items filled below: six
			// here, indices 0 to 5. The later rows follow the same rule: 5 for ketones, 6 for
			// glucose, 4 for microalbumin. Keep the number equal to the items filled when adding
			// or removing a level.
			m_stringRows[(int)0] = new FeedBackStringRow((int)6,m_app);//蛋白质单位为mg/L
			//-----------------0--------------------------
			m_stringRows[(int)0].m_items[(int)0].m_strVal = "0";
			// m_strMmol carries the unit label, and all items in one row share the same unit.
			// m_strVal is kept as text in that unit, here mg/L.
			m_stringRows[(int)0].m_items[(int)0].m_strMmol = "mg/L";
			m_stringRows[(int)0].m_items[(int)0].m_strSun = "阴性-";
			m_stringRows[(int)0].m_items[(int)0].m_strFeedBack = "蛋白质";
			
			// Section 一 of the item text. The range written here, up to 0.15g/L (150mg/L), has to
			// agree with m_strVal of the next item, which is "150".
			m_stringRows[(int)0].m_items[(int)0].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），" + "0-0.15g/L（150mg/L）" + "，正常<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			// Starts with <br> because m_strSuggest1 ends right after the section 二 heading, so
			// the body begins on its own line.
			m_stringRows[(int)0].m_items[(int)0].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为阴性(-)。<br>" + 
					"建议连续测三次，检测结果更具参考意义。<br><br>" + 
					"尿中出现微量白蛋白的原因和对策：<br><br>" + 
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" + 
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" + 
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" +
					"阴性（-） 30 mg/L 【正常】<br>" +
					"阴性（-） 80 mg/L 【正常】<br>" +
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------1--------------------------
			m_stringRows[(int)0].m_items[(int)1].m_strVal = "150";
			m_stringRows[(int)0].m_items[(int)1].m_strMmol = "mg/L";
			// Level 1 is the first level above negative for protein. From this item on, the
			// section 一 result line switches from #669900 to #FF0000.
			m_stringRows[(int)0].m_items[(int)1].m_strSun = "微量+-";
			m_stringRows[(int)0].m_items[(int)1].m_strFeedBack = "蛋白质";
			
			m_stringRows[(int)0].m_items[(int)1].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>微量（+-），" + "0.15g/L（150mg/L）" +"，异常<br><br>" + 
					"请注意适量饮水；<br>" +
					"如果是成人，请自查是否是饮酒过量或剧烈运动后出汗缺水导致。<br>" + 
					"</font><font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)0].m_items[(int)1].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为微量(+-)。<br>" + 
					"建议连续测三次，检测结果更具参考意义。<br><br>" + 
					"尿中出现微量白蛋白的原因和对策：<br><br>" + 
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" + 
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" + 
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" + 
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" + 
					"（6）正处在减肥阶段。<br>" + 
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。" + 
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" + 
					"阴性（-） 30 mg/L 【正常】<br>" + 
					"阴性（-） 80 mg/L 【正常】<br>" + 
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------2--------------------------
			m_stringRows[(int)0].m_items[(int)2].m_strVal = "300";
			m_stringRows[(int)0].m_items[(int)2].m_strMmol = "mg/L";
			m_stringRows[(int)0].m_items[(int)2].m_strSun = "阳性+";
			m_stringRows[(int)0].m_items[(int)2].m_strFeedBack = "蛋白质";
			
			m_stringRows[(int)0].m_items[(int)2].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+）" + "，0.3g/L（300mg/L）" +"，异常<br><br>" + 
					"如果是成人，请自查是否是饮酒过量或剧烈运动后出汗缺水导致。<br>" + 
					"建议再测一次，或尽快就医。<br></font>" + 
					"<font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)0].m_items[(int)2].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为0.3 g/L，属于阳性(+)<br>" +
					"建议连续测三次，检测结果更具参考意义。<br>" +
					"如果多次复查均出现尿蛋白检测项结果为阳性(+)及以上，请及时就医。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" + 
					"阴性（-） 30 mg/L 【正常】<br>" + 
					"阴性（-） 80 mg/L 【正常】<br>" + 
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------3--------------------------
			m_stringRows[(int)0].m_items[(int)3].m_strVal = "1000";
			m_stringRows[(int)0].m_items[(int)3].m_strMmol = "mg/L";
			m_stringRows[(int)0].m_items[(int)3].m_strSun = "阳性++";
			m_stringRows[(int)0].m_items[(int)3].m_strFeedBack = "蛋白质";
			
			m_stringRows[(int)0].m_items[(int)3].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（++）" + "，1 g/L（1000mg/L）" +"，异常<br><br>" + 
					"建议再测一次，或尽快就医。<br></font>" + 
					"<font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)0].m_items[(int)3].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为1 g/L，属于阳性(++)；" +
					"建议连续测三次，检测结果更具参考意义。<br>" +
					"如果多次复查均出现尿蛋白检测项结果为阳性(+)及以上，请及时就医。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" + 
					"阴性（-） 30 mg/L 【正常】<br>" + 
					"阴性（-） 80 mg/L 【正常】<br>" + 
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------4--------------------------
			m_stringRows[(int)0].m_items[(int)4].m_strVal = "3000";
			m_stringRows[(int)0].m_items[(int)4].m_strMmol = "mg/L";
			m_stringRows[(int)0].m_items[(int)4].m_strSun = "阳性+++";
			m_stringRows[(int)0].m_items[(int)4].m_strFeedBack = "蛋白质";
			
			m_stringRows[(int)0].m_items[(int)4].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+++）" + "，3 g/L（3000mg/L）" +"，异常<br><br>" + 
					"建议再测一次，或尽快就医。<br></font>" + 
					"<font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)0].m_items[(int)4].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为3 g/L，属于阳性(+++)；" +
					"建议连续测三次，检测结果更具参考意义。<br>" +
					"如果多次复查均出现尿蛋白检测项结果为阳性(+)及以上，请及时就医。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" + 
					"阴性（-） 30 mg/L 【正常】<br>" + 
					"阴性（-） 80 mg/L 【正常】<br>" + 
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------5--------------------------
			m_stringRows[(int)0].m_items[(int)5].m_strVal = "10000";
			m_stringRows[(int)0].m_items[(int)5].m_strMmol = "mg/L";
			m_stringRows[(int)0].m_items[(int)5].m_strSun = "阳性++++";
			m_stringRows[(int)0].m_items[(int)5].m_strFeedBack = "蛋白质";
			
			m_stringRows[(int)0].m_items[(int)5].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（++++）" + "，10 g/L" +"，异常<br><br>" + 
					"建议再测一次，或尽快就医。<br></font>" + 
					"<font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)0].m_items[(int)5].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为10 g/L，属于阳性(++++)；" +
					"建议连续测三次，检测结果更具参考意义。<br>" +
					"如果多次复查均出现尿蛋白检测项结果为阳性(+)及以上，请及时就医。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" + 
					"阴性（-） 30 mg/L 【正常】<br>" + 
					"阴性（-） 80 mg/L 【正常】<br>" + 
					"阴性（+-） 150 mg/L 【异常】</font>";

			// Ketone row with five levels, 0, 5, 15, 40 and 80 mg/dL. Unlike the protein and
			// glucose rows, its highest level is item 4.
			m_stringRows[(int)1] = new FeedBackStringRow((int)5,m_app);//尿酮体单位为mg/dL
			//-----------------0--------------------------
			m_stringRows[(int)1].m_items[(int)0].m_strVal = "0";
			m_stringRows[(int)1].m_items[(int)0].m_strMmol = "mg/dL";
			m_stringRows[(int)1].m_items[(int)0].m_strSun = "阴性-";
			m_stringRows[(int)1].m_items[(int)0].m_strFeedBack = "酮体";
			
			m_stringRows[(int)1].m_items[(int)0].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），< 15 mg/dL，正常。<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)1].m_items[(int)0].m_strSuggest2 = "<br><font color=Gray>" + 
					"您当前酮体指标显示正常，请继续保持！" +
					"<br><br>在日常的生活中，注意保证有充足的糖分供应给身体，保持充足睡眠，平常要加强锻炼多喝水。<br><br>" + 
					"</font><font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） < 5 mg/dL 【正常】<br>" + 
					"中性（+-） 5-15 mg/dL 【异常】<br>" +
					"阳性（+） 15-40 mg/dL 【异常】<br>" +
					"阳性（++） 40-80mg/dL 【异常】<br>" +
					"阳性（+++） > 80mg/dL 【异常】</font>";

			//-----------------1--------------------------
			m_stringRows[(int)1].m_items[(int)1].m_strVal = "5";
			m_stringRows[(int)1].m_items[(int)1].m_strMmol = "mg/dL";
			m_stringRows[(int)1].m_items[(int)1].m_strSun = "中性+-";
			m_stringRows[(int)1].m_items[(int)1].m_strFeedBack = "酮体";
			
			m_stringRows[(int)1].m_items[(int)1].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>微量（+-），" + "5-15 mg/dL" +"，正常。<br><br>" + 
					"建议连续测三次，检测结果更具参考意义。<br>" + 
					"</font><font color=Gray><br></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)1].m_items[(int)1].m_strSuggest2 = "<br><font color=Gray>" + 
					"尿酮体微量（+-），表明怀疑尿中有尿酮体，没有达到阳性的一种标准，无需特殊治疗，建议持续监测对比。<br><br>请注意：试纸检测一分钟后，酮体色块会慢慢褪色。<br><br>" +
					"产生尿酮体的原因和对策：<br><br>" +
					"1. 如果检测结果为尿糖正常、酮体微量（+-），可能是节食减肥、饥饿、疲劳或剧烈运动导致，建议及时清淡进食，同时注意休息，保持充足睡眠，多喝水。<br>" +
					"\u00a0<br>2. 如果已患糖尿病，检测结果为酮体微量（+-），请及时就医。<br>" +
					"\u00a0<br>3. 成人如果近期在健身或减肥，检测结果为酮体微量（+-），说明脂肪正在分解，效果较为显著。<br>" +
					"\u00a0<br>4. 孕期的准妈妈如果出现酮体，24小时内必须转阴，否则会影响胎儿智力发育。<br>" +
					"<br>为什么会产生尿酮体？<br>" +
					"尿酮体是人体内脂肪代谢的产物，正常情况下人体尿液不会出现酮体，或仅出现轻微的酮体症状；但在减肥过程中，人体处于饥饿状态下，尿酮体会升高，呈现不正常的状态；病理下糖尿病、脂肪代谢紊乱，糖代谢不足时也会出现酮体。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） < 5 mg/dL 【正常】<br>" + 
					"中性（+-） 5-15 mg/dL 【异常】<br>" +
					"阳性（+） 15-40 mg/dL 【异常】<br>" +
					"阳性（++） 40-80mg/dL 【异常】<br>" +
					"阳性（+++） > 80mg/dL 【异常】</font>";

			//-----------------2--------------------------
			m_stringRows[(int)1].m_items[(int)2].m_strVal = "15";
			m_stringRows[(int)1].m_items[(int)2].m_strMmol = "mg/dL";
			m_stringRows[(int)1].m_items[(int)2].m_strSun = "阳性+";
			m_stringRows[(int)1].m_items[(int)2].m_strFeedBack = "酮体";
			
			m_stringRows[(int)1].m_items[(int)2].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+），" + "15-40 mg/dL" +"，异常。<br><br>" + 
					"建议再测一次，检测结果更具参考意义。<br>" + 
					"</font><font color=Gray><br></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)1].m_items[(int)2].m_strSuggest2 = "<br><font color=Gray>" + 
					"尿酮体阳性（+），有加重肾脏负担的风险，常见原因有营养不良、脱水等。" +
					"<br><br>请注意：试纸检测一分钟后，酮体色块会慢慢褪色。<br><br>" +
					"产生尿酮体的原因和对策：<br><br>" +
					"1. 如果检测结果为尿糖正常、酮体阳性（+），可能是节食减肥、饥饿、疲劳或剧烈运动导致，建议及时清淡进食，同时注意休息，保持充足睡眠，多喝水。<br>" +
					"\u00a0<br>2. 如果已患糖尿病，检测结果为酮体微量（+-），请及时就医。<br>" +
					"\u00a0<br>3. 成人如果近期在健身或减肥，检测结果为酮体微量（+-），说明脂肪正在分解，效果较为显著。<br>" +
					"\u00a0<br>4. 孕期的准妈妈如果出现酮体，24小时内必须转阴，否则会影响胎儿智力发育。<br>" +
					"<br>为什么会产生尿酮体？<br>" +
					"尿酮体是人体内脂肪代谢的产物，正常情况下人体尿液不会出现酮体，或仅出现轻微的酮体症状；但在减肥过程中，人体处于饥饿状态下，尿酮体会升高，呈现不正常的状态；病理下糖尿病、脂肪代谢紊乱，糖代谢不足时也会出现酮体。<br><br>" +
					"阴性（-） < 5 mg/dL 【正常】<br>" +
					"中性（+-） 5-15 mg/dL 【异常】<br>" +
					"阳性（+） 15-40 mg/dL 【异常】<br>" +
					"阳性（++） 40-80mg/dL 【异常】<br>" +
					"阳性（+++） > 80mg/dL 【异常】</font>";

			//-----------------3--------------------------
			m_stringRows[(int)1].m_items[(int)3].m_strVal = "40";
			m_stringRows[(int)1].m_items[(int)3].m_strMmol = "mg/dL";
			m_stringRows[(int)1].m_items[(int)3].m_strSun = "阳性++";
			m_stringRows[(int)1].m_items[(int)3].m_strFeedBack = "酮体";
			
			m_stringRows[(int)1].m_items[(int)3].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（++），" + "40-80 mg/dL" +"，异常。<br><br>" + 
					"建议再测一次，检测结果更具参考意义。<br>" + 
					"</font><font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)1].m_items[(int)3].m_strSuggest2 = "<br><font color=Gray>" + 
					"如果持续出现酮体阳性（++），有加重肾脏负担的风险，建议及时就医。" +
					"<br><br>请注意：试纸检测一分钟后，酮体色块会慢慢褪色。<br><br>" +
					"产生尿酮体的原因和对策：<br><br>" +
					"1. 如果检测结果为尿糖正常、酮体阳性，可能是节食减肥、饥饿、疲劳或剧烈运动导致，建议及时清淡进食，同时注意休息，保持充足睡眠，多喝水。<br>" +
					"\u00a0<br>2. 如果已患糖尿病，检测结果为酮体阳性（++），请及时就医。<br>" +
					"\u00a0<br>3. 成人如果近期在健身或减肥，检测结果为酮体微量（+-），说明脂肪正在分解，效果较为显著。<br>" +
					"\u00a0<br>4. 孕期的准妈妈如果出现酮体，24小时内必须转阴，否则会影响胎儿智力发育。<br>" +
					"<br>为什么会产生尿酮体？<br>" +
					"尿酮体是人体内脂肪代谢的产物，正常情况下人体尿液不会出现酮体，或仅出现轻微的酮体症状；但在减肥过程中，人体处于饥饿状态下，尿酮体会升高，呈现不正常的状态；病理下糖尿病、脂肪代谢紊乱，糖代谢不足时也会出现酮体。<br><br>" +
					"阴性（-） < 5 mg/dL 【正常】<br>" + 
					"中性（+-） 5-15 mg/dL 【异常】<br>" + 
					"阳性（+） 15-40 mg/dL 【异常】<br>" +
					"阳性（++） 40-80mg/dL 【异常】<br>" +
					"阳性（+++） > 80mg/dL 【异常】</font>";

			//-----------------4--------------------------
			m_stringRows[(int)1].m_items[(int)4].m_strVal = "80";
			m_stringRows[(int)1].m_items[(int)4].m_strMmol = "mg/dL";
			m_stringRows[(int)1].m_items[(int)4].m_strSun = "阳性+++";
			m_stringRows[(int)1].m_items[(int)4].m_strFeedBack = "酮体";
			
			m_stringRows[(int)1].m_items[(int)4].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+++），" + "> 80 mg/dL" +"，异常。<br><br>" + 
					"建议再测一次，检测结果更具参考意义。<br>" + 
					"</font><font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)1].m_items[(int)4].m_strSuggest2 = "<br><font color=Gray>" + 
					"如果持续出现阳性（+++），有加重肾脏负担的风险，糖尿病患者有酮症酸中毒的可能，建议及时就医。<br>" +
					"孕期的准妈妈如果出现阳性（+++），须立即就医，24小时内必须转阴，否则会影响胎儿智力发育。" +
					"<br><br>请注意：试纸检测一分钟后，酮体色块会慢慢褪色。<br><br>" +
					"产生尿酮体的原因和对策：<br><br>" +
					"1. 如果检测结果为尿糖正常、酮体阳性，可能是节食减肥、饥饿、疲劳或剧烈运动导致，建议及时清淡进食，同时注意休息，保持充足睡眠，多喝水。<br>" +
					"\u00a0<br>2. 如果已患糖尿病，检测结果为酮体阳性（+++），有酮症酸中毒的可能，需要提高警惕，建议及时就医。<br>" +
					"\u00a0<br>3. 孕期的准妈妈如果出现酮体（+++），须立即就医，24小时内必须转阴，否则会影响胎儿智力发育。<br>" +
					"<br>为什么会产生尿酮体？<br>" +
					"尿酮体是人体内脂肪代谢的产物，正常情况下人体尿液不会出现酮体，或仅出现轻微的酮体症状；但在减肥过程中，人体处于饥饿状态下，尿酮体会升高，呈现不正常的状态；病理下糖尿病、脂肪代谢紊乱，糖代谢不足时也会出现酮体。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） < 5 mg/dL 【正常】<br>" + 
					"中性（+-） 5-15 mg/dL 【异常】<br>" + 
					"阳性（+） 15-40 mg/dL 【异常】<br>" + 
					"阳性（++） 40-80mg/dL 【异常】<br>" + 
					"阳性（+++） > 80mg/dL 【异常】</font>";

			// The glucose row is the only one that also fills m_strVal_gl and m_strBloodGlucose.
			// The other rows leave those fields at whatever FeedBackStringRow gives them.
			m_stringRows[(int)2] = new FeedBackStringRow((int)6,m_app);//葡萄糖单位为mmol/L
			//-----------------0--------------------------
			m_stringRows[(int)2].m_items[(int)0].m_strVal = "0";
			// m_strVal is about 5.5 times m_strVal_gl at every level: 5.5/1 = 5.5, 14/2.5 = 5.6,
			// 28/5 = 5.6, 55/10 = 5.5, 110/20 = 5.5. Keep both in step when changing a level.
			m_stringRows[(int)2].m_items[(int)0].m_strVal_gl = "0";
			m_stringRows[(int)2].m_items[(int)0].m_strMmol = "mmol/L";
			m_stringRows[(int)2].m_items[(int)0].m_strSun = "阴性-";
			m_stringRows[(int)2].m_items[(int)0].m_strFeedBack = "葡萄糖";
			// Blood glucose band for this urine level. The bands chain upward item by item (<8.8,
			// 8.8-10, 10-12.8, 12.8-15.5, 15.5-17.8, >17.8 mmol/L). They repeat the table in
			// section 四 of m_strSuggest2, so a change here needs the same change there in all six
			// items.
			m_stringRows[(int)2].m_items[(int)0].m_strBloodGlucose = "对应血糖值<8.8mmol/L";
			
			m_stringRows[(int)2].m_items[(int)0].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），" + "正常。<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)2].m_items[(int)0].m_strSuggest2 = "<br><font color=Gray>" + 
					"尿糖检测是定性检查，对糖尿病预防与监测有重要意义。生活中，不只是可见的糖中含有糖分，糖分也隐藏在我们的食物中，米饭、面条、土豆这些常见食物也含有大量糖分，所以控制糖分摄入变得尤为重要。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-）【正常】<br>" + 
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" + 
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" + 
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			//-----------------1--------------------------
			m_stringRows[(int)2].m_items[(int)1].m_strVal = "5.5";
			m_stringRows[(int)2].m_items[(int)1].m_strVal_gl = "1";
			m_stringRows[(int)2].m_items[(int)1].m_strMmol = "mmol/L";
			m_stringRows[(int)2].m_items[(int)1].m_strSun = "中性+-";
			m_stringRows[(int)2].m_items[(int)1].m_strFeedBack = "葡萄糖";
			m_stringRows[(int)2].m_items[(int)1].m_strBloodGlucose = "对应血糖值8.8-10mmol/L";
			
			m_stringRows[(int)2].m_items[(int)1].m_strSuggest1 = "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" +
					"<font color=#FF0000>中性（+-），" + "异常，饮食中糖分摄入过量等原因所致。<br><br>" +
					"建议连续测三次，检测结果更具参考意义。<br></font>" +
					"<font color=Gray><br>肾糖阈正常时，尿液中葡萄糖为中性（+-）对应的血糖范围为8.8～10.0 mmol/L。<br><br>" +
					"</font><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)2].m_items[(int)1].m_strSuggest2 = "<br><font color=Gray>" +
					"1.单次检测只代表单次结果，偶尔出现中性，可能和测前饮食过甜、剧烈运动、情绪激动等因素有关。建议持续监测3天，综合评定身体情况。<br><br>" +
					"2.尿糖检测是定性检查，对糖尿病预防与监测有重要意义。生活中，不只是可见的糖中含有糖分，糖分也隐藏在我们的食物中，米饭、面条、土豆这些常见食物也含有大量糖分，所以控制糖分摄入变得尤为重要。<br><br>" +
					"3.若检测持续出现中性结果，建议严格控制糖分摄入，如减少米饭、面条等高含糖食物摄入。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>阴性（-）【正常】<br>" +
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" +
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" +
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			//-----------------2--------------------------
			m_stringRows[(int)2].m_items[(int)2].m_strVal = "14";
			m_stringRows[(int)2].m_items[(int)2].m_strVal_gl = "2.5";
			m_stringRows[(int)2].m_items[(int)2].m_strMmol = "mmol/L";
			m_stringRows[(int)2].m_items[(int)2].m_strSun = "阳性+";
			m_stringRows[(int)2].m_items[(int)2].m_strFeedBack = "葡萄糖";
			m_stringRows[(int)2].m_items[(int)2].m_strBloodGlucose = "对应血糖值10-12.8mmol/L";
			
			m_stringRows[(int)2].m_items[(int)2].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+），" + "异常，饮食中糖分摄入过量等原因所致。<br><br>" +
					"检测结果代表对应的血糖范围大概是多少，饮食中糖分摄入过量等原因所致。<br>" +
					"建议再测一次，或尽快就医。<br>" + 
					"</font><font color=Gray><br>肾糖阈正常时，尿液中葡萄糖为阳性（+）对应的血糖范围为" +
					"</font><font color=#FF0000>10.0～12.8 mmol/L。<br><br>" +
					"</font><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)2].m_items[(int)2].m_strSuggest2 = "<br><font color=Gray>" + 
					"1.正常情况下，尿糖是阴性。单次检测只代表单次结果，偶尔出现阳性，可能和测前饮食过甜、剧烈运动、情绪激动等因素有关。建议持续监测3天，综合评定身体情况。<br><br>" + 
					"2.若检测出现阳性结果，建议减少糖分摄入。常见高含糖食物有：饮料，水果，米饭，面条，蛋糕，甜品等。<br><br>" + 
					"3.若尿糖持续显示阳性或出现“+”号，即使没有明显症状，也有一定的糖尿病风险，应到医院进一步确诊。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>阴性（-）【正常】<br>" +
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" +
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" +
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			//-----------------3--------------------------
			m_stringRows[(int)2].m_items[(int)3].m_strVal = "28";
			m_stringRows[(int)2].m_items[(int)3].m_strVal_gl = "5";
			m_stringRows[(int)2].m_items[(int)3].m_strMmol = "mmol/L";
			m_stringRows[(int)2].m_items[(int)3].m_strSun = "阳性++";
			m_stringRows[(int)2].m_items[(int)3].m_strFeedBack = "葡萄糖";
			m_stringRows[(int)2].m_items[(int)3].m_strBloodGlucose = "对应血糖值12.8.-15.5mmol/L";
			
			m_stringRows[(int)2].m_items[(int)3].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（++），" + "异常，饮食中糖分摄入过量等原因所致。<br><br>" +
					"检测结果代表对应的血糖范围大概是多少，饮食中糖分摄入过量等原因所致。<br>" +
					"建议再测一次，或尽快就医。<br>" + 
					"</font><font color=Gray><br>肾糖阈正常时，尿液中葡萄糖为阳性（++）对应的血糖范围为“ +" +
					"</font><font color=#FF0000>12.8～15.5 mmol/L。<br><br>" +
					"</font><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)2].m_items[(int)3].m_strSuggest2 = "<br><font color=Gray>" + 
					"1.正常情况下，尿糖是阴性。单次检测只代表单次结果，偶尔出现阳性，可能和测前饮食过甜、剧烈运动、情绪激动等因素有关。建议持续监测3天，综合评定身体情况。<br><br>" + 
					"2.若检测出现阳性结果，建议减少糖分摄入。常见高含糖食物有：饮料，水果，米饭，面条，蛋糕，甜品等。<br><br>" + 
					"3.若尿糖持续显示阳性或出现“++”号，即使没有明显症状，也有一定的糖尿病风险，应到医院进一步确诊。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>阴性（-）【正常】<br>" +
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" +
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" +
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			//-----------------4--------------------------
			m_stringRows[(int)2].m_items[(int)4].m_strVal = "55";
			m_stringRows[(int)2].m_items[(int)4].m_strVal_gl = "10";
			m_stringRows[(int)2].m_items[(int)4].m_strMmol = "mmol/L";
			m_stringRows[(int)2].m_items[(int)4].m_strSun = "阳性+++";
			m_stringRows[(int)2].m_items[(int)4].m_strFeedBack = "葡萄糖";
			m_stringRows[(int)2].m_items[(int)4].m_strBloodGlucose = "对应血糖值15.5-17.8mmol/L";
			
			m_stringRows[(int)2].m_items[(int)4].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+++），" + "异常，饮食中糖分摄入过量等原因所致。<br><br>" +
					"检测结果代表对应的血糖范围大概是多少，饮食中糖分摄入过量等原因所致。<br>" +
					"建议再测一次，或尽快就医。<br>" + 
					"</font><font color=Gray><br>肾糖阈正常时，尿液中葡萄糖为阳性（+++）对应的血糖范围为“ +" +
					"</font><font color=#FF0000>15.5～17.8 mmol/L。<br><br>" +
					"</font><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)2].m_items[(int)4].m_strSuggest2 = "<br><font color=Gray>" + 
					"1. 正常情况下，尿糖是阴性。单次检测只代表单次结果，偶尔出现阳性，可能和测前饮食过甜、剧烈运动、情绪激动等因素有关。建议持续监测3天，综合评定身体情况。<br><br>" + 
					"2. 若检测出现阳性结果，建议减少糖分摄入。常见高含糖食物有：饮料，水果，米饭，面条，蛋糕，甜品等。<br><br>" + 
					"3. 若尿糖持续显示阳性或出现“+++”号，表示患糖尿病的风险较大，且会加重肾脏负担，有一定几率诱发并发症，请及时到医院确诊<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>阴性（-）【正常】<br>" +
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" +
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" +
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			//-----------------5--------------------------
			m_stringRows[(int)2].m_items[(int)5].m_strVal = "110";
			m_stringRows[(int)2].m_items[(int)5].m_strVal_gl = "20";
			m_stringRows[(int)2].m_items[(int)5].m_strMmol = "mmol/L";
			m_stringRows[(int)2].m_items[(int)5].m_strSun = "阳性++++";
			m_stringRows[(int)2].m_items[(int)5].m_strFeedBack = "葡萄糖";
			m_stringRows[(int)2].m_items[(int)5].m_strBloodGlucose = "对应血糖值>17.8mmol/L";
			
			m_stringRows[(int)2].m_items[(int)5].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（++++），" + "异常，饮食中糖分摄入过量等原因所致。<br><br>" +
					"检测结果代表对应的血糖范围大概是多少，饮食中糖分摄入过量等原因所致。<br>" +
					"建议再测一次，或尽快就医。<br>" + 
					"</font><font color=Gray><br>肾糖阈正常时，尿液中葡萄糖为阳性（++++）对应的血糖范围为" +
					"</font><font color=#FF0000> > 17.8 mmol/L。<br><br>" +
					"</font><font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)2].m_items[(int)5].m_strSuggest2 = "<br><font color=Gray>" + 
					"1. 正常情况下，尿糖是阴性。单次检测只代表单次结果，偶尔出现阳性，可能和测前饮食过甜、剧烈运动、情绪激动等因素有关。建议持续监测3天，综合评定身体情况。<br><br>" + 
					"2. 若检测出现阳性结果，建议减少糖分摄入。常见高含糖食物有：饮料，水果，米饭，面条，蛋糕，甜品等。<br><br>" + 
					"3. 若尿糖持续显示阳性或出现“++++”号，请及时到医院确诊，需注意日常饮食，适量运动，积极治疗，同时注意糖尿病并发症的发生<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>阴性（-）【正常】<br>" +
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" +
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" +
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			// Microalbumin row with four levels, 10, 30, 80 and 150 mg/L. Items 0 to 2 are all
			// marked 阴性- and shown in #669900. Only item 3 (150) is 微量+- and shown in #FF0000,
			// matching the grading table in section 三.
			m_stringRows[(int)3] = new FeedBackStringRow((int)4,m_app);//微量白蛋白单位为mg/L
			//-----------------0--------------------------
			m_stringRows[(int)3].m_items[(int)0].m_strVal = "10";
			m_stringRows[(int)3].m_items[(int)0].m_strMmol = "mg/L";
			m_stringRows[(int)3].m_items[(int)0].m_strSun = "阴性-";					
			m_stringRows[(int)3].m_items[(int)0].m_strFeedBack = "微量白蛋白";
			
			m_stringRows[(int)3].m_items[(int)0].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），" + "10 mg/L" +"，正常<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)3].m_items[(int)0].m_strSuggest2 = "<br><font color=Gray>" + 
					"您本次检查结果为10 mg/L左右，含量较低。<br>" +
					"建议连续测三次，检测结果更具参考意义。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" + 
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" + 
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" +
					"阴性（-） 30 mg/L 【正常】<br>" +
					"阴性（-） 80 mg/L 【正常】<br>" +
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------1--------------------------
			m_stringRows[(int)3].m_items[(int)1].m_strVal = "30";
			m_stringRows[(int)3].m_items[(int)1].m_strMmol = "mg/L";
			m_stringRows[(int)3].m_items[(int)1].m_strSun = "阴性-";					
			m_stringRows[(int)3].m_items[(int)1].m_strFeedBack = "微量白蛋白";
			
			m_stringRows[(int)3].m_items[(int)1].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），" + "30 mg/L" +"，正常<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)3].m_items[(int)1].m_strSuggest2 = "<br><font color=Gray>" + 
					"您本次检查结果为30 mg/L左右，含量较低。<br>" +
					"建议连续测三次，检测结果更具参考意义。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" +
					"阴性（-） 30 mg/L 【正常】<br>" +
					"阴性（-） 80 mg/L 【正常】<br>" +
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------2--------------------------
			m_stringRows[(int)3].m_items[(int)2].m_strVal = "80";
			m_stringRows[(int)3].m_items[(int)2].m_strMmol = "mg/L";
			m_stringRows[(int)3].m_items[(int)2].m_strSun = "阴性-";					
			m_stringRows[(int)3].m_items[(int)2].m_strFeedBack = "微量白蛋白";
			
			m_stringRows[(int)3].m_items[(int)2].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），" + "80 mg/L" +"，正常<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)3].m_items[(int)2].m_strSuggest2 = "<br><font color=Gray>" + 
					"您本次检查结果为80 mg/L左右，含量较低。<br>" +
					"建议连续测三次，检测结果更具参考意义。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" +
					"阴性（-） 30 mg/L 【正常】<br>" +
					"阴性（-） 80 mg/L 【正常】<br>" +
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------3--------------------------
			m_stringRows[(int)3].m_items[(int)3].m_strVal = "150";
			m_stringRows[(int)3].m_items[(int)3].m_strMmol = "mg/L";
			m_stringRows[(int)3].m_items[(int)3].m_strSun = "微量+-";					
			m_stringRows[(int)3].m_items[(int)3].m_strFeedBack = "微量白蛋白";
			
			m_stringRows[(int)3].m_items[(int)3].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>微量（+-），" + "150 mg/L" +"，异常<br><br>" + 
					"请注意适量饮水；<br><br>" + 
					"如果是成人，请自查是否是饮酒过量、剧烈运动后出汗缺水或正处在减肥阶段。<br><br>" + 
					"建议连续测三次，检测结果更具参考意义。<br>" + 
					"</font><font color=Gray><br></font>" + 
					"<font color=#669900>二 解读建议<br></font>";
			m_stringRows[(int)3].m_items[(int)3].m_strSuggest2 = "<br><font color=Gray>" + 
					"您本次检查结果为150 mg/L左右，含量较低。<br>" +
					"建议连续测三次，检测结果更具参考意义。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" +
					"阴性（-） 30 mg/L 【正常】<br>" +
					"阴性（-） 80 mg/L 【正常】<br>" +
					"阴性（+-） 150 mg/L 【异常】</font>";
		}
		catch(Exception e)
		{
			// Any exception while filling lands here. Rows finished before the failure keep their
			// new content. The row being filled stays in place half-filled. Later slots keep the
			// previous call's row, or null on the first call. The report is tagged "exception" and
			// carries m_userInfo_string.
			YiBeiMiLog module = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
			module.Print(e);			
			// Print comes first so the exception is written before UploadAndRemove runs.
			module.UploadAndRemove();
		}		
	}
	
}
