/*
 * Stand-in for the app's API server, which can't be had: the catalogue (goods, categories, home,
 * flash sale, lives, share goods, search, link transfer), computed from data.json and written with
 * the field names of the app's beans (mvp/model/bean).
 */
package com.jallevio.hshz.stub.server;

import static com.jallevio.hshz.stub.server.ApiServer.*;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

final class Catalog {
  /**
   * The host is under the reserved example top-level domain, which public DNS never resolves,
   * unlike a real image host. The names collected in images are the ones ApiServer answers on
   * img/NAME.png paths.
   */
  static final String IMG = "https://img.shop.example/img/";
  static final List<String> LIVE_PLATS = Arrays.asList("tb", "jd", "pdd", "dy", "ks");
  static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  static final class G { long id; int t, c, s, n, video, q, r, v; String title; double p; transient int idx, rank; }
  static final class Cat { int id, p, m; String mt, name; }
  static final class Shop { String name, uid, fans; double score; }
  static final class Live { int id; String p, title, user; long[] goods; int views, digg; }
  static final class Share { String id, nick, text; long goods; int top, shares, h; }

  /** Image names the server draws: every "img:NAME" of data.json plus those derived from goods, lives, shops. */
  final Set<String> images = new HashSet<>();
  final JsonObject d;
  final List<G> goods;
  final Map<Long, G> byId = new HashMap<>();
  final List<Cat> cats;
  final List<Shop> shops;
  final List<Live> lives;
  final List<Share> shares;
  final double[] share;
  final Random rnd = new Random();

