/*
 * Gives each tracked user action a fixed Int code, from 1 through 22 with no gaps, for use where
 * an Int event type is expected.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

/**
 * Codes are set explicitly rather than taken from the ordinal: Compra has ordinal 0 but value 1,
 * so reordering entries keeps each code.
 */
enum class EventosEgoiEnum(val value: Int) {
    Compra(1),
    Login(2),
    AddFormaPagamento(3),
    AddNoCarrinho(4),
    VisitouProduto(5),
    Contato(6),
    Menu(7),
    SubMenu(8),
    BotaoRetirarNaLoja(9),
    BotaoDelivery(10),
    AddEnderecoDelivery(11),
    RestauranteRetirarNaLoja(12),
    RestauranteDelivery(13),
    SelecaoEnderecoDelivery(14),
    ScrollCategoriasCardapio(15),
    PagarTransacaoNegada(16),
    PagarErro(17),
    CarrinhoTrocaFormaPagamento(18),
    CarrinhoSelecaoCupom(19),
    CarrinhoTrocaModalidade(20),
    Comprovante(21),
    CadastroUsuario(22)
}
