package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubs.server.StubServer.Falha;
import stubs.server.StubServer.J;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Resp;

import static stubs.server.Store.*;

/**
 * The app's backend API (ApiClient's paths under {@code https://www.app.example/Api/api/}). Paths are
 * matched without case; the last path segment may be an id. Every answer is HTTP 200 with
 * {@code Sucesso} and, when it is false, a {@code Mensagem}.
 */
final class Backend {
    interface Rota {
        Object atender(Req r, String arg);
    }

    private final Store s;
    private final Hub hub;
    private final Map<String, Rota> rotas = new HashMap<>();

    Backend(Store store, Hub hub) {
        this.s = store;
        this.hub = hub;
        usuarios();
        enderecos();
        estabelecimentos();
        cupons();
        cartoes();
        pedidos();
        fidelidade();
        outros();
    }

    Object handle(Req r, String caminho) {
        String p = caminho.endsWith("/") ? caminho.substring(0, caminho.length() - 1) : caminho;
        Rota rota = rotas.get(r.method + " " + p.toLowerCase(Locale.ROOT));
        String arg = null;
        int i = p.lastIndexOf('/');
        if (rota == null && i > 0) {
            rota = rotas.get(r.method + " " + p.substring(0, i).toLowerCase(Locale.ROOT));
            arg = J.decode(p.substring(i + 1));
        }
        if (rota == null) return Resp.notFound();
        synchronized (s) {
            try {
                return rota.atender(r, arg);
            } catch (Falha f) {
                return J.falha(f.getMessage());
            }
        }
    }

    private void get(String caminho, Rota rota) {
        rotas.put("GET " + caminho.toLowerCase(Locale.ROOT), rota);
    }

    private void post(String caminho, Rota rota) {
        rotas.put("POST " + caminho.toLowerCase(Locale.ROOT), rota);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("Sucesso", true);
        return o;
    }

    private static int id(String arg) {
        try {
            return Integer.parseInt(arg);
        } catch (RuntimeException e) {
            throw new Falha("Identificador inválido.");
        }
    }

    private static String agora() {
        return J.data(System.currentTimeMillis());
    }

    private static JsonArray lista(List<JsonObject> itens) {
        JsonArray a = new JsonArray();
        for (JsonObject o : itens) a.add(o);
        return a;
    }

    // =====================================================================================
    // Users: sign-up, log-in, codes, phone, profile
    // =====================================================================================

    private void usuarios() {
        post("Usuarios/Cadastrar", (r, a) -> cadastrar(r, null, null));
        post("Usuarios/CadastrarViaFacebook", (r, a) -> cadastrar(r, "FacebookId", J.str(r.body, "facebookId")));
        post("Usuarios/CadastrarViaGoogle", (r, a) -> cadastrar(r, "GoogleUserId", J.str(r.body, "googleUserId")));
        post("Usuarios/Logar", (r, a) -> {
            JsonObject u = s.usuarioPor("Email", J.str(r.body, "email"));
            if (u == null) throw new Falha("E-mail ou senha inválidos.");
            if (J.integer(u, 0, "StatusCadastro") == 4) {
                // an account made outside the app: a code goes to the e-mail, then a password is chosen
                s.enviarCodigo(J.str(u, "Email"));
                JsonObject o = ok();
                o.addProperty("StatusCadastro", 4);
                o.addProperty("Email", J.str(u, "Email"));
                return o;
            }
            String senha = J.str0(r.body, "senha", "password");
            if (senha.isEmpty() || !senha.equals(J.str(u, "Senha"))) throw new Falha("E-mail ou senha inválidos.");
            return perfil(u, true);
        });
        post("Usuarios/LogarViaGoogle", (r, a) -> loginSocial("GoogleUserId", J.str(r.body, "googleUserId")));
        post("Usuarios/LogarViaFacebook", (r, a) -> loginSocial("FacebookId", J.str(r.body, "facebookId")));
        post("Usuarios/RecuperarSenha", (r, a) -> {
            JsonObject u = s.usuarioPor("Email", J.str(r.body, "email"));
            if (u == null) throw new Falha("Não encontramos uma conta com este e-mail.");
            String nova = "n" + String.format("%07d", s.random.nextInt(10000000));
            u.addProperty("Senha", nova);
            s.codigos.put(J.fold(J.str(u, "Email")), nova);
            return ok();
        });
        post("Usuarios/ReenviarCodigoEmail", (r, a) -> {
            JsonObject u = s.usuarioPor("Email", J.str(r.body, "email"));
            if (u == null) throw new Falha("Não encontramos uma conta com este e-mail.");
            s.enviarCodigo(J.str(u, "Email"));
            return ok();
        });
        post("Usuarios/ConfirmarCodigoEmail", (r, a) -> {
            JsonObject u = s.usuarioPor("Email", J.str(r.body, "email"));
            String enviado = u == null ? null : s.codigos.get(J.fold(J.str(u, "Email")));
            if (enviado == null || !enviado.equals(J.str0(r.body, "codigo", "code").trim())) throw new Falha("Código inválido.");
            u.addProperty("CodigoEmailConfirmado", true);
            return ok();
        });
        post("Usuarios/AtualizarSenha", (r, a) -> {
            JsonObject u = s.usuarioPor("Email", J.str(r.body, "email"));
            if (u == null) throw new Falha("Não encontramos uma conta com este e-mail.");
            if (!J.bool(u, "CodigoEmailConfirmado")) throw new Falha("Confirme antes o código enviado para o seu e-mail.");
            String senha = J.str0(r.body, "password", "senha");
            if (senha.length() < 4) throw new Falha("A senha deve ter ao menos 4 caracteres.");
            u.addProperty("Senha", senha);
            u.remove("CodigoEmailConfirmado");
            if (J.integer(u, 0, "StatusCadastro") == 4) u.addProperty("StatusCadastro", J.str0(u, "Telefone").isEmpty() ? 2 : 1);
            return ok();
        });
        post("Usuarios/ConfirmarTelefone", (r, a) -> enviarTelefone(r));
        post("Usuarios/ConfirmarTelefonePorWhatsApp", (r, a) -> enviarTelefone(r));
        post("Usuarios/ConfirmarTelefonePorVoz", (r, a) -> {
            JsonObject u = s.logado(r);
            String pendente = J.str(u, "TelefonePendente");
            if (pendente == null) throw new Falha("Informe antes o seu telefone.");
            s.enviarCodigo(pendente);
            return ok();
        });
        post("Usuarios/ConfirmarCodigoVerificacao", (r, a) -> confirmarTelefone(r));
        post("Usuarios/ConfirmarCadastro", (r, a) -> confirmarTelefone(r));
        post("Usuarios/OneSignalPlayer", (r, a) -> {
            JsonObject u = s.usuario(r);
            if (u != null) u.addProperty("OneSignalPlayerId", J.str0(r.body, "idOneSignal"));
            return ok();
        });
        get("Usuarios/EgoiPlayer", (r, a) -> {
            JsonObject u = s.logado(r);
            if (!u.has("EgoiPlayerId")) u.addProperty("EgoiPlayerId", s.novoId("egoi-"));
            JsonObject o = ok();
            o.addProperty("EgoiPlayerId", J.str(u, "EgoiPlayerId"));
            return o;
        });
        get("aplicativos/obterconfiguracao", (r, a) -> {
            JsonObject o = ok();
            o.add("ValidarTelefone", s.app().get("ValidarTelefone").deepCopy());
            return o;
        });
        get("Usuarios/ConsultarAtualizacaoObrigatoria", (r, a) -> {
            JsonObject o = ok();
            String versao = r.header("Versao");
            o.addProperty("Atualizar", versao != null && compararVersao(versao, J.str(s.app(), "VersaoMinima")) < 0);
            return o;
        });
        get("Usuarios/Retrospectiva", (r, a) -> retrospectiva(s.logado(r)));
        get("Usuarios/obter", (r, a) -> perfil(s.logado(r), false));
        post("Usuarios/AtualizarPerfil", (r, a) -> atualizarPerfil(r));
        post("Usuarios/AtualizarCpfData", (r, a) -> {
            JsonObject u = s.logado(r);
            String cpf = J.digits(J.str(r.body, "cpf"));
            String nascimento = J.str0(r.body, "dataNascimento").trim();
            if (!Store.cpfValido(cpf)) throw new Falha("CPF inválido.");
            if (nascimento.isEmpty()) throw new Falha("Informe a data de nascimento.");
            u.addProperty("Cpf", cpf);
            u.addProperty("DataNascimento", nascimento);
            return ok();
        });
        post("Avatar/Post", (r, a) -> {
            String fotoId = "foto-" + s.proximaFoto++;
            s.fotos.put(fotoId, Externos.arquivoMultipart(r));
            JsonObject u = s.usuarioPorId(J.digits(a).isEmpty() ? 0 : id(a));
            if (u != null) u.addProperty("FotoId", fotoId);
            JsonObject o = ok();
            o.addProperty("FotoId", fotoId);
            return o;
        });
        get("Avatar/Get", (r, a) -> {
            JsonObject u = s.usuarioPorId(id(J.digits(a)));
            if (u == null || !u.has("FotoId")) throw new Falha("Foto não encontrada.");
            JsonObject o = ok();
            o.addProperty("FotoId", J.str(u, "FotoId"));
            o.addProperty("Foto", "{base}img/" + J.str(u, "FotoId"));
            return o;
        });
    }

