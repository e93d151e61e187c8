package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One watched episode of the series tab's "continue watching" row (assistidos_vod tipo 'S',
 * newest first, 10 per page, as SeriesFragment counts them).
 */
public class ListaContinueSeries extends ItemMidia {
    public static List<ListaContinueSeries> createMovies(int offset, SQLiteDatabase conexao) {
        String sql = Paginacao.comMidia("assistidos_vod", "series", "NomeSerie", null, "date DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"S"}, offset, 10);
        List<ListaContinueSeries> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaContinueSeries(), linha));
        }
        return lista;
    }
}
