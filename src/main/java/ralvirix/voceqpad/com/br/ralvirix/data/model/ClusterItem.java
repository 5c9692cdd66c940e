/*
 * Holder for the establishment list under the "Restaurante" key. Gson fills the private field
 * reflectively, and the getter hands back that same list reference, not a copy.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java bean: callers use both setRestaurante(...) and the restaurante property.
 */
public class ClusterItem implements Serializable {

    @SerializedName("Restaurante")
    private List<Estabelecimento> restaurante;

    public List<Estabelecimento> getRestaurante() {
        return restaurante;
    }

    public void setRestaurante(List<Estabelecimento> restaurante) {
        this.restaurante = restaurante;
    }
}
