/*
 * Holds the replacement servers' in-memory state, built once from the bundled stubs-data.json; an
 * unreadable file makes the constructor throw IllegalStateException. The constructor stamps each
 * seeded order with its owner's UsuarioId, indexes it by ComandaBalcaoId, and starts each id
 * counter one past the largest seeded id, so the first new comanda is at least 1000. Lookups are
 * linear scans over the JSON tables, and the returned objects are the stored ones, so changes to
 * them persist. Nothing here locks; callers such as Hub hold the store's monitor around reads and
 * changes.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubs.server.StubServer.Falha;
import stubs.server.StubServer.J;
import stubs.server.StubServer.Req;

/**
 * The in-memory store shared by the replacement servers: the data file's tables (users, stores, menus,
 * coupons, loyalty cards, card brands, CEPs...) plus what the requests add (sessions, codes sent, card
 * tokens, orders, records). Callers hold its monitor while they read or change it.
 */
final class Store {
    static final int LOCAL = 1, VIAGEM = 2, ENTREGA = 3, DELIVERY = 4, KILO = 5;
    static final int CREDITO = 1, TICKET = 2, VR = 3, SODEXO = 4, ALELO = 5, FIDELIDADE = 6, PROMOCIONALCUPOM = 7,
            VISACHECKOUT = 8, PIX = 9, BEN = 10, DINHEIRO = 11, DEBITO = 12;
    static final int APROVADO = 1, NEGADO = 2, TIMEOUT = 3, PENDENTE = 4;

