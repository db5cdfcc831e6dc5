/*
 * Stands in for the app's /rabbit2 web server, which can't be had.
 * Income and expense (payincome/*), articles (news/*) and their pictures (pic/<name>.html),
 * feedback (feedback/add-feed-back), the update check (sync/check-update) and the file it offers
 * (download/tutu-<version>.apk).
 */
package tutuserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tutuserver.TutuServer.Reply;
import tutuserver.TutuServer.Req;

final class Records {
	static final int PAGE = 20;
	private static final String[] PAY_FIELDS = {"type", "addTime", "addType", "amount", "standard", "price",
			"money", "business", "businessPhone"};
	private final Store st;

	Records(Store st) {
		this.st = st;
	}

	void register(TutuServer s) {
		s.route("payincome/pay-income.html", this::payIncome);
		s.route("payincome/pay-income-process.html", this::payIncomeProcess);
		s.route("payincome/pay-income-count.html", this::payIncomeCount);
		s.route("news/news-article.html", this::newsArticle);
		s.route("news/news-article-process.html", this::newsArticleProcess);
		s.route("pic/*", this::pic);
		s.route("feedback/add-feed-back.html", this::feedback);
		s.route("sync/check-update.html", this::checkUpdate);
		s.route("download/*", this::download);
	}

	private static <T> List<T> page(List<T> all, int start) {
		start = Math.max(0, Math.min(start, all.size()));
		return all.subList(start, Math.min(all.size(), start + PAGE));
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(o -> a.add(o.deepCopy()));
		return a;
	}

