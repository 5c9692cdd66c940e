/*
 * Every read and write opens the same private SharedPreferences file through preferencias. Missing
 * text values read as an empty string, and flags and ids fall back to fixed defaults. Objects are
 * decoded by the shared gson, which gives null when nothing is stored, and the list readers then
 * fall back to an empty list. Cart items are read whole, changed in memory and written back whole.
 * Writes use apply, so the next read sees them at once while the disk write finishes in the
 * background.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel

/**
 * The app's local store: one SharedPreferences file, objects kept as Gson JSON. AutenticacaoHelper,
 * EnderecoLocalDB and PedidoLocalDB keep their data here too, so every screen sees the same values.
 */
object SharedLocalBD {

    /**
     * Renaming the file leaves every stored value behind under the old name.
     */
    private const val ARQUIVO = "SharedLocalBD"

    /**
     * The keys are public because AutenticacaoHelper reads and writes some of them directly.
     * Changing a key's text loses the value already stored under it.
     */
    const val DEVICE_TOKEN = "deviceToken"
    const val FIREBASE_TOKEN = "firebaseToken"
    const val TOKEN = "token"
    const val ID_USUARIO = "idUsuario"
    const val USUARIO = "usuario"
    const val USUARIO_CADASTRO = "usuarioCadastro"
    const val ID_ONESIGNAL = "idOneSignalUsuario"
    const val CONTATO_EGOI = "contatoIdEgoi"
    const val CONTATO_HUBSPOT = "contatoIdHubSpot"
    const val ENDERECOS = "enderecos"
    const val ENDERECOS_DESLOGADO = "enderecosDeslogado"
    const val ULTIMO_ID_LOCAL = "ultimoIdLocal"
    const val ENDERECO_SELECIONADO = "enderecoSelecionado"
    const val DELIVERY = "delivery"
    const val PEDIDOS = "pedidos"
    const val ESTABELECIMENTO = "estabelecimento"
    const val CONFIGURACAO_WHATSAPP = "confirmarTelefonePorWhatsApp"
    const val KONDUTO = "kondutoDeviceColector"
    const val ASK_PERMISSION = "askPermission"
    const val RATE_SHARED = "rateShared"
    const val VERSION_CODE = "versionCode"
    const val ID_PRODUTO_DEEPLINK = "idProdutoDeepLink"
    const val ID_ESTABELECIMENTO_DEEPLINK = "idEstabelecimentoDeepLink"

    @JvmField
    val gson = Gson()

    @JvmStatic
    fun preferencias(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE)

    /**
     * A null valor makes putString remove the key.
     */
    private fun salvar(context: Context?, chave: String, valor: String?) =
        preferencias(context).edit().putString(chave, valor).apply()

    /**
     * An absent key reads as an empty string, never null.
     */
    private fun texto(context: Context?, chave: String): String =
        preferencias(context).getString(chave, "") ?: ""

    fun setDeviceToken(context: Context?, token: String?) = salvar(context, DEVICE_TOKEN, token)

    fun getDeviceToken(context: Context?): String = texto(context, DEVICE_TOKEN)

    fun setFirebaseToken(context: Context?, token: String?) = salvar(context, FIREBASE_TOKEN, token)

    @JvmStatic
    fun getFirebaseToken(context: Context?): String = texto(context, FIREBASE_TOKEN)

    @JvmStatic
    fun getToken(context: Context?): String = texto(context, TOKEN)

    @JvmStatic
    fun getIdOneSignalUsuario(context: Context?): String = texto(context, ID_ONESIGNAL)

    fun setIdOneSignalUsuario(context: Context?, id: String?) = salvar(context, ID_ONESIGNAL, id)

    @JvmStatic
    fun getContatoIdEgoi(context: Context?): String = texto(context, CONTATO_EGOI)

    fun adicionarContatoIdEgoi(context: Context?, id: String?) = salvar(context, CONTATO_EGOI, id)

    fun getContatoIdHubSpot(context: Context?): String = texto(context, CONTATO_HUBSPOT)

    fun adicionarContatoIdHubSpot(context: Context?, id: String?) = salvar(context, CONTATO_HUBSPOT, id)

