package ralvirix.voceqpad.com.br.ralvirix.data.source.remote;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.logrocket.core.network.IResponseBuilder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the JSON body with the given headers and hands the answer, parsed with Gson into clazz, to
 * the listener. Dates use the same format VolleyBase writes them in.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
    private final Class<T> clazz;
    private final String body;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public GsonRequest(Context context, int method, String url, Class<T> clazz, String body, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Map<String, String> headers, IResponseBuilder responseBuilder) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.body = body;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
