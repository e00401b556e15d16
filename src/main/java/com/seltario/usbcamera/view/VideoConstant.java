/*
 * Holds fixed lookup tables for a list of 21 health-education videos: the stream address, the
 * thumbnail, a short title, a long description and a display title. Each table is a
 * two-dimensional array with a single row. Entries that share a column index describe the same
 * video. For example, column 2 holds file 03.mp4, image 03.jpg, and the title and description
 * about foamy urine. Nothing checks that the tables stay aligned, so an edit to one table must be
 * matched in the others.
 */
package com.seltario.usbcamera.view;

/**
 * Every member is public, static and not final, so any code in the program can read the tables or
 * replace them outright.
 */
public class VideoConstant {
	/**
	 * Column i names file number i+1, running from 01 at column 0 to 21 at column 20, so the valid
	 * column indices are 0 to 20. The outer array has one row, so the first index must be 0.
	 */
	public static String videoUrl[][] = { { "http://media.example/upload/college/01.mp4",
			"http://media.example/upload/college/02.mp4", "http://media.example/upload/college/03.mp4",
			"http://media.example/upload/college/04.mp4", "http://media.example/upload/college/05.mp4",
			"http://media.example/upload/college/06.mp4", "http://media.example/upload/college/07.mp4",
			"http://media.example/upload/college/08.mp4", "http://media.example/upload/college/09.mp4",
			"http://media.example/upload/college/10.mp4", "http://media.example/upload/college/11.mp4",
			"http://media.example/upload/college/12.mp4", "http://media.example/upload/college/13.mp4",
			"http://media.example/upload/college/14.mp4", "http://media.example/upload/college/15.mp4",
			"http://media.example/upload/college/16.mp4", "http://media.example/upload/college/17.mp4",
			"http://media.example/upload/college/18.mp4", "http://media.example/upload/college/19.mp4",
			"http://media.example/upload/college/20.mp4", "http://media.example/upload/college/21.mp4" } };

	/**
	 * Holds 22 entries, one more than videoUrl. The last entry is only whitespace, so column 21
	 * has no matching video or thumbnail. Sizing a loop by this array instead of videoUrl
	 * therefore yields one extra, empty item.
	 */
	public static String videoTitleSmall[][] = { { "富贵病糖尿病", "广大的糖尿病前期患者", "尿中有泡沫，小心肾损伤", "糖尿病平均需要13年", "糖尿病发展的过程", "血糖飙升只需要2年", "胰岛素抵抗是糖尿病发展的主要因素", "空腹运动降血糖效果好吗？",
			"运动强度越大，降血糖效果越好吗？", "只坚持一种运动方式降血糖效果好吗？", "天气热可以不必运动吗？", "做家务就是运动，不必再另外运动", "只带糖果就可以预防运动后低血糖吗？", "糖尿病只要运动就好，无需规律吗？", "累的时候不必运动吗？",
			"抵御甜蜜的诱惑", "科学防控血糖", "防范糖尿病食品骗局", "回归自然生活", "甜蜜杀手", "吃好喝好真的好？", "  " } };

