/*
 * Carries one attached image in two forms: the Base64 text that goes to the server, and the local
 * file it was read from or written to. The path, the id and the name travel alongside.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.File;

/**
 * An image the member attaches, kept as Base64 and as a file in the cache.
 */
public class ClasseArquivo {
    private String imagemBase64;
    /**
     * Marked transient, so Java serialization and Gson both skip it and only the Base64 text and
     * the names survive. After the object is rebuilt, the File is null until it is set again.
     */
    private transient File arquivoImagem;
    private String caminhoArquivo;
    private String id_arquivo;
    private String nomeArquivo;

    public String getImagemBase64() {
        return imagemBase64;
    }

    public void setImagemBase64(String imagemBase64) {
        this.imagemBase64 = imagemBase64;
    }

    public File getArquivoImagem() {
        return arquivoImagem;
    }

    public void setArquivoImagem(File arquivoImagem) {
        this.arquivoImagem = arquivoImagem;
    }

    public void setCaminhoArquivo(String caminhoArquivo) {
        this.caminhoArquivo = caminhoArquivo;
    }

    public void setId_arquivo(String id_arquivo) {
        this.id_arquivo = id_arquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }
}
