package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One episode of a series (SerieTemporada): series rows of one Genero, optionally only those
 * whose NomeSerie contains the season text, by name, GRID_PAINEL * 10 per page.
 */
public class ListaTemporadaSerie extends ItemMidia {
    public static List<ListaTemporadaSerie> createMovies(int offset, String genero, String temporada,
            SQLiteDatabase conexao, int GRID_PAINEL) {
        String sql = "SELECT id_xtream, imagem, NomeSerie FROM series WHERE Genero = ?";
        String[] args = new String[]{genero};
        if (temporada != null) {
            sql = sql + " AND NomeSerie LIKE ?";
            args = new String[]{genero, "%" + temporada + "%"};
        }
        sql = sql + " ORDER by NomeSerie ASC";
        List<String[]> linhas = Paginacao.pagina(conexao, sql, args, offset, GRID_PAINEL * 10);
        List<ListaTemporadaSerie> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaTemporadaSerie(), linha));
        }
        return lista;
    }
}
