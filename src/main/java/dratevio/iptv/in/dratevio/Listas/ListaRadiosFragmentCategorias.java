package dratevio.iptv.in.dratevio.Listas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio category tile of the radio tab (RadioFragment): DISTINCT radio.categoria by name,
 * GRID_PAINEL * 5 per page. The label drops the "Radio:" prefix.
 */
public class ListaRadiosFragmentCategorias extends ItemCategoria {
    public static List<ListaRadiosFragmentCategorias> createMovies(int offset, SQLiteDatabase conexao,
            int GRID_PAINEL, Context context) {
        String sql = "SELECT DISTINCT categoria FROM radio ORDER by categoria ASC";
        List<ListaRadiosFragmentCategorias> lista = new ArrayList<>();
        for (String[] linha : Paginacao.pagina(conexao, sql, new String[]{}, offset, GRID_PAINEL * 5)) {
            lista.add(ItemCategoria.preencher(new ListaRadiosFragmentCategorias(), linha[0], linha[0].replace("Radio:", "").trim()));
        }
        return lista;
    }
}
