// Stand-in for the app's own API server (HttpBaseDAO.BASE_URL): answers the endpoints the HTTP DAOs call, from seed data.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seed users (email / password, uid / token): demo@example.com / demo123 (1001 / tk-1001-demo),
 * alice@example.com / alice123 (1002 / tk-1002-alice), bob@example.com / bob12345 (1003 / tk-1003-bob),
 * pending@example.com / pending1 (not confirmed: GET /signup/confirm?email=... is the link of its mail).
 * Basic auth is uid:token or email:password. A name that is no user's, with the app's logged-out password (the
 * logged-out UserInfo.UNLOGIN_EMAIL:UNLOGIN_PASSWORD), is an anonymous identity with its own state.
 * Seed data: the *.json files of -Dapi.data (default stubs/api-server/data, relative to the working directory),
 * merged, with "{B}" replaced by the base URL. Changes stay in memory for the run.
 */
public class ApiServer {
	static final String ANON = com.teltera.core.UserInfo.UNLOGIN_PASSWORD, DEF = "默认分组", UTF8 = "UTF-8";
	static final String[] TYPES = {"sites", "topics"}, SOCIAL = {null, "weibo_name", "qq_name", "weixin_name", null, "flyme_name"};
	final HttpServer http;
	final String base;
	final long t0 = System.currentTimeMillis();
	final JSONObject d = new JSONObject();
	final List<JSONObject> users, arts, comments, notes, orders = new ArrayList<>();
	final Map<String, JSONObject> art = new HashMap<>();
	final Map<String, Map<String, JSONObject>> src = new HashMap<>();
	final Map<String, List<JSONObject>> bySrc = new HashMap<>();
	final Map<String, St> states = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, Integer> reads = new HashMap<>();
	int seq = 1000;

	static class Fail extends RuntimeException {
		Fail(String m) {
			super(m);
		}
	}

	static class G {
		final int id;
		String name;
		final List<String> s = new ArrayList<>();

