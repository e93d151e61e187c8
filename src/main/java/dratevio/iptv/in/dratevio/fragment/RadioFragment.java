/*
 * Shows the radio screen: a paged grid of radio categories, a horizontal continue-listening row,
 * and a paged search grid that replaces both while the search text is non-empty. Every list reads
 * from the local SQLite database opened at the start of onCreateView, and settings rows in that
 * database supply the grid span count, a layout value and a TV-mode value passed to each adapter.
 * Each list pages the same way: a count query gives the zero-based index of the last page, the
 * first page is added at once, and a later trigger sets a loading flag, advances the page counter
 * and posts the next load one second later, using the adapter's current item count as the offset.
 * The category and search grids page when the outer NestedScrollView reaches its exact bottom, and
 * the continue row pages through a PaginacaoContinue scroll listener.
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

import dratevio.iptv.in.dratevio.Adapter.AdapterContinueRadio;
import dratevio.iptv.in.dratevio.Adapter.AdapterPesquisaRadios;
import dratevio.iptv.in.dratevio.Adapter.AdapterRadiosFragmentCategorias;
import dratevio.iptv.in.dratevio.Listas.ListaContinueRadio;
import dratevio.iptv.in.dratevio.Listas.ListaPesquisaRadios;
import dratevio.iptv.in.dratevio.Listas.ListaRadiosFragmentCategorias;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import dratevio.iptv.in.dratevio.utils.PaginacaoContinue;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RadioFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RadioFragment extends Fragment
{
    private AdapterRadiosFragmentCategorias adapter;
    private RecyclerView rv;
    private GridLayoutManager gridLayoutManager;
    private NestedScrollView nestedScrollView;
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    /**
     * Span count of both grids, read from dados.tela; it also sets the page size of GRID_PAINEL *
     * 5 used by the category and search counts.
     */
    private static int GRID_PAINEL;
    /**
     * Read from dados.tela_layout and passed unchanged to the category and search adapters.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Zero-based index of the last category page, so 0 means a single page and -1 means no
     * categories.
     */
    private int TOTAL_PAGES;
    private int currentPage = PAGE_START;
    /**
     * The player.android_tv value, or 1 when that row is absent; each adapter receives it.
     */
    private int VerModoTV = 1;
    private RecyclerView iDRadioPesquisa;
    private TextView textViewCategoriaRadios;
    private AdapterPesquisaRadios adapterPesquisa;
    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    /**
     * Recomputed on every non-empty search text, with the same zero-based meaning as TOTAL_PAGES.
     */
    private int TOTAL_PAGES_PESQUISA;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private AdapterContinueRadio adapterContinueOuvindo;
    private static final int PAGE_START_CONTINUE = 0;
    private boolean isLoadingContinue = false;
    private boolean isLastPageContinue = false;
    /**
     * Zero-based index of the last continue-listening page of 10 items.
     */
    private int TOTAL_PAGES_CONTINUE;
    private int currentPageContinue = PAGE_START_CONTINUE;
    private RecyclerView RecyclerViewContinueOuvindo;
    private LinearLayout LinearLayoutContinueOuvindo;
    private GridLayoutManager layoutManagerPesquisa;
    /**
     * Kept in a field so the listener for the previous search text can be removed before the next
     * one is added.
     */
    private ViewTreeObserver.OnScrollChangedListener paginacaoPesquisa;
    /**
     * Shared by all search page loads, so a text change can cancel a load still waiting in its
     * one-second delay.
     */
    private Handler handlerPesquisa = new Handler();

    /**
     * Builds the fragment with an empty arguments Bundle.
     */
    public static RadioFragment newInstance(String param1, String param2) {
        RadioFragment fragment = new RadioFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called, and the search view would
        // never get its listener.
        setHasOptionsMenu(true);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Radios));
        // Marks the radio item of the host activity's bottom navigation as checked, so the host
        // must contain a BottomNavigationView with id navigation.
        BottomNavigationView navigation = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        Menu menuNavigation = navigation.getMenu();
        MenuItem menuItem = menuNavigation.findItem(R.id.navigation_radio);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);
        View view = inflater.inflate(R.layout.fragment_radios, container, false);

        // Must come first: SelecionaGrid, VerModoTV and the page counts all query conexao.
        criarConexao();
        int grid[] = SelecionaGrid();
        GRID_PAINEL = grid[0];
        GRID_PAINEL_LAYOUT = grid[1];
        VerModoTV = VerModoTV();

        // Needs GRID_PAINEL set just above, since the count is divided by GRID_PAINEL * 5.
        TOTAL_PAGES = TotalDePaginas();
        // The adapters below are new, also when the fragment comes back from the back stack, so
        // paging starts over from the first page.
        currentPage = PAGE_START;
        isLastPage = false;
        currentPageContinue = PAGE_START_CONTINUE;
        isLastPageContinue = false;
        rv = view.findViewById(R.id.IDTodasasCategoriasRadios);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollViewRadios);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        adapter = new AdapterRadiosFragmentCategorias(getContext(), getActivity(), nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);
        // Arguments are context, span count, orientation and no reverse layout.
        gridLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL,GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Eight density-independent pixels between cells, with outer edges included.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);

        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child holds the whole scrolled content; diff is how far its bottom lies
                // below the visible bottom.
                View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                int diff = (view.getBottom() -
                        (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                // Only an exact zero triggers loading, that is when the view is scrolled fully to
                // the end.
                if (diff == 0) {
                    if (!isLoading() && !isLastPage()) {
                        // A value above zero means there are at least two pages, so there is a
                        // next page to fetch.
                        if(TOTAL_PAGES > 0)
                        {
                            // The flag is set before the delayed post so further scroll events
                            // during the one-second wait do not queue a second load.
                            isLoading = true;
                            currentPage += 1;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadNextPage();
                                }
                            }, 1000);
                        }
                    }
                }
            }

            public boolean isLastPage() {
                return isLastPage;
            }

            public boolean isLoading() {
                return isLoading;
            }
        });
        // The first page is added synchronously, before any scrolling.
        loadFirstPage();

        iDRadioPesquisa = view.findViewById(R.id.IDRadioPesquisa);
        textViewCategoriaRadios = view.findViewById(R.id.TextViewCategoriaRadios);
        adapterPesquisa = new AdapterPesquisaRadios(getContext(), getActivity(), nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDRadioPesquisa.setLayoutManager(layoutManagerPesquisa);
        iDRadioPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDRadioPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDRadioPesquisa.setAdapter(adapterPesquisa);
        iDRadioPesquisa.setNestedScrollingEnabled(false);

        LinearLayoutContinueOuvindo = (LinearLayout) view.findViewById(R.id.LinearLayoutContinueOuvindoRadio);
        int totalAssistidos[] = TotalDePaginasContinue();
        // Index of the last continue page; element 1 holds the raw row count used below.
        TOTAL_PAGES_CONTINUE = totalAssistidos[0];
        // The continue-listening list is only built when at least one radio is in assistidos_vod.
        // Otherwise its views are hidden and adapterContinueOuvindo stays null.
        if(totalAssistidos[1] > 0)
        {
            RecyclerViewContinueOuvindo = view.findViewById(R.id.RecyclerViewContinueAssistindo);
            RecyclerViewContinueOuvindo.setHasFixedSize(true);
            RecyclerViewContinueOuvindo.setNestedScrollingEnabled(false);
            // Unlike the grid adapters, this one also receives the open database connection.
            adapterContinueOuvindo = new AdapterContinueRadio(getContext(), getActivity(), conexao,nestedScrollView ,VerModoTV);
            final LinearLayoutManager layoutManagerContinue = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerViewContinueOuvindo.setLayoutManager(layoutManagerContinue);
            RecyclerViewContinueOuvindo.setItemAnimator(new DefaultItemAnimator());
            RecyclerViewContinueOuvindo.setAdapter(adapterContinueOuvindo);
            RecyclerViewContinueOuvindo.setNestedScrollingEnabled(false);
            // These overrides hand PaginacaoContinue the fragment's continue-row paging state and
            // its load action.
            RecyclerViewContinueOuvindo.addOnScrollListener(new PaginacaoContinue(layoutManagerContinue) {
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
        else
        {
            // Hides both the heading and the row so no empty strip is shown.
            view.findViewById(R.id.TextViewContinueOuvindo).setVisibility(View.GONE);
            view.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }
        return view;
    }

    protected  int VerModoTV()
    {
        int VerModoTV = 1;
        // Reads the single player row with id 1; with no such row the default 1 is returned.
        Cursor cursor = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            VerModoTV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return VerModoTV;
    }

    private void loadFirstPageContinue()
    {
        // Always starts at offset 0, the first continue item.
        List<ListaContinueRadio> movies = ListaContinueRadio.createMovies(PAGE_START_CONTINUE,conexao);
        adapterContinueOuvindo.addAll(movies);
        // With TOTAL_PAGES_CONTINUE at 0 (one to ten items) no footer is added and the row is
        // marked complete at once.
        if (currentPageContinue <= TOTAL_PAGES_CONTINUE && TOTAL_PAGES_CONTINUE != 0) {
            adapterContinueOuvindo.addLoadingFooter();
        } else {
            isLastPageContinue = true;
        }
    }

    private void loadNextPageContinue() {
        // The offset is the number of items already in the adapter, so each call continues where
        // the last one stopped.
        List<ListaContinueRadio> movies = ListaContinueRadio.createMovies(adapterContinueOuvindo.getItemCount(),conexao);
        adapterContinueOuvindo.removeLoadingFooter();
        isLoadingContinue = false;
        adapterContinueOuvindo.addAll(movies);
        // currentPageContinue was already advanced by loadMoreItemsContinue; for example with last
        // index 2, pages 1 and 2 load and page 2 sets isLastPageContinue.
        if (currentPageContinue != TOTAL_PAGES_CONTINUE) {
            adapterContinueOuvindo.addLoadingFooter();
        } else {
            isLastPageContinue = true;
        }
    }

    private int[] TotalDePaginasContinue()
    {
        // Only the number of rows matters here; the selected column and order do not affect the
        // count.
        Cursor cursor = conexao.rawQuery("SELECT id FROM assistidos_vod WHERE tipo = 'R' ORDER by date DESC", null);
        int count = cursor.getCount();
        cursor.close();
        int pages[] =  new int[2];
        // Ten items per page, minus one for a zero-based index: 25 rows give ceil(2.5) = 3, then
        // 2; zero rows give -1.
        int TotalPage = (int) Math.ceil((double) count / 10) - 1;
        pages[0] = TotalPage;
        pages[1] = count;
        return pages;
    }

    private void loadFirstPagePesquisa(String search)
    {
        // Clearing first removes the results of the previous search text before the new first page
        // is added.
        adapterPesquisa.clear();
        List<ListaPesquisaRadios> movies = ListaPesquisaRadios.createMovies(PAGE_START_PESQUISAR,conexao,GRID_PAINEL,search);
        adapterPesquisa.addAll(movies);
        // A footer is shown only when more than one search page exists; otherwise the search list
        // is complete.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) {
            adapterPesquisa.addLoadingFooter();
        } else {
            isLastPagePesquisa = true;
        }
    }

    private void loadNextPagePesquisa(String search) {
        // The offset is the current search item count, matching the category loader.
        List<ListaPesquisaRadios> movies = ListaPesquisaRadios.createMovies(adapterPesquisa.getItemCount(),conexao,GRID_PAINEL,search);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(movies);
        // Compared with the counter the scroll listener already increased, so the page whose
        // number equals TOTAL_PAGES_PESQUISA ends paging.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) {
            adapterPesquisa.addLoadingFooter();
        } else {
            isLastPagePesquisa = true;
        }
    }

    private void loadFirstPage()
    {
        // The first category page always starts at offset 0 and uses GRID_PAINEL to size the page.
        List<ListaRadiosFragmentCategorias> movies = ListaRadiosFragmentCategorias.createMovies(PAGE_START,conexao,GRID_PAINEL,getContext());
        adapter.addAll(movies);
        // For example TOTAL_PAGES 2 adds a footer; 0 or -1 marks the list as complete with no
        // footer.
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) { adapter.addLoadingFooter(); } else { isLastPage = true; }
    }

    private void loadNextPage() {
        // Offset is the adapter's item count, read before the footer is removed.
        List<ListaRadiosFragmentCategorias> movies = ListaRadiosFragmentCategorias.createMovies(adapter.getItemCount(),conexao,GRID_PAINEL,getContext());
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(movies);
        // Example with TOTAL_PAGES 2: scrolling sets currentPage to 1 and a footer is re-added,
        // then to 2 and isLastPage becomes true.
        if (currentPage != TOTAL_PAGES) {
            adapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }
    }
    /**
     * Returns {span count, layout value} from the dados row with id 1, in that order.
     */
    private int[] SelecionaGrid()
    {
        Cursor cursor = conexao.rawQuery("SELECT tela, tela_layout FROM dados WHERE id = 1", null);
        cursor.moveToFirst();
        int tela = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        int tela_layout = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        cursor.close();
        int grid[] =  new int[2];
        grid[0] = tela;
        grid[1] = tela_layout;
        return  grid;
    }

    private int TotalDePaginas()
    {
        // Counts distinct categories, since the grid shows one cell per category rather than per
        // radio.
        Cursor cursor = conexao.rawQuery("SELECT DISTINCT categoria FROM radio ORDER by categoria ASC", null);
        int count = cursor.getCount();
        cursor.close();
        // Page size is five rows of GRID_PAINEL cells: with span 3 and 32 categories, ceil(32 /
        // 15) = 3, giving last index 2.
        int TotalPage = (int) Math.ceil((double) count / (GRID_PAINEL * 5)) - 1;
        return  TotalPage;
    }

    private int TotalDePaginasPesquisa(String search)
    {
        String sql = "SELECT nome FROM radio "+
                "WHERE nome LIKE ? "+
                "ORDER by nome ASC";
        // The search text is bound as a parameter and wrapped in %, so it matches anywhere in
        // nome; any % or _ it contains act as LIKE wildcards.
        Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{"%" + search + "%"});
        int count = cursor.getCount();
        cursor.close();
        // Same page size as the category grid, so 16 matches at span 3 give ceil(16 / 15) - 1 = 1.
        int TotalPage = (int) Math.ceil((double) count / (GRID_PAINEL * 5)) - 1;
        return  TotalPage;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The action view of the buscaNavegacao item must be a support SearchView for the cast
        // below.
        inflater.inflate(R.menu.menu_pesquisa, menu);
        MenuItem item = menu.findItem(R.id.buscaNavegacao);
        SearchView searchView = (SearchView) item.getActionView();
        search(searchView);

    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling; results
                // already update on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // An empty text restores the categories and continue row and hides the search
                // grid.
                if(newText.isEmpty()) {
                    iDRadioPesquisa.setVisibility(View.GONE);
                    textViewCategoriaRadios.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueOuvindo.setVisibility(View.VISIBLE);
                }
                else
                {
                    iDRadioPesquisa.setVisibility(View.VISIBLE);
                    textViewCategoriaRadios.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueOuvindo.setVisibility(View.GONE);
                    iDRadioPesquisa.setNestedScrollingEnabled(false);
                    iDRadioPesquisa.setHasFixedSize(false);
                    iDRadioPesquisa.removeAllViewsInLayout();
                    // The count, flags and page counter are reset for the new text before its
                    // listener and first page are set up.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;
                    // A next page still pending for the previous text is dropped.
                    handlerPesquisa.removeCallbacksAndMessages(null);
                    // Each non-empty text change replaces the scroll listener of the previous text
                    // with one that captures the new text.
                    nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(paginacaoPesquisa);
                    // Same bottom-of-scroll check as the category listener, but driven by the
                    // search fields and the shared handlerPesquisa.
                    paginacaoPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {

                            View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                            int diff = (view.getBottom() -
                                    (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                            if (diff == 0) {
                                if (!isLoadingPesquisa() && !isLastPagePesquisa()) {
                                    if(TOTAL_PAGES_PESQUISA > 0)
                                    {
                                        isLoadingPesquisa = true;
                                        currentPagePesquisa += 1;
                                        // Posting through handlerPesquisa lets the next text
                                        // change drop this load before it runs.
                                        handlerPesquisa.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // newText is captured, so this listener always loads
                                                // more of the text it was created for.
                                                loadNextPagePesquisa(newText);
                                            }
                                        }, 1000);
                                    }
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
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(paginacaoPesquisa);
                    // Runs after the listener is in place; it clears the grid and adds page 0 for
                    // the new text.
                    loadFirstPagePesquisa(newText);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Adds no handling of its own; every item goes to the default Fragment behaviour.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts dp to whole pixels with the screen density, for example 8 dp at density 2.0 gives
     * 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Opens the writable database shared by every query in this fragment; if opening throws
     * SQLException, a dialog shows the exception's message.
     */
    private void criarConexao()
    {
        try {
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    /**
     * Pads grid cells so every column gets the same width of spacing, assuming cells fill columns
     * in order from position 0.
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
            // The column comes from the adapter position modulo the span count, so every cell is
            // taken as one span wide.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 24 the left and right insets are 24/8, 16/16 and
                // 8/24 for columns 0 to 2, so every gap, edges included, totals 24.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; later rows are separated by the bottom
                // spacing of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the insets are 0/16, 8/8 and 16/0 for spacing 24 over 3 columns,
                // so only inner gaps get 24.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top spacing is applied to every row but the first, leaving the top and bottom
                // edges bare.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
