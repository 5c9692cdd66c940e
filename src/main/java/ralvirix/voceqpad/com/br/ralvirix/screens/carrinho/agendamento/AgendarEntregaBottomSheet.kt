package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.agendamento

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Agendamento
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.agendamento.adapter.AgendamentoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.agendamento.adapter.OnAgendamentoListener
import ralvirix.voceqpad.com.br.ralvirix.util.DateFormat
import ralvirix.voceqpad.com.br.ralvirix.util.dayOfWeek
import ralvirix.voceqpad.com.br.ralvirix.util.toString

class AgendarEntregaBottomSheet : BottomSheetDialogFragment() {

    private var agendamento: Agendamento? = null

    private var onAgendarEntregaBottomSheetClickListener: OnAgendarEntregaBottomSheetClickListener? =
        null

    /**
     * Index into datasDisponiveis; starting at 0 preselects the first date when the sheet opens.
     */
    private var dataSelectionada: Int = 0
    /**
     * -1 means no time chosen yet, which keeps the schedule button disabled.
     */
    private var horarioSelectionado = -1

    private lateinit var rvDatas: RecyclerView
    private lateinit var rvHorarios: RecyclerView
    private lateinit var btnAgendar: AppCompatButton
    private lateinit var tvDescription: AppCompatTextView

    private lateinit var datasAgendamentoAdapter: AgendamentoAdapter
    private lateinit var horariosAgendamentoAdapter: AgendamentoAdapter

    override fun getTheme() = R.style.BottomSheetDialogTransparentTheme

    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN)
                    dismiss()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }

    /**
     * Adapters are filled from agendamento, so show() must have set it before this runs; otherwise
     * both lists stay empty.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_agendar_entrega, container, false)

        rvDatas = view.findViewById(R.id.bottom_sheet_agendar_entrega_rv_datas)
        rvHorarios = view.findViewById(R.id.bottom_sheet_agendar_entrega_rv_horarios)
        btnAgendar = view.findViewById(R.id.bottom_sheet_agendar_entrega_bt_agendar)
        tvDescription = view.findViewById(R.id.bottom_sheet_agendar_entrega_tv_description)

        rvDatas.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        datasAgendamentoAdapter = AgendamentoAdapter(onAgendamentoListener = object : OnAgendamentoListener {
            override fun onItemClickListener(itemData: AgendamentoAdapter.ItemData, position: Int) {
                // Tapping the date already selected is ignored so the chosen time is kept.
                if (dataSelectionada == position)
                    return

                dataSelectionada = position
                // Time positions belong to the previous date's list, so the choice is cleared when
                // the date changes.
                horarioSelectionado = -1

                updateUI()
            }
        })
        rvDatas.adapter = datasAgendamentoAdapter

        rvHorarios.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        horariosAgendamentoAdapter = AgendamentoAdapter(onAgendamentoListener = object : OnAgendamentoListener {
            override fun onItemClickListener(itemData: AgendamentoAdapter.ItemData, position: Int) {
                if (horarioSelectionado == position) return
                horarioSelectionado = position
                updateUI()
            }
        })
        rvHorarios.adapter = horariosAgendamentoAdapter

        btnAgendar.setOnClickListener {
            val datasDisponiveis = agendamento?.datasDisponiveis
            // The bounds check keeps the button from indexing past the list when agendamento is
            // absent or has fewer dates.
            if (datasDisponiveis != null && dataSelectionada < datasDisponiveis.size)
                onAgendarEntregaBottomSheetClickListener?.onAgendarButtonClick(
                        datasDisponiveis[dataSelectionada],
                        horarioSelectionado,
                        agendamento?.prazoTolerancia ?: 0
                )
        }

        val prazoTolerancia = agendamento?.prazoTolerancia
        // The tolerance fills the description's format argument, shown as 0 when missing.
        tvDescription.text = String.format(getString(R.string.bottom_sheet_agendar_entrega_description), prazoTolerancia ?: 0)
        updateUI()

        return view
    }

    /**
     * Stores the data before showing so onCreateView can build the lists from it.
     */
    fun show(agendamento: Agendamento, manager: FragmentManager) {
        this.agendamento = agendamento
        show(manager, tag)
    }

    fun set(onAgendarEntregaBottomSheetClickListener: OnAgendarEntregaBottomSheetClickListener) {
        this.onAgendarEntregaBottomSheetClickListener = onAgendarEntregaBottomSheetClickListener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onAgendarEntregaBottomSheetClickListener?.onAgendarEntregaDismiss()
    }

    private fun updateUI() {
        // The views are only initialised after onCreateView, so updates are skipped while the
        // fragment is not attached.
        if (!isAdded)
            return

        btnAgendar.isEnabled = dataSelectionada >= 0 && horarioSelectionado >= 0
        btnAgendar.isEnabled = dataSelectionada >= 0 && horarioSelectionado >= 0
        updateAdapters()
    }

    private fun updateAdapters() {
        val agendamento = this.agendamento ?: return

        val datasDisponiveis = agendamento.datasDisponiveis

        // Stopping on an empty list means datasDisponiveis[dataSelectionada] below never indexes
        // an empty list.
        if (datasDisponiveis == null || datasDisponiveis.size <= 0)
            return

        // Date chips carry no tolerance; only time chips get prazoTolerancia.
        val dataItemDataList = datasDisponiveis.mapIndexed { index, item ->
                AgendamentoAdapter.ItemData(
                        title = item.data?.dayOfWeek(),
                        subtitle = item.data?.toString(DateFormat.DDMM) ?: "",
                        isSelected = index == dataSelectionada,
                        prazoTolerancia = 0
                )
        }

        datasAgendamentoAdapter.updateValues(dataItemDataList)

        val horarios = datasDisponiveis[dataSelectionada].horarios
        val horarioItemDataList = horarios?.mapIndexed { index, item ->
            AgendamentoAdapter.ItemData(
                    subtitle = item.horario,
                    isSelected = index == horarioSelectionado,
                    prazoTolerancia = this.agendamento?.prazoTolerancia ?: 0
            )
        } ?: emptyList()

        horariosAgendamentoAdapter.updateValues(horarioItemDataList)
    }
}
