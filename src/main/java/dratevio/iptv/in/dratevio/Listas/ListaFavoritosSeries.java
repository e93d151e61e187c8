/*
 * Lists one page of favourite episodes: Paginacao builds the favoritos query that takes image and
 * NomeSerie from series, and ItemMidia.preencher wraps each row.
 */
package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One favourite episode (favoritos tipo 'S', newest first, 10 per page, as FavoritosFragment
 * counts them).
 */
public class ListaFavoritosSeries extends ItemMidia {
    public static List<ListaFavoritosSeries> createMovies(int offset, SQLiteDatabase conexao) {
        // No parental condition is passed, so a favourite with no matching series row is still
        // listed, with a null image and name.
        String sql = Paginacao.comMidia("favoritos", "series", "NomeSerie", null, "id DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"S"}, offset, 10);
        List<ListaFavoritosSeries> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaFavoritosSeries(), linha));
        }
        return lista;
    }
}
