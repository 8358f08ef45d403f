/*
 * Static helpers for the screens: text and date formatting, CPF/CNPJ check digits, input masks,
 * file names, photo stamping, the dial dialog and the error text of failed requests. The masking
 * helpers all strip the input to digits first and then lay the digits into a pattern. Requisicao
 * calls validarErroRequisicao with the connection state it captured before sending. Three members
 * are instance methods, so callers need an instance for the photo folder, the camera and the
 * rotation.
 */
package br.com.norvolin.genericos.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: CPF/CNPJ checks and masks, date and text formatting, the error text
 * of a failed request, the dial dialog and the photo files.
 */
public class UtilsMobile {

    /**
     * Used for lower-casing and for date patterns, so the result does not depend on the device's
     * default locale.
     */
    private static final Locale PT_BR = new Locale("pt", "BR");

    /**
     * "MARIA DA SILVA" becomes "Maria Da Silva"; null becomes "".
     */
    public static String refatorarTextoCaixaAlta(String texto) {
        if (texto == null) {
            return "";
        }
        StringBuilder resultado = new StringBuilder();
        // Splitting on single spaces yields empty pieces where spaces repeat; skipping them
        // collapses "A  B" into "A B".
        for (String palavra : texto.trim().toLowerCase(PT_BR).split(" ")) {
            if (palavra.isEmpty()) {
                continue;
            }
            if (resultado.length() > 0) {
                resultado.append(' ');
            }
            // The rest of each word stays lower-cased, so "MCDONALD" becomes "Mcdonald".
            resultado.append(Character.toUpperCase(palavra.charAt(0))).append(palavra.substring(1));
        }
        return resultado.toString();
    }

    /**
     * A server date ("yyyy-MM-dd", with or without the time) as "dd/MM/yyyy".
     */
    public static String formataData(String data) {
        // Text shorter than ten characters cannot hold the date part and is returned unchanged;
        // null becomes "".
        if (data == null || data.length() < 10) {
            return data == null ? "" : data;
        }
        try {
            // Only the first ten characters are parsed, so any time part after them is dropped.
            Date lida = new SimpleDateFormat("yyyy-MM-dd", PT_BR).parse(data.substring(0, 10));
            return new SimpleDateFormat("dd/MM/yyyy", PT_BR).format(lida);
        } catch (Exception e) {
            // Text that does not parse is returned unchanged instead of being blanked.
            return data;
        }
    }

    public static boolean cpfValido(String cpf) {
        String numeros = apenasDigitos(cpf);
        // Sequences of one repeated digit pass the check-digit math, so they are rejected up
        // front.
        if (numeros.length() != 11 || numeros.matches("(\\d)\\1{10}")) {
            return false;
        }
        // The first check digit weighs the nine base digits from 10 down to 2; the second weighs
        // the first ten digits from 11 down to 2.
        return digitoVerificador(numeros, 9, 10) == numeros.charAt(9) - '0'
                && digitoVerificador(numeros, 10, 11) == numeros.charAt(10) - '0';
    }

    private static int digitoVerificador(String numeros, int quantidade, int pesoInicial) {
        int soma = 0;
        for (int i = 0; i < quantidade; i++) {
            soma += (numeros.charAt(i) - '0') * (pesoInicial - i);
        }
        // Multiplying by 10 before taking mod 11 gives the check digit directly: a sum of 295
        // gives 2950 % 11 = 2, and a remainder of 10 counts as 0.
        int resto = (soma * 10) % 11;
        return resto == 10 ? 0 : resto;
    }

    public static boolean cnpjValido(String cnpj) {
        String numeros = apenasDigitos(cnpj);
        if (numeros.length() != 14 || numeros.matches("(\\d)\\1{13}")) {
            return false;
        }
        // For digit 12 the weights start at index 1 (5, 4, 3, 2, 9 ... 2, twelve weights); for
        // digit 13 they start at index 0 (6, 5 ... 2, thirteen weights).
        int[] pesos = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        for (int digito = 12; digito <= 13; digito++) {
            int soma = 0;
            for (int i = 0; i < digito; i++) {
                soma += (numeros.charAt(i) - '0') * pesos[i + 13 - digito];
            }
            int resto = soma % 11;
            // A remainder of 0 or 1 gives check digit 0, otherwise 11 minus the remainder: a sum
            // of 101 leaves 2, so the digit must be 9.
            if ((resto < 2 ? 0 : 11 - resto) != numeros.charAt(digito) - '0') {
                return false;
            }
        }
        return true;
    }

