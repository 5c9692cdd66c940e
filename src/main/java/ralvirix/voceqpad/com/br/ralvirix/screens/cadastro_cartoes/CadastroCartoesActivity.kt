/*
 * Runs a five-step card registration form (number, name, expiry or birth date, CVV, CPF) that
 * shows one input at a time and copies what is typed onto a card preview that flips between front
 * and back. The integer `position` holds the current step. The next/previous buttons and the
 * keyboard's Next action move it through the `*Next` validators, and `setEditText` and
 * `updateIndicator` redraw the screen from it. The presenter works out the card brand while the
 * number is typed; if it cannot, a dialog asks the user to pick one, and `setLayout` restyles the
 * preview from the presenter's colours. On submit the CPF is checked here, and the values read
 * back from the preview views go to the presenter as a ticket request or as a pair of card
 * requests.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.activity_cadastro_cartoes.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.BandeirasEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoPagamentoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.BandeiraEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoCreditoEVrMundiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoCreditoEVrRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarCartaoTicket
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.TipoCartaoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes.adapter.BandeirasDisponiveisAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes.adapter.ListaBandeirasAdapter
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.MaskEditUtil
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class CadastroCartoesActivity : BaseActivity(), CadastroCartoesContract.UserView, ListaBandeirasAdapter.OnBandeiraItemClick {

    /**
     * Required length of the masked number text, spaces included, set in numberNext from the
     * detected brand; the number step does not advance while the field is shorter.
     */
    private var maxLenght: Int = 0
    /**
     * Brand value captured from the presenter each time numberNext runs; the submit button and
     * cadastrarCartao branch on it.
     */
    private var bandeira_atual: String = ""
    var btOk: Button? = null
    /**
     * Index picked in the brand dialog, null until the user taps an item; setBandeira treats null
     * as "use the default brand".
     */
    private var positionBandeiraSelecionada: Int? = null
    /**
     * Current step: 0 number, 1 name, 2 date, 3 CVV, 4 CPF. Every visibility, focus and indicator
     * update is derived from this value.
     */
    private var position  = 0
    private lateinit var uiUtil: UIUtil
    private var dialog: Dialog? = null
    /**
     * The order of these drawables must match the indices handled in setBandeira, because the
     * dialog adapter reports clicks by position in this array.
     */
    private var bandeiras = arrayOf(R.drawable.card_sodexo, R.drawable.card_alelo, R.drawable.card_ticket, R.drawable.card_vr,
        R.drawable.card_visa, R.drawable.card_master, R.drawable.card_elo, R.drawable.card_amex, R.drawable.card_diners,
        R.drawable.card_hiper, R.drawable.card_ben, R.drawable.card_flash_colorido)
    /**
     * Stops the number watcher, which calls numberNext on every edit, from stacking a second brand
     * dialog on top of an open one.
     */
    private var dialogIsOpen =  false

    /**
     * Built on first access, which is the brand-list request at the end of onCreate; the ApiClient
     * is initialised with this activity before the presenter receives it.
     */
    private val presenter: CadastroCartoesContract.UserActionsListener<CadastroCartoesContract.UserView>
        by lazy {
            val apiClient =  ApiClient()
            apiClient.init(this@CadastroCartoesActivity)

            CadastroCartoesPresenter(this, this, apiClient)
        }

    override fun onBackPressed() {
        // Returns the incoming intent with RESULT_CANCELED, so the caller can tell a back exit
        // apart from the RESULT_OK set in cadastroSucesso.
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow follows the same path as the hardware back button, so it also
        // reports RESULT_CANCELED.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cadastro_cartoes)

        // Views and listeners must be in place before the presenter is first touched, because
        // presenter callbacks such as showBandeiras write straight into these views.
        initViews()
        initActions()
        initTextListeners()

        presenter.obterBandeirasDisponiveis()
    }

    private fun initViews() {
        setSupportActionBar(toolbar_cadastro)
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        uiUtil = UIUtil(this)
        // The register button starts disabled; only a valid 11-digit CPF in the CPF watcher or in
        // cvvNext turns it on.
        enableComprar(false)
    }



    private fun initActions() {
        // Moves back one step. Leaving the CPF step always disables the register button again, and
        // bt_previous stays disabled until the branch below re-enables it.
        bt_previous.setOnClickListener {

            enableComprar(false)
            bt_next.isEnabled = true
            bt_previous.isEnabled = false

            position--
            setEditText(position)
            setError("")
            setLineColorDefautl()
            // Going back into step 2 or 3 flips the card back over, the reverse of the forward
            // flips in dataNext and cvvNext. In those branches bt_previous comes back only 800 ms
            // later, so a second tap cannot start another flip straight away.
            when(position) {
                1 -> {
                    text_nome.requestFocus()
                    bt_previous.isEnabled = true
                }
                2 -> {
                    flip.flipTheView()
                    text_data.requestFocus()
                    Handler().postDelayed({ bt_previous.isEnabled = true }, 800)
                }
                3 -> {
                    flip.flipTheView()
                    text_cvv.requestFocus()
                    Handler().postDelayed({ bt_previous.isEnabled = true }, 800)
                }

                else ->{
                    text_number.requestFocus()
                    bt_previous.isEnabled = true
                }
            }
            updateIndicator(position)
        }

        // Disables itself first; each *Next method enables it again, at once or after the 800 ms
        // flip delay, whether the check passed or failed.
        bt_next.setOnClickListener {

            bt_previous.isEnabled = true
            bt_next.isEnabled = false

            when(position) {
                1 -> {
                    nomeNext()
                }
                2 -> {
                   dataNext()
                }
                3 -> {
                    cvvNext()
                }
                else ->{
                   numberNext()
                }
            }
            updateIndicator(position)

        }

        // The CPF is validated again on submit. Ticket goes to the ticket request; VR and ALELO
        // are sent as voucher cards through cadastrarCartao(true); every other brand is sent as
        // credit, unless getBandeira maps it to Sodexo.
        button_cadastrar.setOnClickListener {

            if(myValidateCPF(text_cpf.text.toString())) {
                if (bandeira_atual ==  BandeirasEnum.TICKET.value) {
                   carastrarTicket()

                } else if(bandeira_atual ==  BandeirasEnum.VR.value) {
                   cadastrarCartao(true)

                }else if(bandeira_atual ==  BandeirasEnum.ALELO.value) {
                   cadastrarCartao(true)

                } else {
                   cadastrarCartao()
                }

            }else{
                setLineColor(text_cpf, true)
                setError("CPF inválido")
                animinShake(text_cpf)
            }
        }
    }

    /**
     * Highlights exactly one of the five step dots. The else branch covers step 0 and any value
     * outside 1..4.
     */
    private fun updateIndicator(p: Int) {
        when(p){
            1 -> {
                indicator0.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator1.setBackgroundResource(R.drawable.shape_circular_indicator_select)
                indicator2.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator3.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator4.setBackgroundResource(R.drawable.shape_circular_indicator)
            }
            2 -> {
                indicator0.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator1.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator2.setBackgroundResource(R.drawable.shape_circular_indicator_select)
                indicator3.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator4.setBackgroundResource(R.drawable.shape_circular_indicator)
            }
            3 -> {
                indicator0.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator1.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator2.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator3.setBackgroundResource(R.drawable.shape_circular_indicator_select)
                indicator4.setBackgroundResource(R.drawable.shape_circular_indicator)
            }
            4 -> {
                indicator0.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator1.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator2.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator3.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator4.setBackgroundResource(R.drawable.shape_circular_indicator_select)
            }
            else ->{
                indicator0.setBackgroundResource(R.drawable.shape_circular_indicator_select)
                indicator1.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator2.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator3.setBackgroundResource(R.drawable.shape_circular_indicator)
                indicator4.setBackgroundResource(R.drawable.shape_circular_indicator)
            }
        }
    }

    /**
     * The date must be non-empty and pass the presenter's check, which receives the masked text.
     * On success the card flips to its back, where the CVV is entered.
     */
    private fun dataNext() {
        if(text_data.text.isNotEmpty() && presenter.verificarData(text_data.text.toString())) {
            flip.flipTheView()
            Handler().postDelayed({ bt_next.isEnabled = true }, 800)
            position++
            setError("")
            setLineColor(text_data)
            setEditText(position)
            text_cvv.requestFocus()
        }else {
            setLineColor(text_data, true)
            setError("Data inválida")
            animinShake(text_data)
            bt_next.isEnabled = true
        }
    }

    /**
     * Only the length is checked: at least 3 characters. The upper limit of 3 or 4 comes from the
     * input filter set in setLayout.
     */
    private fun cvvNext() {
        if(text_cvv.text.isNotEmpty() && text_cvv.text.length  >= 3) {
            flip.flipTheView()
            Handler().postDelayed({ bt_next.isEnabled = true }, 800)
            setLineColor(text_cvv)
            setError("")
            position++
            setEditText(position)
            text_cpf.requestFocus()

            // If the user came back to this step with a valid CPF already typed, the register
            // button is turned on without another CPF edit.
            if(myValidateCPF(text_cpf.text.toString())){
                enableComprar(true)
            }

        }else{
            setLineColor(text_cvv, true)
            setError("CVV incompleto")
            animinShake(text_cvv)
            bt_next.isEnabled = true
        }
    }

    /**
     * goNext is true when the number watcher calls this on each edit: a short number then fails
     * silently instead of showing the error and shake used for an explicit Next.
     */
    private fun numberNext(goNext: Boolean = false) {
        bandeira_atual = presenter.getBandeira()

        // The values are the lengths of the display masks used by the watcher, spaces included:
        // "#### ###### #####" has 17 characters, "#### ###### ####" 16, and "#### #### #### ####"
        // 19.
        maxLenght = if(bandeira_atual ==  BandeirasEnum.AMEXMUNDI.value) 17
            else if(bandeira_atual ==  BandeirasEnum.DINERSMUNDI.value) 16
        else 19

        if(text_number.text.length < maxLenght) {
            if(!goNext) {
                setLineColor(text_number, true)
                setError("Digite todos os números estampados no cartão")
                animinShake(text_number)
            }

        } else if (presenter.getTipoBandeira() == 0) {
            hideKeyboard(text_number)
            if(!dialogIsOpen) {
                dialogBandeiras()
            }

        } else {
            position++
            setLineColor(text_number)
            setError("")
            setEditText(position)
            text_nome.requestFocus()

            updateIndicator(position)
        }
        // Re-enabled on every path, including the dialog path, so the user can retry after
        // dismissing the error.
        bt_next.isEnabled = true
    }

    private fun nomeNext() {
        if(text_nome.text.isNotEmpty()) {
            // The ticket brand asks for a birth date instead of an expiry date, so the date step's
            // labels are switched before moving on to it.
            if(presenter.getTipoBandeira() == TipoPagamentoEnum.TICKET.value) {
                showDataNascimento()
            }else {
                hideDataNascimento()
            }
            setLineColor(text_nome)
            setError("")
            position++
            setEditText(position)
			text_data.requestFocus()
        } else {
            setLineColor(text_nome, true)
            setError("Digite o nome igual ao estampado no cartão")
            animinShake(text_nome)
        }
        bt_next.isEnabled = true

    }

    /**
     * Shows only the input that belongs to the step. bt_next is hidden at step 4, where the
     * register button takes over, and bt_previous is hidden at step 0.
     */
    private fun setEditText(position: Int) {
        bt_previous.visibility = if (position > 0) View.VISIBLE else View.GONE

        bt_next.visibility = when(position) {
            4 -> View.GONE
            else -> View.VISIBLE
        }

        text_number.visibility = if (position == 0) View.VISIBLE else View.GONE
        text_nome.visibility = if (position == 1) View.VISIBLE else View.GONE
        text_data.visibility = if (position == 2) View.VISIBLE else View.GONE
        text_cvv.visibility = if (position == 3) View.VISIBLE else View.GONE
        text_cpf.visibility = if (position == 4) View.VISIBLE else View.GONE
    }

    /**
     * Restyles the preview from the presenter's current brand. Color.parseColor throws
     * IllegalArgumentException if the presenter returns a string it cannot parse.
     */
    override fun setLayout() {
        img_card.setBackgroundResource(presenter.getImgCartao())
        card_view_verso.setCardBackgroundColor(Color.parseColor(presenter.getFundoCartao()))
        card_view_frente.setCardBackgroundColor(Color.parseColor(presenter.getFundoCartao()))
        text_card_number.setTextColor(Color.parseColor(presenter.getTextoCartao()))
        text_card_nome.setTextColor(Color.parseColor(presenter.getTextoCartao()))
        text_card_data.setTextColor(Color.parseColor(presenter.getTextoCartao()))
        text_data_nascimento.setTextColor(Color.parseColor(presenter.getTextoCartao()))
        text_card_number.setHintTextColor(Color.parseColor(presenter.getTextoCartao()))
        text_card_nome.setHintTextColor(Color.parseColor(presenter.getTextoCartao()))
        text_card_data.setHintTextColor(Color.parseColor(presenter.getTextoCartao()))
        text_data_nascimento.setHintTextColor(Color.parseColor(presenter.getTextoCartao()))


        // limitLength replaces the whole filter array of text_cvv, so any other filter on that
        // field is dropped.
        if(presenter.getBandeira() == BandeirasEnum.AMEXMUNDI.value) {
            text_cvv.limitLength(4)
        }else {
            text_cvv.limitLength(3)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun showDataNascimento() {
        text_data_nascimento.text = "DATA NASCIMENTO"
        text_card_data.hint = "DD/MM/AAAA"
        text_data.hint = "DATA NASCIMENTO"
    }

    @SuppressLint("RestrictedApi")
    override fun hideDataNascimento() {
        text_data_nascimento.text = ""
        text_card_data.hint = "MM/AA"
        text_data.hint = "MM/AA"
    }

    private fun setError(error: String) {
        // An empty message hides the error label. The label is shaken even when it is being
        // cleared.
        if(error.isEmpty()) {
            text_erro.visibility = View.GONE
        }else {
            text_erro.visibility = View.VISIBLE
        }
        text_erro.text = error
        animinShake(text_erro)
    }

    /**
     * Called while fewer than 7 digits are typed: resets the presenter's brand and repaints the
     * preview to match.
     */
    fun onSetDefault() {
        presenter.setDefault()
        setLayout()
    }

    /**
     * RESULT_OK tells the caller that a card was saved; the activity then closes.
     */
    override fun cadastroSucesso() {
        logAnalytics_add_cartao()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setBandeiraErro() {
        setLineColor(text_number, true)
        setError("Desculpa, o aplicativo não aceita essa bandeira")
    }

    //Utils
    fun EditText.limitLength(maxLength: Int) {
        // Sets a single LengthFilter as the field's only filter.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    /**
     * Pads the typed, already spaced number with the rest of a zero mask for the preview. For a
     * non-AMEX, non-Diners brand, "4111 11" (7 chars) plus mask characters 7..18 gives "4111 1100
     * 0000 0000". tam is one more than the mask length, so input as long as the mask still passes.
     */
    private fun setNumeroCartao(numero: String) {
        var mask = ""
        var tam = 20

        if(presenter.getBandeira() == BandeirasEnum.AMEXMUNDI.value) {
            tam = 18
            mask = "0000 000000 00000"
        }else if(presenter.getBandeira() == BandeirasEnum.DINERSMUNDI.value){
             tam = 17
            mask = "0000 000000 0000"
        }else {
            mask = "0000 0000 0000 0000"
        }

        if(numero.length < tam) {
            text_card_number.text = numero + mask.subSequence(numero.length, mask.length)
        }

    }

    /**
     * Pads the typed date with the rest of "MM/AA", or "DD/MM/AAAA" for ticket. For example,
     * "12/2" contains "/", so tam is 6; the result is "12/2" plus "A", giving "12/2A". The ticket
     * branch replaces tam with 11, one more than its mask length.
     */
    private fun setDataCartao(numero: String) {
        var tam = if(!numero.contains("/")) 5 else 6
        var mask = ""

        if(presenter.getTipoBandeira() == TipoPagamentoEnum.TICKET.value) {
            tam = 11
            mask = "DD/MM/AAAA"
        }else {
            mask = "MM/AA"
        }

        if(numero.length < tam) {
            val data= numero + mask.subSequence(numero.length, mask.length)
            text_card_data.text = data
        }

    }

    /**
     * An error tints the field's underline drawable red with SRC_IN; clearColorFilter brings back
     * the theme colour.
     */
    private fun setLineColor(editText: EditText, erro: Boolean = false) {
        val color = "#ffcc0000"
        if(!erro) {
            editText.background.clearColorFilter()
        }else {
            editText.background.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Clears the red tint from all five inputs, since stepping back can leave an error tint on a
     * field that is hidden.
     */
    private fun setLineColorDefautl() {
        text_number.background.clearColorFilter()
        text_nome.background.clearColorFilter()
        text_data.background.clearColorFilter()
        text_cvv.background.clearColorFilter()
        text_cpf.background.clearColorFilter()
    }

    fun animinShake(view: View) {
        YoYo.with(Techniques.Shake)
            .duration(700)
            .playOn(view)
    }

    /**
     * Each formatting watcher keeps its own `old` and `isUpdating` state, which lets it ignore the
     * setText it triggers itself.
     */
    private fun initTextListeners() {
        text_number.addTextChangedListener(object :  TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                //Verificar bandeira quando numero 7 digitado
                if(s.length == 7) {
                    presenter.verificarBandeira(s.toString())

                }else if(s.length < 7) {
                    setLineColor(text_number)
                    setError("")
                    onSetDefault()

                }else if (presenter.getTipoBandeira() > 0) {
                    setLineColor(text_number)
                    setError("")
                }else {
                    presenter.verificarBandeira(s.toString())
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                var unmasked =  MaskEditUtil.unmask(s.toString())

                // A deletion (count 0) is passed through unformatted. Setting isUpdating makes the
                // next check record `old` and return, so separators are not added back while the
                // user erases.
                if (count == 0){
                    isUpdating = true
                }
                if (isUpdating) {
                    old = unmasked
                    isUpdating = false
                    return
                }
                var result = ""
                var j = 0

                var maskAux: String

                // The AMEX and Diners brands use a 4-6-5 or 4-6-4 grouping; every other brand uses
                // 4-4-4-4.
                maskAux = if (presenter.getBandeira() == BandeirasEnum.AMEXMUNDI.value) {
                    "#### ###### #####"
                }else if (presenter.getBandeira() == BandeirasEnum.DINERSMUNDI.value) {
                    "#### ###### ####"
                } else {
                    "#### #### #### ####"
                }

                // Copies the unmasked characters into the mask and adds separators only when the
                // text grew. With old "4111" and an unmask result of "41115", the loop emits
                // "4111", then " ", then "5", and stops when unmasked[5] throws.
                for (m in maskAux.toCharArray()) {
                    if (m != '#' && unmasked.length > old.length) {
                        result += m
                        continue
                    }
                    try {
                        result += unmasked[j]
                        j++
                    } catch (e: Exception) {
                        break
                    }

                }
                // Set before setText, so the watcher call that setText causes only updates `old`
                // and does not format a second time.
                isUpdating = true
                text_number.setText(result)
                text_number.setSelection(result.length)

            }


            var old = ""
            var isUpdating = false

            override fun afterTextChanged(s: Editable) {
                // The preview is updated only once the text is longer than 6 and already holds a
                // mask space, meaning the formatter has run at least once.
                if(s.toString().length > 6 && s.toString().contains(" ")){
                    setNumeroCartao(s.toString())
                }
                // Gives auto-advance or the brand dialog as soon as the number reaches its full
                // length, without pressing Next.
                if (position == 0) {
                    numberNext(true)
                }
            }
        })

        text_cpf.addTextChangedListener(object :  TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Uses the same mask-and-skip scheme as the number field, with the fixed CPF mask
            // "###.###.###-##".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setLineColor(text_cpf)
                setError("")
                var unmasked =  MaskEditUtil.unmask(s.toString())

                if (count == 0){
                    isUpdating = true
                }
                if (isUpdating) {
                    old = unmasked
                    isUpdating = false
                    return
                }
                var result = ""
                var j = 0

                var maskAux: String

                maskAux = "###.###.###-##"

                for (m in maskAux.toCharArray()) {
                    if (m != '#' && unmasked.length > old.length) {
                        result += m
                        continue
                    }
                    try {
                        result += unmasked[j]
                        j++
                    } catch (e: Exception) {
                        break
                    }

                }
                isUpdating = true
                text_cpf.setText(result)
                text_cpf.setSelection(result.length)

            }

            var old = ""
            var isUpdating = false

            override fun afterTextChanged(s: Editable) {
                val strAux = MaskEditUtil.unmask(s.toString())

                // The register button is tied to the CPF: on only when 11 characters remain after
                // unmasking and the check digits are valid, and off in every other state.
                if(strAux.length == 11) {
                    if(myValidateCPF(text_cpf.text.toString())){
                        enableComprar(true)
                    }else {
                        setLineColor(text_cpf, true)
                        setError("CPF inválido")
                        animinShake(text_cpf)
                    }

                }else{
                    enableComprar(false)
                }
            }
        })

        // AllCaps is appended to the existing filters rather than replacing them, and the
        // Latin-letter filter added below runs after it.
        text_nome.filters = text_nome.filters + InputFilter.AllCaps()
        val regex = Regex("^[a-zA-Z ]+\$")
        text_nome.filters = text_nome.filters + arrayOf<InputFilter>(object: InputFilter{
            override fun filter(
                cs: CharSequence, start: Int, end: Int,
                spanned: Spanned?, dStart: Int, dEnd: Int
            ): CharSequence? {
                // if it's not a Latin alphabet, then empty string is returned, so the character is omitted from the input.
                if(cs == "")
                    return cs

                // The regex is tested against the whole inserted chunk, so a paste with even one
                // disallowed character is dropped entirely.
                return if(!cs.toString().matches(regex)) "" else cs
            }

        })

        text_nome.addTextChangedListener(object :  TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setLineColor(text_nome)
                setError("")
            }

            override fun afterTextChanged(s: Editable) {
                // Copies the name onto the card preview; cadastrarCartao and carastrarTicket later
                // read the name from the preview view.
                text_card_nome.text = s.toString()
            }
        })

        text_data.addTextChangedListener(object :  TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setLineColor(text_data)
                setError("")

                var unmasked =  MaskEditUtil.unmask(s.toString())

                if (count == 0){
                    isUpdating = true
                }
                if (isUpdating) {
                    old = unmasked
                    isUpdating = false
                    return
                }
                var result = ""
                var j = 0

                var maskAux: String
                // The date mask follows the brand type at the moment of typing: "##/##/####" for
                // ticket and "##/##" otherwise.
                if(presenter.getTipoBandeira() == TipoPagamentoEnum.TICKET.value) {
                    maskAux ="##/##/####"
                }else {
                    maskAux ="##/##"
                }

                for (m in maskAux.toCharArray()) {
                    if (m != '#' && unmasked.length > old.length) {
                        result += m
                        continue
                    }
                    try {
                        result += unmasked[j]
                        j++
                    } catch (e: Exception) {
                        break
                    }

                }
                isUpdating = true
                text_data.setText(result)
                text_data.setSelection(result.length)
            }

            var old = ""
            var isUpdating = false

            override fun afterTextChanged(s: Editable) {

                setDataCartao(s.toString())
            }
        })

        text_cvv.addTextChangedListener(object :  TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setLineColor(text_cvv)
                setError("")

            }

            override fun afterTextChanged(s: Editable) {
                // The preview CVV is the value cadastrarCartao sends, so this mirror is what
                // carries the CVV to the request.
                text_card_cvv.text = s.toString()
            }
        })

        // The keyboard's Next action does the same as tapping bt_next on each step, including
        // disabling bt_next until the validator enables it again.
        text_number.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                bt_previous.isEnabled = true
                bt_next.isEnabled = false

                numberNext()
                true
            } else {
                false
            }
        }

        text_nome.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                bt_previous.isEnabled = true
                bt_next.isEnabled = false
                nomeNext()
                updateIndicator(position)
                true
            } else {
                false
            }
        }

        text_data.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                bt_previous.isEnabled = true
                bt_next.isEnabled = false
                    dataNext()
                updateIndicator(position)
                true
            } else {
                false
            }
        }

        text_cvv.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                bt_previous.isEnabled = true
                bt_next.isEnabled = false
                    cvvNext()
                updateIndicator(position)
                true
            } else {
                false
            }
        }

        // At the last step, Next only hides the keyboard when the CPF is valid; submitting still
        // needs the register button.
        text_cpf.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (myValidateCPF(text_cpf.text.toString())) {
                    hideKeyboard(text_cpf)
                } else {
                    setLineColor(text_cpf, true)
                    setError("CPF inválido")
                    animinShake(text_cpf)
                }
                true
            } else {
                false
            }
        }

    }

    /**
     * The half alpha shows the disabled state, since the button's enabled state alone does not
     * change how it looks here.
     */
    private fun enableComprar(enable: Boolean) {
        if(enable) {
            button_cadastrar.isEnabled = true
            button_cadastrar.alpha = 1.0f
        }else {
            button_cadastrar.isEnabled = false
            button_cadastrar.alpha = 0.5f
        }
    }

    /**
     * Reads the preview views. In ticket mode the date preview holds DD/MM/AAAA, so "15/03/1990"
     * is sent as "15031990", and "4111 1111 1111 1111" is sent as "4111111111111111".
     */
    private fun carastrarTicket() {

        val validade = text_card_data.text.toString()
        val nome = text_card_nome.text.toString()
        val numeroCartao = text_card_number.text.toString().replace(" ", "")

        val validadeAux = validade.replace("/", "")
        val cartaoTicket = CadastrarCartaoTicket(validadeAux, numeroCartao, nome)
        presenter.cadastrarTicket(cartaoTicket)
    }

    /**
     * Builds two requests from the preview: one with number, brand code, card type and CPF, with
     * the other fields empty or zero, and one with name, month, year and CVV. Both go to the
     * presenter through obterAccessToken.
     */
    private fun cadastrarCartao(vr: Boolean = false) {
        val validade = text_card_data.text.toString()
        val nome = text_card_nome.text.toString()
        // Anything that is not a Latin letter, digit or space is removed from the name sent in the
        // second request.
        val nomeAux = nome.replace("[^A-Za-z0-9 ]".toRegex(), "")

        val cvv = text_card_cvv.text.toString()
        val cpf = uiUtil.unmaskString(text_cpf.text.toString())
        val numeroCartao = text_card_number.text.toString().replace(" ", "")

        val bandeira = getBandeira()
        var isSodexo = bandeira == BandeiraEnum.Sodexo.value
        // Sodexo is treated as a voucher even when vr is false. Every other brand not flagged by
        // the caller is sent as credit.
        val tipoCartao = if(vr || isSodexo) TipoCartaoEnum.Voucher.value else TipoCartaoEnum.Credito.value

        // Splits the expiry preview on "/": "12/25" gives month 12 and year 25 for the toInt calls
        // below.
        val validadeAux = validade.split("/")

        val cardVr = CadastrarCartaoCreditoEVrRequest(numeroCartao, "", "", 0, 0, bandeira, tipoCartao, cpf)

        // In the second request, the Flash brand is sent under the Master brand value.
        val bandeirMundi = if (bandeira_atual == BandeirasEnum.FLASH.value) BandeirasEnum.MASTER.value else bandeira_atual

        var cardMundi = CadastrarCartaoCreditoEVrMundiRequest(numeroCartao, nomeAux, cpf, validadeAux[0].toInt(), validadeAux[1].toInt(), cvv, bandeirMundi)


        AutenticacaoHelper.obterIdUsuarioMundiPagg(this)


        presenter.obterAccessToken(cardMundi, cardVr, true)

    }

    override fun showProgress(show: Boolean) {
        if (show) {
            initLoadingExplosao(animation_view)
        } else {
            addFinishLoading(animation_view)
        }

    }

    /**
     * Converts the presenter's brand value into the numeric code used by the request models; an
     * unmatched brand, including ticket, becomes 0.
     */
    private fun getBandeira(): Int {
        val bandeira = presenter.getBandeira()
        return when(bandeira) {
            BandeirasEnum.AMEXMUNDI.value -> BandeiraEnum.AmericanExpress.value
            BandeirasEnum.DINERSMUNDI.value -> BandeiraEnum.DinersClub.value
            BandeirasEnum.ELO.value -> BandeiraEnum.Elo.value
            BandeirasEnum.MASTER.value -> BandeiraEnum.MasterCard.value
            BandeirasEnum.VISA.value -> BandeiraEnum.Visa.value
            BandeirasEnum.VR.value -> BandeiraEnum.Vr.value
            BandeirasEnum.ALELO.value -> BandeiraEnum.Alelo.value
            BandeirasEnum.SODEXO.value -> BandeiraEnum.Sodexo.value
            BandeirasEnum.HIPERCARD.value -> BandeiraEnum.Hipercard.value
            BandeirasEnum.FLASH.value -> BandeiraEnum.Flash.value

            else ->  0
        }

    }

    /**
     * Picks the success colour and check icon or the error colour and icon for the top message.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        if(sucess) {
            showSneakBarTop(main_cartoes_registrar, msg, R.color.sucesso, R.drawable.icn_check_white)
        }else{
            showSneakBarTop(main_cartoes_registrar, msg, R.color.erro, R.drawable.iconex)
        }
    }

    /**
     * Checks the two CPF check digits with the standard modulus-11 rule. For 111.444.777-35, the
     * first nine digits weighted 10..2 sum to 162; 162 % 11 = 8, and 11 - 8 = 3 matches the first
     * check digit. The ten digits weighted 11..2 sum to 204; 204 % 11 = 6, and 11 - 6 = 5 matches
     * the second.
     */
    fun myValidateCPF(cpf: String): Boolean {
        var input_cpf: String = cpf.replace(".","").replace("-","")

        // Only dots and dashes are removed, so spaces or other characters make the length or the
        // toLong check fail.
        if (input_cpf.length != 11) {
            return false
        }

        try {
            val longCheck = input_cpf.toLong()
        } catch (e: Exception) {
            return false
        }

        val checkDigitOne = input_cpf.substring(9, 10).toInt()
        val checkDigitTwo = input_cpf.substring(10, 11).toInt()

        val intArray = IntArray(9)
        for (i in 9 downTo 1) {
            intArray[i - 1] = input_cpf.substring(i - 1, i).toInt()
        }

        val firstCheckDigit = intArray.mapIndexed { index, int ->
            val mult = (10 - index)
            int * mult
        }

        val newOne = 11 - (firstCheckDigit.sum() % 11)

        // A result of 10 or 11 stands for check digit 0.
        if ((if (newOne > 9) 0 else newOne) != checkDigitOne) return false

        // Copies the first nine digits into an array of ten, padded with a zero that is then
        // overwritten with the first check digit, so the second pass can weight all ten digits.
        val intArrayTwo = intArray.copyOf(10)
        intArrayTwo[9] =  checkDigitOne
        val secondCheckDigit = intArrayTwo.mapIndexed { index, int ->
            val mult = 11 - index
            int * mult
        }

        val newTwo = 11 - (secondCheckDigit.sum() % 11)

        return (if (newTwo > 9) 0 else newTwo) == checkDigitTwo
    }


    override fun showBandeiras(bandeiras: ArrayList<String>?) {

        // A null or empty list leaves the grid's existing adapter in place.
        if (!bandeiras.isNullOrEmpty()) {
            gvBandeiras.adapter = BandeirasDisponiveisAdapter(this, bandeiras!!)
        }

    }

    /**
     * Full-screen brand picker that the user cannot dismiss by tapping outside; it closes only
     * through OK. OK stays disabled until onBandeiraClick records a choice.
     */
    private  fun dialogBandeiras() {
        dialogIsOpen = true
        dialog = Dialog(this, R.style.Theme_Dialog)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setContentView(R.layout.custom_dialog_bandeiras)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCancelable(false)
        dialog?.window?.attributes?.windowAnimations = R.style.dialog_animation


        btOk = dialog?.findViewById(R.id.bt_ok)
        btOk?.setEnabled(false)
        btOk?.alpha = 0.5F
        btOk?.setOnClickListener {
            setBandeira()
            dialog?.dismiss()
            dialogIsOpen = false

        }

        var recycler = dialog?.findViewById<RecyclerView>(R.id.recycler_bandeiras)
        recycler?.layoutManager =  LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter gets the full local drawable array, so the indices it reports follow the
        // order of `bandeiras`.
        recycler?.adapter = ListaBandeirasAdapter(bandeiras, this, this)


        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.show()


    }

    override fun onBandeiraClick(position: Int) {
        btOk?.isEnabled = true
        btOk?.alpha = 1.0F
        positionBandeiraSelecionada = position
    }

    /**
     * Maps the dialog index to a presenter brand setter in the same order as the `bandeiras`
     * array. Ticket also switches the date step to birth-date labels.
     */
    private fun setBandeira(){

        when(positionBandeiraSelecionada) {
            0 ->  presenter.setSodexo()
            1 ->  presenter.setAlelo()
            2 -> {
                showDataNascimento()
                presenter.setTicket()
            }
            3 ->  presenter.setVr()
            4 ->  presenter.setVisa()
            5 ->  presenter.setMaster()
            6 ->  presenter.setElo()
            7 ->  presenter.setAmex()
            8 ->  presenter.setDiners()
            9 ->  presenter.setHiper()
            10 ->  presenter.setBen()
            11 ->  presenter.setFlash()
            else -> presenter.setDefault()
        }

        // Restyles the preview for the chosen brand, then runs the number check again with errors
        // shown; if the presenter now reports a non-zero type, the form moves to the name step.
        setLayout()
        numberNext()
    }
}
