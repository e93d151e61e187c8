/*
 * Plain holder of one film's details: public string fields and no methods, so any field left unset
 * stays null.
 */
package dratevio.iptv.in.dratevio.Listas;

/**
 * The details of one film (AssistirFilmes).
 */
public class ListaFilmes {
    public String NomeFilme;
    public String Genero;
    public String imagem;
    public String print;
    public String tempo;
    public String direcao;
    public String titulo_original;
    public String Nacionalidade;
    public String Sinopse;
    public String anolancamento;
    public String trailer;
}
