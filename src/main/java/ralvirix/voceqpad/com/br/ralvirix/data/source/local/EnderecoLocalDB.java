package ralvirix.voceqpad.com.br.ralvirix.data.source.local;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco;
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel;
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD;

/**
 * The saved addresses, the selected one and the delivery flag, kept in SharedLocalBD so that every
 * instance and SharedLocalBD itself see the same values.
 */
public class EnderecoLocalDB {

    private final Context context;

    public EnderecoLocalDB(Context context) {
        this.context = context;
    }

    /**
     * Addresses saved while logged out are waiting to be sent.
     */
    public boolean possuiEnderecosPendentesEnvio() {
        return getEnderecosDBLocal() && !retornaEnderecos().isEmpty();
    }

    public List<EnderecoViewModel> retornaEnderecos() {
        return SharedLocalBD.retornaEnderecos(context);
    }

    public void limparEnderecos() {
        SharedLocalBD.limparEnderecos(context);
    }

    public void adicionarEndereco(EnderecoViewModel endereco) {
        int idLocal = SharedLocalBD.preferencias(context).getInt(SharedLocalBD.ULTIMO_ID_LOCAL, 0) + 1;
        SharedLocalBD.preferencias(context).edit().putInt(SharedLocalBD.ULTIMO_ID_LOCAL, idLocal).apply();
        endereco.setIdLocal(idLocal);
        List<EnderecoViewModel> enderecos = retornaEnderecos();
        enderecos.add(endereco);
        SharedLocalBD.salvarEnderecos(context, enderecos);
    }

    public Integer getUltimoIdLocal(Context context) {
        return SharedLocalBD.preferencias(context).getInt(SharedLocalBD.ULTIMO_ID_LOCAL, 0);
    }

    /**
     * Replaces the address with the same server id; an address not found is added.
     */
    public void alterarEndereco(EnderecoViewModel endereco) {
        List<EnderecoViewModel> enderecos = retornaEnderecos();
        int index = indice(enderecos, endereco);
        if (index >= 0) {
            endereco.setIdLocal(enderecos.get(index).getIdLocal());
            enderecos.set(index, endereco);
            SharedLocalBD.salvarEnderecos(context, enderecos);
        } else {
            adicionarEndereco(endereco);
        }
    }

    public void removerEndereco(EnderecoViewModel endereco) {
        List<EnderecoViewModel> enderecos = retornaEnderecos();
        int index = indice(enderecos, endereco);
        if (index >= 0) {
            enderecos.remove(index);
            SharedLocalBD.salvarEnderecos(context, enderecos);
        }
    }

    /**
     * The server's list replaces the saved one.
     */
    public void atualizarEnderecos(ArrayList<Endereco> enderecos) {
        List<EnderecoViewModel> lista = new ArrayList<>();
        for (Endereco endereco : enderecos) {
            EnderecoViewModel model = new EnderecoViewModel(endereco.getRua(), endereco.getNumero(), endereco.getCep(),
                    endereco.getBairro(), endereco.getCidade(), endereco.getEstado(), endereco.getPais(),
                    endereco.getComplemento(), endereco.getReferencia(), endereco.getTipoEndereco(),
                    numero(endereco.getLatitude()), numero(endereco.getLongitude()), endereco.getIdEndereco(),
                    endereco.getIdLocal(), endereco.isSelected());
            lista.add(model);
        }
        SharedLocalBD.salvarEnderecos(context, lista);
    }

    public boolean getEnderecosDBLocal() {
        return SharedLocalBD.isEnderecosDeslogado(context);
    }

    public void setEnderecosDBLocal(boolean enderecosDBLocal) {
        SharedLocalBD.setEnderecosDeslogado(context, enderecosDBLocal);
    }

    public boolean getDelivery() {
        return SharedLocalBD.isDelivery(context);
    }

    public void setDelivery(boolean delivery) {
        SharedLocalBD.setDelivery(context, delivery);
    }

    public void setEnderecoSelecionado(EnderecoViewModel endereco) {
        SharedLocalBD.setEnderecoSelecionado(context, endereco);
    }

    public void setEnderecoSelecionadoId(int id) {
        SharedLocalBD.setEnderecoSelecionadoId(context, id);
    }

    /**
     * Same server id, or for addresses without one, same street, number, postcode and complement.
     */
    private static int indice(List<EnderecoViewModel> enderecos, EnderecoViewModel endereco) {
        for (int i = 0; i < enderecos.size(); i++) {
            EnderecoViewModel item = enderecos.get(i);
            boolean igual = endereco.getEnderecoId() != null
                    ? endereco.getEnderecoId().equals(item.getEnderecoId())
                    : item.getEnderecoId() == null && igual(item.getRua(), endereco.getRua())
                    && igual(item.getNumero(), endereco.getNumero()) && igual(item.getCep(), endereco.getCep())
                    && igual(item.getComplemento(), endereco.getComplemento());
            if (igual) return i;
        }
        return -1;
    }

    private static boolean igual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Double numero(String valor) {
        try {
            return Double.valueOf(valor);
        } catch (Exception e) {
            return null;
        }
    }
}
