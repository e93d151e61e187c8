package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One film of the films tab's "continue watching" row (assistidos_vod tipo 'F', newest first,
 * 10 per page). With parental control "S" only entries with a film outside 'Filme: Adulto' are
 * listed, as FilmesFragment counts them.
 */
public class ListaContinue extends ItemMidia {
    public static List<ListaContinue> createMovies(int offset, SQLiteDatabase conexao, String controlePais) {
        String sql = Paginacao.comMidia("assistidos_vod", "filmes", "NomeFilme",
                "S".equals(controlePais) ? "Genero != 'Filme: Adulto'" : null, "date DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"F"}, offset, 10);
        List<ListaContinue> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaContinue(), linha));
        }
        return lista;
    }
}
