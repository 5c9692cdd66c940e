// Stand-in for the old Places picker of play-services-places (withdrawn; its service is shut down): a
// framework fragment showing the picker's search bar (its search button and input, with the ids of the
// library's layout). A submitted search asks the Places SDK stand-in (PlacesClient, at voceqpad.url.places)
// for suggestions in the filter's country and picks the first one: its details' point goes to the listener
// on the main thread; with no suggestion or on a failure the listener's onError is called.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Collections;

public class PlaceAutocompleteFragment extends Fragment {
    private String country;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout barra = new LinearLayout(context);
        ImageView botao = new ImageView(context);
        // The button gets no click listener in this stub, so only the keyboard action starts a
        // search; in the library's fragment, a tap on the bar opens the full-screen autocomplete
        // picker.
        botao.setId(context.getResources().getIdentifier("place_autocomplete_search_button", "id", context.getPackageName()));
        EditText entrada = new EditText(context);
        entrada.setId(context.getResources().getIdentifier("place_autocomplete_search_input", "id", context.getPackageName()));
        entrada.setSingleLine(true);
        entrada.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Every editor action searches with the typed text, even empty text; the library's picker
        // lists its suggestions for the user to choose from instead of taking one itself.
        entrada.setOnEditorActionListener((v, acao, evento) -> {
            buscar(v.getText().toString());
            return true;
        });
        barra.addView(botao);
        barra.addView(entrada, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return barra;
    }

    public void setFilter(AutocompleteFilter filter) {
        country = filter == null ? null : filter.getCountry();
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void buscar(String texto) {
        PlaceSelectionListener ouvinte = listener;
        if (ouvinte == null) return;
        PlacesClient cliente = Places.createClient(getActivity());
        OnFailureListener falha = e -> ouvinte.onError(((ApiException) e).getStatus());
        cliente.findAutocompletePredictions(FindAutocompletePredictionsRequest.builder().setCountry(country)
                .setSessionToken(AutocompleteSessionToken.newInstance()).setQuery(texto).build())
                .addOnSuccessListener(resposta -> {
                    if (resposta.getAutocompletePredictions().isEmpty()) {
                        ouvinte.onError(new Status(CommonStatusCodes.ERROR, "ZERO_RESULTS"));
                        return;
                    }
                    String id = resposta.getAutocompletePredictions().get(0).getPlaceId();
                    cliente.fetchPlace(FetchPlaceRequest.newInstance(id, Collections.singletonList(Place.Field.LAT_LNG)))
                            .addOnSuccessListener(detalhes -> ouvinte.onPlaceSelected(() -> detalhes.getPlace().getLatLng()))
                            .addOnFailureListener(falha);
                })
                .addOnFailureListener(falha);
    }
}
