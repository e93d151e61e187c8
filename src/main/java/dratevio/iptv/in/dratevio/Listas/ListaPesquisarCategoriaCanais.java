package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel found by a search inside a category (CanaisCategorias), by name, GRID_PAINEL *
 * 10 per page.
 */
public class ListaPesquisarCategoriaCanais {
    private String id_xtream;
    private String imagem;
    private String nome;

    public ListaPesquisarCategoriaCanais() {
    }

    private ListaPesquisarCategoriaCanais(String[] linha) {
        id_xtream = linha[0];
        imagem = linha[1];
        nome = linha[2];
    }

    public String getid_xtream() {
        return id_xtream;
    }

    public String getImage() {
        return imagem;
    }

    public String getTitle() {
        return nome;
    }

    public static List<ListaPesquisarCategoriaCanais> createMovies(int offset, SQLiteDatabase conexao,
            int GRID_PAINEL, String categoria, String pesquisa) {
        String sql = "SELECT id_xtream, imagem, nome FROM canal WHERE categoria = ? AND nome LIKE ?"
                + " ORDER by nome ASC";
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{categoria, "%" + pesquisa + "%"},
                offset, GRID_PAINEL * 10);
        List<ListaPesquisarCategoriaCanais> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(new ListaPesquisarCategoriaCanais(linha));
        }
        return lista;
    }
}