  Catalog() {
    try (Reader in = new InputStreamReader(Catalog.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)) {
      d = urls(JsonParser.parseReader(in)).getAsJsonObject();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    goods = Arrays.asList(GSON.fromJson(d.get("goods"), G[].class));
    cats = Arrays.asList(GSON.fromJson(d.get("cats"), Cat[].class));
    shops = Arrays.asList(GSON.fromJson(d.get("shops"), Shop[].class));
    lives = Arrays.asList(GSON.fromJson(d.get("lives"), Live[].class));
    shares = Arrays.asList(GSON.fromJson(d.get("shareItems"), Share[].class));
    share = GSON.fromJson(d.get("share"), double[].class);
    for (G g : goods) {
      g.idx = byId.size();
      byId.put(g.id, g);
      for (int k = 0; k < g.n; k++) images.add("g" + g.id + "_" + k);
    }
    Map<Integer, Integer> perPlat = new HashMap<>();
    goods.stream().sorted(Comparator.comparingInt(g -> -g.v)).forEach(g -> g.rank = perPlat.merge(g.t, 1, Integer::sum));
    for (Cat c : cats) images.add("c" + c.id);
    for (Live l : lives) images.addAll(Arrays.asList("lv" + l.id, "la" + l.id));
    for (int i = 0; i < shops.size(); i++) images.add("sh" + i);
    for (Share s : shares) images.add("si" + s.id);
  }

  /** Copy of data.json with every "img:NAME" turned into its URL (and NAME noted as served). */
  private JsonElement urls(JsonElement e) {
    if (e.isJsonObject()) {
      JsonObject o = new JsonObject();
      for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), urls(en.getValue()));
      return o;
    }
    if (e.isJsonArray()) {
      JsonArray a = new JsonArray();
      for (JsonElement x : e.getAsJsonArray()) a.add(urls(x));
      return a;
    }
    if (!e.isJsonPrimitive() || !e.getAsString().startsWith("img:")) return e;
    images.add(e.getAsString().substring(4));
    return new JsonPrimitive(img(e.getAsString().substring(4)));
  }

  static String img(String name) { return IMG + name + ".png"; }

  G goods(long id) { return byId.get(id); }
  Shop shop(G g) { return shops.get(g.s); }
  Cat cat(G g) { return cats.stream().filter(c -> c.id == g.c).findFirst().get(); }

  String tabName(int id) {
    for (JsonElement t : d.getAsJsonArray("tabs"))
      if (t.getAsJsonArray().get(0).getAsString().equals("" + id)) return t.getAsJsonArray().get(1).getAsString();
    return "";
  }

  /**
   * Each platform type gets its own host pattern (99, 100, 1 and the rest), on example-domain
   * hosts built from the goods id alone, not on the platforms' real item addresses.
   */
  static String click(G g) {
    return g.t == 99 ? "https://item.jd.example/" + g.id + ".html" : g.t == 100 ? "https://mobile.pdd.example/goods.html?goods_id=" + g.id
        : (g.t == 1 ? "https://detail.tmall.example" : "https://item.taobao.example") + "/item.htm?id=" + g.id;
  }

  /**
   * A real Taobao password is issued by Taobao's service. This one is only the goods id put
   * through a fixed formula. For example, id 1 gives 31 × 1 + 7 = 38, which is "12" in base 36, so
   * the password is "￥12￥".
   */
  static String tkl(G g) { return "￥" + Long.toString(g.id * 31 + 7, 36).toUpperCase(Locale.ROOT) + "￥"; }

  static String shopUrl(Shop s, int type) {
    return type == 99 ? "https://mall.jd.example/index-" + s.uid + ".html" : type == 100 ? "https://mobile.pdd.example/mall_page.html?mall_id=" + s.uid
        : "https://shop.taobao.example/shop/view_shop.htm?user_number_id=" + s.uid;
  }

  List<String> pictures(G g) {
    List<String> l = new ArrayList<>();
    for (int k = 0; k < g.n; k++) l.add(img("g" + g.id + "_" + k));
    return l;
  }

  /** Goods bean; comm = commission at the caller's role (data "share"), proComm = at the top role. */
  JsonObject goodsJson(G g, int role) {
    double quan = r2(g.p - g.q), c = quan * g.r / 100.0;
    String comm = f2(c * share[Math.max(0, Math.min(role, share.length - 1))]), click = click(g), today = LocalDate.now().toString();
    boolean cp = g.q > 0, pdd = g.t == 100, jd = g.t == 99, video = g.video == 1;
    List<String> pics = pictures(g);
    String coupon = jd ? "https://coupon.jd.example/?sku=" + g.id : pdd ? click + "&coupon=1" : "https://uland.taobao.example/coupon/edetail?itemId=" + g.id;
    // couponEnd and couponRemain come from the goods id, not from a coupon service. For example,
    // id 10 gives an end 1 + 10 % 7 = 4 days after today and 500 + 10 % 4500 = 510 coupons left.
    return obj("clickUrl", click, "comm", comm, "proComm", f2(c * share[share.length - 1]), "selfBuy", comm, "couponAmount", g.q,
        "couponEnd", cp ? LocalDate.now().plusDays(1 + g.id % 7).toString() : "", "couponInfo", cp ? "满" + (int) g.p + "元减" + g.q + "元" : "",
        "couponRemain", cp ? (int) (500 + g.id % 4500) : 0, "couponStart", cp ? today : "", "couponUrl", cp ? coupon : click,
        "imageUrl", pics.get(0), "isPinGou", pdd ? 1 : 0, "itemId", g.id, "spuId", jd ? g.id : 0L, "pingouTmCount", pdd ? 2 : 0,
        "price", f2(g.p), "qrUrl", "htpdapp://goods_detail?itemId=" + g.id + "&userType=" + g.t, "quanhou", f2(quan),
        "smallImages", pics, "title", g.title, "tkl", g.t <= 1 ? tkl(g) : "", "shopTitle", shop(g).name,
        "pddSalesTip", pdd ? "已拼" + g.v + "件" : "", "userType", g.t, "venderId", jd ? Integer.parseInt(shop(g).uid) : 0,
        "volume", g.v, "vid", video ? g.idx + 1 : 0, "video_url", video ? "https://video.shop.example/v/" + g.id + ".mp4" : "",
        "cover_url", video ? pics.get(0) : "");
  }

  /** A Goods with itemId 0 and empty fields: what the app reads as "nothing found". */
  JsonObject noGoods() {
    JsonObject o = goodsJson(goods.get(0), 0);
    for (String k : new ArrayList<>(o.keySet()))
      o.add(k, o.get(k).isJsonArray() ? new JsonArray() : o.get(k).getAsJsonPrimitive().isNumber() ? new JsonPrimitive(0) : new JsonPrimitive(""));
    return o;
  }

  JsonArray goodsArray(List<G> l, int role) {
    return l.stream().map(g -> goodsJson(g, role)).collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
  }

  static <T> List<T> slice(List<T> l, int from, int size) {
    from = Math.max(0, from);
    return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
  }

  /** api/getGoodsListVideo: catType 0 = home feed (best sellers, platforms interleaved), 1 = top tab id, 2 = sub-category id. */
  List<G> byCategory(String catId, int catType) {
    List<Integer> order = Arrays.asList(0, 1, 99, 100);
    if (catType == 0)
      return goods.stream().sorted(Comparator.comparingInt((G g) -> g.rank).thenComparingInt(g -> order.indexOf(g.t))).collect(Collectors.toList());
    return goods.stream().filter(g -> ("" + (catType == 1 ? cat(g).p : g.c)).equals(catId))
        .sorted(Comparator.comparingInt(g -> -g.v)).collect(Collectors.toList());
  }

  /** Every word in title, shop or category names; sort 4 = sales, 5 = price after coupon, else most words in the title. */
  List<G> search(String word, List<Integer> types, int sort, boolean coupon) {
    List<String> words = Arrays.asList(word.trim().toLowerCase(Locale.ROOT).split("\\s+"));
    Comparator<G> cmp = sort == 4 ? Comparator.comparingInt(g -> -g.v) : sort == 5 ? Comparator.comparingDouble(g -> g.p - g.q)
        : Comparator.comparingLong(g -> -words.stream().filter(w -> g.title.toLowerCase(Locale.ROOT).contains(w)).count());
    return goods.stream().filter(g -> types.contains(g.t) && (!coupon || g.q > 0)).filter(g -> {
      String hay = (g.title + " " + shop(g).name + " " + cat(g).name + " " + tabName(cat(g).p)).toLowerCase(Locale.ROOT);
      return words.stream().allMatch(hay::contains);
    }).sorted(cmp).collect(Collectors.toList());
  }

  /** Same sub-category first, then same top tab, then same platform group; best sellers first. */
  List<G> recommend(G g, List<Integer> types) {
    return goods.stream().filter(x -> x != g && types.contains(x.t))
        .sorted(Comparator.comparingInt((G x) -> x.c == g.c ? 0 : 1).thenComparingInt(x -> cat(x).p == cat(g).p ? 0 : 1)
            .thenComparingInt(x -> (x.t <= 1) == (g.t <= 1) ? 0 : 1).thenComparingInt(x -> -x.v))
        .collect(Collectors.toList());
  }

  private static final Pattern ID = Pattern.compile("(?<!\\d)(\\d{6,18})(?!\\d)");
  private static final Pattern TKL = Pattern.compile("[￥$€₤()（）][A-Za-z0-9]{5,16}[￥$€₤()（）]");

  /** app/transfer: a goods id (in a link or bare), a Taobao password, or a title in the text; null if none. */
  G transfer(String text) {
    for (Matcher m = ID.matcher(text); m.find(); ) if (byId.containsKey(Long.parseLong(m.group(1)))) return byId.get(Long.parseLong(m.group(1)));
    for (Matcher m = TKL.matcher(text); m.find(); )
      for (G g : goods) if (g.t <= 1 && tkl(g).substring(1).equalsIgnoreCase(m.group().substring(1))) return g;
    String s = text.trim();
    for (G g : goods) if (s.contains(g.title) || s.length() >= 4 && g.title.contains(s)) return g;
    return null;
  }

  JsonArray subCats(String parentId) {
    return cats.stream().filter(c -> ("" + c.p).equals(parentId)).map(c -> obj("catId", c.id, "industryId", "" + c.p, "moduleId", c.m,
        "moduleTitle", c.mt, "parentId", "" + c.p, "parentName", tabName(c.p), "pic", img("c" + c.id), "search_name", c.name,
        "show_name", c.name)).collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
  }

  JsonArray tabs() {
    JsonArray a = new JsonArray();
    for (JsonElement t : d.getAsJsonArray("tabs")) a.add(obj("parentId", t.getAsJsonArray().get(0), "parentName", t.getAsJsonArray().get(1)));
    return a;
  }

  /** HomeTopItem: the data's fields over defaults; an array gives a list. */
  static JsonElement topItem(JsonElement src) {
    if (src.isJsonArray()) {
      JsonArray a = new JsonArray();
      for (JsonElement e : src.getAsJsonArray()) a.add(topItem(e));
      return a;
    }
    JsonObject o = obj("displayType", 0, "extra", "", "isValid", 1, "linkurl", "", "platform", 0, "shareLinkurl", "", "shareText", "",
        "shareThumb", "", "shareTitle", "", "thumb", "", "title", "", "openType", "", "needLogin", 0);
    for (Map.Entry<String, JsonElement> e : src.getAsJsonObject().entrySet()) if (o.has(e.getKey())) o.add(e.getKey(), e.getValue());
    return o;
  }

  JsonObject home() {
    JsonObject h = d.getAsJsonObject("home");
    return obj("bannerlist", topItem(h.get("bannerlist")), "buttonslist", topItem(h.get("buttonslist")), "floatBanner", topItem(h.get("floatBanner")),
        "floatBannerFlag", h.get("floatBannerFlag"), "floatWindow", topItem(h.get("floatWindow")), "floatWindowFlag", h.get("floatWindowFlag"));
  }

  /** app/markets|shops|brands: the CategoryBean list. */
  JsonArray market(String type) {
    JsonArray a = new JsonArray();
    for (JsonElement e : d.getAsJsonObject("market").getAsJsonArray(type))
      a.add(obj("main", topItem(e.getAsJsonObject().get("main")), "subList", topItem(e.getAsJsonObject().get("sub"))));
    return a;
  }

  /** app/miaosha: today's sessions; buyStatus 0 ended, 1 running, 2 upcoming; second = seconds to its end (running) or start. */
  JsonArray miaosha(LocalDateTime now) {
    JsonObject ms = d.getAsJsonObject("miaosha");
    JsonArray sessions = ms.getAsJsonArray("sessions"), out = new JsonArray();
    for (int i = 0; i < sessions.size(); i++) {
      JsonObject s = sessions.get(i).getAsJsonObject();
      LocalDateTime start = now.toLocalDate().atTime(s.get("h").getAsInt(), 0), end = i + 1 < sessions.size()
          ? now.toLocalDate().atTime(sessions.get(i + 1).getAsJsonObject().get("h").getAsInt(), 0) : now.toLocalDate().plusDays(1).atStartOfDay();
      int status = now.isBefore(start) ? 2 : now.isBefore(end) ? 1 : 0;
      long second = Duration.between(now, status == 2 ? start : status == 1 ? end : now).getSeconds();
      double done = status == 0 ? 1 : status == 2 ? 0 : (double) Duration.between(start, now).getSeconds() / Duration.between(start, end).getSeconds();
      JsonObject sess = commodity(null, i + 1, i + 1, status, second, done, 0, start, end);
      JsonArray list = new JsonArray();
      int all = 0, sold = 0;
      for (JsonElement id : s.getAsJsonArray("goods")) {
        JsonObject c = commodity(goods(id.getAsLong()), i + 1, list.size() + 1, status, second, done, ms.get("off").getAsDouble(), start, end);
        all += c.get("allCount").getAsInt();
        sold += c.get("shoppingCount").getAsInt();
        list.add(c);
      }
      sess.add("commodityList", list);
      sess.addProperty("allCount", all);
      sess.addProperty("shoppingCount", sold);
      sess.addProperty("residueCount", all - sold);
      out.add(sess);
    }
    return out;
  }

  /** A Commodity of goods g in a session, or (g null) the session's CommodityData; both beans share the 33 names. */
  private JsonObject commodity(G g, int batch, int sort, int status, long second, double done, double off, LocalDateTime start, LocalDateTime end) {
    boolean hasGoods = g != null;
    double real = hasGoods ? r2((g.p - g.q) * (1 - off)) : 0;
    // Stock and sales follow the clock, not orders. Stock is 100 + (id % 5) × 50 and sold is stock
    // × done. For example, id 7 halfway through its session gives 200 in stock and 100 sold; an
    // ended session shows everything sold.
    int count = hasGoods ? 100 + (int) (g.id % 5) * 50 : 0, bought = (int) Math.round(count * done);
    String day = start.toLocalDate() + " 00:00:00";
    return obj("allCount", count, "batch", batch, "buyPercent", Math.round(done * 100), "buyStatus", status,
        "commissionAmount", hasGoods ? r2(real * g.r / 100) : 0.0, "commissionRate", hasGoods ? (double) g.r : 0.0, "commodityId", hasGoods ? "" + g.id : "",
        "commodityImg", hasGoods ? pictures(g).get(0) : "", "commodityList", new JsonArray(), "commodityName", hasGoods ? g.title : "",
        "commodityStatus", 1, "commodityType", hasGoods ? g.t : 0, "couponAmount", hasGoods ? (double) g.q : 0.0, "createdTime", day, "creatorId", 1,
        "fastBuyCommodityType", 1, "id", hasGoods ? g.idx + 1 : batch, "minId", 0, "originalAmount", hasGoods ? g.p : 0.0, "platformType", hasGoods ? g.t : 0,
        "priceDiscount", hasGoods ? r2(real / g.p * 10) : 0.0, "realPrice", real, "remindStatus", 0, "residueCount", count - bought,
        "second", (int) second, "sessionTime", start.format(DateTimeFormatter.ofPattern("HH:mm")), "shoppingCount", bought,
        "shoppingDate", start.toLocalDate().toString(), "shoppingTimeEnd", end.format(TIME), "shoppingTimeStart", start.format(TIME),
        "sort", sort, "updateId", 1, "updateTime", day);
  }

  JsonObject liveJson(Live l) {
    JsonArray items = new JsonArray();
    for (long id : l.goods) {
      G g = goods(id);
      items.add(obj("itemId", "" + g.id, "itemPic", pictures(g).get(0), "plat", g.t, "price", f2(g.p - g.q), "title", g.title));
    }
    // liveUrlHls is built from the live id on an example-domain host, so no real stream stands
    // behind it.
    return obj("coverImg", img("lv" + l.id), "diggCount", "" + l.digg, "items", items, "liveID", l.id,
        "liveUrlHls", "https://live.shop.example/hls/" + l.id + ".m3u8", "plat", LIVE_PLATS.indexOf(l.p) + 1, "title", l.title,
        "userName", l.user, "userPic", img("la" + l.id), "viewCount", "" + l.views);
  }

  /** Lives of a platform; with a word: in title, anchor or goods titles; sort 4 = views, 5 = cheapest goods; coupon = has couponed goods. */
  List<Live> lives(String plat, String word, int sort, boolean coupon) {
    String w = word.trim().toLowerCase(Locale.ROOT);
    Comparator<Live> cmp = sort == 4 ? Comparator.comparingInt(l -> -l.views) : sort == 5
        ? Comparator.comparingDouble(l -> Arrays.stream(l.goods).mapToDouble(id -> goods(id).p - goods(id).q).min().orElse(0))
        : Comparator.comparingInt(l -> 0);
    return lives.stream().filter(l -> l.p.equals(plat)).filter(l -> {
      String hay = l.title + " " + l.user + Arrays.stream(l.goods).mapToObj(id -> " " + goods(id).title).collect(Collectors.joining());
      return hay.toLowerCase(Locale.ROOT).contains(w) && (!coupon || Arrays.stream(l.goods).anyMatch(id -> goods(id).q > 0));
    }).sorted(cmp).collect(Collectors.toList());
  }

  JsonObject shareJson(Share s, LocalDateTime now) {
    G g = goods(s.goods);
    JsonArray list = new JsonArray();
    for (String p : pictures(g)) list.add(obj("h", "300", "smallImg", p, "w", "300"));
    return obj("content", s.text + "\n" + g.title + " 券后¥" + f2(g.p - g.q), "icon", img("si" + s.id), "id", s.id, "isTop", "" + s.top,
        "list", list, "nick", s.nick, "publishTime", now.minusHours(s.h).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
        "shareCount", "" + s.shares);
  }

  /** web/goods/api/getShopsDetail: the Data bean of the goods' shop. */
  JsonObject shopJson(G g) {
    Shop s = shop(g);
    String count = "" + goods.stream().filter(x -> x.s == g.s).count(), level = "" + Math.round(s.score), url = shopUrl(s, g.t), b = g.t == 1 ? "B" : "C";
    JsonArray ev = new JsonArray(), ev2 = new JsonArray();
    String[] titles = {"宝贝描述", "卖家服务", "物流服务"};
    for (int i = 0; i < 3; i++) {
      // The three ratings are not separate scores: each is the shop's score minus 0.1 per row. For
      // example, a score of 4.8 gives 4.8, 4.7 and 4.6. Every row's level is fixed at "高".
      String score = String.format(Locale.ROOT, "%.1f", s.score - 0.1 * i);
      ev.add(obj("level", "1", "levelBackgroundColor", "#FFF1EB", "levelText", "高", "levelTextColor", "#FF5000", "score", score,
          "title", titles[i], "tmallLevelBackgroundColor", "#FFF1EB", "tmallLevelTextColor", "#FF0036", "type", "" + i));
      ev2.add(obj("level", "1", "levelText", "高", "levelTextColor", "#FF5000", "score", score, "scoreTextColor", "#FF5000",
          "title", titles[i].substring(2), "titleColor", "#999999", "type", "" + i));
    }
    JsonObject action = obj("key", "openUrl", "params", obj("trackName", "shop", "trackParams", obj("spm", "shop." + s.uid)));
    return obj("allItemCount", count, "atmophereMask", false, "atmosphereColor", "#FFFFFF", "atmosphereImg", "", "atmosphereMaskColor", "#000000",
        "certIcon", "", "certText", g.t == 1 ? "天猫" : "", "creditLevel", level, "creditLevelIcon", "",
        "entranceList", Collections.singletonList(obj("action", Collections.singletonList(action), "backgroundColor", "#FFFFFF",
            "borderColor", "#FF5000", "text", "进店逛逛", "textColor", "#FF5000")),
        "evaluates", ev, "evaluates2", ev2, "fans", s.fans, "fbt2User", s.name, "goodRatePercentage", f2(s.score * 20) + "%",
        "isShowCertIcon", g.t == 1, "newItemCount", count, "sellerNick", s.name, "sellerType", b, "shopCard", "",
        "shopIcon", img("sh" + g.s), "shopId", s.uid, "shopName", s.name, "shopTextColor", "#333333", "shopType", b, "shopUrl", url,
        "shopVersion", "1", "showShopLinkIcon", true, "simpleShopDOStatus", "1", "starts", level, "taoShopUrl", url, "userId", s.uid);
  }

  /** A random buyer of the data: {name, avatar URL}. */
  String[] buyer() {
    JsonArray b = d.getAsJsonArray("buyers").get(rnd.nextInt(d.getAsJsonArray("buyers").size())).getAsJsonArray();
    return new String[]{b.get(0).getAsString(), b.get(1).getAsString()};
  }
}
