/*
 * Fills the AdapterGrade hooks for series found by the series tab's search. It overrides only
 * novoItem, titulo and abrir, so no imagem hook is supplied here.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;

import dratevio.iptv.in.dratevio.Listas.ListaPesquisaSerie;
import dratevio.iptv.in.dratevio.fragment.SerieTemporada;

/**
 * The series tiles found by the search of the series tab (SeriesFragment); a tap opens
 * SerieTemporada with "genero".
 */
public class AdapterPesquisarSeries extends AdapterGrade<ListaPesquisaSerie> {

    /**
     * All five arguments are forwarded unchanged to AdapterGrade.
     */
    public AdapterPesquisarSeries(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
    }

    @Override
    protected ListaPesquisaSerie novoItem() {
        return new ListaPesquisaSerie();
    }

    @Override
    protected String titulo(ListaPesquisaSerie item) {
        return item.getTitle();
    }

    @Override
    protected void abrir(ListaPesquisaSerie item) {
        // A series tile carries no id of its own. It passes its categoria value under "genero",
        // and SerieTemporada receives that value instead of an id_xtream.
        abrirFragment(new SerieTemporada(), "genero", item.getCategoria());
    }
}