    /**
     * Masks the field as the user types it: each '#' of the mask takes a digit.
     */
    public static TextWatcher formatarMascara(final EditText campo, final String mascara) {
        return new TextWatcher() {
            // setText below fires afterTextChanged again; this flag turns that nested call into a
            // no-op and so prevents endless recursion.
            private boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) {
                    return;
                }
                atualizando = true;
                String mascarado = aplicarMascara(apenasDigitos(s.toString()), mascara);
                campo.setText(mascarado);
                // Moves the cursor to the end, because setText would otherwise leave it at the
                // start.
                campo.setSelection(mascarado.length());
                atualizando = false;
            }
        };
    }

    private static String aplicarMascara(String digitos, String mascara) {
        StringBuilder resultado = new StringBuilder();
        int i = 0;
        for (char caractere : mascara.toCharArray()) {
            // Stops as soon as the digits run out, before any more literals are added: "123" under
            // "###.###" gives "123", and "1234" gives "123.4".
            if (i >= digitos.length()) {
                break;
            }
            resultado.append(caractere == '#' ? digitos.charAt(i++) : caractere);
        }
        return resultado.toString();
    }

    public static String cpfCNPJMask(String documento) {
        String digitos = apenasDigitos(documento);
        if (digitos.length() == 11) {
            return aplicarMascara(digitos, "###.###.###-##");
        } else if (digitos.length() == 14) {
            return aplicarMascara(digitos, "##.###.###/####-##");
        }
        // Any other length returns the original text, not the stripped digits.
        return documento == null ? "" : documento;
    }

    /**
     * "12345678" becomes "12345-678".
     */
    public static String fomataCep(String cep) {
        String digitos = apenasDigitos(cep);
        // Any other length returns the bare digits, unlike cpfCNPJMask, which keeps the original
        // text.
        return digitos.length() == 8 ? aplicarMascara(digitos, "#####-###") : digitos;
    }

    private static String apenasDigitos(String texto) {
        return texto == null ? "" : texto.replaceAll("\\D", "");
    }

    public static String getDataHoraAtualFormatoArquivo() {
        // Zero-padded and ordered from year to second, so names built from it sort in time order.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", PT_BR).format(new Date());
    }

    /**
     * Joins the parts that are not empty with "_" and adds the extension: ("img", "doc", "123",
     * ".jpg") gives "img_doc_123.jpg".
     */
    public static String montarNomeArquivoFormatoEscrita(String prefixo, String tipo, String identificacao, String extensao) {
        // The prefix is always used, with no empty check; StringBuilder throws on a null prefix.
        StringBuilder nome = new StringBuilder(prefixo);
        for (String parte : new String[]{tipo, identificacao}) {
            if (parte != null && !parte.isEmpty()) {
                nome.append('_').append(parte);
            }
        }
        // Adds no dot, so the extension must include it.
        return nome.append(extensao).toString();
    }

    /**
     * Stamps the date and time (and the text, if any) in the photo's lower corner.
     */
    public static Bitmap imprimirInformacoesNaImagem(Bitmap imagem, File arquivo, String texto) {
        // Draws on a mutable copy, so the caller's bitmap stays unchanged.
        Bitmap copia = imagem.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copia);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text is a thirtieth of the image height, but at least 12 px: 3000 px tall gives 100,
        // 300 px gives 12 rather than 10.
        paint.setTextSize(Math.max(12, copia.getHeight() / 30f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        String carimbo = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", PT_BR).format(new Date());
        if (texto != null) {
            carimbo += " " + texto;
        }
        // The baseline sits 10 px above the bottom edge and 10 px from the left; text wider than
        // the image is cut off.
        canvas.drawText(carimbo, 10, copia.getHeight() - 10, paint);
        return copia;
    }

    /**
     * The folder where the app keeps the photos it takes.
     */
    public File getDiretorioArmazenamentoArquivos() {
        // Public Pictures storage, so the photos are visible outside the app; nothing here creates
        // the folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Norvolin");
    }

    /**
     * Opens the camera with the photo written to the given file, shared through the app's
     * FileProvider.
     */
    public void requisitarAberturaDaCamera(Activity activity, int codigoRequisicao, File arquivo) {
        // getUriForFile throws unless a FileProvider with this package-based authority is declared
        // and covers the file's location.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", arquivo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write through the content URI that this app owns.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, codigoRequisicao);
    }

    /**
     * Turns the photo upright as its EXIF orientation says and writes it back to the file.
     */
    public void normalizeImageForUri(Context context, Uri uri, Bitmap bitmap) {
        try {
            // Uses uri.getPath as a file path, so it only works for URIs that point at a real
            // file.
            int orientacao = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int graus = orientacao == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientacao == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientacao == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            // Other orientations, such as flipped ones, also map to 0, so the file stays
            // untouched.
            if (graus == 0) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(graus);
            Bitmap girado = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream saida = new FileOutputStream(uri.getPath());
            // Overwrites the original file at full JPEG quality with the rotated pixels.
            girado.compress(Bitmap.CompressFormat.JPEG, 100, saida);
            saida.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void alertaLigarTelefone(final String telefone, final Activity activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Deseja fazer a ligação?");
            builder.setPositiveButton("Ligar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user places
                    // the call, so no call permission is needed.
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefone)));
                }
            });
            // A null listener just closes the dialog.
            builder.setNegativeButton("Voltar", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text shown when a request fails, from the connection as it was when the request began.
     * It is never null: the screens take a null text for success.
     */
    public static String validarErroRequisicao(Exception e, NetworkInfo info, boolean isMobile, boolean isFast) {
        // Checked first, so losing the connection outweighs the exception type.
        if (info == null || !info.isConnected()) {
            return "Sem conexão com a internet. Verifique sua conexão e tente novamente.";
        }
        // Catches timeouts both by type and by message, for clients that wrap the exception: on
        // slow mobile data the slow-data text is shown, otherwise the server-delay text.
        if (e instanceof SocketTimeoutException || (e != null && e.getMessage() != null && e.getMessage().contains("timed out"))) {
            return isMobile && !isFast ? "Sua conexão de dados está lenta. Tente novamente em uma rede melhor."
                    : "O servidor demorou a responder. Tente novamente.";
        }
        // Shows the exception's own message when it has one; otherwise falls through to the
        // generic text.
        if (e != null && e.getMessage() != null) {
            return "Falha na comunicação com o servidor: " + e.getMessage();
        }
        return "Falha na comunicação com o servidor.";
    }
}
