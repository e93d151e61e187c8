/*
 * Searches every radio by name and wraps each matching row with ItemMidia.preencher, one page at a
 * time.
 */
package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One radio found by the radio tab's search (RadioFragment), by name, GRID_PAINEL * 5 per
 * page.
 */
public class ListaPesquisaRadios extends ItemMidia {
    public static List<ListaPesquisaRadios> createMovies(int offset, SQLiteDatabase conexao, int GRID_PAINEL,
            String pesquisa) {
        String sql = "SELECT id_xtream, imagem, nome FROM radio WHERE nome LIKE ? ORDER by nome ASC";
        // With GRID_PAINEL 2 a page is 10 rows, so offset 0 reads rows 0–9 and offset 11 reads
        // rows 10–19; the text is wrapped in % to match anywhere in the name.
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"%" + pesquisa + "%"}, offset,
                GRID_PAINEL * 5);
        List<ListaPesquisaRadios> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaPesquisaRadios(), linha));
        }
        return lista;
    }
}
