/*
 * Accepts connections on a loopback socket and hands each one to a daemon thread from a shared
 * pool, which reads HTTP/1.1 requests by hand and routes each by its first path segment, the
 * imitated host, to Backend, Externos, Hub or the _stub controls. A handler returns either a Resp,
 * which is sent as it is, or a JsonElement, which is sent as 200 JSON with every "{base}" replaced
 * by this server's base URL. Store is shared by all connection threads, and the public accessors
 * read it while holding its monitor. stop() closes the hub, then the listening socket, then every
 * socket still open, and then the pool.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for every outside server the app talks to: its backend API, the CEP lookup, the card
 * gateway (BIN lookup, card token), the public-IP lookup, Places autocomplete/details, reverse geocoding
 * and the SignalR negotiate endpoint with the hub it hands out. One HTTP server on 127.0.0.1; each outside URL is served
 * at {@code <baseUrl><original host><original path>}, e.g. {@code https://www.app.example/Api/api/X}
 * at {@code http://127.0.0.1:PORT/www.app.example/Api/api/X}. Answers are computed from the request and
 * an in-memory store filled from stubs-data.json (the enum numbers are listed at the top of that file).
 * <p>
 * The HTTP/1.1 loop is a small one of its own rather than the JDK's HttpServer: the app puts texts into
 * its URLs without encoding them, the JDK client sends the spaces as they are, and the JDK server drops
 * the part of such a request line between the first space and the protocol.
 */
public class StubServer {
    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Set<Socket> abertos = Collections.synchronizedSet(new HashSet<>());
    private final Store store;
    private final Backend backend;
    private final Externos externos;
    private final Hub hub;

    private StubServer(ServerSocket socket) {
        this.socket = socket;
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        this.store = new Store();
        this.hub = new Hub(store);
        this.backend = new Backend(store, hub);
        this.externos = new Externos(store);
    }

    /** Starts the servers on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
            server.pool.execute(server::aceitar);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Could not start the stub server on port " + port, e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        hub.fecharTudo();
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        synchronized (abertos) {
            for (Socket s : abertos) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
        pool.shutdownNow();
    }

    /** The last code "sent" by e-mail, SMS, WhatsApp or voice to this e-mail address or phone number. */
    public String codigoEnviado(String destino) {
        synchronized (store) {
            return store.codigos.get(J.fold(destino));
        }
    }

