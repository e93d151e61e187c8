package dratevio.iptv.in.dratevio.Listas;

/** One category tile of a tab: the raw value its screen receives and the label shown. */
public class ItemCategoria {
    private String categoria;
    private String titulo;

    /** The raw value the category screen receives. */
    public String getCategoria() {
        return categoria;
    }

    /** The label shown on the tile. */
    public String getTitle() {
        return titulo;
    }

    /** Fills the tile and returns it. */
    static <T extends ItemCategoria> T preencher(T item, String categoria, String titulo) {
        ItemCategoria tile = item;
        tile.categoria = categoria;
        tile.titulo = titulo;
        return item;
    }
}
