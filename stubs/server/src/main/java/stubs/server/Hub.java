package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer.J;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Resp;

/**
 * The SignalR side: the app backend's negotiate endpoint ({@code POST api/negotiate/{hub}}, header
 * {@code x-ms-client-principal-id}) hands out {@code {url, accessToken}} for a hub served here at
 * {@code signalr/{hub}}, with the least of the hub protocol the SignalR Java client needs: its own
 * negotiate (long polling only), the JSON handshake, pings, and server-to-client invocations. Messages of
 * hub H arrive as client method H: {@code integracao} carries a kilo order's integration result to the
 * user who placed it; a hub negotiated with {@code comandaId} and {@code estabelecimentoId} (query or body)
 * receives that comanda's details once the handshake is done.
 */
final class Hub {
    private static final String SEP = "\u001e";
    private static final String PING = "{\"type\":6}" + SEP;
    private static final String FIM = "\u0000fim";

    private final Store store;
    private final Map<String, JsonObject> acessos = new ConcurrentHashMap<>();
    private final Map<String, Conexao> conexoes = new ConcurrentHashMap<>();
    /** Messages for users with no open connection on the hub yet, keyed "user|hub". */
    private final Map<String, List<JsonObject>> pendentes = new HashMap<>();

    private static final class Conexao {
        final String hub;
        final String usuario;
        final JsonObject parametros;
        final LinkedBlockingQueue<String> fila = new LinkedBlockingQueue<>();
        volatile boolean iniciada, handshake, fechada;

        Conexao(JsonObject acesso) {
            this.hub = J.str(acesso, "Hub");
            this.usuario = J.str(acesso, "Usuario");
            this.parametros = acesso.getAsJsonObject("Parametros");
        }
    }

    Hub(Store store) {
        this.store = store;
    }

    Object negotiate(Req r, String rest) {
        String[] p = rest.split("/");
        if (!r.method.equals("POST") || p.length != 3 || !p[0].equalsIgnoreCase("api") || !p[1].equalsIgnoreCase("negotiate"))
            return Resp.notFound();
        String usuario = r.header("x-ms-client-principal-id");
        if (usuario == null || usuario.trim().isEmpty() || usuario.equals("null")) {
            JsonObject o = new JsonObject();
            o.addProperty("message", "x-ms-client-principal-id is required");
            return Resp.json(401, o);
        }
        JsonObject parametros = r.body.deepCopy();
        for (Map.Entry<String, String> q : r.query.entrySet()) parametros.addProperty(q.getKey(), q.getValue());
        String hub = p[2].toLowerCase();
        String token = "sr_" + UUID.randomUUID().toString().replace("-", "");
        JsonObject acesso = new JsonObject();
        acesso.addProperty("Usuario", usuario.trim());
        acesso.addProperty("Hub", hub);
        acesso.add("Parametros", parametros);
        acessos.put(token, acesso);
        JsonObject o = new JsonObject();
        o.addProperty("url", r.baseUrl + "signalr/" + hub);
        o.addProperty("accessToken", token);
        return o;
    }

    Object handle(Req r, String rest) {
        String[] p = rest.split("/");
        String hub = p[0].toLowerCase();
        if (p.length == 2 && p[1].equalsIgnoreCase("negotiate") && r.method.equals("POST")) {
            String auth = String.valueOf(r.header("Authorization"));
            JsonObject acesso = auth.startsWith("Bearer ") ? acessos.get(auth.substring(7).trim()) : null;
            if (acesso == null || !hub.equals(J.str(acesso, "Hub"))) {
                JsonObject o = new JsonObject();
                o.addProperty("message", "Unauthorized");
                return Resp.json(401, o);
            }
            String id = UUID.randomUUID().toString();
            conexoes.put(id, new Conexao(acesso));
            JsonObject o = new JsonObject();
            o.addProperty("connectionId", id);
            o.addProperty("connectionToken", id);
            o.addProperty("negotiateVersion", 1);
            JsonArray transportes = new JsonArray();
            JsonObject lp = new JsonObject();
            lp.addProperty("transport", "LongPolling");
            JsonArray formatos = new JsonArray();
            formatos.add("Text");
            formatos.add("Binary");
            lp.add("transferFormats", formatos);
            transportes.add(lp);
            o.add("availableTransports", transportes);
            return o;
        }
        Conexao c = p.length == 1 ? conexoes.get(String.valueOf(r.q("id"))) : null;
        if (c == null || !hub.equals(c.hub)) return Resp.notFound();
        switch (r.method) {
            case "GET":
                return poll(c);
            case "POST":
                receber(c, new String(r.raw, StandardCharsets.UTF_8));
                return texto(200, "");
            case "DELETE":
                fechar(r.q("id"), c);
                return texto(202, "");
            default:
                return Resp.notFound();
        }
    }

    /** Pushes a message to the user's open connections on the hub, or keeps it for the next one. */
    void enviar(String usuario, String hub, JsonObject carga) {
        synchronized (pendentes) {
            boolean entregue = false;
            for (Conexao c : conexoes.values()) {
                if (c.hub.equals(hub) && c.usuario.equals(usuario) && c.handshake && !c.fechada) {
                    c.fila.add(invocacao(hub, carga));
                    entregue = true;
                }
            }
            if (!entregue) pendentes.computeIfAbsent(usuario + "|" + hub, k -> new ArrayList<>()).add(carga);
        }
    }

