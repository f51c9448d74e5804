// Stands in for the app's backend: one HTTP/HTTPS server for every host in stubs/hosts, answering from an in-memory store seeded from a JSON file.
package stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.text.Collator;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.*;

public class Server implements HttpHandler {
	public final JsonObject db;
	final List<HttpServer> servers = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<Object[]> routes = new ArrayList<>();
	final SecureRandom rnd = new SecureRandom();

	interface H { JsonElement on(Req r) throws Exception; }

	static class Err extends RuntimeException {
		final int code;
		Err(int code, String msg) { super(msg); this.code = code; }
	}

	static class Req {
		String method, path, host, iso, type = "application/json; charset=utf-8", location;
		Matcher m;
		Headers h;
		JsonObject me, whole;
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		int status = 404;
		byte[] body;
		String s(String k) { String v = p.get(k); if (v == null || v.isEmpty()) throw new Err(400, "缺少参数 " + k); return v; }
		String s(String k, String d) { String v = p.get(k); return v == null || v.isEmpty() ? d : v; }
		int i(String k, int d) { return Integer.parseInt(s(k, "" + d).trim()); }
		String g(int n) { return m.group(n); }
		String hd(String k) { return String.valueOf(h.getFirst(k)); }
		boolean post() { return method.equals("POST"); }
	}

