/*
 * Fills the AdapterGrade hooks for the radios of one category. Each ListaCategoriaRadiosExibir
 * supplies picture and name, and a tap creates an OuvirRadio fragment.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaCategoriaRadiosExibir;
import dratevio.iptv.in.dratevio.fragment.OuvirRadio;

/**
 * The radios of one category (RadiosCategorias); a tap opens OuvirRadio.
 */
public class AdapterRadiosCategorias extends AdapterGrade<ListaCategoriaRadiosExibir> {

    /**
     * The ScrollView and int settings go to AdapterGrade unchanged; this subclass holds no state.
     */
    public AdapterRadiosCategorias(Context context, FragmentActivity fragmentActivity, ScrollView scrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaCategoriaRadiosExibir novoItem() {
        return new ListaCategoriaRadiosExibir();
    }

    @Override
    protected String imagem(ListaCategoriaRadiosExibir item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaCategoriaRadiosExibir item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaCategoriaRadiosExibir item) {
        // Like every radio list here, the station's id_xtream is passed under "idCanal".
        abrirFragment(new OuvirRadio(), "idCanal", item.getid_xtream());
    }
}
