/*
 * Shows the series screen: a featured row, a continue-watching row, a paged grid of all series,
 * and a search grid that takes the place of the other sections while the search text is not empty.
 * Every list reads from one local SQLite connection, opened in criarConexao, and the same
 * connection is passed to the list builders and to the continue adapter. Each paged list keeps a
 * current page, a loading flag and a last-page flag. A scroll trigger sets the flag, advances the
 * page and posts a load one second later. The load appends items, then either adds a loading
 * footer or marks the last page by comparing the page with a last-page index worked out from row
 * counts. The grid's column count and layout are read from the dados table before any grid adapter
 * or page count is built.
 */
package dratevio.iptv.in.dratevio.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import dratevio.iptv.in.dratevio.Adapter.AdapterContinueSeries;
import dratevio.iptv.in.dratevio.Adapter.AdapterPesquisarSeries;
import dratevio.iptv.in.dratevio.Adapter.AdapterTodasSeries;
import dratevio.iptv.in.dratevio.Listas.ListDestaques;
import dratevio.iptv.in.dratevio.Listas.ListaContinueSeries;
import dratevio.iptv.in.dratevio.Listas.ListaPesquisaSerie;
import dratevio.iptv.in.dratevio.Listas.ListaTodasSeries;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import dratevio.iptv.in.dratevio.utils.PaginacaoContinue;

public class SeriesFragment extends Fragment {

    /**
     * Column count of both grids, read from the dados table. It is static, so every instance of
     * this class shares it, and each onCreateView overwrites it before TotalDePaginas divides by
     * it.
     */
    private static int GRID_PAINEL;

    /**
     * Layout value from the tela_layout column, handed to both grid adapters; the initial 1 holds
     * only until SelecionaGrid runs.
     */
    private static int GRID_PAINEL_LAYOUT = 1;

    private AdapterTodasSeries adapter;
    private GridLayoutManager gridLayoutManager;
    private NestedScrollView nestedScrollView;
    /**
     * Set when a next page has been scheduled and cleared in loadNextPage, so scroll events during
     * the one-second delay schedule nothing more.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Index of the last page of the all-series grid counting from zero, or -1 when there are no
     * rows; see TotalDePaginas.
     */
    private int TOTAL_PAGES;
    private static final int PAGE_START = 0;
    private int currentPage = PAGE_START;
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    private RecyclerView rv;

    private GridLayoutManager layoutManagerPesquisa;
    private AdapterPesquisarSeries adapterPesquisa;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    /**
     * Last page index for the current search text, worked out again on every text change.
     */
    private int TOTAL_PAGES_PESQUISA;
    private static final int PAGE_START_PESQUISAR = 0;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private RecyclerView iDSeriePesquisa;
    /**
     * Kept so the listener for an earlier search text can be taken off the scroll view before a
     * new one is added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;
    /**
     * One handler for all delayed search loads, so removeCallbacksAndMessages can drop a pending
     * load when the text changes.
     */
    private Handler handlerPesquisa = new Handler();

    /**
     * Holds the continue-watching heading and list; hidden while search results are shown.
     */
    private LinearLayout LinearLayoutContinueAssistindo;
    private boolean isLoadingContinue = false;
    private boolean isLastPageContinue = false;
    private int TOTAL_PAGES_CONTINUE;
    private static final int PAGE_START_CONTINUE = 0;
    private int currentPageContinue = PAGE_START_CONTINUE;
    private AdapterContinueSeries adapterContinueAssistindo;
    /**
     * Assigned only when assistidos_vod has rows of type S; otherwise the section is hidden and
     * this stays null.
     */
    private RecyclerView RecyclerViewContinueAssistindo;

    public static SeriesFragment newInstance(String text, String color) {

        SeriesFragment fragmento = new SeriesFragment();
        Bundle args = new Bundle();
        fragmento.setArguments(args);
        return fragmento;
    }

