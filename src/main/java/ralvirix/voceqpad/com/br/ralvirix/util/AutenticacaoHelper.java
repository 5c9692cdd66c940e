/*
 * autenticar stores the user id and token, and salvarUsuario and salvarUsuarioCadastro store the
 * two records as JSON through SharedLocalBD.gson. The obter methods decode those records, and sair
 * removes all four keys. Being logged in depends on the token alone.
 */
package ralvirix.voceqpad.com.br.ralvirix.util;

import android.content.Context;
import android.content.SharedPreferences;

import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest;
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse;

/**
 * The logged-in user, its registration record and its session token, kept in SharedLocalBD's file.
 * Methods return null while nobody is logged in.
 */
public class AutenticacaoHelper {

    /**
     * Every method goes through SharedLocalBD.preferencias, which throws on a null Context.
     */
    private static SharedPreferences preferencias(Context context) {
        return SharedLocalBD.preferencias(context);
    }

    public static void autenticar(Context context, Integer usuarioId, String authenticationToken) {
        // A null id is stored as 0. A null token makes putString remove the key, so the user then
        // counts as logged out.
        preferencias(context).edit()
                .putInt(SharedLocalBD.ID_USUARIO, usuarioId == null ? 0 : usuarioId)
                .putString(SharedLocalBD.TOKEN, authenticationToken)
                .apply();
    }

    public static boolean usuarioLogado(Context context) {
        // An id stored without a token still reads as logged out.
        return preferencias(context).getString(SharedLocalBD.TOKEN, null) != null;
    }

    public static void salvarUsuario(Context context, CadastroUsuarioRequest usuario) {
        preferencias(context).edit().putString(SharedLocalBD.USUARIO, SharedLocalBD.gson.toJson(usuario)).apply();
    }

    /**
     * Gson gives null for a null string, so a missing record comes back as null.
     */
    public static CadastroUsuarioRequest obterUsuario(Context context) {
        return SharedLocalBD.gson.fromJson(preferencias(context).getString(SharedLocalBD.USUARIO, null),
                CadastroUsuarioRequest.class);
    }

    public static void salvarUsuarioCadastro(Context context, CadastroUsuarioResponse usuario) {
        preferencias(context).edit().putString(SharedLocalBD.USUARIO_CADASTRO, SharedLocalBD.gson.toJson(usuario)).apply();
    }

    public static CadastroUsuarioResponse obterUsuarioCadastro(Context context) {
        return SharedLocalBD.gson.fromJson(preferencias(context).getString(SharedLocalBD.USUARIO_CADASTRO, null),
                CadastroUsuarioResponse.class);
    }

    public static String obterFotoUsuario(Context context) {
        CadastroUsuarioRequest usuario = obterUsuario(context);
        return usuario == null ? null : usuario.getFoto();
    }

    public static String obterIdUsuarioMundiPagg(Context context) {
        // Never null: with no id stored the answer is "0".
        return String.valueOf(preferencias(context).getInt(SharedLocalBD.ID_USUARIO, 0));
    }

    public static void sair(Context context) {
        // Only these four keys go; saved addresses, the cart and the other SharedLocalBD values
        // stay.
        preferencias(context).edit()
                .remove(SharedLocalBD.USUARIO)
                .remove(SharedLocalBD.USUARIO_CADASTRO)
                .remove(SharedLocalBD.TOKEN)
                .remove(SharedLocalBD.ID_USUARIO)
                .apply();
    }
}
