// Stand-in for the old Places picker of play-services-places (withdrawn; its service is shut down): a
// framework fragment showing the picker's search bar (its search button and input, with the ids of the
// library's layout) that never picks a place.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.location.places.AutocompleteFilter;

public class PlaceAutocompleteFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout barra = new LinearLayout(context);
        ImageView botao = new ImageView(context);
        botao.setId(context.getResources().getIdentifier("place_autocomplete_search_button", "id", context.getPackageName()));
        EditText entrada = new EditText(context);
        entrada.setId(context.getResources().getIdentifier("place_autocomplete_search_input", "id", context.getPackageName()));
        barra.addView(botao);
        barra.addView(entrada, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return barra;
    }

    public void setFilter(AutocompleteFilter filter) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
    }
}
