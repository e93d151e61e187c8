package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One radio of the radio tab's "continue listening" row (assistidos_vod tipo 'R', newest
 * first, 10 per page, as RadioFragment counts them).
 */
public class ListaContinueRadio {
    private String id_xtream;
    private String imagem;
    private String nome;

    public ListaContinueRadio() {
    }

    private ListaContinueRadio(String[] linha) {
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

    public static List<ListaContinueRadio> createMovies(int offset, SQLiteDatabase conexao) {
        String sql = Paginacao.comMidia("assistidos_vod", "radio", "nome", null, "date DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"R"}, offset, 10);
        List<ListaContinueRadio> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(new ListaContinueRadio(linha));
        }
        return lista;
    }
}
