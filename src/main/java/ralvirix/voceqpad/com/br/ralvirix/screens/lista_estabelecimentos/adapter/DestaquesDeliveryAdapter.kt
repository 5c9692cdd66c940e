/*
 * Feeds a ViewPager with one inflated page per store in destaques, filling in the name and loading
 * the logo through Glide.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento

/**
 * One page per highlighted store of the home carousel: its logo and name.
 */
class DestaquesDeliveryAdapter(
    private val context: Context,
    private val destaques: List<Estabelecimento>
) : PagerAdapter() {

    override fun getCount(): Int = destaques.size

    /**
     * instantiateItem returns the page view itself as its key, so a page matches only its own
     * view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_destaque_delivery, container, false)
        val destaque = destaques[position]
        view.findViewById<TextView>(R.id.txt_destaque).text = destaque.nome
        Glide.with(context).load(destaque.urlLogo).into(view.findViewById<ImageView>(R.id.img_destaque))
        // The page is inflated with attachToRoot false, so it must be added here; destroyItem
        // removes the same view.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
