package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the new avatar, or the error text when the request failed.
 */
public class AlterarAvatarEvento {
    public JsonObject retornoAlterarAvatar;
    public String mensagemErro;
}
