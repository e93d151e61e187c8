/*
 * Binds ListaContinueCanais channels into AdapterContinue's history row, using the continue_stream
 * item layout. This class supplies only the id, the picture, the title and the start of the
 * channel player activity. The options menu, the deletion and the mirroring come from
 * AdapterContinue. The getid_xtream() value is both the history key that deletion removes and the
 * idCanal the player receives.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaContinueCanais;
import dratevio.iptv.in.dratevio.PlayerCanal;
import dratevio.iptv.in.dratevio.R;

/**
 * The "continue watching" channels row of CanaisFragment, the channel counterpart of
 * AdapterContinueRadio: a tap plays the channel in PlayerCanal; mirroring uses type "C".
 */
public class AdapterContinueCanais extends AdapterContinue<ListaContinueCanais> {

    public AdapterContinueCanais(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, NestedScrollView nestedScrollView, int VerModoTV) {
        super(context, fragmentActivity, conexao, nestedScrollView, R.layout.continue_stream, "C", VerModoTV);
    }

    @Override
    protected ListaContinueCanais novoItem() {
        return new ListaContinueCanais();
    }

    @Override
    protected String idXtream(ListaContinueCanais canal) {
        return canal.getid_xtream();
    }

    @Override
    protected String imagem(ListaContinueCanais canal) {
        return canal.getImage();
    }

    @Override
    protected String titulo(ListaContinueCanais canal) {
        return canal.getTitle();
    }

    @Override
    protected void abrir(ListaContinueCanais canal) {
        Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
        intent.putExtra("idCanal", canal.getid_xtream());
        // Tells the player the stream is a channel, the same "C" this row passes to mirroring.
        intent.putExtra("TipoAssistir", "C");
        context.startActivity(intent);
    }
}
