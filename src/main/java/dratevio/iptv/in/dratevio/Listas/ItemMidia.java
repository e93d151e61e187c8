package dratevio.iptv.in.dratevio.Listas;

/**
 * One media item (channel, radio, film or episode) of a list: what its adapter shows and opens. The
 * lists of single items differ only in the query of their createMovies.
 */
public class ItemMidia {
    private String id_xtream;
    private String imagem;
    private String nome;

    public String getid_xtream() {
        return id_xtream;
    }

    public String getImage() {
        return imagem;
    }

    public String getTitle() {
        return nome;
    }

    /** Fills the item from a row {id_xtream, imagem, nome} and returns it. */
    static <T extends ItemMidia> T preencher(T item, String[] linha) {
        ItemMidia midia = item;
        midia.id_xtream = linha[0];
        midia.imagem = linha[1];
        midia.nome = linha[2];
        return item;
    }
}
