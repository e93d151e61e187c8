/*
 * Fills the AdapterGrade hooks for radios found inside one category. The item gives picture and
 * title, and a tap builds a new OuvirRadio fragment for that station.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaPesquisaCategoriaRadio;
import dratevio.iptv.in.dratevio.fragment.OuvirRadio;

/**
 * The radios found inside one category (RadiosCategorias); a tap opens OuvirRadio.
 */
public class AdapterPesquisaRadioCategoria extends AdapterGrade<ListaPesquisaCategoriaRadio> {

    /**
     * The ScrollView and the two int settings are passed straight to AdapterGrade; nothing is
     * stored here.
     */
    public AdapterPesquisaRadioCategoria(Context context, FragmentActivity fragmentActivity, ScrollView scrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaPesquisaCategoriaRadio novoItem() {
        return new ListaPesquisaCategoriaRadio();
    }

    @Override
    protected String imagem(ListaPesquisaCategoriaRadio item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaPesquisaCategoriaRadio item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaPesquisaCategoriaRadio item) {
        // Radios reuse the channel key "idCanal" for their id_xtream, so OuvirRadio is opened with
        // the same key as AssistirCanais.
        abrirFragment(new OuvirRadio(), "idCanal", item.getid_xtream());
    }
}
