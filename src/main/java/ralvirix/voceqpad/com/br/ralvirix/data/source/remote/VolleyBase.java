package ralvirix.voceqpad.com.br.ralvirix.data.source.remote;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.logrocket.core.network.IResponseBuilder;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import ralvirix.voceqpad.com.br.ralvirix.R;
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper;
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD;

/**
 * Base for remote data sources. Call setContext before any execute method, because it creates the
 * shared queue on first use and supplies the context used for headers. Call setUrl before execute or executeMultPart,
 * which put that url in front of postUrl.
 */
public abstract class VolleyBase {

    private final static String USER_TOKEN = "UsuarioID";
    private final static String API_TOKEN = "Api-Token";
    /** The request queue, one for every data source, so none starts dispatcher threads of its own. */
    private static RequestQueue queue;

    /** The context. */
    Context context;

    /** The url. */
    private String url;

    long startTime;

    /** The response builder. */
    IResponseBuilder responseBuilder;

    /** The request. */
    private GsonRequest request;

    /**
     * Sets the context.
     * @param context the new context
     */
    public void setContext(Context context) {
        this.context = context;
        // The first call builds the queue on the application context; later calls reuse it.
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Execute.
     * @param method the method
     * @param postUrl the url
     * @param clazz the clazz
     * @param model the model
     * @param listener the listener
     * @param errorListener the error listener
     * @param noCache the no cache
     */
    protected <T> void execute(int method, String postUrl, Class<T> clazz,String model, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean noCache) {

            Log.d("Request body:", model);

            String geturl = url + postUrl;

            getMethod(method);

            Map<String, String> headers = new HashMap<String, String>();

            headers.put("Idioma", "pt-br");
            headers.put("Plataforma", "2");
            headers.put("Versao", getAppVersion());

            // The AuthenticationToken header is sent only while a user is logged in.
            if(AutenticacaoHelper.usuarioLogado(context)){
                headers.put("AuthenticationToken", SharedLocalBD.getToken(context));
            }

            headers.put("DeviceToken", Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID));

            headers.put("AplicativoId", "140");

            // This overload reads the player id from the OneSignal SDK at call time.
            // executeMultPart reads it from SharedLocalBD instead.
            headers.put("OneSignalPlayerId", OneSignal.getDeviceState().getUserId());

            headers.put("EgoiPlayerId", SharedLocalBD.getContatoIdEgoi(context));

            headers.put("FirebaseToken", SharedLocalBD.getFirebaseToken(context));

            // Overwritten by every execute call, so it holds only the start of the most recent
            // request.
            startTime = System.currentTimeMillis();

            // The request field is replaced on each call and refers only to the last request
            // built.
            request = new GsonRequest<T>(context, method, geturl, clazz, model, new ListenerTreatment<T>(listener), new ErrorTreatment(errorListener), headers, responseBuilder );


            // Each attempt gets a 60000 ms timeout. Retries follow Volley's default count, and
            // every retry grows the timeout by the timeout times the backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Responses are never cached, whatever value noCache has.
            request.setShouldCache(false);

            queue.add(request);
    }

    /**
     * postUrl is used here as the full address, with no base url in front. Only the Apikey and
     * Content-Type headers are sent.
     */
    protected <T> void executeEgoi(int method, String postUrl, Class<T> clazz, String model, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean noCache) {
        Log.d("Request body:", model);
        Map<String, String> header = new HashMap<String, String>();
        String apikey = "";
        header.put("Apikey", apikey);
        header.put("Content-Type", "application/json");

        getMethod(method);
        request = new GsonRequest<T>(context, method, postUrl, clazz, model, new ListenerTreatment<T>(listener), new ErrorTreatment(errorListener), header, responseBuilder);

        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        queue.add(request);
    }

    /**
     * postUrl is the full address here. Only Authorization and user-agent headers are sent.
     */
    protected <T> void executeHubSpot(int method, String postUrl, Class<T> clazz, String model, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean noCache) {
            Log.d("Request body:", model);
            Map<String, String> header = new HashMap<String, String>();

            String userAgent = context.getString(R.string.nome_app_carrinho);
            // An empty app-name resource falls back to a fixed user agent, so the header is never
            // empty.
            if(userAgent.isEmpty()){
                userAgent = "Voceqpad";
            }

            String tokenHubSpot = "";
            header.put("Authorization", "Bearer "+tokenHubSpot);
            header.put("user-agent",userAgent);
            getMethod(method);
            request = new GsonRequest<T>(context, method, postUrl, clazz, model, new ListenerTreatment<T>(listener), new ErrorTreatment(errorListener), header, responseBuilder);

            request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            queue.add(request);
        }

