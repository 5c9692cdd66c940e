/*
 * Feeds a list widget with one image per string in imgList. Each row inflates
 * item_bandeiras_disponiveis, and Glide loads that string into the row's imgBandeira view, scaled
 * with fitCenter. Item ids are just the row positions.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class BandeirasDisponiveisAdapter(context: Context, imgList: ArrayList<String>) : BaseAdapter() {

    var imgList: ArrayList<String> = imgList

    var context: Context? = context

    override fun getCount(): Int =
            imgList.size

    override fun getItem(position: Int): Any =
            imgList[position]


    override fun getItemId(position: Int): Long =
            position.toLong()

    /**
     * Inflates a fresh row on every call and never reuses convertView. The Glide load starts only
     * when UIUtil reports the context as available; otherwise the row comes back with its image
     * unset.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val imgBandeira = imgList[position]
        val view = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_bandeiras_disponiveis, null)

        var uiUtil = UIUtil(context!!)

        if (uiUtil.contextIsAvailable(context!!)) {

            Glide
                    .with(context!!)
                    .load(imgBandeira)
                    .apply(RequestOptions().fitCenter())
                    .into(view.findViewById<ImageView>(R.id.imgBandeira))
        }

        return view
    }

}
