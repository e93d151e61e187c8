/*
 * Turns film genre entries into AdapterGrade tiles that carry titles only. The inherited imagem()
 * returns null, so every tile shows the placeholder colour. A tap passes the entry's
 * getCategoria() value to the films-of-a-category fragment.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaFilmesFragmentCategorias;
import dratevio.iptv.in.dratevio.fragment.FilmesCategorias;

/**
 * The genre tiles of the films tab (FilmesFragment), the specials "recentes" and "2018" included; a
 * tap opens FilmesCategorias with "Categoria".
 */
public class AdapterFilmesFragmentCategorias extends AdapterGrade<ListaFilmesFragmentCategorias> {

    public AdapterFilmesFragmentCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        // GRID_PAINEL_LAYOUT picks among categoria_canais, categoria_canais_2 and
        // categoria_canais_3, the same tiles the channel categories use.
        super(context, fragmentActivity, nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaFilmesFragmentCategorias novoItem() {
        return new ListaFilmesFragmentCategorias();
    }

    @Override
    protected String titulo(ListaFilmesFragmentCategorias item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaFilmesFragmentCategorias item) {
        abrirFragment(new FilmesCategorias(), "Categoria", item.getCategoria());
    }
}