    void fecharTudo() {
        for (Map.Entry<String, Conexao> e : conexoes.entrySet()) fechar(e.getKey(), e.getValue());
    }

    private Object poll(Conexao c) {
        if (c.fechada) return texto(204, "");
        if (!c.iniciada) {
            c.iniciada = true;
            return texto(200, "");
        }
        String m;
        try {
            m = c.fila.poll(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            m = null;
        }
        if (c.fechada || FIM.equals(m)) return texto(204, "");
        StringBuilder sb = new StringBuilder(m == null ? PING : m);
        String mais;
        while ((mais = c.fila.peek()) != null && !FIM.equals(mais)) sb.append(c.fila.poll());
        return texto(200, sb.toString());
    }

    private void receber(Conexao c, String corpo) {
        for (String parte : corpo.split(SEP)) {
            if (parte.trim().isEmpty()) continue;
            JsonObject m;
            try {
                m = JsonParser.parseString(parte).getAsJsonObject();
            } catch (RuntimeException e) {
                continue;
            }
            if (!c.handshake) {
                if (!"json".equals(J.str(m, "protocol"))) {
                    c.fila.add("{\"error\":\"Only the json protocol is supported.\"}" + SEP);
                    continue;
                }
                inicio(c);
                continue;
            }
            int tipo = J.integer(m, 0, "type");
            if (tipo == 7) {
                c.fechada = true;
                c.fila.add(FIM);
            } else if ((tipo == 1 || tipo == 4) && J.str(m, "invocationId") != null) {
                // client-to-server calls have no server method here: completed with no result
                JsonObject fim = new JsonObject();
                fim.addProperty("type", 3);
                fim.addProperty("invocationId", J.str(m, "invocationId"));
                c.fila.add(J.GSON.toJson(fim) + SEP);
            }
        }
    }

    /** Handshake answered; then what the connection is due: pending integration results, or its comanda. */
    private void inicio(Conexao c) {
        synchronized (pendentes) {
            c.handshake = true;
            c.fila.add("{}" + SEP);
            List<JsonObject> lista = pendentes.remove(c.usuario + "|" + c.hub);
            if (lista != null) for (JsonObject carga : lista) c.fila.add(invocacao(c.hub, carga));
        }
        if (J.str(c.parametros, "comandaId", "comanda", "codigoComanda") != null) c.fila.add(invocacao(c.hub, detalheComanda(c.parametros)));
    }

    /** A kilo comanda as the store's till has it (SignalRDetalheComanda); an unknown code is an empty one. */
    private JsonObject detalheComanda(JsonObject parametros) {
        String codigo = J.str(parametros, "comandaId", "comanda", "codigoComanda");
        int estabelecimentoId = J.integer(parametros, 0, "estabelecimentoId");
        JsonObject o = new JsonObject();
        o.addProperty("ComandaId", codigo);
        o.addProperty("EstabelecimentoId", estabelecimentoId);
        synchronized (store) {
            JsonObject est = store.estabelecimento(estabelecimentoId);
            JsonObject comanda = null;
            if (est != null) for (JsonElement e : J.arr(est, "Comandas"))
                if (J.fold(J.str(e.getAsJsonObject(), "Codigo")).equals(J.fold(codigo))) comanda = e.getAsJsonObject();
            if (comanda == null) {
                o.addProperty("StatusFicha", 2);
                o.add("Produtos", new JsonArray());
                o.addProperty("CardapioAdHoc", false);
                o.addProperty("ValorTotal", 0.0);
                return o;
            }
            double total = 0;
            for (JsonElement e : J.arr(comanda, "Produtos"))   // a fractional Quantidade counts thousandths (grams)
                total += J.num(e.getAsJsonObject(), 0, "Valor") * J.num(e.getAsJsonObject(), 1, "Quantidade")
                        / (J.bool(e.getAsJsonObject(), "QuantidadeFracionada") ? 1000 : 1);
            o.addProperty("StatusFicha", J.integer(comanda, 0, "StatusFicha"));
            o.add("Produtos", J.arr(comanda, "Produtos").deepCopy());
            o.addProperty("CardapioAdHoc", J.bool(comanda, "CardapioAdHoc"));
            o.addProperty("ValorTotal", J.round2(total));
        }
        return o;
    }

    private void fechar(String id, Conexao c) {
        c.fechada = true;
        c.fila.add(FIM);
        if (id != null) conexoes.remove(id);
    }

    private static String invocacao(String alvo, JsonObject carga) {
        JsonObject m = new JsonObject();
        m.addProperty("type", 1);
        m.addProperty("target", alvo);
        JsonArray args = new JsonArray();
        args.add(carga);
        m.add("arguments", args);
        return J.GSON.toJson(m) + SEP;
    }

    private static Resp texto(int code, String corpo) {
        return new Resp(code, "text/plain; charset=utf-8", corpo.getBytes(StandardCharsets.UTF_8));
    }
}
