package dratevio.iptv.in.dratevio.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Paging of the favourite series row (FavoritosFragment).
 * Same rule as PaginationScrollListener: loadMoreItemsSeries is called when the last item is on screen,
 * unless a page is loading or the last page is shown.
 */
public abstract class PaginacaoFavoritosSeries extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PaginacaoFavoritosSeries(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!isLoadingSeries() && !isLastPageSeries() && PaginationScrollListener.ultimoVisivel(layoutManager)) {
            loadMoreItemsSeries();
        }
    }

    protected abstract void loadMoreItemsSeries();

    public abstract int getTotalPageCountSeries();

    public abstract boolean isLastPageSeries();

    public abstract boolean isLoadingSeries();
}
