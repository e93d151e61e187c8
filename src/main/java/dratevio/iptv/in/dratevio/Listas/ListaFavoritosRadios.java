package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One favourite radio (favoritos tipo 'R', newest first, 10 per page, as FavoritosFragment
 * counts them).
 */
public class ListaFavoritosRadios {
    private String id_xtream;
    private String imagem;
    private String nome;

    public ListaFavoritosRadios() {
    }

    private ListaFavoritosRadios(String[] linha) {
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

    public static List<ListaFavoritosRadios> createMovies(int offset, SQLiteDatabase conexao) {
        String sql = Paginacao.comMidia("favoritos", "radio", "nome", null, "id DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"R"}, offset, 10);
        List<ListaFavoritosRadios> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(new ListaFavoritosRadios(linha));
        }
        return lista;
    }
}
