// Stand-in for the Places SDK (see api.Places): asks the Places web service (autocomplete/json and
// details/json under the setting voceqpad.url.places) on a worker thread; the tasks complete there and
// call their listeners on the main thread. A status other than OK or ZERO_RESULTS fails with ApiException.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PlacesClient {
    interface Leitura<T> {
        T ler(JSONObject json) throws Exception;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return pedir("autocomplete/json?input=" + codificar(request.query) + "&components=country:" + codificar(request.country)
                + "&sessiontoken=" + request.sessionToken, json -> {
            List<AutocompletePrediction> lista = new ArrayList<>();
            JSONArray previsoes = json.getJSONArray("predictions");
            for (int i = 0; i < previsoes.length(); i++) {
                JSONObject p = previsoes.getJSONObject(i);
                JSONObject f = p.getJSONObject("structured_formatting");
                lista.add(new AutocompletePrediction(p.getString("place_id"), p.getString("description"),
                        f.getString("main_text"), f.getString("secondary_text")));
            }
            return new FindAutocompletePredictionsResponse(lista);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        // Only the location is read, whatever fields were requested; the SDK's Place also carries
        // the requested id, name and address components.
        return pedir("details/json?place_id=" + codificar(request.placeId), json -> {
            JSONObject local = json.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
            return new FetchPlaceResponse(new Place(new LatLng(local.getDouble("lat"), local.getDouble("lng"))));
        });
    }

    private static <T> Task<T> pedir(String caminho, Leitura<T> leitura) {
        TaskCompletionSource<T> fonte = new TaskCompletionSource<>();
        Thread t = new Thread(() -> {
            try {
                String base = System.getProperty("voceqpad.url.places", "https://maps.googleapis.com/maps/api/place/");
                HttpURLConnection c = (HttpURLConnection) new URL(base + caminho).openConnection();
                ByteArrayOutputStream corpo = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) corpo.write(buf, 0, n);
                }
                JSONObject json = new JSONObject(corpo.toString("UTF-8"));
                String status = json.getString("status");
                if (status.equals("OK") || status.equals("ZERO_RESULTS")) fonte.setResult(leitura.ler(json));
                else fonte.setException(new ApiException(new Status(CommonStatusCodes.ERROR, status)));
            } catch (Exception e) {
                fonte.setException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, e.toString())));
            }
        });
        t.setDaemon(true);
        t.start();
        return fonte.getTask();
    }

    private static String codificar(String valor) {
        try {
            return URLEncoder.encode(valor == null ? "" : valor, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
