/*
 * Supplies AdapterFavoritos with channel entries on the continue_stream row item. Picture and
 * title come from the ListaFavoritosCanais getters, and a tap puts the channel fragment in
 * frame_container with the entry's getid_xtream(). A long press only shows the title in a toast.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaFavoritosCanais;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.fragment.AssistirCanais;

/**
 * The favourite channels row (FavoritosFragment); a tap opens AssistirCanais with "idCanal".
 */
public class AdapterFavoritosCanais extends AdapterFavoritos<ListaFavoritosCanais> {

    public AdapterFavoritosCanais(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, R.layout.continue_stream, VerModoTV);
    }

    @Override
    protected ListaFavoritosCanais novoItem() {
        return new ListaFavoritosCanais();
    }

    @Override
    protected String imagem(ListaFavoritosCanais item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaFavoritosCanais item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaFavoritosCanais item) {
        // abrirFragment adds the transaction to the back stack, so Back returns to the favourites
        // screen.
        abrirFragment(new AssistirCanais(), "idCanal", item.getid_xtream());
    }
}
