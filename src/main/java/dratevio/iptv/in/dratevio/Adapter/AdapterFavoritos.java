package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import dratevio.iptv.in.dratevio.R;

/**
 * The horizontal favourites rows of FavoritosFragment: AdapterGrade's tap (a fragment in
 * frame_container) and long press (the name), with a row item, continue_stream for channels and
 * radios or continue_assistindo for films and series.
 */
abstract class AdapterFavoritos<T> extends AdapterGrade<T> {

    private int layout;

    AdapterFavoritos(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int layout, int VerModoTV) {
        // The row has one item layout, so no GRID_PAINEL_LAYOUT applies: 1 stands for the default.
        super(context, fragmentActivity, nestedScrollView, 1, VerModoTV);
        this.layout = layout;
    }

    @Override
    protected ItemVH criarItem(LayoutInflater inflater, ViewGroup parent) {
        return new ItemVH(inflater.inflate(layout, parent, false), R.id.IDImagemCategoriaFilmesExibir, R.id.IDNomeCategoriaExibir);
    }
}
