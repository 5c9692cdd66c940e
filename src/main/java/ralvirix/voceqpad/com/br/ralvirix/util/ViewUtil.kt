/*
 * Extension helpers for Android views. Most of them fill a bottom-sheet layout from a model object
 * and wire its buttons to caller-supplied lambdas. Each builder receives the sheet's root view and
 * finds its children by id, so the layout given must contain those ids. Many click handlers call
 * hide() on the receiving BottomSheetBehavior before invoking the callback. The builders only bind
 * text and listeners and never call show() themselves. The remaining helpers inflate rows, pad
 * tabs, tint button icons and replay RecyclerView layout animations.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.AnimRes
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.mikhaellopez.circularimageview.CircularImageView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.CartoesItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Cupons
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstagioBoostPontos
import ralvirix.voceqpad.com.br.ralvirix.data.model.Lugar
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadesRetiradaItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.PontosCarteira
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoIndisponivel
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoEnderecoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.tipoCarteiraExtrato
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter.EnderecoCadastradoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter.ProdutosIndisponiveisAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.views.CustomRateStar

/**
 * Passing the parent with attachToRoot false lets the inflated root take its layout params from
 * this ViewGroup without being added to it. The caller, typically an adapter, attaches the view
 * later.
 */
fun ViewGroup.inflate(@LayoutRes layoutResId: Int): View {
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}

/**
 * Fills the coupon detail sheet. The amount shows as currency when tipoValor is 1 and as a
 * truncated percentage otherwise, so 12.7 becomes "12%". When valor is 0 and
 * valorCupomModalidadeRetirada is positive, that second amount is shown instead and txtTaxa
 * becomes visible. In every other case txtTaxa is hidden. Both date strings must have at least ten
 * characters, or substring throws.
 */
fun BottomSheetBehavior<View>.buildInformationBar(context: Context, bottomSheet: View, detail: Cupons) {
    bottomSheet.findViewById<TextView>(R.id.txtTitle).text = detail.nome
    // Only the first ten characters of the stored date string are passed to stringToDate.
    bottomSheet.findViewById<TextView>(R.id.txtInitialDate).text = stringToDate(detail.dataAdicionado.substring(0, 10))
    bottomSheet.findViewById<TextView>(R.id.txtFinalDate).text = stringToDate(detail.dataExpiracao.substring(0, 10))
    bottomSheet.findViewById<TextView>(R.id.txtDescription).text = detail.descricao
    bottomSheet.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
        this.hide()
    }
    if (detail.tipoValor == 1) {
        if (detail.valor != 0.0) {
            bottomSheet.findViewById<TextView>(R.id.txtMoney).text =
                formatCurrency(detail.valor)
            bottomSheet.findViewById<TextView>(R.id.txtTaxa).visibility = View.GONE
        } else {
            // A null valorCupomModalidadeRetirada counts as 0.0, so the !! below runs only when
            // the value is present and positive.
            if ((detail.valorCupomModalidadeRetirada ?: 0.0) > 0.0) {
                bottomSheet.findViewById<TextView>(R.id.txtMoney).text =
                    formatCurrency(detail.valorCupomModalidadeRetirada!!)
                bottomSheet.findViewById<TextView>(R.id.txtTaxa).visibility = View.VISIBLE
            } else {
                bottomSheet.findViewById<TextView>(R.id.txtMoney).text =
                    formatCurrency(detail.valor)
                bottomSheet.findViewById<TextView>(R.id.txtTaxa).visibility = View.GONE
            }
        }
    } else {
        if (detail.valor != 0.0) {
            bottomSheet.findViewById<TextView>(R.id.txtMoney).text =
                "${detail.valor.toInt()}%"
            bottomSheet.findViewById<TextView>(R.id.txtTaxa).visibility = View.GONE
        } else {
            if ((detail.valorCupomModalidadeRetirada ?: 0.0) > 0.0) {
                bottomSheet.findViewById<TextView>(R.id.txtMoney).text =
                    "${detail.valorCupomModalidadeRetirada!!.toInt()}%"
                bottomSheet.findViewById<TextView>(R.id.txtTaxa).visibility = View.VISIBLE
            } else {
                bottomSheet.findViewById<TextView>(R.id.txtMoney).text =
                    "${detail.valor.toInt()}%"
                bottomSheet.findViewById<TextView>(R.id.txtTaxa).visibility = View.GONE
            }
        }
    }
}

