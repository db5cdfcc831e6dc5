/*
 * Stands in for the app's /rabbit2 web server, which can't be had.
 * Accounts and farm settings: farm/* (register, sign-in, passwords, farm data) and thirdlogin/*.
 * A sign-in sets the cookies JSESSIONID (the session) and farmId, and replies
 * {"status":..,"message":..,"farmId":..,"loginFlag":<session token>,"account":..,"nameType":..}.
 */
package tutuserver;

import com.google.gson.JsonObject;

import java.util.UUID;

import tutuserver.TutuServer.Reply;
import tutuserver.TutuServer.Req;

final class Accounts {
	private static final String[] TEXTS = {"name", "address", "phone", "adminUser"};
	private final Store st;

	Accounts(Store st) {
		this.st = st;
	}

	void register(TutuServer s) {
		s.route("farm/user-register.html", this::userRegister);
		s.route("farm/user-login.html", this::userLogin);
		s.route("farm/forget-password.html", this::forgetPassword);
		s.route("farm/change-password.html", this::changePassword);
		s.route("farm/change-pay-password.html", this::changePayPassword);
		s.route("farm/forget-pay-password.html", this::forgetPayPassword);
		s.route("farm/get-farm-account.html", this::getFarmAccount);
		s.route("farm/update-farm-account.html", this::updateFarmAccount);
		s.route("farm/farm-process.html", this::farmProcess);
		s.route("farm/update-farm-day.html", this::updateFarmDay);
		s.route("farm/farm-process-api.html", this::farmProcessApi);
		s.route("thirdlogin/phone-login.html", this::phoneLogin);
		s.route("thirdlogin/third-login.html", this::thirdLogin);
	}

	private static String account(Req r) {
		return r.p("account") != null ? r.p("account") : r.p("cellphone");
	}

	private Reply signIn(Store.Account a, int status, String message) {
		String token = UUID.randomUUID().toString().replace("-", "");
		st.sessions.put(token, a.farmId);
		st.lastFarm = a.farmId;
		JsonObject o = Store.status(status, message);
		o.addProperty("farmId", a.farmId);
		o.addProperty("loginFlag", token);
		o.addProperty("account", a.key);
		o.addProperty("nameType", a.nameType);
		Reply reply = Reply.json(o);
		reply.cookies.add("JSESSIONID=" + token + "; Path=/");
		reply.cookies.add("farmId=" + a.farmId + "; Path=/");
		return reply;
	}

	/** methodType=getCode with cellphone: sends a code; else account (or cellphone), password[, code, name]. */
	private Reply userRegister(Req r) {
		String acc = account(r);
		if ("getCode".equals(r.p("methodType"))) {
			if (acc == null)
				return Reply.status(400, "请输入手机号");
			if (st.accounts.containsKey(acc))
				return Reply.status(205, "该用户已经注册，请直接登录！");
			st.sendCode(acc);
			return Reply.status(200, "验证码已发送");
		}
		if (acc == null || r.p("password") == null)
			return Reply.status(400, "账号和密码不能为空");
		if (st.accounts.containsKey(acc))
			return Reply.status(205, "该用户已经注册，请直接登录！");
		if (st.codes.containsKey(acc) && !st.takeCode(acc, r.p("code")))
			return Reply.status(203, "验证码错误");
		Store.Account a = st.newAccount(acc, "Common", r.p("password"));
		a.payPassword = a.password;
		JsonObject farm = st.farms.get(a.farmId).row;
		if (r.p("name") != null)
			farm.addProperty("name", r.p("name"));
		if (acc.matches("\\d{11}"))
			farm.addProperty("phone", acc);
		return signIn(a, 200, "注册成功");
	}

	private Reply userLogin(Req r) {
		Store.Account a = st.accounts.get(String.valueOf(account(r)));
		if (a == null || a.password == null || !a.password.equals(r.p("password")))
			return Reply.status(201, "账号或密码错误");
		return signIn(a, 200, "登录成功");
	}

