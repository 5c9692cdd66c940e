/*
 * Shows card-brand drawables in a RecyclerView and tracks one selected row. Binding styles each
 * row from itemSelecionado. A tap stores the row's position, rebinds every row through
 * notifyDataSetChanged, and then tells the OnBandeiraItemClick listener which position was picked.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ralvirix.voceqpad.com.br.ralvirix.R

class ListaBandeirasAdapter(val listener: OnBandeiraItemClick) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only this constructor sets context and the list. With the primary constructor the list stays
     * null, the count is 0 and no row is ever bound, so the lateinit context is never read.
     */
    constructor(bandeiras: Array<Int>,context: Context,listener: OnBandeiraItemClick): this(listener) {
        this.context = context
        bandeirasList = bandeiras
    }

    private var bandeirasList: Array<Int>? = null
    /**
     * Position of the tapped row, or null while nothing has been picked.
     */
    private var itemSelecionado : Int? = null

    lateinit var context: Context


    interface OnBandeiraItemClick{
        fun onBandeiraClick(position:Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_bandeira_cartao,parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int = bandeirasList?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val drawable = bandeirasList?.get(position)

        (holder as ViewHolder).let {

            it.bandeiraImg.setImageResource(drawable!!)

            // With no selection, every row is white at full opacity. Once a row is picked, say 2,
            // row 2 gets shape_bandeira at full opacity and every other row stays white at half
            // opacity.
            if(itemSelecionado == null){
                it.bandeiraView.background = ContextCompat.getDrawable(context,R.drawable.shape_bandeira_white)
                it.bandeiraImg.alpha = 1.0f
            }else if(itemSelecionado != null && position == itemSelecionado){
                it.bandeiraView.background = ContextCompat.getDrawable(context,R.drawable.shape_bandeira)
                it.bandeiraImg.alpha = 1.0f
            }else{
                it.bandeiraImg.alpha = 0.5f
                it.bandeiraView.background = ContextCompat.getDrawable(context,R.drawable.shape_bandeira_white)
            }

            it.bandeiraView.setOnClickListener {
                itemSelecionado = position
                // Rebinding all rows is what dims the previously selected row, since only the new
                // position now matches itemSelecionado.
                this.notifyDataSetChanged()
                listener.onBandeiraClick(position)
            }
        }
    }



    private class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val bandeiraImg: ImageView = this.view.findViewById(br.com.voceqpad.paoecia.R.id.imgBandeira)
        val bandeiraView: LinearLayout = this.view.findViewById(br.com.voceqpad.paoecia.R.id.linear_view)
    }

}
