/*
 * Inflates the menu header and reports user taps on category tabs to the listener given to set,
 * together with the category at that tab's index. categorias and the tabs are rebuilt together by
 * updateTabsSearchResult, so a tab's position always indexes categorias. Changes made by code, in
 * selectTab and in the rebuild, raise atualizandoTabs around the TabLayout calls so the listener
 * hears only the user.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import com.google.android.material.tabs.TabLayout

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriasItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

/**
 * Top of the menu: logo, name, service fee, info button, search and one tab per category.
 */
class CardapioHeaderView(context: Context) : LinearLayout(context) {

    /**
     * Same order and size as the tabs; empty until updateTabsSearchResult runs.
     */
    private var categorias: List<CategoriasItem> = emptyList()
    /**
     * Null until set is called, and taps before that are dropped.
     */
    private var listener: OnCategoryTabSelectedListener? = null
    // Tabs added or selected by code do not reach the listener.
    private var atualizandoTabs = false

    private val tabs: TabLayout

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_cardapio_header, this, true)
        tabs = findViewById(R.id.tabs_categorias)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (!atualizandoTabs)
                    listener?.onCategoryTabSelected(categorias[tab.position], tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Tapping the tab that is already selected reports it again, as a new selection.
            override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)
        })
    }

    fun enable_search_empty(enable: Boolean) {
        findViewById<TextView>(R.id.text_busca_vazia).visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Also stores the tab listener; the service fee line is hidden when the fee is 0.0 or less.
     */
    fun set(estabelecimento: Estabelecimento, taxaServico: Double, listener: OnCategoryTabSelectedListener?) {
        this.listener = listener
        findViewById<TextView>(R.id.text_nome_estabelecimento).text = estabelecimento.nome
        UIUtil(context).showImageFromPath(findViewById<ImageView>(R.id.img_logo_estabelecimento), estabelecimento.imagem?.logo)
        findViewById<TextView>(R.id.text_taxa_servico).apply {
            text = String.format("Taxa de serviço: %s", taxaServico.formatCurrency())
            visibility = if (taxaServico > 0.0) View.VISIBLE else View.GONE
        }
    }

    fun updateSearchAndTabsVisibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.search_produto).visibility = visibility
        tabs.visibility = visibility
    }

    fun setOnInfoButtonListener(listener: () -> Unit) {
        findViewById<View>(R.id.bt_info_estabelecimento).setOnClickListener { listener() }
    }

    fun setOnQueryTextListener(listener: SearchView.OnQueryTextListener) {
        findViewById<SearchView>(R.id.search_produto).setOnQueryTextListener(listener)
    }

    fun selectTab(position: Int) {
        atualizandoTabs = true
        // TabLayout calls onTabSelected from inside select(), so the flag must be up during the
        // call; a position with no tab does nothing.
        tabs.getTabAt(position)?.select()
        atualizandoTabs = false
    }

    fun updateTabsSearchResult(categorias: List<CategoriasItem>) {
        // List equality compares element by element, so an equal list keeps the current tabs and
        // selection.
        if (categorias == this.categorias)
            return
        this.categorias = categorias
        atualizandoTabs = true
        // Removing the tabs and then adding the first one selects a tab, which would otherwise
        // fire the listener with a category the user did not pick.
        tabs.removeAllTabs()
        categorias.forEach { tabs.addTab(tabs.newTab().setText(it.nome)) }
        atualizandoTabs = false
    }
}
