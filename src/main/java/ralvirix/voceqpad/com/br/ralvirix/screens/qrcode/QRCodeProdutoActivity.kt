package ralvirix.voceqpad.com.br.ralvirix.screens.qrcode

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.QrCodeRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.CarrinhoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.ProdutoDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.event.OnAddProdutoByDetalheClick
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

/**
 * A store's menu for an order at the table: the camera reads a product's QR code, the product found is
 * offered with its options and goes into the order; "Ver pedido" opens the order.
 */
class QRCodeProdutoActivity : BaseActivity(), ZXingScannerView.ResultHandler, OnAddProdutoByDetalheClick,
    OnAddProdutoByDetalheClick.QrCodeResult {

    companion object {
        const val ESTABELECIMENTO = "ESTABELECIMENTO"
        private const val CAMERA_PERMISSION_REQUEST = 50

        fun startIntent(context: Context, estabelecimento: Estabelecimento): Intent {
            return Intent(context, QRCodeProdutoActivity::class.java)
                .putExtra(ESTABELECIMENTO, estabelecimento as Serializable)
        }
    }

    private val apiClient by lazy { ApiClient().apply { init(this@QRCodeProdutoActivity) } }
    private val estabelecimento: Estabelecimento? by lazy {
        intent.getSerializableExtra(ESTABELECIMENTO) as? Estabelecimento
    }
    private lateinit var scannerView: ZXingScannerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_produto)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = estabelecimento?.nome
        EnderecoLocalDB(this).setDelivery(false)

        scannerView = findViewById(R.id.scanner_produto)
        scannerView.setSquareViewFinder(true)
        findViewById<Button>(R.id.bt_ver_pedido).setOnClickListener {
            startActivity(CarrinhoActivity.startIntent(this, estabelecimento, 0, ModalidadeRetirada.LOCAL.value, false, null))
        }
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            lerCodigo()
        else
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
    }

    override fun onPause() {
        scannerView.stopCamera()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) lerCodigo() else finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun lerCodigo() {
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    override fun handleResult(rawResult: Result?) {
        scannerView.stopCamera()
        apiClient.enviarQrCode(QrCodeRequest(rawResult?.text ?: "", estabelecimento?.id ?: 0), { response ->
            val produto = response.produto
            if (response.sucesso && produto != null) {
                ProdutoDialogFragment.newInstance(produto).apply {
                    listener = this@QRCodeProdutoActivity
                    listenerBack = this@QRCodeProdutoActivity
                }.show(supportFragmentManager, ProdutoDialogFragment::class.java.simpleName)
            } else {
                showSenakBarTop(response.mensagem ?: getString(R.string.mensagem_erro_inesperado), false, 0, findViewById(R.id.toolbar))
                lerCodigo()
            }
        }, {
            showSenakBarTop(getString(R.string.mensagem_erro_inesperado), false, 0, findViewById(R.id.toolbar))
            lerCodigo()
        })
    }

    override fun onAddPedidoItem(item: PedidoItemViewModel, index: Int?) {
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
