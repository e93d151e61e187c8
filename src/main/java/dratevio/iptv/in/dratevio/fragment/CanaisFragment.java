/*
 * Shows the channels screen: a grid of channel categories, a horizontal row of recently watched
 * channels and a search grid, all read from the local SQLite database through the connection
 * opened in onCreateView. onCreateView first reads the column count, TV mode and parental-control
 * flag, because the page counts and list builders depend on them, then loads page 0 of each list.
 * Later pages load when the NestedScrollView reaches its bottom (categories, search) or when
 * PaginacaoContinue calls back (watched row), each one second after a loading flag and page index
 * are set. Typing in the action bar search swaps the category and watched views for the search
 * grid, and clearing the text swaps them back.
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
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import dratevio.iptv.in.dratevio.Adapter.AdapterCanalFragmentCategorias;
import dratevio.iptv.in.dratevio.Adapter.AdapterContinueCanais;
import dratevio.iptv.in.dratevio.Adapter.AdapterPesquisaCanais;
import dratevio.iptv.in.dratevio.Listas.ListaCanaisFragmentCategorias;
import dratevio.iptv.in.dratevio.Listas.ListaContinueCanais;
import dratevio.iptv.in.dratevio.Listas.ListaPesquisaCanais;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import dratevio.iptv.in.dratevio.utils.PaginacaoContinue;

public class CanaisFragment extends Fragment  {
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;
    private LinearLayout LinearLayoutContinueAssistindo;
    private RecyclerView RecyclerViewContinueAssistindo;
    private TextView textViewCategoriaCanais;
    private RecyclerView iDCanaisPesquisa;
    private GridLayoutManager gridLayoutManager, layoutManagerPesquisa;
    private RecyclerView rv;
    private AdapterCanalFragmentCategorias adapter;
    private AdapterPesquisaCanais adapterPesquisa;
    private AdapterContinueCanais adapterContinueAssistindo;
    private NestedScrollView nestedScrollView;
    /**
     * Column count from the "tela" column. Being static, every instance shares the value most
     * recently set in onCreateView.
     */
    private static int GRID_PAINEL;
    private static int GRID_PAINEL_LAYOUT =1;
    /**
     * Each holds the index of the last page, not a page count: ceil(total / pageSize) - 1, so 25
     * categories at 30 per page give 0 (only page 0), and an empty table gives -1.
     */
    private int TOTAL_PAGES,TOTAL_PAGES_CONTINUE, TOTAL_PAGES_PESQUISA ;

    /**
     * Loading flag, last-page flag and page index for the category grid; the scroll listener reads
     * them and loadNextPage updates them.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private static final int PAGE_START = 0;
    private int currentPage = PAGE_START;
    /**
     * Replaced by the android_tv value of the player table in onCreateView and passed to every
     * adapter.
     */
    private int VerModoTV = 1;

    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private static final int PAGE_START_PESQUISAR = 0;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private ViewTreeObserver.OnScrollChangedListener ouvintePesquisa;
    /**
     * One handler for all delayed search loads, kept in a field so every post still queued on it
     * can be removed in one call.
     */
    private final Handler handlerPesquisa = new Handler();

    private boolean isLoadingContinue = false;
    private boolean isLastPageContinue = false;
    private static final int PAGE_START_CONTINUE = 0;
    private int currentPageContinue = PAGE_START_CONTINUE;

    /**
     * "S" makes the counts and list builders leave out the 'Adultos' category; holds "N" until
     * read from the dados table.
     */
    private String STATUS_CONTROLE_PAIS = "N" ;
    /**
     * Both parameters are ignored and the arguments bundle is empty.
     */
    public static CanaisFragment newInstance(String param1, String param2) {
        CanaisFragment fragment = new CanaisFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search field is not added.
        setHasOptionsMenu(true);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {





        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.Canais));

        // Marks the TV entry of the activity's bottom navigation as the selected one while this
        // screen is shown.
        BottomNavigationView navigation = getActivity().findViewById(R.id.navigation);
        MenuItem menuItem = navigation.getMenu().findItem(R.id.navigation_tv);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Must run first: SelecionaGrid, VerModoTV, VerificarControlePais and every page count
        // query go through conexao.
        criarConexao();
        View view = inflater.inflate(R.layout.fragment_canais, container, false);

        int [] DadosGrid = SelecionaGrid();

        GRID_PAINEL = DadosGrid[0];//Total por linha
        GRID_PAINEL_LAYOUT = DadosGrid[1];
        VerModoTV = VerModoTV();
        // Read before TotalDePaginas, which builds its SQL from this flag.
        STATUS_CONTROLE_PAIS = VerificarControlePais();
        TOTAL_PAGES = TotalDePaginas();
        // The adapters below are new, also when the fragment comes back from the back stack, so
        // paging starts over from the first page.
        currentPage = PAGE_START;
        isLastPage = false;
        currentPageContinue = PAGE_START_CONTINUE;
        isLastPageContinue = false;
        rv = view.findViewById(R.id.IDTodasasCategoriasCanais);
        nestedScrollView = view.findViewById(R.id.nestedScrollViewCanais);
        // Nested scrolling is off so the outer NestedScrollView does the scrolling and its scroll
        // listener can detect the bottom.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        adapter = new AdapterCanalFragmentCategorias(getContext(),getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        // Items are not reversed. GridLayoutManager rejects a column count below 1, so "tela"
        // must be at least 1.
        gridLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL,GridLayoutManager.VERTICAL,false);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // The decoration gets the same column count as the layout manager, so its column
        // arithmetic matches the real grid; 8dp becomes pixels through dpToPx.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);

        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // diff is the pixel distance between the bottom of the scroll view's last child
                // and the visible bottom; for a child bottom of 2000, height 800 and scrollY 1200
                // it is 0, meaning the end is reached.
                View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                        .getScrollY()));

                if (!isLoading() && !isLastPage()) {
                    // TOTAL_PAGES above 0 means at least one page after page 0 exists.
                    if ( diff == 0 && TOTAL_PAGES > 0) {
                        // The flag is set before the delayed post, so further scroll events at the
                        // bottom do not queue more loads; currentPage is raised now, and
                        // loadNextPage compares it with TOTAL_PAGES.
                        isLoading = true;
                        currentPage += 1;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadNextPage();
                            }
                        }, 1000);
                    }
                }
            }
            public boolean isLastPage() {
                return isLastPage;
            }
            public boolean isLoading() {
                return isLoading;
            }});
        // Page 0 is loaded right away; only later pages go through the scroll listener.
        loadFirstPage();//Pagina 0

        iDCanaisPesquisa = view.findViewById(R.id.IDCanaisPesquisa);
        textViewCategoriaCanais = view.findViewById(R.id.TextViewCategoriaCanais);
        // The search grid reuses the category grid's column count and spacing.
        adapterPesquisa = new AdapterPesquisaCanais(getContext(),getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT,VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL,GridLayoutManager.VERTICAL,false);
        iDCanaisPesquisa.setLayoutManager(layoutManagerPesquisa);
        iDCanaisPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDCanaisPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDCanaisPesquisa.setAdapter(adapterPesquisa);
        iDCanaisPesquisa.setNestedScrollingEnabled(false);

        LinearLayoutContinueAssistindo = view.findViewById(R.id.LinearLayoutContinueAssistindo);

        // Runs after STATUS_CONTROLE_PAIS is read, so this count already applies the 'Adultos'
        // filter.
        int [] DadosContinue = TotalDePaginasContinue();
        // Index 0 is the last page index, index 1 the number of watched channels counted.
        TOTAL_PAGES_CONTINUE = DadosContinue[0];

        // The watched row is set up only when at least one watched channel was counted; otherwise
        // its title and list are hidden.
        if(DadosContinue[1] > 0) {
            RecyclerViewContinueAssistindo = view.findViewById(R.id.RecyclerViewContinueAssistindo);
            RecyclerViewContinueAssistindo.setHasFixedSize(true);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);
            adapterContinueAssistindo = new AdapterContinueCanais(getContext(),getActivity(), conexao, nestedScrollView,VerModoTV);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerViewContinueAssistindo.setLayoutManager(mLayoutManager);
            RecyclerViewContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            RecyclerViewContinueAssistindo.setAdapter(adapterContinueAssistindo);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);
            // PaginacaoContinue reads the overridden getters for the page total, last-page flag
            // and loading flag, and calls loadMoreItemsContinue to request the next page.
            RecyclerViewContinueAssistindo.addOnScrollListener(new PaginacaoContinue(mLayoutManager) {
                @Override
                protected void loadMoreItemsContinue() {
                    // Same order as the category grid: flag and page index first, load one second
                    // later on the main thread.
                    isLoadingContinue = true;
                    currentPageContinue += 1;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageContinue();
                        }
                    }, 1000);
                }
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
        }
        else{
            view.findViewById(R.id.TextViewContinueAssistindoCanais).setVisibility(View.GONE);
            view.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }

        return view;
    }
    /**
     * Reads android_tv from player row id 1; if that row is missing it returns 1, the same as the
     * field's default.
     */
    protected int VerModoTV() {

        Cursor cursor = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        else{
            return 1;
        }
    }
    /**
     * The row with id 1 of dados must exist, because the result of moveToFirst is not checked
     * before getString.
     */
    private String VerificarControlePais(){
        Cursor cursor = conexao.rawQuery("SELECT status_controle_pais FROM dados WHERE id = '1'", null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndexOrThrow("status_controle_pais"));
    }
    /**
     * Loads from offset 0. With 25 watched channels TOTAL_PAGES_CONTINUE is 2, so 0 <= 2 adds the
     * footer; with 7 it is 0 and the row is marked as its last page.
     */
    private void loadFirstPageContinue(){
        List<ListaContinueCanais> movies = ListaContinueCanais.createMovies(PAGE_START, conexao, STATUS_CONTROLE_PAIS);
        adapterContinueAssistindo.addAll(movies);
        if (currentPageContinue <= TOTAL_PAGES_CONTINUE && TOTAL_PAGES_CONTINUE != 0) adapterContinueAssistindo.addLoadingFooter();
        else isLastPageContinue = true;
    }
    private void loadNextPageContinue() {
        // The adapter's current item count is the offset, read before the footer is removed.
        List<ListaContinueCanais> movies = ListaContinueCanais.createMovies(adapterContinueAssistindo.getItemCount(), conexao, STATUS_CONTROLE_PAIS);
        adapterContinueAssistindo.removeLoadingFooter();
        isLoadingContinue = false;
        adapterContinueAssistindo.addAll(movies);
        // With 25 records the pages are 0, 1 and 2; after the load where currentPageContinue
        // reaches 2, no footer is added and loading stops.
        if (currentPageContinue != TOTAL_PAGES_CONTINUE)adapterContinueAssistindo.addLoadingFooter();
        else isLastPageContinue = true;
    }
    /**
     * With the filter on, each watched id is looked up in canal with one query per row, and
     * counted only if a channel outside 'Adultos' has that id; with it off, every watched row of
     * tipo 'C' is counted.
     */
    private int [] TotalDePaginasContinue() {
        int Total = 0;
        int [] exibir = new int[2];
        if(STATUS_CONTROLE_PAIS.equals("S")){
            Cursor cursorID = conexao.rawQuery("SELECT id_xtream FROM assistidos_vod WHERE tipo = 'C' ORDER by date DESC", null);
            while (cursorID.moveToNext()){//1º While
                String sqlCategoria = "SELECT id FROM canal WHERE id_xtream = ? AND categoria != 'Adultos'";
                Cursor cursorCategoria = conexao.rawQuery(sqlCategoria.toString(), new String[]{cursorID.getString(cursorID.getColumnIndexOrThrow("id_xtream"))});
                int ExistesCategoria = cursorCategoria.getCount();
                if (ExistesCategoria > 0){
                    Total++;
                }
                cursorCategoria.close();
            }//1º While
        }
        else{
            Cursor cursor = conexao.rawQuery("SELECT id FROM assistidos_vod WHERE tipo = 'C' ORDER by date DESC", null);
            Total = cursor.getCount();
        }
        int quantia = 10;//Numero de canais paginados

        // 25 records give ceil(2.5) = 3, stored as last page index 2; 0 records give -1.
        int result = (int) Math.ceil((double) Total / quantia);
        exibir[0] = (result - 1);/// Total de paginas
        exibir[1] = Total;//Total de Registro

        return exibir;
    }

    /**
     * Old results are cleared first; it relies on TOTAL_PAGES_PESQUISA and currentPagePesquisa
     * having been set for the new text, as onQueryTextChange does just before calling it.
     */
    private void loadFirstPagePesquisa(String Busca){
        adapterPesquisa.clear();
        List<ListaPesquisaCanais> movies = ListaPesquisaCanais.createMovies(PAGE_START_PESQUISAR, conexao,GRID_PAINEL, Busca, STATUS_CONTROLE_PAIS);
        adapterPesquisa.addAll(movies);
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }
    private void loadNextPagePesquisa(String Busca) {
        // Builds from offset equal to the current item count, removes the footer, clears the
        // loading flag, then adds the footer again until currentPagePesquisa equals the last page
        // index.
        List<ListaPesquisaCanais> movies = ListaPesquisaCanais.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, Busca, STATUS_CONTROLE_PAIS);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(movies);
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA)adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    private void loadFirstPage(){
        List<ListaCanaisFragmentCategorias> movies = ListaCanaisFragmentCategorias.createMovies(PAGE_START, conexao,GRID_PAINEL, getContext(), STATUS_CONTROLE_PAIS);
        adapter.addAll(movies);
        // When TOTAL_PAGES is 0 or -1, isLastPage becomes true and the scroll listener never loads
        // another page.
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) adapter.addLoadingFooter();
        else isLastPage = true;
    }
    private void loadNextPage() {
        // Same footer and flag order as loadNextPageContinue, with page size handled inside
        // ListaCanaisFragmentCategorias from GRID_PAINEL.
        List<ListaCanaisFragmentCategorias> movies = ListaCanaisFragmentCategorias.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL, getContext(), STATUS_CONTROLE_PAIS);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(movies);
        if (currentPage != TOTAL_PAGES)adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * Returns {tela, tela_layout} from dados row id 1; the local variables shadow the fields of
     * the same names and do not set them.
     */
    private int [] SelecionaGrid(){
        int [] dados = new int[2];

        Cursor cursor = conexao.rawQuery("SELECT tela, tela_layout FROM dados WHERE id = 1", null);
        cursor.moveToFirst();

        int GRID_PAINEL = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        int GRID_PAINEL_LAYOUT = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        dados[0] = GRID_PAINEL;
        dados[1] = GRID_PAINEL_LAYOUT;

        return dados;
    }

    /**
     * A page holds GRID_PAINEL * 10 categories: with 3 columns and 65 distinct categories, ceil(65
     * / 30) = 3, giving last page index 2.
     */
    private int TotalDePaginas() {

        String sql = "SELECT DISTINCT categoria FROM canal";

        if(STATUS_CONTROLE_PAIS.equals("S")){
            sql = sql + " WHERE categoria != 'Adultos' ";
        }
        else {
            sql = sql + " ";
        }
        sql = sql + "ORDER by categoria ASC";

        int totalCategorias = conexao.rawQuery(sql.toString(), null).getCount();
        double total = (double) totalCategorias;
        double quantia = (GRID_PAINEL * 10);
        double result = Math.ceil(total / quantia);
        result = (result - 1);
        return (int) result ;
    }
    /**
     * Counts channels whose name contains the text anywhere, using the same page size as the
     * category grid.
     */
    private int TotalDePaginasPesquisa(String Busca) {

        String sql = "SELECT nome FROM canal WHERE nome LIKE ?";

        if(STATUS_CONTROLE_PAIS.equals("S")){
            sql = sql + " AND categoria != 'Adultos' ";
        }
        else {
            sql = sql + " ";
        }
        sql = sql + "ORDER by nome ASC";

        // The text is wrapped in % and bound as a parameter, not joined into the SQL string.
        Cursor contagem = conexao.rawQuery(sql.toString(), new String[]{"%" + Busca + "%"});
        int totalCanais = contagem.getCount();
        contagem.close();
        double total = (double) totalCanais;
        double quantia = (GRID_PAINEL * 10);
        double result = Math.ceil(total / quantia);
        result = (result - 1);
        return (int) result ;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The SearchView inside the menu item receives the query listener.
        inflater.inflate(R.menu.menu_pesquisa, menu);
        MenuItem itemPesquisar = menu.findItem(R.id.buscaNavegacao);
        SearchView buscaDados = (SearchView) itemPesquisar.getActionView();
        search(buscaDados);

    }
    private void search(SearchView pesquisar) {
        pesquisar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {

                // Returning false leaves submit to the SearchView's default handling; results
                // already follow each text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {

                // Empty text brings back the category grid, its title and the watched row, and
                // hides the search grid.
                if(newText.isEmpty()){
                    iDCanaisPesquisa.setVisibility(View.GONE);
                    textViewCategoriaCanais.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);
                }
                else{
                    iDCanaisPesquisa.setVisibility(View.VISIBLE);
                    textViewCategoriaCanais.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);

                    iDCanaisPesquisa.setNestedScrollingEnabled(false);
                    iDCanaisPesquisa.setHasFixedSize(false);
                    // Drops the grid's current child views before results for the new text arrive.
                    iDCanaisPesquisa.removeAllViewsInLayout();
                    // Page count and paging state are reset for each new text before the first
                    // page loads, and a next page still pending for the old text is dropped.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;
                    handlerPesquisa.removeCallbacksAndMessages(null);

                    // only the listener of the current search text may load more pages
                    nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(ouvintePesquisa);
                    // The new listener is stored in ouvintePesquisa, so the next text change can
                    // remove it.
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(ouvintePesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                            int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                                    .getScrollY()));

                            if (!isLoadingPesquisa() && !isLastPagePesquisa()) {
                                // Same bottom test as the category grid, against the search page
                                // total and flags.
                                if ( diff == 0 && TOTAL_PAGES_PESQUISA > 0) {
                                    isLoadingPesquisa = true;
                                    currentPagePesquisa += 1;
                                    handlerPesquisa.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The listener loads pages for the text it was
                                            // created with, the current one.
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
                    });

                    loadFirstPagePesquisa(newText);

                }

                // True marks the change as handled by this listener.
                return true;
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts dp to pixels with the screen density and rounds; 8dp at density 2.0 gives 16px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics() ));
        return px;
    }

    /**
     * On SQLException the message is shown in an alert and conexao stays unset.
     */
    private void criarConexao(){
        try{
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException e){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            builder1.setTitle("Erro");
            builder1.setMessage(e.getMessage());
            builder1.setNeutralButton("OK", null);
            builder1.show();
        }
    }
    /**
     * Splits the spacing between neighbouring columns so every cell keeps nearly the same width.
     * With includeEdge, 3 columns and 16px: column 0 gets left 16, right 5; column 1 left 11,
     * right 10; column 2 left 6, right 16, using integer division.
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
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // With edges, only the first row gets top spacing and every row gets bottom
                // spacing; without edges, each row after the first gets top spacing only.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
