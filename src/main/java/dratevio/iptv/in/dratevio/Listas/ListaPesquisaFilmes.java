package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One film found by the films tab's search (FilmesFragment), by name, GRID_PAINEL * 10 per
 * page; with parental control "S" the 'Filme: Adulto' genre is left out.
 */
public class ListaPesquisaFilmes extends ItemMidia {
    public static List<ListaPesquisaFilmes> createMovies(int offset, SQLiteDatabase conexao, int GRID_PAINEL,
            String pesquisa, String controlePais) {
        String sql = "SELECT id_xtream, imagem, NomeFilme FROM filmes WHERE NomeFilme LIKE ?"
                + Paginacao.filtro(controlePais, " AND Genero != 'Filme: Adulto'") + " ORDER by NomeFilme ASC";
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"%" + pesquisa + "%"}, offset,
                GRID_PAINEL * 10);
        List<ListaPesquisaFilmes> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaPesquisaFilmes(), linha));
        }
        return lista;
    }
}
