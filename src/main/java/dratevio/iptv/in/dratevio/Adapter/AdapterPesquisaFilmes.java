package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaPesquisaFilmes;
import dratevio.iptv.in.dratevio.fragment.AssistirFilmes;

/**
 * The films found by the search of the films tab (FilmesFragment); a tap opens AssistirFilmes
 * with "idVod". The caller gives no conexao, so there is no watched badge.
 */
public class AdapterPesquisaFilmes extends AdapterGradeVod<ListaPesquisaFilmes> {

    public AdapterPesquisaFilmes(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, null, nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaPesquisaFilmes novoItem() {
        return new ListaPesquisaFilmes();
    }

    @Override
    protected String idVod(ListaPesquisaFilmes item) {
        return item.getid_xtream();
    }

    @Override
    protected String imagem(ListaPesquisaFilmes item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaPesquisaFilmes item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaPesquisaFilmes item) {
        abrirFragment(new AssistirFilmes(), "idVod", item.getid_xtream());
    }
}
