package dratevio.iptv.in.dratevio.Listas;

/**
 * The details of one series (serie_info row or the server's answer).
 */
public class ListaInfoSeries {
    public String direcao;
    public String titulo_original;
    public String Nacionalidade;
    public String Emissora;
    public String Sinopse;
    public String anolancamento;
    public String trailer;
}
