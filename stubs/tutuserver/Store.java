/*
 * Stands in for the app's /rabbit2 web server, which can't be had.
 * The data the stand-in keeps in memory: accounts, sessions, SMS codes and, per farm, the rows of
 * farm, task, taskrabbit, rabbit and sick_message as JSON objects (field names as the app's pojos).
 * A row's "ts" is the time the server last changed it; sync sends what changed since `begin`.
 */
package tutuserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import tutuserver.TutuServer.Req;

final class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String[] TABLES = {"task", "taskrabbit", "rabbit", "sick_message"};

	static final class Account {
		String key, password, payPassword = "", nameType;
		int farmId;
		final JsonObject profile = new JsonObject();
	}

	static final class Farm {
		final JsonObject row;
		final Map<String, Map<Integer, JsonObject>> tables = new HashMap<>();
		final List<JsonObject> payIncomes = new ArrayList<>();

		Farm(JsonObject row) {
			this.row = row;
			for (String t : TABLES)
				tables.put(t, new TreeMap<>());
		}

		Map<Integer, JsonObject> t(String table) {
			return tables.get(table);
		}

		int id() {
			return row == null ? 0 : row.get("id").getAsInt();
		}
	}

	final Map<String, Account> accounts = new HashMap<>();
	final Map<String, Integer> sessions = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<Integer, Farm> farms = new HashMap<>();
	final Map<String, Integer> maxIds = new HashMap<>();
	final List<JsonObject> news = new ArrayList<>();
	final List<JsonObject> feedbacks = new ArrayList<>();
	final Random random = new Random();
	int lastFarm;
	String updateVersion = "1.0";
	byte[] updateFile = "tutu update file (stand-in)".getBytes(StandardCharsets.UTF_8);

	Store() {
		farms.put(0, new Farm(null)); // farmId 0: the common sick messages
		SampleData.seed(this);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static JsonObject status(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		return o;
	}

	/** Ids the server makes: one more than any id seen in that table, so none clash. */
	int nextId(String table) {
		int id = maxIds.getOrDefault(table, 0) + 1;
		maxIds.put(table, id);
		return id;
	}

	JsonObject put(Farm f, String table, JsonObject row) {
		int id = row.get("id").getAsInt();
		maxIds.merge(table, id, Math::max);
		row.addProperty("ts", now());
		f.t(table).put(id, row);
		return row;
	}

	Farm newFarm() {
		JsonObject r = new JsonObject();
		int id = nextId("farm");
		r.addProperty("id", id);
		for (String s : new String[]{"name", "address", "phone", "adminUser"})
			r.addProperty(s, "");
		r.addProperty("status", 1);
		String[] names = {"buildingNumber", "floorNumber", "houseNumber", "fetusNumber", "supplementNumber",
				"expectedDateNumber", "realTimeNumber", "sevenOestrusNumber", "twelveOestrusNumber",
				"thirtyFiveOestrusNumber", "twoNumber", "eightNumber", "twentyNumber", "twentyFiveNumber",
				"ablactationNumber", "fortyNumber", "fiftyNumber", "sixtyNumber", "sixtyFiveNumber", "eightyNumber"};
		int[] values = {0, 0, 0, 10, 20, 28, 30, 7, 12, 35, 2, 8, 20, 25, 30, 40, 50, 60, 65, 80};
		for (int i = 0; i < names.length; i++)
			r.addProperty(names[i], values[i]);
		r.addProperty("registerTime", now());
		r.addProperty("weight", 0.0);
		r.addProperty("ts", now());
		Farm f = new Farm(r);
		farms.put(id, f);
		return f;
	}

	Account newAccount(String key, String nameType, String password) {
		Account a = new Account();
		a.key = key;
		a.nameType = nameType;
		a.password = password;
		a.farmId = newFarm().id();
		accounts.put(key, a);
		return a;
	}

	Account accountOf(Farm f) {
		for (Account a : accounts.values())
			if (a.farmId == f.id())
				return a;
		return null;
	}

	/** The farm of a request: an explicit farmId param, else the session (cookie JSESSIONID or loginFlag param). */
	Farm farmOf(Req r) {
		int id = r.i("farmId", 0);
		if (id > 0 && farms.containsKey(id))
			return farms.get(id);
		String token = r.cookies.get("JSESSIONID");
		if (token == null)
			token = r.p("loginFlag");
		Integer fid = token == null ? null : sessions.get(token);
		return fid == null ? null : farms.get(fid);
	}

	String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[tutuserver] 短信验证码 " + phone + ": " + code);
		return code;
	}

	boolean takeCode(String phone, String code) {
		String c = codes.get(phone);
		if (c == null || !c.equals(code))
			return false;
		codes.remove(phone);
		return true;
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static int num(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		try {
			return e == null || e.isJsonNull() ? 0 : e.getAsInt();
		} catch (RuntimeException ex) {
			return 0;
		}
	}
}
