package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadesRetiradaItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoPagamentoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AgendamentoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest

class CarrinhoPresenter : CarrinhoContract.UserActionsListener<CarrinhoContract.UserView>
{

    private var view: CarrinhoContract.UserView? = null
    private var modalidadesRetiradaItem : ModalidadesRetiradaItem? = null
    var cartaoSelecionado : CartoesItem? = null
    private var produtosItem : ArrayList<ProdutosItemRequest>? = null
    private var agendamentoSelecionado: AgendamentoRequest? = null
    var estabelecimento : Estabelecimento? = null
    var subtotalKilo : Double? = null
    var adhoc: Boolean? = null

    private var useCPF: Boolean = false
    private var enderecoId = 0
    private var cupomId = 0
    private var troco = 0.0
    private var fidelidadeModelo = 0

    private var pagamentoNaEntrega: Boolean = false

    // Cards with an Alpe flag, cards that ask for it and meal voucher cards confirm the CVV
    // in a dialog before the order is sent for analysis; other cards are sent right away.
    override fun goToAnalisarPedido() {
        // Payment on delivery never asks for the CVV and sends an empty one. The card, its
        // bandeiraId and its bandeira must still be set, or the !! assertions throw.
        if(pagamentoNaEntrega){
            // A card without an Alpe flag is sent with 0.
            val bandeiraAlpeId = if(cartaoSelecionado?.bandeiraAlpeId != null)
                cartaoSelecionado?.bandeiraAlpeId!!
            else
                0
            analisarPedido("" ,useCPF, produtosItem!!, cartaoSelecionado!!.cartaoId,estabelecimento?.id ?:0, cartaoSelecionado?.tipoCartao ?: 0,modalidadesRetiradaItem?.modalidadeRetirada ?: 0,enderecoId,cupomId,modalidadesRetiradaItem?.valor!!, cartaoSelecionado?.bandeiraId!!, cartaoSelecionado?.bandeira!!, bandeiraAlpeId,pagamentoNaEntrega, troco,fidelidadeModelo, modalidadesRetiradaItem?.valorSemSubsidio?:0.0,adhoc,subtotalKilo,agendamentoSelecionado)

        }else{
            // Only a positive Alpe flag opens the dialog here. A flag of 0 or less falls through
            // to the pedirCvv and voucher checks.
            if(cartaoSelecionado?.bandeiraAlpeId != null && (cartaoSelecionado?.bandeiraAlpeId ?: 0) > 0){
                // The order is sent only from the dialog callback. When no view is attached,
                // getView() is null and nothing is sent.
                getView()?.showdialogCvv {
                    analisarPedido(it,useCPF, produtosItem!!, cartaoSelecionado!!.cartaoId,estabelecimento?.id ?:0, cartaoSelecionado?.tipoCartao ?: 0,modalidadesRetiradaItem?.modalidadeRetirada ?: 0,enderecoId,cupomId,modalidadesRetiradaItem?.valor!!, cartaoSelecionado?.bandeiraId!!, cartaoSelecionado?.bandeira!!, cartaoSelecionado?.bandeiraAlpeId!!,pagamentoNaEntrega, troco,fidelidadeModelo, modalidadesRetiradaItem?.valorSemSubsidio?:0.0,adhoc,subtotalKilo,agendamentoSelecionado)
                }
            }else{

                val bandeiraAlpeId =  if(cartaoSelecionado?.bandeiraAlpeId != null)
                    cartaoSelecionado?.bandeiraAlpeId!!
                else
                    0
                // A null pedirCvv counts as false.
                if(cartaoSelecionado?.pedirCvv == true){
                    getView()?.showdialogCvv {
                        // Unlike the Alpe branch, tipoCartao is asserted non-null here instead of
                        // defaulting to 0.
                        analisarPedido(it,useCPF, produtosItem!!, cartaoSelecionado!!.cartaoId,estabelecimento?.id?:0, cartaoSelecionado?.tipoCartao!!,modalidadesRetiradaItem?.modalidadeRetirada ?: 0,enderecoId,cupomId,modalidadesRetiradaItem?.valor!!, cartaoSelecionado?.bandeiraId!!, cartaoSelecionado?.bandeira!!, bandeiraAlpeId,pagamentoNaEntrega, troco,fidelidadeModelo, modalidadesRetiradaItem?.valorSemSubsidio?:0.0,adhoc,subtotalKilo,agendamentoSelecionado)

                    }
                }else{
                    val isTicketOrVr = cartaoSelecionado?.tipoCartao == TipoPagamentoEnum.TICKET.value || cartaoSelecionado?.tipoCartao == TipoPagamentoEnum.ALELO.value || cartaoSelecionado?.tipoCartao == TipoPagamentoEnum.VR.value || cartaoSelecionado?.tipoCartao == TipoPagamentoEnum.SODEXO.value
                    if (isTicketOrVr){
                        getView()?.showdialogCvv {
                            analisarPedido(it,useCPF,produtosItem!!,cartaoSelecionado!!.cartaoId,estabelecimento?.id?:0,cartaoSelecionado?.tipoCartao!!,modalidadesRetiradaItem?.modalidadeRetirada ?: 0,enderecoId,cupomId,modalidadesRetiradaItem?.valor!!,cartaoSelecionado?.bandeiraId!!,cartaoSelecionado?.bandeira!!,bandeiraAlpeId,pagamentoNaEntrega,troco,fidelidadeModelo, modalidadesRetiradaItem?.valorSemSubsidio?:0.0,adhoc,subtotalKilo,agendamentoSelecionado)
                        }
                    }else{
                        // This is the only path that accepts a missing card: the card id and
                        // bandeiraId fall back to 0 and bandeira to "". The products list and the
                        // pickup mode's valor are still required.
                        analisarPedido("" ,useCPF, produtosItem!!, cartaoSelecionado?.cartaoId?:0,estabelecimento?.id?:0, cartaoSelecionado?.tipoCartao ?: 0,modalidadesRetiradaItem?.modalidadeRetirada ?: 0,enderecoId,cupomId,modalidadesRetiradaItem?.valor!!, cartaoSelecionado?.bandeiraId ?: 0, cartaoSelecionado?.bandeira ?: "", bandeiraAlpeId,pagamentoNaEntrega, troco,fidelidadeModelo, modalidadesRetiradaItem?.valorSemSubsidio?:0.0,adhoc,subtotalKilo,agendamentoSelecionado)

                    }
                }
            }
        }
    }

}
