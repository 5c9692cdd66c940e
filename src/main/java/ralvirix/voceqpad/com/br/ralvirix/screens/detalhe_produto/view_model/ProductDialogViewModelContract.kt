/*
 * Operations the product dialog's view model exposes: checking promotional and premium status,
 * adding or removing with an amount, and deriving the amount from order items.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model

import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel

interface ProductDialogViewModelContract {
    fun onCheckPromotionalAndPremiumProduct()
    fun onProcessAddMoreProduct(amountProduct: Int)
    fun onProcessRemoveMoreProduct(amountProduct: Int)
    fun onProcessGetAmountProduct(orderItemViewModels: List<PedidoItemViewModel>?)
}