    private RecyclerView recyclerViewStore;
    private StoreAdapter mAdapter;
    private List<ListDestaques> itemsList;
    /**
     * 1 until VerModoTV() reads the player table; when it is 1, StoreAdapter adds key and focus
     * handling for remote-control navigation.
     */
    private int VerModoTV = 1;

    private TextView textViewSeriesDestaque, textViewTodasasSeries;
    /**
     * Registers for options menu callbacks; without this, onCreateOptionsMenu is not called for
     * this fragment and the search field is never wired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true); // Para inicializar o menu

    }

    /**
     * Builds the screen and starts all three paged lists. The order matters: the database must be
     * open before any query, and SelecionaGrid must set GRID_PAINEL before TotalDePaginas divides
     * by it and before the grid managers and spacing decorations take it as the span count.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Series));

        //a partir do item do menu
        MenuItem item = ((BottomNavigationView) getActivity().findViewById(R.id.navigation)).getMenu().findItem(R.id.navigation_series);
        //focar/selecionar este item
        item.setCheckable(true);
        item.setChecked(true);

        // Opens conexao, which every query below and the continue adapter use.
        criarConexao();

        final View view = inflater.inflate(R.layout.fragment_series, container, false);


        rv = (RecyclerView) view.findViewById(R.id.IDTodasasSeries);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollViewSeries);

        int[] grid = SelecionaGrid();
        GRID_PAINEL = grid[0];
        GRID_PAINEL_LAYOUT = grid[1];

        TOTAL_PAGES = TotalDePaginas();
        // The adapters below are new, also when the fragment comes back from the back stack, so
        // paging starts over from the first page.
        currentPage = PAGE_START;
        isLastPage = false;
        currentPageContinue = PAGE_START_CONTINUE;
        isLastPageContinue = false;

        VerModoTV = VerModoTV();

        recyclerViewStore = (RecyclerView) view.findViewById(R.id.IDNovidadeSeries);
        // The featured row is loaded once, in full, with no paging.
        itemsList = fetchStoreItems();
        mAdapter = new StoreAdapter(getActivity(), itemsList);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewStore.setLayoutManager(horizontalLayoutManagaer);
        recyclerViewStore.setItemAnimator(new DefaultItemAnimator());
        recyclerViewStore.setAdapter(mAdapter);
        // The rows sit inside a NestedScrollView, so their own nested scrolling is off and the
        // outer view scrolls the whole screen.
        recyclerViewStore.setNestedScrollingEnabled(false);

        adapter = new AdapterTodasSeries(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        gridLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        //RecycleView Margem entre posters
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));

        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);

        // Pages the all-series grid. The grid does not scroll by itself, so the trigger is the
        // outer scroll view reaching its end.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child of the scroll view is its content, and its bottom is the full
                // scrollable height.
                int bottom = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom();
                // diff is 0 only when the bottom of the content lines up with the bottom of the
                // visible area, that is, when the user has scrolled fully to the end.
                int diff = (bottom - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                if (!isLoading() && !isLastPage()) {
                    // TOTAL_PAGES > 0 keeps lists with one page or no rows from ever loading a
                    // second page.
                    if (diff == 0 && TOTAL_PAGES >0) {
                        // Flag and page are set at once, before the delay, so repeated scroll
                        // events at the bottom schedule only one load.
                        isLoading = true;
                        currentPage += 1;

                        // Runs loadNextPage one second later on the thread that created this
                        // handler, here the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadNextPage();
                            }
                        }, 1000);
                    }
                }

            }

            // These helpers read the fragment's fields, so the listener always sees the current
            // paging state.
            public boolean isLastPage() {
                return isLastPage;
            }

            public boolean isLoading() {
                return isLoading;
            }

        });



        // The first page is loaded right away, before the view is returned.
        loadFirstPage();

        iDSeriePesquisa = (RecyclerView) view.findViewById(R.id.IDSeriePesquisa);
        textViewSeriesDestaque = (TextView) view.findViewById(R.id.TextViewSeriesDestaque);
        textViewTodasasSeries = (TextView) view.findViewById(R.id.TextViewTodasasSeries);

        // The search grid uses the same span count and layout as the all-series grid, but its own
        // adapter and paging state.
        adapterPesquisa = new AdapterPesquisarSeries(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        iDSeriePesquisa.setLayoutManager(layoutManagerPesquisa);
        iDSeriePesquisa.setItemAnimator(new DefaultItemAnimator());
        //RecycleView Margem entre posters
        iDSeriePesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));

        iDSeriePesquisa.setAdapter(adapterPesquisa);
        iDSeriePesquisa.setNestedScrollingEnabled(false);

        LinearLayoutContinueAssistindo = (LinearLayout) view.findViewById(R.id.LinearLayoutContinueAssistindo);

        // pags[0] is the last page index; pags[1] is the raw row count, which decides whether the
        // section is shown at all.
        int[] pags = TotalDePaginasContinue();
        TOTAL_PAGES_CONTINUE = pags[0];

        // With no continue-watching rows the list is never set up, and its heading and list are
        // hidden.
        if(pags[1] > 0 ){

            RecyclerViewContinueAssistindo = (RecyclerView) view.findViewById(R.id.RecyclerViewContinueAssistindo);
            RecyclerViewContinueAssistindo.setHasFixedSize(true);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            adapterContinueAssistindo = new AdapterContinueSeries(getContext(), getActivity(), nestedScrollView, conexao, VerModoTV);
            LinearLayoutManager linearLayoutManagerContinue = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerViewContinueAssistindo.setLayoutManager(linearLayoutManagerContinue);
            RecyclerViewContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            RecyclerViewContinueAssistindo.setAdapter(adapterContinueAssistindo);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            // When loadMoreItemsContinue runs it follows the same pattern as the grid: flag and
            // page first, then the load one second later.
            RecyclerViewContinueAssistindo.addOnScrollListener(new PaginacaoContinue(linearLayoutManagerContinue) {
                @Override
                protected void loadMoreItemsContinue() {
                    isLoadingContinue = true;
                    currentPageContinue += 1;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageContinue();
                        }
                    }, 1000);
                }

                // The paging helper reads the limits and flags through these overrides, so they
                // return the fragment's live fields.
                @Override
                public int getTotalPageCountContinue() {
                    return TOTAL_PAGES_CONTINUE;
                }

                @Override
                public boolean isLastPageContinue() {
                    return isLastPageContinue;
                }

                @Override
                public boolean isLoadingContinue() {
                    return isLoadingContinue;
                }
            });

            loadFirstPageContinue();
        }else{
            view.findViewById(R.id.TextViewContinueAssistindoSeries).setVisibility(View.GONE);
            view.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Reads the android_tv column of player row 1; when that row is missing, the default 1 is
     * returned.
     */
    protected int VerModoTV(){

        int viewAndroidTV = 1;
        final String consulta = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(consulta.toString(), null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            viewAndroidTV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }

        return viewAndroidTV;
    }

