/*
 * Fills the hooks AdapterFavoritos leaves open: a blank ListaFavoritosFilmes for the footer, the
 * entry's image and title, and the tap, which passes getid_xtream() through abrirFragment. The row
 * item is continue_assistindo, which the series row shares.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaFavoritosFilmes;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.fragment.AssistirFilmes;

/**
 * The favourite films row (FavoritosFragment); a tap opens AssistirFilmes with "idVod".
 */
public class AdapterFavoritosFilmes extends AdapterFavoritos<ListaFavoritosFilmes> {

    public AdapterFavoritosFilmes(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, R.layout.continue_assistindo, VerModoTV);
    }

    @Override
    protected ListaFavoritosFilmes novoItem() {
        // A blank element that AdapterPaginado appends as the loading footer and skips when
        // binding.
        return new ListaFavoritosFilmes();
    }

    @Override
    protected String imagem(ListaFavoritosFilmes item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaFavoritosFilmes item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaFavoritosFilmes item) {
        abrirFragment(new AssistirFilmes(), "idVod", item.getid_xtream());
    }
}
