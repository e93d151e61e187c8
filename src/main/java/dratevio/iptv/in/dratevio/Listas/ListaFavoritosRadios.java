/*
 * Lists one page of favourite radios: Paginacao builds the favoritos query that takes image and
 * name from the radio table, and ItemMidia.preencher wraps each row.
 */
package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One favourite radio (favoritos tipo 'R', newest first, 10 per page, as FavoritosFragment
 * counts them).
 */
public class ListaFavoritosRadios extends ItemMidia {
    public static List<ListaFavoritosRadios> createMovies(int offset, SQLiteDatabase conexao) {
        String sql = Paginacao.comMidia("favoritos", "radio", "nome", null, "id DESC");
        // Offset 0 reads rows 0–9, and an offset of 11 (ten shown plus the loading footer) reads
        // rows 10–19.
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"R"}, offset, 10);
        List<ListaFavoritosRadios> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaFavoritosRadios(), linha));
        }
        return lista;
    }
}
