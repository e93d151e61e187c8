/*
 * Shows the channels of one category, read from a local SQLite database, in a paged grid, and
 * swaps in a second paged grid filtered by a name search typed into the action bar. onCreateView
 * opens the database, reads the column count, item layout and TV-mode flag from stored settings,
 * computes the last page index and schedules the first page load. Further pages load when the
 * scroll listener calls loadMoreItems. The main and search grids each keep their own page counter,
 * loading flag and last-page flag, which the listeners read and the load methods update. The
 * search state is rebuilt on every change of the query text, and an empty query returns to the
 * main grid.
 */
package dratevio.iptv.in.dratevio.fragment;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import dratevio.iptv.in.dratevio.Adapter.AdapterCanaisCategorias;
import dratevio.iptv.in.dratevio.Adapter.AdapterPesquisaCanaisCategoria;
import dratevio.iptv.in.dratevio.Listas.ListaCategoriaCanaisExibir;
import dratevio.iptv.in.dratevio.Listas.ListaPesquisarCategoriaCanais;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import dratevio.iptv.in.dratevio.utils.PaginationScrollListener;

/**
 * Needs a host that is an AppCompatActivity with a support action bar and a BottomNavigationView
 * with id navigation, and an arguments bundle holding a "Categoria" string.
 */
public class CanaisCategorias extends Fragment {

    /**
     * Category name taken from the arguments; it filters every channel query and is shown as the
     * grid heading.
     */
    private String Categoria;
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;
    private ProgressBar progressBar;
    private RecyclerView rv;
    private RecyclerView iDCategoriaPesquisa;
    private TextView iDExibeNomeCategoriaCanais;
    private AdapterCanaisCategorias adapter;
    private AdapterPesquisaCanaisCategoria adapterPesquisa;
    private ScrollView scrollViewCanaisCategoria;
    // Index from which pagination should start (0 is 1st page in our case)
    private static final int PAGE_START = 0;
    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Zero-based index of the last page of the main grid, not a page count: -1 when the category
     * has no channels.
     */
    private int TOTAL_PAGES;
    private int TOTAL_PAGES_PESQUISA;
    // indicates the current page which Pagination is fetching.
    private int currentPage = PAGE_START;

    /**
     * Static, so every instance shares it and each onCreateView overwrites it. It sets the span
     * count of both grids and the page size of GRID_PAINEL * 10 channels.
     */
    private static int GRID_PAINEL;
    private static int GRID_PAINEL_LAYOUT = 1;

    /**
     * Value of player.android_tv, handed to both adapters; stays 1 when that row is missing.
     */
    private int VerModoTV = 1;

    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager layoutManagerPesquisa;

    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    /**
     * A dedicated handler, so a change of search text can cancel a page load still queued for the
     * previous text without touching the main grid's delayed loads.
     */
    private final Handler handlerPesquisa = new Handler();

    public CanaisCategorias() {
    }

