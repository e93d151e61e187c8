package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One radio of a category (RadiosCategorias), GRID_PAINEL * 5 per page, in the order of the
 * caller's count query (which has no ORDER BY: table order).
 */
public class ListaCategoriaRadiosExibir extends ItemMidia {
    public static List<ListaCategoriaRadiosExibir> createMovies(int offset, String categoria,
            SQLiteDatabase conexao, int GRID_PAINEL) {
        String sql = "SELECT id_xtream, imagem, nome FROM radio WHERE categoria = ?";
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{categoria}, offset, GRID_PAINEL * 5);
        List<ListaCategoriaRadiosExibir> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaCategoriaRadiosExibir(), linha));
        }
        return lista;
    }
}