	/**
	 * Holds 21 descriptions in the same order as the short titles. Many contain \n breaks between
	 * sentences, so any view that shows them must allow multi-line text.
	 */
	public static String videoDescription[][] = { {
			"我国约有1.5亿糖尿病患者，居世界第一，占总人口的10%。",

			"我国约有5亿糖尿病高危人群，有50%的成年人处于糖尿病前期，糖尿病的预防不可懈怠。",

			"小便有泡沫，泡沫久久不消失，小心肾有问题！\n糖尿病肾病初期表现不明显，小便出现泡沫可能是肾损伤的信号。\n一旦出现“泡沫尿”，肾脏不堪重负，会出现高血压、眼睛浮肿等症状，甚至会演变为肾功能衰竭、尿毒症。\n所以遇到这种情况就要当心了。",

			"从正常血糖到进展成为糖尿病，平均需要13年的时间\n众所周知，一口气吃不出个胖子，糖尿病不会突然发生。\n从正常血糖到糖耐量异常，再到糖尿病的出现，一般需要13年的时间，你有机会采取措施预防。\n所以，算算你到时间了吗？",

			"在糖尿病出现的前5年，可能只有餐后血糖出现升高的情况，这个时候你空腹去测血糖可能不会出现异常。\n到糖尿病发生的前1年，空腹血糖才出现异常。\n所以，餐后测血糖对预防糖尿病很关键哦。",

			"在糖尿病出现的前5年，可能只有餐后血糖出现升高的情况，这个时候你空腹去测血糖可能不会出现异常。\n到糖尿病发生的前1年，空腹血糖才出现异常。\n所以，餐后测血糖对预防糖尿病很关键哦。",

			"糖尿病人空腹胰岛素水平高于正常人，为什么还得了糖尿病？\n这是因为糖尿病人的胰岛素抵抗程度明显偏高，胰岛B细胞不得不增加胰岛素分泌来维持正常血糖，\n这就加重了胰岛的负担，加速了B细胞功能的衰竭，最终导致糖尿病的出现。",

			"清晨时空腹运动容易发生低血塘，加上清晨的血液黏度高，会增加血栓形成危险性，也是心脏病发作的高峰期。\n所以糖尿病患者不要空腹运动。",

			"糖尿病导致患者身体机能不如以前，剧烈运动不仅不能降低血糖，反而会增加身体负担，因此应该避免剧烈运动。  ",

			"大多数中等强度运动属于有氧运动，如慢跑、散步、骑自行车、游泳等，\n虽然可在一定程度上降低血糖，消耗脂肪，改善心肺功能，但长期坚持未免枯燥乏味。\n糖尿病患者应将有氧运动与抗阻运动相结合，如跳绳、登梯、举哑铃登，不仅可增加运动乐趣，降血糖的效果会更好。 ",

			"炎炎夏日，本来就已经热得一身汗了，相当于消耗了热量，有些糖友就认为没必要再运动，这是不对的。\n虽然气温高时基础代谢增加，但并不能代替运动，停止运动仍然会影响血糖的控制。\n但要注意选择在早晚气温不太高的时间段运动，避免中暑。 ",

			"不少人觉得自己做了家务就是运动，没必要再花时间去外面运动。\n其实做家务和运动是不同的，家务劳动看似也活动了，但经常重复少数的几组动作，时间久了会造成身体疲劳。\n而运动是一种全身性的活动，能令身体变得更健康，从而延缓衰老。\n正如噪音和音乐都是声音，但是听起来效果不一样。\n所以家务和运动要分开做哦。",

			"运动可能会造成低血糖，因此不少糖友带着糖果在身上，以防发生低血糖。\n如果血糖高于2.8mmol/L时，吃糖果是有效的，但若是低于2.8mmol/L，即使吃了糖，血糖的控制也是不稳定的。\n因此，一定要注意监测血糖，调整用药，预防低血糖。",

			"规律的运动可以帮助增加胰岛素的敏感性，降低血糖，改善心肺功能，预防心血管病。\n若是不规律运动，那仅仅只能帮助控制前一餐的血糖，对其他时间段的血糖控制无帮助。\n所以，运动要规律哦。",

			"如果你感觉很累，可能是因为血糖控制不好，这时候更需要加强运动。\n还有一种情况是，这种累只是一种心理作用，是患者对自己的潜意识里的暗示，只有努力放开，就会让这种感觉消失。\n所以，别坐着了，动起来吧",

			"糖友在日常生活中，一定要经得住甜蜜的诱惑，尤其是在食物丰富的现在，\n我们面对如此多的美食，难免会嘴馋、心动，加上身边人的怂恿蛊惑，就不管三七二十一开始放开吃喝，\n到最后不仅血糖没管理好，还出现了其他并发症和合并症，得不偿失。\n“苹果”虽好吃，可要抵得住诱惑哟。",

			"糖尿病是一种慢性疾病，目前全世界无法根治，重在预防和管理。\n糖尿病专科医生给出个体化治疗方案后，绝大部分时间需要自己管理，\n如果不能科学的学习糖尿病防治知识，科学的管理好血糖，就会过早的发生糖尿病并发症。\n所以，一起学起来吧",

			"我们常在大街小巷店铺随处可见的“无糖饼干”、“专治糖尿病食品”等，\n还有那些专门坑害老人的保健品，就是这样的毒“苹果”，\n这些谎言和骗局既骗走了我们钱财，又延误了我们治疗糖尿病的最佳时机。\n所以，在购买无糖食品时，自己要留个心眼哦",

			"现在的年轻人越来越“宅”，缺乏人与人之间面对面地交流，普遍的缺乏运动，\n高热量食物摄入过多，导致体重增加、血脂升高、血糖及血压上升、营养缺乏等。\n这些日益增多的危害健康的因素，就像毒苹果一样，使我们身体开始出现问题，\n如糖尿病、高血压、高血脂等代谢疾病逐渐出现，严重影响身体健康。\n所以，放下手机，走出家门吧",

			"糖尿病是一个杀人不见血的“甜蜜杀手”，\n全球糖尿病患者的总人数正在以每年700万的速度递增，\n每7秒就有一个人因为糖尿病而死亡，我国因糖尿病而死亡的人数已经居于全球首位。\n你，怕了吗？",

			"有的糖友认为：我虽然得了糖尿病，但是能吃能喝，甚至满面红光，满不在乎。\n他们依然大吃大喝，不控制饮食，不愿意接受治疗。\n即使经过住院治疗，血糖控制良好，但是出院后，放松对自己的管控，\n又开始恢复以往的不良生活习惯，不久便会因为糖尿病的加重，而再次住院治疗。\n所以，不要掉以轻心哦",

	} };

	/**
	 * Uses the same numbering as videoUrl, so each column pairs NN.jpg with NN.mp4; column 4, for
	 * example, gives 05.jpg beside 05.mp4.
	 */
	public static String videoThumbs[][] = { { "http://media.example/upload/college/01.jpg",
			"http://media.example/upload/college/02.jpg", "http://media.example/upload/college/03.jpg",
			"http://media.example/upload/college/04.jpg", "http://media.example/upload/college/05.jpg",
			"http://media.example/upload/college/06.jpg", "http://media.example/upload/college/07.jpg",
			"http://media.example/upload/college/08.jpg", "http://media.example/upload/college/09.jpg",
			"http://media.example/upload/college/10.jpg", "http://media.example/upload/college/11.jpg",
			"http://media.example/upload/college/12.jpg", "http://media.example/upload/college/13.jpg",
			"http://media.example/upload/college/14.jpg", "http://media.example/upload/college/15.jpg",
			"http://media.example/upload/college/16.jpg", "http://media.example/upload/college/17.jpg",
			"http://media.example/upload/college/18.jpg", "http://media.example/upload/college/19.jpg",
			"http://media.example/upload/college/20.jpg", "http://media.example/upload/college/21.jpg" } };

	/**
	 * Holds 21 entries, matching videoUrl in length, but each is a single space, so any title read
	 * from this table shows as blank.
	 */
	public static String videoTitle[][] = { { " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
			" ", " " } };

}
