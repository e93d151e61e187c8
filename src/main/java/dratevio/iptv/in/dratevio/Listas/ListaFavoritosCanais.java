package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One favourite channel (favoritos tipo 'C', newest first, 10 per page). With parental
 * control "S" only favourites with a channel outside 'Adultos' are listed, as FavoritosFragment
 * counts them.
 */
public class ListaFavoritosCanais extends ItemMidia {
    public static List<ListaFavoritosCanais> createMovies(int offset, SQLiteDatabase conexao,
            String controlePais) {
        String sql = Paginacao.comMidia("favoritos", "canal", "nome",
                "S".equals(controlePais) ? "categoria != 'Adultos'" : null, "id DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"C"}, offset, 10);
        List<ListaFavoritosCanais> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaFavoritosCanais(), linha));
        }
        return lista;
    }
}
