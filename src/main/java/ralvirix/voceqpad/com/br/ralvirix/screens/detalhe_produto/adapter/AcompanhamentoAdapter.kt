/*
 * Shows a product's description, its add-on groups and a note field as RecyclerView rows, in one
 * of two layouts chosen by tipoLayoutCardapio. Each header row's
 * acompanhamentosItem.itensAdicionados is the shared record of what was picked in that group, and
 * item rows find their header by matching nomeAcompanhamento to the header's nome. Clicks change
 * an item's quantidade and that list, then call updateAdapter, which rebinds every row so limits
 * and promo labels are recomputed and sends all groups to the listener. setShowDestaqueObrigatorio
 * marks a required header in the error color until something is added to its group.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.adapter

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import java.util.Locale

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoLayoutCardapio
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.HeaderItem
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemAddRemove
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemCheck
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemDescricao
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemObs
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.ProductUtils

/**
 * itens is read and changed in place by the click handlers, so the caller's list and the items in
 * it see the selections. onEditTextObsListner gets the note field's focus state, and only in the
 * INSALATA layout.
 */
class AcompanhamentoAdapter(
    val context: Context,
    var itens: ArrayList<ListItem>,
    var tipoLayoutCardapio: TipoLayoutCardapio? = null,
    val onEditTextObsListner: ((Boolean) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Callback that receives every header's group model after any add or remove, through
     * updateAdapter.
     */
    interface AcompanhamentoListern {
        fun updateAcompanhamento(acompanhamentos: ArrayList<AcompanhamentoViewModel>)
    }

    /**
     * Set through setListern; while it is null, updateAdapter only rebinds the rows.
     */
    private var listern: AcompanhamentoListern? = null
    /**
     * Position of the header whose shake animation last played; -1 until the first one, so the
     * first highlight always shakes.
     */
    private var showAnimObrigatorio = -1
    /**
     * Position of the header shown in the error color, or null when no header is highlighted.
     * Adding an item to that header's group sets it back to null.
     */
    private var indexOfDestaqueObrigatorio: Int? = null

    /**
     * The row type comes straight from the ListItem, so onCreateViewHolder and onBindViewHolder
     * switch on the same constants.
     */
    override fun getItemViewType(position: Int): Int {
        return itens[position].type
    }

    /**
     * Swaps in the new list and rebinds every row; it does not copy the list.
     */
    fun replaceData(list: ArrayList<ListItem>) {
        itens = list
        notifyDataSetChanged()
    }

    fun setListern(listern: AcompanhamentoListern) {
        this.listern = listern
    }

    /**
     * The index must be a header's position, since only TYPE_HEADER binding checks it.
     */
    fun setShowDestaqueObrigatorio(index: Int) {
        this.indexOfDestaqueObrigatorio = index
        notifyDataSetChanged()
    }

    /**
     * Expects the description item at position 0; any other type there makes the cast throw.
     */
    fun atualizaPreco(preco: Double, precoPromocional: Double) {
        (itens[0] as ItemDescricao).itensItem.preco = preco
        (itens[0] as ItemDescricao).itensItem.precoPromocional = precoPromocional
        notifyDataSetChanged()
    }


    /**
     * Each branch casts the item and holder to the pair that onCreateViewHolder builds for that
     * type. tipoLayoutCardapio must be the same when a holder is created and when it is bound,
     * because the add/remove branch picks its holder class from it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        when (getItemViewType(position)) {
            ListItem.TYPE_DESC -> {
                val item = itens[position] as ItemDescricao
                val viewHolder = holder as ViewHolderDescricao
                val desc = item.itensItem


                // With a promotion, the view held in precoPromocional shows the regular price and
                // the preco view shows the promotional price in green. For example, preco 20.0 and
                // precoPromocional 15.0 show 15.0 in green with 20.0 beside it.
                if (desc.precoPromocional > 0) {
                    viewHolder.preco.visibility = View.VISIBLE
                    viewHolder.precoPromocional.text = desc.preco.formatCurrency()
                    viewHolder.preco.text = desc.precoPromocional.formatCurrency()
                    viewHolder.preco.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.verde
                        )
                    )
                    viewHolder.precoPromocional.visibility = View.VISIBLE
                } else {
                    // With no promotion and no price, the price view is hidden and emptied, so a
                    // recycled row doesn't keep an old value.
                    if (desc.preco > 0) {
                        viewHolder.preco.visibility = View.VISIBLE
                        viewHolder.precoPromocional.visibility = View.GONE
                        viewHolder.preco.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.cinzaEscuro
                            )
                        )
                        viewHolder.preco.text = desc.preco.formatCurrency()
                    } else {
                        viewHolder.preco.text = ""
                        viewHolder.preco.visibility = View.GONE
                    }
                }

                viewHolder.descricao.text = desc.descricao
            }

            ListItem.TYPE_HEADER -> {
                val item = itens[position] as HeaderItem
                val viewHolder = holder as HeaderViewHolder
                // The title is upper-cased with the device locale, except in the INSALATA layout.
                // nome must be non-null here because of the !!.
                viewHolder.textTitulo.text =
                    if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA) item.acompanhamentosItem.nome!!.uppercase(Locale.getDefault()) else item.acompanhamentosItem.nome

                // A group with minimo above 0 is required. Otherwise the label is hidden, and with
                // INVISIBLE it still keeps its space in the other layout.
                if (item.acompanhamentosItem.minimo!! > 0) {
                    viewHolder.textObrigatorio?.visibility = View.VISIBLE
                } else {
                    viewHolder.textObrigatorio?.visibility =
                        if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA) View.INVISIBLE else View.GONE
                }
                //Destaque no obrigatorio ao acontecer adicionar adicional faltante
                if (indexOfDestaqueObrigatorio != null && position == indexOfDestaqueObrigatorio) {
                    // Both the label and the title take the error color, and this binding plays
                    // the shake animation.
                    viewHolder.textObrigatorio?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.erro
                        )
                    )
                    viewHolder.textTitulo.setTextColor(ContextCompat.getColor(context, R.color.erro))
                    // The shake plays once per highlighted position. Later rebinds of the same
                    // header, for example after updateAdapter, keep the color but don't replay it.
                    if (showAnimObrigatorio != position) {
                        YoYo.with(Techniques.Shake).duration(700).delay(200L)
                            .playOn(viewHolder.textObrigatorio)
                        YoYo.with(Techniques.Shake).duration(700).delay(200L)
                            .playOn(viewHolder.textTitulo)
                        showAnimObrigatorio = position
                    }

                } else {
                    // When the header isn't highlighted, the colors are set back for each layout,
                    // because a recycled holder may still carry the error color.
                    if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA) {
                        viewHolder.textObrigatorio?.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.cinzaEscuro
                            )
                        )
                        viewHolder.textTitulo.setTextColor(ContextCompat.getColor(context, R.color.cinzaEscuro))
                    } else {
                        viewHolder.textObrigatorio?.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.primaryColor
                            )
                        )
                        viewHolder.textTitulo.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_title_list_insalata
                            )
                        )
                    }
                }
            }

            // The holder class built in onCreateViewHolder depends on the same check, so the
            // helper that is called matches the cast it performs.
            ListItem.TYPE_ADD_REMOVE -> {
                if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA)
                    applyViewHolderAddRemove(holder, position)
                else
                    applyViewHolderAddRemoveFromInsalataMenu(holder, position)
            }

            ListItem.TYPE_CHECK -> {
                val item = itens[position] as ItemCheck
                val viewHolder = holder as CheckBoxViewHolder
                val item_cb = item.itensItem

                // Finds the group header by name. If no header matches, firstOrNull gives null and
                // the cast to HeaderItem throws.
                val parentHeader = itens.firstOrNull {
                    it.type == ListItem.TYPE_HEADER &&
                            (it as HeaderItem).acompanhamentosItem.nome == item_cb.nomeAcompanhamento
                } as HeaderItem

                val maximo = parentHeader.acompanhamentosItem.maximo
                // A group is full when maximo is above 0 and its added count has reached maximo.
                // Then only rows already in the group stay enabled, so they can still be
                // unchecked. For example, with maximo 2 and two items added, every other check row
                // is dimmed and disabled.
                if (maximo != null && maximo > 0 && maximo <= parentHeader.acompanhamentosItem.itensAdicionados.size) {
                    val isModelContains =
                        parentHeader.acompanhamentosItem.itensAdicionados.firstOrNull { it.codigo == item_cb.codigo }
                    if (isModelContains == null) {
                        desabilitarCheck(viewHolder)
                    } else {
                        habilitarCheck(viewHolder)
                    }
                } else {
                    habilitarCheck(viewHolder)
                }

                // Checked state comes from quantidade, not from the widget, so recycled rows show
                // the item's own state.
                viewHolder.checkBox?.isChecked = item_cb.quantidade > 0

                //Logica em cima do nome do item
                if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA) {
                    viewHolder.textNome?.text =
                        item_cb.nome
                    viewHolder.textDescricao?.visibility = View.GONE
                    if (item_cb.descricao?.isNotEmpty() == true) {
                        viewHolder.textDescricao?.visibility = View.VISIBLE
                        viewHolder.textDescricao?.text = item_cb.descricao
                    }
                    // The "GRÁTIS" label replaces the price when the group is promotional and this
                    // item is the cheapest of two or more chosen items (see promocionalMinimo).
                    if (parentHeader.acompanhamentosItem.promocional == true && promocionalMinimo(
                            item_cb.codigo ?: "--",
                            item_cb.nomeAcompanhamento
                        )
                    ) {
                        viewHolder.textPreco?.text = "GRÁTIS"
                        viewHolder.textPreco?.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.verde
                            )
                        )
                    } else {
                        viewHolder.textPreco?.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.cinzaEscuro
                            )
                        )
                        if (item_cb.preco != 0.0) {
                            viewHolder.textPreco?.text =
                                "+ ${item_cb.preco.formatCurrency()}"
                        } else {
                            viewHolder.textPreco?.text = ""
                        }
                    }

                } else {
                    // In the INSALATA layout, the name, description and price are built into the
                    // checkbox's own text, one per line, and the separate text views aren't used.
                    viewHolder.checkBox?.text = "${item_cb.nome}\n"
                    if (item_cb.descricao?.isNotEmpty() == true) {
                        viewHolder.checkBox?.text =
                            "${viewHolder.checkBox?.text}+${item_cb.descricao}\n"
                    }
                    // A price label is added only for non-zero prices, so a free item shows just
                    // its name and description.
                    if (item_cb.preco != 0.0) {
                        var stringLabelPreco =
                            "${viewHolder.checkBox?.text}+${item_cb.preco.formatCurrency()}"
                        if (item.itensItem.promocional == true && promocionalMinimo(
                                item_cb.codigo ?: "--",
                                item_cb.nomeAcompanhamento
                            )
                        ) {
                            stringLabelPreco =
                                "${viewHolder.checkBox?.text}GRÁTIS"
                        }

                        // The smaller text size covers as many characters at the end of the label
                        // as the formatted price has. For example, with a 15-character label and a
                        // 7-character price, the span runs from 8 to 15.
                        val spannableStr = SpannableString(stringLabelPreco)
                        val precoLenght = item_cb.preco.formatCurrency().length
                        val startSpan = stringLabelPreco.length - precoLenght
                        val flags = 0

                        spannableStr.setSpan(
                            RelativeSizeSpan(0.85f),
                            startSpan,
                            stringLabelPreco.length,
                            flags
                        )
                        viewHolder.checkBox?.text = spannableStr

                        //Verificar se tem a palavra gratis
                        if (stringLabelPreco.contains("GRÁTIS")) {
                            // Six is the length of "GRÁTIS", so only that word is colored green.
                            val startTextColor = stringLabelPreco.indexOf("GRÁTIS")
                            val endTextColor = startTextColor + 6
                            ProductUtils.setTextColorCheckBox(
                                viewHolder.checkBox,
                                startTextColor,
                                endTextColor,
                                ContextCompat.getColor(context, R.color.verde)
                            )
                        }

                    }
                }
                //Logica em cima do nome do item

                viewHolder.textNome?.setOnClickListener {
                    viewHolder.checkBox?.performClick()
                }


                // The handler reads isChecked after the click has toggled it, so true means the
                // item was just selected. Selecting adds the item itself to the header's list and
                // clears the header's highlight; deselecting removes the first added entry with
                // the same codigo.
                viewHolder.checkBox?.setOnClickListener {
                    if (viewHolder.checkBox?.isChecked == true) {
                        (itens[position] as ItemCheck).itensItem.quantidade += 1
                        // Found by identity in itens, so the index is the header's current
                        // position.
                        val indexHeader = itens.indexOf(parentHeader)
                        if (indexOfDestaqueObrigatorio == indexHeader)
                            indexOfDestaqueObrigatorio = null
                        (itens[indexHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.add(
                            (itens[position] as ItemCheck).itensItem
                        )
                        updateAdapter()
                    } else {
                        (itens[position] as ItemCheck).itensItem.quantidade -= 1
                        val indexHeader = itens.indexOf(parentHeader)

                        // Matched by codigo rather than by reference, so the first entry with that
                        // code is removed even if it is a different object.
                        val isModelContains =
                            (itens[indexHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.firstOrNull { it.codigo == (itens[position] as ItemCheck).itensItem.codigo }
                        isModelContains?.let {
                            (itens[indexHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.remove(
                                isModelContains
                            )
                        }

                        updateAdapter()
                    }
                }
            }

            ListItem.TYPE_OBS -> {
                val item = itens[position] as ItemObs
                val viewHolder = holder as ObsViewHolder
                if (item.itensItem.obs != null) {
                    viewHolder.editObs.setText(item.itensItem.obs)
                }

                if (tipoLayoutCardapio == TipoLayoutCardapio.INSALATA) {
                    // Only this layout reports focus changes to the caller, through
                    // onEditTextObsListner.
                    viewHolder.editObs.setOnFocusChangeListener { _, focus ->
                        onEditTextObsListner?.invoke(focus)
                    }
                }

                // Writes every keystroke into the item's obs, so the note is kept without a
                // separate save step. The watcher of the previous bind is removed first, so a row
                // keeps one watcher for its current position.
                viewHolder.editObs.removeTextChangedListener(viewHolder.watcher)
                viewHolder.watcher = object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    override fun afterTextChanged(p0: Editable?) {}
                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        (itens[position] as ItemObs).itensItem.obs =
                            text.toString()
                    }

                }
                viewHolder.editObs.addTextChangedListener(viewHolder.watcher)
            }
        }
    }

    /**
     * Tells whether codigo belongs to the cheapest item chosen in the named group while the group
     * holds more than one chosen item. The named header must exist, or the cast throws.
     */
    private fun promocionalMinimo(codigo: String, nome: String?): Boolean {
        val parentHeader = itens.firstOrNull {
            it.type == ListItem.TYPE_HEADER &&
                    (it as HeaderItem).acompanhamentosItem.nome == nome
        } as HeaderItem
        val maximo = parentHeader.acompanhamentosItem.maximo
        // Starting bound for the lowest price. An item priced at or above it never becomes the
        // lowest.
        var menorValor = 100000.0
        var index = 0
        var codigoSelecionado = false
        // A strict less-than means the first item at the lowest price wins a tie. For example,
        // prices 5.0, 3.0, 3.0 select only the first 3.0 item. index ends as the number of chosen
        // items.
        parentHeader.acompanhamentosItem.itensAdicionados.forEach { adicionais ->
            if (adicionais.preco < menorValor) {
                menorValor = adicionais.preco
                codigoSelecionado = codigo == adicionais.codigo
            }
            index++
        }
        // For example, with chosen items at 5.0 and 3.0 and codigo of the 3.0 item, the result is
        // true. With only that one item chosen, index is 1 and the result is false.
        return codigoSelecionado && index > 1
    }

    private fun applyViewHolderAddRemove(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itens[position] as ItemAddRemove
        val viewHolder = holder as ViewHolderAddRemove
        val item_add_remove = item.itensItem
        val parentHeader = itens.firstOrNull {
            it.type == ListItem.TYPE_HEADER &&
                    (it as HeaderItem).acompanhamentosItem.nome == item_add_remove.nomeAcompanhamento
        }
        // Fixed at bind time. While the group is full, the plus button does nothing, even on
        // enabled rows, until a rebind recomputes it.
        var isMax = false

        viewHolder.textQuantidade.text = item_add_remove.quantidade.toString()
        viewHolder.descricao.text = item_add_remove.descricao
        viewHolder.nome.text = item_add_remove.nome
        // The free label depends on the item's own promocional flag in this layout.
        if (item.itensItem.promocional == true && promocionalMinimo(
                item_add_remove.codigo ?: "--",
                item_add_remove.nomeAcompanhamento
            )
        ) {
            viewHolder.preco.text = "GRÁTIS"
            viewHolder.preco.setTextColor(ContextCompat.getColor(context, R.color.verde))
        } else {
            if (item_add_remove.preco != 0.0) {
                viewHolder.preco.setTextColor(ContextCompat.getColor(context, R.color.cinzaEscuro))
                viewHolder.preco.text =
                    "+ ${item_add_remove.preco?.formatCurrency()}"
            } else {
                viewHolder.preco.text = ""
            }
        }

        // Smart-casts parentHeader for the code below; if no header matched the group name, this
        // throws.
        parentHeader as HeaderItem

        val maximo = parentHeader.acompanhamentosItem.maximo
        // Same full-group rule as the check rows: when the group is full, rows not yet in the
        // group are disabled, and rows already in it keep both buttons.
        if (maximo != null && maximo > 0 && maximo <= parentHeader.acompanhamentosItem.itensAdicionados.size) {
            isMax = true
            val isModelContains =
                parentHeader.acompanhamentosItem.itensAdicionados.firstOrNull { it.codigo == item_add_remove.codigo }
            if (isModelContains == null) {
                desabilitarAddRemove(viewHolder)
            } else {
                habilitarAddRemove(viewHolder)
            }
        } else {
            habilitarAddRemove(viewHolder)
        }

        // The item itself is added once per tap, so itensAdicionados holds one entry per unit.
        // maximo therefore caps the total units across the group, not the number of different
        // items.
        viewHolder.buttonMais.setOnClickListener {
            if (!isMax) {
                (itens[position] as ItemAddRemove).itensItem.quantidade += 1
                val indexHeader = itens.indexOf(parentHeader)
                if (indexOfDestaqueObrigatorio == indexHeader)
                    indexOfDestaqueObrigatorio = null
                (itens[indexHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.add(
                    (itens[position] as ItemAddRemove).itensItem
                )
                updateAdapter()
            }
        }
        // Removes one matching entry before lowering quantidade. The quantidade check keeps the
        // count from going below zero.
        viewHolder.buttonMenos.setOnClickListener {
            if ((itens[position] as ItemAddRemove).itensItem.quantidade > 0) {
                val indexHeader = itens.indexOf(parentHeader)
                val isModelContains =
                    (itens[indexHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.firstOrNull { it.codigo == (itens[position] as ItemAddRemove).itensItem.codigo }
                isModelContains?.let {
                    (itens[indexHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.remove(
                        isModelContains
                    )
                }
                (itens[position] as ItemAddRemove).itensItem.quantidade -= 1
                updateAdapter()
            }
        }
    }

    private fun applyViewHolderAddRemoveFromInsalataMenu(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itens[position] as ItemAddRemove
        val viewHolder = holder as ViewHolderAddRemoveInsalata
        val item_add_remove = item.itensItem
        val parentHeader = itens.firstOrNull {
            it.type == ListItem.TYPE_HEADER &&
                    (it as HeaderItem).acompanhamentosItem.nome == item_add_remove.nomeAcompanhamento
        }
        var isMax = false

        viewHolder.textQuantidade?.text = item_add_remove.quantidade.toString()

        // A single add button is shown until the item has at least one unit; after that, the plus
        // and minus control takes its place.
        if (item_add_remove.quantidade > 0) {
            viewHolder.buttonMaisInicial?.visibility = View.GONE
            viewHolder.componenteMaisEMenos?.visibility = View.VISIBLE
        } else {
            viewHolder.buttonMaisInicial?.visibility = View.VISIBLE
            viewHolder.componenteMaisEMenos?.visibility = View.GONE
        }

        viewHolder.nome.text = item_add_remove.nome

        if (item_add_remove.descricao != null) {
            viewHolder.descricao.text = item_add_remove.descricao
            viewHolder.descricao.visibility = View.VISIBLE
        } else
            viewHolder.descricao.visibility = View.GONE

        // Smart-casts parentHeader; if no header has this group's name, this throws.
        parentHeader as HeaderItem

        if (parentHeader.acompanhamentosItem.promocional == true && promocionalMinimo(
                item_add_remove.codigo ?: "--",
                item_add_remove.nomeAcompanhamento
            )
        ) {
            viewHolder.preco.setTextColor(ContextCompat.getColor(context, R.color.verde))
            viewHolder.preco.text = "GRÁTIS"
        } else {
            if (item_add_remove.preco != 0.0) {
                viewHolder.preco.setTextColor(ContextCompat.getColor(context, R.color.cinzaEscuro))
                viewHolder.preco.text =
                    "+ ${item_add_remove.preco?.formatCurrency()}"
            } else {
                viewHolder.preco.text = ""
            }
        }


        val maximo = parentHeader.acompanhamentosItem.maximo
        if (maximo != null && maximo > 0 && maximo <= parentHeader.acompanhamentosItem.itensAdicionados.size) {
            isMax = true
            val isModelContains =
                parentHeader.acompanhamentosItem.itensAdicionados.firstOrNull { it.codigo == item_add_remove.codigo }
            if (isModelContains == null) {
                desabilitarAddRemoveInsalata(viewHolder)
            } else {
                habilitarAddRemoveInsalata(viewHolder)
            }
        } else {
            habilitarAddRemoveInsalata(viewHolder)
        }

        // Both plus buttons go through addMoreAccompaniment and are blocked while the group was
        // full at bind time.
        viewHolder.buttonMais?.setOnClickListener {
            if (!isMax) {
                addMoreAccompaniment(position,parentHeader)
            }
        }

        // The single add button shown at quantity zero is checked against the limit like the other
        // plus button.
        viewHolder.buttonMaisInicial?.setOnClickListener {
            if (!isMax)
                addMoreAccompaniment(position,parentHeader)
        }
        viewHolder.buttonMenos?.setOnClickListener {
            if ((itens[position] as ItemAddRemove).itensItem.quantidade > 0) {
                val indexHeader = itens.indexOf(parentHeader)

                val isModelContains =
                    (itens[indexHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.firstOrNull { it.codigo == (itens[position] as ItemAddRemove).itensItem.codigo }
                isModelContains?.let {
                    (itens[indexHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.remove(
                        isModelContains
                    )
                }
                (itens[position] as ItemAddRemove).itensItem.quantidade -= 1
                updateAdapter()

            }
        }
    }

    /**
     * Adds one unit of the row's item to its group and clears the group's highlight.
     * categoriaAcompanhamento must be a header that is in itens, since its index is used for the
     * cast.
     */
    private fun addMoreAccompaniment(position: Int, categoriaAcompanhamento: ListItem) {
        (itens[position] as ItemAddRemove).itensItem.quantidade += 1
        val indexHeader = itens.indexOf(categoriaAcompanhamento)
        if (indexOfDestaqueObrigatorio == indexHeader)
            indexOfDestaqueObrigatorio = null
        // Builds a new model with quantity 1 instead of adding the row's own item, so each unit
        // becomes its own entry. The minus button removes these one at a time by codigo.
        val acompanhamento = AcompanhamentoItemViewModel(
            (itens[position] as ItemAddRemove).itensItem.codigo,
            (itens[position] as ItemAddRemove).itensItem.descricao,
            (itens[position] as ItemAddRemove).itensItem.nome,
            (itens[position] as ItemAddRemove).itensItem.preco,
            (itens[position] as ItemAddRemove).itensItem.precoPromocional,
            1,
            (itens[position] as ItemAddRemove).itensItem.habilitado,
            (itens[position] as ItemAddRemove).itensItem.obs,
            (itens[position] as ItemAddRemove).itensItem.nomeAcompanhamento,
            (itens[position] as ItemAddRemove).itensItem.precoDelivery,
            (itens[position] as ItemAddRemove).itensItem.delivery,
            (itens[position] as ItemAddRemove).itensItem.grupoId,
            (itens[position] as ItemAddRemove).itensItem.tipoCalculoCustomizacao,
            (itens[position] as ItemAddRemove).itensItem.promocional
            )
        (itens[indexHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.add(
            acompanhamento
        )
        updateAdapter()
    }

    /**
     * Rebinds first so enabled states, limits and free labels match the new selections, then sends
     * the listener every header's group model in list order.
     */
    fun updateAdapter() {
        notifyDataSetChanged()
        val acompanhamentos = ArrayList<AcompanhamentoViewModel>()
        itens.filter { it.type == ListItem.TYPE_HEADER }
        .forEach {
            acompanhamentos.add((it as HeaderItem).acompanhamentosItem)
        }
        listern?.updateAcompanhamento(acompanhamentos)
    }

    /**
     * Full opacity and enabled controls. A recycled holder may have been disabled by an earlier
     * bind, so this has to be set every time.
     */
    private fun habilitarCheck(holder: CheckBoxViewHolder) {
        holder.itemView?.alpha = 1f
        holder.checkBox?.isEnabled = true
        holder.textNome?.isEnabled = true
        holder.textNome?.isClickable = true
    }

    /**
     * Dims the row to half opacity and blocks both the checkbox and the name tap that forwards to
     * it.
     */
    private fun desabilitarCheck(holder: CheckBoxViewHolder) {
        holder.itemView?.alpha = 0.5f
        holder.checkBox?.isEnabled = false
        holder.textNome?.isEnabled = false
        holder.textNome?.isClickable = false
    }

    /**
     * Restores the row after a full group frees up, because holders are reused across items.
     */
    private fun habilitarAddRemove(holder: ViewHolderAddRemove) {
        holder.itemView?.alpha = 1f
        holder.buttonMais?.isEnabled = true
        holder.buttonMenos?.isEnabled = true
    }

    private fun habilitarAddRemoveInsalata(holder: ViewHolderAddRemoveInsalata) {
        holder.itemView?.alpha = 1f
        holder.buttonMais?.isEnabled = true
        holder.buttonMenos?.isEnabled = true
    }

    /**
     * Dims a row that can't be added because its group is full, and disables both buttons.
     */
    private fun desabilitarAddRemove(holder: ViewHolderAddRemove) {
        holder.itemView?.alpha = 0.5f
        holder.buttonMais?.isEnabled = false
        holder.buttonMenos?.isEnabled = false
    }

    private fun desabilitarAddRemoveInsalata(holder: ViewHolderAddRemoveInsalata) {
        holder.itemView?.alpha = 0.5f
        holder.buttonMais?.isEnabled = false
        holder.buttonMenos?.isEnabled = false
    }

    /**
     * Holds the add/remove row views of the standard layout.
     */
    class ViewHolderAddRemove(val view: View) : RecyclerView.ViewHolder(view) {
        val buttonMenos = view.findViewById<ImageButton>(R.id.ib_menos)
        val buttonMais = view.findViewById<ImageButton>(R.id.ib_mais)
        val textQuantidade = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_quantidade)
        val preco = view.findViewById<TextView>(R.id.text_preco)
        val nome = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_nome)
        val descricao = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_descricao)
    }

    /**
     * Holds the INSALATA layout views. It adds the single add button and the plus and minus
     * container, which onBind shows or hides by quantity.
     */
    class ViewHolderAddRemoveInsalata(val view: View) : RecyclerView.ViewHolder(view) {
        val buttonMenos = view.findViewById<Button>(R.id.btn_menos)
        val buttonMais = view.findViewById<Button>(R.id.btn_mais)
        val textQuantidade = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_quantidade)
        val buttonMaisInicial = view.findViewById<Button>(R.id.btn_add_item)
        val preco = view.findViewById<TextView>(R.id.text_preco)
        val nome = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_nome)
        val descricao = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_descricao)
        val componenteMaisEMenos = view.findViewById<ConstraintLayout>(R.id.cl_add_remove_more_item)
    }

    /**
     * preco shows the amount that is charged, and precoPromocional shows the regular price when a
     * promotion applies.
     */
    class ViewHolderDescricao(val view: View) : RecyclerView.ViewHolder(view) {
        val preco = view.findViewById<TextView>(R.id.text_preco)
        var precoPromocional = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_preco_sem_promocao)
        val nome = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_titulo)
        val descricao = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_descricao)
    }

    /**
     * textObrigatorio is always reached with a safe call, so a header layout may lack it.
     */
    class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val textTitulo = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_titulo)
        val textObrigatorio = view.findViewById<TextView>(R.id.text_obrigatorio)
    }

    /**
     * In the INSALATA layout, the text is written on the checkbox itself, so textNome, textPreco
     * and textDescricao are reached only with safe calls.
     */
    class CheckBoxViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val checkBox = view.findViewById<CheckBox>(R.id.cbx_selecionado)
        val textPreco = view.findViewById<TextView>(R.id.text_preco)
        val textNome = view.findViewById<TextView>(br.com.voceqpad.paoecia.R.id.text_nome)
        val textDescricao = view.findViewById<TextView>(R.id.text_descricao_check)
    }

    class ObsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val editObs = view.findViewById<EditText>(br.com.voceqpad.paoecia.R.id.edit_obs)
        /**
         * Keeps the watcher of the last bind so it can be removed before a new one is added.
         */
        var watcher: TextWatcher? = null
    }

    /**
     * The layout for add/remove, check, note and header rows depends on tipoLayoutCardapio, which
     * must not change while holders created under the other value are still being bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        when (viewType) {
            ListItem.TYPE_DESC -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_view_descricao, parent, false)
                return ViewHolderDescricao(view)
            }

            // Builds a holder class that matches the helper onBindViewHolder calls for the same
            // layout value.
            ListItem.TYPE_ADD_REMOVE -> {
                view =
                    LayoutInflater.from(parent.context).inflate(
                        if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA)
                            R.layout.item_view_add_remove
                        else
                            R.layout.item_view_add_remove_insalata
                        , parent, false
                    )

                return if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA)
                    ViewHolderAddRemove(view)
                else
                    ViewHolderAddRemoveInsalata(view)
            }

            ListItem.TYPE_CHECK -> {
                view =
                    LayoutInflater.from(parent.context).inflate(
                        if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA)
                            R.layout.item_view_check_box
                        else
                            R.layout.item_view_check_box_insalata
                        , parent, false
                    )
                return CheckBoxViewHolder(view)
            }


            ListItem.TYPE_OBS -> {
                view =
                    LayoutInflater.from(parent.context).inflate(
                        if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA) R.layout.item_view_obs
                        else R.layout.item_view_obs_insalata
                        , parent, false
                    )
                return ObsViewHolder(view)
            }

            else -> {
                // Any type that isn't listed, including TYPE_HEADER, gets a header row.
                view =
                    LayoutInflater.from(parent.context).inflate(
                        if (tipoLayoutCardapio != TipoLayoutCardapio.INSALATA) R.layout.item_view_header_acompanhamentos
                        else R.layout.item_view_header_acompanhamentos_insalata
                        , parent, false
                    )
                return HeaderViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return itens.size
    }

    /**
     * Gathers the same group models that updateAdapter sends to the listener, in list order,
     * without rebinding or notifying.
     */
    fun getAcompanhamentos(): ArrayList<AcompanhamentoViewModel> {
        val acompanhamentos = ArrayList<AcompanhamentoViewModel>()
        itens.filter { it.type == ListItem.TYPE_HEADER }.forEach {
            acompanhamentos.add((it as HeaderItem).acompanhamentosItem)
        }
        return acompanhamentos
    }
}
