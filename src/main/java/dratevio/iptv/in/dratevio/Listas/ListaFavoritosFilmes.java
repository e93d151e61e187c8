package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One favourite film (favoritos tipo 'F', newest first, 10 per page). With parental control
 * "S" only favourites with a film outside 'Filme: Adulto' are listed, as FavoritosFragment counts
 * them.
 */
public class ListaFavoritosFilmes extends ItemMidia {
    public static List<ListaFavoritosFilmes> createMovies(int offset, SQLiteDatabase conexao,
            String controlePais) {
        String sql = Paginacao.comMidia("favoritos", "filmes", "NomeFilme",
                "S".equals(controlePais) ? "Genero != 'Filme: Adulto'" : null, "id DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"F"}, offset, 10);
        List<ListaFavoritosFilmes> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaFavoritosFilmes(), linha));
        }
        return lista;
    }
}
