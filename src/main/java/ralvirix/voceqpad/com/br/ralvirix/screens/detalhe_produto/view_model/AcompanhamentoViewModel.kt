/*
 * Describes a group of side items with optional minimum and maximum counts and a list of added
 * items that starts empty.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model

class AcompanhamentoViewModel(val minimo: Int?,
                              val maximo: Int?,
                              val nome: String?,
                              val itensAdicionados: ArrayList<AcompanhamentoItemViewModel> = ArrayList<AcompanhamentoItemViewModel>(),
                              val tipoCalculoCustomizacao:Int? = 0,
                              val promocional:Boolean? = false){

    fun isObrigatorios(): Boolean{
        // minimo!! throws when minimo is null; any minimum above 0, such as 1, makes the group
        // required.
        return minimo!! > 0
    }
}
