/*
 * Turns category entries into AdapterGrade tiles. Only the title is supplied, so the inherited
 * imagem() returns null and each tile keeps the placeholder colour. A tap hands the entry's
 * getCategoria() value to the category fragment under "Categoria".
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaCanaisFragmentCategorias;
import dratevio.iptv.in.dratevio.fragment.CanaisCategorias;

/**
 * The category tiles of the TV tab (CanaisFragment); a tap opens CanaisCategorias.
 */
public class AdapterCanalFragmentCategorias extends AdapterGrade<ListaCanaisFragmentCategorias> {

    /**
     * AdapterPaginado uses this NestedScrollView to halt the page's scrolling on D-pad up and down
     * in TV mode.
     */
    public AdapterCanalFragmentCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaCanaisFragmentCategorias novoItem() {
        return new ListaCanaisFragmentCategorias();
    }

    @Override
    protected String titulo(ListaCanaisFragmentCategorias item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaCanaisFragmentCategorias item) {
        abrirFragment(new CanaisCategorias(), "Categoria", item.getCategoria());
    }
}
