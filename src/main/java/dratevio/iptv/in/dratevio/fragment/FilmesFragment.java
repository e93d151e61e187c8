/*
 * Builds the movies screen: a horizontal strip of featured films, a paged grid of categories, an
 * optional paged "continue watching" strip, and a paged search grid that replaces the other
 * sections while the search text is not empty. onCreateView first opens the SQLite database
 * through DadosOpenHelper and reads the grid width, the layout, the parental-control flag and the
 * TV mode, because page counts, adapters and queries all depend on them. Each paged list keeps its
 * own current page, loading flag and last-page flag. Reaching the end of the scroll view, or of
 * the strip's own scroll for continue watching, raises the page, waits one second on a Handler and
 * then loads rows starting at the adapter's current item count. The inner StoreAdapter opens a
 * film in AssistirFilmes and, in TV mode, also reacts to keys and focus.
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
import android.support.v7.app.ActionBar;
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

import dratevio.iptv.in.dratevio.Adapter.AdapterContinueAssistindo;
import dratevio.iptv.in.dratevio.Adapter.AdapterFilmesFragmentCategorias;
import dratevio.iptv.in.dratevio.Adapter.AdapterPesquisaFilmes;
import dratevio.iptv.in.dratevio.Listas.ListDestaques;
import dratevio.iptv.in.dratevio.Listas.ListaContinue;
import dratevio.iptv.in.dratevio.Listas.ListaFilmesFragmentCategorias;
import dratevio.iptv.in.dratevio.Listas.ListaPesquisaFilmes;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import dratevio.iptv.in.dratevio.utils.PaginacaoContinue;

/**
 * Expects a host AppCompatActivity with a support action bar, a BottomNavigationView with id
 * navigation, and a frame_container that the film-opening transactions replace.
 */
public class FilmesFragment extends Fragment {

    private TextView textViewFilmesDestaque;
    private TextView textViewCategoriasFilmes;
    private RecyclerView rv;
    private RecyclerView recyclerView;
    private RecyclerView rvPesquisa;
    private RecyclerView RecyclerViewContinueAssistindo;
    private LinearLayout LinearLayoutContinueAssistindo;
    private List<ListDestaques> itemsList;
    /**
     * Column count of the category and search grids, read from the tela column. It is static, so
     * every instance shares it, and each onCreateView overwrites it.
     */
    private static int GRID_PAINEL;
    /**
     * Layout variant from tela_layout that is handed to the grid adapters; it stays 1 until
     * onCreateView reads the real value.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager layoutManagerPesquisa;
    private static final int PAGE_START = 0;
    private static final int PAGE_START_PESQUISAR = 0;
    private static final int PAGE_START_CONTINUE = 0;
    /**
     * Category paging state: isLoading is true from the scroll trigger until loadNextPage runs,
     * and once isLastPage is set no further page is scheduled.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Each total is the zero-based index of a list's last page, so 0 means a single page; the
     * search total drops to -1 when nothing matches.
     */
    private int TOTAL_PAGES;
    private int TOTAL_PAGES_CONTINUE;
    private int TOTAL_PAGES_PESQUISA;
    private int currentPage = PAGE_START;
    /**
     * Parental-control flag. When it is "S", the 'Filme: Adulto' genre is left out of the counts;
     * the flag is also passed to every list factory.
     */
    private String STATUS_CONTROLE_PAIS = "N";
    private AdapterFilmesFragmentCategorias adapter;
    private AdapterPesquisaFilmes adapterPesquisa;
    private AdapterContinueAssistindo adapterContinueAssistindo;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private boolean isLoadingContinue = false;
    private boolean isLastPageContinue = false;
    private int currentPageContinue = PAGE_START_CONTINUE;
    private StoreAdapter mAdapter;
    /**
     * Static, so only one title toast shows at a time across all holders: a new title cancels the
     * previous toast instead of queueing behind it.
     */
    private static Toast addressToast;
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    private NestedScrollView nestedScrollView;
    /**
     * A value of 1 means TV mode, in which featured cards get key and focus listeners.
     * onCreateView overwrites it from the player table.
     */
    private int VerModoTV = 1;
    // The search's one paging listener and the Handler of its delayed page load.
    private ViewTreeObserver.OnScrollChangedListener paginacaoPesquisa;
    private final Handler handlerPesquisa = new Handler();

