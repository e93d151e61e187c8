/*
 * Fills the AdapterGrade hooks for radios found from the radio tab's search. Each
 * ListaPesquisaRadios supplies picture and name, and a tap creates an OuvirRadio fragment.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaPesquisaRadios;
import dratevio.iptv.in.dratevio.fragment.OuvirRadio;

/**
 * The radios found from the radio tab (RadioFragment); a tap opens OuvirRadio.
 */
public class AdapterPesquisaRadios extends AdapterGrade<ListaPesquisaRadios> {

    /**
     * Takes a NestedScrollView, like the other tab-level search adapters, and forwards every
     * argument to AdapterGrade.
     */
    public AdapterPesquisaRadios(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaPesquisaRadios novoItem() {
        return new ListaPesquisaRadios();
    }

    @Override
    protected String imagem(ListaPesquisaRadios item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaPesquisaRadios item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaPesquisaRadios item) {
        // The station's id_xtream is passed under "idCanal", the same key the category radio lists
        // use.
        abrirFragment(new OuvirRadio(), "idCanal", item.getid_xtream());
    }
}
