// Stand-in for the game's servers (ad config, stats, game config, promo icons, online top) on loopback.
// Configs come from adconfig.json and gameconfig.json beside it; stats and top results are kept in memory.
package standin;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;

/**
 * Routes (the path ends in the request's own part, after the server name and the configured url):
 * A  .../hello/{appId}                       ad config version (adconfig.json "version")
 * B  .../config/{appId}[?zipb64=true]        adconfig.json
 * H  .../gameconfig/hello                    gameconfig.json (a GameVersion: InfoType.GAME_VERSION)
 *    .../gameconfig/config/{name}[?zipb64=true]  its "gameData" (InfoType.GAME_DATA asks here)
 * C  .../new/{appId}?adid=  D .../promo/{appId}/{where}/{pkg}?adid=  E .../wait/{appId}/{where}/{pkg}?adid=
 * F  .../closeAd/{appId}?vendorId=..         all four: empty 200
 * G  .../new/{where}/{pkg}, .../wait/{advId}/{app}/{pkg}, .../check/{advId}/{app}
 * I  .../resource/{appId}?resId={icon}        a solid-colour PNG
 * J/K/L  any path ?resultBest=N | ?result=N | ?result=N&prevResult=P&prevResultOnDay=D  TopData
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 18765;
    /** GameConfig.promoUrl: the game config (H) is asked under it, the ad config (A/B) under configUrl ("rest/"). */
    static final String PROMO_PATH = "/gameconfig/";

    private final int port;
    private final File dataDir;
    private HttpServer server;

    private final Set<String> waited = new LinkedHashSet<>();
    private final Set<String> rewarded = new LinkedHashSet<>();
    private final Map<Integer, List<Integer>> results = new HashMap<>();
    /** Each request's path and query, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public StandInServer() {
        this(Integer.getInteger("standin.port", DEFAULT_PORT), new File(System.getProperty("standin.dir", "stubs/standin")));
    }

    public StandInServer(int port, File dataDir) {
        this.port = port;
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer();
        s.start();
        System.out.println("stand-in server on 127.0.0.1:" + s.getPort());
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            requests.add(ex.getRequestURI().toString());
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] s = path.split("/");
            int n = s.length;
            String last = s[n - 1], prev = n > 1 ? s[n - 2] : "", third = n > 2 ? s[n - 3] : "", fourth = n > 3 ? s[n - 4] : "";

            if (q.containsKey("resultBest") || q.containsKey("result")) {
                send(ex, 200, "application/json; charset=UTF-8", top(q).getBytes(StandardCharsets.UTF_8));
            } else if (path.contains(PROMO_PATH) && "hello".equals(last)) {
                send(ex, 200, "application/json; charset=UTF-8", zipb64(text("gameconfig.json"), q));
            } else if (path.contains(PROMO_PATH) && "config".equals(prev)) {
                String gameData = JsonParser.parseString(text("gameconfig.json")).getAsJsonObject().get("gameData").toString();
                send(ex, 200, "application/json; charset=UTF-8", zipb64(gameData, q));
            } else if ("hello".equals(prev)) {
                String version = JsonParser.parseString(text("adconfig.json")).getAsJsonObject().get("version").getAsString();
                send(ex, 200, "text/plain; charset=UTF-8", version.getBytes(StandardCharsets.UTF_8));
            } else if ("config".equals(prev)) {
                send(ex, 200, "application/json; charset=UTF-8", zipb64(text("adconfig.json"), q));
            } else if ("resource".equals(prev)) {
                send(ex, 200, "image/png", icon());
            } else if ("check".equals(third)) {
                Set<String> waiting = new LinkedHashSet<>(waited);
                waiting.removeAll(rewarded);
                List<String> done = new ArrayList<>(waited);
                done.retainAll(rewarded);
                String ids = done.isEmpty() ? "" : "\"" + String.join("\",\"", done) + "\"";
                send(ex, 200, "application/json; charset=UTF-8",
                        ("{\"waitingCount\":" + waiting.size() + ",\"rewardedAppIds\":[" + ids + "]}").getBytes(StandardCharsets.UTF_8));
            } else if ("closeAd".equals(prev) || "new".equals(prev)) {
                send(ex, 200, "text/plain", new byte[0]);
            } else if ("new".equals(third) || "promo".equals(fourth) || "wait".equals(fourth)) {
                String kind = "new".equals(third) ? third : fourth;
                ("wait".equals(kind) ? waited : rewarded).add(last);
                send(ex, 200, "text/plain", new byte[0]);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The day's results: L puts its result in, in place of prevResult when that was posted today;
     * less/eq/more count the day's results below, equal to and above the queried one.
     */
    private String top(Map<String, String> q) {
        int day = (int) LocalDate.now(ZoneOffset.UTC).toEpochDay();
        List<Integer> today = results.computeIfAbsent(day, d -> new ArrayList<>());
        int result = Integer.parseInt(q.containsKey("resultBest") ? q.get("resultBest") : q.get("result"));
        if (q.containsKey("prevResult")) {
            if (String.valueOf(day).equals(q.get("prevResultOnDay"))) {
                today.remove(Integer.valueOf(q.get("prevResult")));
            }
            today.add(result);
        }
        long less = 0, eq = 0, more = 0;
        for (int r : today) {
            if (r < result) less++;
            else if (r == result) eq++;
            else more++;
        }
        return "{\"dayOfPlay\":" + day + ",\"result\":" + result + ",\"less\":" + less + ",\"eq\":" + eq + ",\"more\":" + more + "}";
    }

    private String text(String file) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8);
    }

    /** The text as it is, or with zipb64=true as Base64 of its zlib-compressed bytes. */
    private static byte[] zipb64(String text, Map<String, String> q) throws IOException {
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        if (!"true".equals(q.get("zipb64"))) {
            return raw;
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write(raw);
        }
        return Base64.getEncoder().encode(zipped.toByteArray());
    }

    private static byte[] icon() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, 0x3080D0);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
