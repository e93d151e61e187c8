/*
 * Searches the channels of one category by name and wraps each row with ItemMidia.preencher; the
 * category is matched exactly, the name only by containment.
 */
package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel found by a search inside a category (CanaisCategorias), by name, GRID_PAINEL *
 * 10 per page.
 */
public class ListaPesquisarCategoriaCanais extends ItemMidia {
    public static List<ListaPesquisarCategoriaCanais> createMovies(int offset, SQLiteDatabase conexao,
            int GRID_PAINEL, String categoria, String pesquisa) {
        String sql = "SELECT id_xtream, imagem, nome FROM canal WHERE categoria = ? AND nome LIKE ?"
                + " ORDER by nome ASC";
        // Arguments bind in order, categoria to the first ? and the %-wrapped text to the second,
        // and Paginacao then appends the limit and offset values.
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{categoria, "%" + pesquisa + "%"},
                offset, GRID_PAINEL * 10);
        List<ListaPesquisarCategoriaCanais> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaPesquisarCategoriaCanais(), linha));
        }
        return lista;
    }
}
