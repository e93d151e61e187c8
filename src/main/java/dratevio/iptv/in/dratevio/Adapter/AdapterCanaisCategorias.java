/*
 * Fills AdapterGrade's hooks for a grid of channels. Each tile's picture and title come from the
 * ListaCategoriaCanaisExibir getters, and a tap passes the channel's getid_xtream() value to the
 * player fragment.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaCategoriaCanaisExibir;
import dratevio.iptv.in.dratevio.fragment.AssistirCanais;

/**
 * The channels of one category (CanaisCategorias); a tap opens AssistirCanais.
 */
public class AdapterCanaisCategorias extends AdapterGrade<ListaCategoriaCanaisExibir> {

    /**
     * GRID_PAINEL_LAYOUT 3 or 2 makes AdapterGrade use categoria_canais_3 or categoria_canais_2;
     * any other value gives categoria_canais.
     */
    public AdapterCanaisCategorias(Context context, FragmentActivity fragmentActivity, ScrollView scrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaCategoriaCanaisExibir novoItem() {
        // A blank element that AdapterPaginado appends as the loading footer and skips when
        // binding.
        return new ListaCategoriaCanaisExibir();
    }

    @Override
    protected String imagem(ListaCategoriaCanaisExibir item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaCategoriaCanaisExibir item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaCategoriaCanaisExibir item) {
        abrirFragment(new AssistirCanais(), "idCanal", item.getid_xtream());
    }
}
