/*
 * Runs the screen where a customer scans a ticket code at an establishment, or types it into a
 * bottom sheet, and then waits for the ticket's state. A code from either path is stored in
 * comandaId, the camera is stopped, a two-minute timeout flag is armed and the presenter is asked
 * to negotiate. The activity then polls the presenter's response every 4 seconds. An open ticket
 * has its products copied into the local order store and the cart is opened; an empty or closed
 * ticket gets its own bottom sheet. After a response is handled, the cart opened or a sheet
 * closed, signalRResponse is cleared in both the activity and the presenter, so the next look-up
 * waits for a new response.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_kilo

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.Result
import kotlinx.android.synthetic.main.activity_home_kilo.*
import me.dm7.barcodescanner.zxing.ZXingScannerView
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoKilo
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.SignalRDetalheComanda
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusFichaKiloEnum
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.PedidoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.NavigationBaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.CarrinhoActivity
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.buildKiloComandaFechadaBar
import ralvirix.voceqpad.com.br.ralvirix.util.buildKiloComandaKiloBar
import ralvirix.voceqpad.com.br.ralvirix.util.hide
import ralvirix.voceqpad.com.br.ralvirix.util.show

/**
 * Receives decoded codes from the scanner view as its result handler and acts as the view the
 * presenter drives.
 */
