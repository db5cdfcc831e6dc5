/*
 * Stands in for the app's /rabbit2 web server, which can't be had.
 * The farm's rows: sync/sync-server (applies the phone's change log, sends back what changed),
 * rabbits/rabbit-process (rabbits into cages) and the HTML pages built from the farm's data
 * (rabbits/breeding, rabbits/reproduction, rabbits/sick-log, prevent/prevent, farm/soft-attention).
 */
package tutuserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import tutuserver.TutuServer.Reply;
import tutuserver.TutuServer.Req;

final class FarmSync {
	private static final String[][] NAMES = {{"farm", "Farms"}, {"task", "Tasks"},
			{"taskrabbit", "TaskRabbits"}, {"rabbit", "Rabbits"}, {"sick_message", "Sicks"}};
	private static final String[] SICK_TEXTS = {"sickfbType", "sickType", "bedView", "clearView",
			"saveOnlyidea", "remark", "normalSave"};
	private final Store st;

	FarmSync(Store st) {
		this.st = st;
	}

	void register(TutuServer s) {
		s.route("sync/sync-server.html", this::sync);
		s.route("rabbits/rabbit-process.html", this::rabbitProcess);
		s.route("rabbits/breeding.html", this::breeding);
		s.route("rabbits/reproduction.html", this::reproduction);
		s.route("rabbits/sick-log.html", this::sickLog);
		s.route("prevent/prevent.html", this::prevent);
		s.route("farm/soft-attention.html", this::softAttention);
	}