		G(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** One identity's state: favourites (id -> {cat, t}), read-later, likes, groups per type, read marks, kans. */
	static class St {
		final Map<String, JSONObject> fav = new LinkedHashMap<>();
		final Map<String, Long> late = new LinkedHashMap<>(), marks = new HashMap<>();
		final Set<String> zan = new HashSet<>();
		final Map<String, List<G>> groups = new HashMap<>();
		final List<JSONObject> kans = new ArrayList<>();
		final Map<String, Double> ratios = new HashMap<>();
		int seq = 100;
		boolean weekly;

		List<G> g(String type) {
			return groups.computeIfAbsent(type, k -> new ArrayList<>(Collections.singletonList(new G(0, DEF))));
		}
	}

	static class Req {
		String path, ct;
		final Map<String, String> p = new HashMap<>();
		JSONObject u;
		St s;
		byte[] body;
	}

	public static ApiServer start(int port) throws Exception {
		return new ApiServer(port);
	}

	public static void main(String[] a) throws Exception {
		System.out.println("API stand-in at " + start(a.length > 0 ? Integer.parseInt(a[0]) : 8080).baseUrl());
	}

	ApiServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		File dir = new File(System.getProperty("api.data", "stubs/api-server/data"));
		File[] fs = dir.listFiles((f, n) -> n.endsWith(".json"));
		if (fs == null)
			throw new IOException("no seed data in " + dir.getAbsolutePath());
		for (File f : fs) {
			JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{B}", base));
			for (Iterator<String> i = o.keys(); i.hasNext();) {
				String k = i.next();
				d.put(k, o.get(k));
			}
		}
		users = list("users");
		comments = list("comments");
		notes = list("notes");
		arts = list("articles");
		for (JSONObject o : Stream.of(users, comments, notes, arts).flatMap(List::stream).collect(toList()))
			put(o, "t", ago(o));
		arts.sort(Comparator.comparingLong(a -> -a.optLong("t")));
		for (String t : TYPES) {
			Map<String, JSONObject> m = new LinkedHashMap<>();
			for (JSONObject s : list(t))
				m.put(id(s), s);
			src.put(t, m);
		}
		for (JSONObject a : arts) {
			art.put(id(a), a);
			bySrc.computeIfAbsent("sites:" + a.optString("site"), k -> new ArrayList<>()).add(a);
			for (String t : strs(a.optJSONArray("topics")))
				bySrc.computeIfAbsent("topics:" + t, k -> new ArrayList<>()).add(a);
		}
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	// ---- helpers ----

	static JSONObject put(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}

	static String id(JSONObject o) {
		return o.optString("id");
	}

	static JSONObject ok(Object... kv) {
		return put(o("success", true), kv);
	}

	static void must(boolean ok, String msg) {
		if (!ok)
			throw new Fail(msg);
	}

	static List<JSONObject> objs(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	static List<String> strs(JSONArray a) {
		List<String> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.optString(i));
		return l;
	}

	static <T> JSONArray arr(Collection<T> c, Function<T, Object> f) {
		JSONArray a = new JSONArray();
		for (T t : c)
			a.put(f.apply(t));
		return a;
	}

	static <T> JSONArray add(JSONArray a, Collection<T> c, Function<T, Object> f) {
		for (T t : c)
			a.put(f.apply(t));
		return a;
	}

	List<JSONObject> list(String k) {
		return objs(d.optJSONArray(k));
	}

	long ago(JSONObject o) {
		return o.has("t") ? o.optLong("t") : t0 - o.optLong("m") * 60000;
	}

	static String fmt(String f, long t) {
		return new SimpleDateFormat(f).format(new Date(t));
	}

	static int num(Req r, String k, int def) {
		try {
			return Integer.parseInt(r.p.get(k));
		} catch (RuntimeException e) {
			return def;
		}
	}

	static long lnum(Req r, String k) {
		try {
			return Long.parseLong(r.p.get(k));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String str(Req r, String k) {
		return r.p.containsKey(k) ? r.p.get(k).trim() : "";
	}

	static List<String> csv(Req r, String k) {
		return Arrays.stream(str(r, k).split(",")).map(String::trim).filter(s -> !s.isEmpty()).distinct().collect(toList());
	}

	static Comparator<JSONObject> newest(String k) {
		return Comparator.comparingLong(o -> -o.optLong(k));
	}

	JSONObject page(Req r, List<JSONObject> l, String key, Function<JSONObject, Object> f) {
		int size = num(r, "size", 30), pn = num(r, "pn", 0);
		size = size > 0 ? size : 30;
		int from = pn * size;
		String lid = r.p.get("last_id");
		long lt = lnum(r, "last_time");
		if (pn > 0 && lid != null) {
			for (int i = 0; i < l.size(); i++)
				if (lid.equals(l.get(i).optString("id")))
					from = i + 1;
		} else if (pn > 0 && lt > 0)
			for (from = 0; from < l.size() && l.get(from).optLong("t") >= lt;)
				from++;
		from = Math.min(from, l.size());
		int to = Math.min(from + size, l.size());
		return ok(key, arr(l.subList(from, to), f), "has_next", to < l.size(), "pn", pn);
	}

	// ---- HTTP ----

	void handle(HttpExchange x) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			Req r = new Req();
			r.path = x.getRequestURI().getPath();
			r.ct = x.getRequestHeaders().getFirst("Content-Type");
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			InputStream in = x.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				bo.write(buf, 0, n);
			r.body = bo.toByteArray();
			form(x.getRequestURI().getRawQuery(), r.p);
			if (r.ct != null && r.ct.startsWith("application/x-www-form-urlencoded"))
				form(new String(r.body, UTF8), r.p);
			synchronized (this) {
				Object o;
				if (r.path.startsWith("/img/")) {
					type = "image/png";
					o = image(r.path);
				} else if (r.path.startsWith("/p/") || r.path.equals("/signup/confirm")) {
					type = "text/html; charset=utf-8";
					o = page(r);
				} else if (!auth(r, x.getRequestHeaders().getFirst("Authorization"))) {
					type = "text/plain";
					code = 401;
					o = "HTTP Basic: Access denied.\n";
				} else {
					try {
						o = route(r);
					} catch (Fail f) {
						o = o("error", f.getMessage(), "code", 1);
					}
				}
				if (o == null) {
					code = 404;
					o = o("error", "not found: " + r.path, "code", 404);
				}
				out = o instanceof byte[] ? (byte[]) o : o.toString().getBytes(UTF8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = ("{\"error\":\"" + e.getClass().getSimpleName() + "\",\"code\":500}").getBytes(UTF8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	static void form(String q, Map<String, String> m) throws IOException {
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty())
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF8));
			}
	}

	boolean auth(Req r, String h) throws IOException {
		String s = h != null && h.startsWith("Basic ") ? new String(Base64.getDecoder().decode(h.substring(6).trim()), UTF8) : "";
		int i = s.indexOf(':');
		String name = i < 0 ? s : s.substring(0, i), pw = i < 0 ? "" : s.substring(i + 1);
		if (name.isEmpty())
			return false;
		for (JSONObject u : users) {
			boolean byUid = name.equals(u.optString("uid")), byMail = name.equalsIgnoreCase(u.optString("email"));
			if (byUid || byMail) {
				r.u = u;
				r.s = st(id(u));
				return byUid && pw.equals(u.optString("token")) || byMail && pw.equals(u.optString("password")) && u.optBoolean("confirmed", true);
			}
		}
		r.s = st("anon:" + name);
		return pw.equals(ANON);
	}

	St st(String key) {
		St s = states.get(key);
		if (s != null)
			return s;
		states.put(key, s = new St());
		JSONObject j = d.optJSONObject("state") == null ? null : d.optJSONObject("state").optJSONObject(key);
		if (j == null)
			return s;
		for (String t : TYPES)
			if (j.has(t)) {
				List<G> l = s.g(t);
				l.clear();
				for (JSONObject o : objs(j.optJSONArray(t))) {
					G g = new G(o.optInt("id"), o.optString("name"));
					g.s.addAll(strs(o.optJSONArray("items")));
					l.add(g);
				}
			}
		for (JSONObject f : objs(j.optJSONArray("favs")))
			s.fav.put(id(f), o("cat", f.optString("cat"), "t", ago(f)));
		long t = t0;
		for (String id : strs(j.optJSONArray("late")))
			s.late.put(id, t -= 60000);
		for (JSONObject k : objs(j.optJSONArray("kans")))
			s.kans.add(put(k, "ct", ago(k)));
		return s;
	}

	byte[] image(String path) throws IOException {
		if (!files.containsKey(path)) {
			BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			int c = 0x404040 | path.hashCode() & 0xbfbfbf;
			for (int y = 0; y < 48; y++)
				for (int x = 0; x < 64; x++)
					im.setRGB(x, y, y < 36 ? c : 0xeeeeee);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(im, "png", o);
			files.put(path, o.toByteArray());
		}
		return files.get(path);
	}

	/** The pages a browser opens: an article's original page, and the link of the sign-up confirmation mail. */
	String page(Req r) {
		JSONObject a = art.get(r.path.substring(r.path.lastIndexOf('/') + 1));
		if (a != null)
			return "<html><head><meta charset=\"utf-8\"><title>" + a.optString("title") + "</title></head><body><h1>" + a.optString("title") + "</h1>" + content(a) + "</body></html>";
		JSONObject u = byEmail(str(r, "email"));
		if (u == null || !r.path.startsWith("/signup"))
			return null;
		put(u, "confirmed", true);
		return "<html><body>" + u.optString("email") + " 已验证</body></html>";
	}

	// ---- views of stored data ----

	String content(JSONObject a) {
		return a.optString("content", "<p>" + a.optString("abs") + "</p>");
	}

	List<JSONObject> ofSrc(String type, String id) {
		return bySrc.getOrDefault(type + ":" + id, Collections.emptyList());
	}

	JSONObject aj(JSONObject a, Req r, boolean full) {
		String id = id(a);
		long t = a.optLong("t");
		JSONObject o = o("id", id, "title", a.optString("title"), "time", fmt("yyyy-MM-dd HH:mm", t), "rectime", fmt("MM-dd HH:mm", t), "uts", t,
				"lang", a.optInt("lang"), "abs", a.optString("abs"), "cmt", forArt(id).size(), "url", base + "/p/" + id, "like", r.s.fav.containsKey(id),
				"site", sj("sites", a.optString("site"), r), "img", a.optBoolean("img") ? base + "/img/" + id + ".png" : null);
		if (!full)
			return o;
		JSONArray im = new JSONArray();
		for (Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(content(a)); m.find();)
			im.put(o("id", m.group(1), "url", m.group(1), "width", 64, "height", 48));
		return put(o, "content", content(a), "images", im, "topics", arr(strs(a.optJSONArray("topics")), tid -> sj("topics", tid, r)));
	}

	JSONObject sj(String type, String id, Req r) {
		JSONObject s = src.get(type).get(id);
		List<JSONObject> l = ofSrc(type, id);
		return o("id", id, "name", s.optString("name"), "image", base + "/img/" + id + ".png", "followed", holder(r.s.g(type), id) != null,
				"time", l.isEmpty() ? 0 : l.get(0).optLong("t"), "lang", s.optInt("lang"), "desc", s.optString("desc"), "st", s.optInt("st"));
	}

	JSONObject srcList(String type, Collection<String> ids, Req r) {
		return ok("items", arr(ids, id -> sj(type, id, r)));
	}

	List<JSONObject> sel(Req r, Predicate<JSONObject> f) {
		int lang = num(r, "lang", -1), cid = num(r, "cid", 0);
		return arts.stream().filter(f).filter(a -> lang <= 0 || a.optInt("lang") == lang)
				.filter(a -> cid <= 1 || src.get("sites").get(a.optString("site")).optInt("cat") == cid).collect(toList());
	}

	JSONObject arts(Req r, List<JSONObject> l) {
		JSONObject o = page(r, l, "articles", a -> aj(a, r, false));
		return r.p.containsKey("lang") ? put(o, "lang", num(r, "lang", -1)) : o;
	}

	List<JSONObject> marked(Map<String, ?> m, Function<String, Long> time) {
		return m.keySet().stream().filter(art::containsKey).sorted(Comparator.comparingLong(id -> -time.apply(id))).map(art::get).collect(toList());
	}

	long score(String id) {
		return art.get(id).optInt("hot") + reads.getOrDefault(id, 0) + states.values().stream().mapToLong(s -> (s.fav.containsKey(id) ? 5 : 0) + (s.zan.contains(id) ? 3 : 0)).sum();
	}

	JSONObject article(Req r, String k) {
		JSONObject a = art.get(str(r, k));
		must(a != null, "文章不存在");
		return a;
	}

	List<JSONObject> forArt(String aid) {
		return comments.stream().filter(c -> aid.equals(c.optString("aid"))).sorted(newest("t")).collect(toList());
	}

	JSONObject user(long id) {
		return users.stream().filter(u -> u.optLong("id") == id).findFirst().orElse(new JSONObject());
	}

	JSONObject byEmail(String e) {
		return e.isEmpty() ? null : users.stream().filter(u -> e.equalsIgnoreCase(u.optString("email"))).findFirst().orElse(null);
	}

	JSONObject me(Req r) {
		must(r.u != null, "请先登录");
		return r.u;
	}

	String avatar(JSONObject u) {
		return u.optString("profile", base + "/img/u" + u.optLong("id") + ".png");
	}

	JSONObject uj(JSONObject u) {
		JSONObject o = o("id", u.optLong("id"), "email", u.optString("email"), "name", u.optString("name"), "profile", avatar(u),
				"uid", u.optString("uid"), "token", u.optString("token"), "ctime", u.optLong("t"), "is_new", u.optBoolean("is_new"), "notification_num", unread(u));
		JSONObject so = u.optJSONObject("socials");
		for (int t = 1; so != null && t < SOCIAL.length; t++)
			if (SOCIAL[t] != null && so.has("" + t))
				put(o, SOCIAL[t], so.optJSONObject("" + t).optString("name"));
		return ok("user", o);
	}

	List<JSONObject> mine(Req r) {
		long uid = r.u == null ? -1 : r.u.optLong("id");
		return notes.stream().filter(n -> n.optLong("user") == uid).sorted(newest("t")).collect(toList());
	}

	int unread(JSONObject u) {
		return (int) notes.stream().filter(n -> n.optLong("user") == u.optLong("id") && !n.optBoolean("read")).count();
	}

	JSONObject note(Req r) {
		String id = str(r, "id");
		return mine(r).stream().filter(n -> id.equals(id(n))).findFirst().orElseThrow(() -> new Fail("消息不存在"));
	}

	/** Marks the note read, then answers with the counts and the note. */
	JSONObject markRead(Req r) {
		JSONObject n = put(note(r), "read", true);
		return put(counts(r), "notification", nj(n));
	}

	JSONObject nj(JSONObject n) {
		JSONObject from = user(n.optLong("from"));
		return o("id", id(n), "title", n.optString("title"), "url", n.optString("url", null), "user", from.optString("uid", null),
				"user_name", from.optString("name", null), "data", n.optString("data"), "time", n.optLong("t"), "read", n.optBoolean("read"));
	}

	JSONObject counts(Req r) {
		JSONArray a = new JSONArray();
		int total = 0;
		for (JSONObject ty : list("ntypes")) {
			int c = (int) mine(r).stream().filter(n -> id(ty).equals(n.optString("type")) && !n.optBoolean("read")).count();
			a.put(o("id", id(ty), "name", ty.optString("name"), "count", c));
			total += c;
		}
		return ok("items", a, "total_unread", total);
	}

	JSONObject cj(JSONObject c, Req r) {
		JSONObject u = user(c.optLong("user"));
		return o("id", id(c), "content", c.optString("content"), "type", c.optInt("type"), "user_name", u.optString("name"),
				"avatar", avatar(u), "time", c.optLong("t"), "can_delete", r.u != null && r.u.optLong("id") == c.optLong("user"));
	}

	List<JSONObject> periods(int type) {
		return list("mags").stream().filter(m -> type < 0 || m.optInt("type") == type).flatMap(m -> objs(m.optJSONArray("periods")).stream().map(p -> put(p, "type", m.optInt("type")))).sorted(newest("t"))
				.collect(toList());
	}

	JSONObject pj(JSONObject p) {
		return o("id", id(p), "name", p.optString("name"), "image", base + "/img/" + id(p) + ".png", "time", ago(p), "type", p.optInt("type"));
	}

	JSONObject bj(JSONObject b) {
		return o("id", id(b), "title", b.optString("title"), "author", b.optString("author"), "thumb",
				base + "/img/book" + id(b) + ".png", "link", base + "/books/" + id(b));
	}

	JSONObject books(Req r, Predicate<JSONObject> f) {
		return page(r, list("books").stream().filter(f).collect(toList()), "books", this::bj);
	}

	JSONObject newUser(String email, String name, String pw) {
		long id = users.stream().mapToLong(u -> u.optLong("id")).max().orElse(0) + 1;
		JSONObject u = o("id", id, "email", email, "name", name, "password", pw, "uid", "" + (1000 + id),
				"token", "tk-" + (1000 + id) + "-" + Long.toHexString(new Random().nextLong()), "t", System.currentTimeMillis(), "socials", new JSONObject());
		users.add(u);
		return u;
	}

	JSONObject bySocial(int type, String sid) {
		for (JSONObject u : users) {
			JSONObject so = u.optJSONObject("socials");
			if (so != null && so.optJSONObject("" + type) != null && sid.equals(so.optJSONObject("" + type).optString("uid")))
				return u;
		}
		return null;
	}

	void link(JSONObject u, Req r) {
		int type = num(r, "type", 0);
		must(type >= 1 && type <= 5 && !str(r, "uid").isEmpty(), "无效的授权信息");
		JSONObject o = bySocial(type, str(r, "uid"));
		must(o == null || o == u, "该社交账号已绑定其他用户");
		if (!u.has("socials"))
			put(u, "socials", new JSONObject());
		put(u.optJSONObject("socials"), "" + type, o("uid", str(r, "uid"), "name", str(r, "name")));
	}

	/** The user of a social login, made on first use. */
	JSONObject social(Req r) {
		JSONObject u = bySocial(num(r, "type", 0), str(r, "uid"));
		if (u == null) {
			must(!str(r, "uid").isEmpty(), "无效的授权信息");
			u = put(newUser("", str(r, "name").isEmpty() ? "用户" + (seq + 1) : str(r, "name"), ""), "is_new", true);
		} else
			put(u, "is_new", false);
		link(u, r);
		return u;
	}

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8)))
			b.append(String.format("%02X", x));
		return b.toString();
	}

	static byte[] part(Req r, String name) {
		int i = r.ct == null ? -1 : r.ct.indexOf("boundary=");
		if (i < 0)
			return null;
		String b = "--" + r.ct.substring(i + 9).split(";")[0].replace("\"", "").trim();
		for (String p : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(b))) {
			int h = p.indexOf("\r\n\r\n");
			if (h > 0 && p.substring(0, h).contains("name=\"" + name + "\""))
				return p.substring(h + 4, p.endsWith("\r\n") ? p.length() - 2 : p.length()).getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	// ---- follows, groups, kans ----

	static G find(List<G> l, String id) {
		return l.stream().filter(g -> String.valueOf(g.id).equals(id)).findFirst().orElse(null);
	}

	static G grp(List<G> l, String id) {
		G g = find(l, id);
		must(g != null, "分组不存在");
		return g;
	}

	static G holder(List<G> l, String sid) {
		return l.stream().filter(g -> g.s.contains(sid)).findFirst().orElse(null);
	}

	static void follow(List<G> l, String sid) {
		if (holder(l, sid) == null)
			find(l, "0").s.add(0, sid);
	}

	static List<String> followed(List<G> l) {
		return l.stream().flatMap(g -> g.s.stream()).collect(toList());
	}

	JSONObject cnt(Req r, String type, String id, long client) {
		long mk = Math.max(client, r.s.marks.getOrDefault(type + ":" + id, 0L));
		List<JSONObject> l = ofSrc(type, id);
		return o("id", id, "cnt", l.stream().filter(a -> a.optLong("t") > mk).count(), "time", l.isEmpty() ? 0 : l.get(0).optLong("t"));
	}

	void markRead(Req r, String type, Collection<String> ids) {
		for (String id : ids)
			r.s.marks.put(type + ":" + id, System.currentTimeMillis());
	}

	JSONObject groups(Req r, String type) {
		return ok("items", arr(r.s.g(type), g -> o("id", "" + g.id, "name", g.name, "items", srcList(type, g.s, r).opt("items"))));
	}

	JSONObject kan(Req r, String id) {
		return r.s.kans.stream().filter(k -> id.equals(id(k))).findFirst().orElseThrow(() -> new Fail("推刊不存在"));
	}

	List<JSONObject> kanFavs(Req r, String id) {
		return marked(r.s.fav, a -> r.s.fav.get(a).optLong("t")).stream().filter(a -> id.equals(r.s.fav.get(id(a)).optString("cat")))
				.collect(toList());
	}

	JSONObject kj(Req r, JSONObject k) {
		List<JSONObject> f = kanFavs(r, id(k));
		return o("id", id(k), "name", k.optString("name"), "desc", k.optString("desc"), "type", k.optInt("type"),
				"ut", f.isEmpty() ? k.optLong("ct") : r.s.fav.get(f.get(0).optString("id")).optLong("t"), "ac", f.size());
	}

	JSONObject kans(Req r) {
		r.s.kans.sort(newest("ct"));
		return ok("items", arr(r.s.kans, k -> kj(r, k)));
	}

	JSONObject kanFields(Req r, JSONObject k) {
		String n = str(r, "name"), ds = r.p.containsKey("desc") ? r.p.get("desc") : "";
		must(n.length() >= 1 && n.length() <= 20, "推刊名称需为1-20个字");
		must(ds.length() <= 60, "推刊描述不能超过60个字");
		return put(k, "name", n, "desc", ds, "type", num(r, "type", 0));
	}

	// ---- routes ----

	Object route(Req r) throws Exception {
		String p = r.path, id = str(r, "id");
		St s = r.s;
		Matcher m = Pattern.compile("/api/(sites|topics)/(.+)\\.json").matcher(p);
		if (m.matches())
			return source(r, m.group(1), m.group(2));
		switch (p) {
		case "/api/articles/rec.json":
			return arts(r, sel(r, a -> a.optBoolean("rec")));
		case "/api/articles/newest.json":
			return arts(r, sel(r, a -> true));
		case "/api/articles/hot.json":
			List<JSONObject> hot = sel(r, a -> true);
			hot.sort(Comparator.comparingLong(a -> -score(id(a))));
			return arts(r, hot);
		case "/api/articles/late.json":
			return arts(r, marked(s.late, s.late::get));
		case "/api/articles/my.json":
			return arts(r, marked(s.fav, a -> s.fav.get(a).optLong("t")));
		case "/api/articles/search.json":
			String kw = str(r, "kw").toLowerCase();
			must(!kw.isEmpty(), "请输入关键词");
			return arts(r, sel(r, a -> a.optString("title").toLowerCase().contains(kw)));
		case "/api/articles/check_liked.json":
			return ok("like", s.fav.containsKey(article(r, "id").optString("id")));
		case "/api/articles/do_fav.json":
			article(r, "id");
			must(str(r, "cat").isEmpty() || s.kans.stream().anyMatch(k -> str(r, "cat").equals(id(k))), "推刊不存在");
			s.fav.put(id, o("cat", str(r, "cat"), "t", System.currentTimeMillis()));
			return ok("like", true);
		case "/api/articles/undo_fav.json":
			s.fav.remove(id);
			return ok("like", false);
		case "/api/articles/do_zan.json":
		case "/api/articles/cancel_zan.json":
			article(r, "id");
			if (p.contains("do_zan"))
				s.zan.add(id);
			else
				s.zan.remove(id);
			return ok("zan", s.zan.contains(id), "num", states.values().stream().filter(x -> x.zan.contains(id)).count());
		case "/api/articles/mark_late.json":
			s.late.put(article(r, "article_id").optString("id"), System.currentTimeMillis());
			return ok();
		case "/api/articles/mark_read.json":
			s.late.remove(article(r, "article_id").optString("id"));
			return ok();
		case "/api/articles/log.json":
			reads.merge(article(r, "id").optString("id"), 1, Integer::sum);
			return ok();
		case "/api/articles/log_share.json":
			reads.merge(article(r, "id").optString("id"), 2, Integer::sum);
			return ok();
		case "/api/articles/do_correct.json":
			JSONObject a = article(r, "id");
			must(!str(r, "type").isEmpty(), "请选择纠错类型");
			d.put("corrections", (d.has("corrections") ? d.optJSONArray("corrections") : new JSONArray())
					.put(o("id", id(a), "type", str(r, "type"), "plus", str(r, "plus"), "t", System.currentTimeMillis())));
			return ok();

		case "/api/home/upgrade_info.json":
			JSONObject up = list("upgrades").stream().max(Comparator.comparingInt(u -> u.optInt("version"))).get();
			JSONObject o = put(upgrade(up), "success", true, "notification_num", r.u == null ? 0 : unread(r.u), "version_tip", "", "period", periods(-1).isEmpty() ? null : pj(periods(-1).get(0)),
					"phone_apk", base + "/apk/app-" + up.optString("name") + ".apk", "pad_apk", base + "/apk/app-" + up.optString("name") + "-pad.apk");
			List<JSONObject> wk = list("weeklies");
			wk.sort(Comparator.comparingLong(w -> w.optLong("m")));
			return "1".equals(str(r, "week")) && !wk.isEmpty() ? put(o, "week", o("id", wk.get(0).optString("id"), "time", ago(wk.get(0)))) : o;
		case "/api/home/upgrade_logs.json":
			List<JSONObject> ups = list("upgrades");
			ups.sort(Comparator.comparingInt(u -> -u.optInt("version")));
			return ok("items", arr(ups, this::upgrade));
		case "/api/home/service_state.json":
			return ok("state", d.optString("service_state"));
		case "/api/home/start_pages.json":
			return ok("items", arr(list("starts").stream().filter(x -> x.optInt("type") == num(r, "type", 0)).collect(toList()),
					x -> o("id", id(x), "image", base + "/img/" + id(x) + ".png", "st", x.optInt("st"))));
		case "/api/pay/create_weixin_order.json":
			JSONArray pr = d.optJSONArray("prices");
			int ty = num(r, "type", -1);
			must(ty >= 0 && ty < pr.length(), "无效的订单类型");
			String pid = "wx" + (++seq), nonce = Long.toHexString(new Random().nextLong()), ts = "" + System.currentTimeMillis() / 1000;
			orders.add(o("prepay_id", pid, "type", ty, "amount", pr.optInt(ty), "user", r.u == null ? null : r.u.optLong("id"), "paid", false));
			return ok("app_id", "wxstandin", "partner_id", "1900000001", "prepay_id", pid, "nonce_str", nonce, "timestamp", ts, "package", "Sign=WXPay",
					"sign", md5("appid=wxstandin&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000001&prepayid=" + pid + "&timestamp=" + ts));

		case "/api/login.json":
		case "/api/signup/check_confirm.json":
			JSONObject u = byEmail(str(r, "email"));
			must(u != null && u.optString("password").equals(r.p.get("password")), "邮箱或密码错误");
			must(u.optBoolean("confirmed", true), "邮箱尚未验证，请先点击验证邮件中的链接");
			JSONObject lu = uj(u);
			put(u, "is_new", false);
			return lu;
		case "/api/users/my_info.json":
			return uj(me(r));
		case "/api/users/bind_social.json":
			link(me(r), r);
			return uj(r.u);
		case "/api/users/cancel_social.json":
			me(r).optJSONObject("socials").remove("" + num(r, "type", 0));
			return uj(r.u);
		case "/api/users/update_email.json":
			me(r);
			must(str(r, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "邮箱格式不正确");
			must(byEmail(str(r, "email")) == null, "该邮箱已被使用");
			put(r.u, "email", str(r, "email"));
			return ok();
		case "/api/users/update_password.json":
			must(me(r).optString("password").equals(r.p.get("old")), "原密码错误");
			must(str(r, "pwd").length() >= 6, "新密码至少6位");
			put(r.u, "password", str(r, "pwd"));
			return ok();
		case "/api/users/update_info.json":
			me(r);
			must(str(r, "name").length() >= 2 && str(r, "name").length() <= 16, "用户名需为2-16个字");
			put(r.u, "name", str(r, "name"));
			return uj(r.u);
		case "/api/users/upload_profile.json":
			byte[] img = part(r, "profile");
			must(me(r) != null && img != null && img.length > 0, "请选择头像图片");
			String f = "/img/profile-" + r.u.optString("uid") + "-" + (++seq) + ".png";
			files.put(f, img);
			put(r.u, "profile", base + f);
			return uj(r.u);

		case "/api/signup/cold_topics.json":
		case "/api/signup/cold_sites.json":
			String type = p.contains("topics") ? "topics" : "sites";
			return ok("items", arr(list("cats"), c -> o("name", c.optString("name"), "topics",
					arr(src.get(type).values().stream().filter(x -> x.optInt("cat") == c.optInt("id")).collect(toList()), x -> sj(type, id(x), r)))));
		case "/api/signup/follow_topics.json":
		case "/api/signup/follow_sites.json":
			String t2 = p.contains("topics") ? "topics" : "sites";
			for (String x : csv(r, "items"))
				if (src.get(t2).containsKey(x))
					follow(s.g(t2), x);
			return ok();
		case "/api/signup/resend_register.json":
			JSONObject ru = byEmail(str(r, "email"));
			must(ru != null, "该邮箱尚未注册");
			must(!ru.optBoolean("confirmed", true), "该邮箱已验证，请直接登录");
			put(ru, "mails", ru.optInt("mails") + 1);
			return ok();
		case "/api/signup/register_by_email.json":
			must(str(r, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "邮箱格式不正确");
			must(byEmail(str(r, "email")) == null, "该邮箱已注册");
			must(str(r, "name").length() >= 2 && str(r, "name").length() <= 16, "用户名需为2-16个字");
			must(str(r, "password").length() >= 6, "密码至少6位");
			put(newUser(str(r, "email"), str(r, "name"), str(r, "password")), "confirmed", false, "mails", 1, "is_new", true);
			return ok();
		case "/api/signup/do_oauth.json":
			social(r);
			return ok();
		case "/api/signup/connect_with_social.json":
			return uj(social(r));

		case "/api/comments/count.json":
			return ok("num", forArt(str(r, "aid")).size());
		case "/api/comments.json":
			me(r);
			String aid = article(r, "aid").optString("id"), text = str(r, "content");
			must(!text.isEmpty(), "评论内容不能为空");
			JSONObject c = o("id", comments.stream().mapToLong(x -> x.optLong("id")).max().orElse(0) + 1, "aid", aid, "user", r.u.optLong("id"),
					"content", text, "type", r.p.containsKey("cid") ? 1 : 0, "t", System.currentTimeMillis());
			comments.add(c);
			JSONObject to = comments.stream().filter(x -> str(r, "cid").equals(id(x))).findFirst().orElse(null);
			if (to != null && to.optLong("user") != r.u.optLong("id"))
				notes.add(o("id", notes.stream().mapToLong(x -> x.optLong("id")).max().orElse(0) + 1, "user", to.optLong("user"), "type", 3,
						"title", art.get(aid).optString("title"), "url", aid, "from", r.u.optLong("id"), "data", text, "t", c.optLong("t")));
			return put(cj(c, r), "success", true);
		case "/api/comments/delete.json":
			JSONObject dc = comments.stream().filter(x -> id.equals(id(x))).findFirst().orElse(null);
			must(dc != null && dc.optLong("user") == me(r).optLong("id"), "只能删除自己的评论");
			comments.remove(dc);
			return ok();

		case "/api/notifications/list.json":
			return counts(r);
		case "/api/notifications/messages.json":
			return ok("items", arr(mine(r).stream().filter(n -> str(r, "type").equals(n.optString("type"))).collect(toList()), this::nj));
		case "/api/notifications/mark_read.json":
			return markRead(r);
		case "/api/notifications/remove.json":
			notes.remove(note(r));
			return ok();

		case "/api/settings/read.json":
			return ok("ratios", arr(list("ratios"), x -> o("id", id(x), "name", x.optString("name"), "value",
					s.ratios.getOrDefault(id(x), 1.0))), "options", d.optJSONArray("options"));
		case "/api/settings/update_read.json":
			Set<Double> opts = new HashSet<>();
			for (int i = 0; i < d.optJSONArray("options").length(); i++)
				opts.add(d.optJSONArray("options").optJSONArray(i).optDouble(1));
			for (JSONObject x : list("ratios"))
				if (r.p.containsKey(id(x))) {
					double v = Double.parseDouble(str(r, id(x)));
					must(opts.contains(v), "无效的比例");
					s.ratios.put(id(x), v);
				}
			return ok();

		case "/api/mag/home.json":
			return ok("items", arr(list("mags"), x -> o("name", x.optString("name"), "type", x.optInt("type"), "items",
					arr(periods(x.optInt("type")).subList(0, Math.min(3, periods(x.optInt("type")).size())), this::pj))));
		case "/api/mag/detail.json":
			JSONObject pd = periods(num(r, "type", -1)).stream().filter(x -> id.equals(id(x))).findFirst().orElseThrow(() -> new Fail("该期不存在"));
			return ok("url", base + "/mag/" + id, "items", arr(objs(pd.optJSONArray("sections")), x -> o("name", x.optString("name"), "items",
					add(arr(strs(x.optJSONArray("arts")), ai -> o("title", art.get(ai).optString("title"), "url", ai, "meta",
							src.get("sites").get(art.get(ai).optString("site")).optString("name"), "out_link", false)), objs(x.optJSONArray("links")), l -> o("title",
							l.optString("title"), "url", l.optString("url"), "meta", l.optString("url").replaceAll("https?://([^/]+).*", "$1"), "out_link", true)))));
		case "/api/mag/period_list.json":
			return ok("items", arr(periods(num(r, "type", -1)), this::pj));

		case "/api/books.json":
			return ok("items", arr(list("tags"), x -> o("tagId", x.optInt("id"), "tagName", x.optString("name"), "books",
					arr(list("books").stream().filter(b -> strs(b.optJSONArray("tags")).contains(id(x))).limit(4).collect(toList()), this::bj))));
		case "/api/books/tag.json":
			r.p.put("size", "10");
			return books(r, b -> strs(b.optJSONArray("tags")).contains(str(r, "tag")));
		case "/api/search/book.json":
			String bk = str(r, "kw").toLowerCase();
			r.p.put("size", "10");
			return books(r, b -> !bk.isEmpty() && (b.optString("title") + " " + b.optString("author")).toLowerCase().contains(bk));

		case "/api/weekly/my.json":
			List<JSONObject> ws = list("weeklies");
			ws.sort(Comparator.comparingLong(w -> w.optLong("m")));
			return ok("items", arr(ws, w -> o("id", id(w), "time", ago(w), "image", base + "/img/" + id(w) + ".png")));
		case "/api/weekly/open_weekly.json":
		case "/api/weekly/cancel_weekly.json":
			s.weekly = p.contains("open");
			return ok("weekly", s.weekly);

		case "/api/kans/my.json":
			return kans(r);
		case "/api/kans/create.json":
			s.kans.add(put(kanFields(r, new JSONObject()), "id", "" + (++s.seq), "ct", System.currentTimeMillis()));
			return kans(r);
		case "/api/kans/update.json":
			kanFields(r, kan(r, id));
			return kans(r);
		case "/api/kans/remove.json":
			s.kans.remove(kan(r, id));
			for (JSONObject fv : s.fav.values())
				if (id.equals(fv.optString("cat")))
					put(fv, "cat", "");
			return kans(r);
		case "/api/kans/migrate.json":
			kan(r, str(r, "from"));
			kan(r, str(r, "to"));
			for (JSONObject fv : s.fav.values())
				if (str(r, "from").equals(fv.optString("cat")))
					put(fv, "cat", str(r, "to"));
			return kans(r);
		}
		m = Pattern.compile("/api/(articles|comments|notifications|weekly|kans)/([^/]+)\\.json").matcher(p);
		if (!m.matches())
			return null;
		String k = m.group(2);
		r.p.put("id", k);
		switch (m.group(1)) {
		case "articles":
			JSONObject a = article(r, "id");
			return ok("like", s.fav.containsKey(k), "site", sj("sites", a.optString("site"), r), "article", aj(a, r, true));
		case "comments":
			return page(r, forArt(k), "comments", x -> cj(x, r));
		case "notifications":
			return markRead(r);
		case "weekly":
			JSONObject w = list("weeklies").stream().filter(x -> k.equals(id(x))).findFirst().orElseThrow(() -> new Fail("该期不存在"));
			return ok("weekly", o("id", k, "time", ago(w)), "articles",
					arr(strs(w.optJSONArray("articles")).stream().filter(art::containsKey).collect(toList()), x -> aj(art.get(x), r, false)));
		default:
			JSONObject kn = kan(r, k);
			return put(page(r, kanFavs(r, k), "articles", x -> aj(x, r, false)), "kan", kj(r, kn));
		}
	}

	JSONObject upgrade(JSONObject u) {
		return o("version", u.optInt("version"), "name", u.optString("name"), "log", u.optString("log"), "time", ago(u),
				"date", fmt("yyyy-MM-dd", ago(u)), "markets", u.optJSONArray("markets"));
	}

	/** /api/sites/... and /api/topics/...: follows, groups, counts, search, hot lists and one source's articles. */
	Object source(Req r, String type, String rest) {
		List<G> gl = r.s.g(type);
		Map<String, JSONObject> all = src.get(type);
		String id = str(r, "id");
		switch (rest) {
		case "my":
			return srcList(type, followed(gl), r);
		case "groups":
			return groups(r, type);
		case "follow":
			must(all.containsKey(id), "频道不存在");
			follow(gl, id);
			return ok("like", true);
		case "unfollow":
			gl.forEach(g -> g.s.remove(id));
			return ok("like", false);
		case "search":
			String kw = str(r, "kw").toLowerCase();
			return srcList(type, all.keySet().stream().filter(x -> all.get(x).optString("name").toLowerCase().contains(kw)).collect(toList()), r);
		case "update":
			List<String> ids = csv(r, "items");
			ids.retainAll(all.keySet());
			gl.forEach(g -> g.s.retainAll(ids));
			ids.forEach(x -> follow(gl, x));
			return ok();
		case "counts":
			JSONArray a = new JSONArray();
			for (String pair : csv(r, "items")) {
				String[] kv = pair.split(":");
				if (all.containsKey(kv[0]))
					a.put(cnt(r, type, kv[0], kv.length > 1 ? Long.parseLong(kv[1]) : 0));
			}
			return ok("items", a);
		case "mark_all_read":
			markRead(r, type, followed(gl));
			return ok();
		case "groups/mark_read":
			markRead(r, type, grp(gl, id).s);
			return ok();
		case "groups/counts":
			long lt = lnum(r, "last_time");
			return ok("items", arr(grp(gl, id).s, x -> cnt(r, type, x, lt)));
		case "groups/add":
			String name = str(r, "name");
			must(!name.isEmpty() && gl.stream().noneMatch(g -> g.name.equals(name)), name.isEmpty() ? "分组名不能为空" : "分组名已存在");
			gl.add(gl.size() - 1, new G(++r.s.seq, name));
			return groups(r, type);
		case "groups/rename":
			G g = grp(gl, id);
			must(g.id != 0 && !str(r, "name").isEmpty(), "不能修改该分组");
			g.name = str(r, "name");
			return ok();
		case "groups/remove":
			must(grp(gl, id).id != 0, "默认分组不能删除");
			gl.remove(grp(gl, id));
			return ok();
		case "groups/transfer":
			G from = grp(gl, id), to = grp(gl, str(r, "to"));
			if (from != to) {
				to.s.addAll(0, from.s);
				from.s.clear();
			}
			return ok();
		case "groups/move":
			G h = holder(gl, id), dst = grp(gl, str(r, "to"));
			must(h != null, "尚未订阅");
			h.s.remove(id);
			dst.s.add(0, id);
			return ok();
		case "groups/update_order":
			List<G> order = new ArrayList<>();
			csv(r, "items").stream().map(x -> find(gl, x)).filter(x -> x != null && x.id != 0).forEach(order::add);
			gl.stream().filter(x -> x.id != 0 && !order.contains(x)).forEach(order::add);
			order.add(find(gl, "0"));
			gl.clear();
			gl.addAll(order);
			return ok();
		case "groups/update_source_order":
			G tg = grp(gl, id);
			List<String> items = csv(r, "items");
			items.retainAll(all.keySet());
			gl.forEach(x -> x.s.removeAll(items));
			tg.s.clear();
			tg.s.addAll(items);
			return ok();
		case "hot":
			if (type.equals("topics"))
				return srcList(type, all.keySet().stream().filter(x -> all.get(x).optBoolean("hot")).collect(toList()), r);
			int cid = num(r, "cid", 0);
			JSONArray navi = new JSONArray().put(o("id", "0", "name", "热门"));
			for (JSONObject c : list("cats"))
				navi.put(o("id", id(c), "name", c.optString("name")));
			List<JSONObject> sites = all.values().stream().filter(x -> cid == 0 ? x.optBoolean("hot") : x.optInt("cat") == cid).collect(toList());
			return put(page(r, sites, "items", x -> sj(type, id(x), r)), "id", "" + cid, "navi", navi);
		case "hot_cats":
			List<JSONObject> cats = list("cats");
			if (type.equals("topics"))
				return ok("items", arr(cats, c -> o("name", c.optString("name"), "topics", srcList(type,
						all.keySet().stream().filter(x -> all.get(x).optInt("cat") == c.optInt("id")).collect(toList()), r).opt("items"))));
			JSONArray rows = new JSONArray();
			for (int i = 0; i < cats.size(); i += 2)
				rows.put(arr(cats.subList(i, Math.min(i + 2, cats.size())), this::catj));
			return ok("items", rows);
		case "hot_cat_infos":
			return ok("items", arr(list("cats"), c -> put(catj(c), "cnt", all.values().stream().filter(x -> x.optInt("cat") == c.optInt("id")).count())));
		}
		if (rest.startsWith("groups/"))
			return juhe(r, type, grp(gl, rest.substring(7)));
		must(all.containsKey(rest), "频道不存在");
		List<JSONObject> l = ofSrc(type, rest);
		if (type.equals("sites"))
			return put(page(r, l, "articles", x -> aj(x, r, false)), "site", sj(type, rest, r));
		int lang = num(r, "lang", -1), st = num(r, "st", 0);
		l = l.stream().filter(x -> (lang <= 0 || x.optInt("lang") == lang) && (st != 1 || x.optBoolean("rec"))).collect(toList());
		r.p.remove("last_id");
		r.p.remove("last_time");
		JSONObject o = page(r, l, "articles", x -> aj(x, r, false));
		JSONObject t = sj(type, rest, r);
		for (Iterator<String> i = t.keys(); i.hasNext();) {
			String k = i.next();
			put(o, k, t.opt(k));
		}
		return put(o, "lang", lang, "st", st);
	}

	JSONObject catj(JSONObject c) {
		return o("id", id(c), "name", c.optString("name"), "image", base + "/img/cat" + id(c) + ".png");
	}

	/** One page of the merged articles of a group's sources; "code" is the time cursor of the next page. */
	JSONObject juhe(Req r, String type, G g) {
		int lang = num(r, "lang", -1), size = num(r, "size", 30), pn = num(r, "pn", 0);
		long lt = lnum(r, "last_time");
		String code = str(r, "code");
		List<JSONObject> all = g.s.stream().flatMap(x -> ofSrc(type, x).stream()).distinct().filter(a -> lang <= 0 || a.optInt("lang") == lang)
				.sorted(newest("t")).collect(toList());
		List<JSONObject> l = all.stream().filter(a -> code.isEmpty() || a.optLong("t") < Long.parseLong(code)).collect(toList());
		List<JSONObject> pg = l.subList(0, Math.min(size > 0 ? size : 30, l.size()));
		long n = pn == 0 && lt > 0 ? all.stream().filter(a -> a.optLong("t") > lt).count() : 0;
		return ok("articles", arr(pg, a -> aj(a, r, false)), "has_next", l.size() > pg.size(), "code", pg.isEmpty() ? "" : "" + pg.get(pg.size() - 1).optLong("t"),
				"time", pn == 0 ? (all.isEmpty() ? lt : all.get(0).optLong("t")) : lt, "tip", n > 0 ? n + "篇新文章" : "", "lang", lang);
	}
}
