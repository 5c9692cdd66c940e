/*
 * getItemViewType reads each ListItem's type, and onCreateViewHolder uses it to inflate the prize
 * or header layout. onBindViewHolder fills prize rows with name, seal text, progress and image.
 * replaceData swaps the whole list and redraws every row.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.ipiranga.abasteceai.Support.Util.MyViewHolder

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.item_view.PremioItem
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

/**
 * The loyalty cards: a PremioHeader row, then one row per prize with the user's points on the way
 * from the card's previous prize to this one.
 */
class PremioItemAdapter(
    var list: ArrayList<ListItem>,
    var context: Context,
    var recyclerView: RecyclerView
) : RecyclerView.Adapter<MyViewHolder>() {

    fun replaceData(list: ArrayList<ListItem>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = list[position].type

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutResId = if (viewType == ListItem.TYPE_PREMIO) R.layout.item_fidelidade_premio else R.layout.item_fidelidade_header
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Header rows, and any other entry that is not a PremioItem, keep the layout as inflated
        // and get no data.
        val item = list[position] as? PremioItem ?: return

        val pontos = item.pontosUsuario ?: 0.0
        val inicio = item.ultimoTier?.pontos ?: 0.0
        val fim = item.premio.pontos ?: 0.0

        holder.itemView.findViewById<TextView>(R.id.text_nome_premio).text = item.premio.nome
        // Reaching or passing the prize's points shows the available text. Otherwise both counts
        // are truncated to whole numbers, so 7.9 points toward 10.0 reads "7 de 10 selos".
        holder.itemView.findViewById<TextView>(R.id.text_selos_premio).text =
            if (pontos >= fim) "Prêmio disponível!" else String.format("%d de %d selos", pontos.toInt(), fim.toInt())

        val progress = holder.itemView.findViewById<ProgressBar>(R.id.progress_premio)
        // The bar spans only the step from the previous prize. With ultimoTier at 10, this prize
        // at 25 and 18 points, max is 15 and progress is 8. Points below 10 clamp to 0, and points
        // above 25 clamp to 15.
        progress.max = (fim - inicio).toInt()
        progress.progress = (pontos - inicio).toInt().coerceIn(0, progress.max)

        UIUtil(context).showImageFromPath(holder.itemView.findViewById<ImageView>(R.id.image_premio), item.premio.imagem)
    }
}