	/** start (row offset), addType (optional filter): {"status":200,"payIncomeList":[...]}, oldest first. */
	private Reply payIncome(Req r) {
		Store.Farm f = st.farmOf(r);
		if (f == null)
			return Reply.status(401, "请重新登录！");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : f.payIncomes)
			if (r.p("addType") == null || r.p("addType").equals(Store.str(o, "addType")))
				rows.add(o);
		JsonObject o = Store.status(200, "");
		o.add("payIncomeList", array(page(rows, r.i("start", 0))));
		return Reply.json(o);
	}

	private static BigDecimal money(JsonObject o) {
		try {
			return new BigDecimal(Store.str(o, "money"));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** methodType=add (r.type 0 income / 1 expense, r.addTime yyyy-MM-dd, r.money, ...), get (id), delete (id). */
	private Reply payIncomeProcess(Req r) {
		Store.Farm f = st.farmOf(r);
		if (f == null)
			return Reply.status(401, "请重新登录！");
		String method = String.valueOf(r.p("methodType"));
		if (method.equals("add")) {
			JsonObject rec = new JsonObject();
			rec.addProperty("id", String.valueOf(st.nextId("payincome")));
			for (String s : PAY_FIELDS)
				rec.addProperty(s, r.p("r." + s) == null ? "" : r.p("r." + s));
			String time = Store.str(rec, "addTime");
			if (!List.of("0", "1").contains(Store.str(rec, "type")) || !time.matches("\\d{4}-\\d{2}.*")
					|| money(rec) == null || Store.str(rec, "addType").isEmpty())
				return Reply.status(400, "请补充完明细");
			f.payIncomes.add(rec);
			JsonObject o = Store.status(200, "保存成功");
			o.addProperty("id", Store.str(rec, "id"));
			return Reply.json(o);
		}
		JsonObject rec = null;
		for (JsonObject o : f.payIncomes)
			if (Store.str(o, "id").equals(r.p("id")))
				rec = o;
		if (rec == null || !(method.equals("get") || method.equals("delete")))
			return Reply.status(404, "记录不存在");
		if (method.equals("delete")) {
			f.payIncomes.remove(rec);
			return Reply.status(200, "删除成功");
		}
		JsonObject o = Store.status(200, "");
		o.add("r", rec.deepCopy());
		return Reply.json(o);
	}

	private static JsonPrimitive number(BigDecimal d) {
		BigDecimal s = d.stripTrailingZeros();
		return s.scale() <= 0 ? new JsonPrimitive(s.toBigInteger()) : new JsonPrimitive(s.doubleValue());
	}

	/**
	 * typeCount month|quarter|year, start: {"status":200,"payCountList":[row,...]}, newest first; rows
	 * ["yyyyMM",in,out,net], [year,quarter,in,out,net], [year,in,out,net]; net = in - out.
	 */
	private Reply payIncomeCount(Req r) {
		Store.Farm f = st.farmOf(r);
		if (f == null)
			return Reply.status(401, "请重新登录！");
		String by = String.valueOf(r.p("typeCount"));
		if (!List.of("month", "quarter", "year").contains(by))
			return Reply.status(400, "typeCount 应为 month、quarter 或 year");
		Map<String, BigDecimal[]> sums = new TreeMap<>(Comparator.reverseOrder());
		for (JsonObject o : f.payIncomes) {
			String t = Store.str(o, "addTime");
			int year = Integer.parseInt(t.substring(0, 4)), month = Integer.parseInt(t.substring(5, 7));
			String key = by.equals("month") ? String.format("%d%02d", year, month)
					: by.equals("quarter") ? year + "-" + ((month + 2) / 3) : String.valueOf(year);
			BigDecimal[] s = sums.computeIfAbsent(key, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
			int i = "0".equals(Store.str(o, "type")) ? 0 : 1;
			s[i] = s[i].add(money(o));
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, BigDecimal[]> e : page(new ArrayList<>(sums.entrySet()), r.i("start", 0))) {
			JsonArray row = new JsonArray();
			if (by.equals("month"))
				row.add(e.getKey());
			else
				for (String part : e.getKey().split("-"))
					row.add(Integer.parseInt(part));
			BigDecimal in = e.getValue()[0], out = e.getValue()[1];
			row.add(number(in));
			row.add(number(out));
			row.add(number(in.subtract(out)));
			list.add(row);
		}
		JsonObject o = Store.status(200, "");
		o.add("payCountList", list);
		return Reply.json(o);
	}

	/** start: {"status":200,"newsArticleList":[{id,title,content,source,datetime,imgUrl},...]}, newest first. */
	private Reply newsArticle(Req r) {
		JsonObject o = Store.status(200, "");
		o.add("newsArticleList", array(page(st.news, r.i("start", 0))));
		return Reply.json(o);
	}

	/** id: the article's fields at the top level with status 200, or 404. */
	private Reply newsArticleProcess(Req r) {
		for (JsonObject a : st.news)
			if (Store.num(a, "id") == r.i("id", -1)) {
				JsonObject o = a.deepCopy();
				o.addProperty("status", 200);
				return Reply.json(o);
			}
		return Reply.status(404, "文章不存在");
	}

	/** pic/<imgUrl>.html: the article's picture (PNG). */
	private Reply pic(Req r) {
		String name = r.path.substring(4).replaceFirst("\\.html$", "");
		for (JsonObject a : st.news)
			if (name.equals(Store.str(a, "imgUrl")))
				return Reply.of("image/png", SampleData.png(160, 120, name.hashCode() & 0x7f7f7f | 0x404040));
		return Reply.notFound();
	}

	/** feedBack.contentText */
	private Reply feedback(Req r) {
		String text = r.p("feedBack.contentText");
		if (text == null)
			return Reply.status(400, "请输入您的意见");
		Store.Farm f = st.farmOf(r);
		JsonObject o = new JsonObject();
		o.addProperty("farmId", f == null ? 0 : f.id());
		o.addProperty("contentText", text);
		o.addProperty("feedTimer", Store.now());
		st.feedbacks.add(o);
		return Reply.status(200, "感谢您的宝贵意见！");
	}

	/** oldVersion: {"status":200,"version":<offered>,"url":<where the file is>}. */
	private Reply checkUpdate(Req r) {
		String v = st.updateVersion;
		JsonObject o = Store.status(200, "");
		o.addProperty("version", v);
		o.addProperty("url", st.updateFile == null ? ""
				: "http://" + (r.host == null ? "127.0.0.1" : r.host) + "/rabbit2/download/tutu-" + v + ".apk");
		return Reply.json(o);
	}

	private Reply download(Req r) {
		byte[] file = st.updateFile;
		if (file == null || !r.path.equals("download/tutu-" + st.updateVersion + ".apk"))
			return Reply.notFound();
		return Reply.of("application/vnd.android.package-archive", file);
	}
}