    final JsonObject data;
    final JsonArray usuarios;
    final Map<String, JsonObject> sessoes = new HashMap<>();
    /** Last code (or new password) sent to an e-mail address or phone number. */
    final Map<String, String> codigos = new HashMap<>();
    /** Card tokens handed out by the gateway, waiting for the backend to register them. */
    final Map<String, JsonObject> tokensCartao = new HashMap<>();
    final Map<Integer, JsonObject> pedidos = new HashMap<>();
    final Map<String, Set<Integer>> politicasResolvidas = new HashMap<>();
    final Set<String> boasVindasVistas = new HashSet<>();
    final Map<String, byte[]> fotos = new HashMap<>();
    final List<JsonObject> registros = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int proximoUsuario, proximoEndereco, proximoCartao, proximaComanda, proximoAviso, proximaNotificacao, proximaFoto = 1;
    final Map<Integer, Integer> chamadas = new HashMap<>();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/stubs-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubs-data.json could not be read", e);
        }
        usuarios = data.getAsJsonArray("Usuarios");
        int endereco = 0, cartao = 0, comanda = 999, usuario = 0;
        for (JsonElement e : usuarios) {
            JsonObject u = e.getAsJsonObject();
            usuario = Math.max(usuario, J.integer(u, 0, "UsuarioId"));
            for (JsonElement a : u.getAsJsonArray("Enderecos")) endereco = Math.max(endereco, J.integer(a.getAsJsonObject(), 0, "Id"));
            for (JsonElement c : u.getAsJsonArray("Cartoes")) cartao = Math.max(cartao, J.integer(c.getAsJsonObject(), 0, "CartaoId"));
            for (JsonElement p : u.getAsJsonArray("Pedidos")) {
                JsonObject o = p.getAsJsonObject();
                o.addProperty("UsuarioId", J.integer(u, 0, "UsuarioId"));
                pedidos.put(J.integer(o, 0, "ComandaBalcaoId"), o);
                comanda = Math.max(comanda, J.integer(o, 0, "ComandaBalcaoId"));
            }
            if (!u.has("Cupons")) u.add("Cupons", new JsonArray());
        }
        proximoUsuario = usuario + 1;
        proximoEndereco = endereco + 1;
        proximoCartao = cartao + 1;
        proximaComanda = comanda + 1;
        proximoAviso = 1;
        proximaNotificacao = 100;
    }

    JsonObject app() {
        return data.getAsJsonObject("Aplicativo");
    }

    JsonArray tabela(String nome) {
        return data.getAsJsonArray(nome);
    }

    // ---- users and sessions ----

    JsonObject usuario(Req r) {
        String token = r.header("AuthenticationToken");
        return token == null ? null : sessoes.get(token);
    }

    JsonObject logado(Req r) {
        JsonObject u = usuario(r);
        if (u == null) throw new Falha("Sua sessão expirou. Entre novamente na sua conta.");
        return u;
    }

    String abrirSessao(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessoes.put(token, u);
        return token;
    }

    JsonObject usuarioPor(String campo, String valor) {
        if (valor == null || valor.trim().isEmpty()) return null;
        for (JsonElement e : usuarios) {
            JsonObject u = e.getAsJsonObject();
            if (J.fold(J.str(u, campo)).equals(J.fold(valor))) return u;
        }
        return null;
    }

    JsonObject usuarioPorId(int id) {
        for (JsonElement e : usuarios) if (J.integer(e.getAsJsonObject(), 0, "UsuarioId") == id) return e.getAsJsonObject();
        return null;
    }

    /** A fresh six-digit code, kept as "sent" to the given e-mail address or phone number. */
    String enviarCodigo(String destino) {
        String codigo = String.format("%06d", random.nextInt(1000000));
        codigos.put(J.fold(destino), codigo);
        return codigo;
    }

    /** The key under which a guest's choices are kept: the user, else the device. */
    String chaveCliente(Req r) {
        JsonObject u = usuario(r);
        if (u != null) return "u" + J.integer(u, 0, "UsuarioId");
        String device = r.header("DeviceToken");
        return "d" + (device == null ? r.remote : device);
    }

    // ---- stores, places and fees ----

    JsonObject estabelecimento(int id) {
        for (JsonElement e : tabela("Estabelecimentos")) if (J.integer(e.getAsJsonObject(), 0, "Id") == id) return e.getAsJsonObject();
        return null;
    }

    JsonObject estabelecimentoOuFalha(int id) {
        JsonObject e = estabelecimento(id);
        if (e == null) throw new Falha("Estabelecimento não encontrado.");
        return e;
    }

    static boolean temModalidade(JsonObject est, int modalidade) {
        for (JsonElement m : est.getAsJsonArray("ModalidadesRetirada"))
            if (J.integer(m.getAsJsonObject(), 0, "ModalidadeRetirada") == modalidade) return true;
        return false;
    }

    static boolean aceita(JsonObject est, int tipoPagamento) {
        for (JsonElement t : J.arr(est, "TiposPagamento")) if (t.getAsInt() == tipoPagamento) return true;
        return false;
    }

    JsonObject produto(JsonObject est, int id) {
        for (JsonElement c : est.getAsJsonArray("Categorias"))
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("Produtos"))
                if (J.integer(p.getAsJsonObject(), 0, "Id") == id) return p.getAsJsonObject();
        return null;
    }

    JsonObject cep(String cep) {
        String d = J.digits(cep);
        if (d.isEmpty()) return null;
        for (JsonElement e : tabela("Ceps")) if (J.digits(J.str(e.getAsJsonObject(), "cep")).equals(d)) return e.getAsJsonObject();
        return null;
    }

    static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double[] local(JsonObject est) {
        JsonObject l = est.getAsJsonObject("Localizacao");
        return new double[]{J.num(l, 0, "Latitude"), J.num(l, 0, "Longitude")};
    }

    static double distancia(JsonObject est, double[] coords) {
        double[] l = local(est);
        return distanciaKm(l[0], l[1], coords[0], coords[1]);
    }

    /** Coordinates of an address: its own latitude/longitude, else those of its CEP. */
    double[] coordenadas(double lat, double lng, String cep) {
        if (lat != 0 || lng != 0) return new double[]{lat, lng};
        JsonObject c = cep(cep);
        return c == null ? null : new double[]{J.num(c, 0, "lat"), J.num(c, 0, "lng")};
    }

    double[] coordenadas(JsonObject endereco) {
        return coordenadas(J.num(endereco, 0, "Latitude"), J.num(endereco, 0, "Longitude"), J.str(endereco, "Cep"));
    }

    JsonObject enderecoDoUsuario(JsonObject u, int id) {
        if (u == null) return null;
        for (JsonElement e : u.getAsJsonArray("Enderecos")) if (J.integer(e.getAsJsonObject(), 0, "Id") == id) return e.getAsJsonObject();
        return null;
    }

    /**
     * Where the request wants things delivered: a saved address (enderecoDeliveryId), else the latitude and
     * longitude given, else the CEP. Null when none of them places it.
     */
    double[] destino(Req r, JsonObject u, double lat, double lng) {
        int enderecoId = r.qi("enderecoDeliveryId", 0);
        if (enderecoId > 0) {
            JsonObject e = enderecoDoUsuario(u, enderecoId);
            if (e == null) throw new Falha("Endereço não encontrado.");
            return coordenadas(e);
        }
        return coordenadas(lat, lng, r.q("cep"));
    }

    /** The delivery range of a store in km: the last step of its fee table (0 = no delivery). */
    static double raio(JsonObject est) {
        double raio = 0;
        for (JsonElement t : J.arr(est, "TaxasEntrega")) raio = Math.max(raio, J.num(t.getAsJsonObject(), 0, "AteKm"));
        return temModalidade(est, DELIVERY) ? raio : 0;
    }

    /** The delivery fee (before the store's subsidy) to these coordinates, or null when out of range. */
    static Double taxaEntrega(JsonObject est, double[] coords) {
        if (coords == null || !temModalidade(est, DELIVERY)) return null;
        double d = distancia(est, coords);
        Double melhor = null;
        double ate = Double.MAX_VALUE;
        for (JsonElement t : J.arr(est, "TaxasEntrega")) {
            JsonObject f = t.getAsJsonObject();
            double km = J.num(f, 0, "AteKm");
            if (d <= km && km < ate) {
                ate = km;
                melhor = J.num(f, 0, "Valor");
            }
        }
        return melhor;
    }

    // ---- cards ----

    /** The brand whose prefix (or prefix range) is the longest match for the card number. */
    JsonObject bandeira(String numero) {
        String n = J.digits(numero);
        JsonObject melhor = null;
        int tamanho = 0;
        for (JsonElement e : tabela("Bandeiras")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("Prefixos")) {
                String prefixo = p.getAsString();
                String[] faixa = prefixo.split("-");
                int len = faixa[0].length();
                if (n.length() < len) continue;
                long inicio = n.length() >= len ? Long.parseLong(n.substring(0, len)) : -1;
                boolean casa = faixa.length == 1 ? n.startsWith(prefixo)
                        : inicio >= Long.parseLong(faixa[0]) && inicio <= Long.parseLong(faixa[1]);
                if (casa && len > tamanho) {
                    tamanho = len;
                    melhor = e.getAsJsonObject();
                }
            }
        }
        return melhor;
    }

    JsonObject bandeiraPorId(int bandeiraId) {
        for (JsonElement e : tabela("Bandeiras")) if (J.integer(e.getAsJsonObject(), -1, "BandeiraId") == bandeiraId) return e.getAsJsonObject();
        return null;
    }

    static boolean luhn(String numero) {
        String n = J.digits(numero);
        if (n.length() < 13 || n.length() > 19) return false;
        int soma = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            soma += d;
        }
        return soma % 10 == 0;
    }

    /** A card's month/year is still valid (year with two or four digits). */
    static boolean validade(int mes, int ano) {
        if (mes < 1 || mes > 12) return false;
        if (ano < 100) ano += 2000;
        java.util.Calendar c = java.util.Calendar.getInstance();
        int agora = c.get(java.util.Calendar.YEAR) * 12 + c.get(java.util.Calendar.MONTH) + 1;
        return ano * 12 + mes >= agora;
    }

    String novoId(String prefixo) {
        return prefixo + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    // ---- orders ----

    JsonObject pedidoDoUsuario(JsonObject u, int comandaId) {
        JsonObject p = pedidos.get(comandaId);
        if (p == null || J.integer(p, 0, "UsuarioId") != J.integer(u, 0, "UsuarioId")) throw new Falha("Pedido não encontrado.");
        return p;
    }

    boolean pagarPix(int comandaId) {
        JsonObject p = pedidos.get(comandaId);
        if (p == null || J.integer(p, 0, "TipoPagamento") != PIX || J.integer(p, 0, "StatusPagamento") != PENDENTE) return false;
        p.addProperty("PixPago", true);
        return true;
    }

    static boolean cpfValido(String cpf) {
        String c = J.digits(cpf);
        if (c.length() != 11 || c.chars().distinct().count() == 1) return false;
        for (int t = 9; t < 11; t++) {
            int soma = 0;
            for (int i = 0; i < t; i++) soma += (c.charAt(i) - '0') * (t + 1 - i);
            int dv = (soma * 10) % 11 % 10;
            if (dv != c.charAt(t) - '0') return false;
        }
        return true;
    }
}
