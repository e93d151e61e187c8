package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel found by the TV tab's search (CanaisFragment), by name, GRID_PAINEL * 10 per
 * page; with parental control "S" the 'Adultos' category is left out.
 */
public class ListaPesquisaCanais {
    private String id_xtream;
    private String imagem;
    private String nome;

    public ListaPesquisaCanais() {
    }

    private ListaPesquisaCanais(String[] linha) {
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

    public static List<ListaPesquisaCanais> createMovies(int offset, SQLiteDatabase conexao, int GRID_PAINEL,
            String busca, String controlePais) {
        String sql = "SELECT id_xtream, imagem, nome FROM canal WHERE nome LIKE ?"
                + Paginacao.filtro(controlePais, " AND categoria != 'Adultos'") + " ORDER by nome ASC";
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"%" + busca + "%"}, offset,
                GRID_PAINEL * 10);
        List<ListaPesquisaCanais> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(new ListaPesquisaCanais(linha));
        }
        return lista;
    }
}
