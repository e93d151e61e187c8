/*
 * Fills the AdapterGrade hooks for the series tab's tiles. A tile has only a title, and a tap
 * opens SerieTemporada keyed by the tile's category value.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaTodasSeries;
import dratevio.iptv.in.dratevio.fragment.SerieTemporada;

/**
 * The series tiles of the series tab (SeriesFragment), one per series.Genero; a tap opens
 * SerieTemporada with "genero".
 */
public class AdapterTodasSeries extends AdapterGrade<ListaTodasSeries> {

    /**
     * All arguments go straight to AdapterGrade; there are no fields here.
     */
    public AdapterTodasSeries(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaTodasSeries novoItem() {
        return new ListaTodasSeries();
    }

    @Override
    protected String titulo(ListaTodasSeries item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaTodasSeries item) {
        // The categoria value is sent under "genero", the same key AdapterPesquisarSeries uses.
        abrirFragment(new SerieTemporada(), "genero", item.getCategoria());
    }
}
