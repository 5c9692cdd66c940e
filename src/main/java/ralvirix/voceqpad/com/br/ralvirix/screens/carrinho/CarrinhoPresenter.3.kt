package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho

import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cupons
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstagioBoostIntervaloPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstagioBoostPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadesRetiradaItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModeloPontosFidelidadeEnum
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.TipoCalculoCustomizacaoEnum
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

// Cart presenter: works out the cart totals, discounts, delivery and service
// fees and loyalty points, then pushes the results to the view.
class CarrinhoPresenter
    : CarrinhoContract.UserActionsListener<CarrinhoContract.UserView> {

    //Itens do Carrinho
    internal var estabelecimento: Estabelecimento? = null
    internal var cartaoSelecionado: CartoesItem? = null
    private var cupomSelecionado: Cupons? = null
    private var carteiraUser: CartoesItem? = null
    internal var usoCarteira = 0.0
    internal var subtotalKilo: Double? = null
    internal var adhoc: Boolean? = null
    private var produtosCarrinho: ArrayList<PedidoItemViewModel>? = null
    private var subTotalCarrinho = 0.0
    private var taxaCarrinho = 0.0
    private var totalCarrinho = 0.0
    private var produtoPremio = false
    private var modalidadesRetiradaItem: ModalidadesRetiradaItem? = null
    private var nivelBoost = 0
    private var boostNivel: EstagioBoostPontos? = null
    private var boostNivelIntervalo: EstagioBoostIntervaloPontos? = null
    private var carteira: CartoesItem? = null
    private var view: CarrinhoContract.UserView? = null

    //Calculo dos Itens do Carrinho
    internal var valor_total : Double = 0.0
    private var valor_total_sem_descontos : Double = 0.0

    //Calcular o Total de tudo
    override fun calcularTotal() {
        var subTotal = 0.0
        totalCarrinho = 0.0
        taxaCarrinho = 0.0
        produtoPremio = false
        var taxaCalculada = 0.0
        var totalTaxaServico = 0.0
        var valorDesconto = 0.0
        var taxaServicoParticipation = 0.0
        var produtoPontos = 0.0
        // Only the first loyalty model is used. A null or empty list leaves modelosPontos null and
        // tipoModelo 0.
        val modelosPontos = if (estabelecimento?.fidelidadeModelosPontos != null && estabelecimento?.fidelidadeModelosPontos!!.size > 0) estabelecimento?.fidelidadeModelosPontos!!.first() else null
        val tipoModelo = modelosPontos?.modeloPontos ?: 0

        //Calcular Valor Subtotal
        produtosCarrinho?.forEach { item ->
            val quantidade = item.quantidade
            val precoEmbalagem = if (item.precoEmbalagem != null) item.precoEmbalagem!! else 0.0
            var preco = item.preco
            var mediaCustomizacao = 0.0
            var maiorCustomizacao = 0.0
            var quantidadeMedia = 0
            //Validar Customizações
            if (item.acompanhamentos != null) {
                item.acompanhamentos?.forEach {
                    // A null type becomes 0 and is compared against the enum values like any other
                    // type.
                    val tipoCalculoCustomizacao = if (it.tipoCalculoCustomizacao != null) it.tipoCalculoCustomizacao!! else 0
                    if (tipoCalculoCustomizacao == TipoCalculoCustomizacaoEnum.MEDIA.value) {
                        // The average mode sums prices and quantities and adds their ratio once.
                        // Example: prices 4.0 and 6.0 with quantity 1 each add 10.0 / 2 = 5.0.
                        mediaCustomizacao += it.preco
                        quantidadeMedia += it.quantidade
                    } else if (tipoCalculoCustomizacao == TipoCalculoCustomizacaoEnum.MAIOR.value) {
                        // Only the single highest-priced customization of this type is added.
                        // Example: 3.0 and 7.0 add 7.0.
                        if (it.preco > maiorCustomizacao) maiorCustomizacao = it.preco
                    } else {
                        // Any other type adds each customization's price in full.
                        preco += it.preco
                    }
                }
            }
            //Customizações Média
            if (mediaCustomizacao > 0) {
                preco += (mediaCustomizacao / quantidadeMedia)
            }
            //Customizações ítem de Maior Valor
            if (maiorCustomizacao > 0) {
                preco += maiorCustomizacao
            }
            var quantidadePedido = quantidade.toDouble()
            if (item.quantidadeFracionada)
                // A fractional quantity counts thousandths of a unit. Example: 500 at price 20.0
                // adds 10.0.
                quantidadePedido = quantidadePedido / 1000
            subTotal += (preco * quantidadePedido)
            //Pontos por Produto
            if (tipoModelo == ModeloPontosFidelidadeEnum.PRODUTO.value && item.pontos != null && item.pontos!! > 0) {
                // Per-product points use the raw quantity, not the divided fractional one.
                produtoPontos += (item.pontos!! * item.quantidade)
            }

            //Validar se tem benefício no pedido do item
            if (item.fidelidadeProdutoPremioId != null && item.fidelidadeProdutoPremioId!! > 0)
                produtoPremio = true
            else if((item.fidelidadeBeneficioId ?: 0) > 0)
                produtoPremio = true
        }

        //Valor da Taxa de Entrega
        taxaCalculada = if (modalidadesRetiradaItem != null) modalidadesRetiradaItem?.valor!! else 0.0


        //Subtotal
        subTotalCarrinho = if (adhoc == true) subtotalKilo ?: 0.0 else subTotal

        //Valor sem Descontos
        valor_total_sem_descontos = subTotal + taxaCalculada

        //Validar se Deve Cobrar Taxas de Serviço
        if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) > ModalidadeRetirada.VIAGEM.value) {
            //Validar se Possui Valor de Taxa de Serviço por Porcentagem
            if (estabelecimento?.taxaServico != null && (estabelecimento?.taxaServico!!.valor ?: 0.0) > 0) {
                taxaServicoParticipation = estabelecimento!!.taxaServico!!.valor!!
                // The percentage is taken of subtotal plus delivery fee. minimo is added on top
                // rather than used as a floor, and maximo then caps the result. Example: base
                // 100.0 at 10% gives 10.0, plus minimo 2.0 gives 12.0, and maximo 11.0 lowers it
                // to 11.0.
                totalTaxaServico = ((valor_total_sem_descontos * taxaServicoParticipation) / 100)
                if (estabelecimento!!.taxaServico!!.minimo != null)
                    totalTaxaServico += estabelecimento!!.taxaServico!!.minimo!!
                if (estabelecimento!!.taxaServico!!.maximo != null && totalTaxaServico > estabelecimento!!.taxaServico!!.maximo!!)
                    totalTaxaServico = estabelecimento!!.taxaServico!!.maximo!!
            } else
                totalTaxaServico = 0.0
        }else totalTaxaServico = 0.0


        //Cupons, Descontos em Dinheiro/Porcentagem e Descontos de Frete
        if (cupomSelecionado != null) {
            //Calcular Cupom de Descontos da Entrega
            var descontoEntrega = 0.0
            // Delivery coupons discount the delivery fee and the service fee together.
            val valorEntrega = taxaCalculada + totalTaxaServico
            // The coupon needs a positive delivery type, and the combined fee must be strictly
            // above its minimum. Example: a minimum of 15.0 against a fee of 15.0 gives no
            // discount.
            if (valorEntrega > 0 && (cupomSelecionado!!.tipoValorCupomModalidadeRetirada ?: 0) > 0 && (cupomSelecionado!!.valorMinimoCupomModalidadeRetirada ?: 0.0) < valorEntrega) {
                //Tipo 2: desconto do frete em porcentagem
                descontoEntrega = if(cupomSelecionado!!.tipoValorCupomModalidadeRetirada != null && cupomSelecionado!!.tipoValorCupomModalidadeRetirada == 2)
                    (cupomSelecionado!!.valorCupomModalidadeRetirada ?: 0.0) * valorEntrega / 100
                else
                    cupomSelecionado!!.valorCupomModalidadeRetirada ?: 0.0

                if (cupomSelecionado!!.valorMaximoCupomModalidadeRetirada != null)
                    descontoEntrega = if (descontoEntrega > cupomSelecionado!!.valorMaximoCupomModalidadeRetirada!!) cupomSelecionado!!.valorMaximoCupomModalidadeRetirada!! else descontoEntrega

                // After the coupon maximum, the discount is capped at the fee itself, so the fee
                // is never below zero.
                if (descontoEntrega > valorEntrega)
                    descontoEntrega = valorEntrega
            }

            //Calcular Cupom de Descontos em Dinheiro (tipo 1)
            if (cupomSelecionado?.tipoValor == 1) {
                valorDesconto = cupomSelecionado?.valor!!
                // The maximum applies only when positive. In the percentage branch any non-null
                // maximum applies, and 0 removes the discount.
                if (cupomSelecionado?.valorMaximo != null && cupomSelecionado?.valorMaximo!! > 0 && cupomSelecionado?.valorMaximo!! < valorDesconto)
                    valorDesconto = cupomSelecionado?.valorMaximo!!

                // A discount can never exceed the item subtotal.
                if (valorDesconto > subTotal)
                    valorDesconto = subTotal
                val valorCobrar = subTotal - valorDesconto
                //Desconto Sobre Entrega
                var valorDescontoFrete = 0.0
                // Free delivery replaces the coupon's delivery discount and waives the whole
                // combined fee. The threshold is checked against subTotalCarrinho, which is the
                // kilo subtotal for adhoc orders.
                if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) == ModalidadeRetirada.DELIVERY.value && estabelecimento?.possuiEntregaGratis == true && subTotalCarrinho >= (estabelecimento?.valorMinimoPedidoFreteGratis
                                ?: 0).toDouble()) {
                    valorDescontoFrete = valorEntrega
                } else
                    valorDescontoFrete = descontoEntrega

                // valorDescontoFrete can include the service fee, so subtracting it from only the
                // delivery fee can go below zero. The clamp keeps the total at 0 or more.
                valor_total = valorCobrar + taxaCalculada - valorDescontoFrete
                if (valor_total < 0)
                    valor_total = 0.0

                if (tipoModelo == ModeloPontosFidelidadeEnum.VALORMINIMO.value) {
                    val valorMinimoPontos = if (modelosPontos?.valorMinimo != null) modelosPontos?.valorMinimo else 0.0
                    if (valorCobrar >= valorMinimoPontos!!) {
                        // Points are earned per full multiple of the minimum. Example: 95.0
                        // charged, minimum 20.0 and 5 points give 4 × 5 = 20.
                        produtoPontos = ((valorCobrar / valorMinimoPontos!!).toInt() * (if(modelosPontos?.pontos != null) modelosPontos?.pontos!! else 0.0))
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.COMANDA.value) {
                    val valorMinimoPontos = modelosPontos?.valorMinimo ?: 0.0
                    if (subTotal >= valorMinimoPontos) {
                        // This model grants a flat amount once the subtotal before discount
                        // reaches the minimum.
                        produtoPontos = modelosPontos?.pontos ?: 0.0
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.PRODUTO.value) {
                    // This model keeps the per-item points summed in the loop.
                    print(produtoPontos)
                } else
                    produtoPontos = 0.0

                totalCarrinho = valor_total + totalTaxaServico
                //Verificar se tem Uso de Carteira Maior que o Total
                if (usoCarteira < totalCarrinho && usoCarteira > totalCarrinho)
                    usoCarteira = totalCarrinho

                // Unless usoSaldoTaxaEntrega is true, the wallet may not pay the fees. Usage is
                // limited to total minus fees and kept at 0 or more. Example: total 50.0, fees 8.0
                // and wallet 45.0 give 42.0.
                if (usoCarteira > 0 && !(carteiraUser?.usoSaldoTaxaEntrega ?: false)) {
                    taxaCarrinho = valorEntrega
                    val carteiraDiferenca = totalCarrinho - taxaCarrinho
                    if (carteiraDiferenca < usoCarteira)
                        usoCarteira = carteiraDiferenca
                    if (usoCarteira < 0)
                        usoCarteira = 0.0
                }

                // A non-empty first-purchase periodo adds its flat valor, and the boost tiers are
                // skipped.
                val idPrimeiraCompra = estabelecimento?.boostPrimeiraCompra?.periodo ?: ""
                if (idPrimeiraCompra.isNotEmpty()) {
                    produtoPontos = (produtoPontos + (estabelecimento?.boostPrimeiraCompra?.valor
                            ?: 0.0)).toDouble()
                } else if (estabelecimento?.fidelidadeBoostPontos != null) {
                    // The level multiplier and the interval multiplier both apply, so they
                    // compound. Example: 10 points with 2.0 and 1.5 give 30. A missing value
                    // counts as 1.0, and values of 0 or less are ignored.
                    calcularNivelBoost(produtoPontos)
                    if (nivelBoost > 0) {
                        val boostValor = boostNivel?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                    if (boostNivelIntervalo?.periodoProximoPedido != null) {
                        val boostValor = boostNivelIntervalo?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                }

                // Points are truncated to an integer for display.
                getView()?.showTotalValores(formatCurrency(subTotalCarrinho), valorDesconto, formatCurrency(totalCarrinho), taxaCalculada + totalTaxaServico, valorDescontoFrete, modalidadesRetiradaItem?.modalidadeRetirada ?: 0, produtoPontos.toInt(), adhoc == true, subtotalKilo ?: 0.0, usoCarteira, carteira)
            } else {
                valorDesconto = (cupomSelecionado?.valor!! / 100) * subTotal
                if (cupomSelecionado?.valorMaximo != null && cupomSelecionado?.valorMaximo!! < valorDesconto)
                    valorDesconto = cupomSelecionado?.valorMaximo!!

                if (valorDesconto > subTotal)
                    valorDesconto = subTotal
                val valorCobrar = subTotal - valorDesconto
                //Desconto Sobre Entrega
                var valorDescontoFrete = 0.0
                if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) == ModalidadeRetirada.DELIVERY.value && estabelecimento?.possuiEntregaGratis == true && subTotalCarrinho >= (estabelecimento?.valorMinimoPedidoFreteGratis
                                ?: 0).toDouble()) {
                    valorDescontoFrete = valorEntrega
                } else
                    valorDescontoFrete = descontoEntrega

                valor_total = (valorCobrar + taxaCalculada) - valorDescontoFrete
                if (valor_total < 0)
                    valor_total = 0.0
                // This is the same base as the earlier service fee, so the recomputed fee matches
                // the one the delivery coupon used.
                valor_total_sem_descontos = subTotal + taxaCalculada

                totalTaxaServico = if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) > ModalidadeRetirada.VIAGEM.value) {
                    //Validar se Possui Valor de Taxa de Serviço por Porcentagem
                    if (estabelecimento?.taxaServico != null && (estabelecimento?.taxaServico!!.valor ?: 0.0) > 0) {
                        taxaServicoParticipation = estabelecimento!!.taxaServico!!.valor!!
                        var totalTaxaServicoCalc = ((valor_total_sem_descontos * taxaServicoParticipation) / 100)
                        if (estabelecimento!!.taxaServico!!.minimo != null)
                            totalTaxaServicoCalc += estabelecimento!!.taxaServico!!.minimo!!
                        if (estabelecimento!!.taxaServico!!.maximo != null && totalTaxaServicoCalc > estabelecimento!!.taxaServico!!.maximo!!)
                            totalTaxaServicoCalc = estabelecimento!!.taxaServico!!.maximo!!
                        totalTaxaServicoCalc
                    } else 0.0
                } else
                    0.0

                if (tipoModelo == ModeloPontosFidelidadeEnum.VALORMINIMO.value) {
                    val valorMinimoPontos = modelosPontos?.valorMinimo ?: 0.0
                    if (valorCobrar >= valorMinimoPontos) {
                        produtoPontos = ((valorCobrar / valorMinimoPontos).toInt() * (modelosPontos?.pontos ?: 0.0))
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.COMANDA.value) {
                    val valorMinimoPontos = modelosPontos?.valorMinimo ?: 0.0
                    if (subTotal >= valorMinimoPontos) {
                        produtoPontos = modelosPontos?.pontos ?: 0.0
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.PRODUTO.value) {
                    print(produtoPontos)
                } else
                    produtoPontos = 0.0

                totalCarrinho = valor_total + totalTaxaServico
                //Verificar se tem Uso de Carteira Maior que o Total
                if (usoCarteira < totalCarrinho && usoCarteira > totalCarrinho)
                    usoCarteira = totalCarrinho

                if (usoCarteira > 0 && !(carteiraUser?.usoSaldoTaxaEntrega ?: false)) {
                    // This equals the combined fee used for the delivery coupon, so the wallet
                    // cannot cover either fee.
                    taxaCarrinho = taxaCalculada + totalTaxaServico
                    val carteiraDiferenca = totalCarrinho - taxaCarrinho
                    if (carteiraDiferenca < usoCarteira)
                        usoCarteira = carteiraDiferenca
                    if (usoCarteira < 0)
                        usoCarteira = 0.0
                }

                val idPrimeiraCompra = estabelecimento?.boostPrimeiraCompra?.periodo ?: ""
                if (idPrimeiraCompra.isNotEmpty()) {
                    produtoPontos = (produtoPontos + (estabelecimento?.boostPrimeiraCompra?.valor
                            ?: 0.0)).toDouble()
                } else if (estabelecimento?.fidelidadeBoostPontos != null) {
                    calcularNivelBoost(produtoPontos)
                    if (nivelBoost > 0) {
                        val boostValor = boostNivel?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                    if (boostNivelIntervalo?.periodoProximoPedido != null) {
                        val boostValor = boostNivelIntervalo?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                }

                getView()?.showTotalValores(formatCurrency(subTotalCarrinho), valorDesconto, formatCurrency(totalCarrinho), taxaCalculada + totalTaxaServico, valorDescontoFrete, modalidadesRetiradaItem?.modalidadeRetirada ?: 0, produtoPontos.toInt(), adhoc == true, subtotalKilo ?: 0.0, usoCarteira, carteira)
            }
        } else {
            //Calcular Cartão de Desconto, se Houver
            if (cartaoSelecionado != null && cartaoSelecionado!!.desconto) {

                val vSubTotalCarrinho = if (adhoc == true) formatCurrency(subtotalKilo
                        ?: 0.0) else formatCurrency(subTotal)
                subTotalCarrinho = if (adhoc == true) subtotalKilo
                        ?: 0.0 else subTotal

                // The card discount is a percentage of the item subtotal, capped by the card
                // maximum. Example: 200.0 at 10 gives 20.0, and a maximum of 15 lowers it to 15.0.
                // A null maximum throws.
                val desconto = (subTotal * (cartaoSelecionado?.valorDesconto!! / 100))
                valorDesconto = if (desconto > cartaoSelecionado?.valorMaximo!!) cartaoSelecionado?.valorMaximo!!.toDouble() else desconto
                if (valorDesconto > subTotal)
                    valorDesconto = subTotal

                //Desconto Sobre Entrega
                var valorDescontoFrete = 0.0
                if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) == ModalidadeRetirada.DELIVERY.value) {
                    if (estabelecimento?.possuiEntregaGratis == true && subTotalCarrinho >= (estabelecimento?.valorMinimoPedidoFreteGratis
                                    ?: 0).toDouble()) {
                        valorDescontoFrete = taxaCalculada + totalTaxaServico
                    }
                }

                // Points here are based on the amount after both the card discount and the
                // delivery waiver.
                val valorCobrado = (subTotal - valorDesconto) - valorDescontoFrete
                // Unlike the coupon branches, this total is not clamped at zero.
                valor_total = (subTotal + taxaCalculada) - valorDesconto - valorDescontoFrete
                valor_total_sem_descontos = subTotal + taxaCalculada

                val valorMinimoPontos = modelosPontos?.valorMinimo ?: 0.0
                val valorPontos = modelosPontos?.pontos ?: 0.0

                if (tipoModelo == ModeloPontosFidelidadeEnum.VALORMINIMO.value) {
                    if (valorCobrado >= valorMinimoPontos) {
                        produtoPontos = ((valorCobrado / valorMinimoPontos).toInt()) * valorPontos
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.COMANDA.value) {
                    if (subTotal >= valorMinimoPontos) {
                        produtoPontos = valorPontos
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.PRODUTO.value) {
                    print(produtoPontos)
                } else
                    produtoPontos = 0.0

                totalTaxaServico = if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) > ModalidadeRetirada.VIAGEM.value) {
                    //Validar se Possui Valor de Taxa de Serviço por Porcentagem
                    if (estabelecimento?.taxaServico != null && (estabelecimento?.taxaServico!!.valor ?: 0.0) > 0) {
                        taxaServicoParticipation = estabelecimento!!.taxaServico!!.valor!!
                        var totalTaxaServicoCalc = ((valor_total_sem_descontos * taxaServicoParticipation) / 100)
                        if (estabelecimento!!.taxaServico!!.minimo != null)
                            totalTaxaServicoCalc += estabelecimento!!.taxaServico!!.minimo!!
                        if (estabelecimento!!.taxaServico!!.maximo != null && totalTaxaServicoCalc > estabelecimento!!.taxaServico!!.maximo!!)
                            totalTaxaServicoCalc = estabelecimento!!.taxaServico!!.maximo!!
                        totalTaxaServicoCalc
                    } else 0.0
                } else
                    0.0

                totalCarrinho = valor_total + totalTaxaServico
                //Verificar se tem Uso de Carteira Maior que o Total
                if (usoCarteira < totalCarrinho && usoCarteira > totalCarrinho)
                    usoCarteira = totalCarrinho
                if (usoCarteira > 0 && !(carteiraUser?.usoSaldoTaxaEntrega ?: false)) {
                    taxaCarrinho = taxaCalculada + totalTaxaServico
                    val carteiraDiferenca = totalCarrinho - taxaCarrinho
                    if (carteiraDiferenca < usoCarteira)
                        usoCarteira = carteiraDiferenca
                    if (usoCarteira < 0)
                        usoCarteira = 0.0
                }

                // Recomputed with the updated service fee, so the view shows the waiver that
                // matches the displayed fees.
                val valorDescontoBikFrete = if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) == ModalidadeRetirada.DELIVERY.value && estabelecimento?.possuiEntregaGratis == true && subTotalCarrinho >= (estabelecimento?.valorMinimoPedidoFreteGratis
                                ?: 0).toDouble())
                    taxaCalculada + totalTaxaServico
                else
                    0.0

                val idPrimeiraCompra = estabelecimento?.boostPrimeiraCompra?.periodo ?: ""
                if (idPrimeiraCompra.isNotEmpty()) {
                    produtoPontos = (produtoPontos + (estabelecimento?.boostPrimeiraCompra?.valor
                            ?: 0.0)).toDouble()
                } else if (estabelecimento?.fidelidadeBoostPontos != null) {
                    calcularNivelBoost(produtoPontos)
                    if (nivelBoost > 0) {
                        val boostValor = boostNivel?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                    if (boostNivelIntervalo?.periodoProximoPedido != null) {
                        val boostValor = boostNivelIntervalo?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                }

                getView()?.showTotalValores(vSubTotalCarrinho, valorDesconto, formatCurrency(totalCarrinho), taxaCalculada + totalTaxaServico, valorDescontoBikFrete, modalidadesRetiradaItem?.modalidadeRetirada
                        ?: 0, produtoPontos.toInt(), adhoc == true, subtotalKilo ?: 0.0,usoCarteira, carteira)
            } else {
                val vSubTotalCarrinho = if (adhoc == true) formatCurrency(subtotalKilo
                        ?: 0.0) else formatCurrency(subTotal)
                subTotalCarrinho = if (adhoc == true) subtotalKilo
                        ?: 0.0 else subTotal

                //Desconto Sobre Entrega
                val valorDescontoFrete = if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) == ModalidadeRetirada.DELIVERY.value && estabelecimento?.possuiEntregaGratis == true && subTotalCarrinho >= (estabelecimento?.valorMinimoPedidoFreteGratis
                                ?: 0).toDouble()) {
                    taxaCalculada + totalTaxaServico
                } else
                    0.0

                // With no coupon or card, the total starts from subtotal plus delivery fee minus
                // any free-delivery waiver. The next line overwrites valor_total_sem_descontos
                // with that result, so the service fee below is worked out on the amount after the
                // waiver.
                valor_total = valor_total_sem_descontos - valorDescontoFrete
                valor_total_sem_descontos = valor_total
                // An empty string is passed when the total equals the item subtotal.
                val vValorTotalSemDesconto = if (valor_total == subTotal) {
                    ""
                } else {
                    vSubTotalCarrinho
                }
                val valorMinimoPontos = modelosPontos?.valorMinimo ?: 0.0
                val valorPontos = modelosPontos?.pontos ?: 0.0

                if (tipoModelo == ModeloPontosFidelidadeEnum.VALORMINIMO.value) {

                    if (subTotal >= valorMinimoPontos) {
                        // With no discount, points use the full item subtotal.
                        produtoPontos = ((subTotal / valorMinimoPontos).toInt()) * valorPontos
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.COMANDA.value) {
                    if (subTotal >= valorMinimoPontos) {
                        produtoPontos = valorPontos
                    }
                } else if (tipoModelo == ModeloPontosFidelidadeEnum.PRODUTO.value) {
                    print(produtoPontos)
                } else
                    produtoPontos = 0.0

                totalTaxaServico = if ((modalidadesRetiradaItem?.modalidadeRetirada ?: 0) > ModalidadeRetirada.VIAGEM.value) {
                    //Validar se Possui Valor de Taxa de Serviço por Porcentagem
                    if (estabelecimento?.taxaServico != null && (estabelecimento?.taxaServico!!.valor ?: 0.0) > 0) {
                        taxaServicoParticipation = estabelecimento!!.taxaServico!!.valor!!
                        var totalTaxaServicoCalc = ((valor_total_sem_descontos * taxaServicoParticipation) / 100)
                        // Here minimo and maximo count only when positive. The other branches
                        // apply any non-null value, so a maximo of 0 there caps the fee at 0.
                        if ((estabelecimento?.taxaServico!!.minimo ?: 0.0) > 0)
                            totalTaxaServicoCalc += estabelecimento!!.taxaServico!!.minimo!!
                        if ((estabelecimento?.taxaServico!!.maximo ?: 0.0) > 0 && totalTaxaServicoCalc > estabelecimento!!.taxaServico!!.maximo!!)
                            totalTaxaServicoCalc = estabelecimento!!.taxaServico!!.maximo!!
                        totalTaxaServicoCalc
                    } else 0.0
                } else
                    0.0

                totalCarrinho = valor_total + totalTaxaServico
                //Verificar se tem Uso de Carteira Maior que o Total
                if (usoCarteira < totalCarrinho && usoCarteira > totalCarrinho)
                    usoCarteira = totalCarrinho
                if (usoCarteira > 0 && !(carteiraUser?.usoSaldoTaxaEntrega ?: false)) {
                    taxaCarrinho = taxaCalculada + totalTaxaServico
                    val carteiraDiferenca = totalCarrinho - taxaCarrinho
                    if (carteiraDiferenca < usoCarteira)
                        usoCarteira = carteiraDiferenca
                    if (usoCarteira < 0)
                        usoCarteira = 0.0
                }

                val idPrimeiraCompra = estabelecimento?.boostPrimeiraCompra?.periodo ?: ""
                if (idPrimeiraCompra.isNotEmpty()) {
                    // In this branch the first-purchase boost multiplies the points instead of
                    // adding to them, so a missing valor leaves zero points.
                    produtoPontos *= estabelecimento?.boostPrimeiraCompra?.valor ?: 0.0
                } else if (estabelecimento?.fidelidadeBoostPontos != null) {
                    calcularNivelBoost(produtoPontos)
                    if (nivelBoost > 0) {
                        val boostValor = boostNivel?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                    if (boostNivelIntervalo?.periodoProximoPedido != null) {
                        val boostValor = boostNivelIntervalo?.valor ?: 1.0
                        if (boostValor > 0)
                            produtoPontos *= boostValor
                    }
                }

                // With no coupon or card, the discount shown is always 0.0.
                getView()?.showTotalValores(vValorTotalSemDesconto, 0.0, formatCurrency(totalCarrinho), taxaCalculada + totalTaxaServico, valorDescontoFrete, modalidadesRetiradaItem?.modalidadeRetirada
                        ?: 0, produtoPontos.toInt(), adhoc == true, subtotalKilo ?: 0.0, usoCarteira, carteira)
            }
        }
    }
}
