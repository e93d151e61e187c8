/*
 * Binds ListaCategoriaFilmesExibir films into the AdapterGradeVod grid. Picture and title come
 * from the item's getters, GRID_PAINEL_LAYOUT chooses among the categoria_filmes layouts, and a
 * tap opens the film fragment in frame_container. idVod() and the tap both use getid_xtream(), so
 * the watched badge is looked up under the same id the film is opened with.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.widget.ScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaCategoriaFilmesExibir;
import dratevio.iptv.in.dratevio.fragment.AssistirFilmes;

/**
 * The films of one category (FilmesCategorias), with the watched badge; a tap opens AssistirFilmes
 * with "idVod".
 */
public class AdapterFilmesCategorias extends AdapterGradeVod<ListaCategoriaFilmesExibir> {

    public AdapterFilmesCategorias(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, ScrollView scrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        // A null conexao turns the watched-badge lookup off, leaving the badge as the layout
        // defines it.
        super(context, fragmentActivity, conexao, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaCategoriaFilmesExibir novoItem() {
        return new ListaCategoriaFilmesExibir();
    }

    @Override
    protected String idVod(ListaCategoriaFilmesExibir item) {
        return item.getid_xtream();
    }

    @Override
    protected String imagem(ListaCategoriaFilmesExibir item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaCategoriaFilmesExibir item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaCategoriaFilmesExibir item) {
        abrirFragment(new AssistirFilmes(), "idVod", item.getid_xtream());
    }
}
