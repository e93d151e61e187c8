/*
 * Shows the user's saved favourites from the local SQLite database as four horizontal, paged lists
 * inside one vertical scroll view: channels, radios, movies and series. onCreateView opens the
 * database, reads the parental-control flag and the TV-mode setting, then handles each kind in
 * turn. For each kind it counts the favourites and either hides that section when there are none,
 * or wires up a RecyclerView, adapter and paging scroll listener and loads the first page. Each
 * kind keeps its own current page, last page index, loading flag and last-page flag; the anonymous
 * listeners read these, and the load methods update them. Channel and movie counts and pages
 * honour parental control, while radio and series ones do not, and an empty-state layout appears
 * only when all four counts are zero.
 */
package dratevio.iptv.in.dratevio.fragment;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import dratevio.iptv.in.dratevio.Adapter.AdapterFavoritosCanais;
import dratevio.iptv.in.dratevio.Adapter.AdapterFavoritosFilmes;
import dratevio.iptv.in.dratevio.Adapter.AdapterFavoritosRadios;
import dratevio.iptv.in.dratevio.Adapter.AdapterFavoritosSeries;
import dratevio.iptv.in.dratevio.Listas.ListaFavoritosCanais;
import dratevio.iptv.in.dratevio.Listas.ListaFavoritosFilmes;
import dratevio.iptv.in.dratevio.Listas.ListaFavoritosRadios;
import dratevio.iptv.in.dratevio.Listas.ListaFavoritosSeries;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import dratevio.iptv.in.dratevio.utils.PaginacaoFavoritosCanais;
import dratevio.iptv.in.dratevio.utils.PaginacaoFavoritosFilmes;
import dratevio.iptv.in.dratevio.utils.PaginacaoFavoritosRadios;
import dratevio.iptv.in.dratevio.utils.PaginacaoFavoritosSeries;

public class FavoritosFragment extends Fragment {
    private RecyclerView recyclerViewCanais,recyclerViewRadios, recyclerViewFilmes,recyclerViewSeries;
    private AdapterFavoritosCanais adapterFavoritosCanais;
    private AdapterFavoritosRadios adapterFavoritosRadios;
    private AdapterFavoritosFilmes adapterFavoritosFilmes;
    private AdapterFavoritosSeries adapterFavoritosSeries;
    /**
     * Zero-based index of the last page for each kind, with 10 items per page. It is -1 when the
     * kind has no favourites.
     */
    private int TOTAL_PAGES_CANAIS,TOTAL_PAGES_RADIOS,TOTAL_PAGES_FILMES,TOTAL_PAGES_SERIES;
    private static final int PAGE_START_CANAIS = 0;
    private static final int PAGE_START_RADIOS = 0;
    private static final int PAGE_START_FILMES = 0;
    private static final int PAGE_START_SERIES = 0;
    /**
     * Each flag is true from the moment a scroll listener asks for more items until the delayed
     * loadNextPage call for that kind runs. The listener reads it through its isLoading method.
     */
    private boolean isLoadingCanais = false, isLoadingRadios = false,isLoadingFilmes = false, isLoadingSeries = false;
    /**
     * Each flag is set once the page just loaded is the last one, or when everything fits on the
     * first page. The listeners read it through isLastPage.
     */
    private boolean isLastPageCanais = false, isLastPageRadios = false,isLastPageFilmes = false, isLastPageSeries = false;
    /**
     * Index of the page most recently requested for each kind. The scroll callbacks advance it by
     * one, and loadNextPage compares it with TOTAL_PAGES to decide whether another footer is
     * needed.
     */
    private int currentPageCanais = PAGE_START_CANAIS, currentPageRadios = PAGE_START_RADIOS,
            currentPageFilmes = PAGE_START_FILMES, currentPageSeries = PAGE_START_SERIES;
    /**
     * A single connection, opened by criarConexao, that every count and page query in this
     * fragment uses.
     */
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    private NestedScrollView nestedScrollView;
    /**
     * "S" turns on the adult-content filter for channels and movies. It stays "N" until
     * onCreateView reads the stored value.
     */
    private String STATUS_CONTROLE_PAIS = "N";
    /**
     * Display mode passed to all four adapters. Its default of 1 is also what VerModoTV returns
     * when no player row exists.
     */
    private int VerModoTV =1;

