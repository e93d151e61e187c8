/*
 * Shows the radio stations of one category in a paged grid and filters them by name from the
 * action bar search field, reading everything from the local SQLite database. onCreateView opens
 * the connection, reads the column count and TV mode, computes the highest page index and attaches
 * a PaginationScrollListener whose loadMoreItems posts loadNextPage after one second;
 * loadFirstPage is posted the same way. A second grid holds search results and is swapped in by
 * onQueryTextChange, which resets its own page counters, replaces its scroll listener and loads
 * the first result page. Both grids share the connection, the column count and
 * GridSpacingItemDecoration.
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

import dratevio.iptv.in.dratevio.Adapter.AdapterPesquisaRadioCategoria;
import dratevio.iptv.in.dratevio.Adapter.AdapterRadiosCategorias;
import dratevio.iptv.in.dratevio.Listas.ListaCategoriaRadiosExibir;
import dratevio.iptv.in.dratevio.Listas.ListaPesquisaCategoriaRadio;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import dratevio.iptv.in.dratevio.utils.PaginationScrollListener;

public class RadiosCategorias extends Fragment {

    private SQLiteDatabase conexao;
    private String Categoria;

    /**
     * Column count read from the dados table. It is static, so every instance of this fragment
     * shares it, and each onCreateView overwrites it before it is used for layout and page counts.
     */
    private static int GRID_PAINEL;
    /**
     * Layout mode read together with GRID_PAINEL and handed to both adapters; it stays 1 until
     * onCreateView reads it.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * TV mode flag from the player table, passed to both adapters; VerModoTV() falls back to 1
     * when the row is missing.
     */
    private int VerModoTV = 1;

    private DadosOpenHelper dadosOpenHelper;

    private TextView iDExibeNomeCategoriaCanais;

    /**
     * The category grid and the search grid keep separate paging state: current page, highest
     * page, and the loading and last-page flags that their PaginationScrollListener reads back.
     */
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;

    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;

    /**
     * Highest page index rather than a page count: ceil(rows / pageSize) - 1, so 0 means a single
     * page and -1 means no rows.
     */
    private int TOTAL_PAGES;
    private int TOTAL_PAGES_PESQUISA;
    private int currentPage = PAGE_START;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;

    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager layoutManagerPesquisa;

    private RecyclerView rv, iDCategoriaPesquisa;

    private ProgressBar progressBar;

    private ScrollView scrollViewCanaisCategoria;

    private AdapterRadiosCategorias adapter;
    private AdapterPesquisaRadioCategoria adapterPesquisa;
    /**
     * One handler for all delayed search page loads, so a new search text can cancel the pending
     * ones with removeCallbacksAndMessages.
     */
    private Handler handlerPesquisa = new Handler();

    /**
     * Returns a fragment with an empty argument bundle; arg1 and arg2 are not stored. onCreateView
     * reads the Categoria key from the arguments, so the caller has to put it there.
     */
    public static RadiosCategorias newInstance(String arg1, String arg2) {
        RadiosCategorias fragment = new RadiosCategorias();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search field never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Radios));

        // Marks the radio tab of the activity's bottom navigation as selected; the host must be an
        // AppCompatActivity with a support action bar and a BottomNavigationView with id
        // navigation.
        MenuItem menuItem = ((BottomNavigationView) getActivity().findViewById(R.id.navigation)).getMenu().findItem(R.id.navigation_radio);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Must run first: SelecionaGrid, VerModoTV and TotalDePaginas all query conexao.
        criarConexao();

        View rootView = inflater.inflate(R.layout.canais_da_categoria, container, false);

        Categoria = getArguments().getString("Categoria");

        int[] grid;
        grid = SelecionaGrid();
        // GRID_PAINEL has to be set before TotalDePaginas, which divides by GRID_PAINEL * 5.
        GRID_PAINEL = grid[0];
        GRID_PAINEL_LAYOUT = grid[1];

        VerModoTV = VerModoTV();

        TOTAL_PAGES = TotalDePaginas(Categoria);
        // The adapter below is new, also when the fragment comes back from the back stack, so
        // paging starts over from the first page.
        currentPage = PAGE_START;
        isLastPage = false;
        rv = rootView.findViewById(R.id.IDExibeCategoriaCanais);
        iDExibeNomeCategoriaCanais = rootView.findViewById(R.id.IDExibeNomeCategoriaCanais);
        scrollViewCanaisCategoria = rootView.findViewById(R.id.ScrollViewCanaisCategoria);
        progressBar = rootView.findViewById(R.id.main_progress_canais_categoria);
        // The adapter starts empty; loadFirstPage fills it one second later.
        adapter = new AdapterRadiosCategorias(getContext(), getActivity(), scrollViewCanaisCategoria
                , GRID_PAINEL_LAYOUT, VerModoTV);

        gridLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // 8 dp between cells, converted by dpToPx, with the outer edges included.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);

        /*Paginação - Inicial*/
        rv.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set and currentPage advanced at once, before the delayed load, so
                // isLoading() already returns true during the one-second wait.
                isLoading = true;
                currentPage += 1;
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
        /*Paginação - Final*/

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first page loads one second after the view is created; until then the
                // progress bar from the layout stays visible, and loadFirstPage hides it.
                loadFirstPage();
            }
        }, 1000);

        // The search grid is set up like the category grid, with the same column count and
        // spacing, but it gets no scroll listener until the user types.
        iDCategoriaPesquisa = rootView.findViewById(R.id.IDCategoriaPesquisa);
        adapterPesquisa = new AdapterPesquisaRadioCategoria(getContext(), getActivity(), scrollViewCanaisCategoria
                , GRID_PAINEL_LAYOUT, VerModoTV);

        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDCategoriaPesquisa.setLayoutManager(layoutManagerPesquisa);
        iDCategoriaPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDCategoriaPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDCategoriaPesquisa.setAdapter(adapterPesquisa);

        return rootView;
    }

    /**
     * Reads android_tv from player row 1 and returns 1 when that row does not exist.
     */
    protected int VerModoTV() {

        Cursor resultado = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);

        int VerModoTV = 1;

        if (resultado.getCount() > 0) {
            resultado.moveToFirst();
            VerModoTV = resultado.getInt(resultado.getColumnIndexOrThrow("android_tv"));
        }
        resultado.close();

        return VerModoTV;
    }
    
    /**
     * Returns {tela, tela_layout} from dados row 1, used as column count and layout mode. The
     * result of moveToFirst is not checked, so the row must exist.
     */
    private int[] SelecionaGrid() {

        String sql = "SELECT tela, tela_layout FROM dados WHERE id = 1";

        Cursor resultado = conexao.rawQuery(sql.toString(), null);
        resultado.moveToFirst();

        int[] grid = {
                resultado.getInt(resultado.getColumnIndexOrThrow("tela")),
                resultado.getInt(resultado.getColumnIndexOrThrow("tela_layout"))
        };
        resultado.close();

        return grid;
    }

    /**
     * Clears earlier results and loads result page 0 for nomePesquisa. A loading footer is added
     * only when TOTAL_PAGES_PESQUISA is above 0, meaning more than one page; with 0 (one page) or
     * -1 (no match), the search is marked as being on its last page.
     */
    private void loadFirstPagePesquisa(String nomePesquisa) {
        adapterPesquisa.clear();
        List<ListaPesquisaCategoriaRadio> itens = ListaPesquisaCategoriaRadio.createMovies(PAGE_START_PESQUISAR, conexao,
                GRID_PAINEL, Categoria, nomePesquisa);
        adapterPesquisa.addAll(itens);

        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0)
            adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    /**
     * Loads the page that starts at the adapter's current item count, replaces the footer with the
     * new items and clears isLoadingPesquisa. The footer comes back until currentPagePesquisa
     * equals TOTAL_PAGES_PESQUISA: with a value of 2, pages 1 and 2 load here, and after page 2
     * isLastPagePesquisa is set.
     */
    private void loadNextPagePesquisa(String nomePesquisa) {
        List<ListaPesquisaCategoriaRadio> itens = ListaPesquisaCategoriaRadio.createMovies(adapterPesquisa.getItemCount(), conexao,
                GRID_PAINEL, Categoria, nomePesquisa);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(itens);

        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    /**
     * Fills the category grid with page 0, hides the progress bar and shows the category name as
     * the header; the footer rule is the same as in loadFirstPagePesquisa.
     */
    private void loadFirstPage() {
        List<ListaCategoriaRadiosExibir> itens = ListaCategoriaRadiosExibir.createMovies(PAGE_START, Categoria, conexao,
                GRID_PAINEL);
        progressBar.setVisibility(View.GONE);
        adapter.addAll(itens);
        iDExibeNomeCategoriaCanais.setText(Categoria);
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0)
            adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * adapter.getItemCount() is read as the start position before removeLoadingFooter runs; the
     * footer returns until currentPage equals TOTAL_PAGES.
     */
    private void loadNextPage() {
        List<ListaCategoriaRadiosExibir> itens = ListaCategoriaRadiosExibir.createMovies(adapter.getItemCount(), Categoria, conexao,
                GRID_PAINEL);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(itens);
        if (currentPage != TOTAL_PAGES)
            adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /*Total de Páginas*/
    private int TotalDePaginas(String categoria) {

        // Counts the category's stations and turns the count into the highest page index, with
        // pages of GRID_PAINEL * 5 items. With GRID_PAINEL 4 (20 per page): 45 rows give ceil(2.25
        // - 1) = 2, so pages 0 to 2; 20 rows give 0; 0 rows give -1.
        String sql = "SELECT id FROM radio WHERE categoria = ?";

        Cursor resultado = conexao.rawQuery(sql.toString(), new String[]{String.valueOf(categoria)});
        // The cast to double keeps the fraction; integer division would truncate it before ceil.
        int Paginaçao = (int) Math.ceil(((double) resultado.getCount() / (GRID_PAINEL * 5)) - 1);
        resultado.close();

        return Paginaçao;
    }

    private int TotalDePaginasPesquisa(String categoria, String nomePesquisa) {

        // Same page arithmetic as TotalDePaginas, over stations whose nome contains nomePesquisa.
        // The text is bound inside % wildcards, so any % or _ the user types also acts as a
        // wildcard.
        String sql = "SELECT id_xtream FROM radio WHERE categoria = ? AND nome LIKE ? ORDER by nome ASC";

        Cursor resultado = conexao.rawQuery(sql.toString(),
                new String[]{String.valueOf(categoria), "%" + nomePesquisa + "%"});
        int Paginaçao = (int) Math.ceil(((double) resultado.getCount() / (GRID_PAINEL * 5)) - 1);
        resultado.close();

        return Paginaçao;
    }

    /*Busca*/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the search menu and attaches the query listener to the action view of
        // buscaNavegacao.
        inflater.inflate(R.menu.menu_pesquisa, menu);
        MenuItem item = menu.findItem(R.id.buscaNavegacao);
        SearchView searchView = (SearchView) item.getActionView();
        search(searchView);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; results
                // already follow every keystroke in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Empty text switches back to the category grid and its header; that grid's
                // adapter and paging state are left as they were.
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
                    // Removes the old result views immediately; loadFirstPagePesquisa then clears
                    // the adapter.
                    iDCategoriaPesquisa.removeAllViewsInLayout();

                    // Must be recomputed before loadFirstPagePesquisa, which compares
                    // currentPagePesquisa against it.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(Categoria, newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;
                    // A next page still pending for the previous text is dropped.
                    handlerPesquisa.removeCallbacksAndMessages(null);

                    // only the listener of the current search text may load more pages
                    iDCategoriaPesquisa.clearOnScrollListeners();
                    // newText is captured by each listener, so later pages always query the text
                    // that listener was built for.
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
                    loadFirstPagePesquisa(newText);
                }
                // True marks the text change as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delegates; this fragment handles no item selection itself.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts density-independent pixels to pixels and rounds: 8 dp is 16 px at density 2.0 and
     * 12 px at 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Opens the database through DadosOpenHelper; on SQLException it shows the message in a dialog
     * and leaves conexao unassigned.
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

    /**
     * RecyclerView item decoration - give equal margin around grid item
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
                // With spanCount 2 and spacing 8, column 0 gets left 8 and right 4, and column 1
                // gets left 4 and right 8, so the inner gap equals the outer margin. The left of
                // one column plus the right of the previous one always sums to exactly spacing,
                // even where integer division rounds.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top margin, but every row gets a bottom margin, so
                // rows end up spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 8 give left/right 0/6, 2/3 and 5/0: inner
                // gaps of 8 and no outer margin.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row except the first gets only a top margin.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