    private JsonObject cadastrar(Req r, String campoSocial, String idSocial) {
        JsonObject b = r.body;
        String email = J.str0(b, "email").trim();
        String nome = J.str0(b, "nome").trim();
        String senha = J.str0(b, "senha", "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Falha("Informe um e-mail válido.");
        if (nome.isEmpty()) throw new Falha("Informe o seu nome.");
        if (campoSocial == null && senha.length() < 4) throw new Falha("A senha deve ter ao menos 4 caracteres.");
        if (campoSocial != null && (idSocial == null || idSocial.isEmpty())) throw new Falha("Conta da rede social não informada.");
        JsonObject u = s.usuarioPor("Email", email);
        if (u != null && J.integer(u, 0, "StatusCadastro") != 4) throw new Falha("Este e-mail já está cadastrado.");
        if (u == null) {
            u = new JsonObject();
            u.addProperty("UsuarioId", s.proximoUsuario++);
            u.addProperty("Pontos", 0.0);
            u.add("Enderecos", new JsonArray());
            u.add("Cartoes", new JsonArray());
            u.add("Pedidos", new JsonArray());
            u.add("Cupons", new JsonArray());
            s.usuarios.add(u);
        }
        u.addProperty("Nome", nome);
        u.addProperty("Sobrenome", J.str0(b, "sobreNome", "sobrenome").trim());
        u.addProperty("Email", email);
        u.addProperty("Senha", senha);
        u.addProperty("Cpf", J.digits(J.str(b, "cpf")));
        u.addProperty("DataNascimento", J.str0(b, "dataNascimento"));
        u.addProperty("Foto", J.str0(b, "foto"));
        if (!J.str0(b, "fotoId").isEmpty()) u.addProperty("FotoId", J.str(b, "fotoId"));
        String telefone = J.digits(J.str(b, "telefone"));
        if (!telefone.isEmpty()) u.addProperty("TelefonePendente", telefone);
        u.addProperty("Telefone", "");
        u.addProperty("StatusCadastro", 2);
        if (campoSocial != null) u.addProperty(campoSocial, idSocial);
        return perfil(u, true);
    }

    private JsonObject loginSocial(String campo, String valor) {
        JsonObject u = s.usuarioPor(campo, valor);
        if (u == null) {
            JsonObject o = ok();
            o.addProperty("Cadastrar", true);
            return o;
        }
        return perfil(u, true);
    }

    /** The CadastroUsuarioResponse of a user (with a new session token when asked). */
    private JsonObject perfil(JsonObject u, boolean comSessao) {
        JsonObject o = ok();
        o.addProperty("UsuarioId", J.integer(u, 0, "UsuarioId"));
        if (comSessao) o.addProperty("AuthenticationToken", s.abrirSessao(u));
        for (String k : new String[]{"Nome", "Sobrenome", "Email", "Telefone", "Cpf", "DataNascimento", "Foto", "FotoId"})
            o.addProperty(k, J.str0(u, k));
        o.addProperty("StatusCadastro", J.integer(u, 0, "StatusCadastro"));
        o.addProperty("Cadastrar", false);
        o.addProperty("AtualizarDados", J.str0(u, "Cpf").isEmpty() || J.str0(u, "DataNascimento").isEmpty());
        o.addProperty("Pontos", J.num(u, 0, "Pontos"));
        return o;
    }

    private JsonObject enviarTelefone(Req r) {
        JsonObject u = s.logado(r);
        String telefone = J.digits(J.str(r.body, "telefone"));
        if (telefone.startsWith("55") && telefone.length() > 11) telefone = telefone.substring(2);
        if (telefone.length() < 10 || telefone.length() > 11) throw new Falha("Informe um telefone válido com DDD.");
        u.addProperty("TelefonePendente", telefone);
        s.enviarCodigo(telefone);
        return ok();
    }

    private JsonObject confirmarTelefone(Req r) {
        JsonObject u = s.logado(r);
        String pendente = J.str(u, "TelefonePendente");
        if (pendente == null) throw new Falha("Informe antes o seu telefone.");
        String enviado = s.codigos.get(J.fold(pendente));
        if (enviado == null || !enviado.equals(J.str0(r.body, "codigo").trim())) throw new Falha("Código inválido.");
        u.addProperty("Telefone", pendente);
        u.remove("TelefonePendente");
        u.addProperty("StatusCadastro", 1);
        return ok();
    }

    private JsonObject atualizarPerfil(Req r) {
        JsonObject u = s.logado(r);
        JsonObject b = r.body;
        String email = J.str(b, "email");
        if (email != null && !email.trim().isEmpty() && !J.fold(email).equals(J.fold(J.str(u, "Email")))) {
            if (s.usuarioPor("Email", email) != null) throw new Falha("Este e-mail já está cadastrado.");
            u.addProperty("Email", email.trim());
        }
        String nova = J.str(b, "novaSenha", "senhaNova", "password");
        if (nova != null && !nova.isEmpty()) {
            if (!J.str0(u, "Senha").isEmpty() && !J.str0(u, "Senha").equals(J.str0(b, "senhaAtual", "senha")))
                throw new Falha("A senha atual não confere.");
            if (nova.length() < 4) throw new Falha("A senha deve ter ao menos 4 caracteres.");
            u.addProperty("Senha", nova);
        }
        String cpf = J.str(b, "cpf");
        if (cpf != null && !cpf.trim().isEmpty()) {
            if (!Store.cpfValido(cpf)) throw new Falha("CPF inválido.");
            u.addProperty("Cpf", J.digits(cpf));
        }
        String[][] campos = {{"Nome", "nome"}, {"Sobrenome", "sobreNome"}, {"DataNascimento", "dataNascimento"}, {"FotoId", "fotoId"}};
        for (String[] c : campos) {
            String v = J.str(b, c[1]);
            if (v != null && !v.trim().isEmpty()) u.addProperty(c[0], v.trim());
        }
        return perfil(u, false);
    }

    private static int compararVersao(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private JsonObject retrospectiva(JsonObject u) {
        int total = 0, itens = 0;
        Map<Integer, Integer> porProduto = new HashMap<>();
        Map<Integer, JsonObject> estDoProduto = new HashMap<>();
        for (JsonElement e : u.getAsJsonArray("Pedidos")) {
            JsonObject p = e.getAsJsonObject();
            if (J.integer(p, 0, "StatusPagamento") != APROVADO) continue;
            total++;
            for (JsonElement i : p.getAsJsonArray("PedidoItems")) {
                int q = J.integer(i.getAsJsonObject(), 1, "Quantidade"), pid = J.integer(i.getAsJsonObject(), 0, "ProdutoId");
                itens += q;
                porProduto.merge(pid, q, Integer::sum);
                estDoProduto.put(pid, s.estabelecimento(J.integer(p, 0, "EstabelecimentoId")));
            }
        }
        if (total == 0) throw new Falha("Você ainda não fez pedidos.");
        int mais = Collections.max(porProduto.entrySet(), Map.Entry.comparingByValue()).getKey();
        JsonObject est = estDoProduto.get(mais);
        JsonObject produto = est == null ? null : s.produto(est, mais);
        JsonObject o = ok();
        o.addProperty("TotalPedidosEfetuados", total);
        o.addProperty("TotalProdutosPedidos", itens);
        JsonObject pm = new JsonObject();
        pm.addProperty("Nome", produto == null ? "" : J.str(produto, "Nome"));
        pm.addProperty("Imagem", produto == null ? "" : J.str0(produto, "Imagem"));
        o.add("ProdutoMaisPedido", pm);
        return o;
    }

    // =====================================================================================
    // Delivery addresses
    // =====================================================================================

    private void enderecos() {
        get("enderecosdelivery/listar", (r, a) -> {
            JsonObject o = ok();
            o.add("Enderecos", s.logado(r).getAsJsonArray("Enderecos").deepCopy());
            return o;
        });
        post("enderecosdelivery/cadastrar", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonArray novos = J.arr(r.body, "Enderecos");
            if (novos.size() == 0) {
                for (Map.Entry<String, JsonElement> e : r.body.entrySet()) if (e.getValue().isJsonArray()) novos = e.getValue().getAsJsonArray();
            }
            if (novos.size() == 0) throw new Falha("Nenhum endereço informado.");
            JsonArray ids = new JsonArray();
            int ultimo = 0;
            for (JsonElement e : novos) {
                JsonObject end = e.getAsJsonObject().deepCopy();
                validarEndereco(end);
                ultimo = s.proximoEndereco++;
                end.addProperty("Id", ultimo);
                if (J.bool(end, "Selecionado")) desmarcar(u);
                u.getAsJsonArray("Enderecos").add(end);
                JsonObject par = new JsonObject();
                par.addProperty("IdLocal", J.integer(end, 0, "IdLocal"));
                par.addProperty("EnderecoId", ultimo);
                ids.add(par);
            }
            JsonObject o = ok();
            o.addProperty("EnderecoDeliveryId", ultimo);
            o.add("Enderecos", ids);
            return o;
        });
        post("enderecosdelivery/Editar", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonObject end = J.digits(a).isEmpty() ? null : s.enderecoDoUsuario(u, id(a));
            if (end == null) throw new Falha("Endereço não encontrado.");
            JsonObject novo = r.body.deepCopy();
            validarEndereco(novo);
            if (J.bool(novo, "Selecionado")) desmarcar(u);
            for (Map.Entry<String, JsonElement> e : novo.entrySet()) if (!e.getKey().equalsIgnoreCase("Id")) end.add(e.getKey(), e.getValue());
            return ok();
        });
        post("enderecosdelivery/deletar", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonObject end = s.enderecoDoUsuario(u, id(a));
            if (end == null) throw new Falha("Endereço não encontrado.");
            u.getAsJsonArray("Enderecos").remove(end);
            return ok();
        });
        post("enderecosdelivery/validar", (r, a) -> {
            JsonObject est = s.estabelecimentoOuFalha(id(a));
            double[] c = s.destino(r, s.usuario(r), J.num(r.body, 0, "latitude"), J.num(r.body, 0, "longitude"));
            Double taxa = Store.taxaEntrega(est, c);
            JsonObject o = ok();
            o.addProperty("EnderecoValido", taxa != null);
            if (taxa != null) o.addProperty("TaxaEntrega", taxa);
            return o;
        });
    }

    private static void validarEndereco(JsonObject end) {
        if (J.str0(end, "Endereco").trim().isEmpty() || J.str0(end, "Cidade").trim().isEmpty())
            throw new Falha("Informe a rua e a cidade do endereço.");
    }

    private static void desmarcar(JsonObject u) {
        for (JsonElement e : u.getAsJsonArray("Enderecos")) e.getAsJsonObject().addProperty("Selecionado", false);
    }

    // =====================================================================================
    // Stores, menus, showcase, banners, highlights, scheduling
    // =====================================================================================

    private void estabelecimentos() {
        post("Estabelecimentos/Listar", (r, a) -> listarRetirada(r));
        post("Estabelecimentos/ListarDelivery", (r, a) -> listarDelivery(r));
        post("Estabelecimentos/BuscaMapa", (r, a) -> buscaMapa(r));
        get("Estabelecimentos/ObterVitrine", (r, a) -> {
            JsonArray lista = new JsonArray();
            for (JsonElement e : s.tabela("Estabelecimentos")) {
                JsonObject est = e.getAsJsonObject();
                if (!J.bool(est, "Vitrine")) continue;
                JsonObject v = new JsonObject();
                for (String k : new String[]{"Id", "Nome", "NomeApp", "CardapioCorredor", "Status", "Imagem", "ModalidadesRetirada"})
                    if (est.has(k)) v.add(k, est.get(k).deepCopy());
                lista.add(v);
            }
            JsonObject o = ok();
            o.add("Estabelecimentos", lista);
            return o;
        });
        get("Cardapios/obtervitrine", (r, a) -> {
            JsonArray categorias = new JsonArray();
            for (JsonElement e : s.tabela("Estabelecimentos")) {
                JsonObject est = e.getAsJsonObject();
                if (!J.bool(est, "Vitrine") || J.integer(est, 0, "Status") != 1) continue;
                for (JsonElement c : est.getAsJsonArray("Categorias")) {
                    JsonObject cat = categoria(c.getAsJsonObject(), false, null);
                    cat.addProperty("EstabelecimentoId", J.integer(est, 0, "Id"));
                    for (JsonElement p : cat.getAsJsonArray("Produtos")) p.getAsJsonObject().addProperty("EstabelecimentoId", J.integer(est, 0, "Id"));
                    categorias.add(cat);
                }
            }
            JsonObject o = ok();
            o.add("Categorias", categorias);
            return o;
        });
        get("Destaques/Listar", (r, a) -> {
            JsonObject o = ok();
            o.add("Destaques", destaques());
            return o;
        });
        get("Banners/Obter", (r, a) -> {
            JsonObject u = s.usuario(r);
            for (JsonElement e : s.tabela("Banners")) {
                JsonObject b = e.getAsJsonObject();
                if (!J.bool(b, "Ativo")) continue;
                String cupom = J.str(b, "CupomCodigo");
                if (u != null && cupom != null && cupomDoUsuario(u, cupomPorCodigo(cupom)) != null) continue;
                JsonObject o = ok();
                for (Map.Entry<String, JsonElement> f : b.entrySet()) if (!f.getKey().equals("Ativo")) o.add(f.getKey(), f.getValue().deepCopy());
                if (!o.has("EstabelecimentoId")) o.addProperty("EstabelecimentoId", 0);
                return o;
            }
            throw new Falha("Nenhum banner disponível.");
        });
        get("Estabelecimentos/Obter", (r, a) -> {
            JsonObject est = s.estabelecimentoOuFalha(id(a));
            JsonObject u = s.usuario(r);
            boolean delivery = r.qb("delivery");
            double[] destino = s.destino(r, u, r.qd("latitude"), r.qd("longitude"));
            if (delivery) taxaOuFalha(est, destino);
            return completo(est, delivery, destino, u);
        });
        get("Estabelecimentos/ObterTaxaEntrega", (r, a) -> {
            JsonObject est = s.estabelecimentoOuFalha(id(a));
            double[] destino = s.destino(r, s.usuario(r), r.qd("latitude"), r.qd("longitude"));
            taxaOuFalha(est, destino);
            JsonObject o = ok();
            o.addProperty("Id", J.integer(est, 0, "Id"));
            o.add("ModalidadesRetirada", modalidades(est, destino));
            JsonObject loc = est.getAsJsonObject("Localizacao").deepCopy();
            loc.addProperty("Raio", Store.raio(est));
            loc.addProperty("Distancia", (float) J.round2(Store.distancia(est, destino)));
            o.add("Localizacao", loc);
            return o;
        });
        get("Estabelecimentos/ObterCardapioPorCategoria", (r, a) -> {
            JsonObject est = s.estabelecimentoOuFalha(id(a));
            int categoriaId = r.qi("categoriaId", 0);
            for (JsonElement c : est.getAsJsonArray("Categorias")) {
                if (J.integer(c.getAsJsonObject(), 0, "Id") != categoriaId) continue;
                JsonObject o = ok();
                o.add("Categoria", categoria(c.getAsJsonObject(), r.qb("delivery"), null));
                return o;
            }
            throw new Falha("Categoria não encontrada.");
        });
        get("Estabelecimentos/ObterCardapio", (r, a) -> {
            JsonObject est = s.estabelecimentoOuFalha(id(a));
            String texto = J.fold(r.q("produto"));
            JsonArray categorias = new JsonArray();
            for (JsonElement c : est.getAsJsonArray("Categorias")) {
                JsonObject cat = categoria(c.getAsJsonObject(), r.qb("delivery"), texto);
                if (cat.getAsJsonArray("Produtos").size() > 0) categorias.add(cat);
            }
            JsonObject o = ok();
            o.add("Categorias", categorias);
            return o;
        });
        get("Estabelecimentos/ObterDadosEstabelecimento", (r, a) -> {
            for (JsonElement e : s.tabela("Estabelecimentos")) {
                JsonObject est = e.getAsJsonObject();
                if (J.fold(J.str(est, "CodigoCheckin")).equals(J.fold(a))) return completo(est, false, null, s.usuario(r));
            }
            throw new Falha("QR Code não reconhecido.");
        });
        get("Agendamentos/Obter", (r, a) -> agendamentos(r));
    }

    private void taxaOuFalha(JsonObject est, double[] destino) {
        if (!Store.temModalidade(est, DELIVERY)) throw new Falha("Este estabelecimento não faz entregas.");
        if (destino == null) throw new Falha("Não encontramos o endereço informado.");
        if (Store.taxaEntrega(est, destino) == null) throw new Falha("O estabelecimento não entrega no endereço informado.");
    }

    /** The store's pickup modes, with the delivery fee worked out for the destination when there is one. */
    private JsonArray modalidades(JsonObject est, double[] destino) {
        JsonArray lista = est.getAsJsonArray("ModalidadesRetirada").deepCopy();
        Double taxa = Store.taxaEntrega(est, destino);
        for (JsonElement e : lista) {
            JsonObject m = e.getAsJsonObject();
            if (J.integer(m, 0, "ModalidadeRetirada") != DELIVERY || taxa == null) continue;
            m.addProperty("ValorSemSubsidio", taxa);
            m.addProperty("Valor", J.round2(Math.max(0, taxa - J.num(est, 0, "SubsidioEntrega"))));
        }
        return lista;
    }

    /** A store for lists: without its menu, with the distance to the given point. */
    private JsonObject resumo(JsonObject est, double[] ponto) {
        JsonObject o = est.deepCopy();
        o.remove("Categorias");
        o.remove("Comandas");
        o.add("ModalidadesRetirada", modalidades(est, ponto));
        JsonObject loc = o.getAsJsonObject("Localizacao");
        loc.addProperty("Raio", Store.raio(est));
        if (ponto != null) loc.addProperty("Distancia", (float) (Math.round(Store.distancia(est, ponto) * 10) / 10.0));
        o.addProperty("UrlLogo", J.str(est.getAsJsonObject("Imagem"), "Logo"));
        o.addProperty("RetirarLoja", Store.temModalidade(est, LOCAL) || Store.temModalidade(est, VIAGEM));
        o.addProperty("Delivery", Store.temModalidade(est, DELIVERY));
        return o;
    }

    /** A store with its menu, as Estabelecimentos/Obter answers it. */
    private JsonObject completo(JsonObject est, boolean delivery, double[] destino, JsonObject u) {
        JsonObject o = ok();
        JsonObject r = resumo(est, destino);
        for (Map.Entry<String, JsonElement> e : r.entrySet()) o.add(e.getKey(), e.getValue());
        JsonArray categorias = new JsonArray();
        for (JsonElement c : est.getAsJsonArray("Categorias")) {
            JsonObject cat = categoria(c.getAsJsonObject(), delivery, null);
            if (cat.getAsJsonArray("Produtos").size() > 0) categorias.add(cat);
        }
        o.add("Categorias", categorias);
        o.addProperty("PontosUsuario", u == null ? 0.0 : J.num(u, 0, "Pontos"));
        return o;
    }

    /** A menu category as the app reads it; delivery prices and products when asked, filtered by a search text. */
    private JsonObject categoria(JsonObject c, boolean delivery, String busca) {
        JsonObject cat = c.deepCopy();
        JsonArray produtos = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("Produtos")) {
            JsonObject p = e.getAsJsonObject();
            if (delivery && J.bool(p, "SomenteLocal")) continue;
            if (busca != null && !J.fold(J.str0(p, "Nome") + " " + J.str0(p, "Descricao")).contains(busca)) continue;
            JsonObject v = p.deepCopy();
            v.addProperty("Valor", preco(p, delivery, false));
            if (delivery) for (JsonElement g : J.arr(v, "Acompanhamentos"))
                for (JsonElement i : J.arr(g.getAsJsonObject(), "Itens"))
                    if (J.bool(i.getAsJsonObject(), "Delivery")) i.getAsJsonObject().addProperty("Valor", J.num(i.getAsJsonObject(), 0, "ValorDelivery"));
            v.addProperty("Delivery", delivery);
            v.addProperty("categoriaId", J.integer(c, 0, "Id"));
            produtos.add(v);
        }
        cat.add("Produtos", produtos);
        return cat;
    }

    private static double preco(JsonObject produto, boolean delivery, boolean promocional) {
        if (promocional && J.num(produto, 0, "ValorPromocional") > 0) return J.num(produto, 0, "ValorPromocional");
        return delivery && produto.has("ValorDelivery") ? J.num(produto, 0, "ValorDelivery") : J.num(produto, 0, "Valor");
    }

    /** The highlighted stores (store objects carrying the highlight's title and picture). */
    private JsonArray destaques() {
        JsonArray lista = new JsonArray();
        for (JsonElement e : s.tabela("Destaques")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject est = s.estabelecimento(J.integer(d, 0, "EstabelecimentoId"));
            if (est == null) continue;
            JsonObject o = resumo(est, null);
            o.addProperty("DestaqueId", J.integer(d, 0, "Id"));
            o.addProperty("Titulo", J.str(d, "Titulo"));
            o.addProperty("ImagemDestaque", J.str(d, "ImagemDestaque"));
            lista.add(o);
        }
        return lista;
    }

    private static double[] coordenadasDe(JsonObject localizacao) {
        if (localizacao == null) return null;
        double lat = J.num(localizacao, 0, "latitude"), lng = J.num(localizacao, 0, "longitude");
        return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
    }

    private static List<JsonObject> pagina(List<JsonObject> todos, int inicio, int tamanho) {
        int de = Math.max(0, Math.min(inicio, todos.size()));
        return todos.subList(de, Math.min(todos.size(), de + tamanho));
    }

    private List<JsonObject> ordenar(List<JsonObject> lista, double[] ponto) {
        if (ponto != null) lista.sort((x, y) -> Double.compare(Store.distancia(x, ponto), Store.distancia(y, ponto)));
        return lista;
    }

    private boolean filtroTexto(JsonObject est, JsonObject b) {
        String texto = J.fold(J.str(b, "texto"));
        if (!texto.isEmpty() && !J.fold(J.str0(est, "Nome") + " " + J.str0(est, "NomeApp") + " " + J.str0(est, "Descricao")).contains(texto))
            return false;
        return !J.bool(b, "possuiColecao") || J.bool(est, "ColecaoAnterior");
    }

    private JsonObject listarRetirada(Req r) {
        JsonObject b = r.body;
        int cidade = J.integer(b, 0, "cidadeId"), modalidade = J.integer(b, 0, "modalidadeRetiradaId", "modalidadeRetirada");
        double[] ponto = coordenadasDe(J.obj(b, "localizacao"));
        List<JsonObject> achados = new ArrayList<>();
        for (JsonElement e : s.tabela("Estabelecimentos")) {
            JsonObject est = e.getAsJsonObject();
            boolean retirada = modalidade > 0 ? Store.temModalidade(est, modalidade)
                    : Store.temModalidade(est, LOCAL) || Store.temModalidade(est, VIAGEM) || Store.temModalidade(est, ENTREGA) || Store.temModalidade(est, KILO);
            if (!retirada || (cidade > 0 && J.integer(est, 0, "CidadeId") != cidade) || !filtroTexto(est, b)) continue;
            achados.add(est);
        }
        List<JsonObject> pagina = pagina(ordenar(achados, ponto), J.integer(b, 0, "totalRegistros"), J.integer(s.app(), 10, "TamanhoPagina"));
        Map<String, JsonArray> grupos = new LinkedHashMap<>();
        for (JsonObject est : pagina) {
            String grupo = est.has("Cluster") ? J.str(est, "Cluster") : "#" + J.integer(est, 0, "Id");
            grupos.computeIfAbsent(grupo, k -> new JsonArray()).add(resumo(est, ponto));
        }
        JsonArray itens = new JsonArray();
        for (Map.Entry<String, JsonArray> g : grupos.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("Nome", g.getKey().startsWith("#") ? J.str(g.getValue().get(0).getAsJsonObject(), "Nome") : g.getKey());
            item.add("Restaurante", g.getValue());
            itens.add(item);
        }
        JsonObject clusters = new JsonObject();
        clusters.addProperty("Total", pagina.size());
        clusters.add("Itens", itens);
        JsonObject o = ok();
        o.add("Clusters", clusters);
        o.add("Cidades", s.tabela("Cidades").deepCopy());
        o.add("Destaques", destaques());
        o.addProperty("BoasVindas", s.boasVindasVistas.add(s.chaveCliente(r)));
        return o;
    }

    private JsonObject listarDelivery(Req r) {
        JsonObject b = r.body;
        double[] ponto = coordenadasDe(J.obj(b, "localizacao"));
        if (ponto == null) ponto = s.coordenadas(0, 0, J.str(b, "cep"));
        if (ponto == null) throw new Falha("Não encontramos o endereço informado.");
        List<JsonObject> achados = new ArrayList<>();
        for (JsonElement e : s.tabela("Estabelecimentos")) {
            JsonObject est = e.getAsJsonObject();
            if (Store.taxaEntrega(est, ponto) != null && filtroTexto(est, b)) achados.add(est);
        }
        int inicio = J.integer(b, 0, "totalRegistros");
        List<JsonObject> pagina = pagina(ordenar(achados, ponto), inicio, J.integer(s.app(), 10, "TamanhoPagina"));
        JsonArray restaurantes = new JsonArray();
        for (JsonObject est : pagina) restaurantes.add(resumo(est, ponto));
        JsonObject o = ok();
        o.addProperty("Total", pagina.size());
        o.add("Restaurantes", restaurantes);
        o.addProperty("Ultimo", Math.min(achados.size(), inicio + pagina.size()));
        return o;
    }

    private JsonObject buscaMapa(Req r) {
        double[] ponto = coordenadasDe(J.obj(r.body, "localizacao"));
        JsonObject regiao = J.obj(r.body, "regiao");
        if (regiao == null) throw new Falha("Região do mapa não informada.");
        // RegiaoMapa(bottom latitude, left longitude, top latitude, right longitude), in field order
        List<Double> v = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : regiao.entrySet()) if (e.getValue().isJsonPrimitive()) v.add(e.getValue().getAsDouble());
        if (v.size() < 4) throw new Falha("Região do mapa inválida.");
        double latMin = Math.min(v.get(0), v.get(2)), latMax = Math.max(v.get(0), v.get(2));
        double lngMin = Math.min(v.get(1), v.get(3)), lngMax = Math.max(v.get(1), v.get(3));
        if (ponto == null) ponto = new double[]{(latMin + latMax) / 2, (lngMin + lngMax) / 2};
        List<JsonObject> achados = new ArrayList<>();
        for (JsonElement e : s.tabela("Estabelecimentos")) {
            double[] l = Store.local(e.getAsJsonObject());
            if (l[0] >= latMin && l[0] <= latMax && l[1] >= lngMin && l[1] <= lngMax) achados.add(e.getAsJsonObject());
        }
        JsonArray restaurantes = new JsonArray();
        for (JsonObject est : ordenar(achados, ponto)) restaurantes.add(resumo(est, ponto));
        JsonObject o = ok();
        o.add("Restaurantes", restaurantes);
        return o;
    }

    private JsonObject agendamentos(Req r) {
        JsonObject est = s.estabelecimentoOuFalha(r.qi("EstabelecimentoId", 0));
        JsonObject cfg = J.obj(est, "Agendamento");
        int modalidade = r.qi("ModalidadeRetiradaId", 0);
        boolean aceita = false;
        if (cfg != null) for (JsonElement m : J.arr(cfg, "Modalidades")) aceita |= m.getAsInt() == modalidade;
        if (!aceita) throw new Falha("Este estabelecimento não aceita agendamento para esta modalidade.");
        int prazo = J.integer(cfg, 0, "PrazoTolerancia");
        long agora = System.currentTimeMillis();
        JsonArray datas = new JsonArray();
        for (int d = 0; d < J.integer(cfg, 1, "Dias"); d++) {
            Calendar dia = Calendar.getInstance();
            dia.set(Calendar.HOUR_OF_DAY, 0);
            dia.set(Calendar.MINUTE, 0);
            dia.set(Calendar.SECOND, 0);
            dia.set(Calendar.MILLISECOND, 0);
            dia.add(Calendar.DAY_OF_MONTH, d);
            JsonArray horarios = new JsonArray();
            for (JsonElement h : J.arr(cfg, "Horarios")) {
                String[] hm = J.str(h.getAsJsonObject(), "Horario").split(":");
                long inicio = dia.getTimeInMillis() + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L;
                if (inicio > agora + prazo * 60000L) horarios.add(h.deepCopy());
            }
            if (horarios.size() == 0) continue;
            JsonObject data = new JsonObject();
            data.addProperty("Data", J.data(dia.getTimeInMillis()));
            data.add("Horarios", horarios);
            datas.add(data);
        }
        JsonObject o = ok();
        o.add("DatasDisponiveis", datas);
        o.addProperty("PrazoTolerancia", prazo);
        return o;
    }

    // =====================================================================================
    // Coupons and promotional vouchers
    // =====================================================================================

    private void cupons() {
        post("cupons/cadastrar", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonObject c = cupomPorCodigo(J.str0(r.body, "cupom", "codigo"));
            if (c == null) throw new Falha("Cupom inválido.");
            if (expirado(c)) throw new Falha("Este cupom expirou.");
            JsonObject meu = cupomDoUsuario(u, c);
            if (meu != null && J.bool(meu, "Usado")) throw new Falha("Você já utilizou este cupom.");
            if (meu == null) adicionarCupom(u, c);
            JsonObject o = ok();
            o.addProperty("CupomId", J.integer(c, 0, "CupomId"));
            return o;
        });
        get("cupons/Obter", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonObject meu = cupomDoUsuario(u, cupomPorId(id(a)));
            if (meu == null) throw new Falha("Cupom não encontrado.");
            JsonObject o = ok();
            o.add("Cupom", visaoCupom(meu));
            return o;
        });
        get("Cupons/Listarultimo", (r, a) -> {
            JsonObject u = s.logado(r);
            int est = r.qi("estabelecimentoid", 0);
            JsonObject o = ok();
            JsonArray meus = u.getAsJsonArray("Cupons");
            for (int i = meus.size() - 1; i >= 0; i--) {
                JsonObject meu = meus.get(i).getAsJsonObject();
                JsonObject c = cupomPorId(J.integer(meu, 0, "CupomId"));
                if (!J.bool(meu, "Usado") && !expirado(c) && valeNoEstabelecimento(c, est)) {
                    o.add("UltimoCupom", visaoCupom(meu));
                    break;
                }
            }
            return o;
        });
        get("cupons/listar", (r, a) -> {
            JsonArray lista = new JsonArray();
            for (JsonElement e : s.logado(r).getAsJsonArray("Cupons")) lista.add(visaoCupom(e.getAsJsonObject()));
            JsonObject o = ok();
            o.add("Cupons", lista);
            return o;
        });
        get("cupons/ObterProdutosProibidos", (r, a) -> {
            JsonObject c = cupomPorId(r.qi("cupomId", 0));
            if (c == null) throw new Falha("Cupom não encontrado.");
            JsonArray produtos = new JsonArray();
            for (JsonElement pid : J.arr(c, "ProdutosProibidos")) {
                for (JsonElement e : s.tabela("Estabelecimentos")) {
                    JsonObject p = s.produto(e.getAsJsonObject(), pid.getAsInt());
                    if (p == null) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("Id", pid.getAsInt());
                    item.addProperty("Titulo", J.str(p, "Nome"));
                    produtos.add(item);
                }
            }
            JsonObject o = ok();
            o.add("Produtos", produtos);
            return o;
        });
        get("ProdutosPromocionais/Listar", (r, a) -> {
            JsonObject u = s.usuario(r);
            JsonArray lista = new JsonArray();
            for (JsonElement e : s.tabela("Promocoes")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("Selecionado", u != null && J.arr(u, "PromocoesSelecionadas").contains(p.get("Id")));
                lista.add(p);
            }
            JsonObject o = ok();
            o.add("Promocoes", lista);
            return o;
        });
        post("ProdutosPromocionais/Selecionar", (r, a) -> {
            JsonObject u = s.logado(r);
            int id = J.integer(r.body, 0, "promocaoId", "id");
            for (JsonElement e : s.tabela("Promocoes")) {
                JsonObject p = e.getAsJsonObject();
                if (J.integer(p, 0, "Id") != id) continue;
                if (!u.has("PromocoesSelecionadas")) u.add("PromocoesSelecionadas", new JsonArray());
                if (u.getAsJsonArray("PromocoesSelecionadas").contains(p.get("Id"))) throw new Falha("Você já escolheu esta promoção.");
                u.getAsJsonArray("PromocoesSelecionadas").add(id);
                JsonObject o = ok();
                JsonObject c = cupomPorCodigo(J.str(p, "CupomCodigo"));
                if (c != null) {
                    if (cupomDoUsuario(u, c) == null) adicionarCupom(u, c);
                    o.addProperty("CupomId", J.integer(c, 0, "CupomId"));
                }
                return o;
            }
            throw new Falha("Promoção não encontrada.");
        });
        get("ProdutosPromocionais/ListarEstabelecimentos", (r, a) -> {
            int promocao = r.qi("promocaoid", 0);
            Set<Integer> ids = new HashSet<>();
            for (JsonElement e : s.tabela("Promocoes")) {
                JsonObject p = e.getAsJsonObject();
                if (promocao <= 0 || J.integer(p, 0, "Id") == promocao) for (JsonElement i : J.arr(p, "Estabelecimentos")) ids.add(i.getAsInt());
            }
            JsonArray lista = new JsonArray();
            for (JsonElement e : s.tabela("Estabelecimentos")) if (ids.contains(J.integer(e.getAsJsonObject(), 0, "Id"))) lista.add(resumo(e.getAsJsonObject(), null));
            JsonObject o = ok();
            o.add("Estabelecimentos", lista);
            return o;
        });
    }

    private JsonObject cupomPorCodigo(String codigo) {
        for (JsonElement e : s.tabela("Cupons")) if (J.fold(J.str(e.getAsJsonObject(), "Codigo")).equals(J.fold(codigo))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject cupomPorId(int id) {
        for (JsonElement e : s.tabela("Cupons")) if (J.integer(e.getAsJsonObject(), 0, "CupomId") == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject cupomDoUsuario(JsonObject u, JsonObject cupom) {
        if (cupom == null) return null;
        for (JsonElement e : u.getAsJsonArray("Cupons"))
            if (J.integer(e.getAsJsonObject(), 0, "CupomId") == J.integer(cupom, 0, "CupomId")) return e.getAsJsonObject();
        return null;
    }

    private static void adicionarCupom(JsonObject u, JsonObject cupom) {
        JsonObject meu = new JsonObject();
        meu.addProperty("CupomId", J.integer(cupom, 0, "CupomId"));
        meu.addProperty("DataAdicionado", agora());
        meu.addProperty("Usado", false);
        u.getAsJsonArray("Cupons").add(meu);
    }

    private static boolean expirado(JsonObject cupom) {
        return J.parseData(J.str(cupom, "DataExpiracao")) < System.currentTimeMillis();
    }

    private static boolean valeNoEstabelecimento(JsonObject cupom, int est) {
        JsonArray lista = J.arr(cupom, "Estabelecimentos");
        if (lista.size() == 0) return true;
        for (JsonElement e : lista) if (e.getAsInt() == est) return true;
        return false;
    }

    /** A user's coupon as the app's Cupons model reads it. */
    private JsonObject visaoCupom(JsonObject meu) {
        JsonObject c = cupomPorId(J.integer(meu, 0, "CupomId")).deepCopy();
        c.addProperty("DataAdicionado", J.str(meu, "DataAdicionado"));
        c.addProperty("Usado", J.bool(meu, "Usado"));
        c.addProperty("Expirado", expirado(c));
        return c;
    }

    // =====================================================================================
    // Cards, brands, wallet
    // =====================================================================================

    private void cartoes() {
        get("Cartoes/ListarPorAplicativo", (r, a) -> {
            JsonArray imagens = new JsonArray();
            for (JsonElement e : s.tabela("Bandeiras")) imagens.add(J.str(e.getAsJsonObject(), "Imagem"));
            JsonObject o = ok();
            o.add("Bandeiras", imagens);
            return o;
        });
        post("Cartoes/CadastrarComToken", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonObject t = s.tokensCartao.remove(J.str0(r.body, "TokenCartao"));
            if (t == null || System.currentTimeMillis() - J.num(t, 0, "Criado") > 60000)
                throw new Falha("Não foi possível validar o cartão. Tente novamente.");
            JsonObject marca = s.bandeira(J.str(t, "Numero"));
            if (marca == null) marca = s.bandeiraPorId(J.integer(r.body, -1, "Bandeira"));
            if (marca == null) throw new Falha("Bandeira do cartão não aceita.");
            int tipo = J.integer(r.body, 1, "TipoCartao") == 2 ? tipoVoucher(J.str(marca, "Nome")) : CREDITO;
            return novoCartao(u, J.str(t, "Numero"), tipo, marca, true);
        });
        post("Cartoes/Cadastrar", (r, a) -> {
            JsonObject u = s.logado(r);
            String numero = J.digits(J.str(r.body, "numero"));
            if (!Store.luhn(numero)) throw new Falha("Número do cartão inválido.");
            JsonObject marca = s.bandeira(numero);
            if (marca == null) throw new Falha("Bandeira do cartão não aceita.");
            int tipo = J.integer(r.body, 1, "tipoCartao") == 2 ? tipoVoucher(J.str(marca, "Nome")) : CREDITO;
            return novoCartao(u, numero, tipo, marca, true);
        });
        post("Ticket/Cadastrar", (r, a) -> {
            JsonObject u = s.logado(r);
            String numero = J.digits(J.str(r.body, "numero", "numeroCartao"));
            String validade = J.digits(J.str(r.body, "validade"));
            if (numero.length() != 16) throw new Falha("O cartão Ticket tem 16 dígitos.");
            if (validade.length() != 8 || !dataValida(validade)) throw new Falha("Data de nascimento inválida.");
            if (J.str0(r.body, "nome").trim().isEmpty()) throw new Falha("Informe o nome impresso no cartão.");
            JsonObject marca = new JsonObject();
            marca.addProperty("Nome", "Ticket Restaurante");
            marca.addProperty("BandeiraId", 0);
            marca.addProperty("Imagem", "{base}img/ticket.png");
            return novoCartao(u, numero, TICKET, marca, false);
        });
        post("Alelo/Cadastrar", (r, a) -> {
            JsonObject u = s.logado(r);
            String numero = J.digits(J.str(r.body, "numero", "numeroCartao"));
            if (!Store.luhn(numero)) throw new Falha("Número do cartão inválido.");
            JsonObject marca = s.bandeira(numero);
            if (marca == null || !"Alelo".equals(J.str(marca, "Nome"))) throw new Falha("Este não é um cartão Alelo.");
            return novoCartao(u, numero, ALELO, marca, true);
        });
        post("Cartoes/Excluir", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonObject c = cartaoDoUsuario(u, J.integer(r.body, 0, "cartaoId", "id"));
            if (c == null) throw new Falha("Cartão não encontrado.");
            u.getAsJsonArray("Cartoes").remove(c);
            return ok();
        });
        post("Cartoes/VerificarBandeira", (r, a) -> {
            JsonObject marca = s.bandeira(J.str(r.body, "numero", "bin"));
            if (marca == null) throw new Falha("Bandeira não reconhecida.");
            JsonObject o = ok();
            o.addProperty("Bandeira", J.str(marca, "Nome"));
            o.addProperty("BandeiraId", J.integer(marca, 0, "BandeiraId"));
            return o;
        });
        post("Cartoes/ObterAccessToken", (r, a) -> {
            JsonObject u = s.logado(r);
            String token = s.novoId("at_");
            u.addProperty("AccessTokenGateway", token);
            JsonObject o = ok();
            o.addProperty("AccessToken", token);
            return o;
        });
        post("Erro/Post", (r, a) -> {
            JsonObject reg = r.body.deepCopy();
            reg.addProperty("Tipo", "erro");
            reg.addProperty("Data", agora());
            s.registros.add(reg);
            return ok();
        });
        get("Cartoes/Listar", (r, a) -> listarCartoes(r, id(a)));
        get("CarteiraCreditos/Listar", (r, a) -> {
            JsonObject o = ok();
            JsonArray carteiras = new JsonArray();
            carteiras.add(carteira(s.logado(r)).deepCopy());
            o.add("Carteiras", carteiras);
            return o;
        });
    }

    private static int tipoVoucher(String bandeira) {
        if ("Sodexo".equalsIgnoreCase(bandeira)) return SODEXO;
        if ("Alelo".equalsIgnoreCase(bandeira)) return ALELO;
        if (bandeira != null && bandeira.startsWith("Ticket")) return TICKET;
        return VR;
    }

    private static boolean dataValida(String ddmmaaaa) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("ddMMyyyy", Locale.ROOT);
        f.setLenient(false);
        try {
            return f.parse(ddmmaaaa).getTime() < System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    private JsonObject novoCartao(JsonObject u, String numero, int tipo, JsonObject marca, boolean pedirCvv) {
        for (JsonElement e : u.getAsJsonArray("Cartoes"))
            if (numero.equals(J.str(e.getAsJsonObject(), "Numero"))) throw new Falha("Este cartão já está cadastrado.");
        JsonObject c = new JsonObject();
        c.addProperty("CartaoId", s.proximoCartao++);
        c.addProperty("TipoCartao", tipo);
        c.addProperty("Bandeira", J.str(marca, "Nome"));
        c.addProperty("BandeiraId", J.integer(marca, 0, "BandeiraId"));
        c.addProperty("Dados", "**** " + numero.substring(numero.length() - 4));
        c.addProperty("Numero", numero);
        c.addProperty("Imagem", J.str0(marca, "Imagem"));
        c.addProperty("PedirCvv", pedirCvv && tipo != CREDITO);
        c.addProperty("Ativo", true);
        u.getAsJsonArray("Cartoes").add(c);
        JsonObject o = ok();
        o.addProperty("CartaoId", J.integer(c, 0, "CartaoId"));
        return o;
    }

    private static JsonObject cartaoDoUsuario(JsonObject u, int id) {
        for (JsonElement e : u.getAsJsonArray("Cartoes")) if (J.integer(e.getAsJsonObject(), 0, "CartaoId") == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject carteira(JsonObject u) {
        if (!u.has("Carteira")) {
            JsonObject c = new JsonObject();
            c.addProperty("Id", J.integer(u, 0, "UsuarioId"));
            c.addProperty("Nome", "Carteira");
            c.addProperty("Saldo", 0.0);
            c.add("Extrato", new JsonArray());
            u.add("Carteira", c);
        }
        return u.getAsJsonObject("Carteira");
    }

    /** A card as the cart's CartoesItem reads it, active when the store takes its payment type. */
    private static JsonObject itemCartao(JsonObject c, JsonObject est, int selecionado) {
        JsonObject o = c.deepCopy();
        o.remove("Numero");
        o.addProperty("Ativo", J.bool(c, "Ativo") && Store.aceita(est, J.integer(c, 0, "TipoCartao")));
        o.addProperty("Selecionado", J.integer(c, 0, "CartaoId") == selecionado);
        o.addProperty("BandeiraAlpeId", 0);
        o.addProperty("Desconto", false);
        o.addProperty("ValorDesconto", 0.0);
        o.addProperty("ValorMaximo", 0.0);
        o.addProperty("UsoSaldoTaxaEntrega", false);
        return o;
    }

    private JsonObject listarCartoes(Req r, int estabelecimentoId) {
        JsonObject u = s.logado(r);
        // Establishment 0: the wallet, which lists the cards of no particular store.
        JsonObject est = estabelecimentoId == 0 ? new JsonObject() : s.estabelecimentoOuFalha(estabelecimentoId);
        int ultimo = J.integer(u, 0, "UltimoCartaoId");
        Map<String, JsonArray> grupos = new LinkedHashMap<>();
        JsonObject selecionado = null;
        for (JsonElement e : u.getAsJsonArray("Cartoes")) {
            JsonObject c = itemCartao(e.getAsJsonObject(), est, ultimo);
            String grupo = J.integer(c, 0, "TipoCartao") == CREDITO ? "Cartões de crédito" : "Vale-refeição";
            grupos.computeIfAbsent(grupo, k -> new JsonArray()).add(c);
            if (J.bool(c, "Ativo") && (selecionado == null || J.bool(c, "Selecionado"))) selecionado = c;
        }
        if (Store.aceita(est, PIX)) {
            JsonObject pix = new JsonObject();
            pix.addProperty("CartaoId", 0);
            pix.addProperty("TipoCartao", PIX);
            pix.addProperty("Bandeira", "Pix");
            pix.addProperty("BandeiraId", 0);
            pix.addProperty("Dados", "Pix - pagamento instantâneo");
            pix.addProperty("Imagem", "{base}img/pix.png");
            pix.addProperty("PedirCvv", false);
            pix.addProperty("Ativo", true);
            grupos.computeIfAbsent("Pix", k -> new JsonArray()).add(itemCartao(pix, est, -1));
        }
        if (r.qb("delivery")) {
            for (JsonElement e : J.arr(est, "PagamentoNaEntrega")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("Ativo", true);
                c.addProperty("PedirCvv", false);
                grupos.computeIfAbsent("Pagar na entrega", k -> new JsonArray()).add(itemCartao(c, est, -1));
            }
        }
        JsonArray cartoesUsuario = new JsonArray();
        for (Map.Entry<String, JsonArray> g : grupos.entrySet()) {
            JsonObject grupo = new JsonObject();
            grupo.addProperty("Tipo", g.getKey());
            grupo.add("Cartoes", g.getValue());
            cartoesUsuario.add(grupo);
        }
        JsonObject o = ok();
        o.add("CartoesUsuario", cartoesUsuario);
        JsonObject carteira = carteira(u);
        JsonArray carteiras = new JsonArray();
        if (r.qb("retiradaEmLoja") && J.num(carteira, 0, "Saldo") > 0) {
            JsonObject item = new JsonObject();
            item.addProperty("CartaoId", J.integer(carteira, 0, "Id"));
            item.addProperty("TipoCartao", FIDELIDADE);
            item.addProperty("Bandeira", "Carteira");
            item.addProperty("BandeiraId", 0);
            item.addProperty("Dados", String.format(Locale.ROOT, "Saldo R$ %.2f", J.num(carteira, 0, "Saldo")));
            item.addProperty("Ativo", true);
            item.addProperty("UsoSaldoTaxaEntrega", J.bool(carteira, "UsoSaldoTaxaEntrega"));
            item.addProperty("Desconto", false);
            JsonObject w = carteira.deepCopy();
            w.remove("Extrato");
            JsonArray cartoes = new JsonArray();
            cartoes.add(item);
            w.add("Cartoes", cartoes);
            carteiras.add(w);
        }
        o.add("Carteiras", carteiras);
        if (selecionado != null) o.add("CartaoSelecionado", selecionado);
        return o;
    }

    // =====================================================================================
    // Orders and payments
    // =====================================================================================

    private void pedidos() {
        post("Pedidos/Adicionar", (r, a) -> adicionarPedido(r, true));
        post("Pedidos/Analisar", (r, a) -> adicionarPedido(r, false));
        get("VCheckout/ObterStatus", (r, a) -> status(s.pedidoDoUsuario(s.logado(r), r.qi("comandaId", 0))));
        get("Alelo/ObterStatusPagamento", (r, a) -> status(ultimoPendente(s.logado(r), ALELO)));
        get("Ticket/ObterStatusPagamento", (r, a) -> status(ultimoPendente(s.logado(r), TICKET)));
        get("Alpe/ObterStatusPagamento", (r, a) -> status(ultimoPendente(s.logado(r), 0)));
        get("Pedidos/ObterStatusIntegracao", (r, a) -> {
            JsonObject p = s.pedidoDoUsuario(s.logado(r), r.qi("comandaId", 0));
            JsonObject o = ok();
            o.addProperty("ComandaIntegrada", J.bool(p, "Integrada"));
            return o;
        });
        get("Pedidos/ListarEmAndamento", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonArray lista = new JsonArray();
            for (JsonElement e : u.getAsJsonArray("Pedidos")) {
                int status = J.integer(e.getAsJsonObject(), 0, "StatusPedido");
                if (status == 1 || status == 2) lista.add(resumoPedido(e.getAsJsonObject()));
            }
            JsonObject o = ok();
            o.addProperty("RefazerChamada", lista.size() > 0);
            o.add("Pedidos", lista);
            return o;
        });
        get("Pedidos/Historico", (r, a) -> {
            JsonObject u = s.logado(r);
            int ultimo = r.qi("ultimoRegistro", 0), quantidade = r.qi("quantidade", 10);
            List<JsonObject> todos = new ArrayList<>();
            for (JsonElement e : u.getAsJsonArray("Pedidos")) todos.add(e.getAsJsonObject());
            todos.sort((x, y) -> Integer.compare(J.integer(y, 0, "ComandaBalcaoId"), J.integer(x, 0, "ComandaBalcaoId")));
            JsonArray lista = new JsonArray();
            for (JsonObject p : todos) {
                if (lista.size() >= quantidade) break;
                if (ultimo <= 0 || J.integer(p, 0, "ComandaBalcaoId") < ultimo) lista.add(resumoPedido(p));
            }
            JsonObject o = ok();
            o.add("Pedidos", lista);
            return o;
        });
        get("Pedidos/ObterComprovante", (r, a) -> comprovante(s.pedidoDoUsuario(s.logado(r), r.qi("comandaId", 0))));
        post("Pedidos/RetirarPedido", (r, a) -> {
            JsonObject p = s.pedidoDoUsuario(s.logado(r), J.integer(r.body, 0, "comandaId", "comanda"));
            if (J.integer(p, 0, "StatusPedido") != 2) throw new Falha("Este pedido não está pronto para retirada.");
            p.addProperty("StatusPedido", 3);
            p.addProperty("DataRetirada", agora());
            p.addProperty("Avaliacao", "pendente");
            return ok();
        });
        get("Pedidos/VisualizarComprovante", (r, a) -> {
            s.pedidoDoUsuario(s.logado(r), r.qi("comandaId", 0)).addProperty("ComprovanteVisualizado", true);
            return ok();
        });
        get("Pedidos/ObterNumeroChamada", (r, a) -> {
            JsonObject p = s.pedidoDoUsuario(s.logado(r), r.qi("comandaId", 0));
            JsonObject o = ok();
            o.addProperty("NumeroChamada", J.integer(p, 0, "NumeroChamada"));
            return o;
        });
        get("Pedidos/ObterStatusDelivery", (r, a) -> {
            JsonObject p = s.pedidoDoUsuario(s.logado(r), r.qi("comandaId", 0));
            JsonObject o = ok();
            o.addProperty("StatusPedido", J.integer(p, 0, "StatusPedido"));
            o.addProperty("Status", textoStatus(p));
            return o;
        });
        get("AvisoAntifraude/VerificarDisponibilidade", (r, a) -> {
            JsonObject p = s.pedidoDoUsuario(s.logado(r), r.qi("comandaId", 0));
            JsonObject aviso = J.obj(p, "AvisoAntiFraude");
            JsonObject o = ok();
            boolean disponivel = aviso != null && !J.bool(aviso, "Confirmado");
            o.addProperty("Disponivel", disponivel);
            if (disponivel) {
                o.addProperty("AvisoAntiFraudeId", J.integer(aviso, 0, "Id"));
                o.addProperty("Texto", J.str(aviso, "Texto"));
            }
            return o;
        });
        post("AvisoAntifraude/Confirmar", (r, a) -> {
            JsonObject p = s.pedidoDoUsuario(s.logado(r), J.integer(r.body, 0, "comandaId"));
            JsonObject aviso = J.obj(p, "AvisoAntiFraude");
            if (aviso == null || J.integer(aviso, 0, "Id") != J.integer(r.body, 0, "avisoId", "avisoAntiFraudeId"))
                throw new Falha("Aviso não encontrado.");
            aviso.addProperty("Confirmado", true);
            return ok();
        });
        get("pedidos/ObterDadosPix", (r, a) -> dadosPix(s.pedidoDoUsuario(s.logado(r), r.qi("comandaId", 0))));
        get("Pix/obterStatusPagamento", (r, a) -> {
            JsonObject p = s.pedidoDoUsuario(s.logado(r), r.qi("comandaId", 0));
            if (J.integer(p, 0, "TipoPagamento") != PIX) throw new Falha("Este pedido não é pago com Pix.");
            if (J.integer(p, 0, "StatusPagamento") == PENDENTE) {
                if (J.bool(p, "PixPago")) aprovar(p);
                else if (J.parseData(J.str(p, "PixExpiracao")) < System.currentTimeMillis())
                    recusar(p, TIMEOUT, 3, "O prazo para pagar com Pix terminou.", "Faça um novo pedido.");
            }
            JsonObject o = ok();
            o.addProperty("PaymentStatus", J.integer(p, 0, "StatusPagamento"));
            return o;
        });
        post("TransferenciaBancaria/Post", (r, a) -> {
            JsonObject p = s.pedidoDoUsuario(s.logado(r), id(a));
            String arquivo = "comprovante-" + J.integer(p, 0, "ComandaBalcaoId");
            s.fotos.put(arquivo, Externos.arquivoMultipart(r));
            p.addProperty("ComprovanteTransferencia", "{base}img/" + arquivo);
            return ok();
        });
    }

    private JsonObject ultimoPendente(JsonObject u, int tipo) {
        JsonObject achado = null;
        for (JsonElement e : u.getAsJsonArray("Pedidos")) {
            JsonObject p = e.getAsJsonObject();
            int t = J.integer(p, 0, "TipoPagamento");
            boolean doTipo = tipo == 0 ? t != ALELO && t != TICKET && t != PIX && t != VISACHECKOUT : t == tipo;
            if (doTipo && (achado == null || J.integer(p, 0, "StatusPagamento") == PENDENTE)) achado = p;
        }
        if (achado == null) throw new Falha("Nenhum pagamento encontrado.");
        return achado;
    }

    /** The payment provider's answer for a pending card payment: approved when the card is still valid. */
    private JsonObject status(JsonObject p) {
        if (J.integer(p, 0, "StatusPagamento") == PENDENTE && J.integer(p, 0, "TipoPagamento") != PIX) {
            JsonObject u = s.usuarioPorId(J.integer(p, 0, "UsuarioId"));
            JsonObject cartao = cartaoDoUsuario(u, J.integer(p, 0, "CartaoId"));
            if (J.integer(p, 0, "TipoPagamento") == VISACHECKOUT || (cartao != null && J.bool(cartao, "Ativo"))) aprovar(p);
            else recusar(p, NEGADO, 8, "Cartão não encontrado.", "Cadastre o cartão novamente.");
        }
        JsonObject o = ok();
        o.addProperty("StatusPagamento", J.integer(p, 0, "StatusPagamento"));
        if (p.has("ErroPagamento")) o.add("ErroPagamento", p.get("ErroPagamento").deepCopy());
        return o;
    }

    private static String textoStatus(JsonObject p) {
        switch (J.integer(p, 0, "StatusPedido")) {
            case 1: return "Aguardando pagamento";
            case 2: return J.integer(p, 0, "ModalidadeRetirada") == DELIVERY ? "Saiu para entrega" : "Em preparo";
            case 3: return J.integer(p, 0, "ModalidadeRetirada") == DELIVERY ? "Entregue" : "Retirado";
            default: return "Pagamento recusado";
        }
    }

    private JsonObject resumoPedido(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"ComandaBalcaoId", "EstabelecimentoId", "Data", "StatusPedido", "StatusPagamento", "TipoPagamento",
                "ModalidadeRetirada", "Total", "NumeroChamada"}) if (p.has(k)) o.add(k, p.get(k).deepCopy());
        o.addProperty("ComandaId", J.integer(p, 0, "ComandaBalcaoId"));
        o.addProperty("Status", textoStatus(p));
        JsonObject est = s.estabelecimento(J.integer(p, 0, "EstabelecimentoId"));
        o.addProperty("Estabelecimento", est == null ? "" : J.str(est, "Nome"));
        o.addProperty("Logo", est == null ? "" : J.str(est.getAsJsonObject("Imagem"), "Logo"));
        o.addProperty("PixPendente", J.integer(p, 0, "TipoPagamento") == PIX && J.integer(p, 0, "StatusPagamento") == PENDENTE);
        return o;
    }

    /** The PedidoResponse of an order: its items, payment state and store. */
    private JsonObject comprovante(JsonObject p) {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : p.entrySet())
            if (!e.getKey().equals("AvisoAntiFraude") && !e.getKey().equals("PixPago")) o.add(e.getKey(), e.getValue().deepCopy());
        o.addProperty("Status", textoStatus(p));
        JsonObject est = s.estabelecimento(J.integer(p, 0, "EstabelecimentoId"));
        if (est != null) {
            JsonObject e = new JsonObject();
            e.addProperty("Id", J.integer(est, 0, "Id"));
            e.addProperty("Nome", J.str(est, "Nome"));
            e.addProperty("UrlLogo", J.str(est.getAsJsonObject("Imagem"), "Logo"));
            e.addProperty("Logo", J.str(est.getAsJsonObject("Imagem"), "Logo"));
            o.add("Estabelecimento", e);
        }
        if (!o.has("TipoFalhaPedido")) o.addProperty("TipoFalhaPedido", 0);
        return o;
    }

    /** Pedidos/Adicionar (criar) and Pedidos/Analisar: prices, fees, coupon and payment worked out from the store data. */
    private JsonObject adicionarPedido(Req r, boolean criar) {
        JsonObject u = s.logado(r);
        JsonObject b = r.body;
        JsonObject est = s.estabelecimentoOuFalha(J.integer(b, 0, "estabelecimentoId"));
        if (J.integer(est, 0, "Status") != 1) throw new Falha("O estabelecimento não está recebendo pedidos no momento.");
        int modalidade = J.integer(b, 0, "modalidadeRetiradaId");
        if (!Store.temModalidade(est, modalidade)) throw new Falha("Modalidade de retirada indisponível neste estabelecimento.");
        boolean delivery = modalidade == DELIVERY;
        JsonArray itens = J.arr(b, "produtosItem", "produtos");
        if (itens.size() == 0) throw new Falha("O carrinho está vazio.");
        JsonObject comanda = null;
        if (modalidade == KILO) {
            for (JsonElement e : J.arr(est, "Comandas"))
                if (J.fold(J.str(e.getAsJsonObject(), "Codigo")).equals(J.fold(J.str(b, "codigoComanda")))) comanda = e.getAsJsonObject();
            if (comanda == null || J.integer(comanda, 0, "StatusFicha") != 1) throw new Falha("Comanda não encontrada ou já fechada.");
        }
        JsonObject cupom = null, meuCupom = null;
        int cupomId = J.integer(b, 0, "cupomId");
        if (cupomId > 0) {
            cupom = cupomPorId(cupomId);
            meuCupom = cupomDoUsuario(u, cupom);
            if (meuCupom == null || J.bool(meuCupom, "Usado")) throw new Falha("Cupom não disponível.");
            if (expirado(cupom)) throw new Falha("Este cupom expirou.");
            if (!valeNoEstabelecimento(cupom, J.integer(est, 0, "Id"))) throw new Falha("Este cupom não vale neste estabelecimento.");
        }
        Set<Integer> proibidos = new HashSet<>();
        if (cupom != null) for (JsonElement e : J.arr(cupom, "ProdutosProibidos")) proibidos.add(e.getAsInt());

        double subtotal = 0, baseCupom = 0, pontosPremio = 0, pontosProdutos = 0;
        JsonArray pedidoItems = new JsonArray();
        for (JsonElement e : itens) {
            JsonObject item = e.getAsJsonObject();
            int quantidade = J.integer(item, 1, "quantidade");
            if (quantidade <= 0) throw new Falha("Quantidade inválida.");
            String adhoc = J.str0(item, "codigoAdHoc");
            String nome, descricao;
            double unitario;
            int produtoId;
            JsonArray acompanhamentos = new JsonArray();
            StringBuilder texto = new StringBuilder();
            if (!adhoc.isEmpty()) {
                JsonObject kilo = null;
                if (comanda != null) for (JsonElement k : J.arr(comanda, "Produtos")) if (adhoc.equals(J.str(k.getAsJsonObject(), "Id"))) kilo = k.getAsJsonObject();
                if (kilo == null) throw new Falha("Item da comanda não encontrado: " + J.str0(item, "nome"));
                nome = J.str(kilo, "Nome");
                descricao = J.str0(kilo, "Descricao");
                unitario = J.num(kilo, 0, "Valor");
                produtoId = 0;
            } else {
                produtoId = J.integer(item, 0, "produtoId", "codigo");
                JsonObject produto = s.produto(est, produtoId);
                if (produto == null || (delivery && J.bool(produto, "SomenteLocal")))
                    throw new Falha("Produto indisponível: " + J.str0(item, "nome"));
                nome = J.str(produto, "Nome");
                descricao = J.str0(produto, "Descricao");
                int premio = J.integer(item, 0, "fidelidadeProdutoPremioId");
                unitario = premio > 0 ? 0 : preco(produto, delivery, true);
                if (premio > 0) pontosPremio += pontosDoPremio(premio, produtoId) * quantidade;
                pontosProdutos += J.num(produto, 0, "Pontos") * quantidade;
                Map<Integer, Integer> porGrupo = new HashMap<>();
                for (JsonElement ae : J.arr(item, "acompanhamentos")) {
                    JsonObject a = ae.getAsJsonObject();
                    JsonObject[] achado = acompanhamento(produto, J.str0(a, "codigo"));
                    if (achado == null) throw new Falha("Opção indisponível em " + nome + ".");
                    JsonObject opcao = achado[1];
                    porGrupo.merge(J.integer(achado[0], 0, "Id"), 1, Integer::sum);
                    double valor = delivery && J.bool(opcao, "Delivery") ? J.num(opcao, 0, "ValorDelivery") : J.num(opcao, 0, "Valor");
                    unitario += valor;
                    JsonObject av = new JsonObject();
                    av.addProperty("codigo", J.str(opcao, "Codigo"));
                    av.addProperty("nome", J.str(opcao, "Nome"));
                    av.addProperty("descricao", J.str0(opcao, "Descricao"));
                    av.addProperty("preco", valor);
                    av.addProperty("quantidade", 1);
                    av.addProperty("nomeAcompanhamento", J.str(achado[0], "Nome"));
                    av.addProperty("grupoId", J.integer(achado[0], 0, "Id"));
                    acompanhamentos.add(av);
                    texto.append(texto.length() > 0 ? ", " : "").append(J.str(opcao, "Nome"));
                }
                for (JsonElement ge : J.arr(produto, "Acompanhamentos")) {
                    JsonObject g = ge.getAsJsonObject();
                    int n = porGrupo.getOrDefault(J.integer(g, 0, "Id"), 0), min = J.integer(g, 0, "Minimo"), max = J.integer(g, 0, "Maximo");
                    if (n < min || (max > 0 && n > max))
                        throw new Falha(String.format("Escolha de %d a %d opções em \"%s\" para %s.", min, max, J.str(g, "Nome"), nome));
                }
            }
            // a fractional quantity counts thousandths of a unit (grams of a kilo item)
            double linha = J.round2(unitario * (J.bool(item, "quantidadeFracionada") ? quantidade / 1000.0 : quantidade));
            subtotal += linha;
            if (!proibidos.contains(produtoId)) baseCupom += linha;
            JsonObject pi = new JsonObject();
            pi.addProperty("ProdutoId", produtoId);
            pi.addProperty("Produto", nome);
            pi.addProperty("Quantidade", quantidade);
            pi.addProperty("Descricao", descricao);
            pi.addProperty("Valor", J.round2(unitario));
            pi.addProperty("ValorDelivery", delivery ? J.round2(unitario) : 0.0);
            pi.addProperty("Delivery", delivery);
            pi.addProperty("TextoAcompanhamento", texto.toString());
            pi.addProperty("Observacao", J.str0(item, "observacao"));
            pi.add("Acompanhamentos", acompanhamentos);
            pi.addProperty("QuantidadeFracionada", J.bool(item, "quantidadeFracionada"));
            pi.addProperty("CodigoAdHoc", adhoc);
            pedidoItems.add(pi);
        }
        subtotal = J.round2(subtotal);
        if (pontosPremio > J.num(u, 0, "Pontos")) throw new Falha("Você não tem pontos suficientes para este prêmio.");

        double taxa = 0, semSubsidio = 0;
        boolean gratis = false;
        JsonObject endereco = null;
        if (delivery) {
            endereco = s.enderecoDoUsuario(u, J.integer(b, 0, "enderecoId"));
            if (endereco == null) throw new Falha("Escolha um endereço de entrega.");
            Double t = Store.taxaEntrega(est, s.coordenadas(endereco));
            if (t == null) throw new Falha("O estabelecimento não entrega no endereço escolhido.");
            semSubsidio = t;
            taxa = Math.max(0, t - J.num(est, 0, "SubsidioEntrega"));
            gratis = J.bool(est, "PossuiEntregaGratis") && subtotal >= J.num(est, 0, "ValorMinimoPedidoFreteGratis");
        }
        double servico = servico(est, modalidade, subtotal + taxa);
        double desconto = 0, descontoEntrega = 0;
        if (cupom != null) {
            if (J.integer(cupom, 0, "TipoValor") == 2) {
                desconto = baseCupom * J.num(cupom, 0, "Valor") / 100;
                if (cupom.has("ValorMaximo")) desconto = Math.min(desconto, J.num(cupom, 0, "ValorMaximo"));
            } else {
                desconto = J.num(cupom, 0, "Valor");
                if (J.num(cupom, 0, "ValorMaximo") > 0) desconto = Math.min(desconto, J.num(cupom, 0, "ValorMaximo"));
            }
            desconto = Math.min(desconto, baseCupom);
            double fretes = taxa + servico;
            if (fretes > 0 && J.integer(cupom, 0, "TipoValorCupomModalidadeRetirada") > 0
                    && J.num(cupom, 0, "ValorMinimoCupomModalidadeRetirada") < fretes) {
                descontoEntrega = J.integer(cupom, 0, "TipoValorCupomModalidadeRetirada") == 2
                        ? J.num(cupom, 0, "ValorCupomModalidadeRetirada") * fretes / 100 : J.num(cupom, 0, "ValorCupomModalidadeRetirada");
                if (cupom.has("ValorMaximoCupomModalidadeRetirada")) descontoEntrega = Math.min(descontoEntrega, J.num(cupom, 0, "ValorMaximoCupomModalidadeRetirada"));
                descontoEntrega = Math.min(descontoEntrega, fretes);
            }
        }
        // As the cart: free delivery waives the delivery and service fees; with no coupon the service fee is then taken again
        // on what is left, with a coupon it stays.
        if (gratis) descontoEntrega = taxa + servico;
        if (gratis && cupom == null) servico = servico(est, modalidade, subtotal + taxa - descontoEntrega);
        double total = J.round2(Math.max(0, subtotal + taxa - desconto - descontoEntrega) + servico);
        // The wallet pays up to its balance, the fees only when it allows it (as the cart limits it); the card pays the rest.
        JsonObject carteira = J.integer(b, 0, "carteiraId") > 0 ? carteira(u) : null;
        double usoCarteira = carteira == null ? 0 : J.round2(Math.max(0, Math.min(J.num(carteira, 0, "Saldo"),
                total - (J.bool(carteira, "UsoSaldoTaxaEntrega") ? 0 : taxa + servico))));

        int tipo = J.integer(b, 0, "tipoPagamento");
        int cartaoId = J.integer(b, 0, "cartaoId");
        boolean naEntrega = J.bool(b, "pagamentoNaEntrega");
        int comandaId = criar ? s.proximaComanda++ : 0;
        for (JsonElement e : pedidoItems) e.getAsJsonObject().addProperty("PedidoId", comandaId);
        JsonObject p = new JsonObject();
        p.addProperty("ComandaBalcaoId", comandaId);
        p.addProperty("UsuarioId", J.integer(u, 0, "UsuarioId"));
        p.addProperty("EstabelecimentoId", J.integer(est, 0, "Id"));
        p.addProperty("Data", agora());
        p.addProperty("ModalidadeRetirada", modalidade);
        p.addProperty("TipoPagamento", tipo);
        p.addProperty("CartaoId", cartaoId);
        p.addProperty("PagamentoNaEntrega", naEntrega);
        p.addProperty("Troco", J.num(b, 0, "troco"));
        p.addProperty("CupomId", cupomId);
        p.addProperty("CodigoComanda", J.str0(b, "codigoComanda"));
        if (endereco != null) p.add("Endereco", endereco.deepCopy());
        if (J.obj(b, "agendamento") != null) p.add("Agendamento", J.obj(b, "agendamento").deepCopy());
        p.addProperty("Subtotal", subtotal);
        p.addProperty("TaxaEntrega", J.round2(taxa));
        p.addProperty("TaxaEntregaSemSubsidio", J.round2(semSubsidio));
        p.addProperty("TaxaServico", J.round2(servico));
        p.addProperty("Desconto", J.round2(desconto + descontoEntrega));
        p.addProperty("Total", total);
        p.addProperty("UsoCarteira", usoCarteira);
        p.addProperty("PontosPremio", pontosPremio);
        p.addProperty("PontosProdutos", pontosProdutos);
        p.add("PedidoItems", pedidoItems);
        p.addProperty("Integrada", false);

        if (!criar) {
            JsonObject o = ok();
            for (String k : new String[]{"Subtotal", "TaxaEntrega", "TaxaServico", "Desconto", "Total"}) o.add(k, p.get(k));
            JsonObject konduto = J.obj(b, "konduto");
            boolean confiavel = konduto != null && !J.str0(konduto, "deviceCollector").isEmpty() && !"erro".equals(J.str(b, "ip"));
            o.addProperty("Recomendacao", confiavel ? "APROVAR" : "REVISAR");
            return o;
        }

        int chamada = s.chamadas.merge(J.integer(est, 0, "Id"), 1, Integer::sum);
        p.addProperty("NumeroChamada", chamada);
        p.addProperty("StatusPagamento", PENDENTE);
        p.addProperty("StatusPedido", 1);
        u.getAsJsonArray("Pedidos").add(p);
        s.pedidos.put(comandaId, p);
        if (meuCupom != null) meuCupom.addProperty("Usado", true);

        JsonObject cartao = cartaoDoUsuario(u, cartaoId);
        if (total <= usoCarteira) {
            aprovar(p);
        } else if (naEntrega) {
            boolean existe = false;
            for (JsonElement e : J.arr(est, "PagamentoNaEntrega")) existe |= J.integer(e.getAsJsonObject(), 0, "CartaoId") == cartaoId;
            if (existe) aprovar(p);
            else recusar(p, NEGADO, 6, "Forma de pagamento na entrega não encontrada.", "Escolha outra forma de pagamento.");
        } else if (!Store.aceita(est, tipo)) {
            int falha = tipo == CREDITO ? 12 : tipo == TICKET ? 13 : tipo == ALELO ? 14 : tipo == VISACHECKOUT ? 15 : 7;
            recusar(p, NEGADO, falha, "O estabelecimento não aceita esta forma de pagamento.", "Escolha outra forma de pagamento.");
        } else if (tipo == PIX) {
            p.addProperty("PixExpiracao", J.data(System.currentTimeMillis() + J.integer(s.app(), 30, "PixValidadeMinutos") * 60000L));
        } else if (tipo == VISACHECKOUT) {
            // stays pending until VCheckout/ObterStatus
        } else if (tipo == CREDITO || tipo == VR || tipo == SODEXO || tipo == BEN || tipo == DEBITO || tipo == TICKET || tipo == ALELO) {
            String cvv = J.str0(b, "cvv");
            if (cartao == null || !J.bool(cartao, "Ativo") || J.integer(cartao, 0, "TipoCartao") != tipo) {
                recusar(p, NEGADO, 8, "Cartão não encontrado.", "Escolha outro cartão ou cadastre-o novamente.");
            } else if (J.bool(cartao, "PedirCvv") && !cvv.matches("[0-9]{3,4}")) {
                recusar(p, NEGADO, 18, "Código de segurança inválido.", "Confira os três dígitos no verso do cartão.");
            } else if (tipo != TICKET && tipo != ALELO) {
                u.addProperty("UltimoCartaoId", cartaoId);
                aprovar(p);
            } else {
                u.addProperty("UltimoCartaoId", cartaoId);
            }
        } else {
            recusar(p, NEGADO, 7, "Forma de pagamento inválida.", "Escolha outra forma de pagamento.");
        }
        return comprovante(p);
    }

    /** The service fee on a base, as the cart works it out: modes after VIAGEM, a percentage plus the minimum, up to the maximum. */
    private static double servico(JsonObject est, int modalidade, double base) {
        JsonObject taxaServico = J.obj(est, "TaxaServico");
        if (modalidade <= VIAGEM || taxaServico == null || J.num(taxaServico, 0, "Valor") <= 0) return 0;
        double servico = base * J.num(taxaServico, 0, "Valor") / 100 + J.num(taxaServico, 0, "Minimo");
        return taxaServico.has("Maximo") ? Math.min(servico, J.num(taxaServico, 0, "Maximo")) : servico;
    }

    private JsonObject[] acompanhamento(JsonObject produto, String codigo) {
        for (JsonElement g : J.arr(produto, "Acompanhamentos"))
            for (JsonElement i : J.arr(g.getAsJsonObject(), "Itens"))
                if (codigo.equals(J.str(i.getAsJsonObject(), "Codigo"))) return new JsonObject[]{g.getAsJsonObject(), i.getAsJsonObject()};
        return null;
    }

    private double pontosDoPremio(int premioId, int produtoId) {
        for (JsonElement c : s.tabela("Cartelas"))
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("PremiosVitrine")) {
                JsonObject premio = p.getAsJsonObject();
                if (J.integer(premio, 0, "Id") == premioId && J.integer(premio, 0, "ProdutoId") == produtoId) return J.num(premio, 0, "Pontos");
            }
        throw new Falha("Prêmio não encontrado.");
    }

    /** Payment approved: the order goes to the kitchen, points are counted, a kilo comanda is closed and integrated. */
    private void aprovar(JsonObject p) {
        p.addProperty("StatusPagamento", APROVADO);
        p.addProperty("StatusPedido", 2);
        JsonObject u = s.usuarioPorId(J.integer(p, 0, "UsuarioId"));
        JsonObject est = s.estabelecimento(J.integer(p, 0, "EstabelecimentoId"));
        double pontos = -J.num(p, 0, "PontosPremio");
        JsonArray modelos = J.arr(est, "FidelidadeModelosPontos");
        if (modelos.size() > 0) {
            JsonObject m = modelos.get(0).getAsJsonObject();
            int modelo = J.integer(m, 0, "ModeloPontos");
            if (modelo == 1) pontos += J.num(p, 0, "PontosProdutos");
            else if (modelo == 2 && J.num(p, 0, "Subtotal") >= J.num(m, 0, "ValorMinimo")) pontos += J.num(m, 0, "Pontos");
            else if (modelo == 3) pontos += J.num(m, 0, "Pontos");
        }
        u.addProperty("Pontos", J.round2(J.num(u, 0, "Pontos") + pontos));
        u.addProperty("UltimoPedido", J.str(p, "Data"));
        if (J.num(p, 0, "UsoCarteira") > 0) {
            JsonObject carteira = carteira(u), consumo = new JsonObject();
            carteira.addProperty("Saldo", J.round2(J.num(carteira, 0, "Saldo") - J.num(p, 0, "UsoCarteira")));
            consumo.addProperty("Valor", J.num(p, 0, "UsoCarteira"));
            consumo.addProperty("Data", J.str(p, "Data"));
            consumo.addProperty("TipoMovimentacaoPontuacaoId", 2);
            carteira.getAsJsonArray("Extrato").add(consumo);
        }
        if (J.integer(p, 0, "ModalidadeRetirada") == KILO) {
            for (JsonElement e : J.arr(est, "Comandas"))
                if (J.fold(J.str(e.getAsJsonObject(), "Codigo")).equals(J.fold(J.str(p, "CodigoComanda")))) e.getAsJsonObject().addProperty("StatusFicha", 3);
            p.addProperty("Integrada", true);
            JsonObject aviso = new JsonObject();
            aviso.addProperty("ComandaId", J.integer(p, 0, "ComandaBalcaoId"));
            aviso.addProperty("CodigoComanda", J.str(p, "CodigoComanda"));
            aviso.addProperty("EstabelecimentoId", J.integer(est, 0, "Id"));
            aviso.addProperty("Integrada", true);
            aviso.addProperty("StatusPagamento", APROVADO);
            hub.enviar(String.valueOf(J.integer(u, 0, "UsuarioId")), "integracao", aviso);
        }
        if (J.integer(p, 0, "TipoPagamento") == CREDITO && J.num(p, 0, "Total") >= J.num(s.app(), Double.MAX_VALUE, "AvisoAntifraudeAcimaDe")) {
            JsonObject aviso = new JsonObject();
            aviso.addProperty("Id", s.proximoAviso++);
            aviso.addProperty("Texto", "Por segurança, confirme que foi você quem fez este pedido.");
            aviso.addProperty("Confirmado", false);
            p.add("AvisoAntiFraude", aviso);
        }
        notificar(u, "Pedido " + J.integer(p, 0, "ComandaBalcaoId") + " confirmado",
                "Seu pedido em " + J.str(est, "Nome") + " foi pago e já está sendo preparado.");
    }

    private void recusar(JsonObject p, int status, int falha, String mensagem, String orientacao) {
        p.addProperty("StatusPagamento", status);
        p.addProperty("StatusPedido", 4);
        p.addProperty("TipoFalhaPedido", falha);
        JsonObject erro = new JsonObject();
        erro.addProperty("Mensagem", mensagem);
        erro.addProperty("Orientacao", orientacao);
        p.add("ErroPagamento", erro);
        JsonObject meu = null;
        JsonObject u = s.usuarioPorId(J.integer(p, 0, "UsuarioId"));
        if (J.integer(p, 0, "CupomId") > 0) meu = cupomDoUsuario(u, cupomPorId(J.integer(p, 0, "CupomId")));
        if (meu != null) meu.addProperty("Usado", false);
    }

    private JsonObject dadosPix(JsonObject p) {
        if (J.integer(p, 0, "TipoPagamento") != PIX) throw new Falha("Este pedido não é pago com Pix.");
        JsonObject est = s.estabelecimento(J.integer(p, 0, "EstabelecimentoId"));
        String valor = String.format(Locale.ROOT, "%.2f", J.num(p, 0, "Total") - J.num(p, 0, "UsoCarteira"));
        String nome = J.fold(J.str(est, "Nome")).toUpperCase(Locale.ROOT);
        String cidade = J.fold(J.str(est.getAsJsonObject("Localizacao"), "Cidade")).toUpperCase(Locale.ROOT);
        String chave = "pix" + J.integer(est, 0, "Id") + "@pagamentos.example";
        String payload = campo("00", "01") + campo("26", campo("00", "br.gov.bcb.pix") + campo("01", chave))
                + campo("52", "0000") + campo("53", "986") + campo("54", valor) + campo("58", "BR")
                + campo("59", nome.length() > 25 ? nome.substring(0, 25) : nome)
                + campo("60", cidade.length() > 15 ? cidade.substring(0, 15) : cidade)
                + campo("62", campo("05", "COMANDA" + J.integer(p, 0, "ComandaBalcaoId"))) + "6304";
        payload += String.format("%04X", crc16(payload));
        JsonObject o = ok();
        o.addProperty("ComandaId", J.integer(p, 0, "ComandaBalcaoId"));
        o.addProperty("QrCode", payload);
        o.addProperty("CopiaECola", payload);
        o.addProperty("DataExpiracao", J.str(p, "PixExpiracao"));
        for (String k : new String[]{"Subtotal", "TaxaEntrega", "TaxaServico", "Desconto", "Total", "StatusPagamento"}) o.add(k, p.get(k).deepCopy());
        o.add("PedidoItems", p.get("PedidoItems").deepCopy());
        JsonObject e = new JsonObject();
        e.addProperty("Nome", J.str(est, "Nome"));
        e.addProperty("UrlLogo", J.str(est.getAsJsonObject("Imagem"), "Logo"));
        o.add("Estabelecimento", e);
        return o;
    }

    private static String campo(String id, String valor) {
        return id + String.format("%02d", valor.getBytes(StandardCharsets.UTF_8).length) + valor;
    }

    private static int crc16(String s) {
        int crc = 0xFFFF;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    // =====================================================================================
    // Loyalty, policies, ratings, notifications, contact, check-in extras
    // =====================================================================================

    private void fidelidade() {
        get("Cartelas/ObterBoostPontos", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonObject o = ok();
            o.add("BoostPontos", boostPontos(u));
            o.add("BoostIntervaloPontos", boostIntervalo(u));
            if (!u.has("UltimoPedido") && u.getAsJsonArray("Pedidos").size() == 0)
                o.add("BoostPrimeiraCompra", J.obj(s.data, "Boosts").get("BoostPrimeiraCompra").deepCopy());
            o.addProperty("Pontos", J.num(u, 0, "Pontos"));
            return o;
        });
        get("Cartelas/Listar", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonArray cartelas = new JsonArray();
            // A user takes part in the cards of the stores he has ordered from.
            Set<Integer> lojas = new HashSet<>();
            for (JsonElement p : u.getAsJsonArray("Pedidos")) lojas.add(J.integer(p.getAsJsonObject(), 0, "EstabelecimentoId"));
            for (JsonElement e : s.tabela("Cartelas")) {
                boolean participa = false;
                for (JsonElement i : J.arr(e.getAsJsonObject(), "Estabelecimentos")) participa |= lojas.contains(i.getAsInt());
                if (!participa) continue;
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("PontosUsuario", J.num(u, 0, "Pontos"));
                cartelas.add(c);
            }
            JsonObject o = ok();
            o.add("Cartelas", cartelas);
            o.add("BoostPontos", boostPontos(u));
            o.add("BoostIntervaloPontos", boostIntervalo(u));
            return o;
        });
        get("PoliticasAcesso/ObterPendentes", (r, a) -> {
            Set<Integer> resolvidas = s.politicasResolvidas.getOrDefault(s.chaveCliente(r), Collections.<Integer>emptySet());
            JsonArray lista = new JsonArray();
            for (JsonElement e : s.tabela("Politicas"))
                if (!resolvidas.contains(J.integer(e.getAsJsonObject(), 0, "Tipo"))) lista.add(e.deepCopy());
            JsonObject o = ok();
            o.add("Politicas", lista);
            return o;
        });
        post("PoliticasAcesso/Aceitar", (r, a) -> resolverPolitica(r, true));
        post("PoliticasAcesso/Recusar", (r, a) -> resolverPolitica(r, false));
        get("Avaliacao/Listar", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonArray lista = new JsonArray();
            for (JsonElement e : u.getAsJsonArray("Pedidos")) {
                JsonObject p = e.getAsJsonObject();
                if (!"pendente".equals(J.str(p, "Avaliacao"))) continue;
                JsonObject est = s.estabelecimento(J.integer(p, 0, "EstabelecimentoId"));
                JsonObject lugar = new JsonObject();
                lugar.addProperty("Id", J.integer(est, 0, "Id"));
                lugar.addProperty("Nome", J.str(est, "Nome"));
                lugar.addProperty("Logo", J.str(est.getAsJsonObject("Imagem"), "Logo"));
                JsonObject av = new JsonObject();
                av.addProperty("Comanda", J.integer(p, 0, "ComandaBalcaoId"));
                av.add("Estabelecimento", lugar);
                lista.add(av);
            }
            JsonObject o = ok();
            o.add("Avaliacoes", lista);
            return o;
        });
        post("Avaliacao/Avaliar", (r, a) -> {
            JsonObject p = pedidoParaAvaliar(r);
            int nota = J.integer(r.body, 0, "nota");
            if (nota < 1 || nota > 5) throw new Falha("Dê uma nota de 1 a 5.");
            p.addProperty("Avaliacao", "avaliado");
            p.addProperty("Nota", nota);
            p.addProperty("Comentario", J.str0(r.body, "comentario"));
            return ok();
        });
        post("Avaliacao/Recusar", (r, a) -> {
            pedidoParaAvaliar(r).addProperty("Avaliacao", "recusado");
            return ok();
        });
    }

    private JsonObject boostPontos(JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("Estagios", J.obj(s.data, "Boosts").get("BoostPontos").deepCopy());
        o.addProperty("Pontos", J.num(u, 0, "Pontos"));
        return o;
    }

    /** Interval boosts: each stage holds until its period after the user's last order. */
    private JsonObject boostIntervalo(JsonObject u) {
        JsonArray estagios = J.obj(s.data, "Boosts").getAsJsonArray("BoostIntervaloPontos").deepCopy();
        long ultimo = u.has("UltimoPedido") ? J.parseData(J.str(u, "UltimoPedido")) : System.currentTimeMillis();
        for (JsonElement e : estagios) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("PeriodoProximoPedido", J.data(ultimo + J.integer(g, 0, "Periodo") * 86400000L));
        }
        JsonObject o = new JsonObject();
        o.add("Estagios", estagios);
        o.addProperty("Pontos", J.num(u, 0, "Pontos"));
        return o;
    }

    private JsonObject resolverPolitica(Req r, boolean aceitar) {
        int valor = J.integer(r.body, 0, "politicaId", "politcaId", "id", "tipo");
        for (JsonElement e : s.tabela("Politicas")) {
            JsonObject p = e.getAsJsonObject();
            if (J.integer(p, 0, "Id") != valor && J.integer(p, 0, "Tipo") != valor) continue;
            s.politicasResolvidas.computeIfAbsent(s.chaveCliente(r), k -> new HashSet<>()).add(J.integer(p, 0, "Tipo"));
            JsonObject reg = new JsonObject();
            reg.addProperty("Tipo", aceitar ? "politica-aceita" : "politica-recusada");
            reg.addProperty("Politica", J.integer(p, 0, "Tipo"));
            reg.addProperty("Cliente", s.chaveCliente(r));
            s.registros.add(reg);
            return ok();
        }
        throw new Falha("Política não encontrada.");
    }

    private JsonObject pedidoParaAvaliar(Req r) {
        JsonObject p = s.pedidoDoUsuario(s.logado(r), J.integer(r.body, 0, "comandaId", "comanda"));
        if (!"pendente".equals(J.str(p, "Avaliacao"))) throw new Falha("Este pedido não está aguardando avaliação.");
        return p;
    }

    private void notificar(JsonObject u, String titulo, String mensagem) {
        if (!u.has("Notificacoes")) u.add("Notificacoes", new JsonArray());
        JsonObject n = new JsonObject();
        n.addProperty("Id", s.proximaNotificacao++);
        n.addProperty("Titulo", titulo);
        n.addProperty("Mensagem", mensagem);
        n.addProperty("Data", agora());
        u.getAsJsonArray("Notificacoes").add(n);
    }

    private void outros() {
        get("Notificacoes/Listar", (r, a) -> {
            JsonObject u = s.logado(r);
            List<JsonObject> todas = new ArrayList<>();
            for (JsonElement e : s.tabela("Notificacoes")) todas.add(e.getAsJsonObject());
            for (JsonElement e : J.arr(u, "Notificacoes")) todas.add(e.getAsJsonObject());
            todas.sort((x, y) -> Long.compare(J.parseData(J.str(y, "Data")), J.parseData(J.str(x, "Data"))));
            JsonObject o = ok();
            o.add("Notificacoes", lista(todas).deepCopy());
            return o;
        });
        post("FaleConosco/Enviar", (r, a) -> {
            JsonObject u = s.usuario(r);
            String mensagem = J.str0(r.body, "mensagem").trim();
            String email = J.str0(r.body, "email").trim();
            if (email.isEmpty() && u != null) email = J.str(u, "Email");
            if (mensagem.isEmpty()) throw new Falha("Escreva a sua mensagem.");
            if (!email.contains("@")) throw new Falha("Informe um e-mail para a resposta.");
            JsonObject reg = r.body.deepCopy();
            reg.addProperty("Tipo", "contato");
            reg.addProperty("Email", email);
            reg.addProperty("Data", agora());
            s.registros.add(reg);
            JsonObject o = ok();
            o.addProperty("Protocolo", s.registros.size());
            return o;
        });
        post("Produtos/Post", (r, a) -> {
            String codigo = J.str0(r.body, "codigo", "qrCode", "qrcode");
            int estId = J.integer(r.body, 0, "estabelecimentoId");
            for (JsonElement e : s.tabela("Estabelecimentos")) {
                JsonObject est = e.getAsJsonObject();
                if (estId > 0 && J.integer(est, 0, "Id") != estId) continue;
                for (JsonElement c : est.getAsJsonArray("Categorias"))
                    for (JsonElement pe : c.getAsJsonObject().getAsJsonArray("Produtos")) {
                        JsonObject p = pe.getAsJsonObject();
                        if (!codigo.isEmpty() && J.fold(codigo).equals(J.fold(J.str(p, "Codigo")))) {
                            JsonObject o = ok();
                            JsonObject v = p.deepCopy();
                            v.addProperty("categoriaId", J.integer(c.getAsJsonObject(), 0, "Id"));
                            o.add("Produto", v);
                            o.addProperty("EstabelecimentoId", J.integer(est, 0, "Id"));
                            return o;
                        }
                    }
            }
            throw new Falha("Produto não encontrado para este QR Code.");
        });
        post("RegistroAcesso/Adicionar", (r, a) -> {
            JsonObject reg = r.body.deepCopy();
            reg.addProperty("Tipo", "acesso");
            reg.addProperty("Cliente", s.chaveCliente(r));
            reg.addProperty("Data", agora());
            s.registros.add(reg);
            return ok();
        });
        get("LocalEntrega/Get", (r, a) -> {
            JsonObject est = s.estabelecimentoOuFalha(r.qi("estabelecimentoId", 0));
            JsonObject cfg = J.obj(est, "LocalEntrega");
            if (cfg == null) throw new Falha("Este estabelecimento não entrega no local.");
            JsonObject o = ok();
            for (Map.Entry<String, JsonElement> e : cfg.entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
            return o;
        });
        post("LocalEntrega/Post", (r, a) -> {
            JsonObject u = s.logado(r);
            JsonObject est = s.estabelecimentoOuFalha(J.integer(r.body, 0, "estabelecimentoId"));
            JsonObject cfg = J.obj(est, "LocalEntrega");
            if (cfg == null) throw new Falha("Este estabelecimento não entrega no local.");
            for (JsonElement c : J.arr(cfg, "Campos")) {
                if (J.str0(r.body, c.getAsString()).trim().isEmpty() && J.str0(r.body, "valor", "local").trim().isEmpty())
                    throw new Falha("Informe: " + c.getAsString() + ".");
            }
            if (!u.has("LocaisEntrega")) u.add("LocaisEntrega", new JsonObject());
            u.getAsJsonObject("LocaisEntrega").add(String.valueOf(J.integer(est, 0, "Id")), r.body.deepCopy());
            return ok();
        });
    }
}
