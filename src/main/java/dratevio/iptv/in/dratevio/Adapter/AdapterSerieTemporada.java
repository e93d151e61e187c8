/*
 * Fills the AdapterGradeVod hooks for the episodes of one series. Each ListaTemporadaSerie
 * supplies id, picture and title, and the conexao given here reaches the base class.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.widget.ScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaTemporadaSerie;
import dratevio.iptv.in.dratevio.fragment.AssistirSeries;

/**
 * The episodes of one series (SerieTemporada), with the watched badge; a tap opens AssistirSeries
 * with "idVod".
 */
public class AdapterSerieTemporada extends AdapterGradeVod<ListaTemporadaSerie> {

    /**
     * conexao is forwarded to AdapterGradeVod, as in AdapterPesquisaFilmesCategoria.
     */
    public AdapterSerieTemporada(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, ScrollView scrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, conexao, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaTemporadaSerie novoItem() {
        return new ListaTemporadaSerie();
    }

    /**
     * Returns the same id_xtream that abrir passes on, so the id the base class receives matches
     * the episode that opens.
     */
    @Override
    protected String idVod(ListaTemporadaSerie item) {
        return item.getid_xtream();
    }

    @Override
    protected String imagem(ListaTemporadaSerie item) {
        return item.getImage();
    }

    @Override
    protected String titulo(ListaTemporadaSerie item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaTemporadaSerie item) {
        // Episodes use the "idVod" key, like films, but open AssistirSeries.
        abrirFragment(new AssistirSeries(), "idVod", item.getid_xtream());
    }
}
