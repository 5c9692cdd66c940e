/*
 * Lists the stores that deliver to one address, page by page, through the presenter, whose show*
 * callbacks fill the adapter and set the flags. carregando blocks a second request while one is
 * pending. fimDaLista stops further requests once a page comes back empty, no store delivers, or
 * the list arrived ready in the intent. Choosing another saved address resets both flags, clears
 * the list and loads from the first page. Opening a store saves the address as the selected
 * delivery address, and a stored deep link opens its store as soon as that store is listed.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ClusterItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterEstabelecimentosDeliveryResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter.EnderecoCadastradoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa.EnderecoComMapaActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.EstabelecimentosDeliveryContract
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.EstabelecimentosDeliveryPresenter
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.abrirCardapio
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.listarLojas
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.mostrarCarregando
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter.EstabelecimentoAdapter
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.buildAddressBar
import ralvirix.voceqpad.com.br.ralvirix.util.hide
import ralvirix.voceqpad.com.br.ralvirix.util.show

/**
 * The stores that deliver to the address in the EdicaoEndereco extra (or to the stores already found, in
 * LISTA_ESTABELECIMENTO). "Trocar" opens the saved addresses and a CEP look-up for another address.
 */
class EstabelecimentosDeliveryActivity : BaseActivity(), EstabelecimentosDeliveryContract.EstabelecimentosDeliveryView,
    EnderecoCadastradoAdapter.OnEnderecoItemSwipe {

    /**
     * The presenter is built on first use, so the ApiClient is initialised with this activity only
     * once the screen needs it.
     */
    private val presenter by lazy {
        EstabelecimentosDeliveryPresenter(this, ApiClient().apply {
            init(this@EstabelecimentosDeliveryActivity)
        }, this)
    }

    private val adapter = EstabelecimentoAdapter(mutableListOf()) { abrirEstabelecimento(it) }
    private var endereco: Endereco? = null
    private var enderecos = arrayListOf<Endereco>()
    /**
     * Set before each request and cleared by every result callback. The scroll callback checks it,
     * so reaching the end twice does not request the same page twice.
     */
    private var carregando = false
    /**
     * Once true, scrolling to the end requests nothing more; only choosing another address sets it
     * back to false.
     */
    private var fimDaLista = false
    private lateinit var bottomSheetEnderecos: BottomSheetBehavior<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_estabelecimentos_delivery)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        findViewById<RecyclerView>(R.id.recycler_estabelecimentos).listarLojas(adapter) {
            if (!carregando && !fimDaLista) carregar(false)
        }

        bottomSheetEnderecos = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet_enderecos))
        bottomSheetEnderecos.isHideable = true
        bottomSheetEnderecos.hide()
        findViewById<Button>(R.id.bt_trocar_endereco).setOnClickListener {
            bottomSheetEnderecos.show()
            // Saved addresses are loaded only for a logged-in user. A guest still sees the sheet
            // with the CEP search and the new-address button.
            if (AutenticacaoHelper.obterUsuario(this) != null) presenter.loadEnderecos()
        }
        findViewById<Button>(R.id.bt_buscar_cep).setOnClickListener {
            presenter.buscarCep(findViewById<EditText>(R.id.text_cep).text.toString())
        }
        findViewById<Button>(R.id.bt_novo_endereco).setOnClickListener {
            startActivity(Intent(this, EnderecoComMapaActivity::class.java))
        }

        // A missing or non-Endereco extra leaves the address null and its text empty. Requests
        // then go out with an empty CEP and number and no location.
        mostrarEndereco(intent.getSerializableExtra("EdicaoEndereco") as? Endereco)
        val encontrados = (intent.getSerializableExtra("LISTA_ESTABELECIMENTO") as? ClusterItem)?.restaurante
        if (encontrados != null) {
            // Found by the screen that sent them: shown as they are, without asking again.
            fimDaLista = true
            // The presenter gets its own copy of the list, and fimDaLista keeps the scroll
            // callback from loading pages on top of it.
            presenter.listaEstabelecimentos = encontrados.toMutableList()
            adapter.adicionar(encontrados)
            abrirDeepLink(encontrados)
        } else {
            carregar(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back to the front, including returns from a store's
        // menu.
        presenter.limpaPedido(this)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    private fun mostrarEndereco(novo: Endereco?) {
        endereco = novo
        findViewById<TextView>(R.id.txt_endereco_entrega).text = textoEndereco(novo)
    }

    private fun textoEndereco(e: Endereco?): String =
        if (e == null) "" else "${e.rua}, ${e.numero} - ${e.bairro}, ${e.cidade} - ${e.estado}"

    /**
     * Asks the presenter for stores near endereco. primeira marks a fresh load, as from onCreate
     * and onSelectItem, as opposed to a further page from the scroll callback.
     */
    private fun carregar(primeira: Boolean) {
        carregando = true
        val e = endereco
        // Coordinates are strings: "-23.5" becomes -23.5, while null, empty or non-numeric text
        // gives null. In that case no Localizacao is sent at all, even if the other coordinate
        // parsed.
        val latitude = e?.latitude?.toDoubleOrNull()
        val longitude = e?.longitude?.toDoubleOrNull()
        presenter.loadListaEstabelecimentos(
            textoEndereco(e),
            e?.cep ?: "",
            e?.numero ?: "",
            null,
            if (latitude != null && longitude != null) Localizacao(null, null, latitude, longitude, "", "") else null,
            primeira,
            intent.getBooleanExtra("ColecaoAntigaGiraffas", false))
    }

    /**
     * The store of a product deep link (ids stored by the home screen) opens by itself once listed.
     */
    private fun abrirDeepLink(lojas: List<Estabelecimento>?) =
        lojas?.firstOrNull { it.id == SharedLocalBD.getIdEstabelecimentoDeepLink(this) }?.let { abrirEstabelecimento(it) }

    /**
     * An open store's menu opens in delivery mode, for this address (kept as the selected one), with the
     * deep link's product when it is the deep link's store; the stored deep link is then forgotten.
     */
    private fun abrirEstabelecimento(estabelecimento: Estabelecimento) = abrirCardapio(estabelecimento,
        if (estabelecimento.id == SharedLocalBD.getIdEstabelecimentoDeepLink(this)) SharedLocalBD.getIdProdutoDeepLink(this) else 0) {
        // This block runs only when the store is open, before its menu starts, so delivery mode
        // and this address are both saved by then. An address left null is saved with every field
        // null.
        val e = endereco
        val enderecosLocal = EnderecoLocalDB(this)
        enderecosLocal.setDelivery(true)
        enderecosLocal.setEnderecoSelecionado(EnderecoViewModel(
            e?.rua, e?.numero, e?.cep, e?.bairro, e?.cidade, e?.estado, e?.pais, e?.complemento, e?.referencia,
            e?.tipoEndereco, e?.latitude?.toDoubleOrNull(), e?.longitude?.toDoubleOrNull(), e?.idEndereco, e?.idLocal))
        logAnalytics_estabelecimento_delivery()
        // The deep link ids go back to 0 once the store opens, so later lists do not open it
        // again; a closed store keeps them.
        SharedLocalBD.setIdProdutoDeepLink(this, 0)
        SharedLocalBD.setIdEstabelecimentoDeepLink(this, 0)
    }

    override fun showListaEstabelecimentos(response: ObterEstabelecimentosDeliveryResponse) {
        carregando = false
        showEmpty(false)
        // A first page replaces what is shown; further pages are appended by
        // showMoreListaEstabelecimentos.
        adapter.estabelecimentos.clear()
        adapter.adicionar(response.restaurantes ?: listOf())
        // Fresh results are checked for the deep link's store; a null list opens nothing.
        abrirDeepLink(response.restaurantes)
    }

    override fun showMoreListaEstabelecimentos(response: ObterEstabelecimentosDeliveryResponse) {
        carregando = false
        // A null or empty page ends the list: after a page with 0 stores, later scrolls to the end
        // request nothing.
        fimDaLista = response.restaurantes.isNullOrEmpty()
        adapter.adicionar(response.restaurantes ?: listOf())
    }

    /**
     * The only store that delivers here: listed, and its menu opened at once.
     */
    override fun showMenus(restaurant: Estabelecimento) {
        carregando = false
        showEmpty(false)
        // The store is appended rather than replacing the list. Its menu then opens only if the
        // store is open; otherwise the top bar shows its status.
        adapter.adicionar(listOf(restaurant))
        abrirEstabelecimento(restaurant)
    }

    /**
     * No store delivers to this address.
     */
    override fun showEmpty(show: Boolean) {
        carregando = false
        // Hiding the empty message leaves fimDaLista as it was.
        if (show) fimDaLista = true
        findViewById<TextView>(R.id.txt_sem_entrega).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showShimmer() = findViewById<LottieAnimationView>(R.id.animation_view).mostrarCarregando(true)

    override fun hideShimmer() = findViewById<LottieAnimationView>(R.id.animation_view).mostrarCarregando(false)

    override fun showProgress(show: Boolean) = findViewById<LottieAnimationView>(R.id.animation_view).mostrarCarregando(show)

    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        showSenakBarTop(msg, sucess, 0, findViewById(R.id.toolbar))
    }

    override fun showEnderecos(listaEnderecos: ArrayList<Endereco>) {
        // The presenter's list is kept and rebuilt into the sheet; deletions change this same
        // list.
        enderecos = listaEnderecos
        bottomSheetEnderecos.buildAddressBar(this, findViewById(R.id.bottom_sheet_enderecos), enderecos, this)
    }

    override fun excluirEnderecoSucesso(endereco: Endereco, index: Int) {
        // The address is removed by equality, not by index, and the sheet is rebuilt from the
        // shorter list.
        enderecos.remove(endereco)
        showEnderecos(enderecos)
    }

    /**
     * The address found for the CEP goes to the address form, which comes back to a list for it.
     */
    override fun showEnderecoBuscaCep(endereco: Endereco) {
        // The form gets IsEdicao 1 with the found address under adicao_endereco. onEditClick sends
        // 2 with the address under EdicaoEndereco, the extra this screen reads at start.
        bottomSheetEnderecos.hide()
        startActivity(Intent(this, CadastroEnderecoActivity::class.java)
            .putExtra("IsEdicao", 1)
            .putExtra("adicao_endereco", endereco))
    }

    override fun onSelectItem(item: Endereco, index: Int, colecaoAntiga: Boolean) {
        bottomSheetEnderecos.hide()
        mostrarEndereco(item)
        // Order matters: the presenter's total count and the shown list are reset and fimDaLista
        // is cleared before the first page for the new address is requested.
        presenter.cleanTotalRegistros()
        adapter.estabelecimentos.clear()
        // Clearing the list directly does not notify the RecyclerView, so this refresh is needed
        // to empty the rows.
        adapter.notifyDataSetChanged()
        fimDaLista = false
        carregar(true)
    }

    override fun onEditClick(item: Endereco, index: Int) {
        bottomSheetEnderecos.hide()
        startActivity(Intent(this, CadastroEnderecoActivity::class.java)
            .putExtra("IsEdicao", 2)
            .putExtra("EdicaoEndereco", item))
    }

    override fun onDeleteClick(item: Endereco, index: Int) {
        // The sheet is rebuilt when excluirEnderecoSucesso is called back.
        presenter.excluirEndereco(item, index)
    }
}