    /**
     * Returns a fragment with an empty arguments bundle. onCreateView reads "Categoria" from the
     * arguments, so the caller must put that key in before the view is created.
     */
    public static CanaisCategorias newInstance(String param1, String param2) {
        CanaisCategorias fragment = new CanaisCategorias();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework would not call onCreateOptionsMenu, and the search field
        // would never be installed.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Canais));
        // Marks the TV tab of the activity's bottom navigation as selected whenever this screen's
        // view is created.
        BottomNavigationView navigation = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        Menu menu = navigation.getMenu();
        MenuItem itemNavigation = menu.findItem(R.id.navigation_tv);
        itemNavigation.setCheckable(true);
        itemNavigation.setChecked(true);

        // Must run before the settings and page count queries below, which all use conexao.
        criarConexao();
        View view = inflater.inflate(R.layout.canais_da_categoria, container, false);
        this.Categoria = getArguments().getString("Categoria");

        //SELECIONAR A TELA
        int[] colunas = SelecionaGrid();
        GRID_PAINEL = colunas[0];
        GRID_PAINEL_LAYOUT = colunas[1];

        //VERIFICANDO A INTERFACE
        VerModoTV = VerModoTV();
        //CONTADOR DE PAGINAS CANAIS
        TOTAL_PAGES = TotalDePaginas(this.Categoria);
        // The adapter below is new, also when the fragment comes back from the back stack, so
        // paging starts over from the first page.
        currentPage = PAGE_START;
        isLastPage = false;

        rv = (RecyclerView) view.findViewById(R.id.IDExibeCategoriaCanais);
        //PESQUISA DE CATEGORIA
        iDExibeNomeCategoriaCanais = (TextView) view.findViewById(R.id.IDExibeNomeCategoriaCanais);
        scrollViewCanaisCategoria = (ScrollView) view.findViewById(R.id.ScrollViewCanaisCategoria);
        progressBar = (ProgressBar) view.findViewById(R.id.main_progress_canais_categoria);

        // Both adapters get the same scroll view, layout choice and TV flag, so the two grids
        // render items alike.
        adapter = new AdapterCanaisCategorias(getContext(), getActivity(), scrollViewCanaisCategoria, GRID_PAINEL_LAYOUT, VerModoTV);
        gridLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // dpToPx(8) turns the 8dp gap into pixels for the current screen density.
        rv.addItemDecoration(new CanaisCategorias.GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Setting isLoading before the delayed load lets the listener's isLoading() report
                // a load in progress, and the page counter moves first so loadNextPage can compare
                // it with TOTAL_PAGES.
                isLoading = true;
                currentPage += 1;

                // The Handler is created on the thread running onCreateView, so the load and its
                // database query run on that thread one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        // The progress bar stays visible during this one-second delay; loadFirstPage hides it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFirstPage();
            }
        }, 1000);
        //PESQUISA DE CANAIS POR CATEGORIA
        iDCategoriaPesquisa = (RecyclerView) view.findViewById(R.id.IDCategoriaPesquisa);
        // The search grid is configured like the main grid but starts empty and gets its scroll
        // listener only once a query is typed.
        adapterPesquisa = new AdapterPesquisaCanaisCategoria(getContext(), getActivity(), scrollViewCanaisCategoria, GRID_PAINEL_LAYOUT, VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        iDCategoriaPesquisa.setLayoutManager(layoutManagerPesquisa);
        iDCategoriaPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDCategoriaPesquisa.addItemDecoration(new CanaisCategorias.GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDCategoriaPesquisa.setAdapter(adapterPesquisa);

        return view;
    }

    /**
     * Reads the android_tv column of the player row whose id is '1'. If no row matches, the
     * default of 1 is returned.
     */
    protected int VerModoTV() {
        int modotv = 1;
        String QUERY = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor consulta = conexao.rawQuery(QUERY.toString(), null);
        if (consulta.getCount() > 0) {
            consulta.moveToFirst();
            modotv = consulta.getInt(consulta.getColumnIndexOrThrow("android_tv"));
        }
        return modotv;
    }

    /**
     * Returns {tela, tela_layout} from the dados row with id 1: column count first, then item
     * layout. The row must exist, because the moveToFirst result is not checked before reading.
     */
    private int[] SelecionaGrid() {
        String QUERY = "SELECT tela, tela_layout FROM dados WHERE id = 1";
        Cursor consulta = conexao.rawQuery(QUERY.toString(), null);
        consulta.moveToFirst();

        int tela = consulta.getInt(consulta.getColumnIndexOrThrow("tela"));
        int tela_layout = consulta.getInt(consulta.getColumnIndexOrThrow("tela_layout"));

        int[] dados = new int[2];
        dados[0] = tela;
        dados[1] = tela_layout;

        return dados;
    }

    /////// PESQUISA DA CATEGORIA DE CANAIS
    private void loadFirstPagePesquisa(String text_pesquisa) {
        adapterPesquisa.clear();
        // The first page always passes PAGE_START_PESQUISAR (0) as the first argument, with the
        // grid width, category and search text.
        java.util.List<ListaPesquisarCategoriaCanais> listCanaisPesquisa = ListaPesquisarCategoriaCanais.createMovies(PAGE_START_PESQUISAR, conexao, GRID_PAINEL, this.Categoria, text_pesquisa);
        adapterPesquisa.addAll(listCanaisPesquisa);
        // Same end-of-list rule as loadFirstPage, applied to the search counters. With no matches
        // TOTAL_PAGES_PESQUISA is -1, so 0 <= -1 fails and the list is marked finished.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA) {
            if (TOTAL_PAGES_PESQUISA == 0) {
                isLastPagePesquisa = true;
            } else {
                adapterPesquisa.addLoadingFooter();
            }
        } else isLastPagePesquisa = true;
    }

    private void loadNextPagePesquisa(String text_pesquisa) {
        // The first argument is the number of items the adapter holds at this moment, read before
        // the loading footer is removed.
        java.util.List<ListaPesquisarCategoriaCanais> listCanaisPesquisa = ListaPesquisarCategoriaCanais.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, this.Categoria, text_pesquisa);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(listCanaisPesquisa);
        // currentPagePesquisa was already raised by loadMoreItems, so reaching
        // TOTAL_PAGES_PESQUISA means this was the last page, and no footer is added.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }
    /////////////////////////////////////

    /////// EXIBI OS CANAIS DA CATEGORIA ESCOLHIDA
    private void loadFirstPage() {
        // Runs once, from the delayed runnable in onCreateView. It also fills in the category
        // heading.
        java.util.List<ListaCategoriaCanaisExibir> listCanais = ListaCategoriaCanaisExibir.createMovies(PAGE_START, this.Categoria, conexao, GRID_PAINEL);
        progressBar.setVisibility(ProgressBar .GONE);
        adapter.addAll(listCanais);
        iDExibeNomeCategoriaCanais.setText(this.Categoria);
        // Example: 40 channels with 4 columns give TOTAL_PAGES 0, so only one page exists and no
        // footer is shown. 95 channels give TOTAL_PAGES 2, so a footer is added for more pages.
        if (currentPage <= TOTAL_PAGES) {
            if (TOTAL_PAGES == 0) {
                isLastPage = true;
            } else {
                adapter.addLoadingFooter();
            }
        } else isLastPage = true;
    }

    private void loadNextPage() {
        // The offset is the adapter's item count before its loading footer is removed.
        java.util.List<ListaCategoriaCanaisExibir> listCanais = ListaCategoriaCanaisExibir.createMovies(adapter.getItemCount(), this.Categoria, conexao, GRID_PAINEL);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(listCanais);
        // With TOTAL_PAGES 2, the load for currentPage 1 adds a footer. The load for currentPage 2
        // sets isLastPage, which stops further loadMoreItems calls through the listener.
        if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
    }
    ///////////////////////////////////////

    private int TotalDePaginas(String Categoria) {
        int TotalPaginas;
        String QUERY = "SELECT id FROM canal WHERE categoria = ?";
        Cursor totalCanais = conexao.rawQuery(QUERY.toString(), new String[]{String.valueOf(Categoria)});
        int TotalCanais = totalCanais.getCount();
        // Page size is GRID_PAINEL * 10 rows. Example: 95 channels and 4 columns give ceil(95 /
        // 40.0) - 1 = 3 - 1 = 2, the index of the last page. Zero channels give -1.
        TotalPaginas = (int) Math.ceil((double) TotalCanais / (GRID_PAINEL * 10)) - 1;
        return TotalPaginas;
    }

    private int TotalDePaginasPesquisa(String Categoria, String text_pesquisa) {
        int TotalPaginas;
        String QUERY = "SELECT id_xtream FROM canal WHERE categoria = ? AND nome LIKE ? ORDER by nome ASC";
        // The search text is wrapped in % for a substring match. A % or _ typed by the user also
        // acts as a LIKE wildcard.
        Cursor totalCanais = conexao.rawQuery(QUERY.toString(), new String[]{String.valueOf(Categoria), "%" + text_pesquisa + "%"});
        int TotalCanais = totalCanais.getCount();
        totalCanais.close();
        // Same last-page-index formula as TotalDePaginas, using only the rows that match the
        // search text.
        TotalPaginas = (int) Math.ceil((double) TotalCanais / (GRID_PAINEL * 10)) - 1;
        return TotalPaginas;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search field lives in the menu_pesquisa action view, and its listener is attached
        // each time the menu is created.
        inflater.inflate(R.menu.menu_pesquisa, menu);
        MenuItem menuItem = menu.findItem(R.id.buscaNavegacao);
        SearchView searchView = (SearchView) menuItem.getActionView();
        search(searchView);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit handling to the SearchView, since the results
                // already follow each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text only switches visibility back to the main grid; the search
                // adapter keeps its last results until the next non-empty query.
                if (newText.isEmpty()) {
                    iDCategoriaPesquisa.setVisibility(View.GONE);
                    iDExibeNomeCategoriaCanais.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                } else {
                    iDCategoriaPesquisa.setVisibility(View.VISIBLE);
                    iDExibeNomeCategoriaCanais.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    iDCategoriaPesquisa.setNestedScrollingEnabled(false);
                    iDCategoriaPesquisa.setHasFixedSize(false);
                    iDCategoriaPesquisa.removeAllViewsInLayout();
                    // Every change of text resets the search paging state and drops a next page
                    // still pending for the old text, so pages from an earlier query are not
                    // continued.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(CanaisCategorias.this.Categoria, newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;
                    handlerPesquisa.removeCallbacksAndMessages(null);
                    // only the listener of the current search text may load more pages
                    iDCategoriaPesquisa.clearOnScrollListeners();
                    // Every listener captures its own newText, so a delayed next page always
                    // queries with the text that was current when that listener was added.
                    iDCategoriaPesquisa.addOnScrollListener(new PaginationScrollListener(layoutManagerPesquisa) {
                        @Override
                        protected void loadMoreItems() {
                            isLoadingPesquisa = true;
                            currentPagePesquisa += 1;

                            handlerPesquisa.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadNextPagePesquisa(newText);
                                }
                            }, 1000);
                        }

                        @Override
                        public int getTotalPageCount() {
                            return TOTAL_PAGES_PESQUISA;
                        }

                        @Override
                        public boolean isLastPage() {
                            return isLastPagePesquisa;
                        }

                        @Override
                        public boolean isLoading() {
                            return isLoadingPesquisa;
                        }
                    });
                    // Runs at once, without a delay, and clears the adapter before adding page 0
                    // for the new text.
                    loadFirstPagePesquisa(newText);
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {

            // No item is handled here, so every selection goes to the superclass.
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Spreads a fixed pixel gap across a grid of spanCount columns so that every cell has the same
     * width and every gap is the same size.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with 3 columns and spacing 24: left/right are 24/8, 16/16 and 8/24 for
                // columns 0 to 2. Each inner gap is 8 + 16 = 24, equal to the outer edges.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, columns 0 to 2 get 0/16, 8/8 and 16/0 for spacing 24. Inner gaps
                // still total 24 and the outer sides stay flush.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Each row after the first gets a top gap, so no space appears above the first
                // row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    //Converte Dp em px
    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by the display density and rounds, so 8dp at density 2.0 gives 16px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    //Inicar o Banco de Dados
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
            dialogo.setTitle("Erro");
            dialogo.setMessage(ex.getMessage());
            dialogo.setNeutralButton("OK", null);
            dialogo.show();
        }
    }
}
