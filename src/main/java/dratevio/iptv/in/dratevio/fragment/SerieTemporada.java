/*
 * Shows the series of one genre in a paged grid, optionally limited to series whose name contains
 * the temporada argument, reading from the local SQLite database. onCreateView opens the
 * connection, reads the column count, layout mode and TV mode, and computes the highest page
 * index. It then attaches a PaginationScrollListener whose loadMoreItems posts loadNextPage after
 * one second; loadFirstPage is posted the same way. Both loaders pass the genre and temporada to
 * ListaTemporadaSerie.createMovies and keep currentPage, isLoading and isLastPage in step with the
 * listener.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import java.util.List;

import dratevio.iptv.in.dratevio.Adapter.AdapterSerieTemporada;
import dratevio.iptv.in.dratevio.Listas.ListaTemporadaSerie;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import dratevio.iptv.in.dratevio.utils.PaginationScrollListener;

public class SerieTemporada extends Fragment {

    private SQLiteDatabase conexao;

    private String GeneroSerie, TemporadaAtualSerie;

    /**
     * Column count per instance; GRID_PAINEL_LAYOUT below is static, so all instances share it.
     */
    private int GRID_PAINEL;
    private static int GRID_PAINEL_LAYOUT = 1;
    private int VerModoTV = 1;

    private DadosOpenHelper dadosOpenHelper;

    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;

    /**
     * Highest page index, not a count: 0 means one page and -1 means no rows.
     */
    private int TOTAL_PAGES;
    private int currentPage = PAGE_START;

    private GridLayoutManager gridLayoutManager;

    private RecyclerView rv;

    private ProgressBar progressBar;

    private ScrollView scrollViewTemporada;

    private AdapterSerieTemporada adapter;

    /**
     * Stores the genre and the season filter under genero and temporada; a null temporada makes
     * onCreateView count the whole genre.
     */
    public static SerieTemporada newInstance(String genero, String temporada) {
        SerieTemporada fragment = new SerieTemporada();
        Bundle args = new Bundle();
        args.putString("genero", genero);
        args.putString("temporada", temporada);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Series));

        // Selects the series tab of the host's BottomNavigationView; the host must also be an
        // AppCompatActivity with a support action bar.
        MenuItem menuItem = ((BottomNavigationView) getActivity().findViewById(R.id.navigation)).getMenu().findItem(R.id.navigation_series);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Must run before SelecionaGrid, VerModoTV and the page counts, which all query conexao.
        criarConexao();

        View rootView = inflater.inflate(R.layout.temporada_selecao, container, false);

        TemporadaAtualSerie = getArguments().getString("temporada");
        GeneroSerie = getArguments().getString("genero");

        int[] grid;
        grid = SelecionaGrid();
        // Set before the page count, which divides by GRID_PAINEL * 10.
        GRID_PAINEL = grid[0];
        GRID_PAINEL_LAYOUT = grid[1];

        VerModoTV = VerModoTV();

        rv = rootView.findViewById(R.id.IDExibeCategoriaSeries);
        progressBar = rootView.findViewById(R.id.main_progress_series_categoria);
        scrollViewTemporada = rootView.findViewById(R.id.ScrollViewTemporada);

        // Without a temporada argument, all series of the genre are counted; otherwise only those
        // whose NomeSerie contains it.
        if (TemporadaAtualSerie == null) TOTAL_PAGES = TotalDePaginas(GeneroSerie);
        else TOTAL_PAGES = TotalDePaginasTemporada(GeneroSerie, TemporadaAtualSerie);
        // The adapter below is new, also when the fragment comes back from the back stack, so
        // paging starts over from the first page.
        currentPage = PAGE_START;
        isLastPage = false;

        // Unlike the radio adapters, this adapter also receives the database connection.
        adapter = new AdapterSerieTemporada(getContext(), getActivity(), conexao, scrollViewTemporada,
                GRID_PAINEL_LAYOUT, VerModoTV);

        gridLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        /*Paginação - Inicial*/
        rv.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the delayed load, so isLoading() returns true during the one-second
                // wait.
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
                // The first page appears one second after view creation; loadFirstPage hides the
                // progress bar then.
                loadFirstPage();
            }
        }, 1000);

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
     * Loads page 0. A footer is added only when TOTAL_PAGES is above 0; for 0 (one page) or -1 (no
     * rows), isLastPage is set straight away.
     */
    private void loadFirstPage() {
        List<ListaTemporadaSerie> itens = ListaTemporadaSerie.createMovies(PAGE_START, GeneroSerie,
                TemporadaAtualSerie, conexao, GRID_PAINEL);
        progressBar.setVisibility(View.GONE);
        adapter.addAll(itens);
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0)
            adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * Starts at the adapter's current item count, read before the footer is removed. With
     * TOTAL_PAGES 2, pages 1 and 2 load here and page 2 sets isLastPage.
     */
    private void loadNextPage() {
        List<ListaTemporadaSerie> itens = ListaTemporadaSerie.createMovies(adapter.getItemCount(), GeneroSerie,
                TemporadaAtualSerie, conexao, GRID_PAINEL);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(itens);
        if (currentPage != TOTAL_PAGES)
            adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * Turns the number of matching series into the highest page index, with pages of GRID_PAINEL *
     * 10 items: with GRID_PAINEL 3, 65 rows give ceil(65/30 - 1) = ceil(1.17) = 2.
     */
    private int TotalDePaginasTemporada(String generoSerie, String temporadaSerie) {

        String sql = "SELECT NomeSerie FROM series WHERE Genero = ? AND NomeSerie LIKE ? ORDER by NomeSerie ASC";

        Cursor resultado = conexao.rawQuery(sql.toString(),
                new String[]{String.valueOf(generoSerie), "%" + temporadaSerie + "%"});
        int Paginaçao = (int) Math.ceil(((double) resultado.getCount() / (GRID_PAINEL * 10)) - 1);

        return Paginaçao;
    }

    /**
     * Same arithmetic over every series of the genre; 30 rows with GRID_PAINEL 3 give 0, a single
     * page.
     */
    private int TotalDePaginas(String generoSerie) {

        String sql = "SELECT NomeSerie FROM series WHERE Genero = ? ORDER by NomeSerie ASC";

        Cursor resultado = conexao.rawQuery(sql.toString(), new String[]{String.valueOf(generoSerie)});
        int Paginaçao = (int) Math.ceil(((double) resultado.getCount() / (GRID_PAINEL * 10)) - 1);

        return Paginaçao;
    }

    /**
     * Returns {tela, tela_layout} from dados row 1; the result of moveToFirst is not checked, so
     * the row must exist.
     */
    private int[] SelecionaGrid() {

        String sql = "SELECT tela, tela_layout FROM dados WHERE id = 1";

        Cursor resultado = conexao.rawQuery(sql.toString(), null);
        resultado.moveToFirst();

        int[] grid = {
                resultado.getInt(resultado.getColumnIndexOrThrow("tela")),
                resultado.getInt(resultado.getColumnIndexOrThrow("tela_layout"))
        };

        return grid;
    }

    /**
     * 8 dp becomes 16 px at density 2.0, rounded to the nearest pixel.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * On SQLException it shows the message in a dialog and leaves conexao unassigned.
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
                // With spanCount 3 and spacing 8, the left/right values are
                // 8/2, 6/5 and 3/8, so the inner gaps are 8 and 8.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top margin; every row gets a bottom margin.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 8 give left/right 0/6, 2/3 and 5/0: inner
                // gaps of 8 and no outer margin.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get a top margin, which separates them from the row above.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