    /**
     * Adds the continue-watching items that start at offset 0.
     */
    private void loadFirstPageContinue() {
        List<ListaContinueSeries> result = ListaContinueSeries.createMovies(PAGE_START, conexao);

        adapterContinueAssistindo.addAll(result);

        // currentPageContinue was reset to 0 in onCreateView, so a footer is added only when the
        // last index is above 0; 0 or -1 marks the section complete at once.
        if (currentPageContinue <= TOTAL_PAGES_CONTINUE && TOTAL_PAGES_CONTINUE != 0) {
            // Show progress bar on first page load if there are next pages
            adapterContinueAssistindo.addLoadingFooter();
        } else {
            isLastPageContinue = true;
        }

    }

    private void loadNextPageContinue() {

        // The adapter's current item count is passed as the start position for the next query.
        List<ListaContinueSeries> result = ListaContinueSeries.createMovies(adapterContinueAssistindo.getItemCount(), conexao);
        adapterContinueAssistindo.removeLoadingFooter();
        // Cleared here, so the next scroll to the end may schedule another page.
        isLoadingContinue = false;
        adapterContinueAssistindo.addAll(result);

        // Compared with !=, so reaching exactly the last page index ends paging. With
        // TOTAL_PAGES_CONTINUE 2, page 1 adds a footer and page 2 sets isLastPageContinue.
        if (currentPageContinue != TOTAL_PAGES_CONTINUE) {
            adapterContinueAssistindo.addLoadingFooter();
        } else {
            isLastPageContinue = true;
        }

    }