/**
 * Shows the invalid-coupon sheet. The "condições de uso" phrase is bold and clickable and calls
 * validate with the coupon, and textProdutos is listed below it.
 */
fun BottomSheetBehavior<View>.buildInformationBarCupomInvalido(
    context: Context,
    bottomSheet: View,
    textProdutos: String,
    item: Cupons,
    validate: (Cupons) -> Unit
) {
    val termosUso = SpannableString("Todos os itens dentro do carrinho devem seguir as condições de uso do cupom")
    val clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(textView: View) {
            validate(item)
        }
    }
    val boldSpan = StyleSpan(Typeface.BOLD)
    // Offsets 50 to 66 (end exclusive) cover exactly "condições de uso" in the text above. Any
    // change to the sentence must move both spans with it.
    termosUso.setSpan(clickableSpan, 50,66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    termosUso.setSpan(boldSpan,50,66, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    bottomSheet.findViewById<TextView>(R.id.txtTitleCupom).text = termosUso
    // Without LinkMovementMethod the ClickableSpan would never receive taps. The transparent
    // highlight removes the tint that is drawn while the span is pressed.
    bottomSheet.findViewById<TextView>(R.id.txtTitleCupom).movementMethod = LinkMovementMethod.getInstance()
    bottomSheet.findViewById<TextView>(R.id.txtTitleCupom).highlightColor = Color.TRANSPARENT
    bottomSheet.findViewById<TextView>(R.id.txtProdutos).text = textProdutos
    bottomSheet.findViewById<ImageView>(R.id.imgCloseCupom).setOnClickListener {
        this.hide()
    }
}

/**
 * Binds the rating sheet for a place and its comanda. starNumber is captured by both the state
 * observer and the send button, so sending reports the star count from the most recent Expand
 * state. If no such state has arrived, it reports 0. Closing reports false with empty comment and
 * rating. A null nome or id is sent as "" or 0.
 */
fun BottomSheetBehavior<View>.buildRateBar(
    owner: LifecycleOwner,
    lugar: Lugar,
    comanda: Int,
    bottomSheet: View,
    listener: CustomRateStar.StarListener,
    state: MutableLiveData<HomeDeliveryActivity.State>,
    validate: (Boolean, String, String, String, String, Int) -> Unit
) {

    var starNumber = 0

    // The logo is loaded with Glide only when UIUtil reports the context as usable.
    if (UIUtil(bottomSheet.context).contextIsAvailable(bottomSheet.context)) {
        Glide.with(bottomSheet.findViewById<CircularImageView>(R.id.img_logo))
            .load(lugar.logo)
            .into(bottomSheet.findViewById<CircularImageView>(R.id.img_logo))
    }
    bottomSheet.findViewById<TextView>(R.id.txt_place).text = lugar.nome
    bottomSheet.findViewById<CustomRateStar>(R.id.start_rate).setListener(listener)
    // Only HomeDeliveryActivity.State.Expand is handled, and any other State is ignored. The
    // slide-up and the visibility change happen only while root_info is not yet visible, so
    // repeated Expand events do not replay the animation.
    owner.observe(state) {
        when (it) {
            is HomeDeliveryActivity.State.Expand -> {
                //Mostra as informações abaixo do bottomsheet
                if (it.value && bottomSheet.findViewById<ConstraintLayout>(R.id.root_info).visibility != View.VISIBLE) {
                    // Moves the whole sheet from 400 pixels below its place up to its normal
                    // position. It runs for 350 ms with a decelerating curve, and fillAfter keeps
                    // it at the end position.
                    val slideUp = TranslateAnimation(
                        0.0f,
                        0.0f,
                        400f,
                        0.0f
                    )
                    slideUp.duration = 350
                    slideUp.fillAfter = true
                    slideUp.interpolator = DecelerateInterpolator()
                    bottomSheet.startAnimation(slideUp)
                    bottomSheet.findViewById<ConstraintLayout>(R.id.root_info).visibility = View.VISIBLE
                }
                starNumber = it.number
                // Ratings of 4 or 5, 3, and 1 or 2 get different prompts. Any other number, such
                // as 0, gets the generic message.
                when (it.number) {
                    5, 4 -> {
                        bottomSheet.findViewById<TextView>(R.id.txt_thanks).text =
                            "Uhuull, ficamos felizes. Tem alguma sugestão ou elogio para tornarmos sua experiencia ainda melhor?"
                    }
                    3 -> {
                        bottomSheet.findViewById<TextView>(R.id.txt_thanks).text =
                            "Obrigado! Mas ainda não foi perfeito, não é? Como podemos melhorar?"
                    }
                    2, 1 -> {
                        bottomSheet.findViewById<TextView>(R.id.txt_thanks).text =
                            "Que pena! Poderia nos contar o que não foi bom ou como melhorar?"
                    }
                    else -> {
                        bottomSheet.findViewById<TextView>(R.id.txt_thanks).text =
                            "Obrigado! Deixe-nos alguma sugestão ou comentário."
                    }
                }
            }
        }
    }
    bottomSheet.findViewById<ImageView>(R.id.img_close).setOnClickListener {
        this.hide()
        validate(false, "", "", comanda.toString(), lugar.nome ?: "", lugar.id ?: 0)
    }
    // The comment text is read when the button is pressed, not when the sheet is built.
    bottomSheet.findViewById<LinearLayout>(R.id.btn_send).setOnClickListener {
        validate(
            true,
            bottomSheet.findViewById<EditText>(R.id.edit_coment).text.toString(),
            starNumber.toString(),
            comanda.toString(),
            lugar.nome ?: "",
            lugar.id ?: 0
        )
    }
}

/**
 * permissaoApp selects which message is shown. Both buttons hide the sheet and pass back whether
 * activation was chosen, together with the same permissaoApp flag, so the caller can tell the two
 * situations apart.
 */
fun BottomSheetBehavior<View>.buildGpsBar(bottomSheet: View, permissaoApp:Boolean, validate: (Boolean, Boolean) -> Unit) {
    if(permissaoApp){
        bottomSheet.findViewById<TextView>(R.id.txt_localizacao).text = "A sua localização parece não estar liberada para o aplicativo, por isso não conseguimos mostrar sua posição em tempo real. Libera-a para poder visualizar, ou navegue sem localização."
    }else{
        bottomSheet.findViewById<TextView>(R.id.txt_localizacao).text = "A sua localização parece não estar ativa, por isso não conseguimos mostrar sua posição em tempo real. Ative-a para poder visualizar, ou navegue sem localização."
    }
    bottomSheet.findViewById<Button>(R.id.bt_ativar).setOnClickListener {
        this.hide()
        validate(true, permissaoApp)
    }
    bottomSheet.findViewById<Button>(R.id.bt_sem_localizacao).setOnClickListener {
        this.hide()
        validate(false, permissaoApp)
    }
    // An empty click listener makes the sheet clickable. Taps on its blank area are consumed there
    // instead of reaching the views behind it. The bare builders below rely only on this.
    bottomSheet.setOnClickListener { return@setOnClickListener }
}

fun BottomSheetBehavior<View>.buildUsoSaldoBar(bottomSheet: View) {
    bottomSheet.setOnClickListener { return@setOnClickListener }
}

fun BottomSheetBehavior<View>.buildTrocoAvisoBar(bottomSheet: View) {
    bottomSheet.setOnClickListener { return@setOnClickListener }
}

fun BottomSheetBehavior<View>.buildCartaoInativoBar(bottomSheet: View) {
    bottomSheet.setOnClickListener { return@setOnClickListener }
}

fun BottomSheetBehavior<View>.buildExcluirCartaoBar(bottomSheet: View, cartao:CartoesItem, excluirCartao: (CartoesItem) -> Unit) {
    // substring(4) drops the first four characters of dados, so dados must have at least four. The
    // brand and the rest of dados are shown in bold on two lines through Html.fromHtml.
    bottomSheet.findViewById<TextView>(R.id.txt_excluir_cartao).text = Html.fromHtml("Confirmando, o cartão <b>${cartao.bandeira}<br> ${cartao.dados.substring(4)}</b> será excluído da sua carteira.")
    bottomSheet.findViewById<Button>(R.id.bt_confirmar_excluir).setOnClickListener {
        this.hide()
        excluirCartao(cartao)
    }
    bottomSheet.findViewById<TextView>(R.id.bt_cancelar_excluir).setOnClickListener {
        this.hide()
    }
    bottomSheet.setOnClickListener { return@setOnClickListener }
}

/**
 * Shows an address with edit, delete and cancel actions. Edit and delete hide the sheet and return
 * the address together with its index, so the caller can update its list at that position.
 */
fun BottomSheetBehavior<View>.buildEditarExcluirBar(bottomSheet: View, endereco: Endereco, index: Int, editarEndereco: (Endereco, Int) -> Unit, excluirEndereco: (Endereco, Int) -> Unit) {
    val estado = endereco.estado
    val sigla = endereco.estadoSigla
    // Uses the state abbreviation when it is non-null and non-empty, otherwise the full state
    // name.
    val state = if (sigla.orEmpty().isNotEmpty()) endereco.estadoSigla else estado
    bottomSheet.findViewById<TextView>(R.id.tx_endereco_rua).text = "${endereco.rua}, ${endereco.numero}, ${endereco.bairro}, ${endereco.cidade} - ${state}"
    // A null tipoEndereco becomes 0. Any value matching neither CASA nor TRABALHO is labelled
    // "Recente".
    val tipoEnderecoId = endereco.tipoEndereco?:0
    if(tipoEnderecoId == TipoEnderecoEnum.CASA.value){
        bottomSheet.findViewById<TextView>(R.id.tx_tipo_end).text = "Casa"
    }else if(tipoEnderecoId == TipoEnderecoEnum.TRABALHO.value){
        bottomSheet.findViewById<TextView>(R.id.tx_tipo_end).text = "Trabalho"
    }else{
        bottomSheet.findViewById<TextView>(R.id.tx_tipo_end).text = "Recente"
    }

    bottomSheet.findViewById<FrameLayout>(R.id.bt_excluir).setOnClickListener {
        this.hide()
        excluirEndereco(endereco, index)
    }

    bottomSheet.findViewById<FrameLayout>(R.id.bt_editar).setOnClickListener {
        this.hide()
        editarEndereco(endereco, index)
    }

    bottomSheet.findViewById<Button>(R.id.bt_cancelar).setOnClickListener {
        this.hide()
    }

    bottomSheet.setOnClickListener { return@setOnClickListener }
}

/**
 * The multiplier text appears only when valor is above 1.0 and is truncated by toInt, so 2.5 reads
 * "2x". A null valor or one of 1.0 or less shows the level-up prompt instead. nivel 2 and 3 choose
 * their own image, and every other level uses the first.
 */
fun BottomSheetBehavior<View>.buildInfoBoost(bottomSheet: View, nivel: Int, boost: EstagioBoostPontos) {
    if((boost.valor?:0.0) > 1.0){
        bottomSheet.findViewById<TextView>(R.id.txt_desc_boost).text = String.format("Você ganha %dx mais selos como recompensa.\nAproveite!", (boost.valor?:0.0).toInt())
    }else{
        bottomSheet.findViewById<TextView>(R.id.txt_desc_boost).text = "Suba de nível para ganhar selos em dobro e multiplicar seus pontos!!"
    }
    when(nivel){
        2 ->{
            bottomSheet.findViewById<ImageView>(R.id.imageView_boost).setBackgroundResource(R.drawable.ic_boost_info2)

        }
        3 ->{
            bottomSheet.findViewById<ImageView>(R.id.imageView_boost).setBackgroundResource(R.drawable.ic_boost_info3)
        }
        else ->{
            bottomSheet.findViewById<ImageView>(R.id.imageView_boost).setBackgroundResource(R.drawable.ic_boost_info1)
        }
    }

    bottomSheet.findViewById<TextView>(R.id.tx_title_boost).text = boost.nome.orEmpty()
    bottomSheet.setOnClickListener { return@setOnClickListener }
}

/**
 * Builds one wallet-statement entry from its movement type. Consumption, company removal,
 * inactivity, refund and expiry are styled as debits, with different reason lines. Every other
 * type is treated as a credit, with a "+" prefix and the expiry date. A null valor shows as 0.0,
 * and a null date shows as an empty string.
 */
fun BottomSheetBehavior<View>.buildExtratoBar(bottomSheet: View, pontos: PontosCarteira) {
    bottomSheet.setOnClickListener { return@setOnClickListener }
    val valor = pontos.valor?:0.0
    val data = if(pontos.data!=null){ stringToDate(pontos.data!!.substring(0, 10)) }else{""}
    val dataExp = if(pontos.dataExpiracao!=null){ stringToDate(pontos.dataExpiracao!!.substring(0, 10)) }else{""}
    val tipo = pontos.tipoMovimentacaoPontuacaoId
    when {
        tipo == tipoCarteiraExtrato.Consumo.value -> {
            bottomSheet.findViewById<TextView>(R.id.txt_data).text = data
            bottomSheet.findViewById<TextView>(R.id.txt_descricao).text = String.format("Valor de %s debitado do seu saldo", formatCurrency(valor))
            bottomSheet.findViewById<TextView>(R.id.txt_exp).text = "Motivo: uso de saldo"
            bottomSheet.findViewById<CardView>(R.id.card_valor).setCardBackgroundColor(Color.parseColor("#14FF8181"))
            bottomSheet.findViewById<TextView>(R.id.text_valor).setTextColor(Color.parseColor("#FF8181"))
            bottomSheet.findViewById<TextView>(R.id.text_valor).text = formatCurrency(valor)
        }
        // Company removal, inactivity and refund share a single text and colour set.
        tipo == tipoCarteiraExtrato.RemocaoEmpresa.value || tipo == tipoCarteiraExtrato.Inatividade.value || tipo == tipoCarteiraExtrato.Estorno.value -> {
            bottomSheet.findViewById<TextView>(R.id.txt_data).text = data
            bottomSheet.findViewById<TextView>(R.id.txt_descricao).text = String.format("Valor de %s removido do seu saldo", formatCurrency(valor))
            bottomSheet.findViewById<TextView>(R.id.txt_exp).text = "Motivo: removido do seu saldo"
            bottomSheet.findViewById<CardView>(R.id.card_valor).setCardBackgroundColor(Color.parseColor("#14FF8181"))
            bottomSheet.findViewById<TextView>(R.id.text_valor).setTextColor(Color.parseColor("#FF8181"))
            bottomSheet.findViewById<TextView>(R.id.text_valor).text = formatCurrency(valor)
        }
        tipo == tipoCarteiraExtrato.Expirado.value -> {
            bottomSheet.findViewById<TextView>(R.id.txt_data).text = data
            bottomSheet.findViewById<TextView>(R.id.txt_descricao).text = String.format("Valor de %s removido do seu saldo", formatCurrency(valor))
            bottomSheet.findViewById<TextView>(R.id.txt_exp).text = "Motivo: Prazo expirado"
            bottomSheet.findViewById<CardView>(R.id.card_valor).setCardBackgroundColor(Color.parseColor("#14FF8181"))
            bottomSheet.findViewById<TextView>(R.id.text_valor).setTextColor(Color.parseColor("#FF8181"))
            bottomSheet.findViewById<TextView>(R.id.text_valor).text = formatCurrency(valor)
        }
        else -> {
            bottomSheet.findViewById<TextView>(R.id.txt_data).text = data
            bottomSheet.findViewById<TextView>(R.id.txt_descricao).text = String.format("Você recebeu +%s em créditos", formatCurrency(valor))
            bottomSheet.findViewById<TextView>(R.id.txt_exp).text = "Expira em: ${dataExp}"
            bottomSheet.findViewById<CardView>(R.id.card_valor).setCardBackgroundColor(Color.parseColor("#14ABB35A"))
            bottomSheet.findViewById<TextView>(R.id.text_valor).setTextColor(Color.parseColor("#ABB35A"))
            bottomSheet.findViewById<TextView>(R.id.text_valor).text = "+${formatCurrency(valor)}"
        }
    }
}

fun BottomSheetBehavior<View>.buildLoading(bottomSheet: View) {
    bottomSheet.setOnClickListener { return@setOnClickListener }
}

/**
 * Only connects the button to validate. The sheet is not hidden here, so the callback must hide it
 * if needed.
 */
fun BottomSheetBehavior<View>.buildKiloComandaFechadaBar(bottomSheet: View, validate: () -> Unit) {
    bottomSheet.findViewById<Button>(R.id.bt_comanda_kilo_fechada).setOnClickListener { validate() }
}

fun BottomSheetBehavior<View>.buildKiloComandaKiloBar(bottomSheet: View, validate: () -> Unit) {
    bottomSheet.findViewById<Button>(R.id.bt_confirmar_comanda).setOnClickListener { validate() }
}

/**
 * The text is cleared first, because append would otherwise add to whatever an earlier call left
 * there. textUm is drawn in grey and textDois in the primary colour, separated by one space.
 */
fun BottomSheetBehavior<View>.buildCienteBar(bottomSheet: View, textUm: String, textDois: String, context: Context, validate: () -> Unit) {
    bottomSheet.findViewById<TextView>(R.id.txt_ciente).text = ""
    bottomSheet.findViewById<TextView>(R.id.txt_ciente).append(getColoredString(textUm, Color.parseColor("#949494")))
    bottomSheet.findViewById<TextView>(R.id.txt_ciente).append(getColoredString(" ${textDois}",ContextCompat.getColor(context, R.color.primaryColor)))
    bottomSheet.findViewById<Button>(R.id.bt_comprar_ciente).setOnClickListener { validate() }
}

/**
 * Tapping the acceptance row restyles it and enables bt_continuar. bt_continuar only forwards to
 * validate, so it can act only once the layout or this row leaves it enabled.
 */
fun BottomSheetBehavior<View>.buildPoliticaPrivacidade(bottomSheet: View, validate: () -> Unit) {
    bottomSheet.findViewById<RelativeLayout>(R.id.relative_aceite_termos).setOnClickListener {
        bottomSheet.findViewById<RelativeLayout>(R.id.relative_aceite_termos).setBackgroundResource(
            R.drawable.corner_button_primary)
        bottomSheet.findViewById<Button>(R.id.bt_continuar).setBackgroundColor(ContextCompat.getColor(bottomSheet.context,
            R.color.primaryColor))
        bottomSheet.findViewById<Button>(R.id.bt_continuar).isEnabled = true
    }
    bottomSheet.findViewById<Button>(R.id.bt_continuar).setOnClickListener {
        validate()
    }
}

/**
 * Each button forwards directly to its callback, and neither hides the sheet.
 */
fun BottomSheetBehavior<View>.buildPoliticaCookies(bottomSheet: View, aceitar: () -> Unit, recusar: () -> Unit) {
    bottomSheet.findViewById<Button>(R.id.bt_aceitar_cookies).setOnClickListener { aceitar() }
    bottomSheet.findViewById<Button>(R.id.bt_recusar_cookies).setOnClickListener { recusar() }
}

//FUNÇÕES GLOBAIS
private fun getColoredString(mString: String, colorId: Int): Spannable { val spannable = SpannableString(mString)
    // The colour span covers the whole string, from 0 to its length.
    spannable.setSpan(ForegroundColorSpan(colorId), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}

/**
 * Lists the unavailable products in a vertical RecyclerView with nested scrolling turned off, so
 * the list does not take scroll gestures from the sheet. The adapter is also given the
 * RecyclerView itself, and the close icon calls validate.
 */
fun BottomSheetBehavior<View>.buildProductsBar(context: Context, bottomSheet: View, products: List<ProdutoIndisponivel>, validate: () -> Unit) {
    bottomSheet.findViewById<RecyclerView>(R.id.list_itens)?.layoutManager = LinearLayoutManager(context)
    bottomSheet.findViewById<RecyclerView>(R.id.list_itens)?.isNestedScrollingEnabled = false
    bottomSheet.findViewById<RecyclerView>(R.id.list_itens).adapter = ProdutosIndisponiveisAdapter(products, context, bottomSheet.findViewById<RecyclerView>(R.id.list_itens))
    bottomSheet.findViewById<ImageView>(R.id.im_close).setOnClickListener { validate() }
}

/**
 * The title depends on which pickup modes the list contains. It shows both options when LOCAL and
 * VIAGEM are both present, and "COMER NO LOCAL" when only LOCAL is. In all other cases, including
 * an empty list, it reads "PARA LEVAR". Both cards only forward to their callbacks.
 */
fun BottomSheetBehavior<View>.buildModalidadesBar(context: Context, bottomSheet: View, modalidades: List<ModalidadesRetiradaItem>, modalidadeDelivery: () -> Unit, modalidadeRetirada: () -> Unit) {
    val local = modalidades.filter { it.modalidadeRetirada == ModalidadeRetirada.LOCAL.value }
    val viagem = modalidades.filter { it.modalidadeRetirada == ModalidadeRetirada.VIAGEM.value }

    if(local.isNotEmpty() && viagem.isNotEmpty()){
        bottomSheet.findViewById<TextView>(R.id.text_title_retirada).text = "PARA LEVAR\nOU COMER NO LOCAL"
    }else if(local.isNotEmpty()){
        bottomSheet.findViewById<TextView>(R.id.text_title_retirada).text = "COMER NO LOCAL"
    }else{
        bottomSheet.findViewById<TextView>(R.id.text_title_retirada).text = "PARA LEVAR"
    }

    bottomSheet.findViewById<RelativeLayout>(R.id.card_delivery).setOnClickListener { modalidadeDelivery() }
    bottomSheet.findViewById<RelativeLayout>(R.id.card_retirada).setOnClickListener { modalidadeRetirada() }
}

/**
 * Writes one "- titulo" line for each product, so an empty list leaves the text empty. The two
 * buttons forward to removerItem and limparCarrinho without hiding the sheet.
 */
fun BottomSheetBehavior<View>.buildProductsIndisponiveisBar(context: Context, bottomSheet: View, products: List<ProdutoIndisponivel>, removerItem: () -> Unit, limparCarrinho: () -> Unit) {
    bottomSheet.findViewById<TextView>(R.id.txtProdutosIndisponiveis).text = ""
    var list = ""
    for(item in products){
        list += "- ${item.titulo}\n"
    }
    bottomSheet.findViewById<TextView>(R.id.txtProdutosIndisponiveis).text = list
    bottomSheet.findViewById<TextView>(R.id.bt_limpar_carrinho).setOnClickListener { limparCarrinho() }
    bottomSheet.findViewById<Button>(R.id.bt_remover_item).setOnClickListener { removerItem() }
}

/**
 * Shows the saved addresses in a vertical list with nested scrolling off. Swipe actions are
 * reported through the given listener via EnderecoCadastradoAdapter.
 */
fun BottomSheetBehavior<View>.buildAddressBar(context: Context,bottomSheet: View, enderecos: ArrayList<Endereco>, listener: EnderecoCadastradoAdapter.OnEnderecoItemSwipe) {
    bottomSheet.findViewById<RecyclerView>(R.id.recyclerview_enderecos)?.layoutManager = LinearLayoutManager(context)
    bottomSheet.findViewById<RecyclerView>(R.id.recyclerview_enderecos)?.isNestedScrollingEnabled = false
    bottomSheet.findViewById<RecyclerView>(R.id.recyclerview_enderecos).adapter = EnderecoCadastradoAdapter(enderecos, context, listener)
}
/*
    AÇÕES GLOBAIS
 */
// O estado define se a gaveta está em expandida, retraída ou escondida.
fun BottomSheetBehavior<View>.show() { this.state = BottomSheetBehavior.STATE_EXPANDED }

/**
 * STATE_HIDDEN hides the sheet completely. For this to take effect, the behavior must allow
 * hiding.
 */
fun BottomSheetBehavior<View>.hide() { this.state = BottomSheetBehavior.STATE_HIDDEN }

// Adiciona padding inicial na barra superior que contém as tabs
fun TabLayout.addStartPadding(padding: Float){
    // TabLayout keeps its tabs inside a single child strip, so the first tab is the first child of
    // that strip. Only that tab gets a left margin, from padding converted by toPixel. A TabLayout
    // without tabs is left unchanged.
    if (tabCount > 0) {
        val tabStrip = getChildAt(0) as? ViewGroup
        tabStrip?.let {
            val tabView = it.getChildAt(0)
            (tabView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = padding.toPixel(context).toInt()
        }
    }
}

//Tinta o icone de um botão
fun AppCompatButton.tintDrawable(@ColorInt color: Int) {
    // MULTIPLY scales each drawable's colours by the given colour. Empty slots among the start,
    // top, end and bottom drawables are null and are skipped.
    compoundDrawablesRelative.forEach { it?.setColorFilter(color, PorterDuff.Mode.MULTIPLY) }
}

//Executa uma animação no recyclerview
fun RecyclerView.runLayoutAnimation(@AnimRes animation: Int) {
    // The controller must be set before the data refresh, so that the rebound children pick it up.
    // scheduleLayoutAnimation then plays the animation on the next layout pass.
    val controller = AnimationUtils.loadLayoutAnimation(context, animation)
    layoutAnimation = controller
    adapter?.notifyDataSetChanged()
    scheduleLayoutAnimation()
}
