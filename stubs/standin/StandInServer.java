/*
 * Stand-in for the app's outside HTTP services, on 127.0.0.1 (free port): the app's account server
 * (xypro/api: 3DES envelope, users in memory, never VIP unless a test calls setVip, orders never
 * paid, picture upload with background removal), its config JSON (VIP prices), the translation
 * API (checks the sign; real translation is not rebuilt: dst is "[to] " + src), WeChat OAuth,
 * access token, card ticket and invoice batch, and the OCR cloud's token and VAT-invoice endpoints
 * (recognition through the com.baidu.ocr.sdk stand-in). start() sets the system property
 * kyfapiao.server, which points OkHttpUtils at this server.
 */
package standin;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.exception.OCRError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.imageio.ImageIO;

public class StandInServer {
    public static final String SERVER_PROPERTY = "kyfapiao.server";
    private static final String KEY_3DES = "kyilevbdLqAyj4MtmSra5246";
    private static final String WX_APPID = "YOUR_WX_APP_ID", WX_SECRET = "YOUR_WX_APP_SECRET";
    private static final String WX_MCH_KEY = "standinWxMerchantKey";
    private static final String FANYI_APPID = "YOUR_APP_ID", FANYI_KEY = "YOUR_SECRET_KEY";
    private static final String OCR_ID = "YOUR_OCR_API_KEY", OCR_SECRET = "YOUR_OCR_SECRET_KEY";
    private static final String[] GOODS = {"办公用品", "餐饮服务", "交通运输服务", "住宿服务", "信息技术服务"};

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Map<String, Object>> mUsers = new ConcurrentHashMap<>();
    private final Set<String> mVips = ConcurrentHashMap.newKeySet();
    private final Map<String, String> mOrders = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mResults = new ConcurrentHashMap<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private PrivateKey mAliKey;
    private String mUrl;

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        server.mAliKey = generator.generateKeyPair().getPrivate();
        server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.mExecutor = Executors.newCachedThreadPool();
        server.mServer.setExecutor(server.mExecutor);
        server.mServer.createContext("/", server::handle);
        server.mServer.start();
        server.mUrl = "http://127.0.0.1:" + server.mServer.getAddress().getPort();
        System.setProperty(SERVER_PROPERTY, server.mUrl);
        return server;
    }

    public void stop() {
        if (mUrl.equals(System.getProperty(SERVER_PROPERTY))) {
            System.clearProperty(SERVER_PROPERTY);
        }
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public String getUrl() {
        return mUrl;
    }

    /** For tests only: makes user/searchone report devId as VIP (or not). */
    public void setVip(String devId, boolean vip) {
        if (vip) {
            mVips.add(devId);
        } else {
            mVips.remove(devId);
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            String type = "" + ex.getRequestHeaders().getFirst("Content-Type");
            if (type.contains("x-www-form-urlencoded")) {
                q.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            Object res;
            if (path.startsWith("/images/robot/") && path.endsWith("_result.png")) {
                byte[] png = mResults.get(path.substring(14, path.length() - 11));
                send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            if (path.startsWith("/mmopen/")) {
                send(ex, 200, "image/png", avatar(path));
                return;
            }
            switch (path) {
                case "/xypro/api/user/regist":
                case "/xypro/api/user/searchone":
                case "/xypro/api/order/pay":
                    res = xypro(path, new String(body, StandardCharsets.UTF_8));
                    break;
                case "/xypro/api/img/upload":
                    res = upload(multipart(type, body));
                    break;
                case "/config/kyfapiao.json":
                    res = config();
                    break;
                case "/api/trans/vip/translate":
                    res = translate(q);
                    break;
                case "/sns/oauth2/access_token":
                    if (!WX_APPID.equals(q.get("appid")) || !WX_SECRET.equals(q.get("secret"))) {
                        res = map("errcode", 40125, "errmsg", "invalid appsecret");
                    } else if (isEmpty(q.get("code"))) {
                        res = map("errcode", 40029, "errmsg", "invalid code");
                    } else {
                        String token = newToken("sns:" + md5(q.get("code")));
                        res = map("access_token", token, "expires_in", 7200, "refresh_token", md5(token),
                                "openid", md5(q.get("code")), "scope", "snsapi_userinfo");
                    }
                    break;
                case "/sns/userinfo":
                    // The token must have been issued for this exact openid. The profile is then
                    // made up from the openid instead of real account data, for example the
                    // nickname "微信用户" plus the first six hex digits of the openid.
                    String openid = q.get("openid");
                    if (!isToken(q, "sns:" + openid)) {
                        res = map("errcode", 40001, "errmsg", "invalid credential");
                    } else {
                        res = map("openid", openid, "nickname", "微信用户" + openid.substring(0, 6), "sex", 0,
                                "headimgurl", "https://thirdwx.qlogo.cn/mmopen/" + openid + "/132");
                    }
                    break;
                case "/cgi-bin/token":
                    // grant_type is never read here, while the public WeChat endpoint requires
                    // grant_type=client_credential.
                    res = WX_APPID.equals(q.get("appid")) && WX_SECRET.equals(q.get("secret"))
                            ? map("access_token", newToken("wx"), "expires_in", 7200)
                            : map("errcode", 40013, "errmsg", "invalid appid");
                    break;
                case "/cgi-bin/ticket/getticket":
                    res = !isToken(q, "wx") ? map("errcode", 40001, "errmsg", "invalid credential")
                            : map("errcode", 0, "errmsg", "ok", "ticket", md5(q.get("access_token") + q.get("type")), "expires_in", 7200);
                    break;
                case "/card/invoice/reimburse/getinvoicebatch":
                    res = !isToken(q, "wx") ? map("errcode", 40001, "errmsg", "invalid credential")
                            : invoices(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                    break;
                case "/oauth/2.0/token":
                    if (!"client_credentials".equals(q.get("grant_type"))) {
                        res = map("error", "unsupported_grant_type", "error_description", "The authorization grant type is not supported");
                    } else if (!OCR_ID.equals(q.get("client_id")) || !OCR_SECRET.equals(q.get("client_secret"))) {
                        res = map("error", "invalid_client", "error_description", "unknown client id");
                    } else {
                        res = map("access_token", newToken("ocr"), "expires_in", 2592000);
                    }
                    break;
                case "/rest/2.0/ocr/v1/vat_invoice":
                    res = vatInvoice(q);
                    break;
                default:
                    send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            String json = res instanceof String ? (String) res : mGson.toJson(res);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", ("" + e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    /** The xypro API: 3DES-encrypted BasicPostBean in, plain {errcode, errmsg, data} out. */
    private Object xypro(String path, String body) throws Exception {
        JsonObject head, data;
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(KEY_3DES.getBytes(StandardCharsets.UTF_8))));
            String text = body.trim().replaceAll("^\"|\"$", "");
            JsonObject post = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8)).getAsJsonObject();
            head = post.getAsJsonObject("head");
            data = post.getAsJsonObject("body").getAsJsonObject("data");
        } catch (Exception e) {
            return res(0, "数据解密失败", null);
        }
        if (head == null || !md5(str(head, "cmd") + str(head, "noncestr") + str(head, "timestamp")).equals(str(head, "sign"))) {
            return res(0, "签名错误", null);
        }
        if (path.endsWith("regist")) {
            if (isEmpty(str(data, "dev_id"))) {
                return res(0, "dev_id不能为空", null);
            }
            Map<String, Object> user = mGson.fromJson(data, LinkedHashMap.class);
            user.put("regist_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            mUsers.put(str(data, "dev_id"), user);
            return res(1, "注册成功", user(user));
        } else if (path.endsWith("searchone")) {
            for (Map<String, Object> user : mUsers.values()) {
                if (str(data, "flagValue").equals(user.get(str(data, "flagName")))) {
                    return res(1, "查询成功", user(user));
                }
            }
            return res(0, "用户不存在", null);
        }
        String payType = str(data, "pay_type"), no = str(data, "out_trade_no");
        long fen;
        try {
            fen = Long.parseLong(str(data, "amount"));
        } catch (NumberFormatException e) {
            fen = 0;
        }
        if (fen <= 0 || isEmpty(no)) {
            return res(0, "订单参数错误", null);
        }
        if (!payType.equals("wx") && !payType.equals("zfb")) {
            return res(0, "不支持的支付方式：" + payType, null);
        }
        mOrders.put(no, "NOTPAY");
        if (payType.equals("wx")) {
            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", str(data, "app_id"));
            pay.put("noncestr", md5(UUID.randomUUID().toString()));
            pay.put("package", "Sign=WXPay");
            pay.put("partnerid", "" + (1000000000L + Long.parseLong(md5(str(data, "mch_name")).substring(0, 7), 16)));
            pay.put("prepayid", "wx" + System.currentTimeMillis() + md5(no).substring(0, 16));
            pay.put("timestamp", "" + System.currentTimeMillis() / 1000);
            StringBuilder sb = new StringBuilder();
            pay.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
            String sign = md5(sb + "key=" + WX_MCH_KEY).toUpperCase();
            return res(1, "下单成功", map("app_id", pay.get("appid"), "parent_id", pay.get("partnerid"), "prepay_id", pay.get("prepayid"),
                    "nonce_str", pay.get("noncestr"), "time_stamp", pay.get("timestamp"), "sign", sign));
        }
        Map<String, String> order = new TreeMap<>();
        order.put("app_id", str(data, "app_id"));
        order.put("biz_content", mGson.toJson(map("out_trade_no", no, "total_amount", String.format(Locale.US, "%.2f", fen / 100.0),
                "subject", str(data, "detail"), "body", str(data, "body"), "product_code", "QUICK_MSECURITY_PAY")));
        order.put("charset", "utf-8");
        order.put("method", "alipay.trade.app.pay");
        order.put("sign_type", "RSA2");
        order.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("version", "1.0");
        StringBuilder plain = new StringBuilder(), encoded = new StringBuilder();
        for (Map.Entry<String, String> e : order.entrySet()) {
            plain.append(plain.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            encoded.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        // The key is a fresh RSA pair made in start(), so this signature changes on every run and
        // no fixed Alipay public key verifies it.
        signature.initSign(mAliKey);
        signature.update(plain.toString().getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signature.sign());
        return res(1, "下单成功", encoded + "sign=" + URLEncoder.encode(sign, "UTF-8"));
    }

    private Map<String, Object> user(Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>(user);
        boolean vip = mVips.contains("" + user.get("dev_id"));
        out.put("is_vip", vip ? 1 : 0);
        out.put("vip_end_time", vip ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 365L * 86400000)) : "");
        return out;
    }

    private Object upload(Map<String, byte[]> parts) throws Exception {
        String taskId = parts.containsKey("task_id") ? new String(parts.get("task_id"), StandardCharsets.UTF_8) : "";
        BufferedImage src = parts.containsKey("file") ? ImageIO.read(new ByteArrayInputStream(parts.get("file"))) : null;
        if (isEmpty(taskId) || src == null) {
            return res(0, isEmpty(taskId) ? "task_id不能为空" : "图片无法解析", null);
        }
        int w = src.getWidth(), h = src.getHeight();
        int r = 0, g = 0, b = 0;
        for (int c : new int[]{src.getRGB(0, 0), src.getRGB(w - 1, 0), src.getRGB(0, h - 1), src.getRGB(w - 1, h - 1)}) {
            r += ((c >> 16) & 0xff) / 4;
            g += ((c >> 8) & 0xff) / 4;
            b += (c & 0xff) / 4;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src.getRGB(x, y);
                int dr = ((c >> 16) & 0xff) - r, dg = ((c >> 8) & 0xff) - g, db = (c & 0xff) - b;
                out.setRGB(x, y, dr * dr + dg * dg + db * db <= 40 * 40 ? 0 : c | 0xff000000);
            }
        }
        mResults.put(taskId, png(out));
        return res(1, "上传成功", map("task_id", taskId));
    }

    private Object config() {
        Map<String, Object> c = map("AdType", 0, "aitalk", false, "uploadVersion", "XY01", "noticID", "", "noticTime", "",
                "freetest", false, "noticMsg", "", "noticLevel", 0, "noticUrl", "", "showShare", true,
                "v01", 0, "v02", 0, "v03", 0, "v01_src", 0, "v02_src", 0, "v03_src", 0,
                "pro_show", false, "pro_title", "", "pro_detail", "", "pro_packName", "", "pro_url", "",
                "vip_day", 3, "vip_day_old", 6, "vip_month", 18, "vip_month_old", 30,
                "vip_year", 68, "vip_year_old", 128, "vip_ever", 128, "vip_ever_old", 298);
        for (String id : new String[]{"T_APPID", "T_SPLASH_ID", "T_FULL_VIDEO01", "T_FULL_VIDEO02", "G_APPID", "G_SPLASH_ID"}) {
            c.put(id, "");
        }
        for (int i = 1; i <= 5; i++) {
            c.put("T_REWARD_VIDEO_ID" + i, "");
            c.put("G_REWARD_VIDEO_ID" + i, "");
        }
        return c;
    }

    /** The headimgurl that sns/userinfo names (/mmopen/{openid}/132): a square in the openid's colour. */
    private static byte[] avatar(String path) throws Exception {
        String[] parts = path.split("/");
        int rgb = Integer.parseInt(md5(parts.length > 2 ? parts[2] : "").substring(0, 6), 16);
        BufferedImage img = new BufferedImage(132, 132, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 132; y++) {
            for (int x = 0; x < 132; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return png(img);
    }

    private Object translate(Map<String, String> q) {
        String text = q.get("q"), appid = q.get("appid");
        if (!FANYI_APPID.equals(appid) || text == null || !md5(appid + text + q.get("salt") + FANYI_KEY).equals(q.get("sign"))) {
            return map("error_code", "54001", "error_msg", "Invalid Sign");
        }
        String from = "" + q.get("from"), to = "" + q.get("to");
        if (from.equals("auto")) {
            // Auto-detection only chooses between zh and en. It returns zh when any character in
            // U+4E00–U+9FA5 appears and en otherwise, whereas the public API detects many
            // languages.
            from = text.matches("(?s).*[\\u4e00-\\u9fa5].*") ? "zh" : "en";
        }
        List<Object> lines = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(map("src", line, "dst", "[" + to + "] " + line));
            }
        }
        return map("from", from, "to", to, "trans_result", lines);
    }

    private Object invoices(JsonObject request) {
        List<Object> items = new ArrayList<>();
        for (JsonElement element : request.getAsJsonArray("item_list")) {
            String cardId = str(element.getAsJsonObject(), "card_id"), code = str(element.getAsJsonObject(), "encrypt_code");
            // The invoice is not looked up; it is derived from md5(card_id + encrypt_code), so a
            // given card always returns the same invoice. The parity of hex digit 20 picks one or
            // two goods lines, each priced 100 to 20099 with 1 to 5 units, and fee is the sum of
            // price × num.
            String h = md5(cardId + code);
            List<Object> info = new ArrayList<>();
            long fee = 0;
            for (int i = 0; i <= Character.digit(h.charAt(20), 16) % 2; i++) {
                long price = 100 + Long.parseLong(h.substring(12 + i * 4, 16 + i * 4), 16) % 20000;
                int num = 1 + Character.digit(h.charAt(21 + i), 16) % 5;
                fee += price * num;
                info.add(map("name", GOODS[Character.digit(h.charAt(23 + i), 16) % GOODS.length], "num", num, "unit", "件", "price", price));
            }
            // billing_time falls between 1600000000 and 1699999999 seconds, and billing_no is the
            // first twelve hex digits taken modulo 10^12 and zero-padded to twelve digits.
            Map<String, Object> user = map("fee", fee, "title", "购买方" + h.substring(6, 10).toUpperCase(),
                    "billing_time", 1600000000L + Long.parseLong(h.substring(0, 7), 16) % 100000000L,
                    "billing_no", String.format("%012d", Long.parseLong(h.substring(0, 12), 16) % 1000000000000L), "info", info);
            items.add(map("card_id", cardId, "openid", md5(code), "type", "增值税普通发票",
                    "payee", "商户" + h.substring(0, 6).toUpperCase() + "有限公司", "user_info", user));
        }
        return map("errcode", 0, "errmsg", "ok", "item_list", items);
    }

    private Object vatInvoice(Map<String, String> q) throws Exception {
        if (!isToken(q, "ocr")) {
            return map("error_code", 110, "error_msg", "Access token invalid or no longer valid");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode("" + q.get("image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return map("error_code", 216201, "error_msg", "image format error");
        }
        File file = File.createTempFile("standin-vat", ".img");
        try {
            Files.write(file.toPath(), image);
            return OCR.vatInvoiceJson(file);
        } catch (OCRError e) {
            return map("error_code", e.getErrorCode(), "error_msg", e.getMessage());
        } finally {
            file.delete();
        }
    }

    /** The parts of a multipart/form-data body by name (bytes kept as sent). */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static Map<String, String> parseForm(String text) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * A token stays in mTokens until the server stops, so the expires_in values sent with WeChat
     * and OCR tokens are never enforced here, unlike the public services.
     */
    private String newToken(String kind) {
        String token = md5(UUID.randomUUID().toString()) + md5(kind + System.nanoTime());
        mTokens.put(token, kind);
        return token;
    }

    private boolean isToken(Map<String, String> q, String kind) {
        return kind.equals(mTokens.get("" + q.get("access_token")));
    }

    private static Map<String, Object> res(int errcode, String errmsg, Object data) {
        return map("errcode", errcode, "errmsg", errmsg, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
