/*
 * Robolectric tests of the Favourites tab for users with and without favourites. Favourites and
 * parental-control status are posted to the server before MainActivity is built, so they are part
 * of what the app loads for that user. abrirAba taps the bottom bar item and waits for the tab's
 * view. titulos reads a row's tile names, and tocar taps a row's first tile, checks which page
 * opened and with which argument, then goes back and waits for the tab again.
 */
package dratevio.iptv.in.dratevio;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import dratevio.iptv.in.dratevio.fragment.AssistirCanais;
import dratevio.iptv.in.dratevio.fragment.AssistirFilmes;
import dratevio.iptv.in.dratevio.fragment.AssistirSeries;
import dratevio.iptv.in.dratevio.fragment.FavoritosFragment;
import dratevio.iptv.in.dratevio.fragment.OuvirRadio;

import static org.junit.Assert.assertEquals;

/** The Favourites tab: its four rows, each tile opening its item's page, and the "no favourites" view. */
@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

    @Before
    public void setUp() {
        // Only the server is prepared here, because each test builds MainActivity for its own
        // user.
        Apoio.servidor();
    }

    @Test
    public void quatroFileirasECadaItemAbreSuaPagina() throws Exception {
        // ana has film 101 and channel 301; a radio and an episode are added on the server before the sync
        Apoio.postar("AtualizarFavoritos.php", "usuario", "ana", "id_xtream", "402", "tipo", "R");
        Apoio.postar("AtualizarFavoritos.php", "usuario", "ana", "id_xtream", "204", "tipo", "S");
        MainActivity main = Apoio.principal("ana");
        View tela = abrirAba(main);

        // The "no favourites" view stays hidden as soon as any row has an item.
        assertEquals(View.GONE, tela.findViewById(R.id.LinearLayoutNenhumFavorito).getVisibility());
        assertEquals("[Jornal 24h]", titulos(tela, R.id.RecyclerViewFavoritosCanais).toString());
        assertEquals("[Rádio Clássica]", titulos(tela, R.id.RecyclerViewFavoritosRadios).toString());
        assertEquals("[Corrida Final]", titulos(tela, R.id.RecyclerViewFavoritosFilmes).toString());
        assertEquals("[Cozinha Aberta S01E01]", titulos(tela, R.id.RecyclerViewFavoritosSeries).toString());

        // Channels and radios pass their id under "idCanal", while films and series use "idVod".
        tocar(main, R.id.RecyclerViewFavoritosCanais, AssistirCanais.class, "idCanal", "301");
        tocar(main, R.id.RecyclerViewFavoritosRadios, OuvirRadio.class, "idCanal", "402");
        tocar(main, R.id.RecyclerViewFavoritosFilmes, AssistirFilmes.class, "idVod", "101");
        tocar(main, R.id.RecyclerViewFavoritosSeries, AssistirSeries.class, "idVod", "204");
    }

    @Test
    public void semFavoritosMostraOAvisoEEscondeAsFileiras() {
        // "vod" has no favourites, so the notice shows.
        MainActivity main = Apoio.principal("vod");
        View tela = abrirAba(main);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.LinearLayoutNenhumFavorito).getVisibility());
        // All four row containers are hidden, not just emptied.
        for (int id : new int[]{R.id.LinearLayoutFavoritosCanais, R.id.LinearLayoutFavoritosRadios,
                R.id.LinearLayoutFavoritosFilmes, R.id.LinearLayoutFavoritosSeries}) {
            assertEquals(View.GONE, tela.findViewById(id).getVisibility());
        }
    }

    @Test
    public void controleDosPaisTiraOsFavoritosAdultos() throws Exception {
        Apoio.postar("AtualizarFavoritos.php", "usuario", "ana", "id_xtream", "107", "tipo", "F");
        Apoio.postar("AtualizarFavoritos.php", "usuario", "ana", "id_xtream", "304", "tipo", "C");
        // Control is set on the server before the activity is built, so the app loads it in the
        // same sync as the favourites.
        Apoio.postar("AtualizarStatusControle.php", "UsuarioOnline", "ana", "Status", "S");
        View tela = abrirAba(Apoio.principal("ana"));
        // The rows still show only the earlier favourites, so the film 107 and the channel 304
        // just added are filtered out.
        assertEquals("[Jornal 24h]", titulos(tela, R.id.RecyclerViewFavoritosCanais).toString());
        assertEquals("[Corrida Final]", titulos(tela, R.id.RecyclerViewFavoritosFilmes).toString());
    }

    /** Taps the Favourites item of the bottom bar; returns the tab's view once shown. */
    private static View abrirAba(final MainActivity main) {
        main.findViewById(R.id.navigation_favoritos).performClick();
        // The view is only read after the fragment is shown and its view is created.
        Apoio.esperar(() -> Apoio.fragmento(main) instanceof FavoritosFragment && Apoio.fragmento(main).getView() != null);
        return Apoio.fragmento(main).getView();
    }

    /** Taps the first tile of a row, checks the page opened and its argument, and goes back to the tab. */
    private static void tocar(final MainActivity main, final int fileira, Class<?> pagina, String chave, String id) {
        // The current fragment's view is looked up on each call, because going back rebuilds the
        // tab and earlier views are stale.
        final RecyclerView lista = (RecyclerView) Apoio.fragmento(main).getView().findViewById(fileira);
        // Waits until the first position has a bound holder before tapping it.
        Apoio.esperar(() -> lista.findViewHolderForAdapterPosition(0) != null);
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.IDNomeCategoriaExibir).performClick();
        Apoio.esperar(() -> pagina.isInstance(Apoio.fragmento(main)));
        assertEquals(id, Apoio.fragmento(main).getArguments().getString(chave));
        main.onBackPressed();
        // The tab must be shown again with a view, so the next tocar finds its row.
        Apoio.esperar(() -> Apoio.fragmento(main) instanceof FavoritosFragment && Apoio.fragmento(main).getView() != null);
    }

    private static List<String> titulos(View tela, int fileira) {
        final RecyclerView lista = (RecyclerView) tela.findViewById(fileira);
        // The wait ends on an empty adapter too, so a row with no items does not wait until the
        // poll's limit.
        Apoio.esperar(() -> lista.getAdapter().getItemCount() == 0 || lista.getChildCount() > 0);
        return Apoio.titulos(lista, R.id.IDNomeCategoriaExibir);
    }
}
