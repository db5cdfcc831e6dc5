/*
 * Stands in for the app's /rabbit2 web server, which can't be had.
 * Sample data the stand-in starts with (not real advice): common sick messages (farmId 0) and
 * articles, and the plain PNG pictures of the articles, made in code.
 */
package tutuserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class SampleData {
	private SampleData() {
	}

	private static final String[][] SICKS = {
			// sickfbType, sickType, bedView, clearView, saveOnlyidea
			{"消化道疾病", "球虫病", "粪便稀软，带黏液或血丝", "清除粪便，笼具火焰消毒", "地克珠利拌料，连用5天"},
			{"消化道疾病", "腹泻", "粪便稀，肛门周围污秽", "更换垫草，减少青饲料", "停喂湿料，口服补液盐"},
			{"呼吸道疾病", "巴氏杆菌病", "流鼻涕，打喷嚏", "隔离病兔，兔舍通风", "按说明注射敏感抗菌药"},
			{"皮肤病", "疥癣", "脚爪、耳边结痂，搔痒", "病兔隔离，笼具彻底消毒", "伊维菌素按体重皮下注射"},
			{"繁殖疾病", "乳房炎", "乳房红肿发热，仔兔吃奶少", "保持产箱干燥清洁", "冷敷后涂抹消炎软膏"}};

	private static final String[][] ARTICLES = {
			{"母兔配种时机的判断", "观察外阴颜色：粉红色配种受胎率低，大红色最佳，紫红色已偏晚。"},
			{"仔兔防冻与哺乳管理", "冬季产箱垫草要厚，仔兔出生后检查是否吃上初乳，必要时寄养。"},
			{"断奶前后的饲养要点", "断奶宜采取移母留仔的办法，减少应激，饲料逐步过渡。"},
			{"兔舍通风与湿度控制", "兔舍湿度保持在60%至65%，夏季注意通风降温，冬季防贼风。"},
			{"球虫病的预防", "幼兔是球虫病高发期，饲料中定期添加抗球虫药，保持笼底清洁。"},
			{"种公兔的使用强度", "成年公兔每天配种不超过2次，连用两天休息一天。"},
			{"青粗饲料的搭配", "青饲料要洗净晾干，不喂带露水的草，粗纤维比例保持在12%以上。"},
			{"疫苗接种程序", "35至40日龄首免兔瘟疫苗，60至65日龄加强免疫，种兔每半年一次。"}};

	static void seed(Store st) {
		Store.Farm common = st.farms.get(0);
		for (String[] s : SICKS) {
			JsonObject o = new JsonObject();
			o.addProperty("id", st.nextId("sick_message"));
			String[] names = {"sickfbType", "sickType", "bedView", "clearView", "saveOnlyidea"};
			for (int i = 0; i < names.length; i++)
				o.addProperty(names[i], s[i]);
			o.addProperty("remark", "样例数据");
			o.addProperty("normalSave", "");
			o.addProperty("weight", 0);
			o.addProperty("farmId", 0);
			st.put(common, "sick_message", o);
		}
		// 24 articles (more than one page of 20), newest first
		String[] parts = {"（一）", "（二）", "（三）"};
		LocalDate day = LocalDate.now();
		for (int i = 24; i >= 1; i--) {
			String[] a = ARTICLES[(i - 1) % ARTICLES.length];
			JsonObject o = new JsonObject();
			o.addProperty("id", i);
			o.addProperty("title", a[0] + parts[(i - 1) / ARTICLES.length]);
			o.addProperty("content", "<p>" + a[1] + "</p><p>（样例数据，仅供演示）</p>");
			o.addProperty("source", "兔兔样例");
			o.addProperty("datetime", day.minusDays(24 - i).toString());
			o.addProperty("imgUrl", "sample" + i);
			st.news.add(o);
		}
	}

	/** A w x h PNG of one colour (0xRRGGBB). */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] line = new byte[1 + 3 * w];
				for (int x = 0; x < w; x++) {
					line[1 + 3 * x] = (byte) (rgb >> 16);
					line[2 + 3 * x] = (byte) (rgb >> 8);
					line[3 + 3 * x] = (byte) rgb;
				}
				for (int y = 0; y < h; y++)
					z.write(line);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
