// Stand-in for the old Places picker of play-services-places (withdrawn; its service is shut down): a
// framework fragment with no view that never picks a place.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;

import com.google.android.gms.location.places.AutocompleteFilter;

public class PlaceAutocompleteFragment extends Fragment {
    public void setFilter(AutocompleteFilter filter) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
    }
}
