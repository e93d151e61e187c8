/*
 * Supplies AdapterFavoritos with radio entries on the continue_stream row item, the same layout as
 * the favourite channels. Picture and title come from the ListaFavoritosRadios getters, and a tap
 * replaces frame_container with the radio fragment, passing the entry's getid_xtream().
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaFavoritosRadios;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.fragment.OuvirRadio;

/**
 * The favourite radios row (FavoritosFragment); a tap opens OuvirRadio with "idCanal".
 */
public class AdapterFavoritosRadios extends AdapterFavoritos<ListaFavoritosRadios> {

    public AdapterFavoritosRadios(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, R.layout.continue_stream, VerModoTV);
    }

    @Override
    protected ListaFavoritosRadios novoItem() {
        return new ListaFavoritosRadios();
    }

    @Override
    protected String imagem(ListaFavoritosRadios item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaFavoritosRadios item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaFavoritosRadios item) {
        // The fragment goes on the back stack, so Back leaves the radio and shows the favourites
        // again.
        abrirFragment(new OuvirRadio(), "idCanal", item.getid_xtream());
    }
}
