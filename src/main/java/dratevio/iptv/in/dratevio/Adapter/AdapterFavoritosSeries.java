/*
 * Fills the hooks AdapterFavoritos leaves open for series entries: a blank ListaFavoritosSeries
 * for the footer, image and title from its getters, and a tap that passes getid_xtream() through
 * abrirFragment. The row item is continue_assistindo, the same layout as the favourite films.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaFavoritosSeries;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.fragment.AssistirSeries;

/**
 * The favourite series row (FavoritosFragment); a tap opens AssistirSeries with "idVod".
 */
public class AdapterFavoritosSeries extends AdapterFavoritos<ListaFavoritosSeries> {

    public AdapterFavoritosSeries(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, R.layout.continue_assistindo, VerModoTV);
    }

    @Override
    protected ListaFavoritosSeries novoItem() {
        // A blank element that AdapterPaginado appends as the loading footer and skips when
        // binding.
        return new ListaFavoritosSeries();
    }

    @Override
    protected String imagem(ListaFavoritosSeries item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaFavoritosSeries item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaFavoritosSeries item) {
        abrirFragment(new AssistirSeries(), "idVod", item.getid_xtream());
    }
}
