package dratevio.iptv.in.dratevio.Listas;

/**
 * The details of one channel or radio (AssistirCanais, OuvirRadio); radios leave epg unset.
 */
public class ListaCanais {
    public String imagem;
    public String nome;
    public String categoria;
    public String epg;
}
