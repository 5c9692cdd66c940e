package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.fragment_produto_dialog.*
import kotlinx.android.synthetic.main.fragment_produto_dialog.view.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoCardapio
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.adapter.AcompanhamentoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.event.OnAddProdutoByDetalheClick
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.HeaderItem
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.ProductDialogViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.ProductDialogViewModelFactory
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

class ProdutoDialogFragment : DialogFragment() {

    companion object {
        /**
         * Keys of the arguments bundle, which is passed whole to ProductDialogViewModelFactory in
         * onCreate, so renaming a key means changing what the factory reads.
         */
        const val ARGUMENT_PRODUTO: String = "PRODUTO"
        const val ARGUMENT_PEDIDO: String = "PEDIDO"
        const val ARGUMENT_EDIT_INDEX: String = "INDEX_TO_EDIT"
        const val TIPO_CARDAPIO: String = "TIPO_CARDAPIO"
        const val EDICAO: String = "EDICAO"

        fun newInstance(
                produto: ProdutosItem?,
                index: Int? = null,
                pedido: PedidoItemViewModel? = null,
                tipoCardapio: TipoCardapio? = TipoCardapio.NORMAL,
                edicao: Boolean = false
        ): ProdutoDialogFragment {
            return ProdutoDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGUMENT_PRODUTO, produto)
                    putSerializable(ARGUMENT_PEDIDO, pedido)
                    // -1 marks a new item rather than an edit; the button label check in initViews
                    // compares against this same -1.
                    putInt(ARGUMENT_EDIT_INDEX, index ?: -1)
                    putSerializable(TIPO_CARDAPIO, tipoCardapio)
                    putBoolean(EDICAO, edicao)
                }
            }
        }
    }

    // Variável de acesso aos componentes de ui reutilizaveis entre telas
    val uiUtil: UIUtil? by lazy {
        // lazy caches the first result, so if this is first read while the fragment has no
        // context, it stays null for the fragment's lifetime.
        context?.let { UIUtil(it) }
    }

    // Listener chamado quando um produto for adicionado no carrinho
    var listener: OnAddProdutoByDetalheClick? = null
    var listenerBack: OnAddProdutoByDetalheClick.QrCodeResult? = null

    private lateinit var productDialogViewModel: ProductDialogViewModel
    private lateinit var productDialogViewModelFactory: ProductDialogViewModelFactory

    override fun onStart() {
        super.onStart()
        /*Para que o diaologfragment possa ter o tamanho da tela - utilizado para preencher a tela
         com o background transparente do produto dialog*/
        val attributes = dialog?.window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = attributes
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back is routed through dismissDialog so that the dismiss override runs and the back
        // listener is notified, the same as with the close button.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                // O botão voltar fecha o dialog pelo fragment
                dismissDialog()
            }
        }.apply {
            // Como o nosso layout é um fragment, inflamos o layout default do da dialog em branco
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.fragment_produto_dialog)
            //A linha abaixo faz com o que o backgroud do dialog seja transparente ao invés do branco
            window?.decorView?.setBackgroundResource(android.R.color.transparent)
            // Setando a animação do dialog
            window?.attributes?.windowAnimations = R.style.dialog_animation
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setando o dialog como whole screen
        setStyle(R.style.DialogWithoutTitle, android.R.style.Theme_Dialog)
        // Instancia do ProdutoDialogViewModel para fazer operações com os produtos e acompanhamentos
        productDialogViewModelFactory = ProductDialogViewModelFactory(false, arguments)
        productDialogViewModel = ViewModelProvider(this, productDialogViewModelFactory).get(ProductDialogViewModel::class.java)
        productDialogViewModel.listenerBack = listenerBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_produto_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setando os observers e outros, somente depois que a view de fato estiver sido inflada
        setObservers()
        // Iniciando a views necessárias
        initViews()
        // Iniciando o produto através dos passamentros
        productDialogViewModel.loadProduto()

        // Runs after the observers and initViews because canDrag reads isExpandable, which the
        // image observers may set to false.
        initAppBar()
    }

    private fun setObservers() {
        productDialogViewModel.accompanimentViewModelFromError.observe(viewLifecycleOwner) {
            // Este livevonserver tem uma fução simples, mostrar ao usário qual o acompanhamento obrigatório não foi selecionado
            // A função se encontra no fim da classe
            showErroObrigatorio(it)
        }
        productDialogViewModel.addItemOrderListener.observe(viewLifecycleOwner) {
            // Chamará o método que envia o novo produto agregado ao pedido.
            // Quando estamos editando um item do pedido ( e não adicionando como novo item ), é enviado o índice do pedido afim de remover o item antigo
            listener?.onAddPedidoItem(it, productDialogViewModel.index.value)
        }
        productDialogViewModel.isDismissDialog.observe(viewLifecycleOwner) {
            if (it) {
                // Caso o livedata vetorne true, iremos fechar o dialog
                dismissDialog()
            }
        }
        productDialogViewModel.amountFromProduct.observe(viewLifecycleOwner) {
            // Atualiza a quantidade do produto de acordo com o quanto ele está repetido no pedido
            this.view?.text_quantidade?.text = it.toString()
        }
        productDialogViewModel.imageFromProduct.observe(viewLifecycleOwner) {
            // Obtendo iamgem do produto que estará em destaque na imageview

            if (it != null) {
                this.view?.bt_fechar?.setPadding(10, 10, 10, 10)
                this.view?.bt_fechar?.setImageResource(R.drawable.icn_fechar)
            } else {
                if (context != null) {
                    this.view?.bt_fechar?.setImageResource(R.drawable.ic_fechar_gray)
                    // Atualiza o layout para mostrar MENOS acompnhamentos
                    this.view?.app_bar?.setExpanded(false, false)
                    this.view?.recyclerview_acompanhamentos?.isNestedScrollingEnabled = false
                    productDialogViewModel.isExpandable = false
                }
            }

            uiUtil?.showImageFromPath(iv_produto, it)
        }
        productDialogViewModel.imagePremiumFromOrder.observe(viewLifecycleOwner) {
            if (it != null) {
                this.view?.bt_fechar?.setPadding(10, 10, 10, 10)
                this.view?.bt_fechar?.setImageResource(R.drawable.icn_fechar)
            } else {
                if (context != null) {

                    // The premium image only changes the layout when the product itself has no
                    // image; the product image takes precedence.
                    if (productDialogViewModel.imageFromProduct.value.isNullOrEmpty()) {
                        this.view?.bt_fechar?.setImageResource(R.drawable.arrow_down)
                        // Atualiza o layout para mostrar MENOS acompnhamentos
                        this.view?.app_bar?.setExpanded(false, false)
                        this.view?.recyclerview_acompanhamentos?.isNestedScrollingEnabled = false
                        productDialogViewModel.isExpandable = false
                    }


                }
            }
            // Same precedence: the premium image is shown in iv_produto only when there is no
            // product image.
            if (productDialogViewModel.imageFromProduct.value.isNullOrEmpty()) {
                uiUtil?.showImageFromPath(iv_produto, it)
            }

        }
        productDialogViewModel.basicInformationFromProduct.observe(viewLifecycleOwner) {
            // Setando as informações básicas do produto na view
            this.view?.text_titulo?.text = it.title

            // Seta o nome do produto que está sendo editado, se possuí muitos caracteres, irá utilizar o recurso ellipisDo
            this.view?.text_titulo?.postDelayed({
                // Porque a partir daqui a tela pode ter sido fechada
                if (view?.text_titulo != null) {
                    this.view?.text_titulo?.isSelected = true
                    this.view?.text_titulo?.isSingleLine = true
                }
            }, 1000)
        }
        productDialogViewModel.labelFromNumberSelos.observe(viewLifecycleOwner) {
            // Setando o número de selos deste produto
            this.view?.text_nr_selos?.text = it
        }
        productDialogViewModel.visibilityToLinearSelos.observe(viewLifecycleOwner) {
            // Seta se ficará visivel ou não a aba de selos
            this.view?.linear_selos?.visibility = it
        }
        productDialogViewModel.changeScrollToPosition.observe(viewLifecycleOwner) {
            if (it) {
                // Sempre que um produto for selecionado, o livedata será alterado
                // E aqui ele irá para o ponto incial da recyclerview
                this.view?.recyclerview_acompanhamentos?.layoutManager?.scrollToPosition(0)
            }
        }
        productDialogViewModel.isPromotionalOrPremiumIdIsGreaterThanZero.observe(viewLifecycleOwner) {
            // Only hides the quantity controls; a later false value does not show them again.
            if (it) {
                //Produtos promocionais não possuem quantidade selecionável
                view?.bt_mais?.visibility = View.GONE
                view?.bt_menos?.visibility = View.GONE
                view?.text_quantidade?.visibility = View.GONE
            }
        }
        productDialogViewModel.visibilityFromAddMoreProductButton.observe(viewLifecycleOwner) {
            this.view?.bt_mais?.visibility = it
        }
    }

    private fun initViews() {

        //Criando o adapter
        productDialogViewModel.adapter = context?.let { AcompanhamentoAdapter(it, arrayListOf()) }
        productDialogViewModel.adapter?.setListern(object : AcompanhamentoAdapter.AcompanhamentoListern {
            override fun updateAcompanhamento(acompanhamentos: ArrayList<AcompanhamentoViewModel>) {
                // Atualiza a lista de acompanhamentos selecionados que devem ser passados para o pedido
                productDialogViewModel.acompanhamentosSelecionados = acompanhamentos
                // Atualiza o valor do produto/pedido que será mostrado na parte de baixo
                productDialogViewModel.productItem.value?.let {
                    // Price is recomputed only once the product has loaded; before that, only the
                    // selection list is stored.
                    productDialogViewModel.atualizarPreco(acompanhamentos, it)
                }
            }
        })

        // Setando o adapter dos acompanhamentos do produto
        val lm = LinearLayoutManager(context)
        view?.recyclerview_acompanhamentos?.run {
            layoutManager = lm
            adapter = productDialogViewModel.adapter
        }

        // Configurando o botão de fechar e outros botões
        view?.bt_fechar?.setOnClickListener {
            dismissDialog()
        }
        // Responsável por setar todo o carrinho com os produtos e acompanhamentos caso o produto for promocional ou premio
        productDialogViewModel.onCheckPromotionalAndPremiumProduct()
        // Responsável por exibir a quantidade que o produto tem em seu carrinho
        productDialogViewModel.onProcessGetAmountProduct(SharedLocalBD.retornarPedidos(
            context))

        // Instancia do +- =, necessário para atualizar exibição da quantidade de um produto
        view?.text_quantidade?.text = "1"
        // Adicionando a ação do botão para somar mais pro produto
        view?.bt_mais?.setOnClickListener {
            // Parsing is safe because this text is only set to "1" or to an Int's toString.
            // Example: showing 3, plus sends 4, while minus sends the current 3 and leaves the
            // decrement to the view model.
            val quantityAmount = view?.text_quantidade?.text.toString().toInt()
            productDialogViewModel.onProcessAddMoreProduct(quantityAmount + 1)
        }
        // Adicionando a ação do botão para remover pro produto
        view?.bt_menos?.setOnClickListener {
            val quantityAmount = view?.text_quantidade?.text.toString().toInt()
            productDialogViewModel.onProcessRemoveMoreProduct(quantityAmount)
        }

        // Any index other than -1 means an existing order item is being edited.
        if (productDialogViewModel.index.value != -1) {
            view?.bt_adicionar?.text = "EDITAR"
        } else {
            view?.bt_adicionar?.text = "ADICIONAR"
        }

        // Processo de adicionar um item ao carrinho que seria o equivalente a finalizar a compra desse prudto agreado de acompanhamentos e quantidade

        view?.bt_adicionar?.setOnClickListener {
            // Adicionar produtos
            productDialogViewModel.productItem.value?.let { produto ->
                // Quando clicado, iremos verificar se os acompanhamentos foram devidamente selecionâdos
                productDialogViewModel.adicionarProdutoNoCarrinho(produto)
            }
        }
    }

    private fun initAppBar() {
        var params = (view?.app_bar?.layoutParams as CoordinatorLayout.LayoutParams)
        // Creates a behavior when the layout did not assign one, so the drag callback below has
        // something to attach to.
        if (params.behavior == null) {
            params.behavior = AppBarLayout.Behavior()
        }
        val behavior: AppBarLayout.Behavior = params.behavior as AppBarLayout.Behavior
        // O app bar só pode ser arrastado quando o layout não estiver expansível
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                // Dragging is allowed only when the layout is not expandable, that is, when there
                // is no image to reveal.
                return !productDialogViewModel.isExpandable
            }
        })
    }

    private fun showErroObrigatorio(acomp: AcompanhamentoViewModel) {
        // Mostrar ao usuário que o acompanhamento é obrigatório e deve ser selecionado
        val finded = productDialogViewModel.acompanhamentosList.firstOrNull {
            (it.type == ListItem.TYPE_HEADER && (it as HeaderItem).acompanhamentosItem == acomp)
        }
        val index = productDialogViewModel.acompanhamentosList.indexOf(finded)
        val llm: LinearLayoutManager =
            view?.recyclerview_acompanhamentos?.layoutManager as LinearLayoutManager

        // Rola até o cabeçalho do acompanhamento, deixando-o no topo da lista
        val smoothScroller = object : LinearSmoothScroller(activity) {
            // SNAP_TO_START places the header at the top of the list rather than just bringing it
            // into view.
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        // The highlight is set before the scroll starts, so the row is already marked when it
        // comes into view.
        productDialogViewModel.adapter?.setShowDestaqueObrigatorio(index)
        smoothScroller.targetPosition = index
        llm.startSmoothScroll(smoothScroller)
    }

    override fun getTheme(): Int {
        // Same style as in onCreate; onCreateDialog reads it through theme when building the
        // Dialog.
        return R.style.DialogWithoutTitle
    }

    fun dismissDialog() {
        dismiss()
    }

    override fun dismiss() {
        // Every close path (back, close button, isDismissDialog) ends here, so the back listener
        // is notified once per dismissal before the dialog goes away: the fragment's own, as a
        // caller last set it, else the one the view model took from it in onCreate.
        (listenerBack ?: productDialogViewModel.listenerBack)?.onBack()
        super.dismiss()
    }

}
