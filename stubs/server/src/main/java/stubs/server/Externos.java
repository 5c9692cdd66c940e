/*
 * Answers third-party HTTP calls from data held in a shared Store: CEP lookups, card BIN queries
 * and card tokenization, and place autocomplete, place details and reverse geocoding built from
 * the Ceps table, plus images. Every read or write of the store happens inside synchronized (s),
 * so these handlers share one lock with any other code using the same Store. Handlers return Gson
 * objects or Resp values that carry their own status.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubs.server.StubServer.J;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Resp;

/**
 * The third-party services, answering in their own formats: the CEP lookup ({@code ws/{cep}/json}), the
 * card gateway ({@code bin/v1/{bin}}, {@code core/v5/tokens}), Places web-service autocomplete and
 * details ({@code maps/api/place/autocomplete|details/json}) and reverse geocoding ({@code maps/api/geocode/json},
 * the nearest entry) over the CEP table, and plain images.
 */
final class Externos {
    static final byte[] PNG = png();

    private final Store s;

    Externos(Store store) {
        this.s = store;
    }

    // ---- CEP lookup ----

    Object cep(String rest) {
        String[] p = rest.split("/");
        // Only the first two path segments are checked, so whatever format segment follows the CEP
        // is ignored and the answer is always JSON, unlike the public CEP service, which also
        // answers in xml.
        if (p.length < 2 || !p[0].equalsIgnoreCase("ws")) return Resp.notFound();
        if (!p[1].matches("[0-9]{8}|[0-9]{5}-[0-9]{3}"))
            return new Resp(400, "text/html; charset=utf-8", "<h2>Bad Request (400)</h2>".getBytes(StandardCharsets.UTF_8));
        synchronized (s) {
            JsonObject c = s.cep(p[1]);
            if (c == null) {
                JsonObject erro = new JsonObject();
                erro.addProperty("erro", true);
                return erro;
            }
            JsonObject o = c.deepCopy();
            o.remove("lat");
            o.remove("lng");
            return o;
        }
    }

    // ---- card gateway ----

