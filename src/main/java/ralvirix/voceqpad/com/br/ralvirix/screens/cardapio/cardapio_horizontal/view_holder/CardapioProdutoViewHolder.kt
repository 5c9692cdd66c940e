/*
 * Fills one menu product row of a RecyclerView and connects its taps to an optional listener. bind
 * writes the title, description, prices, cashback badge, free-delivery badge and image, then sets
 * click handlers. The price text is written in several passes, and a later pass overwrites an
 * earlier one: first the base value, then the promotion pass, then the pass driven by
 * exibirApartirDe. The INSALATA layout type changes the price colours, can show a cashback badge
 * and gets a placeholder image when the product has none. Views looked up with a safe call are
 * skipped silently when the inflated layout lacks that id.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.view_holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModeloPontosFidelidadeEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoLayoutCardapio
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.adapter.OnProdutoChangeListener
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

/**
 * tipoLayoutCardapio picks INSALATA styling; when it is null or another value the default colours
 * apply. A null onProdutoChangeListener makes every tap a no-op.
 */
class CardapioProdutoViewHolder(
    private val view: View,
    private val context: Context,
    private var tipoLayoutCardapio: TipoLayoutCardapio? = null,
    private val onProdutoChangeListener: OnProdutoChangeListener? = null
) : RecyclerView.ViewHolder(view) {
    /**
     * Built once per holder from the constructor context and used only to load or clear the
     * product image.
     */
    private var uiUtil: UIUtil = UIUtil(context)

    /**
     * Every view is found again by id on each call, so a recycled row is fully rebound from the
     * new item. Where a branch can show a view, a matching branch hides it, so the previous item's
     * state does not carry over.
     */
    @SuppressLint("SetTextI18n")
    fun bind(item: ProdutosItem) {
      with(view) {
        view.findViewById<AppCompatTextView>(R.id.title).text = item.nome
        view.findViewById<AppCompatTextView>(R.id.price)?.text =
            item.valor.formatCurrency().replace("R$", "")
        // The badge is hidden before the INSALATA check, so only the branch below can show it for
        // this item.
        view.findViewById<RelativeLayout>(R.id.relative_cashback).visibility = View.GONE
        if (tipoLayoutCardapio == TipoLayoutCardapio.INSALATA) {
            view.findViewById<AppCompatTextView>(R.id.price)?.setTextColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.color_text_item_menu
                )
            )
            val estabelecimento = SharedLocalBD.getEstabelecimento(view.context)
            // Only the first loyalty model of the establishment stored in SharedLocalBD is
            // consulted. The badge appears only when that model's modeloPontos equals PRODUTO's
            // value and the item's pontos is positive. An empty or null model list skips this
            // step.
            if (estabelecimento.fidelidadeModelosPontos?.size ?: 0 > 0) {
                val model = estabelecimento.fidelidadeModelosPontos?.first()
                if (model != null) {
                    if ((model.modeloPontos ?: 0) == ModeloPontosFidelidadeEnum.PRODUTO.value) {
                        if ((item.pontos ?: 0.0) > 0) {
                            view.findViewById<RelativeLayout>(R.id.relative_cashback).visibility =
                                View.VISIBLE
                            // toInt truncates and %% prints a literal percent sign, so pontos 7.9
                            // gives "7% DE CASHBACK".
                            view.findViewById<TextView>(R.id.text_cashback).text =
                                String.format("%d%% DE CASHBACK", (item.pontos ?: 0.0).toInt())
                        }
                    }
                }
            }
        }
        view.findViewById<TextView>(R.id.tv_description)?.text = item.descricao

        // A non-null valorPromocional turns on the struck-through old_price showing the full
        // valor. The promotional amount replaces the price text only when it is above zero.
        item.valorPromocional?.let { price ->
            if (price > 0.0) {
                // The price label shows the formatted amount with "R$" removed, while old_price
                // keeps the symbol.
                view.findViewById<AppCompatTextView>(R.id.price)?.text =
                    price.formatCurrency().replace("R$", "")
            }
            if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA) {
                view.findViewById<AppCompatTextView>(R.id.price)
                    ?.setTextColor(ContextCompat.getColor(view.context, R.color.text_amount))
            } else {
                view.findViewById<AppCompatTextView>(R.id.price)?.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.color_text_item_menu
                    )
                )
            }
            view.findViewById<AppCompatTextView>(R.id.old_price)?.apply {
                text = item.valor.formatCurrency()
                // OR-ing in the flag keeps the view's existing paint flags and adds the
                // strikethrough.
                paintFlags =
                    this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                visibility = View.VISIBLE
            }
        } ?: kotlin.run {
            if (item.valor > 0.0) {
                view.findViewById<AppCompatTextView>(R.id.price)?.text =
                    item.valor.formatCurrency().replace("R$", "")
            }
            if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA) {
                view.findViewById<AppCompatTextView>(R.id.price)
                    ?.setTextColor(ContextCompat.getColor(view.context, R.color.primaryColor))
            } else {
                view.findViewById<AppCompatTextView>(R.id.price)?.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.color_text_item_menu
                    )
                )
            }
            view.findViewById<AppCompatTextView>(R.id.old_price)?.visibility = View.GONE
        }

        // This pass overrides the price text set above, and a null exibirApartirDe counts as
        // false. A positive promotion shows that price in green at 14sp, with valorApartirDe in
        // text_preco_sem_promocao. Otherwise a positive valorApartirDe becomes the price, so
        // valorPromocional null and valorApartirDe 12.5 show 12.5 without "R$". Failing both, the
        // price is blanked.
        if (item.exibirApartirDe ?: false) {
            view.findViewById<TextView>(R.id.tv_label_from_value_insalata)?.visibility = View.VISIBLE
            if (item.valorPromocional != null && item.valorPromocional!! > 0) {
                view.findViewById<AppCompatTextView>(R.id.text_preco_sem_promocao)?.text =
                    item.valorApartirDe?.formatCurrency()
                view.findViewById<AppCompatTextView>(R.id.price).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 14f
                )
                view.findViewById<AppCompatTextView>(R.id.price).text =
                    item.valorPromocional!!.formatCurrency().replace("R$", "")
                view.findViewById<AppCompatTextView>(R.id.price).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.verde
                    )
                )
                view.findViewById<AppCompatTextView>(R.id.text_preco_sem_promocao)?.visibility =
                    View.VISIBLE
            } else if (item.valorApartirDe != null && item.valorApartirDe!! > 0) {
                view.findViewById<AppCompatTextView>(R.id.text_preco_sem_promocao)?.visibility =
                    View.GONE
                view.findViewById<AppCompatTextView>(R.id.price).text =
                    item.valorApartirDe!!.formatCurrency().replace("R$", "")
            } else {
                view.findViewById<AppCompatTextView>(R.id.price).text = ""
            }
        } else {
            // This branch follows the same rules, but the secondary label shows the full valor
            // instead of valorApartirDe.
            view.findViewById<TextView>(R.id.tv_label_from_value_insalata)?.visibility = View.GONE
            if (item.valorPromocional != null && item.valorPromocional!! > 0) {
                view.findViewById<AppCompatTextView>(R.id.text_preco_sem_promocao)?.text =
                    item.valor.formatCurrency()
                view.findViewById<AppCompatTextView>(R.id.price).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 14f
                )
                view.findViewById<AppCompatTextView>(R.id.price).text =
                    item.valorPromocional!!.formatCurrency().replace("R$", "")
                view.findViewById<AppCompatTextView>(R.id.price).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.verde
                    )
                )
                view.findViewById<AppCompatTextView>(R.id.text_preco_sem_promocao)?.visibility =
                    View.VISIBLE
            } else if (item.valor > 0) {
                view.findViewById<AppCompatTextView>(R.id.text_preco_sem_promocao)?.visibility =
                    View.GONE
                view.findViewById<AppCompatTextView>(R.id.price)?.text =
                    item.valor.formatCurrency().replace("R$", "")
            } else {
                view.findViewById<AppCompatTextView>(R.id.price)?.text = ""
            }
        }

        // freteGratis only toggles the free-delivery badge; it does not change any price.
        if (item.freteGratis) {
            view.findViewById<ConstraintLayout>(R.id.delivery_free)?.visibility = View.VISIBLE
        } else {
            view.findViewById<ConstraintLayout>(R.id.delivery_free)?.visibility = View.GONE
        }
        /**** Carrega a imagem, se houver ****/
        val path = item.imagem
        // A non-null, non-empty image path is loaded through UIUtil.
        if (path.isNullOrEmpty().not()) {
            uiUtil.showImageFromPath(
                view.findViewById<AppCompatImageView>(R.id.iv_produto),
                path, true
            )
        } else {
            // Only the INSALATA layout gets a placeholder image when there is no image path; the
            // others are cleared (a null path cancels any load still pending for a recycled row).
            if (tipoLayoutCardapio == TipoLayoutCardapio.INSALATA) {
                val drawable = ContextCompat.getDrawable(view.context, R.drawable.ic_no_product)
                view.findViewById<AppCompatImageView>(R.id.iv_produto)
                    .setImageDrawable(drawable)
            } else
                uiUtil.showImageFromPath(view.findViewById<AppCompatImageView>(R.id.iv_produto), null)
        }
        with(view) {
            // Handlers are set again on every bind, so each lambda captures the item currently
            // shown rather than one from an earlier bind.
            view.setOnClickListener {
                onProdutoChangeListener?.onItemClick(item)
            }
        }
        // add_button and btn_include_item both report the item as added, whichever of the two the
        // layout provides.
        view.findViewById<FrameLayout>(R.id.add_button)?.setOnClickListener {
            onProdutoChangeListener?.onItemAdicionado(item)
        }
        view.findViewById<AppCompatButton>(R.id.btn_include_item)?.setOnClickListener {
            onProdutoChangeListener?.onItemAdicionado(item)
        }
        // remove_button is the only control that reports a removal.
        view.findViewById<FrameLayout>(R.id.remove_button)?.setOnClickListener {
            onProdutoChangeListener?.onItemRemovido(item)
        }
      }
    }
}
