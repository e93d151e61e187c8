package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A series tile found by the series tab's search (SeriesFragment): DISTINCT series.Genero
 * containing the text, by name, GRID_PAINEL * 10 per page. The label is the raw value.
 */
public class ListaPesquisaSerie {
    private String categoria;
    private String titulo;

    public ListaPesquisaSerie() {
    }

    private ListaPesquisaSerie(String categoria, String titulo) {
        this.categoria = categoria;
        this.titulo = titulo;
    }

    /** The raw value the category screen receives. */
    public String getCategoria() {
        return categoria;
    }

    /** The label shown on the tile. */
    public String getTitle() {
        return titulo;
    }

    public static List<ListaPesquisaSerie> createMovies(int offset, SQLiteDatabase conexao, int GRID_PAINEL,
            String pesquisa) {
        String sql = "SELECT DISTINCT Genero FROM series WHERE Genero LIKE ? ORDER by Genero ASC";
        List<ListaPesquisaSerie> lista = new ArrayList<>();
        for (String[] linha : Paginacao.pagina(conexao, sql, new String[]{"%" + pesquisa + "%"}, offset,
                GRID_PAINEL * 10)) {
            lista.add(new ListaPesquisaSerie(linha[0], linha[0]));
        }
        return lista;
    }
}
