/*
 * Stand-in for the app's API server, which can't be had: users (from data.json, then in memory),
 * SMS codes, sessions (cookie "sid"), invite sign-up, Alipay account, withdrawal and the pay-sign
 * calls. Billing is not real: nothing here ever reports an order as paid.
 */
package com.jallevio.hshz.stub.server;

import static com.jallevio.hshz.stub.server.ApiServer.*;

import com.google.gson.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

final class Accounts {
  static final String COOKIE = "sid";
  static final long SMS_TTL = 5 * 60_000, SMS_GAP = 60_000;

  static final class User {
    int userId, role, inviter, orders, redCount;
    String uid = "", phone = "", wx = "", nickName = "", avatar = "", mcode = "", tbrid = "", tbsid = "", alipay = "", alipayName = "", cid = "";
    double rebate, fansFee, red, today, pending, wdRebate, wdRed, wdPro, sign;
  }

  private static final class Order { User user; String no, nonce; }

  private final JsonObject d;
  private final List<User> users;
  private final Map<String, User> sessions = new HashMap<>();
  private final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, sent at}
  private final Map<String, Order> orders = new HashMap<>();
  private final SecureRandom rnd = new SecureRandom();

  Accounts(JsonObject data) {
    d = data;
    users = new ArrayList<>(Arrays.asList(GSON.fromJson(d.get("users"), User[].class)));
  }

  synchronized User session(String sid) { return sid == null ? null : sessions.get(sid); }

  synchronized String lastSms(String phone) { return sms.containsKey(phone) ? sms.get(phone)[0] : null; }

  private String hex(int bytes) {
    byte[] b = new byte[bytes];
    rnd.nextBytes(b);
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02x", x));
    return sb.toString();
  }

  private void signIn(User u, Req r) {
    String sid = hex(16);
    sessions.put(sid, u);
    r.cookies.add(COOKIE + "=" + sid + "; Path=/; HttpOnly");
  }

  private User user(java.util.function.Predicate<User> p) { return users.stream().filter(p).findFirst().orElse(null); }

  private User create(String phone, String wx) {
    User u = new User();
    u.userId = users.stream().mapToInt(x -> x.userId).max().orElse(1000) + 1;
    u.uid = "uid" + u.userId;
    u.mcode = "N" + u.userId;
    u.phone = phone;
    u.wx = wx;
    u.avatar = d.get("defaultAvatar").getAsString();
    u.nickName = phone.isEmpty() ? "微信用户" + u.userId : "用户" + phone.substring(phone.length() - 4);
    users.add(u);
    return u;
  }

  private JsonObject loginData(User u, boolean in) {
    return obj("avatar", u.avatar, "isLogin", in, "mcode", u.mcode, "nickName", u.nickName, "role", u.role, "bind_wx", u.wx.isEmpty() ? 0 : 1,
        "tbrid", u.tbrid, "tbsid", u.tbsid, "uid", u.uid, "userId", u.userId, "phone", u.phone);
  }

  /** app/validate: 0 sent (code printed), 1 bad phone, 2 asked again within a minute. */
  synchronized JsonObject sendSms(String phone) {
    if (!phone.matches("1[3-9]\\d{9}")) return env(1, "", "请使用正确手机号");
    if (sms.containsKey(phone) && System.currentTimeMillis() - Long.parseLong(sms.get(phone)[1]) < SMS_GAP) return env(2, "", "您操作太频繁");
    int len = 4 + rnd.nextInt(3);
    String code = String.format("%0" + len + "d", rnd.nextInt((int) Math.pow(10, len)));
    sms.put(phone, new String[]{code, "" + System.currentTimeMillis()});
    System.out.println("[sms] code for " + phone + ": " + code);
    return env(0, "", "验证码已发送");
  }

  /** 0 right (and used up), 1 wrong or none sent, 2 expired. */
  private int checkSms(String phone, String captcha) {
    String[] s = sms.get(phone);
    if (s == null || !s[0].equals(captcha)) return 1;
    if (System.currentTimeMillis() - Long.parseLong(s[1]) > SMS_TTL) return 2;
    sms.remove(phone);
    return 0;
  }

  /** app/phoneLogin: 0 signed in (a new phone makes a new user), 1 wrong phone or code, 2 code expired. */
  synchronized JsonObject phoneLogin(Req r) {
    int c = checkSms(r.s("phone"), r.s("captcha"));
    if (c != 0) return env(c, null, c == 1 ? "错误的手机号或者验证码" : "验证码已过期");
    User u = user(x -> x.phone.equals(r.s("phone")));
    if (u == null) u = create(r.s("phone"), "");
    if (!r.s("cid").isEmpty()) u.cid = r.s("cid");
    signIn(u, r);
    return env(0, loginData(u, true), "登录成功");
  }

  /** app/wxlogin: the code names the WeChat user (unknown code = new user); with a phone it signs in, else isLogin false (bind first). */
  synchronized JsonObject wxLogin(Req r) {
    String code = r.s("code");
    if (code.isEmpty()) return env(1, null, "授权失败");
    User u = user(x -> x.wx.equals(code));
    if (u == null) u = create("", code);
    if (!r.s("cid").isEmpty()) u.cid = r.s("cid");
    if (u.phone.isEmpty()) return env(0, loginData(u, false), "请绑定手机号");
    signIn(u, r);
    return env(0, loginData(u, true), "登录成功");
  }

  /** app/bindPhone: 0 bound and signed in, 1 phone taken, 2 user has a phone, 3 wrong code, 4 expired, 5 unknown uid/userId. */
  synchronized JsonObject bindPhone(Req r) {
    String phone = r.s("phone");
    User u = user(x -> ("" + x.userId).equals(r.s("userId")) && x.uid.equals(r.s("uid")));
    if (u == null) return env(5, null, "用户不存在");
    String[] s = sms.get(phone);
    if (s == null || !s[0].equals(r.s("captcha"))) return env(3, null, "错误的手机号或者验证码");
    if (System.currentTimeMillis() - Long.parseLong(s[1]) > SMS_TTL) return env(4, null, "验证码已过期");
    if (!u.phone.isEmpty()) return env(2, null, "该微信已绑定手机");
    if (user(x -> x.phone.equals(phone)) != null) return env(1, null, "该手机号已被使用");
    sms.remove(phone);
    u.phone = phone;
    if (!r.s("cid").isEmpty()) u.cid = r.s("cid");
    signIn(u, r);
    return env(0, null, "绑定成功");
  }

  synchronized JsonObject logout(Req r) {
    if (r.sid != null) sessions.remove(r.sid);
    r.cookies.add(COOKIE + "=; Path=/; Max-Age=0");
    return env(0, "", "已退出");
  }

  /** Users whose inviter chain reaches u in exactly depth steps. */
  private List<User> invited(User u, int depth) {
    return users.stream().filter(x -> {
      User p = x;
      for (int i = 0; i < depth && p != null; i++) { int id = p.inviter; p = user(y -> y.userId == id); }
      return p == u;
    }).collect(Collectors.toList());
  }

  synchronized JsonObject userInfo(User u) {
    JsonObject m = d.getAsJsonObject("mine");
    double done = u.wdRebate + u.wdRed + u.wdPro + u.sign;
    JsonObject stat = obj("double_person_num", invited(u, 2).size(), "f_wd_able", r2(u.fansFee), "first_person_num", invited(u, 1).size(),
        "proFee", (int) Math.round(u.wdPro), "rebateFee", r2(u.wdRebate), "redpackFee", (int) Math.round(u.wdRed),
        "s_wd_able", r2(u.rebate + u.red), "signFee", (int) Math.round(u.sign), "today", r2(u.today),
        "total", r2(u.rebate + u.fansFee + u.red + done), "triple_person_num", invited(u, 3).size(), "will_wd", r2(u.pending));
    return env(0, obj("avatar", u.avatar, "games_menus", m.get("games_menus"), "hbtns", m.get("hbtns"), "isTbAuth", !u.tbrid.isEmpty(),
        "main_menus", m.get("main_menus"), "nickName", u.nickName, "public_menus", m.get("public_menus"), "role", u.role,
        "sbtns", m.get("sbtns"), "stat", stat), "");
  }

  /** api/user/doSignUp: 0 role 0 -> 1 (data = own invite code), 1 not a member's code (or own), 2 already signed up. */
  synchronized JsonObject signUp(User u, String mcode) {
    if (u.role != 0) return env(2, u.mcode, "已注册");
    User by = user(x -> x.role >= 1 && x != u && x.mcode.equalsIgnoreCase(mcode.trim()));
    if (by == null) return env(1, "", "邀请码无效");
    u.role = 1;
    u.inviter = by.userId;
    return env(0, u.mcode, "注册成功");
  }

  synchronized JsonObject getAlipay(User u) { return env(0, obj("alipay", u.alipay, "alipayName", u.alipayName), ""); }

  synchronized JsonObject addAlipay(User u, String account, String name) {
    if (account.trim().isEmpty() || name.trim().isEmpty()) return env(1, "", "请填写支付宝账号和姓名");
    u.alipay = account.trim();
    u.alipayName = name.trim();
    return env(0, "", "保存成功");
  }

  synchronized JsonObject wdInfo(User u) {
    List<User> first = invited(u, 1), second = invited(u, 2);
    return env(0, obj("dCount", first.stream().mapToInt(x -> x.orders).sum(), "fCount", first.size() + second.size(), "fansFee", r2(u.fansFee),
        "rebate", r2(u.rebate), "red", r2(u.red), "redCount", u.redCount, "sCount", first.size(), "tCount", second.size(),
        "toAlipay", u.alipay.isEmpty() ? 0 : 1), "");
  }

  /** api/user/dowd: takes out the whole balance (rebate + fansFee + red) when over 1; 1 otherwise. */
  synchronized JsonObject withdraw(User u) {
    double total = r2(u.rebate + u.fansFee + u.red);
    if (total < 1) return env(1, "", "可提现至少1元");
    u.wdRebate += u.rebate;
    u.wdRed += u.red;
    u.wdPro += u.fansFee;
    u.rebate = u.fansFee = u.red = 0;
    return env(0, f2(total), "提现申请已提交");
  }

  private Order order(User u) {
    Order o = new Order();
    o.user = u;
    o.nonce = hex(8);
    o.no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + hex(3);
    orders.put(o.no, o);
    return o;
  }

  /** MD5 as upper-case hex (WeChat's form), other digests as Base64. */
  static String digest(String algo, String s) {
    try {
      byte[] h = MessageDigest.getInstance(algo).digest(s.getBytes(StandardCharsets.UTF_8));
      if (!algo.equals("MD5")) return Base64.getEncoder().encodeToString(h);
      StringBuilder sb = new StringBuilder();
      for (byte b : h) sb.append(String.format("%02X", b));
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** wxpay/req: a signed WXPay request for a new order of a known type (1 unknown type). */
  synchronized JsonObject wxPay(User u, String type, String plat) {
    if (!d.getAsJsonObject("orders").has(type)) return env(1, null, "未知订单类型");
    JsonObject pay = d.getAsJsonObject("pay");
    Order o = order(u);
    String prepay = "wx" + hex(12), ts = "" + System.currentTimeMillis() / 1000, appid = pay.get("appid").getAsString(), mch = pay.get("mch").getAsString();
    // WeChat Pay makes this MD5 sign with the merchant's secret API key. Here a fixed text is
    // appended as the key, so the sign has WeChat's layout but no merchant key behind it.
    String sign = digest("MD5", "appid=" + appid + "&noncestr=" + o.nonce + "&package=Sign=WXPay&partnerid=" + mch + "&prepayid=" + prepay
        + "&timestamp=" + ts + "&key=stand-in");
    // prepay_id is random text starting "wx", not one issued by WeChat Pay's order API.
    // result_code and return_code are SUCCESS for every known order type.
    return env(0, obj("appid", appid, "mch_id", mch, "nonce_str", o.nonce, "out_trade_no", o.no, "prepay_id", prepay, "result_code", "SUCCESS",
        "return_code", "SUCCESS", "return_msg", "OK", "sign", sign, "packageV", "Sign=WXPay",
        "trade_type", plat.isEmpty() ? "APP" : plat.toUpperCase(Locale.ROOT), "ts", ts), "");
  }

  /** alipay/req: a signed order string for the fee sent (empty = the type's fee); 1 unknown type or bad fee. */
  synchronized JsonObject aliPay(User u, String type, String fee) {
    JsonObject t = d.getAsJsonObject("orders").getAsJsonObject(type);
    if (t == null) return env(1, null, "未知订单类型");
    double f = fee.trim().matches("\\d+(\\.\\d+)?") ? Double.parseDouble(fee.trim()) : fee.trim().isEmpty() ? t.get("fee").getAsDouble() : 0;
    if (f <= 0) return env(1, null, "金额不正确");
    String biz = obj("out_trade_no", order(u).no, "total_amount", f2(f), "subject", t.get("name"), "product_code", "QUICK_MSECURITY_PAY").toString();
    String ts = LocalDateTime.now().format(Catalog.TIME), app = d.getAsJsonObject("pay").get("alipayApp").getAsString();
    String plain = "app_id=" + app + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + ts + "&version=1.0";
    // Alipay's RSA2 sign type means an SHA256withRSA signature made with the merchant's private
    // key. The sign sent here is only a Base64 SHA-256 digest of the unencoded parameter string,
    // with no key involved.
    return env(0, "app_id=" + app + "&biz_content=" + encode(biz) + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
        + encode(ts) + "&version=1.0&sign=" + encode(digest("SHA-256", plain)), "");
  }

  /** wxpay/reduceAfterPay: an order of this user is never paid here (1 NOTPAY); 2 unknown order. */
  synchronized JsonObject reduceAfterPay(User u, String no) {
    Order o = orders.get(no);
    return o == null || o.user != u ? env(2, "", "订单不存在") : env(1, "NOTPAY", "订单未支付");
  }
}
