package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of a category (CanaisCategorias), GRID_PAINEL * 10 per page, in the order of the
 * caller's count query (which has no ORDER BY: table order).
 */
public class ListaCategoriaCanaisExibir extends ItemMidia {
    public static List<ListaCategoriaCanaisExibir> createMovies(int offset, String categoria,
            SQLiteDatabase conexao, int GRID_PAINEL) {
        String sql = "SELECT id_xtream, imagem, nome FROM canal WHERE categoria = ?";
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{categoria}, offset, GRID_PAINEL * 10);
        List<ListaCategoriaCanaisExibir> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaCategoriaCanaisExibir(), linha));
        }
        return lista;
    }
}
