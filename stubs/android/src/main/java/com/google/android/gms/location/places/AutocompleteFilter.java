// Stand-in for the old Places picker of play-services-places (withdrawn; its service is shut down): the country filter.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    public static class Builder {
        public Builder setCountry(String country) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