    /**
     * Builds a fragment whose arguments Bundle is empty, so nothing is restored from arguments
     * later.
     */
    public static FavoritosFragment newInstance(String param1, String param2) {
        FavoritosFragment fragment = new FavoritosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        // The connection must be open before anything below runs, because every count, flag and
        // page query goes through conexao.
        criarConexao();
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollViewFavoritos);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Favoritos));
        // Marks the favourites entry in the host's bottom navigation as selected, so the host
        // layout must contain a BottomNavigationView with id navigation.
        MenuItem item = ((BottomNavigationView) getActivity().findViewById(R.id.navigation)).getMenu()
                .findItem(R.id.navigation_favoritos);
        item.setCheckable(true);
        item.setChecked(true);

        // Read before the counts and first pages, because the channel and movie queries filter on
        // this flag.
        STATUS_CONTROLE_PAIS = VerificarControlePais();
        // The adapters below are new, also when the fragment comes back from the back stack, so
        // paging starts over from the first page.
        currentPageCanais = PAGE_START_CANAIS;
        currentPageRadios = PAGE_START_RADIOS;
        currentPageFilmes = PAGE_START_FILMES;
        currentPageSeries = PAGE_START_SERIES;
        isLastPageCanais = isLastPageRadios = isLastPageFilmes = isLastPageSeries = false;

        // Element 0 is the last page index and element 1 is the item count. For example, 25
        // channels gives {2, 25}.
        int TOTAL_DE_PAGINAS_CANAIS[] = TotalDePaginasCanal();
        TOTAL_PAGES_CANAIS=TOTAL_DE_PAGINAS_CANAIS[0];
        // Read once here and shared by all four adapters created below.
        VerModoTV = VerModoTV();
        // A section is built only when it has at least one favourite; otherwise its container is
        // hidden.
        if (TOTAL_DE_PAGINAS_CANAIS[1] > 0) {
            recyclerViewCanais = (RecyclerView) view.findViewById(R.id.RecyclerViewFavoritosCanais);
            recyclerViewCanais.setHasFixedSize(true);
            // Horizontal lists inside the NestedScrollView leave vertical scrolling to the outer
            // view.
            recyclerViewCanais.setNestedScrollingEnabled(false);
            adapterFavoritosCanais = new AdapterFavoritosCanais(getContext(), getActivity(),nestedScrollView,VerModoTV);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewCanais.setLayoutManager(layoutManager);
            recyclerViewCanais.setItemAnimator(new DefaultItemAnimator());
            recyclerViewCanais.setAdapter(adapterFavoritosCanais);
            recyclerViewCanais.setNestedScrollingEnabled(false);
            // The overrides return the live fields, so the listener always sees the latest page,
            // loading and last-page state.
            recyclerViewCanais.addOnScrollListener(new PaginacaoFavoritosCanais(layoutManager) {
                @Override
                protected void loadMoreItemsCanais() {
                    // Set before posting so that isLoadingCanais reports a load in progress during
                    // the one-second delay.
                    isLoadingCanais = true;
                    currentPageCanais += 1;
                    // The scroll callback runs on the UI thread, so this Handler posts to the main
                    // looper and loadNextPageCanais can update the adapter safely there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageCanais();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountCanais() {
                    return TOTAL_PAGES_CANAIS;
                }

                @Override
                public boolean isLastPageCanais() {
                    return isLastPageCanais;
                }

                @Override
                public boolean isLoadingCanais() {
                    return isLoadingCanais;
                }
            });
            // Called only after the adapter and listener are in place, because it fills the
            // adapter and may set isLastPageCanais.
            loadFirstPageCanais();
        } else {
            // With no channel favourites, the whole channel block is hidden and the paging fields
            // are left unused.
            LinearLayout LinearLayoutCanais = (LinearLayout) view.findViewById(R.id.LinearLayoutFavoritosCanais);
            LinearLayoutCanais.setVisibility(View.GONE);
        }


        int TOTAL_DE_PAGINAS_RADIOS [] = TotalDePaginasRadios();
        TOTAL_PAGES_RADIOS=TOTAL_DE_PAGINAS_RADIOS[0];
        // Same setup as channels, but radio counts and pages ignore parental control.
        if(TOTAL_DE_PAGINAS_RADIOS[1] > 0) {
            recyclerViewRadios = (RecyclerView) view.findViewById(R.id.RecyclerViewFavoritosRadios);
            recyclerViewRadios.setHasFixedSize(true);
            recyclerViewRadios.setNestedScrollingEnabled(false);
            adapterFavoritosRadios = new AdapterFavoritosRadios(getContext(), getActivity(), nestedScrollView,VerModoTV);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewRadios.setLayoutManager(layoutManager);
            recyclerViewRadios.setItemAnimator(new DefaultItemAnimator());
            recyclerViewRadios.setAdapter(adapterFavoritosRadios);
            recyclerViewRadios.setNestedScrollingEnabled(false);
            recyclerViewRadios.addOnScrollListener(new PaginacaoFavoritosRadios(layoutManager) {
                @Override
                protected void loadMoreItemsRadios() {
                    isLoadingRadios = true;
                    currentPageRadios += 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageRadios();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountRadios() {
                    return TOTAL_PAGES_RADIOS;
                }

                @Override
                public boolean isLastPageRadios() {
                    return isLastPageRadios;
                }

                @Override
                public boolean isLoadingRadios() {
                    return isLoadingRadios;
                }
            });
            loadFirstPageRadios();
        } else {
            LinearLayout LinearLayoutRadios = (LinearLayout) view.findViewById(R.id.LinearLayoutFavoritosRadios);
            LinearLayoutRadios.setVisibility(View.GONE);
        }

        int TOTAL_DE_PAGINAS_FILMES [] = TotalDePaginasFilmes();
        TOTAL_PAGES_FILMES=TOTAL_DE_PAGINAS_FILMES[0];
        // Same setup as channels, with the parental-control flag applied through
        // TotalDePaginasFilmes and ListaFavoritosFilmes.
        if(TOTAL_DE_PAGINAS_FILMES[1] > 0) {
            recyclerViewFilmes = (RecyclerView) view.findViewById(R.id.RecyclerViewFavoritosFilmes);
            recyclerViewFilmes.setHasFixedSize(true);
            recyclerViewFilmes.setNestedScrollingEnabled(false);
            adapterFavoritosFilmes = new AdapterFavoritosFilmes(getContext(), getActivity(),nestedScrollView,VerModoTV);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewFilmes.setLayoutManager(layoutManager);
            recyclerViewFilmes.setItemAnimator(new DefaultItemAnimator());
            recyclerViewFilmes.setAdapter(adapterFavoritosFilmes);
            recyclerViewFilmes.setNestedScrollingEnabled(false);
            recyclerViewFilmes.addOnScrollListener(new PaginacaoFavoritosFilmes(layoutManager) {
                @Override
                protected void loadMoreItemsFilmes() {
                    isLoadingFilmes = true;
                    currentPageFilmes += 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageFilmes();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountFilmes() {
                    return TOTAL_PAGES_FILMES;
                }

                @Override
                public boolean isLastPageFilmes() {
                    return isLastPageFilmes;
                }

                @Override
                public boolean isLoadingFilmes() {
                    return isLoadingFilmes;
                }
            });
            loadFirstPageFilmes();
        } else {
            LinearLayout LinearLayoutFilmes = (LinearLayout) view.findViewById(R.id.LinearLayoutFavoritosFilmes);
            LinearLayoutFilmes.setVisibility(View.GONE);
        }

        int TOTAL_DE_PAGINAS_SERIES [] = TotalDePaginasSeries();
        TOTAL_PAGES_SERIES=TOTAL_DE_PAGINAS_SERIES[0];
        // Same setup as radios, with no parental-control filter.
        if(TOTAL_DE_PAGINAS_SERIES[1] > 0) {
            recyclerViewSeries = (RecyclerView) view.findViewById(R.id.RecyclerViewFavoritosSeries);
            recyclerViewSeries.setHasFixedSize(true);
            recyclerViewSeries.setNestedScrollingEnabled(false);
            adapterFavoritosSeries = new AdapterFavoritosSeries(getContext(), getActivity(),nestedScrollView,VerModoTV);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewSeries.setLayoutManager(layoutManager);
            recyclerViewSeries.setItemAnimator(new DefaultItemAnimator());
            recyclerViewSeries.setAdapter(adapterFavoritosSeries);
            recyclerViewSeries.setNestedScrollingEnabled(false);
            recyclerViewSeries.addOnScrollListener(new PaginacaoFavoritosSeries(layoutManager) {
                @Override
                protected void loadMoreItemsSeries() {
                    isLoadingSeries = true;
                    currentPageSeries += 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageSeries();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountSeries() {
                    return TOTAL_PAGES_SERIES;
                }

                @Override
                public boolean isLastPageSeries() {
                    return isLastPageSeries;
                }

                @Override
                public boolean isLoadingSeries() {
                    return isLoadingSeries;
                }
            });
            loadFirstPageSeries();
        } else {
            LinearLayout LinearLayoutSeries = (LinearLayout) view.findViewById(R.id.LinearLayoutFavoritosSeries);
            LinearLayoutSeries.setVisibility(View.GONE);
        }




        // Uses the counts rather than the page indexes, so the empty-state layout shows only when
        // all four kinds are empty, including after channel or movie favourites have been filtered
        // out by parental control.
        if (TOTAL_DE_PAGINAS_CANAIS[1] == 0 && TOTAL_DE_PAGINAS_RADIOS[1] == 0 &&
                TOTAL_DE_PAGINAS_FILMES[1] == 0 && TOTAL_DE_PAGINAS_SERIES[1] == 0) {
            LinearLayout LinearLayoutFavoritosNaoPossuiNada = (LinearLayout) view.findViewById(R.id.LinearLayoutNenhumFavorito);
            LinearLayoutFavoritosNaoPossuiNada.setVisibility(View.VISIBLE);
        }

        return view;
    }




    /**
     * Returns the android_tv value from the player row with id 1, or 1 when that row does not
     * exist.
     */
    protected int VerModoTV(){
        int modo = 1;
        String query = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(query.toString(), null);
        // Without this check, reading from an empty cursor would throw, so the default is kept
        // instead.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            modo = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return modo;
    }

    /**
     * Returns status_controle_pais from the dados row with id 1. The rest of the fragment compares
     * it with "S".
     */
    private String VerificarControlePais(){
        String query = "SELECT status_controle_pais FROM dados WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(query.toString(), null);
        // Moves to the first row without checking getCount, so it relies on the dados row with id
        // 1 being present.
        cursor.moveToFirst();
        String STATUS_CONTROLE_PAIS = cursor.getString(cursor.getColumnIndexOrThrow("status_controle_pais"));
        cursor.close();

        return STATUS_CONTROLE_PAIS;
    }



    // Returns {last page index (10 items per page), total favourites}; with parental control on, adult channels are not counted
    private int[] TotalDePaginasCanal() {
        int[] TOTAL_DE_PAGINAS = new int[2];
        int entrou=0;
        int TOTAL_CANAIS = 0;
        // With the flag on, each channel favourite is looked up on its own in canal. It counts
        // only if a row with that id_xtream exists and its categoria is not 'Adultos', so a
        // favourite with no matching canal row is also left out.
        if(STATUS_CONTROLE_PAIS.equals("S")) {
            String query = "SELECT id_xtream FROM favoritos WHERE tipo = 'C' ORDER by id DESC";
            Cursor c = conexao.rawQuery(query.toString(), null);
            while (c.moveToNext()) {
                String q = "SELECT id FROM canal WHERE id_xtream = ? AND categoria != 'Adultos'";
                Cursor cu = conexao.rawQuery(q, new String[]{c.getString(c.getColumnIndexOrThrow("id_xtream"))});
                // Any number of matching rows still adds exactly one to the count for this
                // favourite.
                if (cu.getCount() > 0) {
                    entrou++;
                }
                cu.close();
            }
            c.close();
            TOTAL_CANAIS = entrou;
        }else{
            // With the flag off, every channel favourite counts, whether or not it has a canal
            // row.
            String query = "SELECT id_xtream FROM favoritos WHERE tipo = 'C' ORDER by id DESC";
            Cursor cursor = conexao.rawQuery(query.toString(), null);
            TOTAL_CANAIS =cursor.getCount();
            cursor.close();
        }
        // Worked example: 25 items gives ceil(2.5) = 3 and 3 - 1 = 2, so the pages are 0, 1 and 2.
        // 10 items gives 0, and 0 items gives -1.
        int TOTAL_PAGINAS = ((int) Math.ceil(TOTAL_CANAIS / 10.0)) - 1;

        TOTAL_DE_PAGINAS[0] = TOTAL_PAGINAS;
        TOTAL_DE_PAGINAS[1] = TOTAL_CANAIS;

        return TOTAL_DE_PAGINAS;
    }

    /**
     * Counts every radio favourite with no parental filter, and uses the same page arithmetic as
     * channels.
     */
    private int[] TotalDePaginasRadios() {
        int[] TOTAL_DE_PAGINAS = new int[2];
        String query = "SELECT id_xtream FROM favoritos WHERE tipo = 'R' ORDER by id DESC";
        Cursor cursor = conexao.rawQuery(query.toString(), null);
        int TOTAL_RADIOS = cursor.getCount();
        cursor.close();
        int TOTAL_PAGINAS = ((int) Math.ceil(TOTAL_RADIOS / 10.0)) - 1;

        TOTAL_DE_PAGINAS[0] = TOTAL_PAGINAS;
        TOTAL_DE_PAGINAS[1] = TOTAL_RADIOS;

        return TOTAL_DE_PAGINAS;
    }

    // Returns {last page index (10 items per page), total favourites}; with parental control on, adult movies are not counted
    private int[] TotalDePaginasFilmes() {
        int[] TOTAL_DE_PAGINAS = new int[2];
        int entrou=0;
        int TOTAL_FILMES = 0;


        // Same per-row lookup as channels, run against filmes and excluding the Genero 'Filme:
        // Adulto'.
        if(STATUS_CONTROLE_PAIS.equals("S")) {
            String query = "SELECT id_xtream FROM favoritos WHERE tipo = 'F' ORDER by id DESC";
            Cursor c = conexao.rawQuery(query.toString(), null);
            while (c.moveToNext()) {
                String q = "SELECT id FROM filmes WHERE id_xtream = ? AND Genero != 'Filme: Adulto' ";
                Cursor cu = conexao.rawQuery(q, new String[]{c.getString(c.getColumnIndexOrThrow("id_xtream"))});
                if (cu.getCount() > 0) {
                    entrou++;
                }
                cu.close();
            }
            c.close();
            TOTAL_FILMES = entrou;
        }else{
            String query = "SELECT id_xtream FROM favoritos WHERE tipo = 'F' ORDER by id DESC";
            Cursor cursor = conexao.rawQuery(query.toString(), null);
            TOTAL_FILMES =cursor.getCount();
            cursor.close();
        }
        // Same ceil-minus-one arithmetic. For example, 11 movies gives ceil(1.1) - 1 = 1, so there
        // are two pages.
        int TOTAL_PAGINAS = ((int) Math.ceil(TOTAL_FILMES / 10.0)) - 1;

        TOTAL_DE_PAGINAS[0] = TOTAL_PAGINAS;
        TOTAL_DE_PAGINAS[1] = TOTAL_FILMES;

        return TOTAL_DE_PAGINAS;
    }

    private int[] TotalDePaginasSeries() {
        int[] TOTAL_DE_PAGINAS = new int[2];
        // Counts every series favourite with no parental filter.
        String query = "SELECT id_xtream FROM favoritos WHERE tipo = 'S' ORDER by id DESC";
        Cursor cursor = conexao.rawQuery(query.toString(), null);
        int TOTAL_SERIES = cursor.getCount();
        cursor.close();
        int TOTAL_PAGINAS = ((int) Math.ceil(TOTAL_SERIES / 10.0)) - 1;

        TOTAL_DE_PAGINAS[0] = TOTAL_PAGINAS;
        TOTAL_DE_PAGINAS[1] = TOTAL_SERIES;

        return TOTAL_DE_PAGINAS;
    }

    /**
     * Loads page 0 of channels and decides whether a loading footer should invite further
     * scrolling.
     */
    private void loadFirstPageCanais() {

        List<ListaFavoritosCanais> movies = ListaFavoritosCanais.createMovies(PAGE_START_CANAIS, conexao,STATUS_CONTROLE_PAIS);
        adapterFavoritosCanais.addAll(movies);

        // The footer is added only when a second page exists. For 25 items, 0 <= 2 and 2 != 0, so
        // a footer is shown. For 1 to 10 items TOTAL_PAGES_CANAIS is 0, so no footer appears and
        // paging stops at once.
        if (currentPageCanais <= TOTAL_PAGES_CANAIS && TOTAL_PAGES_CANAIS!= 0)
            adapterFavoritosCanais.addLoadingFooter();
        else isLastPageCanais = true;
    }

    /**
     * Runs one second after loadMoreItemsCanais has already advanced currentPageCanais. It fetches
     * the next block, replaces the footer with the new items, and clears the loading flag.
     */
    private void loadNextPageCanais() {
        // The offset passed in is the adapter's item count, read before removeLoadingFooter runs,
        // whereas the first page passes PAGE_START_CANAIS.
        List<ListaFavoritosCanais> movies = ListaFavoritosCanais.createMovies(adapterFavoritosCanais.getItemCount(),conexao,STATUS_CONTROLE_PAIS);
        adapterFavoritosCanais.removeLoadingFooter();
        isLoadingCanais = false;
        adapterFavoritosCanais.addAll(movies);
        // Worked example with TOTAL_PAGES_CANAIS = 2: after the first scroll the current page is
        // 1, and 1 != 2 re-adds the footer. After the second scroll the page is 2, which sets
        // isLastPageCanais so no more loads are requested.
        if (currentPageCanais != TOTAL_PAGES_CANAIS)
            adapterFavoritosCanais.addLoadingFooter();
        else isLastPageCanais = true;
    }

    /**
     * Same first-page logic as channels, but the radio list factory takes no parental-control
     * flag.
     */
    private void loadFirstPageRadios() {

        List<ListaFavoritosRadios> movies = ListaFavoritosRadios.createMovies(PAGE_START_RADIOS,conexao);
        adapterFavoritosRadios.addAll(movies);

        if (currentPageRadios <= TOTAL_PAGES_RADIOS && TOTAL_PAGES_RADIOS != 0)
            adapterFavoritosRadios.addLoadingFooter();
        else isLastPageRadios = true;
    }

    /**
     * Same flow as loadNextPageCanais, using the radio adapter's item count as the offset.
     */
    private void loadNextPageRadios() {
        List<ListaFavoritosRadios> movies = ListaFavoritosRadios.createMovies(adapterFavoritosRadios.getItemCount(), conexao);
        adapterFavoritosRadios.removeLoadingFooter();
        isLoadingRadios = false;
        adapterFavoritosRadios.addAll(movies);
        if (currentPageRadios != TOTAL_PAGES_RADIOS)
            adapterFavoritosRadios.addLoadingFooter();
        else isLastPageRadios = true;
    }

    /**
     * Same first-page logic as channels, passing the parental-control flag through to the movie
     * list factory.
     */
    private void loadFirstPageFilmes() {
        List<ListaFavoritosFilmes> movies = ListaFavoritosFilmes.createMovies(PAGE_START_FILMES, conexao,STATUS_CONTROLE_PAIS);
        adapterFavoritosFilmes.addAll(movies);

        if (currentPageFilmes <= TOTAL_PAGES_FILMES && TOTAL_PAGES_FILMES!= 0)
            adapterFavoritosFilmes.addLoadingFooter();
        else isLastPageFilmes = true;
    }

    /**
     * Same flow as loadNextPageCanais, with the parental-control flag passed on to the movie list.
     */
    private void loadNextPageFilmes() {
        List<ListaFavoritosFilmes> movies = ListaFavoritosFilmes.createMovies(adapterFavoritosFilmes.getItemCount(),conexao,STATUS_CONTROLE_PAIS);
        adapterFavoritosFilmes.removeLoadingFooter();
        isLoadingFilmes = false;
        adapterFavoritosFilmes.addAll(movies);
        if (currentPageFilmes != TOTAL_PAGES_FILMES)
            adapterFavoritosFilmes.addLoadingFooter();
        else isLastPageFilmes = true;
    }

    /**
     * Same first-page logic as radios, for series favourites.
     */
    private void loadFirstPageSeries() {

        List<ListaFavoritosSeries> movies = ListaFavoritosSeries.createMovies(PAGE_START_SERIES, conexao);
        adapterFavoritosSeries.addAll(movies);

        if (currentPageSeries <= TOTAL_PAGES_SERIES && TOTAL_PAGES_SERIES != 0)
            adapterFavoritosSeries.addLoadingFooter();
        else isLastPageSeries = true;
    }

    /**
     * Same flow as loadNextPageRadios, using the series adapter's item count as the offset.
     */
    private void loadNextPageSeries() {

        List<ListaFavoritosSeries> movies = ListaFavoritosSeries.createMovies(adapterFavoritosSeries.getItemCount(), conexao);
        adapterFavoritosSeries.removeLoadingFooter();
        isLoadingSeries = false;
        adapterFavoritosSeries.addAll(movies);
        if (currentPageSeries != TOTAL_PAGES_SERIES)
            adapterFavoritosSeries.addLoadingFooter();
        else isLastPageSeries = true;
    }



    /**
     * Opens the app database through DadosOpenHelper and keeps it in conexao for all later
     * queries.
     */
    private void criarConexao(){
        try{
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            // Opens a writable database even though this fragment only reads from it.
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex){
            // If opening fails, the exception message is shown in a dialog and conexao is left as
            // it was.
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }


}