	/** methodType=getCode with account: sends a code to it; else account, code, newPassword. */
	private Reply forgetPassword(Req r) {
		String acc = account(r);
		Store.Account a = acc == null ? null : st.accounts.get(acc);
		if (a == null)
			return Reply.status(201, "该账号不存在");
		if ("getCode".equals(r.p("methodType"))) {
			st.sendCode(acc);
			return Reply.status(200, "验证码已发送");
		}
		String pwd = r.p("newPassword") != null ? r.p("newPassword") : r.p("password");
		if (pwd == null)
			return Reply.status(400, "密码不能为空");
		if (!st.takeCode(acc, r.p("code")))
			return Reply.status(203, "验证码错误");
		a.password = pwd;
		return Reply.status(200, "密码已重置");
	}

	private Store.Account signedIn(Req r) {
		Store.Farm f = st.farmOf(r);
		return f == null ? null : st.accountOf(f);
	}

	private static Reply notSignedIn() {
		return Reply.status(401, "请重新登录！");
	}

	private Reply changePassword(Req r) {
		Store.Account a = signedIn(r);
		if (a == null)
			return notSignedIn();
		if (a.password != null && !a.password.equals(r.p("oldPassword")))
			return Reply.status(201, "原密码错误");
		if (r.p("newPassword") == null)
			return Reply.status(400, "密码不能为空");
		a.password = r.p("newPassword");
		return Reply.status(200, "修改成功");
	}

	private Reply changePayPassword(Req r) {
		Store.Account a = signedIn(r);
		if (a == null)
			return notSignedIn();
		if (!a.payPassword.isEmpty() && !a.payPassword.equals(r.p("oldPassword")))
			return Reply.status(201, "原密码错误");
		if (r.p("newPassword") == null)
			return Reply.status(400, "密码不能为空");
		a.payPassword = r.p("newPassword");
		return Reply.status(200, "修改成功");
	}

	/** methodType=getCode: a code to the account; else code (or the sign-in password) and newPassword. */
	private Reply forgetPayPassword(Req r) {
		Store.Account a = signedIn(r);
		if (a == null)
			return notSignedIn();
		if ("getCode".equals(r.p("methodType"))) {
			st.sendCode(a.key);
			return Reply.status(200, "验证码已发送");
		}
		if (r.p("newPassword") == null)
			return Reply.status(400, "密码不能为空");
		boolean byPassword = a.password != null && a.password.equals(r.p("password"));
		if (!byPassword && !st.takeCode(a.key, r.p("code")))
			return Reply.status(203, "验证码错误");
		a.payPassword = r.p("newPassword");
		return Reply.status(200, "密码已重置");
	}

	private Reply getFarmAccount(Req r) {
		Store.Account a = signedIn(r);
		if (a == null)
			return notSignedIn();
		JsonObject o = Store.status(200, "");
		o.addProperty("psd", a.payPassword);
		o.addProperty("account", a.key);
		return Reply.json(o);
	}

	private Reply updateFarmAccount(Req r) {
		Store.Farm f = st.farmOf(r);
		if (f == null)
			return notSignedIn();
		for (String s : TEXTS)
			if (r.p(s) != null)
				f.row.addProperty(s, r.p(s));
		f.row.addProperty("ts", Store.now());
		return Reply.status(200, "保存成功");
	}

	/** Sets the given *Number fields (and marks the row changed); false, setting none, if one is not a whole number >= 0. */
	private static boolean setNumbers(JsonObject farm, Req r, boolean cages) {
		JsonObject set = new JsonObject();
		for (String k : farm.keySet()) {
			boolean isCage = k.equals("buildingNumber") || k.equals("floorNumber") || k.equals("houseNumber");
			if (!k.endsWith("Number") || isCage != cages || r.p(k) == null)
				continue;
			if (r.i(k, -1) < 0)
				return false;
			set.addProperty(k, r.i(k, -1));
		}
		set.entrySet().forEach(e -> farm.add(e.getKey(), e.getValue()));
		if (set.size() > 0)
			farm.addProperty("ts", Store.now());
		return true;
	}

