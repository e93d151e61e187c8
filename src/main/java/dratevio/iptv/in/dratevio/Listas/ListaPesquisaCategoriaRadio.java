/*
 * Searches the radios of one category by name and wraps each matching row with
 * ItemMidia.preencher, reading GRID_PAINEL * 5 rows per page.
 */
package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One radio found by a search inside a category (RadiosCategorias), by name, GRID_PAINEL * 5
 * per page.
 */
public class ListaPesquisaCategoriaRadio extends ItemMidia {
    public static List<ListaPesquisaCategoriaRadio> createMovies(int offset, SQLiteDatabase conexao,
            int GRID_PAINEL, String categoria, String pesquisa) {
        String sql = "SELECT id_xtream, imagem, nome FROM radio WHERE categoria = ? AND nome LIKE ?"
                + " ORDER by nome ASC";
        // The category must match exactly, while the search text is wrapped in % so LIKE finds it
        // anywhere in the name; an empty text matches every radio of the category.
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{categoria, "%" + pesquisa + "%"},
                offset, GRID_PAINEL * 5);
        List<ListaPesquisaCategoriaRadio> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaPesquisaCategoriaRadio(), linha));
        }
        return lista;
    }
}
