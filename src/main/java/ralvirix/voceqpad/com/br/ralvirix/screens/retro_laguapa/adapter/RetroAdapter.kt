/*
 * Supplies the pages of the retro pager. The page count and the page order depend on
 * totalPedidosEfetuados. When it is above zero there are six pages, Retro1 through Retro6 in
 * order. Otherwise there are two pages, Retro1 then Retro7. Fragments that display data receive
 * retro. Each fragment receives this adapter as its callback.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.adapter

import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro1Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro2Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro3Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro4Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro5Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro6Fragment
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.fragments.Retro7Fragment

/**
 * Every page fragment reports to this adapter, which forwards each event unchanged to listener,
 * the host activity; a page the framework re-creates reports to the activity itself.
 */
class RetroAdapter(
    fm: FragmentActivity,
    var listener: OnRetroLaGuapa,
    var retro: RetroLaGuapaResponse
) : FragmentStateAdapter(fm), Retro1Fragment.OnRetroLaGuapa,
    Retro2Fragment.OnRetroLaGuapa, Retro3Fragment.OnRetroLaGuapa,
    Retro4Fragment.OnRetroLaGuapa, Retro5Fragment.OnRetroLaGuapa,
    Retro6Fragment.OnRetroLaGuapa, Retro7Fragment.OnRetroLaGuapa {

    /**
     * A null total counts as 0. For example, 3 gives 6 pages at positions 0 to 5, while null or 0
     * gives 2 pages at positions 0 and 1.
     */
    override fun getItemCount(): Int = if ((retro.totalPedidosEfetuados ?: 0) > 0) 6 else 2

    /**
     * Position 0, and any value not listed, falls to else and yields Retro1. Positions 2 to 5 are
     * reached only in the six-page set.
     */
    override fun createFragment(position: Int): Fragment {
        return when(position) {
            // Uses the same test as getItemCount, so position 1 matches the count: Retro2 when
            // there are orders, otherwise Retro7 as the last page.
            1 -> if ((retro.totalPedidosEfetuados ?: 0) > 0) Retro2Fragment.newInstance(retro, this) else Retro7Fragment.newInstance(this)
            2 -> Retro3Fragment.newInstance(retro, this)
            3 -> Retro4Fragment.newInstance(retro, this)
            4 -> Retro5Fragment.newInstance(retro, this)
            // Retro6 and Retro7 take only the callback, not retro.
            5 -> Retro6Fragment.newInstance(this)
            else -> Retro1Fragment.newInstance(retro, this)
        }
    }

    /*--------------------------------------------------------------------------------------------*
     | SCREENS
     *--------------------------------------------------------------------------------------------*/
    override fun onScrollPager(page: Int) { listener.onScrollPager(page) }
    /**
     * Passes the layout through untouched, so the activity captures the fragment's own view.
     */
    override fun onShare(relative: RelativeLayout) { listener.onShare(relative) }
    override fun onFechar() { listener.onFechar() }

    /**
     * Implemented by RetroLaGuapaActivity, which scrolls the pager, shares a screenshot or
     * finishes.
     */
    interface OnRetroLaGuapa {
        fun onScrollPager(page: Int)
        fun onShare(relative: RelativeLayout)
        fun onFechar()
    }
}
