/*
 * Builds ProductDialogViewModel from the isInsalataMenu flag and the arguments bundle, whatever
 * class is requested. The cast is unchecked, so this factory must be asked only for that view
 * model.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ProductDialogViewModelFactory(
    private val isInsalataMenu: Boolean,
    private val arguments: Bundle?) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ProductDialogViewModel(isInsalataMenu, arguments) as T
}