    /** What the Pix provider would report once the customer pays: marks the order's Pix as paid. */
    public boolean pagarPix(int comandaId) {
        synchronized (store) {
            return store.pagarPix(comandaId);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = start(port);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private void aceitar() {
        while (!socket.isClosed()) {
            try {
                Socket cliente = socket.accept();
                abertos.add(cliente);
                pool.execute(() -> conexao(cliente));
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** One connection: requests read one after the other (keep-alive) until the client closes it. */
    private void conexao(Socket cliente) {
        try (Socket c = cliente) {
            c.setSoTimeout(120000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            while (true) {
                String linha = linha(in);
                if (linha == null) break;
                if (linha.isEmpty()) continue;
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String h = linha(in); h != null && !h.isEmpty(); h = linha(in)) {
                    int i = h.indexOf(':');
                    if (i > 0) headers.putIfAbsent(h.substring(0, i).trim(), h.substring(i + 1).trim());
                }
                byte[] corpo = corpo(in, headers);
                int a = linha.indexOf(' '), b = linha.lastIndexOf(' ');
                if (a < 0 || b <= a) break;
                Req r = new Req(linha.substring(0, a), linha.substring(a + 1, b), headers, corpo,
                        c.getInetAddress().getHostAddress(), baseUrl());
                Resp resp = responder(r);
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                // Every code below 300 gets the reason phrase "OK" (a 204 reads "204 OK"), 404
                // gets "Not Found" and every other code gets "Error", unlike the standard phrases;
                // clients that read only the number see no difference.
                String status = "HTTP/1.1 " + resp.code + " " + (resp.code < 300 ? "OK" : resp.code == 404 ? "Not Found" : "Error") + "\r\n"
                        + "Content-Type: " + resp.type + "\r\nContent-Length: " + resp.body.length + "\r\n\r\n";
                head.write(status.getBytes(StandardCharsets.ISO_8859_1));
                if (resp.code != 204 && !r.method.equals("HEAD")) head.write(resp.body);
                out.write(head.toByteArray());
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("Connection"))) break;
            }
        } catch (SocketException ignored) {
            // client went away or the server stopped
        } catch (IOException e) {
            if (!socket.isClosed()) e.printStackTrace();
        } finally {
            abertos.remove(cliente);
        }
    }

    private static String linha(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) >= 0 && ch != '\n') b.write(ch);
        if (ch < 0 && b.size() == 0) return null;
        return new String(b.toByteArray(), StandardCharsets.UTF_8).replace("\r", "");
    }

    private static byte[] corpo(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            for (int n = Integer.parseInt(linha(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(linha(in).split(";")[0].trim(), 16)) {
                copiar(in, b, n);
                linha(in);
            }
            for (String t = linha(in); t != null && !t.isEmpty(); t = linha(in)) {
                // trailers
            }
        } else if (headers.containsKey("Content-Length")) {
            copiar(in, b, Integer.parseInt(headers.get("Content-Length")));
        }
        return b.toByteArray();
    }

    private static void copiar(InputStream in, ByteArrayOutputStream b, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int lido = in.read(buf, 0, Math.min(buf.length, n));
            if (lido < 0) throw new IOException("body ended early");
            b.write(buf, 0, lido);
            n -= lido;
        }
    }

    private Resp responder(Req r) {
        try {
            String path = r.path.replaceAll("/{2,}", "/");
            if (path.startsWith("/")) path = path.substring(1);
            int slash = path.indexOf('/');
            String host = (slash < 0 ? path : path.substring(0, slash)).toLowerCase(Locale.ROOT);
            String rest = slash < 0 ? "" : path.substring(slash + 1);
            Object out;
            switch (host) {
                case "www.app.example":
                    out = rest.toLowerCase(Locale.ROOT).startsWith("api/api/")
                            ? backend.handle(r, rest.substring(8)) : Resp.notFound();
                    break;
                case "viacep.com.br":
                    out = externos.cep(rest);
                    break;
                case "api.mundipagg.com":
                case "api.pagar.me":
                    out = externos.gateway(r, rest);
                    break;
                case "api.ipify.org":
                    out = new Resp(200, "text/plain; charset=utf-8", r.remote.getBytes(StandardCharsets.UTF_8));
                    break;
                case "maps.googleapis.com":
                    out = externos.places(r, rest);
                    break;
                case "backend.example":
                    out = hub.negotiate(r, rest);
                    break;
                case "signalr":
                    out = hub.handle(r, rest);
                    break;
                case "img":
                    out = externos.imagem(rest);
                    break;
                case "_stub":
                    out = controle(r, rest);
                    break;
                default:
                    out = Resp.notFound();
            }
            if (out instanceof Resp) return (Resp) out;
            String json = J.GSON.toJson((JsonElement) out).replace("{base}", baseUrl());
            return new Resp(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            return new Resp(500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Test and start-command controls: {@code POST _stub/pix/{comandaId}/pago}, {@code GET _stub/codigo/{destino}}. */
    private Object controle(Req r, String rest) {
        String[] p = rest.split("/");
        if (p.length == 3 && p[0].equals("pix") && p[2].equals("pago")) {
            JsonObject o = new JsonObject();
            o.addProperty("Sucesso", pagarPix(Integer.parseInt(p[1])));
            return o;
        }
        if (p.length == 2 && p[0].equals("codigo")) {
            JsonObject o = new JsonObject();
            o.addProperty("Codigo", codigoEnviado(J.decode(p[1])));
            return o;
        }
        return Resp.notFound();
    }

    /** An answer other than HTTP 200 with JSON. */
    static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Resp json(int code, JsonElement body) {
            return new Resp(code, "application/json; charset=utf-8", J.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Resp notFound() {
            JsonObject o = new JsonObject();
            o.addProperty("message", "Not found");
            return json(404, o);
        }
    }

    /** A business refusal: answered as HTTP 200 {@code {"Sucesso":false,"Mensagem":...}}. */
    static final class Falha extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Falha(String mensagem) {
            super(mensagem);
        }
    }

    /** One request: method, query (keys without case), JSON body, headers, caller address. */
    static final class Req {
        final String method;
        /** The raw path (the request target before its "?"). */
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        final JsonObject body;
        final Map<String, String> headers;
        final String remote;
        final String baseUrl;

        Req(String method, String alvo, Map<String, String> headers, byte[] raw, String remote, String baseUrl) {
            this.method = method.toUpperCase(Locale.ROOT);
            this.headers = headers;
            this.remote = remote;
            this.baseUrl = baseUrl;
            int interrogacao = alvo.indexOf('?');
            this.path = interrogacao < 0 ? alvo : alvo.substring(0, interrogacao);
            if (interrogacao >= 0) {
                for (String kv : alvo.substring(interrogacao + 1).split("&")) {
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    query.put(J.norm(J.decode(k)), i < 0 ? "" : J.decode(kv.substring(i + 1)));
                }
            }
            this.raw = raw;
            JsonObject parsed = new JsonObject();
            String ct = headers.get("Content-Type");
            if (raw.length > 0 && (ct == null || !ct.toLowerCase(Locale.ROOT).startsWith("multipart"))) {
                try {
                    JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) parsed = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON: the handlers that need it read raw
                }
            }
            this.body = parsed;
        }

        String q(String key) {
            return query.get(J.norm(key));
        }

        int qi(String key, int def) {
            try {
                return Integer.parseInt(q(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        double qd(String key) {
            try {
                return Double.parseDouble(q(key).trim().replace(',', '.'));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        boolean qb(String key) {
            return "true".equalsIgnoreCase(q(key));
        }

        String header(String name) {
            return headers.get(name);
        }
    }

    /** JSON and text helpers. Request keys are looked up without case or underscores. */
    static final class J {
        static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
        static final String FORMATO_DATA = "yyyy-MM-dd'T'HH:mm:ssZ";

        static String norm(String key) {
            return key.toLowerCase(Locale.ROOT).replace("_", "");
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        static JsonElement get(JsonObject o, String... keys) {
            if (o == null) return null;
            for (String k : keys) {
                String n = norm(k);
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (norm(e.getKey()).equals(n) && !e.getValue().isJsonNull()) return e.getValue();
                }
            }
            return null;
        }

        static String str(JsonObject o, String... keys) {
            JsonElement e = get(o, keys);
            return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
        }

        static String str0(JsonObject o, String... keys) {
            String s = str(o, keys);
            return s == null ? "" : s;
        }

        static double num(JsonObject o, double def, String... keys) {
            try {
                return Double.parseDouble(str(o, keys).trim().replace(',', '.'));
            } catch (RuntimeException e) {
                return def;
            }
        }

        static int integer(JsonObject o, int def, String... keys) {
            return (int) Math.round(num(o, def, keys));
        }

        static boolean bool(JsonObject o, String... keys) {
            return "true".equalsIgnoreCase(str(o, keys));
        }

        static JsonObject obj(JsonObject o, String... keys) {
            JsonElement e = get(o, keys);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        static JsonArray arr(JsonObject o, String... keys) {
            JsonElement e = get(o, keys);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        static double round2(double v) {
            return Math.round(v * 100.0) / 100.0;
        }

        /** Lower case without accents, for searches and keys. */
        static String fold(String s) {
            if (s == null) return "";
            return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
        }

        static String digits(String s) {
            return s == null ? "" : s.replaceAll("[^0-9]", "");
        }

        static String data(long millis) {
            return new SimpleDateFormat(FORMATO_DATA, Locale.ROOT).format(new Date(millis));
        }

        static long parseData(String s) {
            try {
                return new SimpleDateFormat(FORMATO_DATA, Locale.ROOT).parse(s).getTime();
            } catch (Exception e) {
                return 0;
            }
        }

        static JsonObject falha(String mensagem) {
            JsonObject o = new JsonObject();
            o.addProperty("Sucesso", false);
            o.addProperty("Mensagem", mensagem);
            return o;
        }
    }
}
