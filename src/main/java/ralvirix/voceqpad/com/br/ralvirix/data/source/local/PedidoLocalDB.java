package ralvirix.voceqpad.com.br.ralvirix.data.source.local;

import android.content.Context;

import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel;
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD;

/**
 * The order items of the cart; the cart reads them back through SharedLocalBD.retornarPedidos.
 */
public class PedidoLocalDB {

    private final Context context;

    public PedidoLocalDB(Context context) {
        this.context = context;
    }

    public void adicionarItemPedido(PedidoItemViewModel item) {
        SharedLocalBD.adicionarPedidoItem(context, item);
    }
}
