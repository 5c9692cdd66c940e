/*
 * Backs a product detail dialog. It reads the product, an optional cart item being edited and a
 * menu type from the arguments Bundle. It then builds description, accompaniment, check or
 * add-remove and observation rows for AcompanhamentoAdapter, and publishes prices, images,
 * quantities and button visibility through LiveData. After loadProduto builds the rows, the
 * quantity handlers keep qtdProduto and the in-cart count quantidadeProduto in step, hide or show
 * the add button against coupon and loyalty limits, and reprice through calculaValor or
 * atualizarPreco. adicionarProdutoNoCarrinho checks mandatory groups, assembles a
 * PedidoItemViewModel and signals the view to add it and close.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoCardapio
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.adapter.AcompanhamentoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.event.OnAddProdutoByDetalheClick
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.HeaderItem
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemAddRemove
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemCheck
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemDescricao
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemObs
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

/**
 * With isInsalataMenu true, no description row, observation header or seal label is produced, and
 * totals go out as a formatted string in newTotalvalue instead of being pushed into the adapter.
 */
class ProductDialogViewModel(
    private val isInsalataMenu : Boolean,
    private val arguments : Bundle?) : ViewModel(),
    ProductDialogViewModelContract {
    companion object {
        private const val TAG = "ProductDialogViewModel"
    }

    /**
     * Starts from the EDICAO argument, and is false when the key or the whole Bundle is missing.
     */
    private val _edicao = MutableLiveData<Boolean>()
    val edicao : LiveData<Boolean> get() = _edicao

    /**
     * Set in init, so it is never null; the quantity handlers read it with !!.
     */
    private val _edicaoProduto = MutableLiveData<Boolean>()
    val edicaoProduto: LiveData<Boolean> get() = _edicaoProduto

    // ---------- ---------- ----------

    var isExpandable = true

    /**
     * Stays null until adicionarProdutoNoCarrinho copies the adapter's groups into it. While it is
     * null, quantity changes reprice through calculaValor, which ignores accompaniments.
     */
    var acompanhamentosSelecionados: ArrayList<AcompanhamentoViewModel>? = null
    var adapter: AcompanhamentoAdapter? = null
    val produtos: ArrayList<PedidoItemViewModel>? = null
    /**
     * Copied from the edited order in loadProduto. It becomes the item's observation when the text
     * in the last adapter row is empty.
     */
    var observationFromProduct: String? = null
    var listenerBack: OnAddProdutoByDetalheClick.QrCodeResult? = null


    /**
     * Rows in adapter order. loadProduto only appends and nothing here clears the list, so it is
     * built by a single loadProduto call.
     */
    var acompanhamentosList = ArrayList<ListItem>()

    private val _newTotalvalue = MutableLiveData<String>()
    val newTotalvalue: LiveData<String> get() = _newTotalvalue

    private val _isDismissDialog = MutableLiveData<Boolean>()
    val isDismissDialog: LiveData<Boolean> get() = _isDismissDialog

    private val _isGarnishEmpty = MutableLiveData<Boolean>()
    val isGarnishEmpty: LiveData<Boolean> get() = _isGarnishEmpty

    private val _visibilityFromAddMoreProductButton = MutableLiveData<Int>()
    val visibilityFromAddMoreProductButton: LiveData<Int> get() = _visibilityFromAddMoreProductButton

    private val _imagePremiumFromOrder = MutableLiveData<String>()
    val imagePremiumFromOrder: LiveData<String> get() = _imagePremiumFromOrder

    private val _imageFromProduct = MutableLiveData<String>()
    val imageFromProduct: LiveData<String> get() = _imageFromProduct

    private val _amountFromProduct = MutableLiveData<Int>()
    val amountFromProduct: LiveData<Int> get() = _amountFromProduct

    private val _basicInformationFromProduct = MutableLiveData<ProductBasicInformation>()
    val basicInformationFromProduct: LiveData<ProductBasicInformation> get() = _basicInformationFromProduct

    private val _changeScrollToPosition = MutableLiveData<Boolean>()
    val changeScrollToPosition: LiveData<Boolean> get() = _changeScrollToPosition

    private val _accompanimentViewModelFromError = MutableLiveData<AcompanhamentoViewModel>()
    val accompanimentViewModelFromError: LiveData<AcompanhamentoViewModel> get() = _accompanimentViewModelFromError

    private val _addItemOrderListener = MutableLiveData<PedidoItemViewModel>()
    val addItemOrderListener: LiveData<PedidoItemViewModel> get() = _addItemOrderListener

    private val _labelFromNumberSelos = MutableLiveData<String>()
    val labelFromNumberSelos: LiveData<String> get() = _labelFromNumberSelos

    private val _visibilityToLinearSelos = MutableLiveData<Int>()
    val visibilityToLinearSelos: LiveData<Int> get() = _visibilityToLinearSelos

    /**
     * quantidadeProduto counts units of this product already in the cart.
     * onProcessGetAmountProduct sums it, and each add or remove in edit mode steps it by one.
     * qtdProduto is the quantity chosen in the dialog and starts at 1.
     */
    var quantidadeProduto = 0
    var qtdProduto = 1

    private val _productItem = MutableLiveData<ProdutosItem>()
    val productItem : LiveData<ProdutosItem> get() = _productItem

    private val _orderItemViewModel = MutableLiveData<PedidoItemViewModel>()
    val orderItemViewModel : LiveData<PedidoItemViewModel> get() = _orderItemViewModel

    private val _index = MutableLiveData<Int>()
    val index : LiveData<Int> get() = _index

    private val _menuType = MutableLiveData<Serializable>()
    val menuType : LiveData<Serializable> get() = _menuType

    private val _isPromotionalOrPremiumIdIsGreaterThanZero = MutableLiveData<Boolean>()
    val isPromotionalOrPremiumIdIsGreaterThanZero : LiveData<Boolean> get() = _isPromotionalOrPremiumIdIsGreaterThanZero

    // ---------- ---------- ----------

    init {
        Log.i(TAG, "init")
        _edicao.value = arguments?.getBoolean("EDICAO", false) ?: false
        _edicaoProduto.value = _edicao.value
        _isPromotionalOrPremiumIdIsGreaterThanZero.value = false

        // getInt yields -1 when the key is missing, and the value is null when there is no Bundle.
        // A serializable of the wrong type becomes null through as?.
        _index.value = arguments?.getInt("INDEX_TO_EDIT", -1)
        _productItem.value = arguments?.getSerializable("PRODUTO") as? ProdutosItem
        _orderItemViewModel.value = arguments?.getSerializable("PEDIDO") as? PedidoItemViewModel
        _menuType.value = arguments?.getSerializable("TIPO_CARDAPIO")

        _newTotalvalue.value = "0"
        _isDismissDialog.value = false
        _isGarnishEmpty.value = false
        _imagePremiumFromOrder.value = null
        _imageFromProduct.value = null
        _amountFromProduct.value = 1
        _basicInformationFromProduct.value = ProductBasicInformation()
        _changeScrollToPosition.value = false
        _visibilityFromAddMoreProductButton.value = View.VISIBLE
        _labelFromNumberSelos.value = "x1"
    }

    /**
     * Mutable holder that loadProduto fills in place; price and totalPrice both receive the unit
     * price valor there.
     */
    data class ProductBasicInformation (
        var price : Double = 0.0,
        var totalPrice : Double = 0.0,
        var title : String? = "",
        var description : String? = "",
        var promocioanlPrice : Double? = 0.0,
        var showValueFrom : Boolean? = false,
        var valueFrom : Double? = 0.0)

    /**
     * Works out a surcharge for each group from its selected options, adds the sum to the unit
     * price and multiplies by qtdProduto. Options with quantidade 0 or less are skipped. Each
     * group's tipoCalculoCustomizacao picks the rule, with null acting as 0: MAIOR keeps the
     * dearest option, MEDIA averages, and any other value adds every price.
     */
    fun atualizarPreco(acompanhamentos: ArrayList<AcompanhamentoViewModel>,
                       produto: ProdutosItem) {
        var total = 0.0

        for (acompanhamento in acompanhamentos) {
            var totalAcompanhamento = 0.0
            var totalMedia = 0.0
            var quantidadeMedia = 0

            for (opcao in acompanhamento.itensAdicionados) {
                if (opcao.quantidade > 0) {

                    val typeCustomization = acompanhamento.tipoCalculoCustomizacao ?: 0

                    // Example: options at 3.0 and 7.0 give 7.0 for the group, whatever their
                    // order.
                    if (typeCustomization == TipoCalculoCustomizacaoEnum.MAIOR.value) {
                        if (opcao.preco > totalAcompanhamento) {
                            totalAcompanhamento = opcao.preco
                        }
                    } else if (typeCustomization == TipoCalculoCustomizacaoEnum.MEDIA.value) {
                        // An option is in itensAdicionados once per unit, when editing too, so
                        // each entry counts once: options at 10.0 (qty 2) and 4.0 (qty 1) give
                        // (10 + 10 + 4) / 3 = 8.0.
                        totalMedia += opcao.preco
                        quantidadeMedia += 1
                        // While only free options have been seen, totalMedia is 0 and the group
                        // stays at 0.0.
                        if (totalMedia > 0.0) {
                            totalAcompanhamento = totalMedia / quantidadeMedia
                        }
                    } else {
                        // Plain sum: options at 3.0 and 2.0 add 5.0 to the total.
                        totalAcompanhamento += opcao.preco
                    }
                }
            }
            total += totalAcompanhamento
        }

        /**
         * The edit flag is cleared after the first recalculation. edicaoProduto keeps the edit
         * state for the limit checks.
         */
        _edicao.value = false
        var precoBase = produto.valor
        var total_promocional = produto.valorPromocional ?: 0.0
        /**
         * With a positive promotional price, the surcharge is added to it and precoBase stays the
         * undiscounted unit price. Otherwise total_promocional keeps the value it read. Example
         * without promotion: groups total 5.0, valor 20.0 and qtdProduto 2 give (5 + 20) * 2 =
         * 50.0.
         */
        if ((produto.valorPromocional ?: 0.0) > 0.0) {
            total_promocional = (total + (produto.valorPromocional ?: 0.0)) * this.qtdProduto
        } else {
            precoBase = (total + produto.valor) * this.qtdProduto
        }

        /**
         * The insalata menu shows the promotional total when it is positive, else the base total.
         */
        if (isInsalataMenu) {
            if (total_promocional > 0.0) {
                _newTotalvalue.value = total_promocional.formatCurrency()
            } else {
                _newTotalvalue.value = precoBase.formatCurrency()
            }
        } else {
            adapter?.atualizaPreco(precoBase, total_promocional)
        }
    }

    /**
     * Refuses to add while any mandatory group holds fewer entries than its minimo. That group is
     * published on accompanimentViewModelFromError and nothing else changes. minimo is read with
     * !!, so every mandatory group must carry one.
     */
    fun adicionarProdutoNoCarrinho(product: ProdutosItem) {
        acompanhamentosSelecionados = adapter?.getAcompanhamentos()

        acompanhamentosSelecionados?.let {
            for (acompanhamento in it) {
                if (acompanhamento.isObrigatorios() && acompanhamento.itensAdicionados.size < acompanhamento.minimo!!) {

                    _accompanimentViewModelFromError.value = acompanhamento
                    return
                }
            }
        }

        // Flattens every group's itensAdicionados into one list and keeps the per-unit entries as
        // they are.
        val acompanhamentosItemViewModel = ArrayList<AcompanhamentoItemViewModel>()
        acompanhamentosSelecionados?.let {
            for (acompanhamentos in it) {
                for (AcompanhamentoItem in acompanhamentos.itensAdicionados) {
                    acompanhamentosItemViewModel.add(AcompanhamentoItem)
                }
            }
        }

        // The unit price is the promotional value when it is above zero, else valor; a null
        // cupomId becomes 0.
        val pedidoItemViewModel = PedidoItemViewModel(
            product.nome,
            product.descricao,
            product.id,
            "",
            qtdProduto,
            acompanhamentosItemViewModel,
            if ((product.valorPromocional ?: 0.0) > 0.0) product.valorPromocional ?: 0.0 else product.valor,
            "",
            product.valorEmbalagem,
            product.delivery,
            false,
            product.cupomId ?: 0,
            product.pontos,
            product.nivel,
            product.fidelidadeModeloPontosId,
            product.fidelidadeProdutoPremioId,
            product.categoriaId,
            product.freteGratis,
            product.observacao,
            product.fidelidadeBeneficioId,
            product.beneficioAtivo)
            .apply {
                produtoItem = product
            }

        // The observation row is expected last, since loadProduto appends it for
        // TipoCardapio.NORMAL. Text typed there wins; when it is empty, the observation loaded
        // from the edited order is used. Any exception here is caught: a last row that is not an
        // ItemObs, or a missing or empty adapter. observacao then keeps whatever the constructor
        // gave it.
        try {
            val ultimoItemAdapterList =
                adapter!!.itens[adapter!!.itens.size - 1] as ItemObs

            if (ultimoItemAdapterList.itensItem.obs.isNullOrEmpty()) {
                pedidoItemViewModel.observacao = observationFromProduct ?: ""
            } else {
                pedidoItemViewModel.observacao = ultimoItemAdapterList.itensItem.obs ?: ""
            }
        } catch (e: Exception) {
        }

        // Set in this order, so active observers receive the item before the dismiss signal.
        _addItemOrderListener.value = pedidoItemViewModel
        _isDismissDialog.value = true
    }

    override fun onCheckPromotionalAndPremiumProduct() {
        // Only the product's promocional flag decides the result. A missing product or a null flag
        // gives false.
        _isPromotionalOrPremiumIdIsGreaterThanZero.value = productItem.value?.promocional == true
    }

    /**
     * Takes the new amount as given, whereas onProcessRemoveMoreProduct decrements the amount it
     * receives. Outside edit mode, the check adds the in-cart count to the dialog quantity: 1 in
     * cart, limit 3 and amount 2 give 3 >= 3, which hides the button. In edit mode the edited item
     * is already counted, so quantidadeProduto is raised by one and used alone.
     */
    override fun onProcessAddMoreProduct(amountProduct: Int) {
        qtdProduto = amountProduct
        _amountFromProduct.value = qtdProduto

        var checkedAmount = quantidadeProduto + qtdProduto
        if (edicaoProduto.value!!) {
            checkedAmount = ++quantidadeProduto
        }

            // The labelled run lets the first limit that is hit end the checks. This path only
            // hides the button and never shows it. A null quantidadeUsosDisponiveis counts as 0,
            // so a positive benefit id then always hides it.
            run checkLimits@{
                if (productItem.value?.limiteCompraProdutosCupom != null) {
                    if (checkedAmount >= (productItem.value?.limiteCompraProdutosCupom ?: 0)) {
                        _visibilityFromAddMoreProductButton.value = View.GONE
                        return@checkLimits
                    }
                }

                if ((productItem.value?.fidelidadeBeneficioId ?: 0) > 0) {
                    if (checkedAmount >= (productItem.value?.quantidadeUsosDisponiveis ?: 0)) {
                        _visibilityFromAddMoreProductButton.value = View.GONE
                        return@checkLimits
                    }
                }

                if ((productItem.value?.fidelidadeBeneficioId ?: 0) > 0 && !(productItem.value?.beneficioAtivo ?: false)) {
                    _visibilityFromAddMoreProductButton.value = View.GONE
                }
            }

        // Reprices with the new qtdProduto, including accompaniments only once they have been
        // stored.
        if (acompanhamentosSelecionados == null) {
            productItem.value?.let {
                calculaValor(qtdProduto, it)
            }
        } else {
            productItem.value?.let {
                atualizarPreco(acompanhamentosSelecionados!!, it)
            }
        }
    }

    override fun onProcessRemoveMoreProduct(amountProduct: Int) {
        // Does nothing at amount 1, so the dialog quantity never drops below 1 here. Otherwise it
        // decrements the amount it receives.
        if (amountProduct > 1) {
            qtdProduto = amountProduct - 1
            _amountFromProduct.value = qtdProduto

            var checkedAmount = quantidadeProduto + qtdProduto
            if (edicaoProduto.value!!) {
                checkedAmount = --quantidadeProduto
            }

                // Only the coupon limit is consulted. The button reappears once the checked amount
                // falls below the limit, or at once when there is no coupon limit.
                if (productItem.value?.limiteCompraProdutosCupom != null) {
                    if (checkedAmount < (productItem.value?.limiteCompraProdutosCupom ?: 0)) {
                        _visibilityFromAddMoreProductButton.value = View.VISIBLE
                    }
                } else {
                    _visibilityFromAddMoreProductButton.value = View.VISIBLE
                }


            if (acompanhamentosSelecionados == null) {
                productItem.value?.let {
                    calculaValor(qtdProduto, it)
                }
            } else {
                productItem.value?.let {
                    atualizarPreco(acompanhamentosSelecionados!!, it)
                }
            }
        }
    }

    /**
     * Adds the quantities of cart items with this product's id onto quantidadeProduto rather than
     * replacing it. Null ids fall back to 0 and -1, so a product without an id matches nothing.
     */
    override fun onProcessGetAmountProduct(orderItemViewModels: List<PedidoItemViewModel>?) {
        orderItemViewModels?.forEach {
            if ((it.produtoId ?: 0) == (productItem.value?.id ?: -1)) {
                this.quantidadeProduto += it.quantidade
            }
        }

        // In edit mode the cart already holds the edited item, so the dialog quantity is not added
        // again. Example with 2 in cart, dialog 1 and limit 3: not editing gives 3 and hides the
        // button; editing gives 2 and keeps it.
        val checkedAmount = if (edicaoProduto.value!!) {
            quantidadeProduto
        } else quantidadeProduto + qtdProduto

                if (productItem.value?.limiteCompraProdutosCupom != null) {
                    if (checkedAmount >= (productItem.value?.limiteCompraProdutosCupom ?: 0)) {
                        _visibilityFromAddMoreProductButton.value = View.GONE
                        return
                    }
                }

                if ((productItem.value?.fidelidadeBeneficioId ?: 0) > 0) {
                    if (!(productItem.value?.beneficioAtivo ?: false)) {
                        _visibilityFromAddMoreProductButton.value = View.GONE
                    }
                }
        }

    /**
     * Builds every adapter row from the product and, when editing, from the order item. It then
     * restores quantity and observation, picks the image and fills the basic information and seal
     * label. The adapter must be set beforehand, or replaceData and updateAdapter have no effect.
     */
    fun loadProduto() {
        val produtosItem = productItem.value

        // The description row shows the product as a single selected item with quantity 1 and both
        // of its prices.
        val itemDescricao = AcompanhamentoItemViewModel("",
            produtosItem?.descricao,
            produtosItem?.nome,
            produtosItem?.valor ?: 0.0,
            produtosItem?.valorPromocional ?: 0.0,
            1,
            true,
            "",
            "",
            0.0,
            false,
            0,
            0,
            produtosItem?.promocional)

        when {
            // Add item Description
            !isInsalataMenu -> {
                val itemDescricaoEntity = ItemDescricao(itemDescricao)
                acompanhamentosList.add(itemDescricaoEntity)
            }
        }

        // Only an empty list sets the flag; a null list leaves it false.
        if (productItem.value?.acompanhamentos?.size == 0) {
            _isGarnishEmpty.value = true
        }

        productItem.value?.acompanhamentos?.let { acompanhamentos ->
            for (acompanhamento in acompanhamentos) {
                val acompanhamentoViewModel = AcompanhamentoViewModel(
                    minimo =  acompanhamento.minimo,
                    maximo =  acompanhamento.maximo,
                    nome = acompanhamento.nome,
                    tipoCalculoCustomizacao = acompanhamento.tipoCalculoCustomizacao,
                    promocional = acompanhamento.promocional
                )
                val itemHeader = HeaderItem(acompanhamentoViewModel)
                acompanhamentosList.add(itemHeader)

                acompanhamento.itens?.let { acompanhamentosItens ->
                    for (acompanhamentosItem in acompanhamentosItens) {
                        // An option counts as already chosen when the edited order holds an entry
                        // with the same codigo and the same group name. Matching the name keeps
                        // equal codes in different groups apart.
                        val acompanhamentoEncontrado = orderItemViewModel.value?.acompanhamentos?.firstOrNull {
                            it.codigo == acompanhamentosItem.codigo && it.nomeAcompanhamento == acompanhamentoViewModel.nome
                        }

                        val itemQuantidade = acompanhamentoEncontrado?.quantidade ?: 0
                        val itemObs = acompanhamentoEncontrado?.obs ?: ""

                        // The found entry is added to the header's itensAdicionados once per unit,
                        // so quantidade 3 adds it three times. atualizarPreco and the minimo check
                        // both count entries in this form.
                        acompanhamentoEncontrado?.let { item ->
                            for (i in 0 until itemQuantidade) {
                                itemHeader.acompanhamentosItem.itensAdicionados.add(item)
                            }
                        }

                        // The group's nome is read with !!, so any group with options must carry a
                        // name.
                        val acompanhamentoView =
                            AcompanhamentoItemViewModel(
                                acompanhamentosItem.codigo,
                                acompanhamentosItem.descricao,
                                acompanhamentosItem.nome,
                                acompanhamentosItem.valor,
                                0.0,
                                itemQuantidade,
                                true,
                                itemObs,
                                acompanhamento.nome!!,
                                acompanhamentosItem.valorDelivery,
                                acompanhamentosItem.delivery,
                                acompanhamentosItem.grupoId,
                                tipoCalculoCustomizacao = acompanhamento.tipoCalculoCustomizacao,
                                promocional = acompanhamento.promocional)

                        // checkbox picks the row type and is read with !!, so any group with
                        // options must set it.
                        if (acompanhamento.checkbox!!) {
                            val itemCheck = ItemCheck(acompanhamentoView)
                            acompanhamentosList.add(itemCheck)
                        } else {
                            val itemAddRemove = ItemAddRemove(acompanhamentoView)
                            acompanhamentosList.add(itemAddRemove)
                        }
                    }
                }
            }
        }

        // Only TipoCardapio.NORMAL gets the observation row. It is appended last, which is where
        // adicionarProdutoNoCarrinho looks for it.
        when (menuType.value) {
            TipoCardapio.NORMAL -> {
                val acompanhamentoViewModel = AcompanhamentoViewModel(0, 0, "OBSERVAÇÃO ADICIONAL")
                if (!isInsalataMenu) {
                    val itemHeader = HeaderItem(acompanhamentoViewModel)
                    acompanhamentosList.add(itemHeader)
                }
                val observation = AcompanhamentoItemViewModel(obs = orderItemViewModel.value?.observacao)

                val itemObs = ItemObs(observation)
                acompanhamentosList.add(itemObs)
            }
        }

        // Editing restores the saved quantity into qtdProduto, so later repricing multiplies by
        // it.
        orderItemViewModel.value?.let {
            _amountFromProduct.value = it.quantidade
            qtdProduto = it.quantidade
            observationFromProduct = it.observacao
        }

        adapter?.replaceData(acompanhamentosList)

        // A positive reward id selects the premium image; otherwise the product image is used.
        // Only one of the two image LiveData receives a value.
        if ((productItem.value?.fidelidadeProdutoPremioId ?: 0) > 0) {
            _imagePremiumFromOrder.value = productItem.value?.imagemPremio
        } else {
            _imageFromProduct.value = productItem.value?.imagem
        }

        // Fields are changed on the object already held. Since setValue is not called, this step
        // dispatches nothing to observers.
        _basicInformationFromProduct.value?.apply {
            price = productItem.value?.valor ?: 0.0
            totalPrice = productItem.value?.valor ?: 0.0
            title = productItem.value?.nome
            description = productItem.value?.descricao
            showValueFrom = productItem.value?.exibirApartirDe
            valueFrom = productItem.value?.valorApartirDe
            promocioanlPrice = productItem.value?.valorPromocional
        }

        // Exibir Selos
        when {
            isInsalataMenu -> { }

            else -> {
                // pontos is truncated by toInt, so 2.7 shows as "x2".
                if ((productItem.value?.pontos ?: 0.0) > 0.0) {
                    val pontos = productItem.value?.pontos?.toInt() ?: 0
                    _labelFromNumberSelos.value = if (pontos == 1) { "x1" } else { String.format("x%d", pontos) }
                    _visibilityToLinearSelos.value = View.VISIBLE
                } else {
                    _visibilityToLinearSelos.value = View.GONE
                }

            }
        }

        adapter?.updateAdapter()
        // Raised only after the adapter has been refilled and updated.
        _changeScrollToPosition.value = true
    }

    /**
     * Prices the product without accompaniments. With a positive promotional value, only that
     * value is multiplied and precoBase stays the unit price. Otherwise valor 12.5 with qtd 3
     * gives 37.5.
     */
    fun calculaValor(qtd: Int, product: ProdutosItem) {
        var precoBase = product.valor
        var total_promocional = product.valorPromocional ?: 0.0
        if (total_promocional > 0.0) {
            total_promocional = (product.valorPromocional ?: 0.0) * qtd
        } else {
            precoBase *= qtd
        }

        when {
            isInsalataMenu -> {
                if (total_promocional > 0.0) {
                    _newTotalvalue.value = total_promocional.formatCurrency()
                } else {
                    _newTotalvalue.value = precoBase.formatCurrency()
                }
            }

            else -> {
                adapter?.atualizaPreco(precoBase, total_promocional)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        Log.i(TAG, "cleared")
    }
}
