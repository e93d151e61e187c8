package dratevio.iptv.in.dratevio.Listas;

/**
 * The details of one episode row (AssistirSeries).
 */
public class ListaSeries {
    public String imagem;
    public String print;
    public String NomeSerie;
    public String Genero;
    public String tempo;
}
