package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of the TV tab's "continue watching" row (assistidos_vod tipo 'C', newest
 * first, 10 per page). With parental control "S" only entries with a channel outside 'Adultos'
 * are listed, as CanaisFragment counts them.
 */
public class ListaContinueCanais extends ItemMidia {
    public static List<ListaContinueCanais> createMovies(int offset, SQLiteDatabase conexao, String controlePais) {
        String sql = Paginacao.comMidia("assistidos_vod", "canal", "nome",
                "S".equals(controlePais) ? "categoria != 'Adultos'" : null, "date DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"C"}, offset, 10);
        List<ListaContinueCanais> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaContinueCanais(), linha));
        }
        return lista;
    }
}
