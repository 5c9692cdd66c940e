/*
 * Gives the app one Java method per backend endpoint, built on VolleyBase, whose execute,
 * executeMultPart, executeEgoi and executeHubSpot helpers do the actual sending. The private
 * constants are relative paths. Those with %d or %s are filled in with String.format, and several
 * methods add a query string chosen by delivery flags, delivery-address ids or coordinates. Each
 * method picks the HTTP verb, path, response class and body, then passes the caller's
 * Response.Listener and Response.ErrorListener through unchanged, so results come back through
 * those callbacks and not as return values. Call init first, because it is the only place that
 * supplies the context and the base address. Every GET passes a new Object() as its body argument.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.source.remote;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;

import ralvirix.voceqpad.com.br.ralvirix.data.model.Agendamento;
import ralvirix.voceqpad.com.br.ralvirix.data.model.BuscaProdutoResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco;
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AceitarAvisoAntiFraude;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AceitarPoliticaRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AdicionarPedidoRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AtualizarContatoEgoiRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AtualizarUsuarioPasswordRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AtualizarUsuarioRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AvaliarPedidoRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AvaliarRecusarRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoAlelo;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoCreditoEVrRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoTicket;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCupomRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarEnderecoRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarVisaCheckoutRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroCartaoComTokenRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioFaceBookRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioGoogleRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ConfirmarCadastroUsuarioRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ContatoRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CoordenadasRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.DadosAcessoRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.EmailUserRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.EntregaRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.EnviarCodigoSmsRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.EnviarTelefoneRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.HubSpotNovaContatoRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginFaceRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginGoogleRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.LoginRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.MundiPaggiLogErroRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterBandeiraCartaoRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterEstabelecimentosDeliveryRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterListaEstabelecimentoMapaRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterListaEstabelecimentosRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.PasswordUserRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.QrCodeRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.RecuperarSenhaRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.RemoverCartaoRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.RetirarPedidoRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.SMSCodeUserRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.SelecionarCupomPromocionalRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AccessTokenResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AdicionarCupomResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AdicionarEnderecoResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AnalisarKondutoResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AtualizacaoObrigatoriaResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AtualizarContatoEgoiResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvatarResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BannerResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CardapioVitrineResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ConfiguracoesAppResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CupomResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.EstabelecimentosVitrineResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.GetEgoiIdResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.HubSpotEventoResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.HubSpotNovoContatoResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterBandeiraCartaoResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterBandeirasDisponiveisResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterBoostsResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterCartoesResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterCupomResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterEnderecosResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterEntregaResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterEstabelecimentosDeliveryResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterExtratoCarteiraResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterFidelidadeResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterListaCuponsPromocionaisResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterListaDestaquesResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterListaEstabelecimentosCupomPromocionalResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterListaEstabelecimentosMapaResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterListaEstabelecimentosResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterNotificacoesResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterNumeroChamadaResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterPedidosResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterPoliticaResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterStatusDeliveryResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterStatusPagamentoResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterUltimoCupomResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterUsuarioResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PaymentPixDataResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PaymentPixStatusResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidosEmAndamentoResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ProdutosCategoriaResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.QrCodeResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ValidarCupomResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ValidarEnderecoResponse;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.VerificarAvisoAntiFraude;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.VerificarComandaKiloResponse;

public class ApiClient extends VolleyBase {
    /**
     * Fallback base used by init only when the system property voceqpad.url.api is unset, so
     * setting that property sends every call in this class to another server without touching this
     * constant.
     */
    private final static String BASE_URL = "https://www.app.example/Api/api/";

    /**
     * Endpoint paths are relative, with no host and no leading slash. Constants that hold %d or %s
     * are format templates, and their argument order must match the String.format call in the
     * method that uses them; the others are passed as they are.
     */
    private static final String RECUPERAR_SENHA = "Usuarios/RecuperarSenha";
    /**
     * The single %d takes the user id. Only enviarAvatarUsuario fills it, and the upload goes out
     * as multipart, not as a JSON body.
     */
    private static final String ENVIAR_AVATAR = "Avatar/Post/%d";
    private static final String OBTER_AVATAR = "Avatar/Get/%d";
    private static final String CADASTRO_USUARIO_URL = "Usuarios/Cadastrar";
    private static final String CADASTRO_USUARIO_FACEBOOK_URL = "Usuarios/CadastrarViaFacebook";
    private static final String CADASTRO_USUARIO_GOOGLE_URL = "Usuarios/CadastrarViaGoogle";
    private static final String CONFIRMAR_CADASTRO_USUARIO = "Usuarios/ConfirmarCadastro";
    private static final String LOGIN_USUARIO = "Usuarios/Logar";
    private static final String LOGIN_USUARIO_GOOGLE = "Usuarios/LogarViaGoogle";
    private static final String LOGIN_USUARIO_FACEBOOK = "Usuarios/LogarViaFacebook";
    private static final String OBTER_USUARIO = "Usuarios/obter";
    /**
     * Same query shape as several later constants (?comandaId=%d). Because the template already
     * contains '?', nothing more can be appended with another '?'.
     */
    private static final String OBTER_NUMERO_CHAMADA = "Pedidos/ObterNumeroChamada?comandaId=%d";
    /**
     * Shared by atualizarUsuario and atualizarUsuarioPassword, which post different request types
     * to this same path.
     */
    private static final String ATUALIZAR_USUARIO = "Usuarios/AtualizarPerfil";
    private static final String COMPLETAR_CADASTRO = "Usuarios/AtualizarCpfData";
    private static final String CONFIGURACOES_APP = "aplicativos/obterconfiguracao";
    private static final String RESEND_SMS_CODE_TO_EMAIL = "Usuarios/ReenviarCodigoEmail";
    private static final String VERIFY_SMS_CODE_FROM_EMAIL = "Usuarios/ConfirmarCodigoEmail";
    private static final String UPDATE_PASSWORD = "Usuarios/AtualizarSenha";
    private static final String OBTER_LISTA_ESTABELECIMENTO_VITRINE = "Estabelecimentos/ObterVitrine";


    private static final String ATUALIZAR_ID_ONDESIGNAL = "Usuarios/OneSignalPlayer";
    private static final String OBTER_EGOI_ID = "Usuarios/EgoiPlayer";
    /**
     * Contains no '?', which lets obterEstabelecimento start its query with '?' in every branch.
     * Example: id 12 gives Estabelecimentos/Obter/12 before the query is added.
     */
    private static final String OBTER_ESTABELECIMENTO =  "Estabelecimentos/Obter/%d";
    private static final String OBTER_TAXA_ESTABELECIMENTO = "Estabelecimentos/ObterTaxaEntrega/%d";
    private static final String OBTER_lISTA_ESTABELECIMENTOS = "Estabelecimentos/Listar";

    /**
     * Filled in order: establishment id first, pickup-mode id second. Example: (3, 1) gives
     * Agendamentos/Obter?EstabelecimentoId=3&ModalidadeRetiradaId=1.
     */
    private static final String OBTER_AGENDAMENTOS = "Agendamentos/Obter?EstabelecimentoId=%d&ModalidadeRetiradaId=%d";
    private static final String OBTER_ESTABELECIMENTOS_MAPA = "Estabelecimentos/BuscaMapa";

    private static final String OBTER_lISTA_DESTAQUES = "Destaques/Listar";
    private static final String OBTER_LISTA_CARDAPIO_VITRINE = "Cardapios/obtervitrine";
    private static final String OBTER_BANNER = "Banners/Obter";

    /**
     * The template already opens the query with '?', so buscarProduto adds its optional flag with
     * '&'. Any '%' in the product text is copied as is, because it is an argument, not part of the
     * pattern.
     */
    private static final String BUSCAR_PRODUTO = "Estabelecimentos/ObterCardapio/%d?produto=%s";
    private static final String OBTER_CARDAPIO_CATEGORIA = "Estabelecimentos/ObterCardapioPorCategoria/%d";

    /**
     * Used by validarEndereco, which adds either a cep/numero query or an enderecoDeliveryId query
     * after the establishment id.
     */
    private static final String VALIDAR_ESTABELECIMENTO = "enderecosdelivery/validar/%d";

    /**
     * Page size is fixed at 10 in the template; only the last-record cursor varies. Example:
     * obterPedidos(20) requests Pedidos/Historico?ultimoRegistro=20&quantidade=10.
     */
    private static final String CONSULTAR_PEDIDOS = "Pedidos/Historico?ultimoRegistro=%d&quantidade=10";
    private static final String AVALIAR_PEDIDO = "Avaliacao/Avaliar";
    private static final String AVALIAR_RECUSAR = "Avaliacao/Recusar";
    private static final String RETIREI_PEDIDO = "Pedidos/RetirarPedido";
    private static final String LISTA_PEDIDO = "Avaliacao/Listar";

    private static final String CONSULTAR_BANDEIRA = "Cartoes/VerificarBandeira";
    /**
     * No query in the template, so obterCartoes can add its single ?delivery or ?retiradaEmLoja
     * flag.
     */
    private static final String OBTER_CARTOES = "Cartoes/Listar/%d";
    private static final String OBTER_COMPROVANTE = "Pedidos/ObterComprovante?comandaId=%d";
    private static final String VISUALIZAR_COMPROVANTE = "Pedidos/VisualizarComprovante?comandaId=%d";
    private static final String REMOVER_CARTOES = "Cartoes/Excluir";
    private static final String CADASTRO_CREDITO_VR = "Cartoes/Cadastrar";
    private static final String CADASTRO_CREDITO_MUNDI_VQP = "Cartoes/CadastrarComToken";
    private static final String OBTER_ACCESS_TOKEN = "Cartoes/ObterAccessToken";
    private static final String CADASTRO_ALELO = "Alelo/Cadastrar";
    private static final String CADASTRO_TICKET = "Ticket/Cadastrar";
    private static final String OBTER_BANDEIRAS_DISPONIVEIS = "Cartoes/ListarPorAplicativo";

    private static final String ERRO_MUNDI_PAGG = "Erro/Post";

    private static final String VALIDAR_CARRINHO = "Pedidos/ValidarCarrinho";
    private static final String CUPOM_LISTAR = "cupons/listar";
    private static final String CUPOM_VALIDAR = "cupons/ObterProdutosProibidos?cupomId=%d";
    private static final String VERIFICAR_COMANDA_KILO = "Pedidos/ObterStatusIntegracao?comandaId=%d";
    private static final String CUPOM_CADASTRAR = "cupons/cadastrar";
    private static final String CUPOM_OBTER = "cupons/Obter/%d";
    private static final String OBTER_ULTIMO_CUPOM = "Cupons/Listarultimo?estabelecimentoid=%d";

    private static final String OBTER_STATUS_ALELO = "Alelo/ObterStatusPagamento";
    private static final String OBTER_STATUS_TICKET = "Ticket/ObterStatusPagamento";
    /**
     * None of the three payment-status paths takes a comanda id, unlike OBTER_STATUS_VC and
     * GET_STATUS_PAYMENT_PIX.
     */
    private static final String OBTER_STATUS_ALPE = "Alpe/ObterStatusPagamento";

    private static final String OBTER_EXTRATO = "CarteiraCreditos/Listar";
    private static final String ENVIAR_ENTREGA = "LocalEntrega/Post";
    private static final String OBTER_ENTREGA = "LocalEntrega/Get?estabelecimentoId=%d";

    private static final String ADICIONAR_PEDIDO = "Pedidos/Adicionar";
    private static final String ANALISAR_PEDIDO = "Pedidos/Analisar";
    private static final String CADASTRO_VISOCHECKOUT = "VCheckout/Cadastrar";
    private static final String OBTER_STATUS_VC = "VCheckout/ObterStatus?comandaId=%d";
    private static final String OBTER_STATUS_DELIVERY = "Pedidos/ObterStatusDelivery?comandaId=%d";
    /**
     * Paired with ACEITAR_AVISO_ANTIFRAUDE. This one is a GET keyed by comanda id; the
     * confirmation is a POST whose ids travel in the body.
     */
    private static final String AVISO_ANTIFRAUDE = "AvisoAntifraude/VerificarDisponibilidade?comandaId=%d";
    private static final String ACEITAR_AVISO_ANTIFRAUDE = "AvisoAntifraude/Confirmar";
    private static final String ENVIAR_CONTATO = "FaleConosco/Enviar";
    private static final String ENVIAR_QR_CODE = "Produtos/Post";
    /**
     * Uses %s, not %d, because the check-in identifier is a string passed straight from
     * enviarQrCodeCheckin.
     */
    private static final String OBTER_ESTABELECIMENTO_CHEKIN = "Estabelecimentos/ObterDadosEstabelecimento/%s";

    private static final String PEDIDOS_EM_ANDAMENTO = "Pedidos/ListarEmAndamento";
    private static final String ENVIAR_COMPROVANTE = "TransferenciaBancaria/Post/%d";

    private static final String DADOS_ACESSO = "RegistroAcesso/Adicionar";

    private static final String CADASTRAR_ENDERECO = "enderecosdelivery/cadastrar";
    private static final String OBTER_ENDERECOS = "enderecosdelivery/listar";
    private static final String OBTER_ATUALIZACAO = "Usuarios/ConsultarAtualizacaoObrigatoria";
    private static final String OBTER_POLITICAS = "PoliticasAcesso/ObterPendentes";
    private static final String OBTER_BOOSTS = "Cartelas/ObterBoostPontos";
    /**
     * ACEITAR_POLITICA and RECUSAR_POLITICAS receive the same AceitarPoliticaRequest body;
     * aceitarPolitica picks the path from its boolean.
     */
    private static final String ACEITAR_POLITICA = "PoliticasAcesso/Aceitar";
    private static final String RECUSAR_POLITICAS = "PoliticasAcesso/Recusar";
    /**
     * Edit and delete both put the address id in the path with %d, and both are sent as POST.
     */
    private static final String ALTERAR_ENDERECO = "enderecosdelivery/Editar/%d";
    private static final String EXCLUIR_ENDERECO = "enderecosdelivery/deletar/%d";
    private static final String OBTER_ESTABELECIMENTOS_DELIVERY = "Estabelecimentos/ListarDelivery";

    private static final String OBTER_NOTIFICACOES = "Notificacoes/Listar";
    private static final String OBTER_FIDELIDADE = "Cartelas/Listar";

    /**
     * These four phone-verification paths are chosen by enviarTelefone (WhatsApp or not),
     * enviarCodigo and ligarCodigo. ligarCodigo sends no request fields.
     */
    private static final String ENVIAR_TELEFONE = "Usuarios/ConfirmarTelefone";
    private static final String ENVIAR_TELEFONE_WHATS = "Usuarios/ConfirmarTelefonePorWhatsApp";
    private static final String ENVIAR_CODIGO_SMS = "Usuarios/ConfirmarCodigoVerificacao";
    private static final String LIGAR_CODIGO_SMS = "Usuarios/ConfirmarTelefonePorVoz";


    private static final String OBTER_LISTA_CUPONS_PROMOCIONAIS = "ProdutosPromocionais/Listar";
    private static final String OBTER_lISTA_ESTABELECIMENTOS_CUPOM_PROMOCIONAL = "ProdutosPromocionais/ListarEstabelecimentos";
    private static final String SELECIONAR_CUPOM = "ProdutosPromocionais/Selecionar";

    /**
     * The PIX data path sits under pedidos and the PIX status path under Pix; both take the
     * comanda id as a query parameter.
     */
    private static final String GET_DATA_PAYMENT_PIX = "pedidos/ObterDadosPix?comandaId=%d";
    private static final String GET_STATUS_PAYMENT_PIX = "Pix/obterStatusPagamento?comandaId=%d";

    private static final String OBTER_RETRO = "Usuarios/Retrospectiva";

    Context context;

    /**
     * Must run before any request method. It hands the context to the base class and sets the base
     * address, taking the system property when present and BASE_URL otherwise. Calling it again
     * simply replaces both values.
     */
    public void init(Context context) {
        setContext(context);
        setUrl(System.getProperty("voceqpad.url.api", BASE_URL));
    }

    /**
     * Password recovery: POSTs the caller's request as is and expects only the generic
     * BaseResponse.
     */
    public void recuperarSenha(RecuperarSenhaRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        execute(Request.Method.POST, RECUPERAR_SENHA, BaseResponse.class, request, response, errorListener);
    }

    /**
     * The user id is formatted into the avatar path. The
     * file's name and its path are passed separately to the multipart helper.
     */
    public void enviarAvatarUsuario(int usuarioId, File file, Response.Listener<AvatarResponse> response, Response.ErrorListener errorListener) {
        // A null file throws NullPointerException here, before any request is built. Example:
        // usuarioId 7 posts to Avatar/Post/7.
        executeMultPart(Request.Method.POST, String.format(ENVIAR_AVATAR, usuarioId), file.getName(), file.getPath(), AvatarResponse.class, response, errorListener);
    }

    /**
     * Same multipart pattern as the avatar upload, but the comanda id fills the path, e.g. 42
     * gives TransferenciaBancaria/Post/42, and the reply is read as BaseResponse.
     */
    public void enviarComprovanteTransferencia(int comandaId, File file, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        executeMultPart(Request.Method.POST, String.format(ENVIAR_COMPROVANTE, comandaId), file.getName(), file.getPath(), BaseResponse.class, response, errorListener);
    }

    public void obterAvatarUsuario(int usuarioId, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Reads the avatar with GET and parses the reply as BaseResponse, not AvatarResponse, even
        // though the upload returns AvatarResponse.
        execute(Request.Method.GET, String.format(OBTER_AVATAR, usuarioId), BaseResponse.class, new Object(), response, errorListener);
    }

    public void cadastroIdOneSignalUsuario(CadastrarIdOneSignal request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Registers the push-player id by POSTing the caller's CadastrarIdOneSignal object
        // unchanged.
        execute(Request.Method.POST, ATUALIZAR_ID_ONDESIGNAL, BaseResponse.class, request, response, errorListener);
    }

    public void cadastroUsuario(CadastroUsuarioRequest request, Response.Listener<CadastroUsuarioResponse> response, Response.ErrorListener errorListener) {
        // Sign-up returns CadastroUsuarioResponse, the same type returned by every login method
        // below, so one handler can serve both flows.
        execute(Request.Method.POST, CADASTRO_USUARIO_URL, CadastroUsuarioResponse.class, request, response, errorListener);
    }

    public void completarCadastroUsuario(CadastroUsuarioRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Takes the same CadastroUsuarioRequest type as cadastroUsuario, but posts to
        // COMPLETAR_CADASTRO and only expects BaseResponse.
        execute(Request.Method.POST, COMPLETAR_CADASTRO, BaseResponse.class, request, response, errorListener);
    }

    public void cadastroUsuarioFacebook(CadastroUsuarioFaceBookRequest request, Response.Listener<CadastroUsuarioResponse> response, Response.ErrorListener errorListener) {
        // Social sign-up variant: a different request type and path, but the same
        // CadastroUsuarioResponse as plain sign-up.
        execute(Request.Method.POST, CADASTRO_USUARIO_FACEBOOK_URL, CadastroUsuarioResponse.class, request, response, errorListener);
    }

    public void cadastroUsuarioGoogle(CadastroUsuarioGoogleRequest request, Response.Listener<CadastroUsuarioResponse> response, Response.ErrorListener errorListener) {
        // Google sign-up mirrors the Facebook variant: own request type and path, shared response
        // type.
        execute(Request.Method.POST, CADASTRO_USUARIO_GOOGLE_URL, CadastroUsuarioResponse.class, request, response, errorListener);
    }

    public void confirmarCadastroUsuario(ConfirmarCadastroUsuarioRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Confirms a pending registration with a POST and a generic response.
        execute(Request.Method.POST, CONFIRMAR_CADASTRO_USUARIO, BaseResponse.class, request, response, errorListener);
    }

    public void efetuarLogin(LoginRequest request, Response.Listener<CadastroUsuarioResponse> response, Response.ErrorListener errorListener) {
        // Plain login; all three login methods share this shape and differ only in request type
        // and path.
        execute(Request.Method.POST, LOGIN_USUARIO, CadastroUsuarioResponse.class, request, response, errorListener);
    }

    public void efetuarLoginGoogle(LoginGoogleRequest request, Response.Listener<CadastroUsuarioResponse> response, Response.ErrorListener errorListener) {
        // Google login: LoginGoogleRequest posted to LOGIN_USUARIO_GOOGLE.
        execute(Request.Method.POST, LOGIN_USUARIO_GOOGLE, CadastroUsuarioResponse.class, request, response, errorListener);
    }

    public void efetuarLoginFace(LoginFaceRequest request, Response.Listener<CadastroUsuarioResponse> response, Response.ErrorListener errorListener) {
        // Facebook login: LoginFaceRequest posted to LOGIN_USUARIO_FACEBOOK.
        execute(Request.Method.POST, LOGIN_USUARIO_FACEBOOK, CadastroUsuarioResponse.class, request, response, errorListener);
    }

    public void obterUsuario(Response.Listener<ObterUsuarioResponse> response, Response.ErrorListener errorListener) {
        // Fetches the current user with no id in the path or query.
        execute(Request.Method.GET, OBTER_USUARIO, ObterUsuarioResponse.class, new Object(), response, errorListener);
    }

    public void obterNumeroChamada(int comandaId, Response.Listener<ObterNumeroChamadaResponse> response, Response.ErrorListener errorListener) {
        // Example: comandaId 42 gives Pedidos/ObterNumeroChamada?comandaId=42.
        execute(Request.Method.GET, String.format(OBTER_NUMERO_CHAMADA, comandaId), ObterNumeroChamadaResponse.class, new Object(), response,errorListener);
    }

    public void verificarStatusDelivery(int comandaId, Response.Listener<ObterStatusDeliveryResponse> response, Response.ErrorListener errorListener) {
        // Delivery status for one comanda, read as ObterStatusDeliveryResponse.
        execute(Request.Method.GET, String.format(OBTER_STATUS_DELIVERY, comandaId), ObterStatusDeliveryResponse.class, new Object(), response,errorListener);
    }

    public void verificarAvisoAntiFraude(int comandaId, Response.Listener<VerificarAvisoAntiFraude> response, Response.ErrorListener errorListener) {
        // Asks whether an anti-fraud notice exists for the comanda. Acting on it goes through
        // aceitarAvisoAntiFraude.
        execute(Request.Method.GET, String.format(AVISO_ANTIFRAUDE, comandaId), VerificarAvisoAntiFraude.class, new Object(), response,errorListener);
    }

    public void obterEgoiId(Response.Listener<GetEgoiIdResponse> response, Response.ErrorListener errorListener) {
        // Fetches an id through OBTER_EGOI_ID with no parameters.
        execute(Request.Method.GET, OBTER_EGOI_ID, GetEgoiIdResponse.class, new Object(), response, errorListener);
    }

    public void aceitarAvisoAntiFraude(int comandaId, int avisoId, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Builds its own body from the two ids, so callers pass plain ints instead of a request
        // object.
        execute(Request.Method.POST, ACEITAR_AVISO_ANTIFRAUDE, BaseResponse.class, new AceitarAvisoAntiFraude(comandaId, avisoId), response, errorListener);
    }

    public void atualizarUsuario(AtualizarUsuarioRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Posts the profile update to ATUALIZAR_USUARIO and expects BaseResponse.
        execute(Request.Method.POST, ATUALIZAR_USUARIO, BaseResponse.class, request, response, errorListener);
    }

    public void atualizarUsuarioPassword(AtualizarUsuarioPasswordRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Posts an AtualizarUsuarioPasswordRequest to ATUALIZAR_USUARIO, the path atualizarUsuario
        // also uses, not to UPDATE_PASSWORD, which onUpdatePassword uses.
        execute(Request.Method.POST, ATUALIZAR_USUARIO, BaseResponse.class, request, response, errorListener);
    }

    public void obterConfiguracoesApp(Response.Listener<ConfiguracoesAppResponse> response, Response.ErrorListener errorListener) {
        // App configuration fetch with no parameters.
        execute(Request.Method.GET, CONFIGURACOES_APP, ConfiguracoesAppResponse.class, new Object(), response, errorListener);
    }

    public void removerTokenEgoi(String nomeLista, AtualizarContatoEgoiRequest request, Response.Listener<AtualizarContatoEgoiResponse> response, Response.ErrorListener errorListener) {
        // Goes through executeEgoi with PATCH, and the list name takes the place the other helpers
        // give to a path constant.
        executeEgoi(Request.Method.PATCH, nomeLista, AtualizarContatoEgoiResponse.class, request, response, errorListener);
    }

    public void eventoHubSpot(String nomeEvento, Response.Listener<HubSpotEventoResponse> response, Response.ErrorListener errorListener) {
        // Goes through executeHubSpot with PUT, with the event name in the path slot and a
        // fieldless Object as body.
        executeHubSpot(Request.Method.PUT, nomeEvento, HubSpotEventoResponse.class, new Object(), response, errorListener);
    }

    public void atualizarContatoHubSpot(String email, HubSpotNovaContatoRequest request,Response.Listener<HubSpotNovoContatoResponse> response, Response.ErrorListener errorListener) {
        // Also goes through executeHubSpot but with PATCH. The contact's e-mail takes the path
        // slot and the request object is the body.
        executeHubSpot(Request.Method.PATCH, email, HubSpotNovoContatoResponse.class, request, response, errorListener);
    }

    /**
     * Builds one of three queries; a null delivery throws NullPointerException when !delivery
     * unboxes it. Pickup sends only categoriaId and delivery=false. Delivery to a saved address
     * (id not 0) sends enderecoDeliveryId. Delivery with id 0 sends cep, numero, coordinates and
     * endereco.
     */
    public void obterProdutosPorCategoria(int categoriaId, String endereco, int estabelecimentoId, int EnderecoDeliveryId, String cep, String numero, Double latitude, Double longitude, Response.Listener<ProdutosCategoriaResponse> response, Response.ErrorListener errorListener, Boolean delivery) {
        String url = String.format(OBTER_CARDAPIO_CATEGORIA, estabelecimentoId);
        // Pickup branch: example categoriaId 5 at establishment 12 gives
        // Estabelecimentos/ObterCardapioPorCategoria/12?categoriaId=5&delivery=false.
        if (!delivery) {
            url = String.format("%s?categoriaId=%d&delivery=%s",url,categoriaId,delivery);
        } else if (EnderecoDeliveryId == 0) {
            // %f follows the default locale and prints six decimals. Under a decimal-comma locale,
            // -23.55 and -46.63 become latitude=-23,550000&longitude=-46,630000, and replace turns
            // the commas into dots. A null latitude or longitude comes out as the text null.
            String coordenadas = String.format("latitude=%f&longitude=%f", latitude, longitude).replace(",", ".");
            // cep, numero and endereco go into the URL exactly as given, with no encoding;
            // delivery is printed by %s as true.
            url = String.format("%s?categoriaId=%d&cep=%s&numero=%s&%s&endereco=%s&delivery=%s", url, categoriaId, cep, numero, coordenadas, endereco, delivery);
        } else
            url = String.format("%s?categoriaId=%d&enderecoDeliveryId=%d&delivery=%s",url,categoriaId,EnderecoDeliveryId,delivery);
        // Every branch ends in the same GET; only the query string differs.
        execute(Request.Method.GET, url, ProdutosCategoriaResponse.class, new Object(), response, errorListener);
    }

    /**
     * Same three-way choice as obterProdutosPorCategoria, with no category. Unlike that method,
     * the pickup branch also sends coordinates. A null delivery throws NullPointerException on
     * unboxing.
     */
    public void obterEstabelecimento(String endereco, int estabelecimentoId, int EnderecoDeliveryId, String cep, String numero, Double latitude, Double longitude, Response.Listener<Estabelecimento> response, Response.ErrorListener errorListener, Boolean delivery) {
        String url = String.format(OBTER_ESTABELECIMENTO, estabelecimentoId);
        if (!delivery) {
            // Coordinates are built the same way as in the delivery branch below: formatted with
            // the default locale, then commas swapped for dots.
            String coordenadas = String.format("latitude=%f&longitude=%f", latitude, longitude).replace(",", ".");
            // Example: pickup at establishment 12 with coordinates -23.5 and -46.6 gives
            // Estabelecimentos/Obter/12?delivery=false&latitude=-23.500000&longitude=-46.600000.
            url = String.format("%s?delivery=%s&%s", url, delivery, coordenadas);
        } else if (EnderecoDeliveryId == 0) {
            String coordenadas = String.format("latitude=%f&longitude=%f", latitude, longitude).replace(",", ".");
            // Unsaved delivery address: example cep 01001000, numero 10 gives
            // ?cep=01001000&numero=10&latitude=…&longitude=…&endereco=…&delivery=true.
            url = String.format("%s?cep=%s&numero=%s&%s&endereco=%s&delivery=%s", url, cep, numero, coordenadas, endereco, delivery);
        } else
            url = String.format("%s?enderecoDeliveryId=%d&delivery=%s",url,EnderecoDeliveryId,delivery);
        execute(Request.Method.GET, url, Estabelecimento.class, new Object(), response, errorListener);
    }

    /**
     * Unlike the GET lookups, coordinates arrive as strings, are parsed into a CoordenadasRequest
     * body, and are sent as JSON instead of in the query.
     */
    public void validarEndereco(int estabelecimentoId, int EnderecoDeliveryId, String cep, String numero, String latitude, String longitude, Response.Listener<ValidarEnderecoResponse> response, Response.ErrorListener errorListener) {
        String url = String.format(VALIDAR_ESTABELECIMENTO, estabelecimentoId);
        CoordenadasRequest request = new CoordenadasRequest();
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null, so bad coordinates fail here, before any request.
        request.setLatitude(Double.parseDouble(latitude));
        request.setLongitude(Double.parseDouble(longitude));
        // The cep query is used only when no saved address id is given and cep is not the empty
        // string. A null cep does not equal "", so with id 0 it takes this branch and prints
        // cep=null.
        if (EnderecoDeliveryId == 0 && !"".equals(cep))
            url = String.format("%s?cep=%s&numero=%s",url,cep,numero);
        else
            url = String.format("%s?enderecoDeliveryId=%d",url,EnderecoDeliveryId);
        // POST, so the coordinates in the body and the query string travel together.
        execute(Request.Method.POST, url, ValidarEnderecoResponse.class, request, response,errorListener);
    }

    /**
     * A null delivery throws NullPointerException at the if; false adds nothing, so the server
     * sees no delivery parameter at all.
     */
    public void buscarProduto(String produto, int estabelecimentoId, Boolean delivery, Response.Listener<BuscaProdutoResponse> response, Response.ErrorListener errorListener) {
        // Example: produto "pizza" at establishment 12 gives
        // Estabelecimentos/ObterCardapio/12?produto=pizza. The product text is not encoded.
        String url = String.format(BUSCAR_PRODUTO,estabelecimentoId, produto);
        if (delivery)
            url = String.format("%s&delivery=true",url);
        execute(Request.Method.GET, url, BuscaProdutoResponse.class, new Object(), response, errorListener);
    }

    /**
     * Has no delivery flag; it picks between the cep form and the id form the same way
     * validarEndereco does, and parses the reply as Estabelecimento.
     */
    public void obterTaxaEstabelecimento(String endereco, int estabelecimentoId, int EnderecoDeliveryId, String cep, String numero, Double latitude, Double longitude, Response.Listener<Estabelecimento> response, Response.ErrorListener errorListener) {
        String url = String.format(OBTER_TAXA_ESTABELECIMENTO, estabelecimentoId);
        // Null cep again counts as non-empty, so with id 0 the cep branch runs and prints
        // cep=null, with the coordinates formatted as in the other lookups.
        if (EnderecoDeliveryId == 0 && !"".equals(cep)) {
            String coordenadas = String.format("latitude=%f&longitude=%f", latitude, longitude).replace(",", ".");
            url = String.format("%s?cep=%s&numero=%s&%s&endereco=%s", url, cep, numero, coordenadas, endereco);
        } else
            url = String.format("%s?enderecoDeliveryId=%d",url,EnderecoDeliveryId);
        execute(Request.Method.GET, url, Estabelecimento.class, new Object(), response, errorListener);
    }

    /**
     * Both ids go into the query through the two-placeholder template; the reply is parsed as
     * Agendamento.
     */
    public void obterAgendamentos(int estabelecimentoId, int ModalidadeRetiradaId,  Response.Listener<Agendamento> response, Response.ErrorListener errorListener) {
        String url = String.format(OBTER_AGENDAMENTOS, estabelecimentoId, ModalidadeRetiradaId);
        execute(Request.Method.GET, url, Agendamento.class, new Object(), response, errorListener);
    }

    public void obterListaEstabelecimentoMapa(ObterListaEstabelecimentoMapaRequest request, Response.Listener<ObterListaEstabelecimentosMapaResponse> response, Response.ErrorListener errorListener) {
        // String.format with no arguments returns the constant unchanged because the path has no
        // format specifiers; the same holds for the other no-argument format calls below.
        execute(Request.Method.POST, String.format(OBTER_ESTABELECIMENTOS_MAPA),  ObterListaEstabelecimentosMapaResponse.class, request, response, errorListener);
    }

    public void obterListaCuponsPromocionais(Response.Listener<ObterListaCuponsPromocionaisResponse> response, Response.ErrorListener errorListener) {
        // Lists promotional coupons with no parameters.
        execute(Request.Method.GET, String.format(OBTER_LISTA_CUPONS_PROMOCIONAIS),  ObterListaCuponsPromocionaisResponse.class, new Object(), response, errorListener);
    }

    public void selecionarCupomPromocional(SelecionarCupomPromocionalRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Posts the caller's selection request as is.
        execute(Request.Method.POST, String.format(SELECIONAR_CUPOM),  BaseResponse.class, request, response, errorListener);
    }

    /**
     * The promotion filter is added only for ids above zero; 0 or a negative id lists without a
     * filter.
     */
    public void obterListaEstabelecimentosCupomPromocional(int promocaoid, Response.Listener<ObterListaEstabelecimentosCupomPromocionalResponse> response, Response.ErrorListener errorListener) {
        String url = String.format(OBTER_lISTA_ESTABELECIMENTOS_CUPOM_PROMOCIONAL);
        if(promocaoid > 0)
            url = url + "/?promocaoid=" + Integer.toString(promocaoid);
        execute(Request.Method.GET, url,  ObterListaEstabelecimentosCupomPromocionalResponse.class, new Object(), response, errorListener);
    }

    /**
     * A null request throws NullPointerException at the first getter.
     */
    public void obterListaEstabelecimento(ObterListaEstabelecimentosRequest request,  Response.Listener<ObterListaEstabelecimentosResponse> response, Response.ErrorListener errorListener) {
        String url= String.format(OBTER_lISTA_ESTABELECIMENTOS);
        // The body sent is a new instance built from six getters of the caller's request, not the
        // caller's object itself.
        ObterListaEstabelecimentosRequest r = new ObterListaEstabelecimentosRequest(request.getCidadeId(), request.getTexto(), request.getLocalizacao(), request.getModalidadeRetirada(), request.getTotalRegistros(), request.getPossuiColecao());
        execute(Request.Method.POST, url, ObterListaEstabelecimentosResponse.class, r, response, errorListener);
    }

    public void obterListaDestaques(Response.Listener<ObterListaDestaquesResponse> response, Response.ErrorListener errorListener) {
        // Highlights list, fetched with no parameters.
        execute(Request.Method.GET, String.format(OBTER_lISTA_DESTAQUES),  ObterListaDestaquesResponse.class, new Object(), response, errorListener);
    }

    public void obterListaCardapioVitrine(Response.Listener<CardapioVitrineResponse> response, Response.ErrorListener errorListener) {
        // Menu showcase fetch, no parameters.
        execute(Request.Method.GET, String.format(OBTER_LISTA_CARDAPIO_VITRINE),  CardapioVitrineResponse.class, new Object(), response, errorListener);
    }

    public void obterEstabelecimentosVitrine(Response.Listener<EstabelecimentosVitrineResponse> response, Response.ErrorListener errorListener) {
        // Establishment showcase fetch, no parameters.
        execute(Request.Method.GET, String.format(OBTER_LISTA_ESTABELECIMENTO_VITRINE),  EstabelecimentosVitrineResponse.class, new Object(), response, errorListener);
    }

    public void obterPedidos(int ultimoRegistro, Response.Listener<ObterPedidosResponse> response, Response.ErrorListener errorListener) {
        // Pass the cursor for the page wanted; every page asks for 10 records.
        execute(Request.Method.GET, String.format(CONSULTAR_PEDIDOS, ultimoRegistro), ObterPedidosResponse.class, new Object(), response, errorListener);
    }

    public void avaliarPedido(AvaliarPedidoRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Posts a rating for an order.
        execute(Request.Method.POST, AVALIAR_PEDIDO, BaseResponse.class, request, response, errorListener);
    }

    public void avaliarRecusarPedido(AvaliarRecusarRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Posts the refusal to rate, using its own request type and path.
        execute(Request.Method.POST, AVALIAR_RECUSAR, BaseResponse.class, request, response, errorListener);
    }

    public void listarAvaliacao(Response.Listener<AvaliacoesResponse> response, Response.ErrorListener errorListener) {
        // Lists ratings through LISTA_PEDIDO.
        execute(Request.Method.GET, LISTA_PEDIDO, AvaliacoesResponse.class, new Object(), response, errorListener);
    }

    public void obterRetroLaGuapa(Response.Listener<RetroLaGuapaResponse> response, Response.ErrorListener errorListener) {
        // Fetches the user's retrospective from OBTER_RETRO, read as RetroLaGuapaResponse.
        execute(Request.Method.GET, OBTER_RETRO, RetroLaGuapaResponse.class, new Object(), response, errorListener);
    }

    public void dadosDeAcesso(DadosAcessoRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Posts an access-log record and expects a generic reply.
        execute(Request.Method.POST, DADOS_ACESSO, BaseResponse.class, request, response, errorListener);
    }

    public void cadastrarVisaCheckout(CadastrarVisaCheckoutRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Card registration for this method uses CADASTRO_VISOCHECKOUT.
        execute(Request.Method.POST, CADASTRO_VISOCHECKOUT, BaseResponse.class, request, response, errorListener);
    }

    public void cadastrarCupom(CadastrarCupomRequest request, Response.Listener<AdicionarCupomResponse> response, Response.ErrorListener errorListener) {
        // Coupon registration returns AdicionarCupomResponse, not BaseResponse.
        execute(Request.Method.POST, CUPOM_CADASTRAR, AdicionarCupomResponse.class, request, response, errorListener);
    }

    public void obterCupom(int cupomId, Response.Listener<ObterCupomResponse> response, Response.ErrorListener errorListener) {
        // Example: cupomId 9 gives cupons/Obter/9.
        execute(Request.Method.GET, String.format(CUPOM_OBTER, cupomId), ObterCupomResponse.class, new Object(), response, errorListener);
    }

    public void validarCupom(Integer cupomId, Response.Listener<ValidarCupomResponse> response, Response.ErrorListener errorListener) {
        // The id is a boxed Integer. A null id is printed by %d as null instead of failing, giving
        // ?cupomId=null.
        execute(Request.Method.GET, String.format(CUPOM_VALIDAR, cupomId), ValidarCupomResponse.class, new Object(), response, errorListener);
    }

    public void cadastrarCartaoCreditoEVr(CadastrarCartaoCreditoEVrRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Credit and VR cards share CADASTRO_CREDITO_VR.
        execute(Request.Method.POST, CADASTRO_CREDITO_VR, BaseResponse.class, request, response, errorListener);
    }

    public void cadastrarCartaoMundiVqp(CadastroCartaoComTokenRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Posts a card that carries a token; the token itself comes from the caller's request.
        execute(Request.Method.POST, CADASTRO_CREDITO_MUNDI_VQP, BaseResponse.class, request, response, errorListener);
    }

    public void cadastrarCartaoAlelo(CadastrarCartaoAlelo request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Alelo registration uses its own path and request type.
        execute(Request.Method.POST, CADASTRO_ALELO, BaseResponse.class, request, response, errorListener);
    }

    public void obterAccessToken(Response.Listener<AccessTokenResponse> response, Response.ErrorListener errorListener) {
        // POST with a fieldless Object as body, not GET, even though it only fetches a token.
        execute(Request.Method.POST, OBTER_ACCESS_TOKEN, AccessTokenResponse.class, new Object(), response, errorListener);
    }

    public void cadastrarCartaoTicket(CadastrarCartaoTicket request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Ticket registration mirrors the Alelo call with its own path.
        execute(Request.Method.POST, CADASTRO_TICKET, BaseResponse.class, request, response, errorListener);
    }

    public void obterBandeirasDisponiveis(Response.Listener<ObterBandeirasDisponiveisResponse> response, Response.ErrorListener errorListener) {
        // Lists the card brands enabled for the app.
        execute(Request.Method.GET, OBTER_BANDEIRAS_DISPONIVEIS, ObterBandeirasDisponiveisResponse.class, new Object(), response, errorListener);
    }

    public void enviarErroMundiPagg(MundiPaggiLogErroRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Reports a payment error by posting the caller's log object.
        execute(Request.Method.POST, ERRO_MUNDI_PAGG, BaseResponse.class, request, response, errorListener);
    }

    public void verificarComanda(int comandaId, Response.Listener<VerificarComandaKiloResponse> response, Response.ErrorListener errorListener) {
        // Comanda integration status, keyed by comanda id in the query.
        execute(Request.Method.GET, String.format(VERIFICAR_COMANDA_KILO, comandaId), VerificarComandaKiloResponse.class, new Object(), response, errorListener);
    }

    public void obterBandeiraCartao(ObterBandeiraCartaoRequest request, Response.Listener<ObterBandeiraCartaoResponse> response, Response.ErrorListener errorListener) {
        // Brand lookup is a POST, so the card data travels in the body and not in the URL.
        execute(Request.Method.POST, CONSULTAR_BANDEIRA, ObterBandeiraCartaoResponse.class, request, response, errorListener);
    }

    public void obterCupons( Response.Listener<CupomResponse> response, Response.ErrorListener errorListener) {
        // Lists the user's coupons with no filter.
        execute(Request.Method.GET, CUPOM_LISTAR, CupomResponse.class, new Object(), response, errorListener);
    }

    /**
     * delivery takes precedence: when both flags are true only ?delivery=true is added. When both
     * are false the path has no query.
     */
    public void obterCartoes(int estabelecimentoId, boolean delivery, boolean retiradaLoja, Response.Listener<ObterCartoesResponse> response, Response.ErrorListener errorListener) {
        String url = String.format(OBTER_CARTOES, estabelecimentoId);
        if (delivery)
            url += "?delivery=true";
        else if (retiradaLoja)
            url +="?retiradaEmLoja=true";
        execute(Request.Method.GET, url, ObterCartoesResponse.class, new Object(), response, errorListener);
    }

    public void obterUltimoCupom(int id, Response.Listener<ObterUltimoCupomResponse> response, Response.ErrorListener errorListener) {
        // The id fills estabelecimentoid in the query, e.g. 12 gives
        // Cupons/Listarultimo?estabelecimentoid=12.
        execute(Request.Method.GET, String.format(OBTER_ULTIMO_CUPOM, id), ObterUltimoCupomResponse.class, new Object(), response, errorListener);
    }

    public void obterEntrega(int estabelecimentoId, Response.Listener<ObterEntregaResponse> response, Response.ErrorListener errorListener) {
        // Delivery-location fetch for one establishment.
        execute(Request.Method.GET, String.format(OBTER_ENTREGA, estabelecimentoId), ObterEntregaResponse.class, new Object(), response, errorListener);
    }

    public void loadExtrato(Response.Listener<ObterExtratoCarteiraResponse> response, Response.ErrorListener errorListener) {
        // Wallet statement, no parameters.
        execute(Request.Method.GET, OBTER_EXTRATO, ObterExtratoCarteiraResponse.class, new Object(), response, errorListener);
    }

    public void enviarEntrega(EntregaRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Posts the delivery location that obterEntrega reads back.
        execute(Request.Method.POST, ENVIAR_ENTREGA, BaseResponse.class, request, response, errorListener);
    }

    public void removerCartao(RemoverCartaoRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Card removal is a POST with the card data in the body, not a DELETE.
        execute(Request.Method.POST, REMOVER_CARTOES, BaseResponse.class, request, response, errorListener);
    }

    public void adicionarPedido(AdicionarPedidoRequest request, Response.Listener<PedidoResponse> response, Response.ErrorListener errorListener) {
        // Places the order and returns PedidoResponse.
        execute(Request.Method.POST, ADICIONAR_PEDIDO, PedidoResponse.class, request, response, errorListener);
    }

    public void analisarPedido(AdicionarPedidoRequest request, Response.Listener<AnalisarKondutoResponse> response, Response.ErrorListener errorListener) {
        // Takes the same AdicionarPedidoRequest as adicionarPedido, so one order object can be
        // analysed and then placed; the reply type differs.
        execute(Request.Method.POST, ANALISAR_PEDIDO, AnalisarKondutoResponse.class, request, response, errorListener);
    }

    public void obterStatusVisaCheckout(int comandaId, Response.Listener<ObterStatusPagamentoResponse> response, Response.ErrorListener errorListener) {
        // Keyed by comanda id, unlike the Alelo, Ticket and Alpe status calls below.
        execute(Request.Method.GET, String.format(OBTER_STATUS_VC, comandaId), ObterStatusPagamentoResponse.class, new Object(), response, errorListener);
    }

    public void obterStatusAlelo(Response.Listener<ObterStatusPagamentoResponse> response, Response.ErrorListener errorListener) {
        // Takes no id; the reply uses the same ObterStatusPagamentoResponse type as the other
        // status calls.
        execute(Request.Method.GET, OBTER_STATUS_ALELO, ObterStatusPagamentoResponse.class, new Object(), response, errorListener);
    }

    public void obterStatusTicket(Response.Listener<ObterStatusPagamentoResponse> response, Response.ErrorListener errorListener) {
        // Same shape as obterStatusAlelo, different path.
        execute(Request.Method.GET, OBTER_STATUS_TICKET, ObterStatusPagamentoResponse.class, new Object(), response, errorListener);
    }

    public void obterStatusAlpe(Response.Listener<ObterStatusPagamentoResponse> response, Response.ErrorListener errorListener) {
        // Same shape again, for the Alpe path.
        execute(Request.Method.GET, OBTER_STATUS_ALPE, ObterStatusPagamentoResponse.class, new Object(), response, errorListener);
    }

    public void enviarContato(ContatoRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Posts a contact message.
        execute(Request.Method.POST, ENVIAR_CONTATO, BaseResponse.class, request, response, errorListener);
    }

    public void enviarQrCode(QrCodeRequest request, Response.Listener<QrCodeResponse> response, Response.ErrorListener erro) {
        // Posts the scanned QR code data and reads a QrCodeResponse.
        execute(Request.Method.POST, ENVIAR_QR_CODE, QrCodeResponse.class, request, response, erro);
    }

    public void enviarQrCodeCheckin(String uidCheckin, Response.Listener<Estabelecimento> response, Response.ErrorListener erro) {
        // Despite the name, this is a GET: the check-in uid goes into the path and the reply is
        // parsed as Estabelecimento.
        execute(Request.Method.GET, String.format(OBTER_ESTABELECIMENTO_CHEKIN, uidCheckin), Estabelecimento.class, new Object(), response, erro);
    }

    public void obterPedidosEmAndamento(Response.Listener<PedidosEmAndamentoResponse> response, Response.ErrorListener erro) {
        // Lists in-progress orders.
        execute(Request.Method.GET, PEDIDOS_EM_ANDAMENTO, PedidosEmAndamentoResponse.class, new Object(), response, erro);
    }

    public void obterComprovante(Long comandaId, Response.Listener<PedidoResponse> response, Response.ErrorListener erro) {
        // Takes a boxed Long. %d formats it, and a null id is printed as null in the query.
        execute(Request.Method.GET, String.format(OBTER_COMPROVANTE, comandaId), PedidoResponse.class, new Object(), response, erro);
    }

    public void retireiPedido(RetirarPedidoRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener erro) {
        // Marks an order as picked up.
        execute(Request.Method.POST, RETIREI_PEDIDO, BaseResponse.class, request, response, erro);
    }

    public void visualizarComprovante(int comandaId, Response.Listener<BaseResponse> response, Response.ErrorListener erro) {
        // Takes an int, where obterComprovante takes a Long, and reads only a BaseResponse.
        execute(Request.Method.GET, String.format(VISUALIZAR_COMPROVANTE, comandaId), BaseResponse.class, new Object(), response, erro);
    }

    public void getDataPaymentPix(int comandaId, Response.Listener<PaymentPixDataResponse> response, Response.ErrorListener erro) {
        // Fetches the PIX payment data for a comanda.
        execute(Request.Method.GET, String.format(GET_DATA_PAYMENT_PIX, comandaId), PaymentPixDataResponse.class, new Object(), response, erro);
    }

    public void getStatusPaymentPix(int comandaId, Response.Listener<PaymentPixStatusResponse> response, Response.ErrorListener erro) {
        // Status poll for the same comanda; it uses a different path prefix than the data call.
        execute(Request.Method.GET, String.format(GET_STATUS_PAYMENT_PIX, comandaId), PaymentPixStatusResponse.class, new Object(), response, erro);
    }

    public void cadastrarEndereco(CadastrarEnderecoRequest request, Response.Listener<AdicionarEnderecoResponse> response, Response.ErrorListener erro) {
        // Returns AdicionarEnderecoResponse, so callers get the created-address reply type instead
        // of BaseResponse.
        execute(Request.Method.POST, CADASTRAR_ENDERECO, AdicionarEnderecoResponse.class, request, response, erro);
    }

    public void obterEnderecos(Response.Listener<ObterEnderecosResponse> response, Response.ErrorListener erro) {
        // Lists saved delivery addresses.
        execute(Request.Method.GET, OBTER_ENDERECOS, ObterEnderecosResponse.class, new Object(), response, erro);
    }

    public void obterAtualizacao(Response.Listener<AtualizacaoObrigatoriaResponse> response, Response.ErrorListener erro) {
        // Checks whether an app update is required.
        execute(Request.Method.GET, OBTER_ATUALIZACAO, AtualizacaoObrigatoriaResponse.class, new Object(), response, erro);
    }

    public void obterPoliticas(Response.Listener<ObterPoliticaResponse> response, Response.ErrorListener erro) {
        // Fetches the policies still pending for the user.
        execute(Request.Method.GET, OBTER_POLITICAS, ObterPoliticaResponse.class, new Object(), response, erro);
    }

    public void obterBoosts(Response.Listener<ObterBoostsResponse> response, Response.ErrorListener erro) {
        // Fetches point boosts.
        execute(Request.Method.GET, OBTER_BOOSTS, ObterBoostsResponse.class, new Object(), response, erro);
    }

    /**
     * A null aceitar throws NullPointerException when the if unboxes it. The body is built from
     * the policy id and sent the same way for accept and refuse.
     */
    public void aceitarPolitica(Boolean aceitar,int politcaId, Response.Listener<BaseResponse> response, Response.ErrorListener erro) {
        String url;
        if (aceitar)
            url = ACEITAR_POLITICA;
        else
            url = RECUSAR_POLITICAS;
        execute(Request.Method.POST, url, BaseResponse.class, new AceitarPoliticaRequest(politcaId), response, erro);

    }

    public void alterarEndereco(Endereco endereco, Response.Listener<BaseResponse> response, Response.ErrorListener erro) {
        // The address object is both the source of the path id and the whole body; a null endereco
        // throws NullPointerException at getIdEndereco.
        execute(Request.Method.POST, String.format(ALTERAR_ENDERECO, endereco.getIdEndereco()), BaseResponse.class, endereco, response, erro);
    }

    public void excluirEndereco(int id, Response.Listener<BaseResponse> response, Response.ErrorListener erro) {
        // Deletion is a POST with a fieldless body; the id lives only in the path.
        execute(Request.Method.POST, String.format(EXCLUIR_ENDERECO, id), BaseResponse.class, new Object(), response, erro);
    }

    public void obterListaEstabelecimentoDelivery(ObterEstabelecimentosDeliveryRequest request, Response.Listener<ObterEstabelecimentosDeliveryResponse> response, Response.ErrorListener errorListener) {
        // POST, so the delivery search filters travel in the request body.
        execute(Request.Method.POST, String.format(OBTER_ESTABELECIMENTOS_DELIVERY), ObterEstabelecimentosDeliveryResponse.class, request, response, errorListener);
    }

    public void obterNotificacoes(Response.Listener<ObterNotificacoesResponse> response, Response.ErrorListener erro) {
        // Lists notifications.
        execute(Request.Method.GET, OBTER_NOTIFICACOES, ObterNotificacoesResponse.class, new Object(), response, erro);
    }

    public void obterFidelidades(Response.Listener<ObterFidelidadeResponse> response, Response.ErrorListener erro) {
        // Lists loyalty cards.
        execute(Request.Method.GET, OBTER_FIDELIDADE, ObterFidelidadeResponse.class, new Object(), response, erro);
    }

    public void obterBanner(Response.Listener<BannerResponse> response, Response.ErrorListener erro) {
        // Fetches banners.
        execute(Request.Method.GET, OBTER_BANNER, BannerResponse.class, new Object(), response, erro);
    }

    public void enviarTelefone(Boolean whatsapp, EnviarTelefoneRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener erro) {
        // A null whatsapp throws NullPointerException in the ternary. The same request object goes
        // to either path.
        String url = whatsapp ? ENVIAR_TELEFONE_WHATS : ENVIAR_TELEFONE;
        execute(Request.Method.POST, url, BaseResponse.class, request, response, erro);
    }

    public void enviarCodigo(EnviarCodigoSmsRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener erro) {
        // Confirms the verification code that the user received.
        execute(Request.Method.POST, ENVIAR_CODIGO_SMS, BaseResponse.class, request, response, erro);
    }

    public void ligarCodigo(Response.Listener<BaseResponse> response, Response.ErrorListener erro) {
        // Asks for the code by voice call; the body has no fields, so the server must already know
        // which phone to call.
        execute(Request.Method.POST, LIGAR_CODIGO_SMS, BaseResponse.class, new Object(), response, erro);
    }

    public void onVerifySmsCodeFromEmail(SMSCodeUserRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Verifies a code sent by e-mail, using the caller's SMSCodeUserRequest.
        execute(Request.Method.POST, VERIFY_SMS_CODE_FROM_EMAIL, BaseResponse.class, request, response, errorListener);
    }

    public void onResendSmsCodeToEmail(EmailUserRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Asks for the e-mail code to be sent again.
        execute(Request.Method.POST, RESEND_SMS_CODE_TO_EMAIL, BaseResponse.class, request, response, errorListener);
    }

    public void onUpdatePassword(PasswordUserRequest request, Response.Listener<BaseResponse> response, Response.ErrorListener errorListener) {
        // Password change through UPDATE_PASSWORD, a different path from the one
        // atualizarUsuarioPassword posts to.
        execute(Request.Method.POST, UPDATE_PASSWORD, BaseResponse.class, request, response, errorListener);
    }
}
