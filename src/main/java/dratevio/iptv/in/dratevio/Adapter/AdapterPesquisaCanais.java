/*
 * Fills the grid hooks of AdapterGrade for the channels a search finds. novoItem supplies an empty
 * ListaPesquisaCanais, imagem and titulo read the item's picture and name, and abrir turns a tap
 * into a new player fragment.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaPesquisaCanais;
import dratevio.iptv.in.dratevio.fragment.AssistirCanais;

/**
 * The channels found from the TV tab (CanaisFragment); a tap opens AssistirCanais.
 */
public class AdapterPesquisaCanais extends AdapterGrade<ListaPesquisaCanais> {

    /**
     * The scroll container and both int settings go to AdapterGrade unchanged; this subclass keeps
     * no fields of its own.
     */
    public AdapterPesquisaCanais(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaPesquisaCanais novoItem() {
        return new ListaPesquisaCanais();
    }

    @Override
    protected String imagem(ListaPesquisaCanais item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaPesquisaCanais item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaPesquisaCanais item) {
        // A fresh AssistirCanais is built on every tap and receives the item's id_xtream under the
        // key "idCanal".
        abrirFragment(new AssistirCanais(), "idCanal", item.getid_xtream());
    }
}
