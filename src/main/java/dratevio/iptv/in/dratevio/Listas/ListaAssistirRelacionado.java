package dratevio.iptv.in.dratevio.Listas;

/**
 * A related item (film, episode, channel or radio) of the detail screens and of PlayerVod's
 * next-episode list.
 */
public class ListaAssistirRelacionado {
    public String Nome;
    public String imagem;
    public String id_xtream;
}
