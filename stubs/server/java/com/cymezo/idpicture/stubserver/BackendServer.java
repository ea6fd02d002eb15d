// Stands in for the app's server (the backend behind http.NetworkService), which can't be had:
// an in-memory HTTP server that answers every route NetworkService names, computing each answer
// from what it was sent and what it holds (users and tokens, accounts and purses, the spec
// catalogue in catalogue.json, uploads, orders). Cut-out is a plain stand-in: the uploaded photo
// cropped to the spec's proportions at its own resolution, with the backdrop that joins the top
// edge taken out (see cutOut); a cloth is its colour over the lower quarter, and of beauty only
// skin whitening is done.
package com.cymezo.idpicture.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {

  private static final int PAGE_SIZE = 10;

  /** A {message, code} answer with a non-2xx status. */
  static final class Fail extends RuntimeException {
    final int status;

    Fail(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private static final class User {
    final int id;
    final String installId;
    final String token = UUID.randomUUID().toString().replace("-", "");
    final String inviteCode;
    String boundInviteCode;
    JsonObject connection; // null when no account is connected
    long balance;
    final JsonArray logs = new JsonArray();
    String lastShareDay;
    boolean groupStarted; // the group buy this user leads, once started
    final JsonArray codes = new JsonArray(); // promotion codes earned by inviting

    User(int id, String installId) {
      this.id = id;
      this.installId = installId;
      this.inviteCode = String.format(Locale.US, "I%05d", id);
    }
  }

  private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private final JsonObject catalogue;
  private final String algorithmKey = UUID.randomUUID().toString().replace("-", "");
  /** Version of the beauty engine behind the cut; the app beautifies on the device only when its own has the same. */
  private volatile int beautyVersion = 0;
  private final Map<String, User> usersByInstall = new HashMap<>();
  private final Map<String, User> usersByToken = new HashMap<>();
  private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
  private final Map<Integer, User> orderOwners = new HashMap<>();
  private final Map<String, byte[]> files = new HashMap<>();
  /** The last cut made for an order (for_order) of an uploaded photo at a size: "<key> <w>x<h>" to the cut's file. */
  private final Map<String, String> orderCuts = new HashMap<>();
  /** Upload tokens handed out by POST uploads, each good for one form upload of its key. */
  private final Map<String, String> uploadTokens = new HashMap<>();
  /** Team bills by group id: {id, price, state}, each paid once by its owner. */
  private final Map<Integer, JsonObject> teams = new HashMap<>();
  private final Map<Integer, User> teamOwners = new HashMap<>();
  /** Pay parameters handed out, by what is paid, its amount and the method: asked again, the same. */
  private final Map<String, JsonObject> payments = new HashMap<>();
  private int recharges;
  private final Map<String, String> textedCodes = new HashMap<>(); // phone -> the last code texted to it
  private final List<JsonObject> feedbacks = new ArrayList<>();
  /** Photos the oldest photo screen sent to the print service, one job a send. */
  private final List<JsonObject> tutuJobs = new ArrayList<>();
  private int userCount;
  private final Map<String, JsonObject> cutTasks = new HashMap<>();
  private final Map<String, User> cutTaskOwners = new HashMap<>();
  private HttpServer server;
  private String baseUrl;
  private Clock clock = Clock.systemDefaultZone();

  public BackendServer() {
    try (InputStream in = BackendServer.class.getResourceAsStream("catalogue.json")) {
      catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Starts on 127.0.0.1:port (0 = a free port) and returns the base URL, ending with "/". */
  public synchronized String start(int port) throws IOException {
    System.setProperty("java.awt.headless", "true");
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    return baseUrl;
  }

  public synchronized void stop() {
    if (server != null) server.stop(0);
  }

  public String baseUrl() {
    return baseUrl;
  }

  /** Sets the beauty version the cut answers (the app compares it with its own engine's). */
  public void setBeautyVersion(int version) {
    beautyVersion = version;
  }

  /** The clock that tells the day (Saturday shares earn a reward). */
  public synchronized void setClock(Clock clock) {
    this.clock = clock;
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    System.out.println("Backend replacement at " + new BackendServer().start(port));
  }

  // ---- plumbing

  private void handle(HttpExchange ex) throws IOException {
    String method = ex.getRequestMethod();
    String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
    Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
    int status = 200;
    byte[] out;
    String type = "application/json; charset=utf-8";
    try {
      byte[] body = readAll(ex.getRequestBody());
      if (method.equals("POST") && path.equals("uploads/form")) {
        Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        synchronized (this) {
          out = gson.toJson(formUpload(parts)).getBytes(StandardCharsets.UTF_8);
        }
      } else if (path.startsWith("files/") || path.startsWith("images/") || path.startsWith("pages/")) {
        Object[] res = serveFile(method, path, body);
        type = (String) res[0];
        out = (byte[]) res[1];
      } else if (path.equals("share_center")) {
        type = "text/html; charset=utf-8";
        synchronized (this) {
          out = shareCenter(user(ex.getRequestHeaders().getFirst("Authorization"))).getBytes(StandardCharsets.UTF_8);
        }
      } else {
        JsonElement result;
        synchronized (this) {
          result = route(method, path, query, body, ex.getRequestHeaders().getFirst("Authorization"));
        }
        if ("specs/hot".equals(path)) ex.getResponseHeaders().add("Cache-Control", "max-age=60");
        out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
      }
    } catch (Fail f) {
      status = f.status;
      out = error(f.status, f.getMessage());
    } catch (RuntimeException e) {
      status = 400;
      out = error(400, "bad request: " + e);
    }
    ex.getResponseHeaders().add("Content-Type", type);
    ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(out);
    }
  }

  private byte[] error(int code, String message) {
    JsonObject e = new JsonObject();
    e.addProperty("message", message);
    e.addProperty("code", code);
    return gson.toJson(e).getBytes(StandardCharsets.UTF_8);
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    in.transferTo(bos);
    return bos.toByteArray();
  }

  private static Map<String, List<String>> parseQuery(String raw) {
    Map<String, List<String>> q = new HashMap<>();
    if (raw == null) return q;
    for (String part : raw.split("&")) {
      if (part.isEmpty()) continue;
      int i = part.indexOf('=');
      String k = URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8);
      String v = i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8);
      q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }
    return q;
  }

  private static String first(Map<String, List<String>> q, String key) {
    List<String> v = q.get(key);
    return v == null || v.isEmpty() ? null : v.get(0);
  }

  private static int intParam(Map<String, List<String>> q, String key, int def) {
    String v = first(q, key);
    return v == null || v.isEmpty() ? def : Integer.parseInt(v);
  }

  private JsonObject json(byte[] body) {
    if (body.length == 0) throw new Fail(400, "body required");
    return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
  }

  private static String str(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  private static String required(JsonObject o, String key) {
    String v = str(o, key);
    if (v == null || v.isEmpty()) throw new Fail(400, key + " is required");
    return v;
  }

  private static String now() {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date());
  }

  private User user(String authorization) {
    User u = authorization != null && authorization.startsWith("Token ")
        ? usersByToken.get(authorization.substring(6).trim()) : null;
    if (u == null) throw new Fail(401, "not signed in");
    return u;
  }

  private static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) {
      Object v = kv[i + 1];
      if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
      else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
      else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
      else o.addProperty((String) kv[i], v == null ? null : v.toString());
    }
    return o;
  }

  // ---- routes

  private JsonElement route(String m, String path, Map<String, List<String>> q, byte[] body, String auth) {
    String[] p = path.split("/");
    switch (m + " " + path) {
      case "POST tokens": return token(json(body));
      case "DELETE user": return deleteUser(user(auth));
      case "POST connection/phone": return phone(user(auth), required(json(body), "phone"));
      case "GET connection": return connection(connected(user(auth)));
      case "POST connection": return connect(user(auth), json(body));
      case "DELETE connection": connected(user(auth)).connection = null; return new JsonObject();
      case "PUT connection/purse": {
        User u = connected(user(auth));
        u.connection.addProperty("nickname", required(json(body), "nickname"));
        return connection(u);
      }
      case "GET connection/purse/logs": return obj("logs", connected(user(auth)).logs);
      case "GET wechat/token": return wechatToken(required(obj("url", first(q, "url")), "url"));
      case "GET faqs": return obj("items", catalogue.get("faqs"));
      case "POST feedback/tokens": return feedbackTokens(user(auth), json(body));
      case "POST feedback": return feedback(user(auth), json(body));
      case "GET specs/hot": return obj("specs", specs(true));
      case "GET specs": return search(first(q, "name"), intParam(q, "page", 1));
      case "GET oss/batch": return ossBatch(user(auth), intParam(q, "count", 0));
      case "GET oss/upload": return obj("origin", slot(user(auth), "printing"));
      case "POST oss/mask": return maskSlot(user(auth), json(body));
      case "POST printing/token": return printingToken(user(auth), body);
      case "GET categories": return categories();
      case "GET configs": return configs();
      case "GET clothes": return clothes();
      case "GET banners":
        return obj("popup_url", baseUrl + "images/popup.png", "assist_url", baseUrl + "pages/assist.html",
            "lottery_url", baseUrl + "pages/lottery.html");
      case "GET activity/banner": {
        JsonObject a = catalogue.getAsJsonObject("activity");
        JsonArray banners = new JsonArray();
        banners.add(obj("key", str(a, "key"), "text", str(a, "text")));
        return obj("share_str", str(a, "share_str"), "banners", banners);
      }
      case "POST activity/share": return share(user(auth), json(body));
      case "POST invite/check": return bindInvite(user(auth), first(q, "code"));
      case "GET invite": return invite(user(auth));
      case "POST invite/group": return groundBuy(user(auth), json(body));
      case "GET news": return news();
      case "GET algorithm/key": user(auth); return obj("key", algorithmKey);
      case "POST cut": return cut(user(auth), json(body));
      case "POST cut/smart": return smartCut(user(auth), json(body));
      case "POST orders/turing": return obj("order", createTuringOrder(user(auth), json(body)));
      case "POST orders/codes": return applyCodes(user(auth), json(body));
      case "POST orders/choice": return obj("order", createChoiceOrder(user(auth), json(body)));
      case "POST uploads": return upload(user(auth), json(body));
      case "GET prices/storage": return storagePrice(q);
      case "GET prices/printing": return printingPrice(q);
      case "POST orders/storage": return obj("order", createStorageOrder(user(auth), json(body)));
      case "POST orders/printing": return obj("order", createPrintingOrder(user(auth), json(body)));
      case "POST orders/web-printing": return obj("order", createWebPrintingOrder(user(auth), json(body)));
      case "POST orders/batch-photos": return obj("order", createBatchOrder(user(auth), json(body)));
      case "GET orders/storage": case "GET orders/printing": case "GET orders/pickup":
        return listOrders(user(auth), p[1], q);
      case "POST coupons/apply": return applyCoupon(user(auth), json(body));
      case "GET orders": return allOrders(user(auth), q);
      case "POST orders/batch": return obj("order", batchOrder(user(auth), json(body)));
      case "POST payments": return payment(user(auth), json(body));
      case "GET discounts/merge": return catalogue.getAsJsonObject("merge_discount").deepCopy();
      case "GET divisions": return catalogue.getAsJsonObject("divisions");
      case "GET pickup_stations/divisions": return stationDivisions();
      case "GET pickup_stations": return obj("stations", stationsOfCity(first(q, "division_code")));
      case "GET tcget.aspx": return photoPackages();
      case "POST tutu/print": return tutuPrint(user(auth), json(body));
      default:
    }
    if (m.equals("GET") && p.length == 3 && p[0].equals("categories") && p[1].matches("\\d+") && p[2].equals("specs")) {
      return specsInCategory(Integer.parseInt(p[1]));
    }
    if (m.equals("POST") && p.length == 3 && p[0].equals("teams") && p[1].matches("\\d+") && p[2].equals("pay")) {
      return obj("team", payTeam(user(auth), Integer.parseInt(p[1]), json(body)));
    }
    if (m.equals("GET") && p.length == 2 && p[0].equals("specs") && p[1].matches("\\d+")) {
      return obj("spec", spec(specData(Integer.parseInt(p[1]))));
    }
    if (m.equals("POST") && p.length == 3 && p[0].equals("payments") && p[2].equals("pay")) {
      user(auth);
      return confirmPayment(p[1]);
    }
    if (m.equals("GET") && p.length == 2 && p[0].equals("tasks")) return cutTask(user(auth), p[1]);
    if (p.length >= 2 && p[0].equals("orders") && p[1].matches("\\d+")) {
      User u = user(auth);
      JsonObject order = order(u, Integer.parseInt(p[1]));
      String action = p.length == 3 ? p[2] : "";
      if (m.equals("GET") && p.length == 2) return obj("order", order);
      if (m.equals("POST") && action.equals("cancel")) return obj("order", cancel(order));
      if (m.equals("POST") && action.equals("complete")) return obj("order", complete(order));
      if (m.equals("POST") && action.equals("email")) return email(order, json(body));
      if (m.equals("POST") && action.equals("pay")) return obj("order", pay(u, order, json(body)));
      if (m.equals("POST") && action.equals("print")) return obj("order", print(order));
    }
    if (m.equals("GET") && p.length == 2 && p[0].equals("specs") && p[1].matches("\\d+")) {
      return obj("spec", spec(specData(Integer.parseInt(p[1]))));
    }
    throw new Fail(404, "no such route: " + m + " " + path);
  }

  /** The oldest screens' package list (SelectPackageActivity), under the field names that code reads. */
  private JsonArray photoPackages() {
    JsonArray out = new JsonArray();
    for (JsonElement e : catalogue.getAsJsonArray("packages")) {
      JsonObject p = e.getAsJsonObject();
      List<String> prices = new ArrayList<>();
      for (JsonElement price : p.getAsJsonArray("prices")) prices.add(price.getAsString());
      out.add(obj("TCID", p.get("id").getAsInt(), "TCname", str(p, "name"), "TCdesc", str(p, "description"),
          "TCspay", prices.size() > 1 ? String.join("%", prices) : prices.get(0),
          "TCypay", p.get("original_price").getAsString(), "Ispost", p.get("post").getAsBoolean(),
          "TCbhsl", p.get("backgrounds").getAsInt(), "TCyltp", ""));
    }
    return out;
  }

  /**
   * The oldest photo screen's photos sent to the print service (base64, each a picture): kept for
   * the user as one job, to print or to reach the computer.
   */
  private JsonObject tutuPrint(User u, JsonObject body) {
    if (!body.has("photos") || !body.get("photos").isJsonArray() || body.getAsJsonArray("photos").size() == 0) {
      throw new Fail(400, "photos are required");
    }
    boolean print = body.has("print") && body.get("print").getAsBoolean();
    JsonArray keys = new JsonArray();
    for (JsonElement e : body.getAsJsonArray("photos")) {
      byte[] bytes;
      BufferedImage picture;
      try {
        bytes = Base64.getDecoder().decode(e.getAsString());
        picture = ImageIO.read(new ByteArrayInputStream(bytes));
      } catch (IllegalArgumentException | IOException ex) {
        picture = null;
        bytes = null;
      }
      if (picture == null) throw new Fail(400, "photo " + (keys.size() + 1) + " is not a picture");
      String key = "u" + u.id + "/tutu/" + UUID.randomUUID() + ".jpg";
      files.put(key, bytes);
      keys.add(key);
    }
    JsonObject job = obj("id", tutuJobs.size() + 1, "user", u.id, "print", print, "photos", keys, "create_time", now());
    tutuJobs.add(job);
    return obj("state", "success", "msg", (print ? "已提交冲印 " : "已发送 ") + keys.size() + " 张照片", "job", job.get("id"));
  }

  private JsonObject token(JsonObject body) {
    String installId = required(body, "install_id");
    User u = usersByInstall.computeIfAbsent(installId, k -> {
      User n = new User(++userCount, k);
      usersByToken.put(n.token, n);
      return n;
    });
    return obj("token", u.token);
  }

  private static User connected(User u) {
    if (u.connection == null) throw new Fail(404, "no account connected");
    return u;
  }

  private JsonObject connection(User u) {
    JsonObject purse = obj("id", u.id, "balance", u.balance, "name", str(u.connection, "name"),
        "nickname", str(u.connection, "nickname"), "avatar", null);
    JsonArray events = catalogue.getAsJsonArray("top_up_events").deepCopy();
    return obj("code", 200, "message", "ok", "purse", purse, "events", events, "event", offer(events));
  }

  /**
   * The top-up with the largest bonus (total over price) as the offer: value is what it costs,
   * message how many photos its total saves at the lowest storage price.
   */
  private JsonObject offer(JsonArray events) {
    JsonObject best = null;
    for (JsonElement e : events) {
      JsonObject o = e.getAsJsonObject();
      if (best == null || o.get("total").getAsLong() - o.get("price").getAsLong()
          > best.get("total").getAsLong() - best.get("price").getAsLong()) best = o;
    }
    if (best == null) return null;
    JsonObject offer = best.deepCopy();
    offer.addProperty("value", best.get("price").getAsInt());
    offer.addProperty("message", "可保存 " + best.get("total").getAsLong() / lowestPrice() + " 张");
    if (!offer.has("hint")) offer.addProperty("hint", str(best, "title"));
    return offer;
  }

  /**
   * Stands in for WeChat's code-for-token exchange: the URL must carry an appid and a code, and
   * the openid is the code's, so one code names one WeChat user.
   */
  private JsonObject wechatToken(String url) {
    Map<String, List<String>> q = parseQuery(url.substring(url.indexOf('?') + 1));
    JsonObject params = obj("appid", first(q, "appid"), "code", first(q, "code"));
    required(params, "appid");
    String code = required(params, "code");
    return obj("access_token", UUID.nameUUIDFromBytes(("token:" + code).getBytes(StandardCharsets.UTF_8)).toString(),
        "openid", "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""),
        "expires_in", 7200, "scope", "snsapi_userinfo");
  }

  /** Forgets the user, its account, purse and token. */
  private JsonObject deleteUser(User u) {
    usersByToken.remove(u.token);
    usersByInstall.remove(u.installId);
    return obj("deleted", true);
  }

  /**
   * Phone sign-in: the connection when this phone is the connected account; otherwise texts a new
   * six-digit code to the phone, which connect() then takes as the phone's access token.
   */
  private JsonObject phone(User u, String phone) {
    if (!phone.matches("1\\d{10}")) throw new Fail(400, "not a mobile number: " + phone);
    if (u.connection != null && "phone".equals(str(u.connection, "type")) && phone.equals(str(u.connection, "uid"))) {
      return connection(u);
    }
    textedCodes.put(phone, String.format(Locale.US, "%06d", new java.security.SecureRandom().nextInt(1000000)));
    return obj("code", 200, "message", "ok", "purse", null, "flag", "code_sent",
        "detail", "验证码已发送至 " + phone);
  }

  /** The print service's jobs of the user with that token (photos are keys under files/), oldest first. */
  public synchronized List<JsonObject> tutuJobs(String token) {
    User u = usersByToken.get(token);
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject job : tutuJobs) {
      if (u != null && job.get("user").getAsInt() == u.id) out.add(job);
    }
    return out;
  }

  /** The last code texted to the phone (the outbox of the SMS gateway this server stands in for). */
  public synchronized String textedCode(String phone) {
    return textedCodes.get(phone);
  }

  private JsonObject connect(User u, JsonObject body) {
    String type = required(body, "type");
    if (!type.matches("wechat|qq|weibo|phone")) throw new Fail(400, "unknown account type: " + type);
    String accessToken = required(body, "access_token");
    String uid = required(body, "uid");
    if (type.equals("phone")) {
      if (!accessToken.equals(textedCodes.get(uid))) throw new Fail(400, "wrong code");
      textedCodes.remove(uid);
    }
    u.connection = obj("type", type, "uid", uid, "name", type + "_" + uid, "nickname", type + "_" + uid);
    return connection(u);
  }

  private void addLog(User u, long amount, String type) {
    u.balance += amount;
    u.logs.add(obj("amount", amount, "datetime", now(), "type", type));
  }

  private JsonObject share(User u, JsonObject body) {
    JsonObject a = catalogue.getAsJsonObject("activity");
    if (!str(a, "key").equals(required(body, "activity_key"))) throw new Fail(404, "no such activity");
    String today = LocalDate.now(clock).toString();
    boolean saturday = LocalDate.now(clock).getDayOfWeek() == DayOfWeek.SATURDAY;
    boolean rewarded = saturday && u.connection != null && !today.equals(u.lastShareDay);
    if (rewarded) {
      u.lastShareDay = today;
      addLog(u, a.get("reward").getAsLong(), "in");
    }
    return obj("rewarded", rewarded, "balance", u.balance);
  }

  /**
   * A token in the storage service's form (access key, signature, url-safe base64 of the policy
   * {scope, deadline}), good for one upload of the key to this server (POST uploads/form).
   */
  private String uploadToken(String key) {
    Base64.Encoder b64 = Base64.getUrlEncoder();
    String policy = b64.encodeToString(gson.toJson(obj("scope", "idpicture:" + key,
        "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
    String token = "idpicture:" + b64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)) + ":" + policy;
    uploadTokens.put(token, key);
    return token;
  }

  /** Upload slots for a feedback's pictures: a key, its token and url each. */
  private JsonObject feedbackTokens(User u, JsonObject body) {
    int quantity = body.has("quantity") ? body.get("quantity").getAsInt() : 0;
    if (quantity < 1 || quantity > 9) throw new Fail(400, "quantity must be 1 to 9");
    JsonArray images = new JsonArray();
    JsonArray tokens = new JsonArray();
    for (int i = 0; i < quantity; i++) {
      String key = "u" + u.id + "/feedback/" + UUID.randomUUID() + ".png";
      images.add(key);
      tokens.add(obj("key", key, "token", uploadToken(key), "url", baseUrl + "files/" + key, "image_key", key));
    }
    return obj("images", images, "tokens", tokens);
  }

  /** Keeps a feedback whose pictures, if any, are this user's uploaded ones. */
  private JsonObject feedback(User u, JsonObject body) {
    String content = required(body, "content").trim();
    if (content.length() < 10 || content.length() > 300) throw new Fail(400, "content must be 10 to 300 characters");
    JsonArray urls = new JsonArray();
    if (body.has("images") && body.get("images").isJsonArray()) {
      for (JsonElement e : body.getAsJsonArray("images")) {
        String key = e.getAsString();
        if (!key.startsWith("u" + u.id + "/feedback/") || !files.containsKey(key)) throw new Fail(400, "no such upload: " + key);
        urls.add(baseUrl + "files/" + key);
      }
    }
    JsonObject f = obj("id", feedbacks.size() + 1, "content", content, "contact", str(body, "contact"),
        "images", urls, "create_time", now());
    feedbacks.add(f);
    return f;
  }

  private JsonObject bindInvite(User u, String code) {
    if (code == null || code.isEmpty()) throw new Fail(400, "code is required");
    if (u.boundInviteCode != null) throw new Fail(400, "an invite code is already bound");
    if (code.equals(u.inviteCode)) throw new Fail(400, "this is your own invite code");
    boolean known = usersByToken.values().stream().anyMatch(o -> o.inviteCode.equals(code));
    if (!known) throw new Fail(404, "no such invite code");
    u.boundInviteCode = code;
    // The inviter earns a promotion code for each friend who binds its invite code.
    for (User inviter : usersByToken.values()) {
      if (inviter.inviteCode.equals(code)) {
        int value = catalogue.getAsJsonObject("activity").get("invite_reward").getAsInt();
        inviter.codes.add(obj("code", String.format(Locale.US, "P%05d%02d", inviter.id, inviter.codes.size() + 1),
            "status", "using", "price", value));
      }
    }
    return obj("invite_code", code);
  }

  /** The group u leads: u first, then the users who bound u's invite code; empty before it starts. */
  private JsonArray groupMembers(User u) {
    JsonArray list = new JsonArray();
    if (!u.groupStarted) return list;
    list.add(member(u));
    usersByToken.values().stream().filter(o -> u.inviteCode.equals(o.boundInviteCode))
        .sorted((a, b) -> Integer.compare(a.id, b.id)).forEach(o -> list.add(member(o)));
    return list;
  }

  private static JsonObject member(User u) {
    String nickname = u.connection != null && u.connection.has("nickname") && !u.connection.get("nickname").isJsonNull()
        ? u.connection.get("nickname").getAsString() : "用户" + u.id;
    return obj("nickname", nickname, "avatar", null);
  }

  private JsonObject invite(User u) {
    return obj("invite_code", u.inviteCode, "codes", u.codes, "user_list", groupMembers(u));
  }

  /** {"type": "only_query"} looks at the group, {"type": "create"} starts it first. */
  private JsonObject groundBuy(User u, JsonObject body) {
    String type = required(body, "type");
    if (type.equals("create")) u.groupStarted = true;
    else if (!type.equals("only_query")) throw new Fail(400, "no such type: " + type);
    return obj("invite_code", u.inviteCode, "user_list", groupMembers(u));
  }

  /** The articles, photos ordered on each of the last 7 days (oldest first) and the specs most ordered. */
  private JsonObject news() {
    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    day.setTimeZone(TimeZone.getTimeZone("UTC"));
    long now = System.currentTimeMillis();
    JsonArray days = new JsonArray();
    for (int i = 6; i >= 0; i--) {
      String d = day.format(new Date(now - i * 86400000L));
      days.add((int) orders.values().stream().filter(o -> str(o, "create_time").startsWith(d)).count());
    }
    return obj("articles", catalogue.getAsJsonArray("articles"), "days", days,
        "tests_month", ranking(now - 30 * 86400000L), "tests_week", ranking(now - 7 * 86400000L));
  }

  private JsonArray ranking(long since) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    Map<Integer, JsonObject> bySpec = new LinkedHashMap<>();
    for (JsonObject o : orders.values()) {
      try {
        if (f.parse(str(o, "create_time")).getTime() < since) continue;
      } catch (java.text.ParseException e) {
        continue;
      }
      JsonObject spec = o.getAsJsonObject("photo").getAsJsonObject("spec");
      JsonObject r = bySpec.computeIfAbsent(spec.get("id").getAsInt(),
          id -> obj("id", id, "name", str(spec, "name"), "count", 0));
      r.addProperty("count", r.get("count").getAsInt() + 1);
    }
    JsonArray out = new JsonArray();
    bySpec.values().stream().sorted((a, b) -> b.get("count").getAsInt() - a.get("count").getAsInt()).forEach(out::add);
    return out;
  }

  /** The share center page of u: its invite code, its group and its promotion codes. */
  private String shareCenter(User u) {
    StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>分享中心</title></head><body>");
    html.append("<h1>分享中心</h1><p>我的邀请码：").append(u.inviteCode).append("</p>");
    html.append("<p>拼团人数：").append(groupMembers(u).size()).append("</p><ul>");
    for (JsonElement e : u.codes) {
      JsonObject c = e.getAsJsonObject();
      html.append("<li>").append(str(c, "code")).append(" ").append("using".equals(str(c, "status")) ? "可使用" : "已使用").append("</li>");
    }
    return html.append("</ul></body></html>").toString();
  }

  // ---- catalogue

  private JsonArray specs(boolean hotOnly) {
    JsonArray out = new JsonArray();
    for (JsonElement e : catalogue.getAsJsonArray("specs")) {
      if (!hotOnly || e.getAsJsonObject().get("hot").getAsBoolean()) out.add(spec(e.getAsJsonObject()));
    }
    return out;
  }

  private JsonObject specData(int id) {
    return entry("specs", id, "spec");
  }

  /** The entry with the id in the catalogue's list; what names it in the error. */
  private JsonObject entry(String list, int id, String what) {
    for (JsonElement e : catalogue.getAsJsonArray(list)) {
      if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
    }
    throw new Fail(404, "no such " + what + ": " + id);
  }

  /** A spec as the app reads it (bean.photo.PhotoSpec), with its backdrops and print sheet. */
  private JsonObject spec(JsonObject d) {
    JsonObject s = d.deepCopy();
    s.remove("colors");
    s.remove("hot");
    if (!s.has("status")) s.addProperty("status", 1); // 1: in use; the catalogue marks an expired one 0
    if (s.get("status").getAsInt() == 1) s.addProperty("category", 1); // an ID photo made in the edit screen; none when expired
    s.addProperty("oss_enabled", true); // the printing page's photo goes to an upload slot (oss/upload)
    JsonArray backdrops = new JsonArray();
    int i = 0;
    for (JsonElement c : d.getAsJsonArray("colors")) {
      String[] nameHex = c.getAsString().split(":#"); // "name:#RRGGBB"
      int argb = 0xFF000000 | Integer.parseInt(nameHex[1], 16);
      JsonObject b = obj("start_color", argb, "end_color", argb, "path", null, "id", ++i, "name", nameHex[0]);
      backdrops.add(b);
    }
    s.add("backdrops", backdrops);
    s.addProperty("icon_url", baseUrl + "images/spec_" + d.get("id").getAsInt() + ".png");
    s.add("paper", paper(d));
    s.add("tags", new JsonArray());
    s.add("flags", new JsonArray());
    return s;
  }

  /** Lays the photo out on the print sheet: as many as fit in rows and columns, centred. */
  private JsonObject paper(JsonObject d) {
    JsonObject p = catalogue.getAsJsonObject("paper");
    int dpi = d.get("dpi").getAsInt();
    int wMm = p.get("width").getAsInt();
    int hMm = p.get("height").getAsInt();
    int w = Math.round(wMm / 25.4f * dpi);
    int h = Math.round(hMm / 25.4f * dpi);
    int gap = Math.round(p.get("gap").getAsInt() / 25.4f * dpi);
    int pw = d.get("width_px").getAsInt();
    int ph = d.get("height_px").getAsInt();
    int cols = Math.max(0, (w - gap) / (pw + gap));
    int rows = Math.max(0, (h - gap) / (ph + gap));
    float x0 = (w - cols * pw - (cols - 1) * gap) / 2f;
    float y0 = (h - rows * ph - (rows - 1) * gap) / 2f;
    JsonArray slots = new JsonArray();
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < cols; c++) {
        slots.add(obj("x", x0 + c * (pw + gap), "y", y0 + r * (ph + gap), "rotation", 0));
      }
    }
    return obj("width_mm", wMm, "height_mm", hMm, "width", w, "height", h, "slots", slots);
  }

  private JsonObject search(String name, int page) {
    if (name == null || name.trim().isEmpty()) throw new Fail(400, "name is required");
    String key = name.trim().toLowerCase(Locale.ROOT);
    List<JsonObject> found = new ArrayList<>();
    for (JsonElement e : specs(false)) {
      if (e.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
        found.add(e.getAsJsonObject());
      }
    }
    JsonArray list = new JsonArray();
    page(found, page, PAGE_SIZE).forEach(list::add);
    return obj("list", list, "pages", pages(page, PAGE_SIZE, found.size()));
  }

  private static <T> List<T> page(List<T> all, int page, int size) {
    int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
    return all.subList(from, Math.min(all.size(), from + size));
  }

  private static JsonObject pages(int page, int size, int total) {
    int count = Math.max(1, (total + size - 1) / size);
    return obj("page", page, "per_page", size, "pages", count, "current_page", page, "total_page", count,
        "page_size", size, "page_count", count, "total", total);
  }

  private JsonObject categories() {
    JsonArray out = new JsonArray();
    for (JsonElement e : catalogue.getAsJsonArray("categories")) {
      JsonObject c = e.getAsJsonObject();
      out.add(obj("id", c.get("id").getAsInt(), "name", str(c, "name"),
          "icon", baseUrl + "images/category_" + c.get("id").getAsInt() + ".png"));
    }
    return obj("list", out);
  }

  /** Every spec of the category, in the catalogue's order, as one page. */
  private JsonObject specsInCategory(int id) {
    for (JsonElement e : catalogue.getAsJsonArray("categories")) {
      JsonObject c = e.getAsJsonObject();
      if (c.get("id").getAsInt() != id) continue;
      JsonArray list = new JsonArray();
      for (JsonElement specId : c.getAsJsonArray("spec_ids")) list.add(spec(specData(specId.getAsInt())));
      return obj("list", list, "pages", pages(1, Math.max(1, list.size()), list.size()));
    }
    throw new Fail(404, "no such category: " + id);
  }

  private JsonObject configs() {
    JsonArray ads = new JsonArray();
    for (JsonElement e : specs(true)) {
      JsonObject s = e.getAsJsonObject();
      ads.add(obj("image_url", baseUrl + "images/ad_" + s.get("id").getAsInt() + ".png",
          "link_url", baseUrl + "pages/spec_" + s.get("id").getAsInt() + ".html"));
    }
    // The search screen offers the hot specs' names as hot searches.
    JsonArray hotNames = new JsonArray();
    for (JsonElement e : specs(true)) hotNames.add(e.getAsJsonObject().get("name"));
    return obj("ads", ads, "announcement", catalogue.get("announcement"),
        "version_info", catalogue.get("version_info"), "search", obj("hot_specs", hotNames));
  }

  private JsonObject clothes() {
    JsonArray cats = catalogue.getAsJsonArray("clothes").deepCopy();
    for (JsonElement c : cats) {
      for (JsonElement cl : c.getAsJsonObject().getAsJsonArray("clothes")) {
        JsonObject o = cl.getAsJsonObject();
        o.addProperty("url", baseUrl + "images/cloth_" + str(o, "key") + ".png");
      }
    }
    return obj("categories", cats);
  }

  private boolean clothExists(String key) {
    for (JsonElement c : catalogue.getAsJsonArray("clothes")) {
      for (JsonElement cl : c.getAsJsonObject().getAsJsonArray("clothes")) {
        if (key.equals(str(cl.getAsJsonObject(), "key"))) return true;
      }
    }
    return false;
  }

  // ---- images and uploads

  private JsonObject cut(User u, JsonObject req) {
    if (!algorithmKey.equals(str(req, "algorithm_key"))) throw new Fail(403, "invalid algorithm key");
    int w = req.get("width_px").getAsInt();
    int h = req.get("height_px").getAsInt();
    if (w <= 0 || h <= 0) throw new Fail(400, "width_px and height_px must be positive");
    String cloth = str(req, "cloth_key");
    if (cloth != null && !cloth.isEmpty() && !clothExists(cloth)) throw new Fail(404, "no such cloth: " + cloth);
    String key;
    String image = str(req, "image");
    if (image != null && !image.isEmpty()) {
      key = "u" + u.id + "/" + UUID.randomUUID() + ".png";
      files.put(key, Base64.getMimeDecoder().decode(image.replaceFirst("^data:[^,]*,", "")));
    } else {
      key = required(req, "image_key");
      if (!files.containsKey(key)) throw new Fail(404, "no such image: " + key);
    }
    BufferedImage src;
    try {
      src = ImageIO.read(new ByteArrayInputStream(files.get(key)));
    } catch (IOException e) {
      src = null;
    }
    if (src == null) throw new Fail(400, "image is not a readable picture");
    // Keeps the photo's own resolution (the app renders it to the spec and warns when it is
    // smaller); crops the centre to the spec's proportions.
    int cw = Math.min(src.getWidth(), (int) Math.round((double) src.getHeight() * w / h));
    int ch = Math.min(src.getHeight(), (int) Math.round((double) src.getWidth() * h / w));
    BufferedImage cutOut = new BufferedImage(cw, ch, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = cutOut.createGraphics();
    g.drawImage(src, -(src.getWidth() - cw) / 2, -(src.getHeight() - ch) / 2, null);
    g.dispose();
    BufferedImage mask = cutOut(cutOut);
    if (cloth != null && !cloth.isEmpty()) wear(cutOut, imageColour("cloth_" + cloth + ".png"));
    // The beauty original is the cut before beauty; the app's own engine may beautify it.
    String origin = Base64.getEncoder().encodeToString(png(cutOut));
    JsonObject levels = req.has("beauty") && req.get("beauty").isJsonObject() ? req.getAsJsonObject("beauty") : new JsonObject();
    whiten(cutOut, levels.has("skinwhite") ? levels.get("skinwhite").getAsInt() : 0);
    byte[] cutPng = png(cutOut);
    String base = key.replaceAll("\\.png$", "") + "-" + w + "x" + h + "-" + UUID.randomUUID();
    files.put(base + "-cut.png", cutPng);
    files.put(base + "-mask.png", png(mask));
    if (req.has("for_order") && req.get("for_order").getAsBoolean()) orderCuts.put(key + " " + w + "x" + h, base + "-cut.png");
    JsonObject beauty = obj("origin_result", origin, "version", beautyVersion);
    return obj("code", 200, "message", "ok", "key", key, "image_key", key,
        "image_url", baseUrl + "files/" + base + "-cut.png", "mask_url", baseUrl + "files/" + base + "-mask.png",
        "beauty", beauty);
  }

  /**
   * Takes out the backdrop: every pixel reached from the top edge through neighbours of nearly the
   * colour the backdrop has there turns transparent. That colour follows the backdrop slowly (each
   * step moves it an eighth of the way), so a smooth backdrop flows around the head down to the
   * foot while the person's outline stops it. Hands back the mask: white for the person, black for
   * the backdrop.
   */
  private static BufferedImage cutOut(BufferedImage img) {
    int w = img.getWidth(), h = img.getHeight();
    int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
    int[] ref = new int[w * h];
    boolean[] back = new boolean[w * h];
    int[] queue = new int[w * h];
    int head = 0, tail = 0;
    for (int x = 0; x < w; x++) {
      back[x] = true;
      ref[x] = rgb[x];
      queue[tail++] = x;
    }
    while (head < tail) {
      int p = queue[head++], x = p % w, y = p / w;
      int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
      for (int q : next) {
        if (q < 0 || back[q] || distance(rgb[p], rgb[q]) > 12 || distance(ref[p], rgb[q]) > 30) continue;
        back[q] = true;
        int r = 0;
        for (int shift = 0; shift < 24; shift += 8) {
          int from = (ref[p] >> shift) & 0xFF;
          r |= (from + (((rgb[q] >> shift) & 0xFF) - from) / 8) << shift;
        }
        ref[q] = r;
        queue[tail++] = q;
      }
    }
    BufferedImage mask = solid(w, h, Color.WHITE);
    for (int p = 0; p < w * h; p++) {
      if (!back[p]) continue;
      img.setRGB(p % w, p / w, 0);
      mask.setRGB(p % w, p / w, 0xFF000000);
    }
    return mask;
  }

  /** The cloth over the person from three quarters of the height down. */
  private static void wear(BufferedImage img, int colour) {
    for (int y = img.getHeight() * 3 / 4; y < img.getHeight(); y++) {
      for (int x = 0; x < img.getWidth(); x++) {
        if ((img.getRGB(x, y) >>> 24) != 0) img.setRGB(x, y, colour);
      }
    }
  }

  /** Skin whitening, the one beauty option done here: skin-toned pixels (red over green over blue) of the person move level/20 of the way to white. */
  private static void whiten(BufferedImage img, int level) {
    if (level <= 0) return;
    for (int y = 0; y < img.getHeight(); y++) {
      for (int x = 0; x < img.getWidth(); x++) {
        int p = img.getRGB(x, y);
        int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
        if ((p >>> 24) == 0 || !(r > g && g > b)) continue;
        r += (255 - r) * level / 20;
        g += (255 - g) * level / 20;
        b += (255 - b) * level / 20;
        img.setRGB(x, y, (p & 0xFF000000) | (r << 16) | (g << 8) | b);
      }
    }
  }

  private static int distance(int a, int b) {
    int d = 0;
    for (int shift = 0; shift < 24; shift += 8) d += Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF));
    return d;
  }

  /** An upload token for one new key (uploadToken); the file itself comes to POST uploads/form. */
  private JsonObject upload(User u, JsonObject body) {
    String type = required(body, "type");
    if (!type.matches("storage|printing")) throw new Fail(400, "unknown upload type: " + type);
    String key = "u" + u.id + "/" + type + "/" + UUID.randomUUID() + ".png";
    return obj("key", key, "token", uploadToken(key), "url", baseUrl + "files/" + key, "image_key", key);
  }

  /** A multipart form upload {token, key, file}: keeps the file under the key its token was given for. */
  private JsonObject formUpload(Map<String, byte[]> parts) {
    String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
    String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
    if (token == null || !uploadTokens.containsKey(token)) throw new Fail(401, "invalid upload token");
    if (!uploadTokens.get(token).equals(key)) throw new Fail(403, "the token is not for key " + key);
    byte[] file = parts.get("file");
    if (file == null || file.length == 0) throw new Fail(400, "file is required");
    uploadTokens.remove(token);
    files.put(key, file);
    return obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(file)), "size", file.length);
  }

  /** The parts of a multipart/form-data body by field name. */
  private static Map<String, byte[]> multipart(String contentType, byte[] body) {
    Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
    if (!bm.find()) throw new Fail(400, "multipart/form-data expected");
    byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
    Map<String, byte[]> parts = new HashMap<>();
    int at = indexOf(body, delimiter, 0);
    while (at >= 0) {
      int start = at + delimiter.length;
      if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
      int next = indexOf(body, delimiter, start);
      if (next < 0) break;
      String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
      int headerEnd = part.indexOf("\r\n\r\n");
      Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, Math.max(0, headerEnd)));
      if (headerEnd >= 0 && nm.find()) {
        int from = start + headerEnd + 4;
        int to = next - 2; // the CRLF before the next delimiter
        parts.put(nm.group(1), java.util.Arrays.copyOfRange(body, from, Math.max(from, to)));
      }
      at = next;
    }
    return parts;
  }

  private static int indexOf(byte[] data, byte[] what, int from) {
    outer:
    for (int i = from; i <= data.length - what.length; i++) {
      for (int j = 0; j < what.length; j++) {
        if (data[i + j] != what[j]) continue outer;
      }
      return i;
    }
    return -1;
  }

  /**
   * A refined cut-out of an uploaded photo (image_key), fitted to the spec (spec_id) or to
   * width_px x height_px, its backdrop taken out as the plain cut does, with the matching mask. It
   * is done at once: the task answers SUCCESS.
   */
  private JsonObject smartCut(User u, JsonObject req) {
    String key = required(req, "image_key");
    if (!files.containsKey(key)) throw new Fail(404, "no such image: " + key);
    JsonElement specId = req.get("spec_id");
    int w;
    int h;
    if (specId != null && !specId.isJsonNull() && specId.getAsInt() != 0) {
      JsonObject d = specData(specId.getAsInt());
      w = d.get("width_px").getAsInt();
      h = d.get("height_px").getAsInt();
    } else {
      w = req.has("width_px") && !req.get("width_px").isJsonNull() ? req.get("width_px").getAsInt() : 0;
      h = req.has("height_px") && !req.get("height_px").isJsonNull() ? req.get("height_px").getAsInt() : 0;
      if (w <= 0 || h <= 0) throw new Fail(400, "spec_id or width_px and height_px are required");
    }
    String cloth = str(req, "cloth_key");
    if (cloth != null && !cloth.isEmpty() && !clothExists(cloth)) throw new Fail(404, "no such cloth: " + cloth);
    BufferedImage src;
    try {
      src = ImageIO.read(new ByteArrayInputStream(files.get(key)));
    } catch (IOException e) {
      src = null;
    }
    if (src == null) throw new Fail(400, "image is not a readable picture");
    BufferedImage cutOut = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = cutOut.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    double scale = Math.max((double) w / src.getWidth(), (double) h / src.getHeight());
    int sw = (int) Math.round(src.getWidth() * scale);
    int sh = (int) Math.round(src.getHeight() * scale);
    g.drawImage(src, (w - sw) / 2, (h - sh) / 2, sw, sh, null);
    g.dispose();
    String cutId = "u" + u.id + "-" + UUID.randomUUID();
    String imageKey = "cuts/" + cutId + ".png";
    String maskKey = "cuts/" + cutId + "-mask.png";
    BufferedImage mask = cutOut(cutOut);
    files.put(imageKey, png(cutOut));
    files.put(maskKey, png(mask));
    String taskId = UUID.randomUUID().toString().replace("-", "");
    cutTasks.put(taskId, obj("status", "SUCCESS", "result", obj("code", 200, "message", "ok", "image", baseUrl + "files/" + imageKey,
        "image_key", imageKey, "mask_key", maskKey, "cut_id", cutId)));
    cutTaskOwners.put(taskId, u);
    return obj("task_id", "tasks/" + taskId);
  }

  private JsonObject cutTask(User u, String taskId) {
    JsonObject t = cutTasks.get(taskId);
    if (t == null || cutTaskOwners.get(taskId) != u) throw new Fail(404, "no such task: " + taskId);
    return t;
  }

  /** count upload slots of u, each a key under files/ and the url the photo is PUT to. */
  private JsonArray ossBatch(User u, int count) {
    if (count < 1 || count > 100) throw new Fail(400, "count must be 1 to 100");
    JsonArray slots = new JsonArray();
    for (int i = 0; i < count; i++) {
      String key = "u" + u.id + "/batch/" + UUID.randomUUID() + ".jpg";
      slots.add(obj("key", key, "url", baseUrl + "files/" + key));
    }
    return slots;
  }

  /**
   * The printing page (PrintingWebActivity): shows the photo the app serves it (image_url, or the
   * choice in data), asks for the name, phone and number of prints, and hands them to the app's
   * bridge (payment.requestImage); the app answers __onAppMessage with the new order's id
   * (uploadImage), then the pay result. The user pays the order with Alipay or, when the app says
   * WeChat is there (payment), WeChat Pay: the page asks this server for the order's pay parameters
   * (payments) and hands Alipay's order string (payment.askAliRequest) or WeChat's PayReq fields
   * (payment.askWechatRequest) to the app.
   */
  private static final String PRINTING_PAGE = "<html><head><meta charset=\"utf-8\"></head><body>"
      + "<img id=\"photo\" width=\"120\"><select id=\"serial\"></select>"
      + "<input id=\"name\" placeholder=\"name\"><input id=\"phone\" placeholder=\"phone\">"
      + "<input id=\"count\" value=\"1\"><button onclick=\"order()\">Order prints</button>"
      + "<button onclick=\"payment.moreOrder()\">More</button><p id=\"state\"></p>"
      + "<button id=\"alipay\" onclick=\"pay('alipay')\" hidden>Alipay</button>"
      + "<button id=\"tenpay\" onclick=\"pay('tenpay')\" hidden>WeChat Pay</button><script>"
      + "var q = new URLSearchParams(location.search), images = {}, orderId;"
      + "if (q.get('data')) images = JSON.parse(q.get('data'));"
      + "else images.origin = {imageUrl: q.get('image_url'), serialNumber: 'origin'};"
      + "for (var k in images) { var o = document.createElement('option'); o.value = k; o.text = k;"
      + " document.getElementById('serial').appendChild(o); }"
      + "function show() { var i = images[document.getElementById('serial').value];"
      + " if (i) document.getElementById('photo').src = i.imageUrl; }"
      + "document.getElementById('serial').onchange = show; show();"
      + "function order() { payment.requestImage(JSON.stringify({serialNumber: document.getElementById('serial').value,"
      + " name: document.getElementById('name').value, phone: document.getElementById('phone').value,"
      + " printNumber: document.getElementById('count').value})); }"
      + "function pay(type) { fetch('../payments', {method: 'POST', body: JSON.stringify({type: type, order_id: +orderId}),"
      + " headers: {'Content-Type': 'application/json', Authorization: 'Token ' + q.get('token').split(' ').pop()}})"
      + " .then(function (r) { return r.json(); }).then(function (p) {"
      + " if (p.message) document.getElementById('state').textContent = p.message;"
      + " else if (type == 'alipay') payment.askAliRequest(p.order_string);"
      + " else payment.askWechatRequest(p.nonce_str, p.partner_id, p.prepay_id, String(p.time_stamp), p.sign, p.app_id, p.package_value); }); }"
      + "function __onAppMessage(m) { var s = document.getElementById('state');"
      + " if (m.type == 'uploadImage') { orderId = m.value; s.textContent = 'Order ' + m.value;"
      + " document.getElementById('alipay').hidden = false;"
      + " document.getElementById('tenpay').hidden = (q.get('payment') || '').indexOf('wechat') < 0; }"
      + " else if (m.type == 'payResult') s.textContent = m.value ? 'Paid' : 'Not paid'; }"
      + "</script></body></html>";

  /** One upload slot of u for a photo of the given use: a key under files/ and the url it is PUT to. */
  private JsonObject slot(User u, String use) {
    String key = "u" + u.id + "/" + use + "/" + UUID.randomUUID() + ".png";
    return obj("key", key, "url", baseUrl + "files/" + key);
  }

  /** Body {key}: the slot of the mask of a photo the server holds, beside it as key + "-mask". */
  private JsonObject maskSlot(User u, JsonObject body) {
    String key = required(body, "key");
    if (!files.containsKey(key)) throw new Fail(404, "no such image: " + key);
    return obj("key", key + "-mask", "url", baseUrl + "files/" + key + "-mask");
  }

  /**
   * A token of u for the printing page (it signs the page's own requests); a print request in the
   * body must name a spec that can be printed.
   */
  private JsonObject printingToken(User u, byte[] body) {
    if (body.length > 0) {
      JsonObject request = json(body);
      if (request.has("spec_id")) printable(request.get("spec_id").getAsInt());
    }
    String token = UUID.randomUUID().toString().replace("-", "");
    usersByToken.put(token, u);
    return obj("token", token);
  }

  /**
   * The printing page's order. Body {spec_id, formal_photo_id, formal_photo_key, origin_photo_id,
   * origin_photo_key, mask_key, print_method: {name, print_method, client_phone}}: the photo is the
   * first of those keys (or files/ addresses) the server holds; or {order_id, meta: {...}}: prints
   * again of the photo of an order of u. print_method of the meta is the number of prints.
   */
  private JsonObject createWebPrintingOrder(User u, JsonObject body) {
    boolean again = body.has("order_id") && !body.get("order_id").isJsonNull();
    JsonElement m = body.get(again ? "meta" : "print_method");
    if (m == null || !m.isJsonObject()) throw new Fail(400, (again ? "meta" : "print_method") + " is required");
    JsonObject meta = m.getAsJsonObject();
    String name = required(meta, "name");
    String phone = required(meta, "client_phone");
    int quantity;
    try {
      quantity = Integer.parseInt(required(meta, "print_method").trim());
    } catch (NumberFormatException e) {
      throw new Fail(400, "print_method must be the number of prints");
    }
    int max = catalogue.getAsJsonObject("print").get("max_quantity").getAsInt();
    if (quantity < 1 || quantity > max) throw new Fail(400, "quantity must be 1 to " + max);
    JsonObject d;
    String key = null;
    if (again) {
      int id = body.get("order_id").getAsInt();
      JsonObject old = orders.get(id);
      if (old == null || orderOwners.get(id) != u) throw new Fail(404, "no such order: " + id);
      d = printable(old.getAsJsonObject("photo").getAsJsonObject("spec").get("id").getAsInt());
      String url = str(old.getAsJsonObject("photo"), "url");
      if (url != null && url.startsWith(baseUrl + "files/")) key = url.substring((baseUrl + "files/").length());
    } else {
      d = printable(specIdOf(body));
      for (String k : new String[] {"formal_photo_id", "formal_photo_key", "origin_photo_id", "origin_photo_key", "mask_key"}) {
        String v = str(body, k);
        if (v != null && v.startsWith(baseUrl + "files/")) v = v.substring((baseUrl + "files/").length());
        if (v != null && files.containsKey(v)) {
          key = v;
          break;
        }
      }
    }
    if (key == null || !files.containsKey(key)) throw new Fail(404, "no photo of the order is held");
    JsonObject o = newOrder(u, "printing", spec(d), printUnit(d, false), quantity, 0);
    o.addProperty("delivery_method", "web");
    o.addProperty("user_name", name);
    o.addProperty("user_phone", phone);
    JsonObject photo = o.getAsJsonObject("photo");
    String url = baseUrl + "files/" + key;
    for (String k : new String[] {"url", "file_url", "back_url", "origin_url"}) photo.addProperty(k, url);
    photo.addProperty("cover_url", files.containsKey(key + "-mask") ? url + "-mask" : url);
    return o;
  }

  private Object[] serveFile(String method, String path, byte[] body) {
    String name = path.substring(path.indexOf('/') + 1);
    if (path.startsWith("pages/")) {
      if (!method.equals("GET")) throw new Fail(405, "read only");
      String html = name.equals("printing.html") ? PRINTING_PAGE
          : "<html><body><h1>" + name.replace(".html", "") + "</h1></body></html>";
      return new Object[] {"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }
    if (path.startsWith("images/")) {
      if (!method.equals("GET")) throw new Fail(405, "read only");
      return new Object[] {"image/png", png(solid(64, 64, new Color(imageColour(name), true)))};
    }
    synchronized (this) {
      if (method.equals("PUT") || method.equals("POST")) {
        files.put(name, body);
        return new Object[] {"application/json; charset=utf-8", gson.toJson(obj("key", name)).getBytes(StandardCharsets.UTF_8)};
      }
      byte[] data = files.get(name);
      if (data == null) throw new Fail(404, "no such file: " + name);
      return new Object[] {"image/png", data};
    }
  }

  /** The one colour of the placeholder picture served under images/name. */
  private static int imageColour(String name) {
    return 0xFF000000 | (name.hashCode() & 0xFFFFFF);
  }

  private static BufferedImage solid(int w, int h, Color c) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setColor(c);
    g.fillRect(0, 0, w, h);
    g.dispose();
    return img;
  }

  private static byte[] png(BufferedImage img) {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ImageIO.write(img, "png", bos);
      return bos.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- prices and orders

  private JsonObject storagePrice(Map<String, List<String>> q) {
    String id = first(q, "spec_id");
    int count = Math.max(1, intParam(q, "count", 1));
    int base = id == null || id.isEmpty() ? lowestPrice() : specData(Integer.parseInt(id)).get("price").getAsInt();
    JsonObject turing = catalogue.getAsJsonObject("turing");
    return obj("price", base * count, "base_price", base, "base_count", 1, "count", count,
        "turing_price", base + turing.get("extra").getAsInt(),
        "turing_original_price", base + turing.get("original_extra").getAsInt(),
        "cloth_price", turing.get("cloth").getAsInt(),
        "high_price", base + catalogue.getAsJsonObject("choice").get("high_extra").getAsInt(),
        "all_base_price", catalogue.getAsJsonObject("choice").get("all_base").getAsInt(),
        "all_high_price", catalogue.getAsJsonObject("choice").get("all_high").getAsInt());
  }

  private int lowestPrice() {
    int min = Integer.MAX_VALUE;
    for (JsonElement e : catalogue.getAsJsonArray("specs")) min = Math.min(min, e.getAsJsonObject().get("price").getAsInt());
    return min;
  }

  private JsonObject printable(int specId) {
    JsonObject d = specData(specId);
    if (!d.get("can_print").getAsBoolean()) throw new Fail(400, str(d, "name") + " can't be printed");
    return d;
  }

  /**
   * The price of one package of prints as the confirm screen reads it: price_shipping with its
   * delivery, urgent_price the same made urgent (it replaces price_shipping); an order is charged
   * that unit price times the packages.
   */
  private JsonObject printingPrice(Map<String, List<String>> q) {
    JsonObject d = printable(intParam(q, "spec_id", -1));
    String division = first(q, "division_code");
    if (division == null || division.isEmpty()) throw new Fail(400, "division_code is required");
    return obj("price", d.get("price").getAsInt(), "price_shipping", printUnit(d, false),
        "urgent_price", printUnit(d, true), "division_code", division);
  }

  private int printUnit(JsonObject spec, boolean urgent) {
    JsonObject p = catalogue.getAsJsonObject("print");
    return spec.get("price").getAsInt() + p.get("shipping").getAsInt() + (urgent ? p.get("urgent").getAsInt() : 0);
  }

  private static Integer specIdOf(JsonObject body) {
    for (String k : new String[] {"spec_id", "size_id", "id"}) {
      JsonElement e = body.get(k);
      if (e != null && !e.isJsonNull()) return e.getAsInt();
    }
    throw new Fail(400, "spec_id is required");
  }

  /** The order's kind as the user reads it: a stored photo or a print, else its type. */
  private static String orderKind(String type) {
    return "storage".equals(type) ? "存储订单" : "printing".equals(type) ? "冲印订单" : type;
  }

  private JsonObject newOrder(User u, String type, JsonObject spec, int unitPrice, int quantity, int extra) {
    int id = orders.size() + 1;
    int price = unitPrice * quantity + extra;
    JsonObject o = obj("id", id, "order_no", String.format(Locale.US, "%s%08d", type.substring(0, 1).toUpperCase(Locale.ROOT), id),
        "type", type, "order_type", orderKind(type), "state", "created", "create_time", now(), "is_paid", false,
        "is_free", price == 0, "price", price, "unit_price", unitPrice, "pay_money", price, "preferential", 0,
        "extra", extra, "discount", 0, "fee", 0, "quantity", quantity, "share_discount", 0, "coupon_discount", 0);
    o.add("photo", obj("spec", spec, "backdrops", spec.get("backdrops"), "color_name", null, "url", null,
        "file_url", null, "back_url", null, "origin_url", null, "cover_url", null));
    o.add("info", obj("photo_spec", spec, "backdrops", spec.get("backdrops"), "text", null));
    orders.put(id, o);
    orderOwners.put(id, u);
    return o;
  }

  /**
   * Body {spec_id, backdrops, text, is_dressed, image_url}: image_url is "oss.<key>[&&<url>]", the
   * key of the photo cut for the order and the address of the photo uploaded with it. The order
   * keeps them: its photo is the last cut made for an order of it at the spec's size, with the
   * levels of beauty asked for (back_url and origin_url, the cut-out the
   * app renders over the backdrops, and file_url) with its mask (cover_url), url is the uploaded
   * photo when it came, else the cut.
   */
  private String fileUrl(String imageUrl) {
    if (imageUrl == null) return null;
    // "oss.<key>" or "oss.<key>&&<url>", as the app sends it.
    String key = imageUrl.startsWith("oss.") ? imageUrl.substring(4).split("&&")[0] : imageUrl;
    return key.startsWith("http") ? key : baseUrl + "files/" + key;
  }

  private JsonObject createStorageOrder(User u, JsonObject body) {
    JsonObject spec = spec(specData(specIdOf(body)));
    String[] image = required(body, "image_url").replaceFirst("^oss\\.", "").split("&&");
    if (!files.containsKey(image[0])) throw new Fail(404, "no such image: " + image[0]);
    String cut = orderCuts.getOrDefault(image[0] + " " + spec.get("width_px").getAsInt() + "x"
        + spec.get("height_px").getAsInt(), "");
    String cutUrl = baseUrl + "files/" + (files.containsKey(cut) ? cut : image[0]);
    String mask = cut.replaceAll("-cut\\.png$", "-mask.png");
    String uploaded = image.length > 1 && image[1].startsWith(baseUrl + "files/")
        && files.containsKey(image[1].substring((baseUrl + "files/").length())) ? image[1] : null;
    JsonObject o = newOrder(u, "storage", spec, spec.get("price").getAsInt(), 1, 0);
    o.addProperty("delivery_type", 0);
    o.addProperty("image_key", image[0]);
    o.addProperty("is_dressed", body.has("is_dressed") && body.get("is_dressed").getAsBoolean());
    JsonObject photo = o.getAsJsonObject("photo");
    photo.addProperty("url", uploaded != null ? uploaded : cutUrl);
    photo.addProperty("file_url", cutUrl);
    photo.addProperty("back_url", cutUrl);
    photo.addProperty("origin_url", cutUrl);
    photo.addProperty("cover_url", files.containsKey(mask) ? baseUrl + "files/" + mask : cutUrl);
    if (body.has("backdrops") && body.get("backdrops").isJsonArray() && body.getAsJsonArray("backdrops").size() > 0) {
      JsonArray backdrops = body.getAsJsonArray("backdrops");
      photo.add("backdrops", backdrops);
      photo.add("color_name", backdrops.get(0).getAsJsonObject().get("name"));
      o.getAsJsonObject("info").add("backdrops", backdrops);
    }
    if (body.has("text")) o.getAsJsonObject("info").add("text", body.get("text"));
    return o;
  }

  /**
   * A stored-photo order of a refined photo: the refined cut-outs (processed_images) and their mask
   * must be on the server; the spec is spec_id's or, without one, the download_spec size. It costs
   * the refined price, plus a cloth for a clothed cut-out (scale_refine).
   */
  private JsonObject createTuringOrder(User u, JsonObject body) {
    JsonArray images = body.has("processed_images") && body.get("processed_images").isJsonArray()
        ? body.getAsJsonArray("processed_images") : new JsonArray();
    if (images.size() == 0) throw new Fail(400, "processed_images is required");
    for (JsonElement e : images) {
      if (!files.containsKey(e.getAsString())) throw new Fail(404, "no such image: " + e.getAsString());
    }
    String mask = required(body, "mask");
    if (!files.containsKey(mask)) throw new Fail(404, "no such mask: " + mask);
    JsonObject spec = orderSpec(body);
    JsonObject turing = catalogue.getAsJsonObject("turing");
    boolean clothed = body.has("scale_refine") && body.get("scale_refine").getAsBoolean();
    int unit = spec.get("price").getAsInt() + turing.get("extra").getAsInt();
    JsonObject o = newOrder(u, "storage", spec, unit, 1, clothed ? turing.get("cloth").getAsInt() : 0);
    o.addProperty("delivery_type", 0);
    String url = fileUrl(images.get(0).getAsString());
    JsonObject photo = o.getAsJsonObject("photo");
    photo.addProperty("url", url);
    photo.addProperty("file_url", url);
    JsonArray backdrops = body.has("custom") && body.get("custom").isJsonArray() ? body.getAsJsonArray("custom") : new JsonArray();
    photo.add("backdrops", backdrops);
    o.getAsJsonObject("info").add("backdrops", backdrops);
    o.getAsJsonObject("info").add("text", body.get("custom_text"));
    return o;
  }

  /** The spec of an order: the catalogue's spec_id, else a custom one of the download_spec size. */
  private JsonObject orderSpec(JsonObject body) {
    JsonElement specId = body.get("spec_id");
    if (specId != null && !specId.isJsonNull() && specId.getAsInt() != 0) {
      return spec(specData(specId.getAsInt()));
    }
    JsonObject size = body.has("download_spec") && body.get("download_spec").isJsonObject() ? body.getAsJsonObject("download_spec") : null;
    if (size == null) throw new Fail(400, "spec_id or download_spec is required");
    return obj("id", 0, "name", "自定义", "width_px", size.get("width_px"), "height_px", size.get("height_px"),
        "dpi", size.get("ppi"), "price", lowestPrice(), "backdrops", new JsonArray());
  }

  /**
   * A stored-photo order of the save-with-choice page: the photo the server holds (image_url
   * "oss.<key>") for the spec (spec_id) or of the download_spec size, on the backdrops; more than one
   * backdrop (every basic colour) costs the all-colours price more. A template photo that comes with
   * a price above 0 costs it instead of the spec's.
   */
  private JsonObject createChoiceOrder(User u, JsonObject body) {
    String url = required(body, "image_url");
    String key = url.startsWith("oss.") ? url.substring(4).split("&&")[0] : url;
    if (!files.containsKey(key)) throw new Fail(404, "no such image: " + key);
    JsonObject spec = orderSpec(body);
    JsonArray backdrops = body.has("backdrops") && body.get("backdrops").isJsonArray() ? body.getAsJsonArray("backdrops") : new JsonArray();
    int extra = backdrops.size() > 1 ? catalogue.getAsJsonObject("choice").get("all_base").getAsInt() : 0;
    int price = body.has("price") && body.get("price").getAsInt() > 0 ? body.get("price").getAsInt() : spec.get("price").getAsInt();
    JsonObject o = newOrder(u, "storage", spec, price, 1, extra);
    o.addProperty("delivery_type", 0);
    JsonObject photo = o.getAsJsonObject("photo");
    photo.addProperty("url", fileUrl(key));
    photo.addProperty("file_url", fileUrl(key));
    if (backdrops.size() > 0) {
      photo.add("backdrops", backdrops);
      o.getAsJsonObject("info").add("backdrops", backdrops);
    }
    return o;
  }

  /**
   * Stands in for WeChat's code-for-token exchange: the URL must carry an appid and a code, and
   * the openid is the code's, so one code names one WeChat user.
   */
  /** Takes the user's usable promotion codes (codes) off an unpaid order (order_id), each once. */
  private JsonObject applyCodes(User u, JsonObject body) {
    JsonObject o = order(u, body.get("order_id").getAsInt());
    if (!"created".equals(str(o, "state"))) throw new Fail(400, "the order is not awaiting payment");
    JsonArray codes = body.has("codes") && body.get("codes").isJsonArray() ? body.getAsJsonArray("codes") : new JsonArray();
    if (codes.size() == 0) throw new Fail(400, "codes is required");
    List<JsonObject> used = new ArrayList<>();
    for (JsonElement c : codes) {
      JsonObject own = null;
      for (JsonElement e : u.codes) {
        if (c.getAsString().equals(str(e.getAsJsonObject(), "code"))) own = e.getAsJsonObject();
      }
      if (own == null) throw new Fail(404, "no such code: " + c.getAsString());
      if (!"using".equals(str(own, "status")) || used.contains(own)) throw new Fail(400, "the code can't be used: " + c.getAsString());
      used.add(own);
    }
    int off = 0;
    for (JsonObject own : used) {
      off += own.get("price").getAsInt();
      own.addProperty("status", "used");
    }
    int price = o.get("pay_money").getAsInt();
    off = Math.min(price, off);
    o.addProperty("coupon_discount", o.get("coupon_discount").getAsInt() + off);
    o.addProperty("preferential", o.get("preferential").getAsInt() + off);
    o.addProperty("pay_money", price - off);
    o.addProperty("is_free", price - off == 0);
    if (price - off == 0) {
      o.addProperty("state", "paid");
      o.addProperty("is_paid", true);
    }
    return obj("order_id", o.get("id").getAsInt(), "pay_money", price - off, "codes", codes);
  }

  /** Saving a batch of photos the user uploaded (image_keys): the spec's price for each. */
  private JsonObject createBatchOrder(User u, JsonObject body) {
    JsonObject spec = spec(specData(specIdOf(body)));
    JsonArray keys = body.has("image_keys") && body.get("image_keys").isJsonArray() ? body.getAsJsonArray("image_keys") : new JsonArray();
    if (keys.size() == 0) throw new Fail(400, "image_keys is required");
    JsonArray urls = new JsonArray();
    for (JsonElement k : keys) {
      if (!files.containsKey(k.getAsString())) throw new Fail(404, "no such image: " + k.getAsString());
      urls.add(baseUrl + "files/" + k.getAsString());
    }
    JsonObject o = newOrder(u, "batch", spec, spec.get("price").getAsInt(), keys.size(), 0);
    o.addProperty("delivery_type", 0);
    o.getAsJsonObject("photo").add("urls", urls);
    return o;
  }

  private JsonObject createPrintingOrder(User u, JsonObject body) {
    JsonObject d = printable(specIdOf(body));
    JsonObject p = catalogue.getAsJsonObject("print");
    int quantity = body.has("quantity") ? body.get("quantity").getAsInt() : 0;
    if (quantity < 1 || quantity > p.get("max_quantity").getAsInt()) {
      throw new Fail(400, "quantity must be 1 to " + p.get("max_quantity").getAsInt());
    }
    String delivery = str(body, "delivery_method");
    if (!"shipping".equals(delivery) && !"pickup".equals(delivery)) throw new Fail(400, "delivery_method must be shipping or pickup");
    if ("shipping".equals(delivery)) {
      required(body, "division_code");
      required(body, "user_name");
      required(body, "user_phone");
      required(body, "user_address");
    }
    // The photo the app uploaded to its slot, with its mask beside it (UploadManager).
    String key = required(body, "image_key");
    if (!files.containsKey(key)) throw new Fail(404, "no such image: " + key);
    boolean urgent = body.has("urgent") && body.get("urgent").getAsBoolean();
    JsonObject o = newOrder(u, "printing", spec(d), printUnit(d, urgent), quantity, 0);
    // 100 is delivery by post, as the app reads it; a pickup order is 200.
    o.addProperty("delivery_type", "shipping".equals(delivery) ? 100 : 200);
    o.addProperty("delivery_method", delivery);
    o.addProperty("urgent", urgent);
    for (String k : new String[] {"user_name", "user_phone", "user_address", "division_code"}) o.add(k, body.get(k));
    JsonObject photo = o.getAsJsonObject("photo");
    String url = baseUrl + "files/" + key;
    for (String k : new String[] {"url", "file_url", "back_url", "origin_url"}) photo.addProperty(k, url);
    photo.addProperty("cover_url", files.containsKey(key + "-mask") ? url + "-mask" : url);
    if (body.has("backdrop") && body.get("backdrop").isJsonObject()) {
      JsonArray backdrops = new JsonArray();
      backdrops.add(body.get("backdrop"));
      photo.add("backdrops", backdrops);
      o.getAsJsonObject("info").add("backdrops", backdrops);
    }
    if ("pickup".equals(delivery)) {
      JsonObject station = pickupStation(str(body, "division_code"), body.get("latitude"), body.get("longitude"));
      o.add("pickup_station", station);
      SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      o.addProperty("pickup_appointed_at",
          f.format(new Date(System.currentTimeMillis() + station.get("process_window_hours").getAsLong() * 3600_000L)));
    }
    return o;
  }

  /** The station of the order's division, else the one nearest to where it was made, else the first. */
  private JsonObject pickupStation(String division, JsonElement latitude, JsonElement longitude) {
    JsonArray stations = catalogue.getAsJsonArray("pickup_stations");
    JsonObject best = stations.get(0).getAsJsonObject();
    double bestDistance = Double.MAX_VALUE;
    for (JsonElement e : stations) {
      JsonObject s = e.getAsJsonObject();
      if (str(s, "division_code").equals(division)) return s.deepCopy();
      if (latitude != null && !latitude.isJsonNull() && longitude != null && !longitude.isJsonNull()) {
        double dLat = s.get("latitude").getAsDouble() - latitude.getAsDouble();
        double dLon = s.get("longitude").getAsDouble() - longitude.getAsDouble();
        if (dLat * dLat + dLon * dLon < bestDistance) {
          bestDistance = dLat * dLat + dLon * dLon;
          best = s;
        }
      }
    }
    return best.deepCopy();
  }

  private JsonObject listOrders(User u, String kind, Map<String, List<String>> q) {
    List<String> states = q.get("state");
    List<JsonObject> mine = new ArrayList<>();
    for (Map.Entry<Integer, JsonObject> e : orders.entrySet()) {
      JsonObject o = e.getValue();
      if (orderOwners.get(e.getKey()) != u) continue;
      boolean match = kind.equals("storage") ? str(o, "type").equals("storage")
          : str(o, "type").equals("printing") && (kind.equals("pickup") == "pickup".equals(str(o, "delivery_method")));
      if (match && (states == null || states.contains(str(o, "state")))) mine.add(0, o);
    }
    int page = Math.max(1, intParam(q, "page", 1));
    int size = Math.max(1, intParam(q, "page_size", PAGE_SIZE));
    JsonArray list = new JsonArray();
    page(mine, page, size).forEach(list::add);
    return obj("orders", list, "pages", pages(page, size, mine.size()));
  }

  private JsonObject order(User u, int id) {
    JsonObject o = orders.get(id);
    if (o == null || orderOwners.get(id) != u) throw new Fail(404, "no such order: " + id);
    return o;
  }

  private static JsonObject cancel(JsonObject o) {
    if (!"created".equals(str(o, "state"))) throw new Fail(400, "only an unpaid order can be cancelled");
    o.addProperty("state", "cancelled");
    return o;
  }

  private static JsonObject complete(JsonObject o) {
    if (!"printing".equals(str(o, "type")) || !"paid".equals(str(o, "state"))) {
      throw new Fail(400, "only a paid printing order can be completed");
    }
    o.addProperty("state", "completed");
    return o;
  }

  private static JsonObject email(JsonObject o, JsonObject body) {
    String email = required(body, "email");
    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "not an e-mail address: " + email);
    if (!o.get("is_paid").getAsBoolean()) throw new Fail(400, "the order is not paid");
    return obj("sent", true, "email", email, "order_id", o.get("id").getAsInt());
  }

  /**
   * Body {type, code}. Only "purse" pays: pay_money leaves the connected account's balance and is
   * logged as "out". Every other type stands for an outside payment that never happened here.
   */
  private JsonObject pay(User u, JsonObject o, JsonObject body) {
    String type = required(body, "type");
    if (!"created".equals(str(o, "state"))) throw new Fail(400, "the order is not awaiting payment");
    if (!"purse".equals(type)) throw new Fail(402, "not paid");
    connected(u);
    long amount = o.get("pay_money").getAsLong();
    if (u.balance < amount) throw new Fail(402, "balance too low");
    u.balance -= amount;
    u.logs.add(obj("amount", amount, "datetime", now(), "type", "out"));
    o.addProperty("state", "paid");
    o.addProperty("is_paid", true);
    if (o.has("order_ids")) {
      for (JsonElement id : o.getAsJsonArray("order_ids")) {
        JsonObject member = orders.get(id.getAsInt());
        member.addProperty("state", "paid");
        member.addProperty("is_paid", true);
      }
    }
    return o;
  }

  /**
   * All the user's orders of a type, newest first (batch orders are not listed): state filters
   * them; printable keeps the paid pickup orders not printed yet, and pickup_station those in the
   * station's city.
   */
  private JsonObject allOrders(User u, Map<String, List<String>> q) {
    String type = first(q, "type");
    String state = first(q, "state");
    boolean printable = "true".equals(first(q, "printable"));
    String station = first(q, "pickup_station");
    String city = station == null || station.isEmpty() ? null : city(str(station(Integer.parseInt(station)), "division_code"));
    List<JsonObject> mine = new ArrayList<>();
    for (Map.Entry<Integer, JsonObject> e : orders.entrySet()) {
      JsonObject o = e.getValue();
      if (orderOwners.get(e.getKey()) != u || (type != null && !type.equals(str(o, "type")))) continue;
      if (state != null && !state.isEmpty() && !state.equals(str(o, "state"))) continue;
      if (printable && !("paid".equals(str(o, "state")) && "pickup".equals(str(o, "delivery_method")))) continue;
      if (city != null && !city.equals(city(str(o, "division_code")))) continue;
      mine.add(0, o);
    }
    JsonArray list = new JsonArray();
    mine.forEach(list::add);
    return obj("orders", list, "pages", pages(1, Math.max(1, mine.size()), mine.size()));
  }

  /** The city part of a division code: "440104" and "440100" give "4401". */
  private static String city(String division) {
    return division == null || division.length() < 4 ? division : division.substring(0, 4);
  }

  /** The provinces and cities of the divisions catalogue that have a pickup station. */
  private JsonObject stationDivisions() {
    JsonObject all = catalogue.getAsJsonObject("divisions");
    JsonObject out = new JsonObject();
    for (JsonElement e : catalogue.getAsJsonArray("pickup_stations")) {
      String code = str(e.getAsJsonObject(), "division_code");
      String province = code.substring(0, 2) + "0000";
      String cityCode = city(code) + "00";
      JsonObject p = all.getAsJsonObject(province);
      if (p == null || !p.getAsJsonObject("subdivisions").has(cityCode)) continue;
      if (!out.has(province)) out.add(province, obj("name", str(p, "name"), "subdivisions", new JsonObject()));
      out.getAsJsonObject(province).getAsJsonObject("subdivisions").add(cityCode,
          obj("name", str(p.getAsJsonObject("subdivisions").getAsJsonObject(cityCode), "name")));
    }
    return out;
  }

  /** The pickup stations in the city of the division code. */
  private JsonArray stationsOfCity(String division) {
    if (division == null || division.isEmpty()) throw new Fail(400, "division_code is required");
    JsonArray list = new JsonArray();
    for (JsonElement e : catalogue.getAsJsonArray("pickup_stations")) {
      if (city(division).equals(city(str(e.getAsJsonObject(), "division_code")))) list.add(e.deepCopy());
    }
    return list;
  }

  private JsonObject station(int id) {
    return entry("pickup_stations", id, "pickup station");
  }

  /**
   * Body {order_ids}: the user's unpaid orders (two or more) as one batch order. Each takes the
   * merge discount of its kind (sent by post, picked up, other) off; the batch costs what is
   * left and, paid, pays them all. Free when nothing is left.
   */
  private JsonObject batchOrder(User u, JsonObject body) {
    JsonArray ids = body.has("order_ids") && body.get("order_ids").isJsonArray() ? body.getAsJsonArray("order_ids") : new JsonArray();
    if (ids.size() < 2) throw new Fail(400, "order_ids must name two or more orders");
    JsonObject merge = catalogue.getAsJsonObject("merge_discount");
    int total = 0;
    int discount = 0;
    JsonObject first = null;
    for (JsonElement id : ids) {
      JsonObject o = order(u, id.getAsInt());
      if (!"created".equals(str(o, "state")) || "batch".equals(str(o, "type"))) {
        throw new Fail(400, "order " + id.getAsInt() + " is not awaiting payment");
      }
      if (first == null) first = o;
      total += o.get("pay_money").getAsInt();
      String kind = !"printing".equals(str(o, "type")) ? "diy" : "pickup".equals(str(o, "delivery_method")) ? "pickup" : "shipping";
      if (merge.get("enabled").getAsBoolean()) discount += merge.get(kind).getAsInt();
    }
    discount = Math.min(total, discount);
    int id = orders.size() + 1;
    JsonObject b = obj("id", id, "order_no", String.format(Locale.US, "B%08d", id), "type", "batch", "order_type", "batch",
        "state", total - discount == 0 ? "paid" : "created", "create_time", now(), "is_paid", total - discount == 0,
        "is_free", total - discount == 0, "price", total, "unit_price", total, "pay_money", total - discount,
        "preferential", discount, "extra", 0, "discount", discount, "fee", 0, "quantity", ids.size(), "share_discount", 0,
        "coupon_discount", 0, "delivery_type", 0, "total_price", total, "price_after_discount", total - discount);
    b.add("order_ids", ids.deepCopy());
    b.add("photo", first.get("photo").deepCopy());
    b.add("info", first.get("info").deepCopy());
    orders.put(id, b);
    orderOwners.put(id, u);
    if (total - discount == 0) {
      for (JsonElement m : ids) {
        orders.get(m.getAsInt()).addProperty("state", "paid");
        orders.get(m.getAsInt()).addProperty("is_paid", true);
      }
    }
    return b;
  }

  /** Prints a paid pickup order at the station: the user has the prints, so it is completed. */
  private static JsonObject print(JsonObject o) {
    if (!"paid".equals(str(o, "state")) || !"pickup".equals(str(o, "delivery_method"))) {
      throw new Fail(400, "only a paid pickup order can be printed");
    }
    o.addProperty("state", "completed");
    return o;
  }

  /** Body {type, code}: a team bill is paid once, by its owner, from the purse only. */
  private JsonObject payTeam(User u, int id, JsonObject body) {
    String type = required(body, "type");
    JsonObject team = team(u, id);
    if (!"purse".equals(type)) throw new Fail(402, "not paid");
    connected(u);
    long amount = team.get("price").getAsLong();
    if (u.balance < amount) throw new Fail(402, "balance too low");
    u.balance -= amount;
    u.logs.add(obj("amount", amount, "datetime", now(), "type", "out"));
    team.addProperty("state", "paid");
    return team;
  }

  /** The user's team bill that awaits payment. */
  private JsonObject team(User u, int id) {
    JsonObject team = teams.get(id);
    if (team == null || teamOwners.get(id) != u) throw new Fail(404, "no such team: " + id);
    if (!"created".equals(str(team, "state"))) throw new Fail(400, "the team bill is not awaiting payment");
    return team;
  }

  /**
   * Body {type, and order_id, group_id, or money with recharge_id}: what the pay SDK of the method
   * is handed for the unpaid order, the team bill or a top-up of the connected account (money, or
   * the top-up event's price): Alipay's order string ("alipay"), the fields of WeChat's PayReq
   * ("tenpay") or the bank's signed request ("cmb"). No outside payment reaches this server, so
   * none of them pays anything.
   */
  private JsonObject payment(User u, JsonObject body) {
    String type = required(body, "type");
    String number;
    long amount;
    if (body.has("order_id")) {
      JsonObject o = order(u, body.get("order_id").getAsInt());
      if (!"created".equals(str(o, "state"))) throw new Fail(400, "the order is not awaiting payment");
      number = str(o, "order_no");
      amount = o.get("pay_money").getAsLong();
    } else if (body.has("group_id")) {
      JsonObject team = team(u, body.get("group_id").getAsInt());
      number = "T" + team.get("id").getAsInt();
      amount = team.get("price").getAsLong();
    } else {
      connected(u);
      JsonElement event = body.get("recharge_id");
      amount = event == null || event.isJsonNull() ? body.get("money").getAsLong() : entry("top_up_events", event.getAsInt(), "top-up").get("price").getAsLong();
      if (amount <= 0) throw new Fail(400, "money must be more than 0");
      number = String.format(Locale.US, "R%08d", ++recharges);
    }
    String key = number + ":" + amount + ":" + type;
    if (payments.containsKey(key)) return payments.get(key);
    String yuan = String.format(Locale.US, "%.2f", amount / 100.0);
    String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(clock.millis()));
    JsonObject answer;
    switch (type) {
      case "alipay": {
        String order = "out_trade_no=" + number + "&total_amount=" + yuan + "&subject=" + number;
        answer = obj("order_string", order + "&sign=" + sign(order));
        break;
      }
      case "tenpay":
        answer = obj("app_id", "YOUR_WECHAT_APP_ID", "partner_id", "1900000109", "prepay_id", "wx" + time + number,
            "nonce_str", UUID.randomUUID().toString().replace("-", ""), "time_stamp", clock.millis() / 1000, "package_value", "Sign=WXPay");
        answer.addProperty("sign", sign(answer.toString()));
        break;
      case "cmb": {
        JsonObject request = obj("amount", amount / 100.0, "branch_no", "0755", "merchant_no", "000054", "date", time.substring(0, 8),
            "date_time", time, "order_no", number, "pay_notice_url", baseUrl + "payments/cmb");
        answer = obj("order_id", body.has("order_id") ? body.get("order_id").getAsInt() : 0, "cmbpay",
            obj("charset", "UTF-8", "sign_type", "SHA-256", "version", "1.0", "sign", sign(request.toString()), "req_data", request));
        break;
      }
      default:
        throw new Fail(400, "no such pay method: " + type);
    }
    payments.put(key, answer);
    return answer;
  }

  /**
   * WeChat's "paid" (body {type}) for the pay parameters of prepayId (a team bill's, a top-up's, the
   * printing page's), answered from the payments made here: none is paid, as no outside payment
   * reaches this server.
   */
  private JsonObject confirmPayment(String prepayId) {
    for (JsonObject made : payments.values()) {
      if (prepayId.equals(str(made, "prepay_id"))) throw new Fail(402, "not paid");
    }
    throw new Fail(404, "no such payment: " + prepayId);
  }

  /** This server's signature of text. */
  private String sign(String text) {
    return UUID.nameUUIDFromBytes((algorithmKey + text).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
  }

  private JsonObject applyCoupon(User u, JsonObject body) {
    String code = required(body, "code");
    JsonObject o = order(u, body.get("order_id").getAsInt());
    if (!"created".equals(str(o, "state"))) throw new Fail(400, "the order is not awaiting payment");
    if (o.get("coupon_discount").getAsInt() > 0 || o.has("coupon_code")) throw new Fail(400, "a code is already applied");
    JsonObject coupon = null;
    for (JsonElement e : catalogue.getAsJsonArray("coupons")) {
      if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "code"))) coupon = e.getAsJsonObject();
    }
    JsonObject own = null;
    for (JsonElement e : u.codes) {
      if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "code"))) own = e.getAsJsonObject();
    }
    if (own != null && !"using".equals(str(own, "status"))) throw new Fail(400, "the code is already used: " + code);
    if (coupon == null && own == null) throw new Fail(404, "no such code: " + code);
    int price = o.get("price").getAsInt();
    int value = own != null ? own.get("price").getAsInt() : coupon.get("value").getAsInt();
    int off = coupon != null && "free".equals(str(coupon, "type")) ? price : Math.min(price, value);
    if (own != null) own.addProperty("status", "used");
    o.addProperty("coupon_code", code);
    o.addProperty("preferential", off);
    o.addProperty("coupon_discount", off);
    o.addProperty("pay_money", price - off);
    o.addProperty("is_free", price - off == 0);
    if (price - off == 0) {
      o.addProperty("state", "paid");
      o.addProperty("is_paid", true);
    }
    return obj("order", o);
  }
}