class HomeKiloActivity : NavigationBaseActivity(), ZXingScannerView.ResultHandler,
    HomeKiloContract.HomeKiloView {

    /**
     * Assigned in setup(); the lazy behaviours below read these views, so they must not be touched
     * before setup() runs or the lateinit access throws.
     */
    private lateinit var bottomSheetComanda: View
    private lateinit var bottomSheetComandaFechada: View
    private lateinit var bottomSheetComandaVazia: View


    private val bottomDialogComandaFechada by lazy {
        BottomSheetBehavior.from(bottomSheetComandaFechada)
    }

    private val bottomDialogComanda by lazy {
        BottomSheetBehavior.from(bottomSheetComanda)
    }

    private val bottomDialogComandaVazia by lazy {
        BottomSheetBehavior.from(bottomSheetComandaVazia)
    }

    /**
     * Holds the scanned or typed ticket text; showCarrinho converts it with toInt(), so an open
     * ticket needs numeric text, e.g. "123" becomes 123.
     */
    private var comandaId = ""
    /**
     * Local copy of the presenter's response; null means no answer has been handled yet, and the
     * polling loop keeps waiting while it stays null.
     */
    private var signalRResponse: SignalRDetalheComanda? = null
    /**
     * Null when the extra is missing or is not an Estabelecimento; buscarComanda dereferences its
     * id with !!, so it throws in that case.
     */
    private val estabelecimento by lazy {
        intent?.getSerializableExtra(ESTABELECIMENTO) as? Estabelecimento
    }
    /**
     * The activity is passed both as context and as the view, together with an ApiClient
     * initialised with this activity.
     */
    private val presenter: HomeKiloContract.ActionsListener<HomeKiloContract.HomeKiloView> by lazy {
        HomeKiloPresenter(this@HomeKiloActivity, this@HomeKiloActivity, ApiClient().apply { init(this@HomeKiloActivity) },)
    }

    companion object {

        const val ESTABELECIMENTO = "ESTABELECIMENTO"
        const val FROM_PEDIDOS = "FROM_PEDIDOS"

        /**
         * fromPedidos defaults to false when the caller leaves it out.
         */
        fun startIntent(context: Context, estabelecimento: Estabelecimento, fromPedidos: Boolean = false): Intent {
            return Intent(context, HomeKiloActivity::class.java)
                .putExtra(ESTABELECIMENTO, estabelecimento)
                .putExtra(FROM_PEDIDOS, fromPedidos)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission request is asynchronous; onRequestPermissionsResult closes the screen if
        // the camera is still denied.
        checkCameraPermission()
        setContentView(R.layout.activity_home_kilo)
        setup()
    }

    override fun onResume() {
        super.onResume()
        SharedLocalBD.apply { excluirPedido(this@HomeKiloActivity) }
        startCamera()
        // Clearing the flag here keeps a timeout from an earlier visit from ending a later look-up
        // at once.
        timeOut = false
        refreshDrawer()
    }

    override fun onPause() {
        super.onPause()
        // Paired with startCamera() in onResume so the camera is released while the screen is in
        // the background.
        mScannerView.stopCamera()
    }

    /**
     * Also called from closeDialogs, so scanning resumes whenever the sheets are dismissed.
     */
    fun startCamera() {
        mScannerView.startCamera()
        mScannerView.setResultHandler(this)
    }

    private fun setup() {
        mScannerView.setSquareViewFinder(true)
        img_sair.setOnClickListener { finish() }
        view_background.setOnClickListener {
            closeDialogs()
        }
        bt_entendi.setOnClickListener {
            showDialogComandaKilo()
        }
        editText_comanda.addTextChangedListener(object : TextWatcher {
            // The confirm button stays enabled only while the typed code is non-empty.
            override fun afterTextChanged(s: Editable?) {
                bt_confirmar_comanda.isEnabled = s!!.isNotEmpty()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Starts disabled because the watcher only fires once the text changes.
        bt_confirmar_comanda.isEnabled = false

        bottomSheetComandaFechada = findViewById(R.id.bottom_sheet_comanda_kilo_fechada)
        bottomSheetComandaFechada.visibility = View.GONE
        // An empty click listener makes the sheet clickable, so taps on it are consumed and do not
        // reach view_background underneath, which would close the sheets.
        bottomSheetComandaFechada.setOnClickListener{}


        bottomSheetComanda = findViewById(R.id.bottom_sheet_comanda_kilo)
        bottomSheetComanda.visibility = View.GONE
        bottomSheetComanda.setOnClickListener{}

        bottomSheetComandaVazia = findViewById(R.id.bottom_sheet_comanda_kilo_vazia)
        bottomSheetComandaVazia.visibility = View.GONE
        bottomSheetComandaVazia.setOnClickListener{}
    }


    override fun handleResult(result: Result?) {
        // A null result becomes an empty code; buscarComanda stops the camera, so one scan leads
        // to one look-up.
        comandaId = result?.text ?: ""
        buscarComanda()
    }

    private fun buscarComanda() {
        mScannerView.stopCamera()
        // The first poll runs before signalRNegotiate is called, so it reads whatever state the
        // presenter already holds; later polls follow every 4 seconds.
        waitSignalR()
        // Sets the timeout flag after 120000 ms (2 minutes), which allows about 30 polls of 4
        // seconds. The flag is cleared again by signalRTimeOut() and onResume(). A new look-up
        // cancels the previous one's timer and clears a flag it set.
        handlerTimeOut.removeCallbacksAndMessages(null)
        timeOut = false
        handlerTimeOut.postDelayed(Runnable {
           timeOut = true
        }, 120000)
        // Throws if the establishment or its id is null.
        presenter.signalRNegotiate(comandaId, estabelecimento?.id!!)
    }

    // Consulta a resposta do SignalR a cada 4 segundos até ela chegar ou dar timeout
    private fun waitSignalR() {
        // If the presenter reports checkSignalR as false, the wait ends at once as a timeout.
        if (presenter.checkSignalR) {
            signalRResponse = presenter.signalRResponse
            if (signalRResponse == null) {
                if (timeOut) {
                    signalRTimeOut()
                } else {
                    // Each poll schedules the next on a fresh Handler; if the answer arrives at 10
                    // s, the polls at 0, 4 and 8 s find null and the one at 12 s calls
                    // signalRSucesso.
                    android.os.Handler().postDelayed(Runnable {
                        waitSignalR()
                    }, 4000)
                }
            } else {
                signalRSucesso()
            }
        } else {
            signalRTimeOut()
        }
    }

    private var timeOut: Boolean = false
    /**
     * Used only for the two-minute timer, so removeCallbacksAndMessages(null) in buscarComanda
     * cancels nothing else.
     */
    private val handlerTimeOut = android.os.Handler()

    private fun signalRTimeOut() {
        showProgress(false)
        showSenakBarTop(
            "Desculpe, não conseguimos nos conectar com o estabelecimento. Tente novamente daqui alguns minutos",
            false
        )
        // Clears the flag so the next look-up does not time out immediately.
        timeOut = false
    }

    private fun signalRSucesso() {
        // statusFicha is compared with the enum values: Aberta opens the cart, Vazia shows the
        // empty sheet, and any other value, null included, shows the closed sheet.
        if (signalRResponse!!.statusFicha == StatusFichaKiloEnum.Aberta.value) {
            showCarrinho(signalRResponse!!.produtos, signalRResponse!!.cardapioAdHoc, signalRResponse!!.valorTotal)

        } else if (signalRResponse!!.statusFicha == StatusFichaKiloEnum.Vazia.value) {
            showDialogComandaVazia()
        } else {
            showDialogComandaFechada()
        }
        showProgress(false)
    }

    private fun checkCameraPermission() {
        // Verificar permissão de camera
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Only the camera permission is requested, with request code 50.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    50
                )
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Verificar permissão de camera
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checks the current permission state rather than grantResults or requestCode, and
            // closes the screen while the camera is still denied.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            ) {
                finish()
            }
        }
    }

    override fun showProgress(show: Boolean) {
        if (show) {
            initLoadingExplosao(animation_view)
        } else {
            addFinishLoading(animation_view)
        }
    }

    /**
     * Hides all three sheets whatever is open and restarts the camera.
     */
    fun closeDialogs() {
        startCamera()
        view_background.visibility = View.GONE
        bottomDialogComandaFechada.hide()
        bottomDialogComandaVazia.hide()
        bottomDialogComanda.hide()
        hideKeyboard(bottomSheetComanda)
    }

    /**
     * Passed as the confirm callback of the typing sheet; closeDialogs restarts the camera, and
     * buscarComanda stops it again before polling.
     */
    fun enviarComanda() {
        closeDialogs()
        comandaId = editText_comanda.text.toString()
        buscarComanda()
    }

    private fun showDialogComandaVazia() {
        view_background.visibility = View.VISIBLE
        bottomSheetComandaVazia.visibility = View.VISIBLE
        bottomDialogComandaVazia.show()
        // Clearing the presenter's copy too keeps the next poll from finding this empty ticket's
        // response again.
        signalRResponse = null
        presenter.signalRResponse = signalRResponse
    }

    /**
     * Opened from bt_entendi; it only collects a typed code, so no response is cleared here.
     */
    private fun showDialogComandaKilo() {
        view_background.visibility = View.VISIBLE
        bottomSheetComanda.visibility = View.VISIBLE
        bottomDialogComanda.buildKiloComandaKiloBar(bottomSheetComanda) { enviarComanda() }
        bottomDialogComanda.show()
    }

    private fun showDialogComandaFechada() {
        view_background.visibility = View.VISIBLE
        bottomSheetComandaFechada.visibility = View.VISIBLE
        bottomDialogComandaFechada.buildKiloComandaFechadaBar(bottomSheetComandaFechada) { closeDialogs() }
        bottomDialogComandaFechada.show()
        signalRResponse = null
        presenter.signalRResponse = signalRResponse
    }

    /**
     * The quantidade and quantidadeFracionada values are unwrapped with !!, so a product missing
     * either throws before any later item is stored.
     */
    fun showCarrinho(produtos: List<ProdutoKilo>, cardapioAdHoc: Boolean?, valorTotal: Double?) {
        produtos.forEach {
            val model = PedidoItemViewModel(
                it.nome,
                it.descricao,
                0,
                it.id,
                it.quantidade!!,
                null,
                it.valor,
                "",
                0.0,
                false,
                it.quantidadeFracionada!!,
                0,
                it.pontos,
                it.nivel,
                it.fidelidadeModeloPontosId,
                it.fidelidadeProdutoPremioId,
                indisponivel = false,
                observacao = "",
                fidelidadeBeneficioId = it.fidelidadeBeneficioId,
                beneficioAtivo = it.beneficioAtivo
            )

            // The item also carries a ProdutosItem built from the same product, with an empty list
            // and zero values for fields the ticket does not supply.
            model.produtoItem = ProdutosItem(
                it.descricao,
                "",
                arrayListOf(),
                0,
                it.id,
                it.cupomId,
                it.nome,
                it.valor,
                0.0,
                fidelidadeBeneficioId = it.fidelidadeBeneficioId,
                beneficioAtivo = it.beneficioAtivo
            )

            // Each product is added through its own PedidoLocalDB instance, in list order.
            PedidoLocalDB(this@HomeKiloActivity).apply {
                adicionarItemPedido(model)
            }
        }

        startActivity(
            CarrinhoActivity.startIntent(
                this,
                estabelecimento,
                comandaId.toInt(),
                ModalidadeRetirada.KILO.value,
                cardapioAdHoc,
                valorTotal)
        )
        // Slides the cart up while this screen holds still underneath.
        overridePendingTransition(R.anim.slide_up_slow, R.anim.hold)
        // Cleared after the cart is launched so that returning to this screen starts with no
        // pending response.
        signalRResponse = null
        presenter.signalRResponse = signalRResponse
    }
}
