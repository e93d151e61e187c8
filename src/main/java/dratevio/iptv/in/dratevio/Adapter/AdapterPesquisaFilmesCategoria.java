/*
 * Fills the AdapterGradeVod hooks for films found inside a category. Besides the picture, title
 * and tap hooks, it supplies idVod, which gives the base class a per-item id alongside the conexao
 * passed at construction.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.widget.ScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaPesquisarCategoriaFilmes;
import dratevio.iptv.in.dratevio.fragment.AssistirFilmes;

/**
 * The films found by the search inside one category (FilmesCategorias), with the watched badge; a
 * tap opens AssistirFilmes with "idVod".
 */
public class AdapterPesquisaFilmesCategoria extends AdapterGradeVod<ListaPesquisarCategoriaFilmes> {

    /**
     * conexao is forwarded to AdapterGradeVod. AdapterPesquisaFilmes passes null in this slot, and
     * that difference is what separates the two film lists.
     */
    public AdapterPesquisaFilmesCategoria(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, ScrollView scrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, conexao, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaPesquisarCategoriaFilmes novoItem() {
        return new ListaPesquisarCategoriaFilmes();
    }

    /**
     * Returns the same id_xtream that abrir sends, so the id the base class receives and the film
     * that opens always agree.
     */
    @Override
    protected String idVod(ListaPesquisarCategoriaFilmes item) {
        return item.getid_xtream();
    }

    @Override
    protected String imagem(ListaPesquisarCategoriaFilmes item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaPesquisarCategoriaFilmes item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaPesquisarCategoriaFilmes item) {
        // The film's id_xtream is sent under "idVod", not "idCanal", because the target is
        // AssistirFilmes.
        abrirFragment(new AssistirFilmes(), "idVod", item.getid_xtream());
    }
}