    Object gateway(Req r, String rest) {
        String p = rest.toLowerCase(Locale.ROOT);
        if (r.method.equals("GET") && p.startsWith("bin/v1/")) {
            if (r.header("Authorization") == null || r.header("Authorization").trim().isEmpty()) return negado();
            String bin = J.digits(rest.substring(7));
            JsonObject marca;
            synchronized (s) {
                marca = bin.length() >= 6 ? s.bandeira(bin) : null;
            }
            if (marca == null) return erro(404, "BIN not found");
            JsonObject o = new JsonObject();
            o.addProperty("brand", J.str(marca, "Nome"));
            o.addProperty("brandName", J.str(marca, "Nome"));
            o.addProperty("cvv", "Amex".equals(J.str(marca, "Nome")) ? 4 : 3);
            o.addProperty("brandImage", J.str(marca, "Imagem"));
            return o;
        }
        if (r.method.equals("POST") && p.equals("core/v5/tokens")) {
            if (r.q("appid") == null || r.q("appid").isEmpty()) return negado();
            JsonObject card = J.obj(r.body, "card");
            List<String> erros = new ArrayList<>();
            if (!"card".equals(J.str(r.body, "type")) || card == null) return erro(422, "The request is invalid.");
            String numero = J.digits(J.str(card, "number", "numero"));
            String nome = J.str0(card, "holder_name", "nome").trim();
            int mes = J.integer(card, 0, "exp_month", "mes"), ano = J.integer(card, 0, "exp_year", "ano");
            String cvv = J.digits(J.str(card, "cvv"));
            if (!Store.luhn(numero)) erros.add("card.number: The number field is not a valid card number");
            if (nome.isEmpty()) erros.add("card.holder_name: The holder_name field is required");
            if (!Store.validade(mes, ano)) erros.add("card.exp_date: The card expiration date is invalid");
            if (cvv.length() < 3 || cvv.length() > 4) erros.add("card.cvv: The cvv field is invalid");
            JsonObject marca;
            synchronized (s) {
                marca = s.bandeira(numero);
            }
            if (erros.isEmpty() && marca == null) erros.add("card.number: Card brand not supported");
            if (!erros.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("message", "The request is invalid.");
                JsonArray lista = new JsonArray();
                for (String e : erros) lista.add(e);
                o.add("errors", lista);
                return Resp.json(412, o);
            }
            long agora = System.currentTimeMillis();
            String id;
            synchronized (s) {
                id = s.novoId("token_");
                JsonObject t = new JsonObject();
                t.addProperty("Numero", numero);
                t.addProperty("Nome", nome);
                t.addProperty("Criado", agora);
                t.addProperty("Bandeira", J.str(marca, "Nome"));
                s.tokensCartao.put(id, t);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("type", "card");
            o.addProperty("created_at", J.data(agora));
            o.addProperty("expires_at", J.data(agora + 60000));
            JsonObject c = new JsonObject();
            c.addProperty("first_six_digits", numero.substring(0, 6));
            c.addProperty("last_four_digits", numero.substring(numero.length() - 4));
            c.addProperty("holder_name", nome);
            c.addProperty("exp_month", mes);
            c.addProperty("exp_year", ano);
            c.addProperty("brand", J.str(marca, "Nome"));
            o.add("card", c);
            return o;
        }
        return Resp.notFound();
    }

    private static Resp negado() {
        return erro(401, "Authorization has been denied for this request.");
    }

    private static Resp erro(int code, String mensagem) {
        JsonObject o = new JsonObject();
        o.addProperty("message", mensagem);
        return Resp.json(code, o);
    }

    // ---- Places and Geocoding (web-service format) over the CEP table ----

    Object places(Req r, String rest) {
        // No key parameter is read on any of these paths, so a request without one still gets
        // results, unlike the Google web services, which answer REQUEST_DENIED.
        String p = rest.toLowerCase(Locale.ROOT);
        JsonObject o = new JsonObject();
        if (p.equals("maps/api/place/autocomplete/json")) {
            String entrada = J.fold(r.q("input"));
            String numero = "";
            List<String> palavras = new ArrayList<>();
            for (String w : entrada.split("[\\s,\\-]+")) {
                if (w.matches("[0-9]{1,6}") && numero.isEmpty()) numero = w;
                else if (w.length() >= 2) palavras.add(w);
            }
            JsonArray previsoes = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.tabela("Ceps")) {
                    JsonObject c = e.getAsJsonObject();
                    String texto = J.fold(J.str0(c, "logradouro") + " " + J.str0(c, "bairro") + " " + J.str0(c, "localidade")
                            + " " + J.str0(c, "uf") + " " + J.digits(J.str(c, "cep")));
                    boolean casa = !palavras.isEmpty();
                    for (String w : palavras) casa &= texto.contains(J.digits(w).length() == 8 ? J.digits(w) : w);
                    if (!casa || previsoes.size() >= 5) continue;
                    JsonObject pr = new JsonObject();
                    pr.addProperty("description", principal(c, numero) + " - " + secundario(c));
                    pr.addProperty("place_id", "stub:" + J.digits(J.str(c, "cep")) + ":" + numero);
                    JsonObject f = new JsonObject();
                    f.addProperty("main_text", principal(c, numero));
                    f.addProperty("secondary_text", secundario(c));
                    pr.add("structured_formatting", f);
                    JsonArray tipos = new JsonArray();
                    tipos.add(numero.isEmpty() ? "route" : "street_address");
                    pr.add("types", tipos);
                    previsoes.add(pr);
                }
            }
            o.add("predictions", previsoes);
            o.addProperty("status", previsoes.size() > 0 ? "OK" : "ZERO_RESULTS");
            return o;
        }
        if (p.equals("maps/api/place/details/json")) {
            String[] id = String.valueOf(r.q("place_id")).split(":", -1);
            JsonObject c;
            synchronized (s) {
                c = id.length == 3 && id[0].equals("stub") ? s.cep(id[1]) : null;
            }
            if (c == null) {
                o.addProperty("status", "NOT_FOUND");
                return o;
            }
            JsonObject res = lugar(c, id[2]);
            res.addProperty("name", principal(c, id[2]));
            o.add("result", res);
            o.addProperty("status", "OK");
            return o;
        }
        if (p.equals("maps/api/geocode/json")) {
            String[] ll = String.valueOf(r.q("latlng")).split(",");
            // A missing or malformed latlng throws here instead of giving the INVALID_REQUEST
            // status Google returns: String.valueOf turns a missing value into "null", which fails
            // to parse.
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            JsonArray lugares = new JsonArray();
            synchronized (s) {
                // The nearest entry; farther than 10 km from every one (the sea, say) there is no address.
                JsonObject perto = null;
                double km = 10;
                for (JsonElement e : s.tabela("Ceps")) {
                    JsonObject c = e.getAsJsonObject();
                    double d = Store.distanciaKm(lat, lng, J.num(c, 0, "lat"), J.num(c, 0, "lng"));
                    if (d < km) {
                        km = d;
                        perto = c;
                    }
                }
                // At most one result comes back, the nearest CEP entry, where Google reverse
                // geocoding usually returns several results of different types for one point.
                if (perto != null) lugares.add(lugar(perto, ""));
            }
            o.add("results", lugares);
            o.addProperty("status", lugares.size() > 0 ? "OK" : "ZERO_RESULTS");
            return o;
        }
        return Resp.notFound();
    }

    /** A CEP entry as a place of the Places details and Geocoding answers (at this number, if any). */
    private static JsonObject lugar(JsonObject c, String numero) {
        JsonObject res = new JsonObject();
        res.addProperty("place_id", "stub:" + J.digits(J.str(c, "cep")) + ":" + numero);
        res.addProperty("formatted_address", principal(c, numero) + " - " + secundario(c) + ", " + J.str(c, "cep"));
        JsonObject loc = new JsonObject();
        loc.addProperty("lat", J.num(c, 0, "lat"));
        loc.addProperty("lng", J.num(c, 0, "lng"));
        JsonObject geo = new JsonObject();
        geo.add("location", loc);
        res.add("geometry", geo);
        JsonArray comp = new JsonArray();
        if (!numero.isEmpty()) comp.add(componente(numero, numero, "street_number"));
        comp.add(componente(J.str(c, "logradouro"), J.str(c, "logradouro"), "route"));
        comp.add(componente(J.str(c, "bairro"), J.str(c, "bairro"), "sublocality_level_1"));
        comp.add(componente(J.str(c, "localidade"), J.str(c, "localidade"), "administrative_area_level_2"));
        comp.add(componente(J.str0(c, "estado"), J.str(c, "uf"), "administrative_area_level_1"));
        comp.add(componente("Brasil", "BR", "country"));
        comp.add(componente(J.str(c, "cep"), J.str(c, "cep"), "postal_code"));
        res.add("address_components", comp);
        return res;
    }

    private static String principal(JsonObject c, String numero) {
        return J.str(c, "logradouro") + (numero.isEmpty() ? "" : ", " + numero);
    }

    private static String secundario(JsonObject c) {
        return J.str(c, "bairro") + ", " + J.str(c, "localidade") + " - " + J.str(c, "uf") + ", Brasil";
    }

    private static JsonObject componente(String longo, String curto, String tipo) {
        JsonObject o = new JsonObject();
        o.addProperty("long_name", longo);
        o.addProperty("short_name", curto);
        JsonArray t = new JsonArray();
        t.add(tipo);
        o.add("types", t);
        return o;
    }

    // ---- images and uploads ----

    Object imagem(String nome) {
        synchronized (s) {
            byte[] foto = s.fotos.get(nome);
            return new Resp(200, "image/png", foto != null ? foto : PNG);
        }
    }

    /** The bytes of the first file part of a multipart/form-data body (the whole body when it is not multipart). */
    static byte[] arquivoMultipart(Req r) {
        String ct = String.valueOf(r.header("Content-Type"));
        int i = ct.indexOf("boundary=");
        if (i < 0) return r.raw;
        String boundary = ct.substring(i + 9).replace("\"", "").split(";")[0].trim();
        String corpo = new String(r.raw, StandardCharsets.ISO_8859_1);
        int parte = corpo.indexOf("--" + boundary);
        while (parte >= 0) {
            int cabecalho = corpo.indexOf("\r\n\r\n", parte);
            int fim = corpo.indexOf("\r\n--" + boundary, cabecalho);
            if (cabecalho < 0 || fim < 0) break;
            if (corpo.substring(parte, cabecalho).toLowerCase(Locale.ROOT).contains("filename=")) {
                return corpo.substring(cabecalho + 4, fim).getBytes(StandardCharsets.ISO_8859_1);
            }
            parte = corpo.indexOf("--" + boundary, fim);
        }
        throw new StubServer.Falha("Nenhum arquivo enviado.");
    }

    /** A small solid grey PNG, the stand-in for every picture the data names. */
    private static byte[] png() {
        int lado = 16;
        byte[] linhas = new byte[lado * (1 + lado * 3)];
        for (int i = 0; i < linhas.length; i++) linhas[i] = (byte) (i % (1 + lado * 3) == 0 ? 0 : 0xB0);
        Deflater deflater = new Deflater();
        deflater.setInput(linhas);
        deflater.finish();
        byte[] buf = new byte[4096];
        int n = deflater.deflate(buf);
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(lado).putInt(lado).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        bloco(out, "IHDR", ihdr.array());
        bloco(out, "IDAT", Arrays.copyOf(buf, n));
        bloco(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void bloco(ByteArrayOutputStream out, String tipo, byte[] dados) {
        byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(dados);
        out.write(ByteBuffer.allocate(4).putInt(dados.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(dados, 0, dados.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
