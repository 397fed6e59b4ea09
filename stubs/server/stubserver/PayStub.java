/* Stand-in for the Eltator pay host's order endpoint and the channel pay server, on the loopback StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tencent.midas.api.APMidasPayAPI;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PayStub implements HttpHandler {
    /** The channel server's one game's key (manifest ELTATOR_GAME_ID, ELTATOR_APP_KEY) and coins per yuan (SDK config YSDK_RATIO). */
    static final String APP_KEY = PlatformStub.APP_KEYS.get("1001");
    static final int RATIO = 10;
    /** What the channel server's requests sign, in sign order. */
    private static final String[] SIGNED = {"accesstoken", "accountType", "channelID", "openID", "openKey", "orderID",
            "paytoken", "pf", "pfkey", "userID", "zoneid"};
    /** Coin balances by openID: a paid Midas recharge saves into them, a charge takes from them. */
    static final Map<String, Integer> BALANCES = new ConcurrentHashMap<>();
    /** Orders issued and not yet charged: orderID -> {userID, money}. */
    static final Map<String, String[]> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(System.currentTimeMillis());

    static {
        APMidasPayAPI.accountServer = (openId, coins) -> BALANCES.merge(openId, coins, Integer::sum);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex);
        if (path.equals("/pay/api/h5/sdk.php") && PlatformStub.paySdk(ex, p)) {
            return;
        } else if (path.equals("/pay/order/getOrderID/")) {
            if (!md5("appID=" + p.get("appID") + "channelID=" + p.get("channelID") + "userID=" + p.get("userID")
                    + "money=" + p.get("money") + PlatformStub.APP_KEYS.get(String.valueOf(p.get("appID")))).equals(p.get("sign"))) {
                StubServer.reply(ex, "{\"state\":0,\"msg\":\"sign error\"}");
                return;
            }
            String orderID = String.valueOf(NEXT_ORDER.incrementAndGet());
            ORDERS.put(orderID, new String[]{p.get("userID"), p.get("money")});
            StubServer.reply(ex, "{\"state\":1,\"data\":{\"orderID\":\"" + orderID + "\"}}");
        } else if (path.equals("/channel/query") || path.equals("/channel/pay")) {
            StringBuilder content = new StringBuilder();
            for (String key : SIGNED) {
                content.append(key).append('=').append(p.getOrDefault(key, ""));
            }
            String openID = p.getOrDefault("openID", "");
            int balance = BALANCES.getOrDefault(openID, 0);
            String[] order = ORDERS.get(String.valueOf(p.get("orderID")));
            if (!md5(content + APP_KEY).equals(p.get("sign"))) {
                StubServer.reply(ex, "{\"state\":0,\"msg\":\"sign error\"}");
            } else if (path.equals("/channel/query")) {
                StubServer.reply(ex, "{\"state\":1,\"money\":" + balance + "}");
            } else if (order == null || !order[0].equals(p.get("userID"))) {
                StubServer.reply(ex, "{\"state\":0,\"msg\":\"no such order\"}");
            } else if (balance < Integer.parseInt(order[1]) * RATIO) {
                StubServer.reply(ex, "{\"state\":0,\"msg\":\"balance not enough\",\"money\":" + balance + "}");
            } else {
                BALANCES.put(openID, balance - Integer.parseInt(order[1]) * RATIO);
                ORDERS.remove(p.get("orderID"));
                StubServer.reply(ex, "{\"state\":1,\"money\":" + BALANCES.get(openID) + "}");
            }
        } else {
            StubServer.reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