    /**
     * Returns the fragment with an empty arguments Bundle; param1 and param2 are not put into it.
     */
    public static FilmesFragment newInstance(String param1, String param2) {
        FilmesFragment filmesFragment = new FilmesFragment();
        Bundle args = new Bundle();
        filmesFragment.setArguments(args);
        return filmesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called, and that is where the search box gets its
        // listener.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The Filmes tab is marked checked each time this view is built, including when the
        // fragment returns from the back stack.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.Filmes));
        BottomNavigationView bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        MenuItem item = bottomNavigationView.getMenu().findItem(R.id.navigation_filmes);
        item.setCheckable(true);
        item.setChecked(true);
        // Opens conexao before any query below, because every helper reads from it.
        criarConexao();
        View v = inflater.inflate(R.layout.fragment_filmes, container, false);
        nestedScrollView = (NestedScrollView) v.findViewById(R.id.nestedScrollViewFilmes);

        // SelecionaGrid returns {columns, layout}, for example {4, 1}.
        int[] GRIDEVERTICAL = SelecionaGrid();
        GRID_PAINEL = GRIDEVERTICAL[0];
        GRID_PAINEL_LAYOUT = GRIDEVERTICAL[1];
        // This must be set before TotalDePaginas, TotalDePaginasContinue, loadFirstPage and the
        // search helpers, which all filter on STATUS_CONTROLE_PAIS.
        STATUS_CONTROLE_PAIS = VerificarControlePais();
        TOTAL_PAGES = TotalDePaginas();
        // The adapters below are new, also when the fragment comes back from the back stack, so
        // paging starts over from the first page.
        currentPage = PAGE_START;
        isLastPage = false;
        currentPageContinue = PAGE_START_CONTINUE;
        isLastPageContinue = false;
        VerModoTV = VerModoTV();

        recyclerView = (RecyclerView) v.findViewById(R.id.IDNovidadeFilmes);
        // The featured list is read once for each view built, from fetchStoreItems.
        itemsList = fetchStoreItems();
        mAdapter = new StoreAdapter(getActivity(), itemsList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        rv = (RecyclerView) v.findViewById(R.id.IDTodasasCategorias);
        adapter = new AdapterFilmesFragmentCategorias(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        gridLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // With includeEdge set, dpToPx(8) gives equal 8 dp gaps between the columns and around
        // them.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);

        // Paging listens on the scroll view rather than on rv, because rv has nested scrolling
        // disabled and grows to full height inside nestedScrollView.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                // diff is 0 only when the bottom of the content meets the visible bottom. Example:
                // content bottom 3000, view height 1000 and scrollY 2000 give 0.
                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                if (!isLoading() && !isLastPage()) {
                    if (diff == 0) {
                        // When TOTAL_PAGES is 0, the only page is already loaded, so nothing is
                        // scheduled.
                        if (TOTAL_PAGES>0) {
                            // The flag and page number change before the one-second delay, so more
                            // scroll events at the bottom during that second schedule nothing.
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
        // Loads page 0 and decides whether a loading footer follows it.
        loadFirstPage();

        rvPesquisa = (RecyclerView) v.findViewById(R.id.IDFilmesPesquisa);
        textViewFilmesDestaque = (TextView) v.findViewById(R.id.TextViewFilmesDestaque);
        textViewCategoriasFilmes = (TextView) v.findViewById(R.id.TextViewCategoriasFilmes);
        adapterPesquisa = new AdapterPesquisaFilmes(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, LinearLayoutManager.VERTICAL, false);
        rvPesquisa.setLayoutManager(layoutManagerPesquisa);
        rvPesquisa.setItemAnimator(new DefaultItemAnimator());
        rvPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rvPesquisa.setAdapter(adapterPesquisa);
        rvPesquisa.setNestedScrollingEnabled(false);


        LinearLayoutContinueAssistindo = (LinearLayout) v.findViewById(R.id.LinearLayoutContinueAssistindo);
        // Holds {last page index, film count}. The strip and its paging are built only when at
        // least one watched film counts; otherwise its title and list are hidden, and
        // RecyclerViewContinueAssistindo and its adapter stay null.
        int[] PAGECONT = TotalDePaginasContinue();
        TOTAL_PAGES_CONTINUE = PAGECONT[0];
        if(PAGECONT[1] > 0) {
            RecyclerViewContinueAssistindo = (RecyclerView) v.findViewById(R.id.RecyclerViewContinueAssistindo);
            RecyclerViewContinueAssistindo.setHasFixedSize(true);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);
            adapterContinueAssistindo = new AdapterContinueAssistindo(getContext(), getActivity(), nestedScrollView, conexao, VerModoTV);
            LinearLayoutManager llmContinue = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerViewContinueAssistindo.setLayoutManager(llmContinue);
            RecyclerViewContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            RecyclerViewContinueAssistindo.setAdapter(adapterContinueAssistindo);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);
            // PaginacaoContinue watches the strip's own horizontal scroll and reads the three
            // getters below to decide when to call loadMoreItemsContinue.
            RecyclerViewContinueAssistindo.addOnScrollListener(new PaginacaoContinue(llmContinue) {
                @Override
                protected void loadMoreItemsContinue() {
                    // The flag and page change before the delay, so isLoadingContinue reports a
                    // load in progress during that second.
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
        }else{
            v.findViewById(R.id.TextViewContAssistindoFilmes).setVisibility(View.GONE);
            v.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Reads android_tv from player row 1; if that row is missing, the default 1 (TV mode) stays.
     */
    protected int VerModoTV(){
        int ModoTV = 1;
        String SQL = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(SQL.toString(), null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ModoTV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        return ModoTV;
    }

    /**
     * Reads status_controle_pais from dados row 1 without checking the row count, so that row must
     * exist; its value replaces the default "N".
     */
    private String VerificarControlePais(){
        String valor = "N";
        String SQL = "SELECT status_controle_pais FROM dados WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(SQL.toString(), null);
        cursor.moveToFirst();
        valor = cursor.getString(cursor.getColumnIndexOrThrow("status_controle_pais"));

        return valor;
    }

    /**
     * Loads page 0 and adds a loading footer only when more pages follow. For example, a
     * TOTAL_PAGES_CONTINUE of 0 (up to ten films) marks the last page at once.
     */
    private void loadFirstPageContinue() {
        List<ListaContinue> items = ListaContinue.createMovies(PAGE_START_CONTINUE, conexao, STATUS_CONTROLE_PAIS);
        adapterContinueAssistindo.addAll(items);
        if(currentPageContinue <= TOTAL_PAGES_CONTINUE && TOTAL_PAGES_CONTINUE != 0) adapterContinueAssistindo.addLoadingFooter();
        else isLastPageContinue = true;

    }

    /**
     * Asks for rows from the adapter's current item count onward, drops the footer, then re-adds
     * it until currentPageContinue equals TOTAL_PAGES_CONTINUE. With 23 films the total is 2, so
     * loads run at pages 1 and 2, and page 2 sets the last-page flag.
     */
    private void loadNextPageContinue() {
        List<ListaContinue> items = ListaContinue.createMovies(adapterContinueAssistindo.getItemCount(), conexao, STATUS_CONTROLE_PAIS);
        adapterContinueAssistindo.removeLoadingFooter();
        isLoadingContinue = false;
        adapterContinueAssistindo.addAll(items);

        if(currentPageContinue != TOTAL_PAGES_CONTINUE) adapterContinueAssistindo.addLoadingFooter();
        else isLastPageContinue = true;
    }

    private int[] TotalDePaginasContinue(){
        int NumeroPaginas = 0;
        String SQL;
        int TotalFilmes = 0;
        // Under parental control, each watched film is looked up in filmes and counts only if it
        // exists there outside 'Filme: Adulto'. Otherwise every watched row of tipo 'F' counts,
        // including ids that filmes lacks.
        if (STATUS_CONTROLE_PAIS.equals("S")) {
            Cursor cursor = conexao.rawQuery("SELECT id_xtream FROM assistidos_vod WHERE tipo = 'F' ORDER by date DESC", null);
            while (cursor.moveToNext()) {
                String idFilme = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
                String Sql = "SELECT id FROM filmes WHERE id_xtream = ? AND Genero != 'Filme: Adulto'";
                Cursor cursorFilme = conexao.rawQuery(Sql.toString(), new String[]{idFilme});
                if (cursorFilme.getCount() > 0) {
                    TotalFilmes++;
                }
                cursorFilme.close();
            }
        } else {
            SQL = "SELECT id FROM assistidos_vod WHERE tipo = 'F' ORDER by date DESC";
            Cursor cursor = conexao.rawQuery(SQL.toString(), null);
            TotalFilmes = cursor.getCount();
        }
        // Counts pages of ten: 23 films give ceil(2.3) - 1 = 2, meaning pages 0 to 2, while 0
        // films give -1.
        NumeroPaginas = (int) Math.ceil((double) TotalFilmes / 10) - 1;

        return new int[]{NumeroPaginas, TotalFilmes};
    }

    /**
     * Clears the previous query's results before loading page 0. When TOTAL_PAGES_PESQUISA is -1
     * or 0, the first page is also the last.
     */
    private void loadFirstPagePesquisa(String pesquisa) {
        adapterPesquisa.clear();
        List<ListaPesquisaFilmes> items = ListaPesquisaFilmes.createMovies(PAGE_START_PESQUISAR, conexao, GRID_PAINEL, pesquisa, STATUS_CONTROLE_PAIS);
        adapterPesquisa.addAll(items);
        if(currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    /**
     * Runs one second after the search scroll listener raised currentPagePesquisa. It starts at
     * the adapter's item count and clears isLoadingPesquisa so that the listener can fire again.
     */
    private void loadNextPagePesquisa(String pesquisa) {
        List<ListaPesquisaFilmes> items = ListaPesquisaFilmes.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, pesquisa, STATUS_CONTROLE_PAIS);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(items);

        if(currentPagePesquisa != TOTAL_PAGES_PESQUISA) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    /**
     * Loads category page 0. Because currentPage is 0 here and TOTAL_PAGES is never negative, a
     * footer is added exactly when TOTAL_PAGES is above 0.
     */
    private void loadFirstPage() {
        List<ListaFilmesFragmentCategorias> items = ListaFilmesFragmentCategorias.createMovies(PAGE_START, conexao, GRID_PAINEL, getContext(), STATUS_CONTROLE_PAIS);
        adapter.addAll(items);
        if(currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * Runs one second after the scroll listener raised currentPage. It passes the current item
     * count as the start, removes the footer, clears isLoading, and marks the last page once
     * currentPage equals TOTAL_PAGES.
     */
    private void loadNextPage() {
        List<ListaFilmesFragmentCategorias> items = ListaFilmesFragmentCategorias.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL, getContext(), STATUS_CONTROLE_PAIS);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(items);

        if(currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * Returns the tela and tela_layout values of dados row 1 as columns and layout.
     */
    private int[] SelecionaGrid(){
        int GRID_VERTICAL = 4;
        int GRID_VERTICAL_LAYOUT = 1;

        String SQL = "SELECT tela, tela_layout FROM dados WHERE id = 1";
        Cursor cursor = conexao.rawQuery(SQL.toString(), null);
        // As in VerificarControlePais, a dados row with id 1 is expected, so the defaults above are
        // always overwritten or an exception is thrown.
        cursor.moveToFirst();
        GRID_VERTICAL = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        GRID_VERTICAL_LAYOUT = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        return new int[]{GRID_VERTICAL, GRID_VERTICAL_LAYOUT};
    }

    /**
     * Counts genre rows plus 2, in pages of GRID_PAINEL * 10. With 4 columns and 50 genres,
     * ceil(52 / 40) - 1 = 1, meaning pages 0 and 1; with no genres the result is 0.
     */
    private int TotalDePaginas() {
        int TotalPaginas = 0;
        Cursor cursor;
        String SQL;
        // When STATUS_CONTROLE_PAIS is "S", the 'Filme: Adulto' genre is left out of the count.
        SQL = STATUS_CONTROLE_PAIS.equals("S") ? "SELECT DISTINCT Genero FROM filmes" + " WHERE Genero != 'Filme: Adulto' " + "ORDER by Genero ASC" : "SELECT DISTINCT Genero FROM filmes" + " " + "ORDER by Genero ASC";
        cursor = conexao.rawQuery(SQL.toString(), null);
        int valor = GRID_PAINEL * 10;
        TotalPaginas = (int) Math.ceil((double) (cursor.getCount() + 2) / (double) valor) - 1;
        return TotalPaginas;
    }

    /**
     * Counts films whose NomeFilme contains the text, in pages of GRID_PAINEL * 10. With 4 columns
     * and 85 matches, ceil(85 / 40) - 1 = 2; with no match the result is -1.
     */
    private int TotalDePaginasPesquisa(String pesquisa) {
        int TotalPaginas = 0;
        Cursor cursor;
        String SQL;
        // the search text is passed as a bound argument
        SQL = STATUS_CONTROLE_PAIS.equals("S") ? "SELECT id FROM filmes WHERE NomeFilme LIKE ?" + " AND Genero != 'Filme: Adulto' " + "ORDER by NomeFilme ASC" : "SELECT id FROM filmes WHERE NomeFilme LIKE ?" + " " + "ORDER by NomeFilme ASC";
        cursor = conexao.rawQuery(SQL.toString(), new String[]{"%" + pesquisa + "%"});
        int valor = GRID_PAINEL * 10;
        TotalPaginas = (int) Math.ceil((double) cursor.getCount() / (double) valor) - 1;
        cursor.close();
        return TotalPaginas;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The buscaNavegacao item of menu_pesquisa must have a SearchView as its action view,
        // which search() then wires up.
        inflater.inflate(R.menu.menu_pesquisa, menu);

        final MenuItem searchItem = menu.findItem(R.id.buscaNavegacao);
        SearchView searchView = (SearchView) searchItem.getActionView();
        search(searchView);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the results
                // already follow each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Empty text brings back the featured, category and continue sections and hides
                // the search grid.
                if (newText.isEmpty()) {
                    rvPesquisa.setVisibility(View.GONE);
                    textViewFilmesDestaque.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    textViewCategoriasFilmes.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);
                } else {
                    // Any other text hides the browse sections and reruns the search from page 0
                    // on every keystroke.
                    rvPesquisa.setVisibility(View.VISIBLE);
                    textViewFilmesDestaque.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    textViewCategoriasFilmes.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);
                    rvPesquisa.setHasFixedSize(false);
                    rvPesquisa.removeAllViewsInLayout();
                    // Pagination state is reset for each new query before its first page loads, so
                    // the previous query's page count, page load still pending and paging listener
                    // do not carry over.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;
                    handlerPesquisa.removeCallbacksAndMessages(null);
                    nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(paginacaoPesquisa);
                    // The new listener is stored in paginacaoPesquisa as it is added, so that the
                    // next query can remove it.
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(paginacaoPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                            int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                            if (!isLoadingPesquisa() && !isLastPagePesquisa()) {
                                if (diff == 0) {
                                    // No next page is scheduled when all the matches fit on page
                                    // 0.
                                    if (TOTAL_PAGES_PESQUISA>0) {
                                        isLoadingPesquisa = true;
                                        currentPagePesquisa += 1;

                                        handlerPesquisa.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // newText is captured, so a delayed load fetches the
                                                // query it was scheduled for.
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
                    });
                    loadFirstPagePesquisa(newText);
                }

                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the featured ids from novidade_filme, highest id first, and looks each one up in
     * filmes for its image. Ids with no film there are skipped, so the list can be empty.
     */
    private List<ListDestaques> fetchStoreItems() {
        String SQL = "SELECT filme FROM novidade_filme ORDER by id DESC";
        Cursor cursor = conexao.rawQuery(SQL.toString(), null);

        List<ListDestaques> items = new ArrayList<>();

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String idVod = cursor.getString(cursor.getColumnIndexOrThrow("filme"));

                String SQLVOD = "SELECT imagem FROM filmes WHERE id_xtream = ?";
                Cursor cursorVOD = conexao.rawQuery(SQLVOD.toString(), new String[]{idVod});
                if (cursorVOD.getCount() > 0) {
                    cursorVOD.moveToFirst();

                    ListDestaques item = new ListDestaques();
                    item.image = cursorVOD.getString(cursorVOD.getColumnIndexOrThrow("imagem"));
                    item.idVod = idVod;

                    items.add(item);
                }

            }
        }
        return items;
    }

    /**
     * Adapter for the featured strip; it uses the fragment's conexao, VerModoTV, addressToast and
     * nestedScrollView.
     */
    class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        private Context context;
        private List<ListDestaques> movieList;

        public StoreAdapter(Context context, List<ListDestaques> movieList) {
            this.context = context;
            this.movieList = movieList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public RelativeLayout iDAssistido;
            public CardView card_view;
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemDestaqueFilmes);
                iDAssistido = (RelativeLayout) view.findViewById(R.id.IDAssistido);
                card_view = (CardView) view.findViewById(R.id.card_view);
                ViewBorda = view.findViewById(R.id.ViewBorda);
            }
        }

        @Override
        public StoreAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.destaques_vod_filmes, parent, false);
            return new StoreAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final StoreAdapter.MyViewHolder holder, int position) {
            final ListDestaques movie = movieList.get(position);

            // A tap opens AssistirFilmes with the film's idVod. It replaces frame_container and is
            // added to the back stack, so Back returns to this screen.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fg = new AssistirFilmes();
                    Bundle bl = new Bundle();
                    bl.putString("idVod", movie.idVod);
                    fg.setArguments(bl);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_container, fg);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press looks up the film's title in filmes and shows it in a toast.
                    String SQL = "SELECT NomeFilme FROM filmes WHERE id_xtream = ?";
                    Cursor cursor = conexao.rawQuery(SQL.toString(), new String[]{movie.idVod});
                    cursor.moveToFirst();
                    String infoNomeFilme = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));

                    if (addressToast != null) {
                        addressToast.cancel();
                    }

                    addressToast = Toast.makeText(getContext(), infoNomeFilme, Toast.LENGTH_LONG);
                    addressToast.show();
                    // Consumed, so lifting the finger does not also open the film.
                    return true;
                }
            });

            if (VerModoTV == 1) {
                holder.card_view.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        // Only ACTION_DOWN is handled, so a key press acts once and does not act
                        // again on release.
                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return false;
                        switch (keyCode) {

                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                Fragment fg = new AssistirFilmes();
                                Bundle bl = new Bundle();
                                bl.putString("idVod", movie.idVod);
                                fg.setArguments(bl);
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.frame_container, fg);
                                ft.addToBackStack(null);
                                ft.commit();
                                break;

                            // Up and down ask the scroll view to scroll to the position it is
                            // already at.
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());

                        }
                        // Every path returns false, so the key also goes on to default handling,
                        // such as moving focus.
                        return false;
                    }
                });
            }

            // Glide loads the image centre-cropped, with the button colour as the placeholder and
            // as the error image.
            Glide.with(context).load(movie.image)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);

            if (VerModoTV == 1) {
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // On focus, the image is lightened with a white overlay filter, the border
                        // is shown and the title is toasted; losing focus removes the filter and
                        // hides the border.
                        if (hasFocus) {

                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();

                            holder.ViewBorda.setVisibility(v.VISIBLE);
                            String SQL = "SELECT NomeFilme FROM filmes WHERE id_xtream = ?";
                            Cursor cursor = conexao.rawQuery(SQL.toString(), new String[]{movie.idVod});
                            cursor.moveToFirst();
                            String infoNomeFilme = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));

                            if (addressToast != null) {
                                addressToast.cancel();
                            }

                            addressToast = Toast.makeText(getContext(), infoNomeFilme, Toast.LENGTH_LONG);
                            addressToast.show();
                        } else {
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(v.GONE);
                        }
                    }
                });
            }

            String SQL = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor cursor = conexao.rawQuery(SQL, new String[]{movie.idVod});
            // The watched marker is shown when assistidos_vod has a row for this id whose id is
            // above 0, and hidden otherwise, since the holder may have shown another film.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(cursor.getColumnIndexOrThrow("id")) > 0) {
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
     * Sets item offsets so that the gaps stay even for any column count.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private boolean includeEdge;
        private int spacing;
        private int spanCount;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position, which assumes each item spans one
            // column.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with includeEdge, spanCount 4 and spacing 8: the columns get left/right
                // of 8/2, 6/4, 4/6 and 2/8. Each inner gap is then 2 + 6 = 8, and both outer edges
                // are 8.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, while every row gets bottom spacing, so
                // rows end up one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same example gives 0/6, 2/4, 4/2 and 6/0: inner gaps are 8
                // and outer edges 0. Here top spacing separates each row after the first.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts dp to pixels using the screen density and rounds the result; for example, 8 dp at
     * density 2.0 is 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Opens a writable database through DadosOpenHelper. On SQLException, a dialog shows the error
     * message and conexao keeps its previous value.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException errosql) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(errosql.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

}
