package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A series tile found by the series tab's search (SeriesFragment): DISTINCT series.Genero
 * containing the text, by name, GRID_PAINEL * 10 per page. The label is the raw value.
 */
public class ListaPesquisaSerie extends ItemCategoria {
    public static List<ListaPesquisaSerie> createMovies(int offset, SQLiteDatabase conexao, int GRID_PAINEL,
            String pesquisa) {
        String sql = "SELECT DISTINCT Genero FROM series WHERE Genero LIKE ? ORDER by Genero ASC";
        List<ListaPesquisaSerie> lista = new ArrayList<>();
        for (String[] linha : Paginacao.pagina(conexao, sql, new String[]{"%" + pesquisa + "%"}, offset,
                GRID_PAINEL * 10)) {
            lista.add(ItemCategoria.preencher(new ListaPesquisaSerie(), linha[0], linha[0]));
        }
        return lista;
    }
}
