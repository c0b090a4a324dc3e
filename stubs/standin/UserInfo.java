package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.syvenia.common.util.JiaMI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import static standin.Json.obj;

/**
 * Stands in for the user-info service on port 7582 (/vsocial/userinfo): users and their profiles, contact
 * lists, photos and locations, the micro-blog with reviews, abuse reports and the live sessions with their
 * chat, all in memory. Callers hold StandInServer.LOCK.
 */
final class UserInfo {

	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	static final class User {
		final String id;
		final Map<String, String> f = new LinkedHashMap<>();
		final Map<String, Integer> gifts = new TreeMap<>();
		final List<String> images = new ArrayList<>();
		String pushid, friends = "", strangers = "", blockeds = "", locTime;
		double lat, lon;
		boolean located;

		User(String id) {
			this.id = id;
		}

		String get(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}

		int num(String k) {
			return toInt(get(k), 0);
		}

		String name() {
			return get("nickname");
		}
	}

	static final class Live {
		final String userid, username;
		final int category;
		int viewers;

		Live(String userid, String username, int category) {
			this.userid = userid;
			this.username = username;
			this.category = category;
		}
	}

	/** Profile keys returned as text ("" when never set); age and gender go out as numbers. */
	private static final List<String> TEXT = Arrays.asList(("nickname learn speak personality birthday food movie"
			+ " traveling book sports age_group height_requirements").split(" "));
	private static final List<String> INTS = Arrays.asList(("height seat education maritalstatus monthly_pay"
			+ " housing_situation vehicle_situation userschedule smoking drinking exercise company_trade work_status"
			+ " location education_requirements want_child marital_history").split(" "));
	private static final List<String> CODES = Arrays.asList("food", "movie", "traveling", "book", "sports");

	private static final Map<String, User> users = new LinkedHashMap<>();
	private static final Map<String, String> devices = new HashMap<>();
	private static final List<Map<String, Object>> blogs = new ArrayList<>(), reviews = new ArrayList<>(),
			reports = new ArrayList<>();
	private static final Map<String, Live> lives = new LinkedHashMap<>();
	private static final Map<String, List<Map<String, Object>>> liveChat = new HashMap<>();
	private static int lastId = 100000000, lastBlog, lastReview;

