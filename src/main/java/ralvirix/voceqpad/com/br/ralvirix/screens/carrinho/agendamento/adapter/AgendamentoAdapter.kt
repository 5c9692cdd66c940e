/*
 * Shows a nullable list of ItemData as RecyclerView rows inflated from item_agendar_entrega. Each
 * row shows an optional title and a subtitle, takes its selected state and text colour from
 * isSelected, and reports clicks with the item and its position to OnAgendamentoListener.
 * updateValues swaps the whole list and redraws every row. Two private helpers shift a time-of-day
 * string by a number of minutes.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.agendamento.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.util.DateFormat
import ralvirix.voceqpad.com.br.ralvirix.util.toDate

class AgendamentoAdapter(
  private var values: List<ItemData>? = null,
  private val onAgendamentoListener: OnAgendamentoListener
) :
  RecyclerView.Adapter<AgendamentoAdapter.ViewHolder>() {

  data class ItemData(
    val title: String? = null,
    val subtitle: String,
    val isSelected: Boolean = false,
    val prazoTolerancia: Int
  )

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
    ViewHolder(
      LayoutInflater
        .from(parent.context)
        .inflate(R.layout.item_agendar_entrega, parent, false)
    )

  /**
   * A null list gives zero rows.
   */
  override fun getItemCount() = values?.size ?: 0

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    values?.get(position)?.run {
      holder.bind(this, position, onAgendamentoListener)
    }
  }

  /**
   * Nothing is diffed, so notifyDataSetChanged rebinds every visible row.
   */
  fun updateValues(values: List<ItemData>) {
    this.values = values
    notifyDataSetChanged()
  }

  /**
   * Parses hour with toDate using DateFormat.HHMM, then shifts it by the given minutes and formats
   * it back as "HH:mm". For example, 10:00 plus 90 gives "11:30". The result wraps past midnight,
   * so 23:30 plus 60 gives "00:30".
   */
  private fun getHourToPayment(hour: String, minutes: Int): String {
    val calendar = Calendar.getInstance()
    val hourInDate = hour.toDate(DateFormat.HHMM)
    calendar.time = hourInDate
    val futureTime = addMinutesInTime(calendar, minutes)
    return SimpleDateFormat(
      "HH:mm"
    )
      .format(futureTime)
  }

  /**
   * Converts minutes to milliseconds and adds them to the calendar's instant; for example, 15
   * minutes adds 900000 ms.
   */
  private fun addMinutesInTime(dateTime: Calendar, minutes: Int): Date =
    Date(dateTime.timeInMillis + (minutes * 60 * 1000))

  inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    fun bind(
      itemData: ItemData,
      position: Int,
      onAgendamentoListener: OnAgendamentoListener
    ) {
      view.run {
        // Rows are recycled, so both branches are needed. A null title hides the view, which stops
        // a reused row from still showing an earlier item's title.
        itemData.title?.run {
          findViewById<AppCompatTextView>(R.id.item_agendar_entrega_title).visibility =
            View.VISIBLE
          findViewById<AppCompatTextView>(R.id.item_agendar_entrega_title).text =
            this
        } ?: findViewById<AppCompatTextView>(R.id.item_agendar_entrega_title).run {
          visibility =
            View.GONE
        }
        findViewById<AppCompatTextView>(R.id.item_agendar_entrega_subtitle).text =
          itemData.subtitle
        // Selected rows get white text on both labels, and all other rows get primaryColor.
        isSelected = itemData.isSelected
        val color = if (isSelected) R.color.white else R.color.primaryColor
        findViewById<AppCompatTextView>(R.id.item_agendar_entrega_subtitle).setTextColor(
          ContextCompat.getColor(context, color)
        )
        findViewById<AppCompatTextView>(R.id.item_agendar_entrega_title).setTextColor(
          ContextCompat.getColor(context, color)
        )

        // The position is the one captured at bind time. It stays correct because updateValues
        // rebinds every row.
        setOnClickListener {
          onAgendamentoListener.onItemClickListener(itemData, position)
        }
      }
    }
  }
}
