package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which cannot be had here: a small in-memory HTTP server that
 * answers the app's handlers (any path, routed by the M query parameter; POST form bodies in
 * UTF-8; JSON replies in UTF-8). Users, contacts, follows, answers and PK games live in memory
 * while it runs; the questions come from questions.json beside this class. Its clock is the
 * system clock plus an offset that advanceClock moves on, so a PK game (one hour) can end at once.
 */
public class BackendServer implements HttpHandler {
	static final long HOUR = 3600000L;
	static final int PK_GOLD = 10;

	static class Group { String Title; Q[] Questions; }
	static class Q { int Id; String Title; Opt[] Option; String group; }
	static class Opt { int Id; String Name; }

	static class User {
		int id, treasure;
		String phone, pass, nick, token, head = "", sex = "0", brithday = "", personinfo = "",
				vocation = "", residence = "", signature = "", description = "";
		List<String[]> contacts = new ArrayList<String[]>(); // {name, phone}
		Set<User> follows = new LinkedHashSet<User>();
	}

	static class Answer { User by; String phone; Q q; int opt; }

	/** side[0] answered the contact first, side[1] is the challenger; pick 0 = not chosen. */
	static class Game {
		int id;
		Q q;
		String phone;
		User[] side;
		int[] pick = new int[2], money = new int[2];
		String[] check;
		long start;
		boolean done;
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final List<Q> qs = new ArrayList<Q>();
	private final List<User> users = new ArrayList<User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final List<Answer> answers = new ArrayList<Answer>();
	private final List<Game> games = new ArrayList<Game>();
	private final Map<User, Integer> dayRank = new HashMap<User, Integer>();
	private final Map<String, String> resetCodes = new HashMap<String, String>(); // phone -> code sent
	private String rankDay = "", versions = "1.0", url = "", cookie;
	private long offset;
	private HttpServer server;