	static byte[] handle(String action, HttpExchange x, byte[] in) {
		Headers out = x.getResponseHeaders();
		String id = StandInServer.header(x, "Userid");
		Map<String, Object> q;
		User u;
		switch (action == null ? "" : action) {
		case "getuid": {
			String device = StandInServer.header(x, "Deviceuuid");
			boolean known = device != null && !device.isEmpty();
			String uid = known ? devices.get(device) : null;
			if (uid == null) {
				do {
					uid = "T" + ++lastId;
				} while (users.containsKey(uid) || devices.containsValue(uid));
				if (known) {
					devices.put(device, uid);
				}
			}
			out.set("Userid", uid);
			u = users.get(uid);
			if (u != null && !u.name().isEmpty()) {
				out.set("Displayname", new String(u.name().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
			}
			return null;
		}
		case "saveuserinfo": {
			u = user(need(id));
			u.f.put("nickname", need(StandInServer.header(x, "Displayname")));
			String gender = StandInServer.header(x, "gender");
			if (!"1".equals(gender) && !"2".equals(gender)) {
				throw new Fail(400);
			}
			u.f.put("gender", gender);
			String device = StandInServer.header(x, "Deviceuuid");
			if (device != null && !device.isEmpty()) {
				devices.put(device, u.id);
			}
			u.pushid = StandInServer.header(x, "Pushid");
			return null;
		}
		case "saveuserprofile":
			q = request(in);
			u = user(need(s(q, "id")));
			change(u, "nickname", s(q, "name"));
			change(u, "gender", s(q, "gender"));
			change(u, "age", s(q, "age"));
			change(u, "personality", q.containsKey("intro") ? s(q, "intro") : s(q, "describe"));
			change(u, "country", s(q, "country"));
			change(u, "learn", s(q, "learn"));
			change(u, "speak", s(q, "speak"));
			return null;
		case "getDatingDetails":
			return encrypt(profile(known(id)));
		case "getuserprofile":
			u = known(id);
			return encrypt(obj("id", u.id, "name", u.name(), "gender", u.num("gender"), "intro", u.get("personality"),
					"learn", u.get("learn"), "speak", u.get("speak"), "country", u.get("country")));
		case "getDatingContactList": {
			List<Object> list = new ArrayList<>();
			u = users.get(id);
			if (u != null) {
				contacts(list, u.friends, "0");
				contacts(list, u.strangers, "1");
				contacts(list, u.blockeds, "2");
			}
			return encrypt(list);
		}
		case "updateDatingDetails": {
			u = user(need(id));
			String key = need(StandInServer.header(x, "key")), value = StandInServer.header(x, "value");
			if (value == null || !valid(key, value)) {
				throw new Fail(400);
			}
			u.f.put(key, value);
			return null;
		}
		case "uploadUserImages":
		case "deleteUserImages": {
			u = user(need(id));
			String name = need(StandInServer.header(x, "imageName"));
			if (action.startsWith("upload")) {
				if (!u.images.contains(name)) {
					u.images.add(name);
				}
			} else if (!u.images.remove(name)) {
				throw new Fail(404);
			}
			return null;
		}
		case "downloadUserImages":
			u = users.get(need(id));
			return encrypt(obj("imagename", u == null ? "" : String.join(";", u.images)));
		case "saveuserfriends":
			q = request(in);
			u = user(need(s(q, "id")));
			u.friends = s(q, "friends");
			u.strangers = s(q, "strangers");
			u.blockeds = s(q, "blockeds");
			return null;
		case "UploadPushID":
			q = request(in);
			user(need(s(q, "userid"))).pushid = need(s(q, "pushid"));
			return null;
		case "ReportAbuse":
			q = request(in);
			need(s(q, "ReportFromID"));
			need(s(q, "ReportedID"));
			reports.add(q);
			return null;
		case "UploadBlog":
			q = body(new String(in, StandardCharsets.UTF_8));
			blogs.add(obj("BlogID", String.valueOf(++lastBlog), "BlogText", s(q, "BlogText"),
					"UserID", need(s(q, "UserID")), "UserName", s(q, "UserName"), "Time", need(s(q, "Time")),
					"Images", s(q, "Images"), "DianZanCount", "0", "ForwardCount", "0", "ReviewCount", "0"));
			return null;
		case "RefreshBlogAll":
		case "RefreshBlogOld": {
			q = request(in);
			int count = toInt(s(q, "Count"), 5);
			String before = action.endsWith("Old") ? need(s(q, "BeforeTime")) : null;
			List<Map<String, Object>> list = newestFirst(blogs, "Time", "BlogID");
			list.removeIf(b -> before != null && s(b, "Time").compareTo(before) >= 0);
			return gzip(list.subList(0, Math.min(count, list.size())));
		}
		case "AddDianzanCount":
			bump(blog(request(in)), "DianZanCount");
			return null;
		case "RefreshReviewAll": {
			String blog = s(request(in), "BlogID");
			List<Map<String, Object>> list = newestFirst(reviews, "ReviewTime", "ReviewID");
			list.removeIf(r -> !s(r, "BlogID").equals(blog));
			return gzip(list);
		}
		case "UploadReview": {
			q = request(in);
			Map<String, Object> blog = blog(q);
			reviews.add(obj("BlogID", s(blog, "BlogID"), "ReviewID", String.valueOf(++lastReview),
					"ReviewText", need(s(q, "ReviewText")), "ReviewTime", need(s(q, "ReviewTime")),
					"UserID", need(s(q, "UserID")), "UserName", s(q, "UserName")));
			bump(blog, "ReviewCount");
			return null;
		}
		case "recommendUser": {
			String me = StandInServer.header(x, "userid");
			User self = users.get(me);
			List<String> skip = self == null ? Collections.<String>emptyList()
					: Arrays.asList((self.friends + "," + self.strangers + "," + self.blockeds).split(","));
			List<Object> list = new ArrayList<>();
			List<User> all = new ArrayList<>(users.values());
			Collections.reverse(all);
			for (User c : all) {
				if (!c.id.equals(me) && !c.name().isEmpty() && !skip.contains(c.id) && list.size() < 30) {
					list.add(obj("userid", c.id, "nickname", c.name(), "age", c.num("age"), "gender", c.num("gender")));
				}
			}
			return gzip(list);
		}
		case "saveUserLocation":
			q = request(in);
			u = user(need(s(q, "UserId")));
			u.lat = Double.parseDouble(s(q, "CurrentlyLatitude"));
			u.lon = Double.parseDouble(s(q, "CurrentlyLongitude"));
			u.locTime = s(q, "UploadTime");
			u.located = !"0".equals(s(q, "Visible"));
			return null;
		case "findNearByCurrentlyLoc": {
			q = request(in);
			String me = s(q, "UserId");
			double lat = Double.parseDouble(s(q, "CurrentlyLatitude")), lon = Double.parseDouble(s(q, "CurrentlyLongitude"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (User c : users.values()) {
				if (c.located && !c.id.equals(me)) {
					list.add(obj("userid", c.id, "nickname", c.name(), "gender", c.num("gender"), "age", c.num("age"),
							"personality", c.get("personality"), "speak", c.get("speak"), "learn", c.get("learn"),
							"LastUploadTime", c.locTime, "distance", Math.round(km(lat, lon, c.lat, c.lon) * 10) / 10.0));
				}
			}
			list.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
			return page(out, list, toInt(s(q, "startCoordinate"), 0), toInt(s(q, "endCoordinate"), 10));
		}
		case "getUserByKeyword": {
			String word = need(StandInServer.header(x, "UserName")).toLowerCase();
			List<Map<String, Object>> list = new ArrayList<>();
			for (User c : users.values()) {
				if (c.name().toLowerCase().contains(word)) {
					list.add(obj("userid", c.id, "nickname", c.name(), "gender", c.num("gender"), "age", c.num("age"),
							"personality", c.get("personality")));
				}
			}
			return page(out, list, toInt(StandInServer.header(x, "StartCoordinate"), 0),
					toInt(StandInServer.header(x, "EndCoordinate"), 10));
		}
		case "searchByDatingConditions": {
			q = request(in);
			String me = StandInServer.header(x, "userid");
			int gender = toInt(s(q, "gender"), 0), education = toInt(s(q, "education"), 0);
			int[] age = range(toInt(s(q, "minAge"), 0), toInt(s(q, "maxAge"), 0));
			int[] height = range(toInt(s(q, "minHeight"), 0), toInt(s(q, "maxHeight"), 0));
			String speak = s(q, "speak"), learn = s(q, "learn");
			List<Map<String, Object>> list = new ArrayList<>();
			for (User c : users.values()) {
				if (!c.id.equals(me) && !c.name().isEmpty() && (gender == 0 || c.num("gender") == gender)
						&& within(c.num("age"), age) && within(c.num("height"), height)
						&& c.num("education") >= education && speaks(c.get("speak"), speak) && speaks(c.get("learn"), learn)) {
					list.add(obj("userid", c.id, "nickname", c.name(), "personality", c.get("personality"),
							"gender", c.num("gender"), "age", c.num("age")));
				}
			}
			return page(out, list, toInt(s(q, "StartCoordinate"), 0), toInt(s(q, "EndCoordinate"), 10));
		}
		case "downloadLivelist": {
			Map<String, Object> map = new TreeMap<>();
			for (Map.Entry<String, Live> e : lives.entrySet()) {
				Live l = e.getValue();
				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) map.computeIfAbsent(String.valueOf(l.category), k -> new ArrayList<>());
				row.add(obj("userid", l.userid, "username", l.username, "sessionid", e.getKey(), "totalviewer", l.viewers));
			}
			return Json.write(map).getBytes(StandardCharsets.UTF_8);
		}
		case "startSession":
			q = request(in);
			lives.put(need(s(q, "sessionid")), new Live(need(s(q, "userid")), s(q, "username"), toInt(s(q, "category"), 0)));
			return null;
		case "endSession":
			if (lives.remove(s(request(in), "sessionid")) == null) {
				throw new Fail(404);
			}
			return null;
		case "uploadChatText":
			q = request(in);
			liveChat.computeIfAbsent(need(s(q, "sessionid")), k -> new ArrayList<>())
					.add(obj("nickname", s(q, "nickname"), "text", need(s(q, "text"))));
			return null;
		case "downloadChatText": {
			q = request(in);
			String session = s(q, "sessionid");
			List<Map<String, Object>> all = liveChat.getOrDefault(session, Collections.<Map<String, Object>>emptyList());
			int from = Math.min(Math.max(toInt(s(q, "index"), 0), 0), all.size());
			return Json.write(obj("sessionid", session, "lastIndex", all.size(),
					"listText", all.subList(from, all.size()))).getBytes(StandardCharsets.UTF_8);
		}
		case "addTotalViewers":
		case "deleteTotalViewers": {
			Live l = lives.get(s(request(in), "sessionid"));
			if (l == null) {
				throw new Fail(404);
			}
			l.viewers = Math.max(0, l.viewers + (action.startsWith("add") ? 1 : -1));
			return null;
		}
		default:
			throw new Fail(400);
		}
	}

	/** The user with this id, created on first use (the relay also creates the senders it passes on). */
	static User user(String id) {
		return users.computeIfAbsent(id, User::new);
	}

	/** A gift passed through the relay adds to the receiver's giftInfo. */
	static void gift(String to, String body) {
		int g = toInt(body, -1);
		if (g >= 0 && g <= 15) {
			user(to).gifts.merge(String.valueOf(g), 1, Integer::sum);
		}
	}

	private static User known(String id) {
		User u = id == null ? null : users.get(id);
		if (u == null) {
			throw new Fail(404);
		}
		return u;
	}

	private static Map<String, Object> profile(User u) {
		Map<String, Object> m = obj("userid", u.id, "age", u.num("age"), "gender", u.num("gender"));
		for (String k : TEXT) {
			m.put(k, u.get(k));
		}
		for (String k : INTS) {
			m.put(k, u.get(k));
		}
		Map<String, Object> gifts = new LinkedHashMap<>();
		for (Map.Entry<String, Integer> e : u.gifts.entrySet()) {
			gifts.put(e.getKey(), String.valueOf(e.getValue()));
		}
		m.put("giftInfo", Json.write(gifts));
		for (Map.Entry<String, String> e : u.f.entrySet()) {
			m.putIfAbsent(e.getKey(), e.getValue());
		}
		return m;
	}

	private static void contacts(List<Object> list, String ids, String type) {
		for (String cid : ids.split(",")) {
			if (!cid.isEmpty()) {
				User c = users.get(cid);
				list.add(obj("userid", cid, "nickname", c == null ? cid : c.name(), "speak", c == null ? "" : c.get("speak"),
						"learn", c == null ? "" : c.get("learn"), "gender", c == null ? 0 : c.num("gender"), "type", type));
			}
		}
	}

	/** Blank, "0" and "null" leave a field as it is (language edits send the other fields blank). */
	private static void change(User u, String key, String value) {
		if (!value.isEmpty() && !value.equals("0") && !value.equals("null")) {
			u.f.put(key, value);
		}
	}

	/** Values the profile pages can show: ages 18..99, heights 130..260 (wanted 130..180), codes, "Y-M-D". */
	private static boolean valid(String key, String v) {
		if (v.isEmpty() || key.equals("userid")) {
			return !key.equals("userid");
		}
		switch (key) {
		case "age":
			return toInt(v, 0) >= 18 && toInt(v, 0) <= 99;
		case "gender":
			return v.equals("1") || v.equals("2");
		case "height":
			return toInt(v, 0) >= 130 && toInt(v, 0) <= 260;
		case "age_group":
			return pair(v, 18, 99);
		case "height_requirements":
			return pair(v, 130, 180);
		case "birthday":
			return v.matches("(19|20)\\d\\d-(1[0-2]|[1-9])-([1-9]|[12]\\d|3[01])");
		default:
			return CODES.contains(key) ? v.matches("\\d+(;\\d+)*;?") : !INTS.contains(key) || toInt(v, -1) >= 0;
		}
	}

	private static boolean pair(String v, int lo, int hi) {
		String[] p = v.split(";");
		for (String s : p) {
			int n = toInt(s, -1);
			if (n != 0 && (n < lo || n > hi)) {
				return false;
			}
		}
		return p.length == 2;
	}

	private static int[] range(int lo, int hi) {
		return lo != 0 && hi != 0 && lo > hi ? new int[] {hi, lo} : new int[] {lo, hi};
	}

	private static boolean within(int v, int[] r) {
		return (r[0] == 0 || v >= r[0]) && (r[1] == 0 || v > 0 && v <= r[1]);
	}

	/** Language codes are 1-based and ";"-joined; the search sends one code, 0 for any. */
	private static boolean speaks(String codes, String wanted) {
		return toInt(wanted, 0) == 0 || Arrays.asList(codes.split(";")).contains(String.valueOf(toInt(wanted, 0)));
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Rows start..end (end exclusive) of a result, with header Total = all rows. */
	private static byte[] page(Headers out, List<Map<String, Object>> list, int start, int end) {
		out.set("Total", String.valueOf(list.size()));
		start = Math.min(Math.max(start, 0), list.size());
		return encrypt(list.subList(start, Math.max(start, Math.min(end, list.size()))));
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> items, String time, String id) {
		List<Map<String, Object>> list = new ArrayList<>(items);
		list.sort(Comparator.<Map<String, Object>, String>comparing(m -> s(m, time))
				.thenComparingInt(m -> toInt(s(m, id), 0)).reversed());
		return list;
	}

	private static Map<String, Object> blog(Map<String, Object> q) {
		String id = s(q, "BlogID");
		for (Map<String, Object> b : blogs) {
			if (b.get("BlogID").equals(id)) {
				return b;
			}
		}
		throw new Fail(404);
	}

	private static void bump(Map<String, Object> m, String key) {
		m.put(key, String.valueOf(toInt(s(m, key), 0) + 1));
	}

	private static Map<String, Object> request(byte[] in) {
		return body(JiaMI.decrypt(new String(in, StandardCharsets.UTF_8)));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> body(String text) {
		if (text.trim().isEmpty()) {
			throw new Fail(400);
		}
		return (Map<String, Object>) Json.parse(text);
	}

	private static String s(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : v.toString();
	}

	private static String need(String v) {
		if (v == null || v.isEmpty()) {
			throw new Fail(400);
		}
		return v;
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static byte[] encrypt(Object o) {
		return JiaMI.encrypt(Json.write(o)).getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] gzip(Object o) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (GZIPOutputStream z = new GZIPOutputStream(b)) {
			z.write(Json.write(o).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return b.toByteArray();
	}
}
