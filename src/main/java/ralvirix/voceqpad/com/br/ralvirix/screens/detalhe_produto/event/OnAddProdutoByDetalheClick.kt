/*
 * Host-side callbacks of the product detail: onAddPedidoItem receives the finished order item, and
 * QrCodeResult has only onBack.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.event

import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel

/**
 * The host of ProdutoDialogFragment saves the item. index is the position of the cart item being
 * edited, or -1 for a new item.
 */
interface OnAddProdutoByDetalheClick {
    fun onAddPedidoItem(item: PedidoItemViewModel, index: Int?)

    interface QrCodeResult {
        fun onBack()
    }
}