    /**
     * Returns 0 when no user id has been stored.
     */
    fun getIdUsuario(context: Context?): Int = preferencias(context).getInt(ID_USUARIO, 0)

    fun getUsuario(context: Context?): CadastroUsuarioRequest = AutenticacaoHelper.obterUsuario(context)

    fun adicionarConfiguracapWhatsApp(context: Context?, confirmar: Boolean) =
        preferencias(context).edit().putBoolean(CONFIGURACAO_WHATSAPP, confirmar).apply()

    // Addresses

    @JvmStatic
    fun retornaEnderecos(context: Context?): ArrayList<EnderecoViewModel> =
        gson.fromJson(preferencias(context).getString(ENDERECOS, null),
            object : TypeToken<ArrayList<EnderecoViewModel>>() {}.type) ?: ArrayList()

    /**
     * Replaces the whole stored list. retornaEnderecos decodes it again, and gives an empty list
     * once limparEnderecos has removed it.
     */
    @JvmStatic
    fun salvarEnderecos(context: Context?, enderecos: List<EnderecoViewModel>) =
        salvar(context, ENDERECOS, gson.toJson(enderecos))

    @JvmStatic
    fun limparEnderecos(context: Context?) = preferencias(context).edit().remove(ENDERECOS).apply()

    /**
     * Reads false until setEnderecosDeslogado stores a value.
     */
    @JvmStatic
    fun isEnderecosDeslogado(context: Context?): Boolean =
        preferencias(context).getBoolean(ENDERECOS_DESLOGADO, false)

    @JvmStatic
    fun setEnderecosDeslogado(context: Context?, deslogado: Boolean) =
        preferencias(context).edit().putBoolean(ENDERECOS_DESLOGADO, deslogado).apply()

    /**
     * Returns null when nothing is selected, as Gson returns null for a null string.
     */
    @JvmStatic
    fun getEnderecoSelecionado(context: Context?): EnderecoViewModel? =
        gson.fromJson(preferencias(context).getString(ENDERECO_SELECIONADO, null), EnderecoViewModel::class.java)

    /**
     * A null endereco removes the key, so the next getEnderecoSelecionado gives null.
     */
    @JvmStatic
    fun setEnderecoSelecionado(context: Context?, endereco: EnderecoViewModel?) =
        salvar(context, ENDERECO_SELECIONADO, endereco?.let { gson.toJson(it) })

    /**
     * Selects the saved address with this server id; when none has it, the selected address takes
     * the id.
     */
    @JvmStatic
    fun setEnderecoSelecionadoId(context: Context?, id: Int) {
        // A saved entry wins over the current selection. With saved ids 5 and 9, id 9 selects that
        // entry. With id 7, the current selection is kept but renumbered 7. With no match and
        // nothing selected, the selection key is removed.
        val endereco = retornaEnderecos(context).firstOrNull { it.enderecoId == id }
            ?: getEnderecoSelecionado(context)?.apply { enderecoId = id }
        setEnderecoSelecionado(context, endereco)
    }

    /**
     * Reads false until setDelivery stores a value.
     */
    @JvmStatic
    fun isDelivery(context: Context?): Boolean = preferencias(context).getBoolean(DELIVERY, false)

    @JvmStatic
    fun setDelivery(context: Context?, delivery: Boolean) =
        preferencias(context).edit().putBoolean(DELIVERY, delivery).apply()

    // Order items of the cart

    fun retornarPedidos(context: Context?): ArrayList<PedidoItemViewModel>? =
        gson.fromJson(preferencias(context).getString(PEDIDOS, null),
            object : TypeToken<ArrayList<PedidoItemViewModel>>() {}.type) ?: ArrayList()

    /**
     * The cart is always written back as one whole JSON list.
     */
    private fun salvarPedidos(context: Context?, pedidos: List<PedidoItemViewModel>) =
        salvar(context, PEDIDOS, gson.toJson(pedidos))

    /**
     * retornarPedidos falls back to an empty list, so the !! holds. The item is appended even when
     * an equal one is already there.
     */
    @JvmStatic
    fun adicionarPedidoItem(context: Context?, item: PedidoItemViewModel) =
        salvarPedidos(context, retornarPedidos(context)!!.apply { add(item) })

