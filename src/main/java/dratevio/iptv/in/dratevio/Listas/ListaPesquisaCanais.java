package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel found by the TV tab's search (CanaisFragment), by name, GRID_PAINEL * 10 per
 * page; with parental control "S" the 'Adultos' category is left out.
 */
public class ListaPesquisaCanais extends ItemMidia {
    public static List<ListaPesquisaCanais> createMovies(int offset, SQLiteDatabase conexao, int GRID_PAINEL,
            String busca, String controlePais) {
        String sql = "SELECT id_xtream, imagem, nome FROM canal WHERE nome LIKE ?"
                + Paginacao.filtro(controlePais, " AND categoria != 'Adultos'") + " ORDER by nome ASC";
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"%" + busca + "%"}, offset,
                GRID_PAINEL * 10);
        List<ListaPesquisaCanais> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaPesquisaCanais(), linha));
        }
        return lista;
    }
}
