// Stand-in for the product's own backend server (which can't be had): an HTTP server on 127.0.0.1 at the port of
// the `hry.backend` system property (the address the app's Urls use). It keeps its data in a plain data file
// (Store), takes the parameters of the query and of a POST form body, dispatches on `act` to the Api registered
// for it and answers {"success":"1","msg":...,"data":...}, or {"success":"0","msg":...} on a failure; an Api that
// returns a String answers that web page (text/html).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

public final class BackendServer {
    // One server per JVM. Robolectric loads this class once per sandbox, so the running server leaves its reload
    // hook (a JDK type, shared by every class loader) in the system properties for the other copies.
    private static final String RELOAD_HOOK = "backend.BackendServer.reload";

    private static final Map<String, Api> APIS = new HashMap<>();

    static {
        HomeApi.register(APIS);
        SearchApi.register(APIS);
        CommunityApi.register(APIS);
        QueryApi.register(APIS);
        IntegralApi.register(APIS);
        WithdrawApi.register(APIS);
        AgencyApi.register(APIS);
        ShareApi.register(APIS);
    }

    private static volatile Store store;

    private BackendServer() {
    }

    /** Starts the server if it is not running yet and (re)loads its data from dataFile. */
    @SuppressWarnings("unchecked")
    public static synchronized void start(File dataFile) {
        Properties props = System.getProperties();
        synchronized (props) {
            Object reload = props.get(RELOAD_HOOK);
            if (reload instanceof Consumer) {
                ((Consumer<File>) reload).accept(dataFile);
                return;
            }
            String url = System.getProperty("hry.backend", "");
            int port = url.isEmpty() ? -1 : URI.create(url).getPort();
            if (port <= 0) {
                throw new IllegalStateException("set the system property hry.backend, e.g. http://127.0.0.1:8360");
            }
            store = new Store(dataFile);
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException("backend stand-in can't listen on port " + port, e);
            }
            server.createContext("/", BackendServer::serve);
            server.start();
            Consumer<File> reloadHook = file -> store = new Store(file);
            props.put(RELOAD_HOOK, reloadHook);
        }
    }

    /** Runs the server alone: java backend.BackendServer [data file, default stubs/backend/data.json]. */
    public static void main(String[] args) {
        if (System.getProperty("hry.backend", "").isEmpty()) System.setProperty("hry.backend", "http://127.0.0.1:8360");
        File data = new File(args.length > 0 ? args[0] : "stubs/backend/data.json");
        start(data);
        System.out.println("backend stand-in on " + System.getProperty("hry.backend") + " with " + data.getAbsolutePath());
    }

    private static void serve(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject(true);
        String page = null;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("application/x-www-form-urlencoded")) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            Api api = APIS.get(params.get("act") == null ? "" : params.get("act"));
            Store current = store;
            if (api == null || current == null) throw new Fail("未知接口");
            Object result;
            synchronized (current) {
                result = api.handle(new Req(params, current));
            }
            answer.put("success", "1");
            if (result instanceof Req.Ok) {
                answer.put("msg", ((Req.Ok) result).msg);
                answer.put("data", ((Req.Ok) result).data);
            } else if (result instanceof String) {
                page = (String) result;
            } else {
                answer.put("msg", "成功");
                answer.put("data", result);
            }
        } catch (Fail f) {
            answer.put("success", "0");
            answer.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.put("success", "0");
            answer.put("msg", "服务器错误：" + e);
        }
        byte[] body = (page != null ? page : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page != null ? "text/html" : "application/json") + ";charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the pairs of an application/x-www-form-urlencoded (UTF-8) string; later pairs win. */
    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
