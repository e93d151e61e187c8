/*
 * Fills the AdapterGrade hooks for the radio tab's category tiles. A tile has only a title, with
 * no imagem override, and a tap opens the list of radios in that category.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaRadiosFragmentCategorias;
import dratevio.iptv.in.dratevio.fragment.RadiosCategorias;

/**
 * The category tiles of the radio tab (RadioFragment); a tap opens RadiosCategorias.
 */
public class AdapterRadiosFragmentCategorias extends AdapterGrade<ListaRadiosFragmentCategorias> {

    /**
     * Forwards the NestedScrollView and the int settings to AdapterGrade unchanged.
     */
    public AdapterRadiosFragmentCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaRadiosFragmentCategorias novoItem() {
        return new ListaRadiosFragmentCategorias();
    }

    @Override
    protected String titulo(ListaRadiosFragmentCategorias item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaRadiosFragmentCategorias item) {
        // The raw category value, not a title, goes under the capitalised key "Categoria". The
        // tile label and this value come from separate getters.
        abrirFragment(new RadiosCategorias(), "Categoria", item.getCategoria());
    }
}
