package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One favourite channel (favoritos tipo 'C', newest first, 10 per page). With parental
 * control "S" only favourites with a channel outside 'Adultos' are listed, as FavoritosFragment
 * counts them.
 */
public class ListaFavoritosCanais {
    private String id_xtream;
    private String imagem;
    private String nome;

    public ListaFavoritosCanais() {
    }

    private ListaFavoritosCanais(String[] linha) {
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

    public static List<ListaFavoritosCanais> createMovies(int offset, SQLiteDatabase conexao,
            String controlePais) {
        String sql = Paginacao.comMidia("favoritos", "canal", "nome",
                "S".equals(controlePais) ? "categoria != 'Adultos'" : null, "id DESC");
        List<String[]> linhas = Paginacao.pagina(conexao, sql, new String[]{"C"}, offset, 10);
        List<ListaFavoritosCanais> lista = new ArrayList<>();
        for (String[] linha : linhas) {
            lista.add(new ListaFavoritosCanais(linha));
        }
        return lista;
    }
}
