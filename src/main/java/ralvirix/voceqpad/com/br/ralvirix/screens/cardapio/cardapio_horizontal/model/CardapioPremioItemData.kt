package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.model

import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutosItem
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * A row of prizes (TYPE_PREMIO) or of benefits (TYPE_BENEFICIO).
 */
class CardapioPremioItemData(val produtos: List<ProdutosItem>, override val type: Int) : ListItem()
