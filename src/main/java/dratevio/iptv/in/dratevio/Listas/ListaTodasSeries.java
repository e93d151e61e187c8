package dratevio.iptv.in.dratevio.Listas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A series tile of the series tab (SeriesFragment): DISTINCT series.Genero (the series name)
 * by name, GRID_PAINEL * 10 per page. The label is the raw value.
 */
public class ListaTodasSeries extends ItemCategoria {
    public static List<ListaTodasSeries> createMovies(int offset, SQLiteDatabase conexao, int GRID_PAINEL,
            Context context) {
        String sql = "SELECT DISTINCT Genero FROM series ORDER by Genero ASC";
        List<ListaTodasSeries> lista = new ArrayList<>();
        for (String[] linha : Paginacao.pagina(conexao, sql, new String[]{}, offset, GRID_PAINEL * 10)) {
            lista.add(ItemCategoria.preencher(new ListaTodasSeries(), linha[0], linha[0]));
        }
        return lista;
    }
}
