package dratevio.iptv.in.dratevio.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Paging of the favourite radios row (FavoritosFragment).
 * Same rule as PaginationScrollListener: loadMoreItemsRadios is called when the last item is on screen,
 * unless a page is loading or the last page is shown.
 */
public abstract class PaginacaoFavoritosRadios extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PaginacaoFavoritosRadios(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!isLoadingRadios() && !isLastPageRadios() && PaginationScrollListener.ultimoVisivel(layoutManager)) {
            loadMoreItemsRadios();
        }
    }

    protected abstract void loadMoreItemsRadios();

    public abstract int getTotalPageCountRadios();

    public abstract boolean isLastPageRadios();

    public abstract boolean isLoadingRadios();
}
