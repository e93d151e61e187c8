package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One radio found by the radio tab's search (RadioFragment), by name, GRID_PAINEL * 5 per
 * page.
 */
public class ListaPesquisaRadios {
    private String id_xtream;
    private String imagem;
    private String nome;

    public ListaPesquisaRadios() {
    }

    private ListaPesquisaRadios(String[] linha) {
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

    public static List<ListaPesquisaRadios> createMovies(int offset, SQLiteDatabase conexao, int GRID_PAINEL,
            String pesquisa) {
        String sql = "SELECT id_xtream, imagem, nome FROM radio WHERE nome LIKE ? ORDER by nome ASC";
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"%" + pesquisa + "%"}, offset,
                GRID_PAINEL * 5);
        List<ListaPesquisaRadios> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(new ListaPesquisaRadios(linha));
        }
        return lista;
    }
}
