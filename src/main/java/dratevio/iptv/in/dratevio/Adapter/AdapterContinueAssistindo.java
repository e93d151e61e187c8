/*
 * Binds ListaContinue films into AdapterContinue's history row, which already does the options
 * menu, the deletion and the mirroring. This class supplies the id, the picture, the title and the
 * start of the player activity. The same getid_xtream() value is the history key that deletion
 * removes and the IdVod the player receives.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaContinue;
import dratevio.iptv.in.dratevio.PlayerVod;
import dratevio.iptv.in.dratevio.R;

/**
 * The "continue watching" films row of FilmesFragment, the films counterpart of
 * AdapterContinueSeries: a tap plays the film in PlayerVod; mirroring uses type "F".
 */
public class AdapterContinueAssistindo extends AdapterContinue<ListaContinue> {

    /**
     * The scroll view arrives before conexao and is passed on in AdapterContinue's order; "F" is
     * the type given to mirroring.
     */
    public AdapterContinueAssistindo(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, SQLiteDatabase conexao, int VerModoTV) {
        super(context, fragmentActivity, conexao, nestedScrollView, R.layout.continue_assistindo, "F", VerModoTV);
    }

    @Override
    protected ListaContinue novoItem() {
        return new ListaContinue();
    }

    @Override
    protected String idXtream(ListaContinue filme) {
        return filme.getid_xtream();
    }

    @Override
    protected String imagem(ListaContinue filme) {
        return filme.getImage();
    }

    @Override
    protected String titulo(ListaContinue filme) {
        return filme.getTitle();
    }

    @Override
    protected void abrir(ListaContinue filme) {
        Intent I = new Intent(fragmentActivity, PlayerVod.class);
        I.putExtra("IdVod", filme.getid_xtream());
        // Marks the playback as a film, matching the row's mirroring type.
        I.putExtra("TipoAssistir", "F");
        context.startActivity(I);
    }
}
