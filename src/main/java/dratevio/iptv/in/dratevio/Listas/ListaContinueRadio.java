package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One radio of the radio tab's "continue listening" row (assistidos_vod tipo 'R', newest
 * first, 10 per page, as RadioFragment counts them).
 */
public class ListaContinueRadio extends ItemMidia {
    public static List<ListaContinueRadio> createMovies(int offset, SQLiteDatabase conexao) {
        String sql = Paginacao.comMidia("assistidos_vod", "radio", "nome", null, "date DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"R"}, offset, 10);
        List<ListaContinueRadio> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaContinueRadio(), linha));
        }
        return lista;
    }
}
