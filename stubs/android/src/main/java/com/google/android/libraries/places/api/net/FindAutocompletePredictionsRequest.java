// Stand-in for the Places SDK (see api.Places): a search for suggestions.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

/**
 * Unlike the Places SDK request, which has getters such as getQuery, this one exposes its fields
 * only inside the package.
 */
public final class FindAutocompletePredictionsRequest {
    final String country;
    final AutocompleteSessionToken sessionToken;
    final String query;

    private FindAutocompletePredictionsRequest(Builder builder) {
        country = builder.country;
        sessionToken = builder.sessionToken;
        query = builder.query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String country;
        private AutocompleteSessionToken sessionToken;
        private String query;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
