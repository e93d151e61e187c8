package dratevio.iptv.in.dratevio.Listas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel category tile of the TV tab (CanaisFragment): DISTINCT canal.categoria by name,
 * GRID_PAINEL * 10 per page; with parental control "S" 'Adultos' is left out. The label is the
 * raw category.
 */
public class ListaCanaisFragmentCategorias extends ItemCategoria {
    public static List<ListaCanaisFragmentCategorias> createMovies(int offset, SQLiteDatabase conexao,
            int GRID_PAINEL, Context context, String controlePais) {
        String sql = "SELECT DISTINCT categoria FROM canal"
                + Paginacao.filtro(controlePais, " WHERE categoria != 'Adultos'") + " ORDER by categoria ASC";
        List<ListaCanaisFragmentCategorias> lista = new ArrayList<>();
        for (String[] linha : Paginacao.pagina(conexao, sql, new String[]{}, offset, GRID_PAINEL * 10)) {
            lista.add(ItemCategoria.preencher(new ListaCanaisFragmentCategorias(), linha[0], linha[0]));
        }
        return lista;
    }
}