    /**
     * Gets the app version.
     * @return the app version
     */
    private String getAppVersion() {
        String version = "";
        try {
            // If the package cannot be found, the empty string is returned and the Versao header
            // is sent empty.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Execute.
     * @param method the method
     * @param postUrl the url
     * @param clazz the clazz
     * @param model the model
     * @param listener the listener
     * @param errorListener the error listener
     */
    protected <T> void execute(int method, String postUrl, Class<T> clazz, Object model, Response.Listener<T> listener, Response.ErrorListener errorListener ) {

        // The date pattern writes the time zone as a numeric offset such as -0300.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        String json = gson.toJson(model);
        // Calls the String-body overload, which sends the request.
        execute(method,postUrl,clazz,json,listener,errorListener,false);
    }

    protected <T> void executeEgoi(int method, String postUrl, Class<T> clazz, Object model, Response.Listener<T> listener, Response.ErrorListener errorListener ) {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        String json = gson.toJson(model);
        executeEgoi(method,postUrl,clazz,json,listener,errorListener,false);
    }

    protected <T> void executeHubSpot(int method, String postUrl, Class<T> clazz, Object model, Response.Listener<T> listener, Response.ErrorListener errorListener ) {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        String json = gson.toJson(model);
        executeHubSpot(method,postUrl,clazz,json,listener,errorListener,false);
    }

    /**
     * Execute a multipart request.
     * @param method the method
     * @param postUrl the url
     * @param fileParamName the file parameter name
     * @param filePath the file path
     * @param clazz the clazz
     * @param listener the listener
     * @param errorListener the error listener
     */
    protected <T> void executeMultPart(int method, String postUrl, String fileParamName, String filePath, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        String geturl = url + postUrl;

        Map<String, String> headers = new HashMap<String, String>();

        headers.put("Idioma", "pt-br");
        headers.put("Plataforma", "2");
        headers.put("Versao", getAppVersion());


        if(AutenticacaoHelper.usuarioLogado(context)){
            headers.put("AuthenticationToken", SharedLocalBD.getToken(context));
        }

        headers.put("DeviceToken", Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID));

        headers.put("AplicativoId", "140");

        headers.put("OneSignalPlayerId", SharedLocalBD.getIdOneSignalUsuario(context));

        headers.put("EgoiPlayerId", SharedLocalBD.getContatoIdEgoi(context));

        headers.put("FirebaseToken", SharedLocalBD.getFirebaseToken(context));

        // Multipart requests have an empty string body; the content is carried by the attached
        // file.
        MyMultiPartRequest request = new MyMultiPartRequest<T>(context, method, geturl, clazz, "", new ListenerTreatment<T>(listener), new ErrorTreatment(errorListener), headers);


        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.setShouldCache(false);

        // The file must be attached before queue.add, because the queue may send the request at
        // once.
        request.addFile(fileParamName, filePath);

        queue.add(request);
    }

    /**
     * Sets the url.
     * @param url the new url
     */
    public void setUrl(String url){
        this.url = url;
    }


    /**
     * Gets the method name.
     * @param method the method
     * @return the method
     */
    private String getMethod(int method) {
        // Any method code not listed below, for example Request.Method.DEPRECATED_GET_OR_POST,
        // maps to "GET".
        String methodName = "GET";

        switch(method) {
            case Request.Method.GET:
                methodName = "GET";
                break;
            case Request.Method.POST:
                methodName = "POST";
                break;
            case Request.Method.PUT:
                methodName = "PUT";
                break;
            case Request.Method.DELETE:
                methodName = "DELETE";
                break;
            case Request.Method.HEAD:
                methodName = "HEAD";
                break;
            case Request.Method.OPTIONS:
                methodName = "OPTIONS";
                break;
            case Request.Method.TRACE:
                methodName = "TRACE";
                break;
            case Request.Method.PATCH:
                methodName = "PATCH";
                break;
        }

        return methodName;
    }

    /** No-op overload taking an object model and a cache flag. */
    protected <T> void execute(int method, String postUrl, Class<T> clazz, Object model, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean noCache) {
    }

    /** The listener. */
    private class ListenerTreatment<T> implements Response.Listener<T> {

        /** The listener. */
        private Response.Listener<T> listener;

        /**
         * Instantiates a new listener treatment.
         * @param listener the listener
         */
        public ListenerTreatment(Response.Listener<T> listener) {
            this.listener = listener;
        }

        /* (non-Javadoc)
         * @see com.android.volley.Response.Listener#onResponse(java.lang.Object)
         */
        @Override
        public void onResponse(T response) {

            // The wrapped listener must not be null, unlike the error listener, which is checked.
            listener.onResponse(response);

        }

    }

    /** The error listener. */
    private class ErrorTreatment implements Response.ErrorListener {

        /** The error listener. */
        protected Response.ErrorListener errorListener;

        /**
         * Instantiates a new error treatment.
         * @param errorListener the error listener
         */
        public ErrorTreatment(Response.ErrorListener errorListener) {

            this.errorListener = errorListener;

        }

        /* (non-Javadoc)
         * @see com.android.volley.Response.ErrorListener#onErrorResponse(com.android.volley.VolleyError)
         */
        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {

            // The stack trace is printed even when no error listener was given.
            error.printStackTrace();

            // A null error listener is allowed; the error is then only printed.
            if(errorListener != null){
                errorListener.onErrorResponse(error);
            }

        }

    }

}
