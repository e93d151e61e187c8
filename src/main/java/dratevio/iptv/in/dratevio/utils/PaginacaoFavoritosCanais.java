package dratevio.iptv.in.dratevio.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Paging of the favourite channels row (FavoritosFragment).
 * Same rule as PaginationScrollListener: loadMoreItemsCanais is called when the last item is on screen,
 * unless a page is loading or the last page is shown.
 */
public abstract class PaginacaoFavoritosCanais extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PaginacaoFavoritosCanais(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!isLoadingCanais() && !isLastPageCanais() && PaginationScrollListener.ultimoVisivel(layoutManager)) {
            loadMoreItemsCanais();
        }
    }

    protected abstract void loadMoreItemsCanais();

    public abstract int getTotalPageCountCanais();

    public abstract boolean isLastPageCanais();

    public abstract boolean isLoadingCanais();
}
