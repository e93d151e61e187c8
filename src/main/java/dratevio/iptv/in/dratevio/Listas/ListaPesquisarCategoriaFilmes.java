package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One film found by a search inside a category (FilmesCategorias), GRID_PAINEL * 10 per page,
 * matching the caller's count query: "2018" searches that release year (newest first), anything
 * else a Genero (by name). With parental control "S" the 'Filme: Adulto' genre is left out.
 */
public class ListaPesquisarCategoriaFilmes extends ItemMidia {
    public static List<ListaPesquisarCategoriaFilmes> createMovies(int offset, SQLiteDatabase conexao,
            int GRID_PAINEL, String categoria, String pesquisa, String controlePais) {
        String filtro = Paginacao.filtro(controlePais, " AND Genero != 'Filme: Adulto'");
        String sql;
        if ("2018".equals(categoria)) {
            sql = "SELECT id_xtream, imagem, NomeFilme FROM filmes WHERE anolancamento = ? AND NomeFilme LIKE ?"
                    + filtro + " ORDER by id DESC";
        } else {
            sql = "SELECT id_xtream, imagem, NomeFilme FROM filmes WHERE Genero = ? AND NomeFilme LIKE ?" + filtro
                    + " ORDER by NomeFilme ASC";
        }
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{categoria, "%" + pesquisa + "%"},
                offset, GRID_PAINEL * 10);
        List<ListaPesquisarCategoriaFilmes> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaPesquisarCategoriaFilmes(), linha));
        }
        return lista;
    }
}
