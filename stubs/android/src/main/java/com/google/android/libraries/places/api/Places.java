// Stand-in for the Places SDK (com.google.android.libraries.places), whose service can't be reached here: its
// client asks the Places web service's autocomplete and details at the URL of the setting voceqpad.url.places.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Locale;

public final class Places {
    private static boolean initialized;

    public static void initialize(Context context, String apiKey, Locale locale) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Works even before initialize(); the Places SDK throws IllegalStateException then.
     */
    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
