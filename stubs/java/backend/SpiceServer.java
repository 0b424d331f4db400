/*
 * Replacement of the app's backend for local runs and tests. It serves every endpoint the app calls
 * (both fixed hosts' paths on one port, see HttpConnection.SERVER) from in-memory state seeded from
 * stubs/resources/backend/seed.json: regions, stores and the area each serves, menus with stock,
 * banners, promotions, red packets, users, addresses and orders. Static pages come from
 * stubs/resources/backend/web, images are small PNGs made here. SMS codes go to an outbox
 * (lastCode). Signs are not checked.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.crypto.Cipher;

public final class SpiceServer {

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String UTF8 = "UTF-8";

	// ---------------------------------------------------------------- state (also the seed file's shape)

	static class Region { String regionId; String regionName; List<Region> childList; }

	static class Store {
		String storeId; String storeName; String provinceId;
		double longitude; double latitude; double radiusKm;
		Map<String, Integer> stock; // by goodsSn of the stock unit
	}

	static class Category { String catId; String catName; int type; }

	static class Goods {
		long goodsId; String goodsSn; String catId; String goodsName; double shopPrice;
		String goodsBrief; int salesNum; int limitNum;
		String stockSn; int units; // a larger portion drawn from another goods' stock, units per portion
		String stockSn() { return stockSn == null ? goodsSn : stockSn; }
		int units() { return units <= 0 ? 1 : units; }
	}

	static class Banner { long bannerId; String picPath; int bannerType; Long typeId; String htmlUrl; }

	static class Activity {
		long activityId; String name; int type; double typeExt; double minAmount;
		int actRange; String rangeId; String rangeIdName; String startTime; String endTime;
	}

	static class Packet {
		long packetId; String title; String desc; int money; int minMoney; int type;
		String startTime; String endTime;
	}

	static class User { String username; String password; String alias; int sex; String mobilePhone; int payPoints; String imei; }

	static class UserPacket { String username; long packetId; int status; String receivedAt; String orderSn; }

	static class Address {
		int addressId; String username; String consignee; int sex; String mobile;
		String countryId; String country; String provinceId; String province; String cityId; String city;
		String districtId; String district; String street; String address; int isDefault;
		String longitude; String latitude; String storeId; String storeName;
	}

	static class Item { long goodsId; String goodsSn; String goodsName; double goodsPrice; int goodsNumber; String stockSn; int units; }

	static class Order {
		long orderId; String orderSn; String username; String addTime;
		String consignee; int sex; String mobile; String address; String street;
		long province; String provinceName; long city; String cityName; long district; String districtName;
		String longitude; String latitude; String storeId; String storeName;
		String bestTime; String bestTimeStart; String bestTimeEnd;
		double goodsAmount; double shippingFee; double bonus; double orderAmount;
		long activityId; String name; double typeExt; long packetId;
		int invSendType; String invPayee; String invAdress; String invProvinceName; String invCityName; String invDistrictName;
		int payStyle; String fukuanStyle; String channel; String subject; String body;
		int payStatus; int orderStatus; List<Item> items = new ArrayList<>();
	}

	static class Seed {
		Map<String, String> rsa; double freeShip; double shippingFee; Map<String, String> version;
		Region region; Map<String, Map<String, String>> deliveryTimes;
		List<Store> stores; List<Category> categories; List<Goods> goods; List<Banner> banners;
		List<Activity> activities; List<Packet> redPackets; List<User> users; List<UserPacket> userPackets;
		List<Address> addresses;
	}

	private final Seed seed;
	private final Key publicKey;
	private final Key privateKey;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<UserPacket> userPackets;
	private final List<Address> addresses;
	private final List<Order> orders = new ArrayList<>();
	private final Map<String, String> outbox = new HashMap<>(); // phone -> last code sent
	private final Map<String, String> codePurpose = new HashMap<>(); // phone -> isRegion of that code
	private final SecureRandom random = new SecureRandom();
	private int nextAddressId = 1;
	private long nextOrderId = 1;
	private HttpServer http;

	private SpiceServer(Seed seed) throws GeneralSecurityException {
		this.seed = seed;
		KeyFactory kf = KeyFactory.getInstance("RSA");
		publicKey = kf.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(seed.rsa.get("publicKey"))));
		privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(seed.rsa.get("privateKey"))));
		for (User u : seed.users) {
			users.put(u.username, u);
		}
		userPackets = seed.userPackets;
		addresses = seed.addresses;
		for (Address a : addresses) {
			a.addressId = nextAddressId++;
			a.countryId = "1";
			a.country = "中国";
			Store s = storeAt(a.longitude, a.latitude);
			a.storeId = s == null ? null : s.storeId;
			a.storeName = s == null ? null : s.storeName;
		}
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static SpiceServer start(int port) throws IOException {
		Seed seed;
		try (InputStream in = SpiceServer.class.getResourceAsStream("/backend/seed.json")) {
			seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		}
		SpiceServer server;
		try {
			server = new SpiceServer(seed);
		} catch (GeneralSecurityException e) {
			throw new IOException("bad RSA key pair in seed.json", e);
		}
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base URL to put into System property spice.server. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to this phone number, or null. */
	public synchronized String lastCode(String phone) {
		return outbox.get(phone);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("\\s+$", "");
			String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
					? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
			if (path.startsWith("/spice/spice/") && path.endsWith(".action")) {
				byte[] body = readAll(ex.getRequestBody());
				Req req = new Req(base);
				parseForm(ex.getRequestURI().getRawQuery(), req.p);
				String text = new String(body, StandardCharsets.UTF_8).trim();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if ((type != null && type.contains("json")) || text.startsWith("{")) {
					req.json = JsonParser.parseString(text).getAsJsonObject();
				} else {
					parseForm(text, req.p);
				}
				Object reply;
				synchronized (this) {
					reply = action(path.substring("/spice/spice/".length(), path.length() - ".action".length()), req);
				}
				if (reply == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
				}
			} else {
				staticFile(ex, path);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void staticFile(HttpExchange ex, String path) throws IOException {
		if (!path.contains("..")) {
			try (InputStream in = SpiceServer.class.getResourceAsStream("/backend/web" + path)) {
				if (in != null) {
					send(ex, 200, "text/html;charset=UTF-8", readAll(in));
					return;
				}
			}
		}
		synchronized (this) {
			if (imagePaths().contains(path)) {
				send(ex, 200, "image/png", png(path.hashCode()));
				return;
			}
			if (path.equals(seed.version.get("versionUrl"))) {
				byte[] apk = ("spice " + seed.version.get("versionKey") + "\n").getBytes(StandardCharsets.UTF_8);
				send(ex, 200, "application/vnd.android.package-archive", apk);
				return;
			}
		}
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF8);
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF8));
		}
	}

	/** One request's parameters: form / query values, or the JSON body of saveOrderGoods. */
	static class Req {
		final String base; final Map<String, String> p = new HashMap<>(); JsonObject json;
		Req(String base) { this.base = base; }

		/** Missing, empty and "null" are all null. */
		String get(String k) {
			String v = p.get(k);
			if (json != null && json.has(k) && !json.get(k).isJsonNull() && json.get(k).isJsonPrimitive()) {
				v = json.get(k).getAsString();
			}
			return v == null || v.isEmpty() || v.equals("null") ? null : v;
		}

		long getLong(String k, long def) {
			try { return get(k) == null ? def : (long) Double.parseDouble(get(k)); } catch (NumberFormatException e) { return def; }
		}

		double getDouble(String k, double def) {
			try { return get(k) == null ? def : Double.parseDouble(get(k)); } catch (NumberFormatException e) { return def; }
		}
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj(kv);
		Map<String, Object> r = obj("result", "0");
		r.putAll(m);
		return r;
	}

	private static Map<String, Object> fail(String msg) {
		return obj("result", "1", "msg", msg);
	}

	// ---------------------------------------------------------------- endpoints

	private Object action(String name, Req r) {
		switch (name) {
		case "spice-region!findAllRegion": return obj("region", region(seed.region, "0"));
		case "propaganda!getBanner": return ok("category", seed.banners);
		case "favourable-activity!getNowActivity": return ok("activity", currentActivities());
		case "propaganda!FreeShippingMoney": return ok("freeShip", money(seed.freeShip));
		case "spice-reveive-address!getWebStoreId": return storeId(r);
		case "spice-config-send-order-time!findSendOrderTimeByRegionId": return deliveryTime(r);
		case "version!version": return version(r);
		case "spice-category!getAllCategory": return categories(r);
		case "spice-goods!getAllGoods": return allGoods(r);
		case "spice-goods!getAllGoodsByName": return goodsByName(r);
		case "favourable-activity!getActiityById": return activity(r);
		case "spice-users!getIdentifyingCode": return sendCode(r);
		case "spice-users!register": return register(r);
		case "spice-users!login": return login(r);
		case "spice-users!missPassword": return missPassword(r);
		case "spice-users!updatePassWord": return updatePassword(r);
		case "spice-users!getUsersMsg": return userMsg(r);
		case "spice-users!modifyUserMsg": return modifyUser(r);
		case "spice-reveive-address!getAddressByUser": return addressList(r);
		case "spice-reveive-address!modifyAddress": return modifyAddress(r);
		case "spice-reveive-address!deleteAddressById": return deleteAddress(r);
		case "red-packet!getPacketById": return packet(r);
		case "red-packet!saveRedPacket": return claimPacket(r);
		case "red-packet!getAllPacketByUser": return userPacketsPage(r);
		case "red-packet!getPacketByUser": return usablePackets(r);
		case "spice-order-goods!saveOrderGoods": return saveOrder(r);
		case "spice-order-goods!getAllOrderGoods": return orderPage(r);
		case "spice-order-goods!getOrderDetails": return orderDetails(r);
		case "spice-order-goods!getExitOrder": return cancelOrder(r);
		case "spice-order-goods!immediatePayment": return payAgain(r);
		default: return null;
		}
	}

	private static Map<String, Object> region(Region r, String parentId) {
		Map<String, Object> m = obj("regionId", r.regionId, "regionName", r.regionName, "parentId", parentId);
		if (r.childList != null) {
			List<Object> children = new ArrayList<>();
			for (Region c : r.childList) {
				children.add(region(c, r.regionId));
			}
			m.put("childList", children);
		}
		return m;
	}

	// --- stores and menu

	private Store store(String storeId) {
		for (Store s : seed.stores) {
			if (s.storeId.equals(storeId)) {
				return s;
			}
		}
		return null;
	}

	/** The store whose area holds the point; where areas overlap, the one with the nearest centre. */
	private Store storeAt(String lng, String lat) {
		double x, y;
		try {
			x = Double.parseDouble(lng);
			y = Double.parseDouble(lat);
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
		Store best = null;
		double bestKm = Double.MAX_VALUE;
		for (Store s : seed.stores) {
			double km = distanceKm(x, y, s.longitude, s.latitude);
			if (km <= s.radiusKm && km < bestKm) {
				best = s;
				bestKm = km;
			}
		}
		return best;
	}

	private static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private Object storeId(Req r) {
		Store s = storeAt(r.get("longitude"), r.get("latitude"));
		return s == null ? fail("您所在的位置不在配送范围内") : ok("storeId", s.storeId, "storeName", s.storeName);
	}

	/** Goods the store sells, in catalogue order (categories, then goods). */
	private List<Goods> menu(Store s) {
		List<Goods> list = new ArrayList<>();
		for (Category c : seed.categories) {
			for (Goods g : seed.goods) {
				if (g.catId.equals(c.catId) && s.stock.containsKey(g.stockSn())) {
					list.add(g);
				}
			}
		}
		return list;
	}

	private Map<String, Object> goodsJson(Goods g, Store s, String base) {
		return obj("goodsId", g.goodsId, "goodsSn", g.goodsSn, "catId", g.catId, "goodsName", g.goodsName,
				"shopPrice", g.shopPrice, "goodsNumber", s.stock.get(g.stockSn()) / g.units(),
				"salesNum", g.salesNum, "limitNum", g.limitNum,
				"goodsThumb", base + "/spice/upload/goods/" + g.goodsId + "s.png",
				"originalImg", base + "/spice/upload/goods/" + g.goodsId + ".png", "goodsBrief", g.goodsBrief);
	}

	private List<String> imagePaths() {
		List<String> paths = new ArrayList<>();
		for (Banner b : seed.banners) {
			paths.add(b.picPath);
		}
		for (Category c : seed.categories) {
			paths.add("/spice/upload/cat/" + c.catId + ".png");
		}
		for (Goods g : seed.goods) {
			paths.add("/spice/upload/goods/" + g.goodsId + "s.png");
			paths.add("/spice/upload/goods/" + g.goodsId + ".png");
		}
		return paths;
	}

	private Object categories(Req r) {
		Store s = store(r.get("storeId"));
		List<Object> list = new ArrayList<>();
		if (s != null) {
			List<Goods> menu = menu(s);
			for (Category c : seed.categories) {
				for (Goods g : menu) {
					if (g.catId.equals(c.catId)) {
						list.add(obj("catId", c.catId, "catName", c.catName, "type", c.type,
								"goodsImg", r.base + "/spice/upload/cat/" + c.catId + ".png"));
						break;
					}
				}
			}
		}
		Map<String, Object> m = s == null ? fail("请先选择门店") : ok();
		m.put("category", list);
		return m;
	}

	private Object allGoods(Req r) {
		Store s = store(r.get("storeId"));
		if (s == null) {
			return fail("请先选择门店");
		}
		Map<String, Object> m = ok();
		List<String> keys = new ArrayList<>();
		m.put("cataList", keys);
		for (Category c : seed.categories) {
			List<Object> group = new ArrayList<>();
			for (Goods g : menu(s)) {
				if (g.catId.equals(c.catId)) {
					group.add(goodsJson(g, s, r.base));
				}
			}
			if (!group.isEmpty()) {
				keys.add(c.type + c.catId);
				m.put(c.type + c.catId, group);
			}
		}
		return m;
	}

	private Object goodsByName(Req r) {
		Store s = store(r.get("storeId"));
		if (s == null) {
			return fail("请先选择门店");
		}
		String q = r.get("goodsName") == null ? "" : r.get("goodsName").trim();
		List<Object> list = new ArrayList<>();
		for (Goods g : menu(s)) {
			if (g.goodsName.replaceAll("<[^>]*>", "").contains(q)) {
				list.add(goodsJson(g, s, r.base));
			}
		}
		return ok("Allgoods", list);
	}

	private Object deliveryTime(Req r) {
		Map<String, String> times = r.get("regionId") == null ? null : seed.deliveryTimes.get(r.get("regionId"));
		return times == null ? fail("该地区暂未开通配送") : ok("spiceConfigSendOrderTime", times);
	}

	private Object version(Req r) {
		String latest = seed.version.get("versionKey");
		if (latest.equals(r.get("versionKey"))) {
			return ok();
		}
		return obj("result", "1", "versionUrl", seed.version.get("versionUrl"), "versionKey", latest);
	}

	// --- promotions

	private static boolean running(String start, String end) {
		String now = LocalDateTime.now().format(TIME);
		return start.compareTo(now) <= 0 && now.compareTo(end) <= 0;
	}

	private List<Activity> currentActivities() {
		List<Activity> list = new ArrayList<>();
		for (Activity a : seed.activities) {
			if (running(a.startTime, a.endTime)) {
				list.add(a);
			}
		}
		return list;
	}

	private Activity activity(long id) {
		for (Activity a : seed.activities) {
			if (a.activityId == id) {
				return a;
			}
		}
		return null;
	}

	private Object activity(Req r) {
		Activity a = activity(r.getLong("activityId", -1));
		if (a == null) {
			return fail("活动不存在");
		}
		JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
		o.addProperty("result", "0");
		return o;
	}

	// --- users

	private Object sendCode(Req r) {
		String phone = r.get("phoneNumber");
		String purpose = r.get("isRegion");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return fail("请输入正确的手机号");
		}
		if ("1".equals(purpose) && users.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		if ("2".equals(purpose) && !users.containsKey(phone)) {
			return fail("该手机号未注册");
		}
		outbox.put(phone, String.format("%06d", random.nextInt(1000000)));
		codePurpose.put(phone, purpose);
		return ok("msg", "验证码已发送");
	}

	/** Uses up the code when it is the one last sent to this phone for this purpose. */
	private boolean takeCode(String phone, String code, String purpose) {
		if (phone == null || code == null || !code.equals(outbox.get(phone)) || !purpose.equals(codePurpose.get(phone))) {
			return false;
		}
		codePurpose.remove(phone);
		return true;
	}

	private Object register(Req r) {
		String phone = r.get("username");
		if (phone == null || users.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		if (r.get("password") == null) {
			return fail("请输入密码");
		}
		if (!takeCode(phone, r.get("code"), "1")) {
			return fail("验证码错误");
		}
		User u = new User();
		u.username = phone;
		u.password = r.get("password");
		u.mobilePhone = phone;
		users.put(phone, u);
		return ok("msg", "注册成功");
	}

	private Object login(Req r) {
		User u = users.get(r.get("username"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.password.equals(r.get("password"))) {
			return fail("密码错误");
		}
		u.imei = r.get("imei");
		return ok("msg", "登录成功", "alias", u.alias, "sex", u.sex, "payPoints", u.payPoints, "mobilePhone", u.mobilePhone);
	}

	private Object missPassword(Req r) {
		User u = users.get(r.get("username"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (r.get("password") == null) {
			return fail("请输入密码");
		}
		if (!takeCode(u.username, r.get("code"), "2")) {
			return fail("验证码错误");
		}
		u.password = r.get("password");
		return ok("msg", "修改成功");
	}

	private Object updatePassword(Req r) {
		User u = users.get(r.get("username"));
		if (u == null || !u.password.equals(r.get("oldPassword"))) {
			return fail("原密码错误");
		}
		if (r.get("newPassword") == null) {
			return fail("请输入新密码");
		}
		u.password = r.get("newPassword");
		return ok("msg", "修改成功");
	}

	private Object userMsg(Req r) {
		User u = users.get(r.get("username"));
		if (u == null) {
			return fail("用户不存在");
		}
		return ok("sex", u.sex, "payPoints", u.payPoints, "alias", u.alias, "mobilePhone", u.mobilePhone);
	}

	private Object modifyUser(Req r) {
		User u = users.get(r.get("username"));
		if (u == null) {
			return fail("用户不存在");
		}
		u.sex = (int) r.getLong("sex", u.sex);
		u.alias = r.get("alias");
		u.mobilePhone = r.get("mobilePhone");
		return ok("msg", "保存成功");
	}

	// --- addresses

	private Address address(String username, long addressId) {
		for (Address a : addresses) {
			if (a.addressId == addressId && a.username.equals(username)) {
				return a;
			}
		}
		return null;
	}

	private Object addressList(Req r) {
		if (!users.containsKey(r.get("username"))) {
			return fail("请先登录");
		}
		List<Object> list = new ArrayList<>();
		for (Address a : addresses) {
			if (a.username.equals(r.get("username"))) {
				list.add(obj("addressId", String.valueOf(a.addressId), "consignee", a.consignee, "sex", a.sex,
						"mobile", a.mobile, "countryId", a.countryId, "country", a.country,
						"provinceId", a.provinceId, "province", a.province, "cityId", a.cityId, "city", a.city,
						"districtId", a.districtId, "district", a.district, "street", a.street, "address", a.address,
						"isDefault", a.isDefault, "longitude", a.longitude, "latitude", a.latitude,
						"storeId", a.storeId, "storeName", a.storeName));
			}
		}
		return ok("address", list);
	}

	private Object modifyAddress(Req r) {
		String username = r.get("username");
		if (!users.containsKey(username)) {
			return fail("请先登录，");
		}
		Address a;
		if (r.get("addressId") != null) {
			a = address(username, r.getLong("addressId", -1));
			if (a == null) {
				return fail("地址不存在，");
			}
		} else {
			a = new Address();
		}
		Store s = storeAt(r.get("longitude"), r.get("latitude"));
		if (s == null) {
			return fail("该地址不在配送范围内，");
		}
		a.username = username;
		a.consignee = r.get("consignee");
		a.sex = (int) r.getLong("sex", 1);
		a.mobile = r.get("mobile");
		a.address = r.get("address") == null ? "" : r.get("address");
		a.countryId = r.get("countryId");
		a.country = r.get("country");
		a.provinceId = r.get("provinceId");
		a.province = r.get("province");
		a.cityId = r.get("cityId");
		a.city = r.get("city");
		a.districtId = r.get("districtId");
		a.district = r.get("district");
		a.street = r.get("street");
		a.longitude = r.get("longitude");
		a.latitude = r.get("latitude");
		a.storeId = s.storeId;
		a.storeName = s.storeName;
		a.isDefault = (int) r.getLong("isDefault", 0);
		if (a.addressId == 0) {
			a.addressId = nextAddressId++;
			addresses.add(a);
		}
		if (a.isDefault == 1) {
			for (Address other : addresses) {
				if (other != a && other.username.equals(username)) {
					other.isDefault = 0;
				}
			}
		}
		return ok("addessId", a.addressId);
	}

	private Object deleteAddress(Req r) {
		Address a = address(r.get("username"), r.getLong("addressId", -1));
		if (a == null) {
			return fail("地址不存在");
		}
		addresses.remove(a);
		return ok("msg", "删除成功");
	}

	// --- red packets

	private Packet packet(long id) {
		for (Packet p : seed.redPackets) {
			if (p.packetId == id) {
				return p;
			}
		}
		return null;
	}

	private UserPacket userPacket(String username, long packetId) {
		for (UserPacket up : userPackets) {
			if (up.username.equals(username) && up.packetId == packetId) {
				return up;
			}
		}
		return null;
	}

	/** 0 unused, 1 used, 2 expired. */
	private int status(UserPacket up, Packet p) {
		if (up.status != 0) {
			return up.status;
		}
		return LocalDateTime.now().format(TIME).compareTo(p.endTime) > 0 ? 2 : 0;
	}

	private Map<String, Object> packetJson(Packet p) {
		return obj("packetId", p.packetId, "title", p.title, "desc", p.desc, "money", p.money, "minMoney", p.minMoney,
				"type", p.type, "startTime", p.startTime, "endTime", p.endTime);
	}

	private Object packet(Req r) {
		Packet p = packet(r.getLong("packetId", -1));
		if (p == null) {
			return fail("红包不存在");
		}
		Map<String, Object> m = ok("msg", "");
		m.putAll(packetJson(p));
		m.put("receive", userPacket(r.get("username"), p.packetId) == null ? 0 : 1);
		return m;
	}

	private Object claimPacket(Req r) {
		String username = r.get("username");
		Packet p = packet(r.getLong("packetId", -1));
		if (!users.containsKey(username)) {
			return fail("请先登录");
		}
		if (p == null) {
			return fail("红包不存在");
		}
		if (userPacket(username, p.packetId) != null) {
			return fail("已领取过");
		}
		if (!running(p.startTime, p.endTime)) {
			return fail("红包已过期");
		}
		UserPacket up = new UserPacket();
		up.username = username;
		up.packetId = p.packetId;
		up.receivedAt = LocalDateTime.now().format(TIME);
		userPackets.add(up);
		return ok("msg", "领取成功");
	}

	/** The user's packets, newest first. */
	private List<Map<String, Object>> packetsOf(String username, boolean usableOnly) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = userPackets.size() - 1; i >= 0; i--) {
			UserPacket up = userPackets.get(i);
			Packet p = packet(up.packetId);
			if (up.username.equals(username) && p != null && (!usableOnly || status(up, p) == 0 && running(p.startTime, p.endTime))) {
				Map<String, Object> m = packetJson(p);
				m.put("status", status(up, p));
				list.add(m);
			}
		}
		return list;
	}

	private Object userPacketsPage(Req r) {
		if (!users.containsKey(r.get("username"))) {
			return fail("请先登录");
		}
		return ok("packet", page(packetsOf(r.get("username"), false), r));
	}

	private Object usablePackets(Req r) {
		if (!users.containsKey(r.get("username"))) {
			return fail("请先登录");
		}
		return ok("packet", packetsOf(r.get("username"), true));
	}

	private static <T> List<T> page(List<T> all, Req r) {
		int size = (int) Math.max(1, r.getLong("pageSize", 10));
		int from = (int) Math.max(0, (r.getLong("pageNo", 1) - 1) * size);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	// --- orders

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static double cents(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private String decrypt(String base64) throws GeneralSecurityException {
		return base64 == null ? null : new String(rsa(Cipher.DECRYPT_MODE, privateKey, Base64.getMimeDecoder().decode(base64), 128), StandardCharsets.UTF_8);
	}

	private String decryptUrl(String base64) throws GeneralSecurityException, IOException {
		String s = decrypt(base64);
		return s == null ? null : URLDecoder.decode(s, UTF8);
	}

	private String encrypt(String text) {
		try {
			return text == null ? null : Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, publicKey, text.getBytes(StandardCharsets.UTF_8), 117));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** RSA/ECB/PKCS1Padding over blocks (117 bytes of plain text, 128 of cipher text), joined. */
	private static byte[] rsa(int mode, Key key, byte[] data, int block) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += block) {
			byte[] part = cipher.doFinal(data, i, Math.min(block, data.length - i));
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() || e.getAsString().isEmpty() ? null : e.getAsString();
	}

	private Object saveOrder(Req r) {
		JsonObject j = r.json;
		if (j == null) {
			return fail("订单数据有误");
		}
		User u = users.get(str(j, "username"));
		if (u == null) {
			return fail("请先登录");
		}
		Order o = new Order();
		try {
			o.consignee = decryptUrl(str(j, "consignee"));
			o.address = decryptUrl(str(j, "address"));
			o.mobile = decrypt(str(j, "mobile"));
			o.invPayee = decryptUrl(str(j, "invPayee"));
			o.invAdress = decryptUrl(str(j, "invAdress"));
			String clientAmount = decrypt(str(j, "orderAmount"));
			Store s = store(r.get("storeId"));
			if (s == null) {
				s = storeAt(r.get("longitude"), r.get("latitude"));
			}
			if (s == null) {
				return fail("该地址不在配送范围内");
			}
			o.storeId = s.storeId;
			o.storeName = s.storeName;
			// goods: prices and names from the menu, stock drawn per stock unit
			Map<String, Integer> need = new HashMap<>();
			JsonArray items = j.has("spiceGoods") && j.get("spiceGoods").isJsonArray() ? j.getAsJsonArray("spiceGoods") : new JsonArray();
			for (JsonElement e : items) {
				JsonObject gj = e.getAsJsonObject();
				Goods g = null;
				for (Goods candidate : menu(s)) {
					if (String.valueOf(candidate.goodsId).equals(str(gj, "goodsId"))) {
						g = candidate;
					}
				}
				int n = gj.has("goodsNumber") ? gj.get("goodsNumber").getAsInt() : 0;
				if (g == null) {
					return fail("商品已下架，请重新选择");
				}
				if (n <= 0) {
					continue;
				}
				String plainName = g.goodsName.replaceAll("<[^>]*>", "");
				if (g.limitNum > 0 && n > g.limitNum) {
					return fail(plainName + "每单限购" + g.limitNum + "份");
				}
				need.merge(g.stockSn(), n * g.units(), Integer::sum);
				if (need.get(g.stockSn()) > s.stock.get(g.stockSn())) {
					return fail("商品库存不足：" + plainName);
				}
				Item it = new Item();
				it.goodsId = g.goodsId;
				it.goodsSn = g.goodsSn;
				it.goodsName = g.goodsName;
				it.goodsPrice = g.shopPrice;
				it.goodsNumber = n;
				it.stockSn = g.stockSn();
				it.units = g.units();
				o.items.add(it);
				o.goodsAmount += g.shopPrice * n;
			}
			if (o.items.isEmpty()) {
				return fail("请选择商品");
			}
			o.goodsAmount = cents(o.goodsAmount);
			o.shippingFee = o.goodsAmount < seed.freeShip ? seed.shippingFee : 0;
			o.bestTime = str(j, "bestTime");
			o.bestTimeStart = str(j, "bestTimeStart");
			o.bestTimeEnd = str(j, "bestTimeEnd");
			// discount: a red packet, a promotion (typeExt yuan off, as the checkout shows it), or 5 % off the
			// goods for delivery on a later day
			o.packetId = r.getLong("packetId", 0);
			o.activityId = r.getLong("activityId", 0);
			UserPacket up = null;
			double discount = 0;
			if (o.packetId > 0) {
				Packet p = packet(o.packetId);
				up = userPacket(u.username, o.packetId);
				if (p == null || up == null || status(up, p) != 0 || !running(p.startTime, p.endTime) || o.goodsAmount < p.minMoney) {
					return fail("红包不可用");
				}
				discount = p.money;
				o.bonus = p.money;
			} else if (o.activityId > 0) {
				Activity a = activity(o.activityId);
				if (a == null || !running(a.startTime, a.endTime) || o.goodsAmount < a.minAmount || !inRange(a, o.items)) {
					return fail("优惠活动不可用");
				}
				discount = a.typeExt;
				o.name = a.name;
				o.typeExt = a.typeExt;
			} else if (o.bestTime != null && !o.bestTime.equals(LocalDate.now().toString())) {
				discount = cents(o.goodsAmount * 0.05);
			}
			o.orderAmount = Math.max(0, cents(o.goodsAmount + o.shippingFee - discount));
			if (clientAmount == null || Math.abs(Double.parseDouble(clientAmount) - o.orderAmount) > 0.011) {
				return fail("订单金额有误，请重新下单");
			}
			o.orderId = nextOrderId++;
			o.orderSn = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", o.orderId % 10000);
			o.username = u.username;
			o.addTime = LocalDateTime.now().format(TIME);
			o.sex = (int) r.getLong("sex", 1);
			o.street = str(j, "street");
			o.province = r.getLong("province", 0);
			o.provinceName = str(j, "provinceName");
			o.city = r.getLong("city", 0);
			o.cityName = str(j, "cityName");
			o.district = r.getLong("district", 0);
			o.districtName = str(j, "districtName");
			o.longitude = str(j, "longitude");
			o.latitude = str(j, "latitude");
			o.invSendType = (int) r.getLong("invSendType", 0);
			o.invProvinceName = str(j, "invProvinceName");
			o.invCityName = str(j, "invCityName");
			o.invDistrictName = str(j, "invDistrictName");
			o.payStyle = (int) r.getLong("payStyle", 1);
			o.fukuanStyle = str(j, "fukuanStyle");
			o.channel = str(j, "channel");
			o.subject = str(j, "subject");
			o.body = str(j, "body");
			o.payStatus = o.payStyle == 1 ? 1 : o.orderAmount == 0 ? 2 : 0;
			o.orderStatus = 7;
			for (Map.Entry<String, Integer> e : need.entrySet()) {
				s.stock.merge(e.getKey(), -e.getValue(), Integer::sum);
			}
			if (up != null) {
				up.status = 1;
				up.orderSn = o.orderSn;
			}
			orders.add(o);
		} catch (GeneralSecurityException | IOException | IllegalArgumentException | IllegalStateException e) {
			return fail("订单数据有误");
		}
		Map<String, Object> m = ok("msg", "下单成功", "orderSn", o.orderSn);
		if (o.payStyle == 2) {
			m.put("charge", charge(o));
		}
		return m;
	}

	private boolean inRange(Activity a, List<Item> items) {
		for (Item it : items) {
			if (a.actRange == 1 && a.rangeId.equals(goodsCat(it.goodsId))
					|| a.actRange == 3 && a.rangeId.equals(String.valueOf(it.goodsId))) {
				return true;
			}
		}
		return a.actRange == 2;
	}

	private String goodsCat(long goodsId) {
		for (Goods g : seed.goods) {
			if (g.goodsId == goodsId) {
				return g.catId;
			}
		}
		return null;
	}

	/** A Ping++-style charge object for an online order. */
	private Map<String, Object> charge(Order o) {
		return obj("id", "ch_" + Long.toHexString(random.nextLong() & Long.MAX_VALUE), "object", "charge",
				"created", System.currentTimeMillis() / 1000, "livemode", false, "paid", false,
				"channel", o.channel, "orderNo", o.orderSn, "amount", Math.round(o.orderAmount * 100),
				"currency", "cny", "subject", o.subject, "body", o.body);
	}

	private static final Map<Integer, String> PAY_STYLE = Map.of(1, "货到付款", 2, "在线支付");
	private static final Map<Integer, String> PAY_STATUS = Map.of(0, "未支付", 1, "货到付款", 2, "已支付");
	private static final Map<Integer, String> ORDER_STATUS = Map.of(7, "待确认", 6, "已取消");

	private Map<String, Object> orderJson(Order o) {
		List<Object> goods = new ArrayList<>();
		for (Item it : o.items) {
			goods.add(obj("goodsId", it.goodsId, "goodsSn", it.goodsSn, "goodsNumber", it.goodsNumber,
					"goodsName", encrypt(it.goodsName), "goodsPrice", encrypt(Double.toString(it.goodsPrice))));
		}
		return obj("orderId", o.orderId, "orderSn", o.orderSn, "addTime", o.addTime,
				"orderStatus", o.orderStatus, "orderStatusName", ORDER_STATUS.get(o.orderStatus),
				"payStatus", o.payStatus, "payStatusName", PAY_STATUS.get(o.payStatus),
				"payStyle", o.payStyle, "payStyleName", PAY_STYLE.get(o.payStyle),
				"consignee", encrypt(o.consignee), "sex", o.sex, "mobile", encrypt(o.mobile),
				"address", encrypt(o.address), "street", o.street,
				"country", 0, "countryName", "中国", "province", o.province, "provinceName", o.provinceName,
				"city", o.city, "cityName", o.cityName, "districtName", o.districtName,
				"goodsAmount", encrypt(money(o.goodsAmount)), "shippingFee", encrypt(money(o.shippingFee)),
				"bonus", encrypt(money(o.bonus)), "orderAmount", encrypt(money(o.orderAmount)),
				"bestTime", o.bestTime + (o.bestTimeStart == null ? "" : " " + o.bestTimeStart + "-" + o.bestTimeEnd),
				"activityId", o.activityId, "typeExt", o.typeExt, "name", o.name, "packetId", o.packetId,
				"invSendType", o.invSendType, "invPayee", encrypt(o.invPayee), "invAdress", encrypt(o.invAdress),
				"invProvinceName", o.invProvinceName, "invCityName", o.invCityName, "invDistrictName", o.invDistrictName,
				"spiceGoods", goods);
	}

	private Order order(String username, String orderSn) {
		for (Order o : orders) {
			if (o.orderSn.equals(orderSn) && o.username.equals(username)) {
				return o;
			}
		}
		return null;
	}

	private Object orderPage(Req r) {
		if (!users.containsKey(r.get("username"))) {
			return fail("请先登录");
		}
		List<Order> mine = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			if (orders.get(i).username.equals(r.get("username"))) {
				mine.add(orders.get(i));
			}
		}
		List<Object> list = new ArrayList<>();
		for (Order o : page(mine, r)) {
			list.add(orderJson(o));
		}
		return ok("ordergoods", list);
	}

	private Object orderDetails(Req r) {
		Order o = order(r.get("username"), r.get("orderSn"));
		return o == null ? fail("订单不存在") : ok("ordergoods", orderJson(o));
	}

	private Object cancelOrder(Req r) {
		Order o = order(r.get("username"), r.get("orderSn"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.orderStatus != 7) {
			return fail(o.orderStatus == 6 ? "订单已取消" : "订单已确认，无法取消");
		}
		o.orderStatus = 6;
		Store s = store(o.storeId);
		for (Item it : o.items) {
			s.stock.merge(it.stockSn, it.goodsNumber * it.units, Integer::sum);
		}
		UserPacket up = o.packetId > 0 ? userPacket(o.username, o.packetId) : null;
		if (up != null && o.orderSn.equals(up.orderSn)) {
			up.status = 0;
			up.orderSn = null;
		}
		return ok("msg", "取消成功");
	}

	private Object payAgain(Req r) {
		Order o = order(r.get("username"), r.get("orderSn"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.payStyle != 2 || o.payStatus != 0 || o.orderStatus == 6) {
			return fail("该订单无需支付");
		}
		return ok("charge", charge(o));
	}

	// ---------------------------------------------------------------- images

	/** A 48x48 PNG in one colour picked from the seed number. */
	private static byte[] png(int seedNumber) {
		int w = 48, h = 48;
		int rgb = 0x808080 | (seedNumber & 0x7f7f7f);
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, data.length);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
