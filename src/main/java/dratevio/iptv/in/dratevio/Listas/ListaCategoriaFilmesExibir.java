package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One film of a category (FilmesCategorias), GRID_PAINEL * 10 per page, matching the caller's
 * count query: "2018" is the films of that release year (newest first), "recentes" the 100 newest
 * films, anything else a Genero (table order, as the count query has no ORDER BY). With parental
 * control "S" the 'Filme: Adulto' genre is left out.
 */
public class ListaCategoriaFilmesExibir extends ItemMidia {
    public static List<ListaCategoriaFilmesExibir> createMovies(int offset, String categoria,
            SQLiteDatabase conexao, int GRID_PAINEL, String controlePais) {
        String sql;
        String[] args = new String[]{categoria};
        if ("2018".equals(categoria)) {
            sql = "SELECT id_xtream, imagem, NomeFilme FROM filmes WHERE anolancamento = ?"
                    + Paginacao.filtro(controlePais, " AND Genero != 'Filme: Adulto'") + " ORDER by id DESC";
        } else if ("recentes".equals(categoria)) {
            sql = "SELECT id_xtream, imagem, NomeFilme FROM (SELECT id, id_xtream, imagem, NomeFilme FROM filmes"
                    + Paginacao.filtro(controlePais, " WHERE Genero != 'Filme: Adulto'")
                    + " ORDER by id DESC LIMIT ?) ORDER by id DESC";
            args = new String[]{"100"};
        } else {
            sql = "SELECT id_xtream, imagem, NomeFilme FROM filmes WHERE Genero = ?"
                    + Paginacao.filtro(controlePais, " AND Genero != 'Filme: Adulto'");
        }
        List<String[]> linhas = Paginacao.pagina(conexao, sql, args, offset, GRID_PAINEL * 10);
        List<ListaCategoriaFilmesExibir> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(ItemMidia.preencher(new ListaCategoriaFilmesExibir(), linha));
        }
        return lista;
    }
}
