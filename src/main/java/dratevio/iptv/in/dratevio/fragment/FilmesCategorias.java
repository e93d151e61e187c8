/*
 * Shows the movies of one category from the local SQLite database as a paged grid, with a second
 * grid for searching by name inside that category. onCreateView opens the database, reads the
 * column count, layout and TV mode settings and the parental control flag, counts the pages and
 * loads the first page. A PaginationScrollListener then asks for each further page, which is read
 * one second later starting at the adapter's current item count. The search box, added unless the
 * category is "recentes", swaps the two grids on each text change and restarts the search paging
 * for the new text.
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
import android.support.v7.app.ActionBar;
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

import dratevio.iptv.in.dratevio.Adapter.AdapterFilmesCategorias;
import dratevio.iptv.in.dratevio.Adapter.AdapterPesquisaFilmesCategoria;
import dratevio.iptv.in.dratevio.Listas.ListaCategoriaFilmesExibir;
import dratevio.iptv.in.dratevio.Listas.ListaPesquisarCategoriaFilmes;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import dratevio.iptv.in.dratevio.utils.PaginationScrollListener;

public class FilmesCategorias extends Fragment {
    private RecyclerView rv,iDCategoriaPesquisa;
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Zero-based index of the last page, where a page holds GRID_PAINEL * 10 rows; the counts
     * below give -1 for no rows and 0 when everything fits on one page.
     */
    private int TOTAL_PAGES,TOTAL_PAGES_PESQUISA;
    private int currentPage = PAGE_START;
    private AdapterFilmesCategorias adapter;
    private AdapterPesquisaFilmesCategoria adapterPesquisa;
    private ProgressBar progressBar;
    private SQLiteDatabase conexao;
    private GridLayoutManager gridLayoutManager,layoutManagerPesquisa;
    private DadosOpenHelper dadosOpenHelper;
    /**
     * Static, so every instance shares these values. GRID_PAINEL starts at 0 and is the grid's
     * column count; onCreateView sets both from the dados row before any page size uses them.
     */
    private static int GRID_PAINEL,GRID_PAINEL_LAYOUT = 1;
    /**
     * When STATUS_CONTROLE_PAIS is "S", the page counts leave out the adult genre; the value is
     * also passed to every list query.
     */
    private String Categoria,STATUS_CONTROLE_PAIS="N";
    private TextView iDExibeNomeCategoriaFilmes;
    private ScrollView nestedScrollView;
    /**
     * Builds the fragment with an argument Bundle attached; onCreateView reads the "Categoria"
     * string from these arguments.
     */
    public static FilmesCategorias newInstance(String user, String password) {
        FilmesCategorias filmes = new FilmesCategorias();
        Bundle args = new Bundle();

        filmes.setArguments(args);
        return filmes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is never called and no search box is added.
        setHasOptionsMenu(true);
    }

    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoadingPesquisa= false,isLastPagePesquisa = false;
    private int currentPagePesquisa = PAGE_START_PESQUISAR,Novaposicao = 0;
    private int VerModoTV = 1;
    // The search's one paging listener and the Handler of its delayed page load.
    private PaginationScrollListener paginacaoPesquisa;
    private final Handler handlerPesquisa = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.Filmes));


        // Marks the movies tab as selected in the activity's bottom navigation.
        BottomNavigationView navigation = (BottomNavigationView)getActivity().findViewById(R.id.navigation);
        MenuItem menucardapio = navigation.getMenu().findItem(R.id.navigation_filmes);
        menucardapio.setCheckable(true);
        menucardapio.setChecked(true);

        // The connection must be open before the reads that follow. SelecionaGrid and
        // VerificarControlePais must run before TotalDePaginas, because the page size uses
        // GRID_PAINEL and the filter reads STATUS_CONTROLE_PAIS.
        criarConexao();
        View view = inflater.inflate(R.layout.filmes_da_categoria, container, false);
        // Besides plain genres, "2018" and "recentes" are handled as special values by the page
        // counts, and "recentes" also by the menu.
        Categoria = getArguments().getString("Categoria");
        int[] SelecionaGrid = SelecionaGrid();
        GRID_PAINEL = SelecionaGrid[0];
        GRID_PAINEL_LAYOUT = SelecionaGrid[1];
        VerModoTV = VerModoTV();
        STATUS_CONTROLE_PAIS = VerificarControlePais();
        TOTAL_PAGES = TotalDePaginas(Categoria);
        // The adapter below is new, also when the fragment comes back from the back stack, so
        // paging starts over from the first page.
        currentPage = PAGE_START;
        isLastPage = false;

        rv = (RecyclerView) view.findViewById(R.id.IDExibeCategoriaFilmes);
        iDExibeNomeCategoriaFilmes = (TextView) view.findViewById(R.id.IDExibeNomeCategoriaFilmes);
        nestedScrollView = (ScrollView) view.findViewById(R.id.NestedScrollViewCategoria);

        progressBar = (ProgressBar) view.findViewById(R.id.main_progress_filmes_categoria);
        adapter = new AdapterFilmesCategorias(getContext(),getActivity(),conexao,nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);

        gridLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // The decoration gets the same column count as the grid, so its column math matches the
        // layout; 8dp is turned into pixels for this screen.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));

        rv.setAdapter(adapter);



        // isLoading is set in loadMoreItems and cleared only in loadNextPage, and the listener
        // reads it through isLoading(), so one page at a time is requested.
        rv.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                // The Handler is made on the main thread, so loadNextPage runs there, on the UI
                // thread, one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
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

        // Runs after the listener is attached; its result decides whether a loading footer is
        // shown or the list counts as finished.
        loadFirstPage();

       iDCategoriaPesquisa = (RecyclerView) view.findViewById(R.id.IDCategoriaPesquisa);
       adapterPesquisa = new AdapterPesquisaFilmesCategoria(getContext(),getActivity(),conexao,nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);

       // The search grid uses its own layout manager but the same column count, so its pages have
       // the same size as the main list's.
       layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
       iDCategoriaPesquisa.setLayoutManager(layoutManagerPesquisa);
       iDCategoriaPesquisa.setItemAnimator(new DefaultItemAnimator());
       iDCategoriaPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));

       iDCategoriaPesquisa.setAdapter(adapterPesquisa);

        // Strips the prefix for the title only, so "Filme: Ação" is shown as "Ação" while queries
        // keep the full value.
        String CategoriaNova = Categoria.replace("Filme:","").trim();
        iDExibeNomeCategoriaFilmes.setText(CategoriaNova);

        return view;
    }

    /**
     * Returns android_tv from the player row with id 1, or 1 when that row is missing; both
     * adapters receive the value.
     */
    protected int VerModoTV() {
        int ModoTV = 1;
        Cursor cursortv =  conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if(cursortv.getCount() > 0){
            cursortv.moveToFirst();
            ModoTV = cursortv.getInt(cursortv.getColumnIndexOrThrow("android_tv"));
        }
        return ModoTV;
    }

    /**
     * Expects the dados row with id 1 to exist and returns its parental control status as stored.
     */
    private String VerificarControlePais(){
        Cursor cursorverificar =  conexao.rawQuery("SELECT status_controle_pais FROM dados WHERE id = '1'", null);
        cursorverificar.moveToFirst();
        return cursorverificar.getString(cursorverificar.getColumnIndexOrThrow("status_controle_pais"));
    }

    /**
     * Returns {tela, tela_layout} from the dados row with id 1: the first value is the grid's
     * column count, the second is passed to both adapters.
     */
    private int[] SelecionaGrid()
    {
        Cursor cursorGrid =  conexao.rawQuery("SELECT tela, tela_layout FROM dados WHERE id = 1", null);
        cursorGrid.moveToFirst();
        int[] GridSelecionado = {cursorGrid.getInt(cursorGrid.getColumnIndexOrThrow("tela")),cursorGrid.getInt(cursorGrid.getColumnIndexOrThrow("tela_layout"))};
        return GridSelecionado;
    }
    /**
     * Drops the previous query's results and loads offset 0. With TOTAL_PAGES_PESQUISA at 0 (one
     * page or less) or -1 (no match), no footer is added and the search counts as finished;
     * otherwise currentPagePesquisa, just reset to 0, is within the total and a footer appears.
     */
    private void loadFirstPagePesquisa(String Pesquisa) {

        adapterPesquisa.clear();
        List<ListaPesquisarCategoriaFilmes> news = ListaPesquisarCategoriaFilmes.createMovies(PAGE_START_PESQUISAR,conexao,GRID_PAINEL,Categoria,Pesquisa,STATUS_CONTROLE_PAIS);
        adapterPesquisa.addAll(news);
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) adapterPesquisa.addLoadingFooter(); else isLastPagePesquisa = true;

    }

    /**
     * Reads rows from the adapter's item count, swaps the footer for them and clears
     * isLoadingPesquisa so the listener can ask again. The footer stays until currentPagePesquisa
     * reaches the total: with a total of 2, the loads for pages 1 and 2 run and the second sets
     * isLastPagePesquisa.
     */
    private void loadNextPagePesquisa(String Pesquisa) {
        List<ListaPesquisarCategoriaFilmes> news = ListaPesquisarCategoriaFilmes.createMovies(adapterPesquisa.getItemCount(),conexao,GRID_PAINEL,Categoria,Pesquisa,STATUS_CONTROLE_PAIS);

        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(news);

        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) adapterPesquisa.addLoadingFooter(); else isLastPagePesquisa = true;
    }

    /**
     * The progress bar is hidden once the first rows are read. With 3 columns and 95 rows,
     * TOTAL_PAGES is 3, so a footer is added; with 20 rows it is 0 and the list is marked as last
     * page at once.
     */
    private void loadFirstPage() {
        List<ListaCategoriaFilmesExibir> movies = ListaCategoriaFilmesExibir.createMovies(PAGE_START,Categoria,conexao,GRID_PAINEL,STATUS_CONTROLE_PAIS);
        progressBar.setVisibility(View.GONE);
        adapter.addAll(movies);
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) adapter.addLoadingFooter(); else isLastPage = true;

    }

    /**
     * The offset is the adapter's item count, so each page continues where the shown list ends.
     * With TOTAL_PAGES 3, the loads for pages 1 and 2 add a footer, and page 3 sets isLastPage.
     */
    private void loadNextPage() {
        List<ListaCategoriaFilmesExibir> movies = ListaCategoriaFilmesExibir.createMovies(adapter.getItemCount(),Categoria,conexao,GRID_PAINEL,STATUS_CONTROLE_PAIS);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(movies);
        if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter(); else isLastPage = true;
    }

    /**
     * Computes ceil(count / (GRID_PAINEL * 10)) - 1. With 3 columns and 95 rows that is ceil(95 /
     * 30) - 1 = 3, so pages 0 to 3. "2018" is matched against the release year, "recentes" uses a
     * fixed 100 rows, and any other value is matched against Genero.
     */
    private int TotalDePaginas(String Categoria)
    {
        // The clause is a fixed text added to the SQL only when the status is "S"; the category
        // itself is always passed as a bound parameter.
        String Filtro = (STATUS_CONTROLE_PAIS.equals("S"))?" AND Genero != 'Filme: Adulto'":"";
       String QuerySQL;
        int TotalPaginas;
        if("2018".equals(Categoria)){

            QuerySQL = "SELECT id FROM filmes WHERE anolancamento = ?"+Filtro+" ORDER by id DESC";
            TotalPaginas = (int)Math.ceil((double) conexao.rawQuery(QuerySQL.toString(), new String[]{String.valueOf(Categoria)}).getCount() / (double) (GRID_PAINEL * 10)) - 1;

        }else if("recentes".equals(Categoria)){
            // With 3 columns: ceil(100 / 30) - 1 = 3, so four pages.
            TotalPaginas = (int)Math.ceil((double) 100 / (double) (GRID_PAINEL * 10)) - 1;
        }else{
            QuerySQL = "SELECT id FROM filmes WHERE Genero = ?"+Filtro;
            TotalPaginas = (int)Math.ceil((double) conexao.rawQuery(QuerySQL.toString(), new String[]{String.valueOf(Categoria)}).getCount() / (double) (GRID_PAINEL * 10)) - 1;
        }

        return TotalPaginas;

    }

    /**
     * Uses the same page formula over the rows whose NomeFilme contains the typed text. The text
     * is bound as a parameter wrapped in %, so a typed % or _ still acts as a LIKE wildcard. The
     * ORDER BY does not change the count.
     */
    private int TotalDePaginasPesquisa(String Categoria,String Pesquisa)
    {
        String Filtro = (STATUS_CONTROLE_PAIS.equals("S"))?" AND Genero != 'Filme: Adulto'":"";
        String QuerySQL;
        int TotalPaginas;
        if("2018".equals(Categoria)){

            QuerySQL = "SELECT id_xtream FROM filmes WHERE anolancamento = ?"+" AND NomeFilme LIKE ?"+Filtro+" ORDER by id DESC";
            Cursor cursorPesquisa = conexao.rawQuery(QuerySQL.toString(), new String[]{String.valueOf(Categoria), "%"+Pesquisa+"%"});
            TotalPaginas = (int)Math.ceil((double) cursorPesquisa.getCount() / (double) (GRID_PAINEL * 10)) - 1;
            cursorPesquisa.close();

        }else{
            QuerySQL = "SELECT id_xtream FROM filmes WHERE Genero = ?"+" AND NomeFilme LIKE ?"+Filtro+" ORDER by NomeFilme ASC";
            Cursor cursorPesquisa = conexao.rawQuery(QuerySQL.toString(), new String[]{String.valueOf(Categoria), "%"+Pesquisa+"%"});
            TotalPaginas = (int)Math.ceil((double) cursorPesquisa.getCount() / (double) (GRID_PAINEL * 10)) - 1;
            cursorPesquisa.close();
        }

        return TotalPaginas;

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The "recentes" list gets no search box.
        if(!"recentes".equals(Categoria))
        {
            inflater.inflate(R.menu.menu_pesquisa, menu);
            MenuItem search = menu.findItem(R.id.buscaNavegacao);
            SearchView view = (SearchView) search.getActionView();
            search(view);
        }

    }

    private void search(SearchView view){
        if(!"recentes".equals(Categoria))
        {
            view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {return false;}
                @Override
                public boolean onQueryTextChange(final String newText) {

                    // Empty text shows the main list and its title again; the search grid is only
                    // hidden.
                    if(newText.isEmpty() == true)
                    {
                        iDCategoriaPesquisa.setVisibility(View.GONE);
                        iDExibeNomeCategoriaFilmes.setVisibility(View.VISIBLE);
                        rv.setVisibility(View.VISIBLE);

                    }else{

                        iDCategoriaPesquisa.setVisibility(View.VISIBLE);
                        iDExibeNomeCategoriaFilmes.setVisibility(View.GONE);
                        rv.setVisibility(View.GONE);

                        // Every text change recounts the matches and resets the search paging
                        // state (its pending page load and listener included), and
                        // loadFirstPagePesquisa then reloads from offset 0.
                        TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(Categoria,newText);
                        isLoadingPesquisa = false;
                        isLastPagePesquisa = false;
                        currentPagePesquisa = PAGE_START_PESQUISAR;
                        // Cancels a page load still pending from the previous text, so it can't
                        // append old results to the new ones.
                        handlerPesquisa.removeCallbacksAndMessages(null);
                        iDCategoriaPesquisa.removeOnScrollListener(paginacaoPesquisa);
                        // Each listener keeps the text it was made for, so its page loads always
                        // extend the current query's results.
                        iDCategoriaPesquisa.addOnScrollListener(paginacaoPesquisa = new PaginationScrollListener(layoutManagerPesquisa) {
                            @Override
                            protected void loadMoreItems() {
                                isLoadingPesquisa = true;
                                currentPagePesquisa += 1;
                                // The shared handlerPesquisa is used here so that the next text
                                // change can cancel this load.
                                handlerPesquisa.postDelayed(new Runnable() {
                                    @Override public void run() {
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
                    // Returning true marks the change as handled.
                    return true;
                }

            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives every cell margins so the gaps between columns are all the same width. With 3 columns
     * and spacing 24 at the edges, the left and right margins are 24 and 8, 16 and 16, and 8 and
     * 24, so each inner gap is 8 + 16 = 24.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private boolean includeEdge;
        private int spacing;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Items are placed row by row, so the column is the position modulo the column count.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing here; every row gets bottom spacing, so rows
                // are spaced by that amount.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, 3 columns at spacing 24 give left and right margins of 0 and 16,
                // 8 and 8, and 16 and 0: inner gaps of 24, and none at the sides.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only rows after the first get top spacing, so there is no gap above the grid.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // Uses the display density and rounds to the nearest pixel: 8dp at density 2.0 gives 16px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Opens the single connection used by every query and by both adapters. On SQLException, it
     * only shows the message in a dialog, and conexao stays null.
     */
    private void criarConexao(){
        try {
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();

        } catch (SQLException ex) {

            AlertDialog.Builder dlgalerta;

            dlgalerta = new AlertDialog.Builder(getActivity());

            dlgalerta.setTitle("Erro");

            dlgalerta.setMessage(ex.getMessage());

            dlgalerta.setNeutralButton("OK", null);

            dlgalerta.show();
        }

    }
}