    /**
     * Items read back from the store are copies, so the item is found by its JSON.
     */
    fun removerPedidoItem(context: Context?, item: PedidoItemViewModel) {
        val pedidos = retornarPedidos(context)!!
        val json = gson.toJson(item)
        // Only the first copy with identical JSON is removed, so of two equal items one stays;
        // with no match the list is saved unchanged.
        pedidos.firstOrNull { gson.toJson(it) == json }?.let { pedidos.remove(it) }
        salvarPedidos(context, pedidos)
    }

    /**
     * Removes the key, so the next read gives an empty cart.
     */
    fun excluirPedido(context: Context?) = preferencias(context).edit().remove(PEDIDOS).apply()

    /** The items' prices with their accompaniments, fractional quantities in thousandths. */
    fun getTotalCarrinho(context: Context?): Double =
        retornarPedidos(context)!!.sumOf { item ->
            val unitario = item.preco + ProductUtils.extractAccompanimentsValue(item)
            // For a preco of 20.0 with 2.5 of accompaniments, a fractional quantidade of 500
            // counts as 0.5 and gives 11.25, while a plain quantidade of 2 gives 45.0. An empty
            // cart sums to 0.0.
            unitario * (if (item.quantidadeFracionada) item.quantidade / 1000.0 else item.quantidade.toDouble())
        }

    fun getEstabelecimento(context: Context?): Estabelecimento =
        gson.fromJson(preferencias(context).getString(ESTABELECIMENTO, null), Estabelecimento::class.java)

    fun setEstabelecimento(context: Context?, estabelecimento: Estabelecimento) =
        salvar(context, ESTABELECIMENTO, gson.toJson(estabelecimento))

    /**
     * Name of the cheapest promotional item, the one given for free.
     */
    fun getPromocionalMinimo(acompanhamentos: List<AcompanhamentoItemViewModel>): String? =
        acompanhamentos.filter { it.promocional == true }.minByOrNull { it.preco }?.nome

    /**
     * Reads as an empty string until a value is stored under KONDUTO.
     */
    fun getKondutoDeviceColector(context: Context?): String = texto(context, KONDUTO)

    /**
     * Defaults to true, unlike the other flags here, until setAskPermission stores false.
     */
    fun getAskPermission(context: Context?): Boolean = preferencias(context).getBoolean(ASK_PERMISSION, true)

    fun setAskPermission(context: Context?, ask: Boolean) =
        preferencias(context).edit().putBoolean(ASK_PERMISSION, ask).apply()

    /**
     * Removes every cookie of the app's WebView CookieManager; the null callback means nothing
     * reports when it finishes.
     */
    fun removerCookies(context: Context?) = CookieManager.getInstance().removeAllCookies(null)

    fun setIdProdutoDeepLink(context: Context?, id: Int) =
        preferencias(context).edit().putInt(ID_PRODUTO_DEEPLINK, id).apply()

    fun setIdEstabelecimentoDeepLink(context: Context?, id: Int) =
        preferencias(context).edit().putInt(ID_ESTABELECIMENTO_DEEPLINK, id).apply()

    /**
     * Both deep-link ids read 0 until a value is stored.
     */
    fun getIdProdutoDeepLink(context: Context?): Int = preferencias(context).getInt(ID_PRODUTO_DEEPLINK, 0)

    fun getIdEstabelecimentoDeepLink(context: Context?): Int = preferencias(context).getInt(ID_ESTABELECIMENTO_DEEPLINK, 0)

    fun getRateShared(context: Context?): Boolean = preferencias(context).getBoolean(RATE_SHARED, false)

    fun setRateShared(context: Context?, rate: Boolean) =
        preferencias(context).edit().putBoolean(RATE_SHARED, rate).apply()

    fun getVersionCode(context: Context?): Int = preferencias(context).getInt(VERSION_CODE, 0)

    fun setVersionCode(context: Context?, versionCode: Int) =
        preferencias(context).edit().putInt(VERSION_CODE, versionCode).apply()
}