	public static BackendServer start(int port) {
		BackendServer b = new BackendServer();
		try {
			InputStream in = BackendServer.class.getResourceAsStream("questions.json");
			for (Group g : b.gson.fromJson(new InputStreamReader(in, "UTF-8"), Group[].class)) {
				for (Q q : g.Questions) {
					q.group = g.Title;
					b.qs.add(q);
				}
			}
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		b.server.createContext("/", b);
		b.server.start();
		return b;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void advanceClock(long millis) {
		offset += millis;
	}

	public synchronized void setVersion(String versions, String url) {
		this.versions = versions;
		this.url = url;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		start(port);
		System.out.println("backend stand-in on http://127.0.0.1:" + port);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		parse(body.toString("UTF-8"), p);
		User me = sessions.get(sessionId(ex.getRequestHeaders().getFirst("Cookie")));
		cookie = null;
		settle();
		Object reply;
		try {
			reply = answer(String.valueOf(p.get("M")), p, me);
		} catch (RuntimeException e) {
			reply = fail("服务器出错：" + e);
		}
		byte[] b = gson.toJson(reply).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		if (cookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", "SessionId=" + cookie + "; Path=/");
		}
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private Object answer(String m, Map<String, String> p, User me) {
		if (m.equals("UserLogin")) {
			User u = byPhone(p.get("PhoneNum"));
			if (u == null) return fail("该手机号未注册");
			if (!u.pass.equals(p.get("Password"))) return fail("密码错误");
			return ok("登录成功", map("LoginId", "" + login(u).id, "NickName", u.nick, "HeadImg", u.head));
		}
		if (m.equals("ValidateMobileSend")) {
			String phone = norm(p.get("phoneNumber"));
			boolean forget = "forgetpassword".equals(p.get("Page"));
			if (phone.length() == 0) return fail("手机号码不能为空");
			if (forget && byPhone(phone) == null) return fail("该手机号未注册");
			if (!forget && byPhone(phone) != null) return fail("该手机号已注册");
			String code = String.format("%06d", (int) (Math.random() * 1000000));
			if (forget) resetCodes.put(phone, code);
			return ok("验证码已发送", code);
		}
		if (m.equals("Register")) {
			String phone = norm(p.get("PhoneNum"));
			if (phone.length() == 0 || empty(p.get("Password"))) return fail("手机号和密码不能为空");
			if (byPhone(phone) != null) return fail("该手机号已注册");
			User u = new User();
			u.id = users.size() + 1;
			u.phone = phone;
			u.pass = p.get("Password");
			u.nick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
			users.add(u);
			login(u);
			return map("IsSuccess", 1, "Message", "注册成功", "LoginId", "" + u.id, "NickName", u.nick,
					"HeadImg", u.head, "Estimate", "" + about(phone, null, null).size());
		}
		if (m.equals("ForgetPwdChange")) {
			User u = byPhone(p.get("Phonenum"));
			if (u == null) return fail("该手机号未注册");
			if (empty(p.get("Code")) || !p.get("Code").equals(resetCodes.get(u.phone))) return fail("验证码错误");
			if (empty(p.get("Password"))) return fail("密码不能为空");
			resetCodes.remove(u.phone);
			u.pass = p.get("Password");
			return ok("密码修改成功", null);
		}
		if (m.equals("GetToken")) {
			User u = byId(p.get("UserId"));
			if (u == null) return fail("用户不存在");
			if (u.token == null) u.token = "token-" + u.id + "-" + UUID.randomUUID();
			return ok("", map("token", u.token));
		}
		if (m.equals("GetVersions")) return ok("", list(map("versions", versions, "url", url)));
		if (me == null) return fail("请先登录");

		if (m.equals("UploadContact")) {
			if (empty(p.get("Contacts"))) return fail("通讯录为空");
			me.contacts.clear();
			Set<String> seen = new LinkedHashSet<String>();
			for (JsonElement e : JsonParser.parseString(p.get("Contacts")).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				String phone = norm(o.has("Phone") ? o.get("Phone").getAsString() : "");
				if (phone.length() > 0 && !phone.equals(me.phone) && seen.add(phone)) {
					me.contacts.add(new String[] { o.has("Name") ? o.get("Name").getAsString() : phone, phone });
				}
			}
			return ok("上传成功", null);
		}
		if (m.equals("EditPersonalinfo")) {
			if (p.containsKey("Nickname")) me.nick = p.get("Nickname");
			if (p.containsKey("Sex")) me.sex = p.get("Sex");
			if (p.containsKey("Personinfo")) me.personinfo = p.get("Personinfo");
			if (p.containsKey("Brithday")) me.brithday = p.get("Brithday");
			if (p.containsKey("Vocation")) me.vocation = p.get("Vocation");
			if (p.containsKey("Residence")) me.residence = p.get("Residence");
			if (p.containsKey("Signature")) me.signature = p.get("Signature");
			if (p.containsKey("Description")) me.description = p.get("Description");
			return ok("保存成功", null);
		}
		if (m.equals("GetFriendinfo")) {
			User u = byId(p.get("FriendId"));
			if (u == null) return fail("用户不存在");
			return ok("", list(map("Nickname", u.nick, "Sex", u.sex, "Brithday", u.brithday,
					"Personinfo", u.personinfo, "Vocation", u.vocation, "Signature", u.signature,
					"Description", u.description, "Residence", u.residence, "Headimg", u.head,
					"Similarity", "" + similarity(me, u), "Treasure", "" + u.treasure, "Fans", "" + fans(u),
					"IsFocus", me.follows.contains(u) ? "1" : "0")));
		}
		if (m.equals("EditFocusUser")) {
			User u = byId(p.get("Friendsid"));
			if (u == null || u == me) return fail("用户不存在");
			if ("1".equals(p.get("Operation"))) {
				me.follows.add(u);
				return ok("关心成功", null);
			}
			me.follows.remove(u);
			return ok("已取消关心", null);
		}
		if (m.equals("GetFriendList")) {
			int begin = num(p.get("SimilarityBegin"), 0), end = num(p.get("SimilarityEnd"), 100);
			final Map<User, Integer> sim = new HashMap<User, Integer>();
			List<User> fs = new ArrayList<User>();
			for (User u : friends(me)) {
				sim.put(u, similarity(me, u));
				if (sim.get(u) >= begin && sim.get(u) <= end) fs.add(u);
			}
			Collections.sort(fs, new Comparator<User>() {
				public int compare(User a, User b) {
					return sim.get(b) - sim.get(a);
				}
			});
			List<Object> rows = new ArrayList<Object>();
			for (User u : fs) rows.add(friendRow(me, u));
			return ok("", page(rows, p));
		}
		if (m.equals("GetFocusFriendList")) {
			List<Object> rows = new ArrayList<Object>();
			for (User u : me.follows) rows.add(friendRow(me, u));
			return ok("", page(rows, p));
		}
		if (m.equals("GetLabel")) {
			User u = empty(p.get("userId")) ? me : byId(p.get("userId"));
			if (u == null) return fail("用户不存在");
			Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
			for (Q q : qs) {
				int l = label(u.phone, q);
				if (l == 0) continue;
				if (!groups.containsKey(q.group)) groups.put(q.group, new ArrayList<Object>());
				groups.get(q.group).add(map("Id", "" + q.Id, "Name", name(q, l), "IsSame",
						l == label(me.phone, q) ? "1" : "0"));
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map.Entry<String, List<Object>> e : groups.entrySet()) {
				rows.add(map("Title", e.getKey(), "Option", e.getValue()));
			}
			return ok("", rows);
		}
		if (m.equals("GetAssessDetails") || m.equals("HistoryComment")) {
			Set<String> phones = new LinkedHashSet<String>();
			Q only = null;
			if (m.equals("HistoryComment")) {
				for (User f : friends(me)) phones.add(f.phone);
			} else {
				User u = empty(p.get("userId")) ? me : byId(p.get("userId"));
				if (u == null) return fail("用户不存在");
				phones.add(u.phone);
				only = question(p.get("QuestionId"));
			}
			List<Object> rows = new ArrayList<Object>();
			for (Q q : qs) {
				List<Answer> on = about(null, phones, q);
				if ((only == null || only == q) && on.size() > 0) {
					List<Object> det = new ArrayList<Object>();
					int[] pc = percents(q, on);
					for (int i = 0; i < pc.length; i++) det.add(map("Name", q.Option[i].Name, "Scale", pc[i]));
					rows.add(map("QuestionId", q.Id, "Title", q.Title, "Sum", on.size(), "Detailed", det));
				}
			}
			return ok("", page(rows, p));
		}
		if (m.equals("Question")) {
			Q q = current(me);
			List<Object> opts = new ArrayList<Object>();
			for (Opt o : q.Option) opts.add(map("Id", o.Id, "Name", o.Name));
			return map("IsSuccess", 1, "RecordCount", qs.size(), "Result",
					map("Title", q.Title, "QuestionId", q.Id, "Option", opts));
		}
		if (m.equals("UnAnswered") || m.equals("AnswerStatistics") || m.equals("QuestionById")) {
			Q q = question(p.get("QuestionId"));
			if (q == null) return fail("问题不存在");
			boolean undone = m.equals("UnAnswered");
			List<Object> rows = new ArrayList<Object>();
			for (String[] c : me.contacts) {
				List<Answer> on = about(c[1], null, q);
				User u = byPhone(c[1]);
				String head = u == null ? "" : u.head;
				if (undone && mine(me, on) == null) {
					rows.add(map("UserName", c[0], "Contacts", c[1], "HeadImg", head,
							"IsFirst", on.isEmpty() ? "1" : "0", "HasComment", on.size()));
				} else if (!undone && mine(me, on) != null) {
					List<Object> det = new ArrayList<Object>();
					for (int pc : percents(q, on)) det.add(map("Percentum", pc));
					rows.add(map("Name", c[0], "HeadImg", head, "IsFirst", on.get(0).by == me ? "1" : "0",
							"HasComment", on.size(), "Detailed", det));
				}
			}
			Map<String, Object> r = counts(me, q);
			r.put("List", rows);
			return ok("", r);
		}
		if (m.equals("EstimateSomeone")) {
			Q q = question(p.get("QuestionId"));
			int opt = num(p.get("OptionId"), 0);
			String phone = norm(p.get("Contacts"));
			if (q == null || name(q, opt) == null) return fail("问题或选项不存在");
			if (contactName(me, phone) == null) return fail("TA不在你的通讯录中");
			List<Answer> on = about(phone, null, q);
			if (mine(me, on) != null) return fail("你已经评价过TA了");
			Answer a = new Answer();
			a.by = me;
			a.phone = phone;
			a.q = q;
			a.opt = opt;
			answers.add(a);
			if (on.size() > 0) {
				Game g = new Game();
				g.id = games.size() + 1;
				g.q = q;
				g.phone = phone;
				g.side = new User[] { on.get(0).by, me };
				g.start = now();
				games.add(g);
			}
			return ok(on.isEmpty() ? "评价成功" : "评价成功，PK开始了", counts(me, q));
		}
		if (m.equals("Going") || m.equals("Completion")) {
			List<Object> rows = new ArrayList<Object>();
			for (int k = games.size() - 1; k >= 0; k--) {
				Game g = games.get(k);
				int i = g.side[0] == me ? 0 : g.side[1] == me ? 1 : -1;
				if (i < 0 || g.done != m.equals("Completion")) continue;
				if (g.done) {
					int my = "1".equals(g.check[i]) ? 1 : 0, other = "1".equals(g.check[1 - i]) ? 1 : 0;
					rows.add(map("PkId", "" + g.id, "StartTime", time(g.start), "QuestionId", "" + g.q.Id,
							"QuestionTitle", g.q.Title, "Status", my > other ? "2" : my == other ? "1" : "0",
							"IsChallenger", i == 1 ? "1" : "0", "My", pkUser(g, i), "Other", pkUser(g, 1 - i)));
					continue;
				}
				List<Object> opts = new ArrayList<Object>();
				for (Opt o : g.q.Option) opts.add(map("OptionId", "" + o.Id, "Name", o.Name));
				User c = byPhone(g.phone);
				String cname = contactName(me, g.phone);
				rows.add(map("PkId", "" + g.id, "StartTime", time(g.start), "QuestionId", "" + g.q.Id,
						"QuestionTitle", g.q.Title,
						"ContactsName", cname != null ? cname : c != null ? c.nick : g.phone,
						"ChallengerName", g.side[1].nick, "IsFirst", i == 0 ? "1" : "0", "Option", opts,
						"FirstUser", pkUser(g, 0), "LastUser", pkUser(g, 1),
						"IsSelect", g.pick[i] > 0 ? "1" : "0", "SelectId", g.pick[i] > 0 ? "" + g.pick[i] : ""));
			}
			return ok("", page(rows, p));
		}
		if (m.equals("Meet")) {
			int id = num(p.get("PkId"), 0);
			Game g = id > 0 && id <= games.size() ? games.get(id - 1) : null;
			if (g == null || g.done || (g.side[0] != me && g.side[1] != me)) return fail("PK不存在或已结束");
			int i = g.side[0] == me ? 0 : 1, opt = num(p.get("OptionId"), 0);
			if (name(g.q, opt) == null) return fail("选项不存在");
			if (g.pick[i] > 0) return fail("你已经选过答案了");
			g.pick[i] = opt;
			return ok("选择成功", null);
		}
		if (m.equals("GetTreasureRanking")) {
			List<User> r = new ArrayList<User>(users);
			Collections.sort(r, new Comparator<User>() {
				public int compare(User a, User b) {
					return a.treasure != b.treasure ? b.treasure - a.treasure : a.id - b.id;
				}
			});
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now()));
			if (!day.equals(rankDay)) {
				rankDay = day;
				dayRank.clear();
				for (int i = 0; i < r.size(); i++) dayRank.put(r.get(i), i + 1);
			}
			List<Object> rows = new ArrayList<Object>();
			for (int i = 0; i < r.size() && i < 50; i++) rows.add(rankRow(r.get(i), i + 1));
			rows.add(rankRow(me, r.indexOf(me) + 1));
			return ok("", rows);
		}
		if (m.equals("GetNotice")) {
			String has = "0";
			for (Game g : games) {
				if (!g.done && (g.side[0] == me && g.pick[0] == 0 || g.side[1] == me && g.pick[1] == 0)) has = "1";
			}
			return ok("", list(map("HasMsg", has)));
		}
		return fail("未知的请求：" + m);
	}

	/** Ends every game whose hour is up: each side's choice against the option chosen most. */
	private void settle() {
		for (Game g : games) {
			if (g.done || now() - g.start < HOUR) continue;
			g.done = true;
			int top = label(g.phone, g.q);
			g.check = new String[2];
			for (int k = 0; k < 2; k++) g.check[k] = g.pick[k] == 0 ? "0" : g.pick[k] == top ? "1" : "2";
			for (int k = 0; k < 2; k++) {
				if ("1".equals(g.check[k]) && !"1".equals(g.check[1 - k])) {
					g.money[k] = PK_GOLD;
					g.side[k].treasure += PK_GOLD;
				}
			}
		}
	}

	private synchronized long now() {
		return System.currentTimeMillis() + offset;
	}

	private User login(User u) {
		cookie = UUID.randomUUID().toString().replace("-", "");
		sessions.put(cookie, u);
		return u;
	}

	/** Champion: contacts I answered first; Fight: answered after someone; Maybe*: not yet answered. */
	private Map<String, Object> counts(User me, Q q) {
		int[] c = new int[6];
		for (String[] k : me.contacts) {
			List<Answer> on = about(k[1], null, q);
			Answer mine = mine(me, on);
			if (mine != null) c[on.get(0) == mine ? 0 : 2]++;
			else c[on.isEmpty() ? 1 : 3]++;
		}
		return map("Champion", map("Champion", c[0], "MaybeChampion", c[1], "Fight", c[2], "MaybeFight", c[3]),
				"Completeness", map("HasDone", c[0] + c[2], "UnDone", c[1] + c[3]));
	}

	/** The first question I have not answered for every contact, else the last one. */
	private Q current(User me) {
		for (Q q : qs) {
			for (String[] c : me.contacts) {
				if (mine(me, about(c[1], null, q)) == null) return q;
			}
		}
		return me.contacts.isEmpty() ? qs.get(0) : qs.get(qs.size() - 1);
	}

	/** Answers about phone (or any of phones), on q when q is given, oldest first. */
	private List<Answer> about(String phone, Set<String> phones, Q q) {
		List<Answer> on = new ArrayList<Answer>();
		for (Answer a : answers) {
			if ((q == null || a.q == q) && (a.phone.equals(phone) || phones != null && phones.contains(a.phone))) on.add(a);
		}
		return on;
	}

	private Answer mine(User me, List<Answer> on) {
		for (Answer a : on) {
			if (a.by == me) return a;
		}
		return null;
	}

	private int[] percents(Q q, List<Answer> on) {
		int[] pc = new int[q.Option.length];
		for (int i = 0; i < pc.length; i++) {
			int n = 0;
			for (Answer a : on) {
				if (a.opt == q.Option[i].Id) n++;
			}
			pc[i] = on.isEmpty() ? 0 : Math.round(n * 100f / on.size());
		}
		return pc;
	}

	/** The option friends chose most for phone on q (the first such option), 0 when none. */
	private int label(String phone, Q q) {
		int[] pc = percents(q, about(phone, null, q));
		int best = -1;
		for (int i = 0; i < pc.length; i++) {
			if (pc[i] > 0 && (best < 0 || pc[i] > pc[best])) best = i;
		}
		return best < 0 ? 0 : q.Option[best].Id;
	}

	/** Percent of the questions both have labels on where the labels agree. */
	private int similarity(User a, User b) {
		int shared = 0, same = 0;
		for (Q q : qs) {
			int la = label(a.phone, q), lb = label(b.phone, q);
			if (la > 0 && lb > 0) {
				shared++;
				if (la == lb) same++;
			}
		}
		return shared == 0 ? 0 : Math.round(same * 100f / shared);
	}

	/** Registered users among my contacts. */
	private List<User> friends(User me) {
		List<User> fs = new ArrayList<User>();
		for (String[] c : me.contacts) {
			User u = byPhone(c[1]);
			if (u != null) fs.add(u);
		}
		return fs;
	}

	private int fans(User u) {
		int n = 0;
		for (User f : users) {
			if (f.follows.contains(u)) n++;
		}
		return n;
	}

	private Map<String, Object> friendRow(User me, User u) {
		String age = "";
		if (u.brithday.matches("\\d{4}.*")) {
			age = "" + (Integer.parseInt(time(now()).substring(0, 4)) - Integer.parseInt(u.brithday.substring(0, 4)));
		}
		return map("Nickname", u.nick, "Headimg", u.head, "Sex", u.sex, "Brithday", u.brithday, "Age", age,
				"Personinfo", u.personinfo, "Vocation", u.vocation, "Signature", u.signature,
				"Residence", u.residence, "Treasure", "" + u.treasure, "Userid", "" + me.id,
				"Friendid", "" + u.id, "Fans", "" + fans(u), "Similarity", "" + similarity(me, u));
	}

	private Map<String, Object> pkUser(Game g, int k) {
		User u = g.side[k];
		if (!g.done) return map("NickName", u.nick, "HeadImg", u.head, "IsSelect", g.pick[k] > 0 ? "1" : "0");
		return map("UserId", "" + u.id, "UserName", u.nick, "OptionId", g.pick[k] > 0 ? "" + g.pick[k] : "",
				"SelectItem", g.pick[k] > 0 ? name(g.q, g.pick[k]) : "", "CheckStatus", g.check[k],
				"Money", "" + g.money[k]);
	}

	private Map<String, Object> rankRow(User u, int rank) {
		Integer before = dayRank.get(u);
		return map("NickName", u.nick, "HeadImg", u.head, "Ranking", "" + rank, "Treasure", "" + u.treasure,
				"Ranking_change", "" + (before == null ? 0 : before - rank));
	}

	private String contactName(User me, String phone) {
		for (String[] c : me.contacts) {
			if (c[1].equals(phone)) return c[0];
		}
		return null;
	}

	private Q question(String id) {
		for (Q q : qs) {
			if (("" + q.Id).equals(id)) return q;
		}
		return null;
	}

	private String name(Q q, int opt) {
		for (Opt o : q.Option) {
			if (o.Id == opt) return o.Name;
		}
		return null;
	}

	private User byPhone(String phone) {
		phone = norm(phone);
		for (User u : users) {
			if (u.phone.equals(phone)) return u;
		}
		return null;
	}

	private User byId(String id) {
		int i = num(id, 0);
		return i > 0 && i <= users.size() ? users.get(i - 1) : null;
	}

	private String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	/** Digits only, without a leading 86 country code. */
	static String norm(String phone) {
		String d = phone == null ? "" : phone.replaceAll("\\D", "");
		return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	static List<Object> page(List<Object> rows, Map<String, String> p) {
		int size = num(p.get("PageSize"), 10), from = (Math.max(num(p.get("PageIndex"), 1), 1) - 1) * size;
		return new ArrayList<Object>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	static String sessionId(String header) {
		if (header != null) {
			for (String c : header.split(";")) {
				if (c.trim().startsWith("SessionId=")) return c.trim().substring(10);
			}
		}
		return "";
	}

	static void parse(String form, Map<String, String> p) throws IOException {
		if (form == null) return;
		for (String kv : form.split("&")) {
			int eq = kv.indexOf('=');
			if (kv.length() > 0) {
				p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
	}

	static Map<String, Object> ok(String message, Object result) {
		Map<String, Object> m = map("IsSuccess", 1, "Message", message);
		if (result != null) m.put("Result", result);
		return m;
	}

	static Map<String, Object> fail(String message) {
		return map("IsSuccess", 0, "Message", message);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static List<Object> list(Object... items) {
		List<Object> l = new ArrayList<Object>();
		Collections.addAll(l, items);
		return l;
	}
}