	public static Server start(String seedPath) throws Exception { return new Server(new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8)); }

	public static void main(String[] a) throws Exception {
		start(a.length > 0 ? a[0] : "stubs/server/seed.json");
		System.out.println("stub server on 127.0.0.1:80 and :443");
	}

	Server(String seed) throws Exception {
		db = JsonParser.parseString(seed).getAsJsonObject();
		routes();
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream("target/stub.jks")) { ks.load(in, pw); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		ssl.createSSLEngine(); // JSSE loads its TLS tables now, before Robolectric puts Conscrypt first
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer x : Arrays.asList(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https)) {
			x.createContext("/", this);
			x.start();
			servers.add(x);
		}
	}

	public void stop() { for (HttpServer x : servers) x.stop(0); }

	public synchronized void handle(HttpExchange x) throws IOException {
		Req r = new Req();
		try {
			r.method = x.getRequestMethod();
			r.h = x.getRequestHeaders();
			r.host = r.hd("Host").replaceAll(":.*", "");
			form(r, x.getRequestURI().getRawQuery());
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = x.getRequestBody().read(buf)) > 0; ) in.write(buf, 0, n);
			String ct = r.hd("Content-Type");
			if (ct.startsWith("multipart/")) multipart(r, in.toByteArray(), ct); else form(r, in.toString("UTF-8"));
			r.path = URLDecoder.decode(x.getRequestURI().getRawPath(), "UTF-8");
			Matcher cm = Pattern.compile("/1/([a-z]{2})(/.+)").matcher(r.path);
			if (cm.matches() && find("countries", "iso_code", cm.group(1)) != null) { r.iso = cm.group(1); r.path = "/1" + cm.group(2); }
			JsonElement uid = obj(db, "sessions").get(r.hd("X-ACCESS-TOKEN"));
			if (uid != null) r.me = find("users", "id", uid.getAsString());
			r.whole = err(r, 404, "no such endpoint");
			for (Object[] rt : routes) {
				if (!((String) rt[0]).contains(r.method) || !(r.m = ((Pattern) rt[1]).matcher(r.path)).matches()) continue;
				r.status = 200;
				JsonElement d = ((H) rt[2]).on(r);
				if (r.body == null && r.whole.has("error")) r.whole = o("result", true, "detail", d == null ? new JsonObject() : d);
				break;
			}
		} catch (Err e) {
			// An Err thrown by a handler leaves the status already set to 200, so only errors
			// raised before any route matched go out with their own code or 404.
			r.whole = err(r, e.code, e.getMessage());
		} catch (Exception e) {
			r.whole = err(r, 400, "参数错误: " + e);
		}
		byte[] b = r.body != null ? r.body : r.whole.toString().getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", r.type);
		if (r.location != null) x.getResponseHeaders().set("Location", r.location);
		x.sendResponseHeaders(r.status, b.length == 0 ? -1 : b.length);
		try (OutputStream os = x.getResponseBody()) { os.write(b); }
	}

	static JsonObject err(Req r, int code, String msg) {
		JsonObject e = o("result", false, "error", o("code", code, "msg", msg));
		return r.path != null && r.path.matches("/(Uxiang|App|app)/.*") ? put(e, "detail", msg) : e;
	}

	static void form(Req r, String s) throws Exception {
		if (s != null) for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) r.p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	static void multipart(Req r, byte[] in, String ct) {
		for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1")))) {
			int h = part.indexOf("\r\n\r\n");
			String head = h < 0 ? "" : part.substring(0, h);
			Matcher nm = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
			if (!nm.find()) continue;
			byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
			if (head.contains("filename=")) r.files.put(nm.group(1), v); else r.p.put(nm.group(1), new String(v, UTF_8));
		}
	}

	// ---- store helpers

	static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }

	static JsonObject put(JsonObject j, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
					: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
		}
		return j;
	}

	static JsonObject obj(JsonObject j, String k) { if (!j.has(k)) j.add(k, new JsonObject()); return j.getAsJsonObject(k); }
	static JsonArray arr(JsonObject j, String k) { if (!j.has(k)) j.add(k, new JsonArray()); return j.getAsJsonArray(k); }
	JsonArray a(String k) { return arr(db, k); }
	static String s(JsonObject j, String k) { JsonElement e = j == null ? null : j.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
	static double d(JsonObject j, String k) { return s(j, k).isEmpty() ? 0 : Double.parseDouble(s(j, k)); }
	static int i(JsonObject j, String k) { return (int) d(j, k); }
	static String id(JsonObject j) { return s(j, "id"); }
	static long now() { return System.currentTimeMillis() / 1000; }
	static String num(double v) { return v == Math.floor(v) ? "" + (long) v : String.format("%.2f", v); }
	static JsonObject me(Req r) { if (r.me == null) throw new Err(401, "请先登录"); return r.me; }
	static boolean mine(JsonObject j, Req r) { return r.me != null && s(j, "uid").equals(id(r.me)); }
	static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }
	static String md5(String s) throws Exception { return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))); }
	String rand(int n) { byte[] b = new byte[n]; rnd.nextBytes(b); return hex(b); }

	static boolean has(JsonElement arr, Object v) {
		if (arr != null) for (JsonElement e : arr.getAsJsonArray()) if (e.getAsString().equals(String.valueOf(v))) return true;
		return false;
	}

	static void remove(JsonArray arr, Object v) { for (int i = arr.size() - 1; i >= 0; i--) if (arr.get(i).getAsString().equals(String.valueOf(v))) arr.remove(i); }

	List<JsonObject> all(String k, Predicate<JsonObject> f) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a(k)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
		return l;
	}

	List<JsonObject> all(String k) { return all(k, j -> true); }

	JsonObject find(String k, String f, Object v) {
		for (JsonObject j : all(k)) if (s(j, f).equals(String.valueOf(v))) return j;
		return null;
	}

	JsonObject get(String k, String f, Object v) {
		JsonObject j = find(k, f, v);
		if (j == null) throw new Err(404, "不存在: " + v);
		return j;
	}

	JsonObject user(String id) { return get("users", "id", id); }
	int next(String k, String f) { int m = 0; for (JsonObject j : all(k)) m = Math.max(m, i(j, f)); return m + 1; }

	static JsonArray map(List<JsonObject> l, Function<JsonObject, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (JsonObject j : l) a.add(f.apply(j));
		return a;
	}

	static List<JsonObject> page(List<JsonObject> l, Req r) {
		l.sort((x, y) -> Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong()));
		long min = Long.parseLong(r.s("min_id", "" + Long.MIN_VALUE)), max = Long.parseLong(r.s("max_id", r.s("since_id", "" + Long.MAX_VALUE)));
		int off = r.i("offset", 0), n = r.i("n", r.i("limit", 20));
		List<JsonObject> o = new ArrayList<>();
		for (JsonObject j : l) {
			long v = j.get("id").getAsLong();
			if (v > min && v < max && off-- <= 0 && o.size() < n) o.add(j);
		}
		return o;
	}

	// ---- projections: stored records as the app reads them

	static JsonObject img(String u) { return o("s", u, "m", u, "m1", u, "l", u, "o", u, "width", 640, "height", 480); }

	static JsonArray imgs(JsonObject j) {
		JsonArray a = new JsonArray();
		for (JsonElement e : arr(j, "images")) a.add(e.isJsonPrimitive() ? img(e.getAsString()) : e);
		return a;
	}

	JsonObject pub(JsonObject u, JsonObject v) {
		JsonObject j = new JsonObject();
		for (Map.Entry<String, JsonElement> e : u.entrySet()) if (!e.getKey().startsWith("_")) j.add(e.getKey(), e.getValue().deepCopy());
		if (u != v) for (String k : new String[] { "mobile", "passport_number", "passport_name", "voip" }) j.remove(k);
		return put(j, "photo", img(s(u, "photo")), "followers", "" + all("users", x -> has(x.get("_follows"), id(u))).size(), "followings", "" + arr(u, "_follows").size(),
				"recommends", "" + all("goods", g -> s(g, "user_id").equals(id(u))).size(), "is_following", v != null && has(v.get("_follows"), id(u)),
				"is_friend", v != null && has(v.get("_friends"), id(u)));
	}

	JsonObject friend(JsonObject u, JsonObject v) {
		String p = s(u, "photo");
		return put(pub(u, v), "photo", o("s", p, "m", p, "l", p, "o", p, "width", "640", "height", "640"), "sort_id", u.get("id"),
				"like_goods_count", "" + all("likes", l -> s(l, "uid").equals(id(u)) && s(l, "cu").startsWith("goods/")).size(),
				"friendlystate", has(v.get("_friends"), id(u)) ? 3 : friendReq(id(v), id(u)) != null ? 2 : 1);
	}

	JsonObject friendReq(String from, String to) {
		for (JsonObject q : all("requests")) if (s(q, "from").equals(from) && s(q, "to").equals(to)) return q;
		return null;
	}

	JsonObject content(JsonObject g, JsonObject v) {
		String cu = s(g, "content_url");
		List<JsonObject> likes = all("likes", l -> s(l, "cu").equals(cu)), cs = all("comments", c -> s(c, "cu").equals(cu));
		Predicate<JsonObject> byV = x -> v != null && s(x, "uid").equals(id(v));
		JsonObject j = put(g.deepCopy(), "images", imgs(g), "likes_count", likes.size(), "is_like", likes.stream().anyMatch(byV) ? 1 : 0, "comments_count", cs.size(),
				"is_comment", cs.stream().anyMatch(byV) ? 1 : 0, "like_users", map(likes, l -> o("id", l.get("id"), "user", pub(user(s(l, "uid")), v))));
		return g.has("user_id") ? put(j, "user", pub(user(s(g, "user_id")), v)) : j;
	}

	JsonObject target(String cu) {
		for (String k : new String[] { "goods", "shops", "coupons" }) if (find(k, "content_url", cu) != null) return find(k, "content_url", cu);
		throw new Err(404, "内容不存在: " + cu);
	}

	JsonObject owned(JsonObject u, JsonObject c) {
		if (u != null) for (JsonElement x : arr(u, "_coupons")) if (s(x.getAsJsonObject(), "id").equals(id(c))) return x.getAsJsonObject();
		return null;
	}

	JsonObject coupon(JsonObject c, JsonObject v) {
		JsonObject own = owned(v, c);
		return put(c.deepCopy(), "images", imgs(c), "is_use", own != null && own.get("is_use").getAsBoolean(), "shops", map(all("shops", s -> has(c.get("shops"), id(s))), s -> {
			JsonObject x = content(s, v);
			return o("id", s.get("id"), "title", s(x, "title"), "content_url", s(x, "content_url"), "detail_url", s(x, "content_url"), "ctype", "shop",
					"comments_count", x.get("comments_count"), "publish", x.get("publish"));
		}));
	}

	JsonObject group(JsonObject g, JsonObject v) {
		JsonObject j = g.deepCopy();
		JsonArray m = arr(j, "members");
		j.remove("members");
		return put(j, "user_count", m.size(), "status", v != null && has(m, id(v)) ? 1 : i(g, "limitation") > 0 && m.size() >= i(g, "limitation") ? 2 : 0);
	}

	JsonObject country(String code) {
		for (JsonObject c : all("countries")) for (String k : new String[] { "iso_code", "country_code", "name" }) if (s(c, k).equalsIgnoreCase(code)) return c;
		throw new Err(404, "未知国家: " + code);
	}

	JsonObject order(Req r, String oid) {
		JsonObject od = get("orders", "id", oid);
		if (!mine(od, r)) throw new Err(r.me == null ? 401 : 404, r.me == null ? "请先登录" : "订单不存在");
		return od;
	}

	static JsonObject out(JsonObject od) { JsonObject j = od.deepCopy(); j.remove("_sign"); return j; }

	JsonObject loc(String kind, String lid) {
		for (JsonObject b : all("branches")) for (JsonElement l : arr(b, kind)) if (id(l.getAsJsonObject()).equals(lid)) return l.getAsJsonObject();
		throw new Err(404, "网点不存在: " + lid);
	}

	JsonObject city(JsonObject province, String city) {
		for (JsonElement c : arr(province, "cities")) if (id(c.getAsJsonObject()).equals(city)) return c.getAsJsonObject();
		throw new Err(404, "城市不存在: " + city);
	}

	int stock(JsonObject l, String from, String to) {
		int n = i(l, "stock");
		for (JsonObject od : all("orders", od -> s(od, "get_location").equals(id(l)) && !s(od, "status").equals("5")))
			if (s(od, "get_date").compareTo(to) <= 0 && s(od, "return_date").compareTo(from) >= 0) n -= i(od, "product_num");
		return Math.max(n, 0);
	}

	double[] amount(Req r, JsonObject p) {
		long days = LocalDate.parse(r.s("get_date")).until(LocalDate.parse(r.s("return_date")), ChronoUnit.DAYS) + 1;
		int n = r.i("product_num", 1);
		if (days < 1) throw new Err(400, "还机日期不能早于取机日期");
		if (n < 1 || n > i(p, "max_booking_num")) throw new Err(400, "每单可租1到" + s(p, "max_booking_num") + "台");
		days = Math.max(days, i(p, "min_rent_days"));
		return new double[] { (d(p, "price") + Math.max(0, days - Math.max(1, i(p, "days"))) * d(p, "extra_daily_price")) * n, d(p, "deposit") * n, n };
	}

	JsonObject follow(JsonObject u, String id, boolean on) {
		JsonObject f = user(id);
		if (f == u) throw new Err(400, "不能关注自己");
		if (has(u.get("_follows"), id) == on) throw new Err(409, on ? "已经关注过了" : "尚未关注");
		if (on) arr(u, "_follows").add(f.get("id")); else remove(arr(u, "_follows"), id);
		return pub(f, u);
	}

	static byte[] image(String path) throws Exception {
		BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		// Any image path with no uploaded file gets a generated 16x16 PNG in a single colour taken
		// from the path's hash, so the same path always gives the same picture.
		for (int x = 0; x < 256; x++) im.setRGB(x % 16, x / 16, path.hashCode());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(im, "png", b);
		return b.toByteArray();
	}

	// ---- routes

	void on(String methods, String regex, H h) { routes.add(new Object[] { methods, Pattern.compile(regex), h }); }

	void routes() {
		on("GET", "/1/sys/provision", r -> {
			JsonObject d = new JsonObject();
			for (String k : r.s("key").split(",")) {
				if (!k.matches("countries|cities|continents|goods_types|shop_types")) throw new Err(404, "未知配置: " + k);
				d.add(k, a(k));
			}
			return d;
		});
		on("GET", "/1/sys/cities", r -> { String c = id(country(r.s("country_code"))); return map(all("cities", x -> s(x, "country_id").equals(c)), x -> x); });
		on("GET", "/[123]/page/(\\w+)", r -> Optional.ofNullable(obj(db, "pages").get(r.g(1))).orElseThrow(() -> new Err(404, "页面不存在")));

		on("GET", "/1/userinfo", r -> o("user_info", pub(me(r), r.me)));
		on("POST", "/1/userinfo", r -> {
			JsonObject u = me(r);
			byte[] pic = r.files.get("pic");
			int n = 0;
			for (String k : new String[] { "nickname", "sign", "passport_number", "passport_name" }) if (r.p.containsKey(k) && n++ >= 0) u.addProperty(k, r.s(k));
			if (pic == null && n == 0) throw new Err(400, "没有要修改的资料");
			if (pic != null) {
				String path = "/static/avatar/" + id(u) + "-" + now() + ".jpg";
				files.put(path, pic);
				u.addProperty("photo", "http://" + r.host + path);
			}
			return pub(u, u);
		});
		on("POST", "/1/mobile/bind", r -> {
			JsonObject u = me(r), sms = obj(db, "sms");
			if (r.p.containsKey("mobile")) {
				String m = r.s("mobile"), code = String.format("%06d", rnd.nextInt(1000000));
				JsonObject other = find("users", "mobile", m);
				if (!m.matches("\\+?\\d{6,15}") || other != null && other != u) throw new Err(400, other == null ? "手机号格式不正确" : "该手机号已绑定其他账号");
				put(sms, m, code);
				put(u, "_bind_mobile", m);
				// The verification code is only printed to standard output; no SMS is sent.
				System.out.println("SMS to " + m + ": " + code);
				return null;
			}
			String m = s(u, "_bind_mobile");
			if (m.isEmpty()) throw new Err(400, "请先获取验证码");
			if (!r.s("mobile_code").equals(s(sms, m))) throw new Err(403, "验证码错误");
			sms.remove(m);
			u.remove("_bind_mobile");
			JsonObject v = put(obj(db, "voip_gift").deepCopy(), "id", u.get("id"), "uid", u.get("id"), "client_number", String.format("6%010d", u.get("id").getAsInt()),
					"client_password", rand(6), "mobile", m);
			put(u, "mobile", m, "voip", v);
			return o("voip_user", v);
		});
		on("POST", "/1/feedback", r -> {
			a("feedback").add(o("id", next("feedback", "id"), "uid", r.me == null ? 0 : r.me.get("id"), "text", r.s("text"), "contact", r.s("contact", ""), "time", now()));
			return null;
		});

		on("GET", "/1/followings", r -> { JsonObject u = me(r); return o("items", map(page(all("users", x -> has(u.get("_follows"), id(x))), r), x -> pub(x, u))); });
		on("GET", "/1/followings/recommends", r -> o("items", map(page(all("users", x -> x.has("honor") && x != r.me), r), x -> pub(x, r.me))));
		on("POST", "/1/multifollow/([\\d,]+)", r -> {
			for (String id : r.g(1).split(",")) if (!id.isEmpty() && !has(me(r).get("_follows"), id)) follow(r.me, id, true);
			return null;
		});
		on("POST DELETE", "/1/follow/(\\d+)", r -> follow(me(r), r.g(1), r.post()));

		on("GET", "/1/content/(goods|shop)/recommends", r -> map(page(all(r.g(1).equals("goods") ? "goods" : "shops", g -> (r.iso == null || r.iso.equals(s(g, "country")))
				&& r.s("type", s(g, "type")).equals(s(g, "type")) && r.s("user_id", s(g, "user_id")).equals(s(g, "user_id"))), r), g -> content(g, r.me)));
		on("GET", "/1/content/(goods|shop)/(\\d+)", r -> content(get(r.g(1).equals("goods") ? "goods" : "shops", "id", r.g(2)), r.me));
		on("GET", "/1/content/coupon/(\\d+)", r -> o("content", coupon(get("coupons", "id", r.g(1)), r.me)));
		on("GET", "/1/comments/(.+)", r -> {
			String cu = r.g(1);
			JsonObject t = target(cu);
			return o("items", map(page(all("comments", c -> s(c, "cu").equals(cu)), r), c -> o("id", c.get("id"), "text_content", s(c, "text_content"), "publish", c.get("publish"),
					"ctype", cu.replaceAll("/.*", ""), "url", cu, "content_url", cu, "author", pub(user(s(c, "uid")), r.me), "ref_content", o("id", t.get("id"), "title", s(t, "title")))));
		});
		on("POST", "/1/comment/(.+)", r -> {
			target(r.g(1));
			if (r.s("text").trim().isEmpty()) throw new Err(400, "评论内容不能为空");
			int id = next("comments", "id");
			a("comments").add(o("id", id, "cu", r.g(1), "uid", me(r).get("id"), "text_content", r.s("text"), "publish", now()));
			return o("id", id);
		});
		on("POST DELETE", "/1/like/(.+)", r -> {
			JsonObject u = me(r), t = target(r.g(1));
			List<JsonObject> l = all("likes", x -> s(x, "cu").equals(r.g(1)) && mine(x, r));
			if (r.post() != l.isEmpty()) throw new Err(409, r.post() ? "已经赞过了" : "尚未收藏");
			if (r.post()) a("likes").add(o("id", next("likes", "id"), "uid", u.get("id"), "cu", r.g(1))); else a("likes").remove(l.get(0));
			JsonObject c = content(t, u);
			return o("is_like", c.get("is_like"), "likes_count", c.get("likes_count"));
		});
		on("GET", "/1/likes/goods", r -> o("share_url", "/share/likes/" + id(me(r)), "items", map(page(all("likes", l -> mine(l, r) && s(l, "cu").startsWith("goods/")), r), l -> {
			JsonObject g = content(target(s(l, "cu")), r.me);
			return o("id", l.get("id"), "content", put(g, "price", arr(g, "prices").size() > 0 ? g.getAsJsonArray("prices").get(0) : new JsonObject()), "form", pub(r.me, r.me));
		})));
		on("GET", "/1/mylike/product", r -> { me(r); return map(page(all("sale_goods", g -> mine(g, r)), r), g -> o("content", put(g.deepCopy(), "images", imgs(g)))); });
		on("POST", "/1/hits/content/(\\w+)", r -> { JsonObject h = obj(db, "hits"); return o("hits", put(h, r.g(1), i(h, r.g(1)) + 1).get(r.g(1))); });

		on("GET", "/1/coupon/own", r -> { JsonObject u = me(r); return map(all("coupons", c -> owned(u, c) != null), c -> coupon(c, u)); });
		on("GET", "/1/coupon/other", r -> map(all("coupons", c -> owned(r.me, c) == null && (r.iso == null || r.iso.equals(s(c, "country")))), c -> coupon(c, r.me)));
		on("GET", "/1/coupon/shop/(\\d+)", r -> {
			get("shops", "id", r.g(1));
			return o("own", map(all("coupons", c -> has(c.get("shops"), r.g(1)) && owned(r.me, c) != null), c -> coupon(c, r.me)),
					"other", map(all("coupons", c -> has(c.get("shops"), r.g(1)) && owned(r.me, c) == null), c -> coupon(c, r.me)));
		});
		on("POST", "/1/coupon/(get|use)/(\\d+)", r -> {
			JsonObject u = me(r), c = get("coupons", "id", r.g(2)), x = owned(u, c);
			if (r.g(1).equals("get")) {
				if (x != null) throw new Err(409, "已经领取过了");
				arr(u, "_coupons").add(o("id", c.get("id"), "is_use", false));
			} else {
				if (x == null || x.get("is_use").getAsBoolean()) throw new Err(409, x == null ? "尚未领取该优惠券" : "优惠券已使用");
				put(x, "is_use", true);
			}
			return coupon(c, u);
		});

		on("GET", "/1/friends/request", r -> { JsonObject u = me(r); return map(all("requests", q -> s(q, "to").equals(id(u))), q -> o("text", s(q, "text"), "friend", friend(user(s(q, "from")), u))); });
		on("GET", "/1/friends/(\\w+)", r -> {
			JsonObject u = me(r);
			return map(page(all("users", x -> x != u && (r.g(1).equals("uxiang") ? has(u.get("_friends"), id(x)) : r.g(1).equals(s(x, "_oauth")))), r), x -> friend(x, u));
		});
		on("POST", "/1/friend/commit/(\\d+)", r -> {
			JsonObject u = me(r), q = friendReq(r.g(1), id(u)), f = user(r.g(1));
			if (q == null) throw new Err(404, "没有该好友请求");
			a("requests").remove(q);
			arr(u, "_friends").add(f.get("id"));
			arr(f, "_friends").add(u.get("id"));
			return friend(f, u);
		});
		on("POST DELETE", "/1/friend/(\\d+)", r -> {
			JsonObject u = me(r), f = user(r.g(1));
			boolean fr = has(u.get("_friends"), id(f));
			if (!r.post()) {
				if (!fr) throw new Err(404, "不是好友");
				remove(arr(u, "_friends"), id(f));
				remove(arr(f, "_friends"), id(u));
			} else if (f == u || fr || friendReq(id(u), id(f)) != null) throw new Err(409, f == u ? "不能添加自己" : fr ? "已经是好友" : "已发送过请求");
			else a("requests").add(o("id", next("requests", "id"), "from", u.get("id"), "to", f.get("id"), "text", "我是" + s(u, "nickname")));
			return friend(f, u);
		});
		on("GET", "/1/messages/push", r -> map(page(all("messages", m -> s(m, "uid").equals("0") || mine(m, r)), r), m -> m));

		on("GET", "/1/im_group/my_list", r -> { JsonObject u = me(r); return o("data", map(all("groups", g -> s(g, "type").equals("cs") || has(g.get("members"), id(u)) && (r.iso == null || r.iso.equals(s(g, "country")))), g -> group(g, u))); });
		on("GET", "/1/im_group/preview_list", r -> o("groups", map(all("groups", g -> s(g, "type").equals("groups") && (r.iso == null || r.iso.equals(s(g, "country")))), g -> group(g, r.me))));
		on("GET", "/1/im_group/(\\d+)/users", r -> { JsonObject g = get("groups", "group_id", r.g(1)); return o("users", map(all("users", x -> has(g.get("members"), id(x))), x -> pub(x, r.me))); });
		on("POST", "/1/im_group/(join|quit)", r -> {
			JsonObject u = me(r), g = get("groups", "group_id", r.s("group_id"));
			JsonArray m = g.getAsJsonArray("members");
			if (r.g(1).equals("quit")) {
				if (!has(m, id(u))) throw new Err(404, "不在该群中");
				remove(m, id(u));
			} else if (group(g, u).get("status").getAsInt() != 0) throw new Err(409, has(m, id(u)) ? "已在群中" : "群已满");
			else m.add(u.get("id"));
			return group(g, u);
		});
		on("GET", "(/1)?/im_active", r -> o("token", "rc-" + id(me(r))));
		on("GET", "/1/cs/current_cs/?", r -> {
			JsonObject c = obj(db, "cs");
			boolean up = c.get("online").getAsBoolean();
			return up ? o("code", 0, "current_customer_service", o("customer_service_uid", s(c, "customer_service_uid"), "nickname", s(c, "nickname"), "voip", c.get("voip"))) : o("code", 1);
		});
		on("GET", "/cs/friendly_message/(\\d+)/voip", r -> {
			JsonObject c = obj(db, "cs");
			a("messages").add(o("id", next("messages", "id"), "uid", user(r.g(1)).get("id"), "title", s(c, "nickname"), "text_content", s(c, "friendly_message"), "type", "voip", "publish", now()));
			return null;
		});
		on("GET", "/1/voip/calllist", r -> { me(r); return map(page(all("calls", c -> mine(c, r)), r), c -> c); });

		on("GET", "/1/tools/rate/json", r -> {
			JsonObject c = country(r.s("country_code"));
			r.whole = o("result", o("rate", s(c, "rate"), "source_coin_name", s(c, "currency_name")));
			return null;
		});
		on("GET", "(/1)?/weather/json", r -> {
			JsonObject c = r.p.containsKey("city_id") ? get("cities", "id", r.s("city_id")) : find("cities", "country_id", id(country(r.s("country_code"))));
			JsonElement w = obj(db, "weather").get(id(c));
			if (c == null || w == null) throw new Err(999, "暂无天气数据");
			JsonArray more = new JsonArray();
			for (JsonElement e : w.getAsJsonArray()) more.add(put(e.getAsJsonObject().deepCopy(), "date", LocalDate.now().plusDays(more.size()).toString()));
			return o("city", s(c, "name"), "more", more);
		});
		on("GET", "/1/upgrade", r -> {
			JsonObject l = obj(db, "app");
			String[] x = r.s("version", "0").split("\\D+"), y = s(l, "version").split("\\D+");
			int c = 0;
			for (int k = 0; c == 0 && k < Math.max(x.length, y.length); k++)
				c = Integer.compare(k < x.length && !x[k].isEmpty() ? Integer.parseInt(x[k]) : 0, k < y.length && !y[k].isEmpty() ? Integer.parseInt(y[k]) : 0);
			return c < 0 ? o("update_to_date", false, "latest", l) : o("update_to_date", true);
		});

		on("POST", "/1/app_pay/(wechat_pay|alipay)", r -> {
			JsonObject od = order(r, r.s("order_id")), p = obj(db, "pay");
			if (!od.get("can_pay").getAsBoolean()) return o("msg", "订单" + s(od, "status_str") + "，无需支付");
			String nonce = rand(8), ts = "" + now(), prepay = "wx" + ts + rand(6), sign;
			if (r.g(1).equals("wechat_pay")) {
				sign = md5("appid=" + s(p, "appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + s(p, "partnerid") + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + s(p, "key")).toUpperCase();
				put(od, "_sign", sign);
				return o("partnerid", s(p, "partnerid"), "prepayid", prepay, "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay", "sign", sign);
			}
			String q = "partner=\"" + s(p, "alipay_partner") + "\"&seller_id=\"" + s(p, "seller") + "\"&out_trade_no=\"" + s(od, "order_number") + "\"&subject=\"" + s(od, "package_name")
					+ "\"&total_fee=\"" + num(d(od, "real_rent_amount") + d(od, "deposit_amount")) + "\"&notify_url=\"http://pay-api.example/1/app_pay/notify\"";
			put(od, "_sign", sign = md5(q + s(p, "key")));
			return o("signed_str", q + "&sign=\"" + sign + "\"&sign_type=\"MD5\"");
		});
		on("POST", "/1/app_pay/notify", r -> {
			JsonObject od = get("orders", "id", r.s("order_id"));
			if (!r.s("sign").equals(s(od, "_sign")) || !od.get("can_pay").getAsBoolean()) throw new Err(403, "签名错误或订单不可支付");
			return out(put(od, "status", "2", "status_str", "已支付", "can_pay", false, "can_cancel", false, "paied_rent_amount", s(od, "real_rent_amount"),
					"paied_deposut_amount", s(od, "deposit_amount")));
		});

		on("GET", "/wifi/packages", r -> map(all("packages"), p -> put(p.deepCopy(), "package_name", s(p, "name"), "detail", s(p, "summary"), "sales", s(p, "sales_count"), "sale_price", s(p, "daily_price"))));
		on("GET", "/wifi/continents", r -> a("continents"));
		on("POST", "/wifi/scan", r -> {
			JsonElement secret = obj(db, "scan_apps").get(r.hd("X-APP-ID"));
			if (secret == null) throw new Err(401, "未知应用");
			String[] k = { secret.getAsString(), r.hd("X-TIMESTAMP"), r.hd("X-RANDOM") };
			Arrays.sort(k, Collator.getInstance(Locale.ENGLISH));
			if (!md5(String.join("", k)).equalsIgnoreCase(r.hd("X-SESSION-KEY"))) throw new Err(403, "签名校验失败");
			return get("devices", "qrcode", r.s("device_qrcode"));
		});

		on("GET", "/Uxiang/Order/form/?", r -> {
			JsonObject p = get("packages", "id", r.s("package_id")), loc = new JsonObject();
			LocalDate g = LocalDate.now().plusDays(i(p, "advance_days"));
			for (JsonObject b : all("branches")) loc.add(id(b), o("branch_id", id(b), "get_location", b.get("get_location"), "return_location", b.get("return_location")));
			JsonArray br = map(all("branches"), b -> o("id", id(b), "name", s(b, "name")));
			return o("form_info", o("get_date", g.toString(), "return_date", g.plusDays(Math.max(1, i(p, "min_rent_days")) - 1).toString(), "product_num", 1, "is_mail", 0),
					"package_info", p, "branch_info", o("get_branch", br, "return_branch", br, "location", loc));
		});
		on("POST", "/Uxiang/Order/getOrderAmount", r -> {
			double[] m = amount(r, get("packages", "id", r.s("package_id")));
			return o("rent_amount", num(m[0]), "deposit_amount", num(m[1]));
		});
		on("POST", "/Uxiang/Order/doOrder", r -> {
			JsonObject u = me(r), p = get("packages", "id", r.s("package_id")), pr;
			double[] m = amount(r, p);
			boolean mail = r.s("is_mail", "0").equals("1");
			String ga, ra = "", rl = r.s("return_location", "0"), id = "" + next("orders", "id");
			if (mail) ga = s(pr = get("provinces", "id", r.s("province_id")), "name") + s(city(pr, r.s("city_id")), "name") + r.s("mail_address");
			else {
				JsonObject l = loc("get_location", r.s("get_location"));
				if (stock(l, r.s("get_date"), r.s("return_date")) < m[2]) throw new Err(409, "库存不足");
				ga = s(l, "name") + " " + s(l, "address");
			}
			if (!rl.equals("0")) ra = s(loc("return_location", rl), "name") + " " + s(loc("return_location", rl), "address");
			a("orders").add(o("id", id, "uid", u.get("id"), "order_number", "UX" + LocalDate.now().toString().replace("-", "") + id, "order_type", "wifi",
					"package_id", id(p), "package_name", s(p, "name"), "pic", s(p, "icon"), "qrcode", "http://" + r.host + "/static/qr/" + id + ".png", "partner_id", "1",
					"status", "1", "status_str", "待支付", "is_mail", mail ? "1" : "0", "get_method", mail ? "邮寄" : "自取", "get_date", r.s("get_date"),
					"return_date", r.s("return_date"), "product_num", num(m[2]), "get_location", mail ? "0" : r.s("get_location"), "return_location", rl,
					"contact_name", r.s("contact_name"), "contact_mobile", r.s("contact_mobile"), "get_address", ga, "return_address", ra, "remark", r.s("remark", ""),
					"rent_amount", num(m[0]), "real_rent_amount", num(m[0]), "deposit_amount", num(m[1]), "privilege_amount", "0", "paied_rent_amount", "0",
					"paied_deposut_amount", "0", "can_pay", true, "can_cancel", true, "coupon", new JsonArray()));
			return o("id", id);
		});
		on("GET", "/Uxiang/User/getContact", r -> { me(r); return map(all("contacts", c -> mine(c, r)), c -> c); });
		on("POST", "/Uxiang/User/saveContact", r -> {
			JsonObject u = me(r), pr = get("provinces", "id", r.s("province_id")), ci = city(pr, r.s("city_id")), c;
			String cid = r.s("contact_id", "null"), name = r.s("name"), mobile = r.s("mobile"), address = r.s("address");
			if (cid.equals("null")) a("contacts").add(c = o("id", "" + next("contacts", "id"), "uid", u.get("id")));
			else if (!mine(c = get("contacts", "id", cid), r)) throw new Err(404, "联系人不存在");
			return put(c, "name", name, "mobile", mobile, "province_id", id(pr), "province", s(pr, "name"), "city_id", id(ci), "city", s(ci, "name"), "address", address);
		});
		on("GET", "/Uxiang/BranchLocation/getCityList", r -> {
			JsonObject cl = new JsonObject();
			for (JsonObject p : all("provinces")) cl.add(id(p), p.get("cities"));
			return o("province", map(all("provinces"), p -> o("id", id(p), "name", s(p, "name"))), "city_list", cl);
		});
		on("POST", "/Uxiang/BranchLocation/getBranchStorage", r -> {
			JsonObject d = new JsonObject();
			get("packages", "id", r.s("package_id"));
			for (JsonElement e : JsonParser.parseString(r.s("location_list")).getAsJsonArray()) {
				int st = stock(loc("get_location", e.getAsString()), r.s("get_date"), r.s("return_date"));
				d.addProperty(e.getAsString(), st < r.i("product_num", 1) ? 0 : st);
			}
			return d;
		});
		on("GET", "/(Uxiang|App)/Package/lists/continent_id/(\\d+)", r -> {
			String ct = r.g(2).equals("0") ? id(all("continents").get(0)) : r.g(2);
			return o("continent_id", ct, "continent", map(all("continents"), c -> o("id", id(c), "name", s(c, "name"))),
					"package_list", map(all("packages", p -> has(p.get("continent_id"), ct)), p -> p));
		});
		on("GET", "/App/Package/detail/package_id/(\\d+)", r -> {
			JsonObject p = get("packages", "id", r.g(1));
			String u = "/App/Package/%s/" + r.g(1);
			return put(p.deepCopy(), "today_price", s(p, "daily_price") + "元/天", "advance_price", s(p, "min_price") + "元/天", "today_min_price", s(p, "min_price"),
					"product_info_url", String.format(u, "info"), "booking_fee_url", String.format(u, "fee"), "agreement_url", String.format(u, "agreement"),
					"share_info", o("url", String.format(u, "share"), "title", s(p, "name"), "summary", s(p, "summary"), "pic", s(p, "icon")));
		});
		on("GET", "/app/Order/payOrder/order_id/(\\d+)", r -> {
			JsonObject od = order(r, r.g(1));
			return o("order_type", s(od, "order_type"), "rent_amount", s(od, "rent_amount"), "deposit_amount", s(od, "deposit_amount"), "privilege_amount", s(od, "privilege_amount"),
					"coupon", od.get("coupon"), "pay_method_list", map(od.get("can_pay").getAsBoolean() ? Arrays.asList(o("method", "wechatpay"), o("method", "alipay")) : new ArrayList<>(), x -> x));
		});
		on("POST", "/app/Coupon/(checkCoupon|useCoupon)", r -> {
			JsonObject od = order(r, r.s("order_id")), c = find("coupon_codes", "code", r.s("coupon_code"));
			JsonArray oc = od.getAsJsonArray("coupon");
			if (c == null) throw new Err(404, "优惠券码无效");
			boolean applied = oc.size() > 0 && s(oc.get(0).getAsJsonObject(), "number").equals(s(c, "code"));
			if (!applied && (c.get("used").getAsBoolean() || oc.size() > 0 || !od.get("can_pay").getAsBoolean()))
				throw new Err(409, c.get("used").getAsBoolean() ? "优惠券已被使用" : oc.size() > 0 ? "订单已使用其他优惠券" : "订单不可支付");
			if (r.g(1).equals("useCoupon") && !applied) {
				put(c, "used", true);
				oc.add(o("name", s(c, "name"), "number", s(c, "code"), "real_price", s(c, "price")));
				put(od, "privilege_amount", s(c, "price"), "real_rent_amount", num(Math.max(0, d(od, "rent_amount") - d(c, "price"))));
			}
			return o("price", s(c, "price"), "code", s(c, "code"));
		});
		on("GET", "/app/Order/cancelOrder/?", r -> {
			JsonObject od = order(r, r.s("order_id"));
			if (!od.get("can_cancel").getAsBoolean()) throw new Err(409, "订单" + s(od, "status_str") + "，不能取消");
			put(od, "status", "5", "status_str", "已取消", "can_pay", false, "can_cancel", false);
			return o("msg", "订单已取消", "status_str", "已取消");
		});
		on("GET", "/app/Order/detail/?", r -> out(order(r, r.s("order_id"))));
		on("GET", "/app/Order/lists", r -> { me(r); return map(page(all("orders", od -> mine(od, r)), r), Server::out); });

		on("GET POST", "/1/oauth/(\\w+)", r -> {
			String pv = r.g(1), nick = r.s("nickname", "");
			// Authorisation is simulated by this page's own nickname form. Submitting it logs in
			// the matching user for this provider, or creates one, and redirects to the app scheme
			// with a new token.
			if (nick.isEmpty()) return html(r, "<form method='post'><p>" + pv + " 授权登录</p><input name='nickname' placeholder='昵称'><button>授权</button></form>");
			JsonObject u = all("users", x -> pv.equals(s(x, "_oauth")) && nick.equals(s(x, "nickname"))).stream().findFirst().orElse(null), ss = obj(db, "sessions");
			if (u == null) a("users").add(u = o("id", next("users", "id"), "nickname", nick, "sign", "", "status", 1, "photo", "http://sample.example/img/avatar.png", "_oauth", pv));
			String t = rand(16);
			ss.add(t, u.get("id"));
			r.status = 302;
			r.location = "fenba://oauth/complete?access_token=" + t + "&uid=" + id(u);
			r.body = new byte[0];
			return null;
		});
		// The download body is just the text "APK" followed by the path, not a real package.
		on("GET", "/download/.+\\.apk", r -> {
			r.type = "application/vnd.android.package-archive";
			r.body = ("APK " + r.path).getBytes(UTF_8);
			return null;
		});
		on("GET", ".+\\.(png|jpg)", r -> {
			r.type = files.containsKey(r.path) ? "image/jpeg" : "image/png";
			r.body = files.containsKey(r.path) ? files.get(r.path) : image(r.path);
			return null;
		});
	}

	static JsonElement html(Req r, String body) {
		r.type = "text/html; charset=utf-8";
		r.body = ("<html><meta charset='utf-8'><body>" + body + "</body></html>").getBytes(UTF_8);
		return null;
	}
}