	/** methodType=get: the farm; otherwise first sets the name/address/phone/adminUser and day counts given. */
	private Reply farmProcess(Req r) {
		Store.Farm f = st.farmOf(r);
		if (f == null)
			return notSignedIn();
		if (!"get".equals(r.p("methodType"))) {
			if (!setNumbers(f.row, r, false))
				return Reply.status(400, "请输入数字");
			for (String s : TEXTS)
				if (r.p(s) != null) {
					f.row.addProperty(s, r.p(s));
					f.row.addProperty("ts", Store.now());
				}
		}
		JsonObject o = f.row.deepCopy();
		o.addProperty("status", 200);
		return Reply.json(o);
	}

	/** The breeding and kit-care day counts, by their Farm field names (fetusNumber, twoNumber, ...). */
	private Reply updateFarmDay(Req r) {
		Store.Farm f = st.farmOf(r);
		if (f == null)
			return notSignedIn();
		if (!setNumbers(f.row, r, false))
			return Reply.status(400, "请输入数字");
		return Reply.status(200, "保存成功");
	}

	/** Hutch set-up: buildingNumber, floorNumber (rows), houseNumber (cages per row). */
	private Reply farmProcessApi(Req r) {
		Store.Farm f = st.farmOf(r);
		if (f == null)
			return notSignedIn();
		if (r.i("buildingNumber", 0) < 1 || r.i("floorNumber", 0) < 1 || r.i("houseNumber", 0) < 1)
			return Reply.status(400, "请输入兔舍栋数、排数和笼数");
		setNumbers(f.row, r, true);
		return Reply.status(200, "初始化成功");
	}

	/**
	 * cellphone + methodType=getCode: sends a code (205 if the phone has a password account);
	 * cellphone + code: 200 new phone user (account and farm made), 201 known phone user, 203 wrong code;
	 * cellphone alone: 200 if free, 205 if registered.
	 */
	private Reply phoneLogin(Req r) {
		String phone = r.p("cellphone");
		if (phone == null)
			return Reply.status(400, "请输入手机号");
		Store.Account a = st.accounts.get(phone);
		boolean other = a != null && !"Telephone".equals(a.nameType);
		if ("getCode".equals(r.p("methodType"))) {
			if (other)
				return Reply.status(205, "该用户已经注册，请直接登录！");
			st.sendCode(phone);
			return Reply.status(200, "验证码已发送");
		}
		if (r.p("code") == null)
			return a != null ? Reply.status(205, "该用户已经注册，请直接登录！")
					: Reply.status(200, "该手机号可以注册");
		if (other)
			return Reply.status(205, "该用户已经注册，请直接登录！");
		if (!st.takeCode(phone, r.p("code")))
			return Reply.status(203, "验证码错误");
		if (a != null)
			return signIn(a, 201, "登录成功");
		a = st.newAccount(phone, "Telephone", null);
		st.farms.get(a.farmId).row.addProperty("phone", phone);
		return signIn(a, 200, "登录成功，请完善兔场信息");
	}

	/**
	 * key (openid): 202 known user, 201 new user (account and farm made); both sign in.
	 * methodType=add with key, nameType, name, breedSize, qq, breedType: completes the profile (200).
	 */
	private Reply thirdLogin(Req r) {
		String key = r.p("key");
		if (key == null)
			return Reply.status(400, "参数不全");
		Store.Account a = st.accounts.get(key);
		if ("add".equals(r.p("methodType"))) {
			if (a == null)
				return Reply.status(404, "用户不存在");
			if (r.p("name") == null)
				return Reply.status(400, "请输入兔场名称");
			if (r.p("nameType") != null)
				a.nameType = r.p("nameType");
			for (String s : new String[]{"breedSize", "qq", "breedType"})
				a.profile.addProperty(s, r.p(s));
			JsonObject farm = st.farms.get(a.farmId).row;
			farm.addProperty("name", r.p("name"));
			farm.addProperty("ts", Store.now());
			return Reply.status(200, "完善成功");
		}
		if (a != null)
			return signIn(a, 202, "老用户登录成功！");
		return signIn(st.newAccount(key, r.p("nameType"), null), 201, "新用户登录成功！");
	}
}