	private static JsonArray list(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/**
	 * begin, end, uploads (the app's Changes JSON). Replies {"status":200,"time","tasks","taskRabbits",
	 * "farm","rabbits","sicks","deleteDeletes"}: every row changed since begin, every uploaded row,
	 * each returned task with all its taskRabbits and the task of each returned taskRabbit.
	 */
	private Reply sync(Req r) {
		Store.Farm f = st.farmOf(r);
		if (f == null)
			return Reply.status(401, "请重新登录！");
		JsonObject up = TutuServer.parse(r.p("uploads"));
		JsonArray deleteDeletes = new JsonArray();
		Set<String> echo = new HashSet<>();
		for (String[] n : NAMES) {
			for (JsonElement d : list(up, "deleted" + n[1])) {
				if (!d.isJsonArray() || d.getAsJsonArray().size() < 2)
					continue;
				deleteDeletes.add(d.getAsJsonArray().get(0).getAsInt());
				if (!n[0].equals("farm")) // the farm row itself is never deleted
					f.t(n[0]).remove(d.getAsJsonArray().get(1).getAsInt());
			}
			for (String kind : new String[]{"added", "updated"})
				for (JsonElement e : list(up, kind + n[1])) {
					JsonObject row = e.getAsJsonObject().deepCopy();
					int id = Store.num(row, "id");
					if (n[0].equals("farm") && id == f.id()) {
						if (Store.str(row, "registerTime") == null)
							row.add("registerTime", f.row.get("registerTime"));
						row.entrySet().forEach(x -> f.row.add(x.getKey(), x.getValue()));
						f.row.addProperty("ts", Store.now());
					} else if (!n[0].equals("farm") && id > 0) {
						if (!n[0].equals("taskrabbit"))
							row.addProperty("farmId", f.id());
						st.put(f, n[0], row);
						echo.add(n[0] + ":" + id);
					}
				}
		}
		String begin = r.p("begin") == null ? "2000-01-01" : r.p("begin");
		Map<Integer, JsonObject> tasks = changed(f, "task", begin, echo);
		Map<Integer, JsonObject> taskRabbits = changed(f, "taskrabbit", begin, echo);
		for (JsonObject tr : new ArrayList<>(taskRabbits.values())) {
			JsonObject task = f.t("task").get(Store.num(tr, "taskId"));
			if (task == null)
				taskRabbits.remove(Store.num(tr, "id"));
			else
				tasks.put(Store.num(task, "id"), task);
		}
		for (JsonObject tr : f.t("taskrabbit").values())
			if (tasks.containsKey(Store.num(tr, "taskId")))
				taskRabbits.put(Store.num(tr, "id"), tr);
		Map<Integer, JsonObject> sicks = changed(st.farms.get(0), "sick_message", begin, echo);
		sicks.putAll(changed(f, "sick_message", begin, echo));
		JsonObject o = Store.status(200, "同步成功");
		o.addProperty("time", Store.now());
		o.add("tasks", array(tasks));
		o.add("taskRabbits", array(taskRabbits));
		o.add("farm", f.row.deepCopy());
		o.add("rabbits", array(changed(f, "rabbit", begin, echo)));
		JsonArray sickArray = array(sicks);
		for (JsonElement e : sickArray)
			for (String s : SICK_TEXTS)
				if (Store.str(e.getAsJsonObject(), s) == null)
					e.getAsJsonObject().addProperty(s, "");
		o.add("sicks", sickArray);
		o.add("deleteDeletes", deleteDeletes);
		return Reply.json(o);
	}

	private static Map<Integer, JsonObject> changed(Store.Farm f, String table, String begin, Set<String> echo) {
		Map<Integer, JsonObject> out = new TreeMap<>();
		for (Map.Entry<Integer, JsonObject> e : f.t(table).entrySet()) {
			String ts = Store.str(e.getValue(), "ts");
			if (echo.contains(table + ":" + e.getKey()) || ts == null || ts.compareTo(begin) >= 0)
				out.put(e.getKey(), e.getValue());
		}
		return out;
	}

	private static JsonArray array(Map<Integer, JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.values().forEach(o -> a.add(o.deepCopy()));
		return a;
	}

	/**
	 * rabbitList: the ear numbers of the cells that hold a rabbit (e.g. "A1-001"). A new rabbit
	 * (空怀期, cage = ear number) goes into each cell with no living rabbit; living rabbits whose ear
	 * number and cage are no longer listed are marked 死亡. The next sync brings the rows down.
	 */
	private Reply rabbitProcess(Req r) {
		Store.Farm f = st.farmOf(r);
		if (f == null)
			return Reply.status(401, "请重新登录！");
		Set<String> ears = new LinkedHashSet<>();
		for (String s : r.all("rabbitList"))
			if (!s.trim().isEmpty())
				ears.add(s.trim());
		if (ears.isEmpty())
			return Reply.status(400, "不能为空，请至少选择一只兔子");
		Set<String> kept = new HashSet<>();
		for (JsonObject rabbit : f.t("rabbit").values()) {
			if ("死亡".equals(Store.str(rabbit, "rabbitState")))
				continue;
			String ear = Store.str(rabbit, "earNumber"), cage = Store.str(rabbit, "cage");
			if (ears.contains(ear) || ears.contains(cage)) {
				kept.add(ear);
				kept.add(cage);
			} else {
				rabbit.addProperty("rabbitState", "死亡");
				st.put(f, "rabbit", rabbit);
			}
		}
		int added = 0;
		for (String ear : ears) {
			if (kept.contains(ear))
				continue;
			JsonObject rabbit = new JsonObject();
			rabbit.addProperty("id", st.nextId("rabbit"));
			rabbit.addProperty("farmId", f.id());
			rabbit.addProperty("earNumber", ear);
			rabbit.addProperty("rabbitState", "空怀期");
			rabbit.addProperty("cage", ear);
			rabbit.addProperty("weight", 0.0);
			st.put(f, "rabbit", rabbit);
			added++;
		}
		JsonObject o = Store.status(200, "保存成功");
		o.addProperty("count", ears.size());
		o.addProperty("added", added);
		return Reply.json(o);
	}

	// ---- pages ----

	/** The page's farm: the session's, else the last one signed in (the app's WebView sends no farm). */
	private Store.Farm pageFarm(Req r) {
		Store.Farm f = st.farmOf(r);
		return f != null ? f : st.farms.get(st.lastFarm);
	}

	private static String esc(Object o) {
		return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Reply page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title><style>"
				+ "body{font-family:sans-serif;margin:12px}table{border-collapse:collapse;width:100%}"
				+ "td,th{border:1px solid #ccc;padding:4px;text-align:center}th{background:#4caf50;color:#fff}"
				+ "</style></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
		return Reply.of("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String table(String[] head, List<String[]> rows) {
		if (rows.isEmpty())
			return "<p>暂无记录</p>";
		StringBuilder sb = new StringBuilder("<table><tr>");
		for (String h : head)
			sb.append("<th>").append(esc(h)).append("</th>");
		sb.append("</tr>");
		for (String[] row : rows) {
			sb.append("<tr>");
			for (String c : row)
				sb.append("<td>").append(esc(c)).append("</td>");
			sb.append("</tr>");
		}
		return sb.append("</table>").toString();
	}

	private static String day(String time) {
		return time == null ? "" : time.substring(0, Math.min(10, time.length()));
	}

	private static String ear(Store.Farm f, JsonObject tr) {
		JsonObject rabbit = f.t("rabbit").get(Store.num(tr, "rabbitId"));
		return rabbit == null ? "#" + Store.num(tr, "rabbitId") : Store.str(rabbit, "earNumber");
	}

	/** The farm's task rabbits of the given task types, newest first: {task, taskRabbit} pairs. */
	private static List<JsonObject[]> taskRabbits(Store.Farm f, String... types) {
		List<JsonObject[]> out = new ArrayList<>();
		for (JsonObject tr : f.t("taskrabbit").values()) {
			JsonObject task = f.t("task").get(Store.num(tr, "taskId"));
			if (task != null && List.of(types).contains(Store.str(task, "taskType")))
				out.add(new JsonObject[]{task, tr});
		}
		out.sort(Comparator.comparing((JsonObject[] p) -> String.valueOf(Store.str(p[0], "executeTime"))).reversed());
		return out;
	}

	private Reply breeding(Req r) {
		Store.Farm f = pageFarm(r);
		if (f == null)
			return page("配种记录", "<p>请先登录</p>");
		List<String[]> rows = new ArrayList<>();
		for (JsonObject[] p : taskRabbits(f, "Breeding"))
			rows.add(new String[]{day(Store.str(p[0], "executeTime")), ear(f, p[1]),
					Store.num(p[0], "taskDetail") == 1 ? "自然" : "人工", Store.str(p[1], "prepareString"),
					Store.str(p[0], "taskState")});
		return page("配种记录", table(new String[]{"日期", "耳号", "方式", "公兔", "状态"}, rows));
	}

	private Reply reproduction(Req r) {
		Store.Farm f = pageFarm(r);
		if (f == null)
			return page("繁殖记录", "<p>请先登录</p>");
		List<String[]> rows = new ArrayList<>();
		for (JsonObject[] p : taskRabbits(f, "RealTime", "Ablactation"))
			if (Store.num(p[1], "finishResult") == 1) {
				String time = Store.str(p[1], "finishTime");
				rows.add(new String[]{day(time != null ? time : Store.str(p[0], "executeTime")), ear(f, p[1]),
						"RealTime".equals(Store.str(p[0], "taskType")) ? "产仔" : "断奶",
						String.valueOf(Store.num(p[1], "prepareNumber"))});
			}
		return page("繁殖记录", table(new String[]{"日期", "耳号", "事项", "只数"}, rows));
	}

	private Reply sickLog(Req r) {
		Store.Farm f = pageFarm(r);
		if (f == null)
			return page("疾病记录", "<p>请先登录</p>");
		String[] results = {"死亡", "痊愈", "继续", "换药"};
		List<String[]> rows = new ArrayList<>();
		for (JsonObject[] p : taskRabbits(f, "Sick")) {
			int sickId = Store.num(p[0], "taskDetail");
			JsonObject sick = f.t("sick_message").containsKey(sickId) ? f.t("sick_message").get(sickId)
					: st.farms.get(0).t("sick_message").get(sickId);
			int result = Store.num(p[1], "finishResult");
			rows.add(new String[]{day(Store.str(p[0], "executeTime")), ear(f, p[1]), Store.str(sick, "sickType"),
					"未完成".equals(Store.str(p[0], "taskState")) || result < 0 || result > 3 ? "治疗中" : results[result]});
		}
		return page("疾病记录", table(new String[]{"日期", "耳号", "疾病", "结果"}, rows));
	}

	/** The kit-care schedule after a birth, with this farm's day counts. */
	private Reply prevent(Req r) {
		Store.Farm f = pageFarm(r);
		if (f == null)
			return page("防疫提醒", "<p>请先登录</p>");
		String[][] items = {{"twoNumber", "2-5日龄仔兔防缺奶防冻死、母兔防乳房炎"}, {"eightNumber", "8-13日龄仔兔黄尿病、母兔球虫病"},
				{"twentyNumber", "20-25日龄仔兔防球虫、腹泻"}, {"twentyFiveNumber", "25日龄仔兔注射大肠杆菌疫苗（根据兔场情况选择是否注射）"},
				{"ablactationNumber", "30-35日龄仔兔断奶并防球虫及腹泻"}, {"fortyNumber", "35-40日龄断奶幼兔注射瘟巴二联苗或瘟巴魏三联苗"},
				{"fiftyNumber", "50-60日龄幼兔驱虫"}, {"sixtyNumber", "60-65日龄幼兔防球虫及腹泻"},
				{"sixtyFiveNumber", "65日龄獭兔幼兔注射第二次瘟巴疫苗"}, {"eightyNumber", "80日龄左右肉兔出栏"}};
		List<String[]> rows = new ArrayList<>();
		for (String[] item : items)
			rows.add(new String[]{"产仔后第" + Store.num(f.row, item[0]) + "天", item[1]});
		return page("防疫提醒", table(new String[]{"提醒日", "事项"}, rows));
	}

	private Reply softAttention(Req r) {
		return page("软件说明", "<p>1. 先在“兔舍初始化”里设置兔舍栋数、排数和每排笼数，再选择有兔子的笼位。</p>"
				+ "<p>2. 新建配种、疾病或自建任务后，每天的任务会在任务页按日期提示，完成一步自动生成下一步。</p>"
				+ "<p>3. 任务数据保存在手机上，联网时与服务器同步，同步时请不要中断。</p>"
				+ "<p>4. 配种、繁殖、疾病记录可在“我的兔子”里查看；天数可在设置里按兔场情况调整。</p>");
	}
}
