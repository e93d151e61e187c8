package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One favourite episode (favoritos tipo 'S', newest first, 10 per page, as FavoritosFragment
 * counts them).
 */
public class ListaFavoritosSeries {
    private String id_xtream;
    private String imagem;
    private String nome;

    public ListaFavoritosSeries() {
    }

    private ListaFavoritosSeries(String[] linha) {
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

    public static List<ListaFavoritosSeries> createMovies(int offset, SQLiteDatabase conexao) {
        String sql = Paginacao.comMidia("favoritos", "series", "NomeSerie", null, "id DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"S"}, offset, 10);
        List<ListaFavoritosSeries> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(new ListaFavoritosSeries(linha));
        }
        return lista;
    }
}