    /**
     * Counts watched series rows (tipo S) and turns the count into a last page index for pages of
     * ten: 25 rows give ceil(2.5) = 3, minus 1 gives 2; 0 rows give -1.
     */
    private int[] TotalDePaginasContinue() {

        int contar;
        int parar;

        final String tabela = "assistidos_vod";
        final String consulta = "SELECT id FROM " + tabela + " WHERE tipo = 'S' ORDER by date DESC";
        Cursor cursor = conexao.rawQuery(consulta.toString(), null);
        contar = cursor.getCount();
        parar = (int) Math.ceil((double) contar / 10);
        parar -= 1;

        return new int[]{parar, contar};
    }

    /**
     * Restarts the search grid for a new text. Clearing first keeps results of the previous text
     * from staying above the new ones.
     */
    private void loadFirstPagePesquisa(String text){

        adapterPesquisa.clear();

        List<ListaPesquisaSerie> result = ListaPesquisaSerie.createMovies(PAGE_START_PESQUISAR, conexao, GRID_PAINEL, text);

        adapterPesquisa.addAll(result);

        // currentPagePesquisa is reset to 0 before this call, so a footer is added whenever the
        // last index is above 0; 0 or -1 ends paging at once.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) {
            // Show progress bar on first page load if there are next pages
            adapterPesquisa.addLoadingFooter();
        } else {
            isLastPagePesquisa = true;
        }

    }

    /**
     * Gets the newText captured by the scroll listener, so later pages use the same filter as the
     * first.
     */
    private void loadNextPagePesquisa(String text) {

        List<ListaPesquisaSerie> result = ListaPesquisaSerie.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, text);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(result);

        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) {
            adapterPesquisa.addLoadingFooter();
        } else {
            isLastPagePesquisa = true;
        }

    }

    /**
     * Loads page 0 of the all-series grid. Because currentPage is 0 here, the condition holds only
     * for TOTAL_PAGES above 0; for 0 or -1 the grid is marked complete and no footer is shown.
     */
    private void loadFirstPage() {

        List<ListaTodasSeries> result = ListaTodasSeries.createMovies(PAGE_START, conexao, GRID_PAINEL, getContext());

        adapter.addAll(result);

        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) {
            // Show progress bar on first page load if there are next pages
            adapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }

    }

    private void loadNextPage() {

        List<ListaTodasSeries> result = ListaTodasSeries.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL, getContext());
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(result);

        // Example with TOTAL_PAGES 2: the first load adds a footer, the scroll to page 1 appends
        // and adds another footer, and page 2 appends and sets isLastPage.
        if (currentPage != TOTAL_PAGES) {
            adapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }

    }

    /**
     * Reads column count and layout from dados row 1. It moves to the first row without checking,
     * so that row has to exist.
     */
    private int[] SelecionaGrid() {

        int telaLayout;
        int numeroGrid;

        final String tabela = "dados";
        final String colunas = "tela, tela_layout";
        final String consulta = "SELECT " + colunas + " FROM " + tabela + " WHERE id = 1";
        Cursor cursor = conexao.rawQuery(consulta.toString(), null);
        cursor.moveToFirst();

        numeroGrid = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        telaLayout = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));

        // Index 0 is the span count; index 1 is the layout value.
        return new int[]{numeroGrid, telaLayout};
    }

    /**
     * Counts distinct Genero values in series and turns them into a last page index for pages of
     * GRID_PAINEL * 10. With 3 columns and 45 values: 45 / 30 = 1.5, ceil gives 2, minus 1 gives
     * 1, so pages 0 and 1 exist. 30 values give 0, and no values give -1.
     */
    private int TotalDePaginas() {

        int contar;
        int parar;

        final String consulta = "SELECT DISTINCT Genero FROM series ORDER by Genero ASC";
        Cursor cursor = conexao.rawQuery(consulta.toString(), null);
        contar = cursor.getCount();
        parar = (int) Math.ceil((double) contar / (GRID_PAINEL * 10));
        parar -= 1;

        return parar;
    }

    /**
     * Same calculation as TotalDePaginas, but only over Genero values that contain the search
     * text. The text is bound as a query parameter inside % wildcards rather than joined into the
     * SQL string.
     */
    private int TotalDePaginasPesquisa(String text){

        int contar;
        int parar;

        final String consulta = "SELECT DISTINCT Genero FROM series WHERE Genero LIKE ? ORDER by Genero ASC";
        Cursor cursor = conexao.rawQuery(consulta, new String[]{"%" + text + "%"});
        contar = cursor.getCount();
        parar = (int) Math.ceil((double) contar / (GRID_PAINEL * 10));
        parar -= 1;

        return parar;
    }

    /**
     * Adds the search action from menu_pesquisa and attaches the text listener to its SearchView.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.menu_pesquisa, menu);

        final SearchView search = (SearchView) menu.findItem(R.id.buscaNavegacao).getActionView();

        search(search);
    }

    private void search(SearchView searchView) {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Returning false leaves submit handling to the SearchView; results already follow
            // every text change.
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            // Runs on every change of the text, so each keystroke restarts the search from its
            // first page.
            @Override
            public boolean onQueryTextChange(final String newText) {

                // Empty text brings back the normal sections and hides the search grid; its
                // contents stay until the next search clears them.
                if(newText.isEmpty()){
                    iDSeriePesquisa.setVisibility(View.GONE);
                    textViewSeriesDestaque.setVisibility(View.VISIBLE);
                    recyclerViewStore.setVisibility(View.VISIBLE);
                    textViewTodasasSeries.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);
                }else{
                    iDSeriePesquisa.setVisibility(View.VISIBLE);
                    textViewSeriesDestaque.setVisibility(View.GONE);
                    recyclerViewStore.setVisibility(View.GONE);
                    textViewTodasasSeries.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);

                    iDSeriePesquisa.setNestedScrollingEnabled(false);
                    iDSeriePesquisa.setHasFixedSize(false);
                    iDSeriePesquisa.removeAllViewsInLayout();

                    // Paging state is reset before the first page loads, because
                    // loadFirstPagePesquisa compares currentPagePesquisa with this new last index.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = 0;
                    // A next page still pending for the previous text is dropped.
                    handlerPesquisa.removeCallbacksAndMessages(null);

                    // Only the listener of the current search text may load further pages
                    if (scrollListenerPesquisa != null) {
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    }
                    // The listener captures newText, so the pages it loads later query with the
                    // text it was created for.
                    scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            int bottom = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom();
                            int diff = (bottom - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                            if (!isLoadingPesquisa() && !isLastPagePesquisa()) {
                                if (diff == 0 && TOTAL_PAGES_PESQUISA > 0) {
                                    isLoadingPesquisa = true;
                                    currentPagePesquisa += 1;

                                    // Posted on handlerPesquisa rather than a new Handler, so the
                                    // next text change can cancel it.
                                    handlerPesquisa.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadNextPagePesquisa(newText);
                                        }
                                    }, 1000);
                                }
                            }

                        }

                        public boolean isLastPagePesquisa() {
                            return isLastPagePesquisa;
                        }

                        public boolean isLoadingPesquisa() {
                            return isLoadingPesquisa;
                        }

                    };
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListenerPesquisa);
                    loadFirstPagePesquisa(newText);
                }

                // true marks the change as handled by this listener.
                return true;
            }

        });

    }
    /**
     * No item is handled here; every selection goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the featured row. Each novidade_serie entry, highest id first, is looked up in series
     * by id_xtream to get its image. Entries with no matching series are skipped, and an empty
     * table gives an empty list.
     */
    private List<ListDestaques> fetchStoreItems() {

        final String consulta = "SELECT serie FROM novidade_serie ORDER by id DESC";
        Cursor cursor = conexao.rawQuery(consulta.toString(), null);

        ListDestaques ObjetoDestaques;
        List<ListDestaques> ListStoreMovies = new ArrayList<>();

        if (cursor.getCount() > 0) { //Se Existe acrescenta aos itens
            // looping through all rows and adding to list

            cursor.moveToFirst();

            // The count check above is needed because moveToFirst and this do-while loop need at
            // least one row.
            do {

                String serie = cursor.getString(cursor.getColumnIndexOrThrow("serie"));

                final String consulta2 = "SELECT imagem FROM series WHERE id_xtream = ?";
                Cursor cursor2 = conexao.rawQuery(consulta2, new String[]{serie});

                if (cursor2.getCount() > 0) { //Se Existe acrescenta aos itens

                    cursor2.moveToFirst();

                    // A new object per row, since each list entry must be a separate instance.
                    ObjetoDestaques = new ListDestaques(); //Recipiente novo
                    ObjetoDestaques.image = cursor2.getString(cursor2.getColumnIndexOrThrow("imagem"));
                    ObjetoDestaques.idVod = serie;

                    ListStoreMovies.add(ObjetoDestaques);

                }

            } while (cursor.moveToNext());

        }

        return ListStoreMovies;

    }

    /**
     * Static, so one title toast is on screen at a time across bindings; the previous one is
     * cancelled before a new one is shown.
     */
    private static Toast tituloToast;

    /**
     * Adapter for the featured row. Items open AssistirSeries on click or remote confirm, show the
     * series title on long click or focus, and show a watched mark from assistidos_vod.
     */
    class StoreAdapter  extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        private Context context;
        private List<ListDestaques> movieList;

        public class MyViewHolder extends RecyclerView.ViewHolder {


            public RelativeLayout iDAssistido;
            public ImageView thumbnail;
            public CardView card_view;
            /**
             * Border shown only while the card has focus.
             */
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);


                thumbnail = (ImageView) view.findViewById(R.id.IDImagemDestaqueSerie);
                iDAssistido = (RelativeLayout) view.findViewById(R.id.IDAssistido);
                card_view = (CardView) view.findViewById(R.id.card_view);
                ViewBorda = view.findViewById(R.id.ViewBorda);

            }
        }

        public StoreAdapter(Context context, List<ListDestaques> movieList) {
            this.context = context;
            this.movieList = movieList;
        }

        @Override
        public StoreAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.destaques_vod_series, parent, false);
                return new MyViewHolder(itemView);


        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final ListDestaques movie = movieList.get(position);

            // Opens the series screen with the id_xtream as idVod. Adding to the back stack lets
            // Back return here, and onCreateView then builds the lists again from page 0.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                        //Instanciar fragment
                        Fragment fragment = new AssistirSeries();

                        //criar bundle
                        Bundle args = new Bundle();
                        args.putString("idVod", movie.idVod);

                        //Setar bundle ao fragment
                        fragment.setArguments(args);

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();

                }
            });

            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The title is read from series at the time of the long press, using the same
                    // id as the featured entry.
                    final String consultaAssistir = "SELECT NomeSerie FROM series WHERE id_xtream = ?";
                    Cursor cursorAssistir = conexao.rawQuery(consultaAssistir, new String[]{movie.idVod});
                    cursorAssistir.moveToFirst();
                    String titulo = cursorAssistir.getString(cursorAssistir.getColumnIndexOrThrow("NomeSerie"));

                    if (tituloToast != null) {
                        tituloToast.cancel();
                    }
                    tituloToast = Toast.makeText(getContext(), titulo, Toast.LENGTH_LONG);
                    tituloToast.show();

                    // Consumed, so lifting the finger does not also open the series.
                    return true;
                }
            });


            // Key and focus handling are attached only when VerModoTV is 1.
            if(VerModoTV == 1) {
                holder.card_view.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only key-down events act, so one press does not open the series twice.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                        // Center and Enter open the series the same way as a click.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {


                            //Instanciar fragment
                            Fragment fragment = new AssistirSeries();

                            //criar bundle
                            Bundle args = new Bundle();
                            args.putString("idVod", movie.idVod);

                            //Setar bundle ao fragment
                            fragment.setArguments(args);

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }  else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // scroll the NestedScrollView to its current position
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        } else {
                            // do not consume these keys, default behaviour
                        }

                        // Not consuming the event leaves focus movement and other default key
                        // handling to the system.
                        return false; // always false
                    }
                });
            }

            // Shows a solid color both while the poster loads and when loading fails; centerCrop
            // fills the thumbnail bounds.
            Glide.with(context).load(movie.image)
                    .apply(RequestOptions
                            .centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);


            if(VerModoTV == 1)
            {
                // On focus the poster is brightened with a white overlay filter, the border
                // appears and the title is shown; losing focus removes the filter and the border.
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {

                        if (hasFocus) {
                            // The filter is set on the loaded drawable itself, so invalidate
                            // redraws the image with it.
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);

                            holder.thumbnail.invalidate();

                            holder.ViewBorda.setVisibility(View.VISIBLE);

                            final String consultaAssistir = "SELECT NomeSerie FROM series WHERE id_xtream = ?";
                            Cursor cursorAssistir = conexao.rawQuery(consultaAssistir, new String[]{movie.idVod});
                            cursorAssistir.moveToFirst();
                            String titulo = cursorAssistir.getString(cursorAssistir.getColumnIndexOrThrow("NomeSerie"));

                            if (tituloToast != null) {
                                tituloToast.cancel();
                            }
                            tituloToast = Toast.makeText(getContext(), titulo, Toast.LENGTH_LONG);
                            tituloToast.show();


                        } else {
                            holder.thumbnail.getDrawable().clearColorFilter();

                            holder.thumbnail.invalidate();

                            holder.ViewBorda.setVisibility(View.GONE);
                        }

                    }
                });
            }

            // Checked on every bind, because rows are recycled between series.
            final String consultaAssistir = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor cursorAssistir = conexao.rawQuery(consultaAssistir, new String[]{movie.idVod});

            // The watched mark is shown only when the series has an assistidos_vod row with a
            // positive id; a reused row of a series without one hides it again.
            if (cursorAssistir.getCount() > 0) { //Se ja foi assistida mostra a marca

                cursorAssistir.moveToFirst();
                int id_assistido = cursorAssistir.getInt(cursorAssistir.getColumnIndexOrThrow("id"));

                if (id_assistido > 0) {
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            } else {
                holder.iDAssistido.setVisibility(View.GONE);
            }

        }


        @Override
        public int getItemCount() {
            return movieList.size();
        }

    }

    /**
     * Converts density-independent pixels to pixels for this screen, rounded: 8 dp at density 2.0
     * gives 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    //RecycleView Margem entre posters
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gives grid items equal gaps; with includeEdge the outer edges get the same gap as the
         * space between columns.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits spacing across a row so that each gap adds up to spacing. With 3 columns and 24
         * px, includeEdge gives column 0 left 24 right 8, column 1 left 16 right 16, and column 2
         * left 8 right 24, so inner gaps are 8 + 16 = 24 and both edges are 24.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Column taken from the adapter position, counting row by row with one column per
            // item.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap, and every item gets a bottom gap, so rows are
                // separated by spacing once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, 3 columns and 24 px give column 0 left 0 right 16, column 1 left
                // 8 right 8, and column 2 left 16 right 0, so only inner gaps remain; only rows
                // after the first get a top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Opens the database through DadosOpenHelper. On SQLException an error dialog shows the
     * message and conexao is left unset.
     */
    private void criarConexao() {
        try {

            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();

        } catch (SQLException ex) {

            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();

        }

    }

}
