/*
 * Paging state lives in two flags: carregando blocks a new request while one is out, and
 * fimDaLista stops requests once a page comes back empty. The first page waits for the last known
 * location when fine-location permission is granted, and otherwise starts without one. Every page
 * reuses that localizacao with the MODALIDADE and ColecaoAntigaGiraffas extras. A first page
 * replaces the rows and later pages append; results, showMenus and snackbar messages all clear
 * carregando.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.location.LocationServices

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaEstabelecimentosViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter.EstabelecimentoAdapter

/**
 * The stores for pickup (extras MODALIDADE and ColecaoAntigaGiraffas), nearest first when the location is known.
 * The list grows a page at a time as it is scrolled to its end; a tap opens the store's menu.
 */
class ListaEstabelecimentosActivity : BaseActivity(), ListaEstabelecimentosContract.ListaEstabelecimentosView {

    private val presenter: ListaEstabelecimentosContract.ListaEstabelecimentosListener<ListaEstabelecimentosContract.ListaEstabelecimentosView> by lazy {
        ListaEstabelecimentosPresenter(this, this, ApiClient().apply {
            init(this@ListaEstabelecimentosActivity)
        })
    }

    /**
     * Built with the activity, so it exists before listarLojas attaches it. A tap opens the tapped
     * store with no product.
     */
    private val adapter = EstabelecimentoAdapter(mutableListOf()) { abrirEstabelecimento(it) }
    /**
     * Null when permission is missing or no last location was found; requests then carry no
     * coordinates.
     */
    private var localizacao: Localizacao? = null
    private var carregando = false
    private var fimDaLista = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lista_estabelecimentos)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // Requests from the list are ignored while a page is loading or after an empty page, so
        // one scroll cannot fire duplicate requests.
        findViewById<RecyclerView>(R.id.recycler_estabelecimentos).listarLojas(adapter) {
            if (!carregando && !fimDaLista) carregar(false)
        }

        // With the permission, a null last location and a failed lookup both still start the first
        // page, so the list always loads.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(this).lastLocation
                .addOnSuccessListener { location: Location? -> primeiraPagina(location) }
                .addOnFailureListener { primeiraPagina(null) }
        } else {
            primeiraPagina(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from a store's menu, not only on the first
        // start.
        presenter.limpaPedido(this)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    private fun primeiraPagina(location: Location?) {
        // Only latitude and longitude come from the Location; the other Localizacao fields are
        // null or empty strings.
        localizacao = location?.let { Localizacao(null, null, it.latitude, it.longitude, "", "") }
        presenter.cleanTotalRegistros()
        carregar(true)
        // For a product deep link, the store is also fetched by ESTAB_DEEP_ID, with 0.0
        // coordinates when no location is known.
        if (intent.getBooleanExtra("DEEP_LINK_PRODUTO", false))
            presenter.obterEstabelecimento(intent.getIntExtra("ESTAB_DEEP_ID", 0), location?.latitude ?: 0.0, location?.longitude ?: 0.0)
    }

    private fun carregar(primeira: Boolean) {
        // Set before the request and cleared only by a page, showMenus or a snackbar, so no
        // further page is requested until one of them arrives.
        carregando = true
        presenter.loadListaEstabelecimentos(
            localizacao = localizacao,
            modalidade = intent.getIntExtra("MODALIDADE", 0),
            showShimmers = primeira,
            colecaoAntiga = intent.getBooleanExtra("ColecaoAntigaGiraffas", false))
    }

    /**
     * Flattens every cluster's restaurante list into one list, treating a null clusters, itens or
     * restaurante as empty. Clusters holding 2 stores, 3 stores and null give 5 stores.
     */
    private fun lojas(lista: ListaEstabelecimentosViewModel): List<Estabelecimento> =
        lista.clusters?.itens?.flatMap { it.restaurante ?: listOf() } ?: listOf()

    /**
     * produtoId is 0 for a plain tap, and every opening also runs
     * logAnalytics_estabelecimento_balcao.
     */
    private fun abrirEstabelecimento(estabelecimento: Estabelecimento, produtoId: Int = 0) =
        abrirCardapio(estabelecimento, produtoId) { logAnalytics_estabelecimento_balcao() }

    override fun showListaEstabelecimentos(listaEstabelecimentos: ListaEstabelecimentosViewModel) {
        carregando = false
        val lojas = lojas(listaEstabelecimentos)
        fimDaLista = lojas.isEmpty()
        // Clearing before adicionar makes a repeated first page replace the rows instead of
        // duplicating them.
        adapter.estabelecimentos.clear()
        adapter.adicionar(lojas)
        findViewById<TextView>(R.id.txt_sem_estabelecimentos).visibility = if (lojas.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showMoreListaEstabelecimentos(listaEstabelecimentos: ListaEstabelecimentosViewModel) {
        carregando = false
        val lojas = lojas(listaEstabelecimentos)
        // An empty later page ends paging, and the rows already shown stay.
        fimDaLista = lojas.isEmpty()
        adapter.adicionar(lojas)
    }

    /**
     * The only store found: it is listed and its menu opened at once.
     */
    override fun showMenus(restaurant: Estabelecimento) {
        carregando = false
        fimDaLista = true
        adapter.adicionar(listOf(restaurant))
        abrirEstabelecimento(restaurant)
    }

    override fun showShimmer() = findViewById<LottieAnimationView>(R.id.animation_view).mostrarCarregando(true)

    override fun hideShimmer() = findViewById<LottieAnimationView>(R.id.animation_view).mostrarCarregando(false)

    override fun dialogBoasVindas() {
        AlertDialog.Builder(this)
            .setMessage(R.string.estabelecimentos_boas_vindas)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean, color: Int?) {
        // Clearing carregando lets the next scroll request again; a null colour becomes 0.
        carregando = false
        showSenakBarTop(msg, sucess, color ?: 0, findViewById(R.id.toolbar))
    }

    // This screen asks for none of the home notices (banner, rating, update, policies).
    override fun showAppAvaliado() {}

    override fun showAppAvaliadoRecusar() {}

    override fun showAtualizacao() {}

    override fun showPoliticas(politicas: List<Politica>) {}

    override fun showBanner(banner: Banner) {}

    // The store of a product deep link (DEEP_LINK_PRODUTO): its menu opens as a tap would, with the product.
    override fun setCardapioQRCodeListener(item: Estabelecimento) = abrirEstabelecimento(item, intent.getIntExtra("PRODUTO_DEEP_ID", 0))

    override fun showRateRequest(avaliacoes: AvaliacoesResponse) {}

    override fun setAppRate(value: Boolean, comentario: String, number: String, comanda: String, estabelecimento: String, estabelecimentoId: Int) {}
}
