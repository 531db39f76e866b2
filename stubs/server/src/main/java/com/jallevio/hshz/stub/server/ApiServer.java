/*
 * Stand-in for the app's API server, which can't be had. Serves on 127.0.0.1 only the endpoints
 * the app calls (api/ApiService, ApiServiceNeedLogin, ApiOther and the direct OkHttp/WebView GETs),
 * matched by path alone ("%2F" = "/"), each answering the Resps envelope {code, data, msg} computed
 * from data.json and the request. The session is the cookie "sid"; code -1 = not signed in.
 * Run: java -cp <classes:gson:zxing> com.jallevio.hshz.stub.server.ApiServer [port]  (default 8089)
 */
package com.jallevio.hshz.stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BiFunction;

public final class ApiServer {
  static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  static final int PAGE = 10;

  /** One request: decoded path without the leading "/", query and form parameters, session cookie, cookies to set. */
  static final class Req {
    final String method, path, sid;
    final Map<String, String> p = new HashMap<>();
    final List<String> cookies = new ArrayList<>();

    Req(HttpExchange x) throws IOException {
      method = x.getRequestMethod();
      path = decode(x.getRequestURI().getRawPath().replace("+", "%2B")).replaceAll("^/+", "");
      parse(x.getRequestURI().getRawQuery());
      String type = x.getRequestHeaders().getFirst("Content-Type");
      if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = x.getRequestBody().read(buf)) > 0; ) b.write(buf, 0, n);
        parse(new String(b.toByteArray(), StandardCharsets.UTF_8));
      }
      String found = null;
      for (String h : x.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
        for (String c : h.split(";")) if (c.trim().startsWith(Accounts.COOKIE + "=")) found = c.trim().substring(Accounts.COOKIE.length() + 1);
      sid = found;
    }

    private void parse(String q) {
      for (String kv : q == null ? new String[0] : q.split("&")) {
        int i = kv.indexOf('=');
        if (!kv.isEmpty()) p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
      }
    }

    String s(String k) { return p.getOrDefault(k, ""); }

    long l(String k, long def) {
      try { return Long.parseLong(s(k).trim()); } catch (NumberFormatException e) { return def; }
    }

    int i(String k, int def) { return (int) l(k, def); }

    /** 1-based "page" as the index of its first item. */
    int page(int size) { return (Math.max(1, i("page", 1)) - 1) * size; }
  }

  interface Route { Object run(Req r) throws Exception; }

  private final Map<String, Route> routes = new HashMap<>();
  private final Set<String> posts = new HashSet<>(Arrays.asList("app/phoneLogin", "app/bindPhone"));
  private final Catalog cat = new Catalog();
  private final Accounts acc = new Accounts(cat.d);
  private HttpServer http;
  private ExecutorService pool;

  /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
  public static ApiServer start(int port) throws IOException {
    ApiServer s = new ApiServer();
    s.routes();
    s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
    s.http.createContext("/", s::handle);
    s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t; });
    s.http.setExecutor(s.pool);
    s.http.start();
    return s;
  }

  public int port() { return http.getAddress().getPort(); }

  public void stop() { http.stop(0); pool.shutdownNow(); }

  /** Test hook: the last SMS code app/validate "sent" to this phone, or null. */
  public String lastSmsCode(String phone) { return acc.lastSms(phone); }

  public static void main(String[] args) throws IOException {
    ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    System.out.println("API stand-in listening on http://127.0.0.1:" + s.port() + "/");
  }

  static JsonObject env(int code, Object data, String msg) { return obj("code", code, "data", data, "msg", msg); }

  /** JSON object from name/value pairs (values: JsonElement or anything Gson writes). */
  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
    return o;
  }

  static double r2(double x) { return Math.round(x * 100) / 100.0; }

  static String f2(double x) { return String.format(Locale.ROOT, "%.2f", x); }

  static String encode(String s) {
    try { return URLEncoder.encode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
  }

  static String decode(String s) {
    try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
  }

  static byte[] bytes(String resource) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    try (InputStream in = ApiServer.class.getResourceAsStream(resource)) {
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
    }
    return b.toByteArray();
  }

  private void get(String path, Route r) { routes.put(path, r); }

  /** A route that needs the session: without one it answers code -1 (the app signs out). */
  private void user(String path, BiFunction<Req, Accounts.User, Object> f) {
    get(path, r -> { Accounts.User u = acc.session(r.sid); return u == null ? env(-1, null, "请先登录") : f.apply(r, u); });
  }

  private int role(Req r) { Accounts.User u = acc.session(r.sid); return u == null ? 0 : u.role; }

  private Catalog.G goods(Req r, String k) { return cat.goods(r.l(k, -1)); }

  private JsonArray lives(List<Catalog.Live> l) { return l.stream().map(cat::liveJson).collect(JsonArray::new, JsonArray::add, JsonArray::addAll); }

  private void routes() {
    JsonObject d = cat.d;
    // ApiService
    for (String type : d.getAsJsonObject("market").keySet()) get("app/" + type, r -> env(0, cat.market(type), ""));
    get("app/miaosha", r -> env(0, cat.miaosha(LocalDateTime.now()), ""));
    get("app/activation", r -> env(0, cat.home(), ""));
    get("app/helper/servicer", r -> env(0, d.get("servicer"), ""));
    get("app/hotSuggest", r -> env(0, d.get("hotWords"), ""));
    get("app/splashAD", r -> {
      JsonObject s = d.getAsJsonObject("splash");
      String today = LocalDate.now().toString();
      boolean on = s.get("display").getAsBoolean() && today.compareTo(s.get("from").getAsString()) >= 0 && today.compareTo(s.get("to").getAsString()) <= 0;
      return env(0, obj("display", on, "isLogin", acc.session(r.sid) == null ? 0 : 1, "launchImage", s.get("image"), "launchUrl", s.get("url"),
          "retainTime", s.get("retain")), "");
    });
    get("web/goods/api/getOptimusMaterial", r -> {
      JsonArray ids = d.getAsJsonObject("materials").getAsJsonArray(r.s("material_id"));
      if (ids == null) return env(1, new JsonArray(), "无此素材");
      List<Catalog.G> l = new ArrayList<>();
      for (JsonElement id : ids) l.add(cat.goods(id.getAsLong()));
      return env(0, cat.goodsArray(Catalog.slice(l, r.page(PAGE), PAGE), role(r)), "");
    });
    get("app/shareMaterial", r -> {
      JsonArray a = new JsonArray();
      for (Catalog.Share s : Catalog.slice(cat.shares, r.page(5), 5)) a.add(cat.shareJson(s, LocalDateTime.now()));
      return env(0, a, "");
    });
    get("wx/xcx/api/v1/getUnlimitedQrCode", r -> r.s("scene").isEmpty() ? env(1, null, "scene为空")
        : Images.qr("page=" + (r.p.containsKey("pageID") ? r.s("pageID") : r.s("page")) + "&scene=" + r.s("scene"), Math.max(64, Math.min(1280, r.i("width", 430)))));
    get("web/goods/api/recommend", r -> {
      Catalog.G g = goods(r, "goods_id");
      return g == null ? env(1, new JsonArray(), "商品不存在") : env(0, cat.goodsArray(Catalog.slice(cat.recommend(g, Arrays.asList(0, 1)), 0, 6), role(r)), "");
    });
    get("pdd/similarGoods", r -> {
      Catalog.G g = goods(r, "goodsId");
      return g == null ? env(1, new JsonArray(), "商品不存在")
          : env(0, cat.goodsArray(Catalog.slice(cat.recommend(g, Arrays.asList(100)), r.i("offset", 0), 6), role(r)), "");
    });
    get("web/goods/api/shopConvert", r -> {
      for (Catalog.G g : cat.goods) if (cat.shop(g).uid.equals(r.s("userId"))) return env(0, Catalog.shopUrl(cat.shop(g), g.t), "");
      return env(1, "", "店铺不存在");
    });
    String[][] search = {{"web/tbGoodsSearch/v2", "0", "1"}, {"web/pddGoodsList/v2", "100"}, {"web/jdGoodsSearch/v2", "99"}};
    for (String[] s : search) {
      List<Integer> types = new ArrayList<>();
      for (int i = 1; i < s.length; i++) types.add(Integer.parseInt(s[i]));
      get(s[0], r -> env(0, cat.goodsArray(Catalog.slice(cat.search(r.s("word"), types, r.i("sort", 1), r.s("hasCoupon").equals("1")),
          r.page(PAGE), PAGE), role(r)), ""));
    }
    get("web/getVideoUrl", r -> goods(r, "goods_id") == null ? env(1, "", "商品不存在") : env(0, cat.goodsJson(goods(r, "goods_id"), 0).get("video_url"), ""));
    get("web/goods/api/getGoodsDescJSON", r -> goods(r, "goods_id") == null ? env(1, new JsonArray(), "商品不存在") : env(0, cat.pictures(goods(r, "goods_id")), ""));
    get("web/mkt/api/redpackRandom2", r -> {
      JsonArray a = new JsonArray();
      for (int i = 0; i < 10; i++) {
        String[] b = cat.buyer();
        a.add(obj("avatar", b[1], "desc", b[0] + " 刚刚领取了" + f2(0.5 + cat.rnd.nextInt(1950) / 100.0) + "元红包"));
      }
      return env(0, a, "");
    });
    get("app/transfer", r -> {
      Catalog.G g = cat.transfer(r.s("content"));
      return g == null ? env(1, cat.noGoods(), "未识别到商品") : env(0, cat.goodsJson(g, role(r)), "");
    });
    // ApiServiceNeedLogin
    user("api/user/info", (r, u) -> acc.userInfo(u));
    user("api/user/doSignUp", (r, u) -> acc.signUp(u, r.s("mcode")));
    user("api/user/getAlipay", (r, u) -> acc.getAlipay(u));
    user("api/user/addAlipay", (r, u) -> acc.addAlipay(u, r.s("account"), r.s("alipay_name")));
    user("api/user/wdinfo", (r, u) -> acc.wdInfo(u));
    user("api/user/dowd", (r, u) -> acc.withdraw(u));
    user("wxpay/req", (r, u) -> acc.wxPay(u, r.s("orderType"), r.s("wxplat")));
    user("alipay/req", (r, u) -> acc.aliPay(u, r.s("orderType"), r.s("fee")));
    user("wxpay/reduceAfterPay", (r, u) -> acc.reduceAfterPay(u, r.s("out_trade_no")));
    get("app/phoneLogin", acc::phoneLogin);
    get("app/bindPhone", acc::bindPhone);
    get("app/validate", r -> acc.sendSms(r.s("phone")));
    get("app/wxlogin", acc::wxLogin);
    get("app/logout", acc::logout);
    String[][] info = {{"getTBGoodsInfo", "0", "1"}, {"getJDGoodsInfo", "99"}, {"getPDDGoodsInfo", "100"}};
    for (String[] p : info)
      user("web/goods/api/" + p[0], (r, u) -> {
        Catalog.G g = goods(r, "goods_id");
        return g == null || !Arrays.asList(p).contains("" + g.t) ? env(1, null, "商品不存在") : env(0, cat.goodsJson(g, u.role), "");
      });
    // ApiOther
    get("api/getTbTab", r -> env(0, cat.tabs(), ""));
    get("api/getTbSubCat", r -> env(0, cat.subCats(r.s("catId")), ""));
    get("api/getGoodsListVideo", r -> {
      int type = r.i("catType", 0), off = r.i("offset", 0);
      // the home feed (catType 0) sends a page number from 1 as offset, the category lists an item offset from 0
      int from = type == 0 ? (Math.max(1, off) - 1) * PAGE : off;
      return env(0, cat.goodsArray(Catalog.slice(cat.byCategory(r.s("catId"), type), from, PAGE), role(r)), "");
    });
    for (String p : Catalog.LIVE_PLATS) get("api/live/v1/getLiveList/" + p, r -> env(0, lives(Catalog.slice(cat.lives(p, "", 1, false), r.i("offset", 0), 6)), ""));
    for (String p : Arrays.asList("tb", "pdd", "jd"))
      get("api/live/v1/searchLive/" + p, r -> env(0, lives(Catalog.slice(cat.lives(p, r.s("keyword"), r.i("sort", 1), r.s("hasCoupon").equals("1")),
          r.i("offset", 0), 6)), ""));
    get("api/getShakeCouponBarrageList", r -> {
      JsonArray a = new JsonArray();
      String[] acts = {"刚刚下单了", "领取了优惠券", "分享给了好友"};
      for (Catalog.G g : cat.goods)
        for (int i = 0; g.video == 1 && g.idx + 1 == r.i("vid", 0) && i < 8; i++) {
          String[] b = cat.buyer();
          a.add(obj("title", g.title, "nickname", b[0], "avatar", b[1], "action", acts[cat.rnd.nextInt(acts.length)]));
        }
      return env(0, a, "");
    });
    // direct OkHttp / WebView GETs
    get("web/goods/api/getShopsDetail", r -> goods(r, "itemid") == null ? env(1, null, "商品不存在") : env(0, cat.shopJson(goods(r, "itemid")), ""));
    get("web/goods/api/getGoodsDesc", r -> {
      Catalog.G g = goods(r, "goods_id");
      if (g == null) return "<html><body>商品不存在</body></html>";
      StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + g.title + "</h3>");
      for (String p : cat.pictures(g)) h.append("<img style=\"width:100%\" src=\"").append(p).append("\"/>");
      return h + "</body></html>";
    });
    // goods videos (video_url, downloaded by the video screen): the data's one short clip, for each goods that has a video
    for (Catalog.G g : cat.goods) if (g.video == 1) get("v/" + g.id + ".mp4", r -> bytes("/video.mp4"));
    get("web/goods/api/UpdateShopIcon", r -> goods(r, "itemid") == null ? env(1, "", "商品不存在") : env(0, Catalog.img("sh" + goods(r, "itemid").s), ""));
    // the update's package (the version check's url): the small file update.apk stands for it
    get(URI.create(d.getAsJsonObject("update").get("url").getAsString()).getPath().substring(1), r -> bytes("/update.apk"));
    get("app/helper/versionsUpdate", r -> {
      JsonObject u = d.getAsJsonObject("update");
      int mine = r.i("versionCode", 0);
      return env(0, obj("versionCode", u.get("versionCode"), "versionName", u.get("versionName"), "downloadUrl", u.get("url"),
          "updateLog", u.get("content"), "forceUpdate", mine > 0 && mine < u.get("minVersionCode").getAsInt() ? 1 : 0), "");
    });
  }

  private void handle(HttpExchange x) {
    try {
      Req r = new Req(x);
      Route route = routes.get(r.path);
      String img = r.path.matches("img/\\w+\\.png") ? r.path.substring(4, r.path.length() - 4) : "";
      // Test hook: while the system property hshz.api.down names a path prefix, its requests fail with 503
      String down = System.getProperty("hshz.api.down");
      int status = down != null && r.path.startsWith(down) ? 503 : route == null && !cat.images.contains(img) ? 404 : route != null && !r.method.equals(posts.contains(r.path) ? "POST" : "GET") ? 405 : 200;
      Object out = status != 200 ? "HTTP " + status : route == null ? Images.picture(img) : route.run(r);
      for (String c : r.cookies) x.getResponseHeaders().add("Set-Cookie", c);
      boolean png = out instanceof byte[], json = out instanceof JsonElement;
      byte[] body = png ? (byte[]) out : (json ? GSON.toJson((JsonElement) out) : (String) out).getBytes(StandardCharsets.UTF_8);
      x.getResponseHeaders().set("Content-Type", png ? (r.path.endsWith(".mp4") ? "video/mp4" : r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png") : json ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
      x.sendResponseHeaders(status, body.length);
      x.getResponseBody().write(body);
    } catch (Exception e) {
      e.printStackTrace();
      try { x.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
    } finally {
      x.close();
    }
  }
}
