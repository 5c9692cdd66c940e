/*
 * Each code read is sent with the store's id through enviarQrCode. A product in the reply opens
 * ProdutoDialogFragment with this activity as both listeners. Items added there are stored with
 * SharedLocalBD.adicionarPedidoItem and logged. Reading restarts when the dialog closes, on an
 * error, or on a reply without a product.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.qrcode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.QrCodeRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.CarrinhoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.ProdutoDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.event.OnAddProdutoByDetalheClick
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

/**
 * A store's menu for an order at the table: the camera reads a product's QR code, the product found is
 * offered with its options and goes into the order; "Ver pedido" opens the order.
 */
class QRCodeProdutoActivity : LeitorQrCodeActivity(), OnAddProdutoByDetalheClick,
    OnAddProdutoByDetalheClick.QrCodeResult {

    companion object {
        const val ESTABELECIMENTO = "ESTABELECIMENTO"

        /**
         * The store travels as a Serializable extra under ESTABELECIMENTO.
         */
        fun startIntent(context: Context, estabelecimento: Estabelecimento): Intent {
            return Intent(context, QRCodeProdutoActivity::class.java)
                .putExtra(ESTABELECIMENTO, estabelecimento)
        }
    }

    private val apiClient by lazy { ApiClient().apply { init(this@QRCodeProdutoActivity) } }
    private val estabelecimento: Estabelecimento? by lazy {
        // A missing extra, or one of another type, gives null: the title is then null and codes
        // are sent with store id 0.
        intent.getSerializableExtra(ESTABELECIMENTO) as? Estabelecimento
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_produto)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = estabelecimento?.nome
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // The order here is marked as not delivery before any item is added.
        EnderecoLocalDB(this).setDelivery(false)

        scannerView = findViewById(R.id.scanner_produto)
        scannerView.setSquareViewFinder(true)
        findViewById<Button>(R.id.bt_ver_pedido).setOnClickListener {
            // The cart opens for this store with the LOCAL pickup mode.
            startActivity(CarrinhoActivity.startIntent(this, estabelecimento, 0, ModalidadeRetirada.LOCAL.value, false, null))
        }
    }

    override fun codigoLido(codigo: String?) {
        apiClient.enviarQrCode(QrCodeRequest(codigo ?: "", estabelecimento?.id ?: 0), { response ->
            val produto = response.produto
            // Both the success flag and a product are needed; a success without a product is
            // treated as an error.
            if (response.sucesso && produto != null) {
                // The camera stays stopped while the dialog is open, and onBack restarts it.
                ProdutoDialogFragment.newInstance(produto).apply {
                    listener = this@QRCodeProdutoActivity
                    listenerBack = this@QRCodeProdutoActivity
                }.show(supportFragmentManager, ProdutoDialogFragment::class.java.simpleName)
            } else {
                // The server's message is shown if there is one, else the generic error text; then
                // the camera reads again.
                showSenakBarTop(response.mensagem ?: getString(R.string.mensagem_erro_inesperado), false, 0, findViewById(R.id.toolbar))
                lerCodigo()
            }
        }, {
            showSenakBarTop(getString(R.string.mensagem_erro_inesperado), false, 0, findViewById(R.id.toolbar))
            lerCodigo()
        })
    }

    override fun onAddPedidoItem(item: PedidoItemViewModel, index: Int?) {
        // The item is saved locally and logged with its quantity, product id, price and name,
        // which is empty when null.
        SharedLocalBD.adicionarPedidoItem(this, item)
        logAnalytics_add_cart(item.quantidade.toString(), item.produtoId.toString(), item.preco, item.produtoNome ?: "")
    }

    /**
     * The product's window closed: the camera reads the next code.
     */
    override fun onBack() {
        lerCodigo()
    }
}
