package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import dratevio.iptv.in.dratevio.R;

/**
 * The channel and radio grids and the category tiles, as RelacionadosCanais (AssistirCanais,
 * OuvirRadio) does them: categoria_canais[_2|_3] chosen by GRID_PAINEL_LAYOUT, a tap opens a
 * fragment in frame_container, a long press shows the name.
 */
abstract class AdapterGrade<T> extends AdapterPaginado<T> {

    private int GRID_PAINEL_LAYOUT;

    AdapterGrade(Context context, FragmentActivity fragmentActivity, FrameLayout scrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, scrollView, VerModoTV);
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
    }

    @Override
    protected ItemVH criarItem(LayoutInflater inflater, ViewGroup parent) {
        int layout;
        if (GRID_PAINEL_LAYOUT == 3) {
            layout = R.layout.categoria_canais_3;
        } else if (GRID_PAINEL_LAYOUT == 2) {
            layout = R.layout.categoria_canais_2;
        } else {
            layout = R.layout.categoria_canais;
        }
        return new ItemVH(inflater.inflate(layout, parent, false), R.id.IDImagemCategoriaCanais, R.id.IDNomeCategoriaCanais);
    }

    @Override
    protected void opcoes(ItemVH holder, T item, int position) {
        Toast.makeText(context, titulo(item), Toast.LENGTH_LONG).show();
    }

    /** Category tiles have no image: they keep the placeholder colour. */
    @Override
    protected String imagem(T item) {
        return null;
    }

    /** Opens fragment with the one String argument chave = valor, on the back stack. */
    protected void abrirFragment(Fragment fragment, String chave, String valor) {
        Bundle arguments = new Bundle();
        arguments.putString(chave, valor);
        fragment.setArguments(arguments);
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
