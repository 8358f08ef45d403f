package br.com.norvolin.moduloclubecerto.util;

public class Utils {

    public static boolean estaNuloOuVazio(String texto) {
        return texto == null || texto.trim().isEmpty();
    }

    /**
     * The discount badge's text: a bare number is a percentage ("15" gives "15%"); any other text
     * ("15%", "Brinde") is shown as it is.
     */
    public static String tratarDesconto(String beneficio) {
        String texto = beneficio.trim();
        return texto.matches("\\d+([.,]\\d+)?") ? texto + "%" : texto;
    }
}
