/*
 * Fills the AdapterGrade hooks for channels found inside one category. Each
 * ListaPesquisarCategoriaCanais gives its picture and title to the tile, and a tap becomes a new
 * AssistirCanais fragment.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaPesquisarCategoriaCanais;
import dratevio.iptv.in.dratevio.fragment.AssistirCanais;

/**
 * The channels found inside one category (CanaisCategorias); a tap opens AssistirCanais.
 */
public class AdapterPesquisaCanaisCategoria extends AdapterGrade<ListaPesquisarCategoriaCanais> {

    /**
     * Unlike the tab-level search adapters, this one takes a plain ScrollView; it is handed on to
     * AdapterGrade with the other arguments unchanged.
     */
    public AdapterPesquisaCanaisCategoria(Context context, FragmentActivity fragmentActivity, ScrollView scrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaPesquisarCategoriaCanais novoItem() {
        return new ListaPesquisarCategoriaCanais();
    }

    @Override
    protected String imagem(ListaPesquisarCategoriaCanais item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaPesquisarCategoriaCanais item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaPesquisarCategoriaCanais item) {
        // The channel's id_xtream goes under "idCanal", the same key AdapterPesquisaCanais uses,
        // so both lists open the same screen the same way.
        abrirFragment(new AssistirCanais(), "idCanal", item.getid_xtream());
    }
}
