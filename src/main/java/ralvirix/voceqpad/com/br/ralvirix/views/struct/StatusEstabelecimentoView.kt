package ralvirix.voceqpad.com.br.ralvirix.views.struct

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/**
 * A store status shown in the top bar: its text and background colour.
 */
class StatusEstabelecimentoView(@StringRes val titulo: Int, @ColorRes val corFundo: Int)
