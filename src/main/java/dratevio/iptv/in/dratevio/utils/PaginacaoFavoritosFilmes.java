package dratevio.iptv.in.dratevio.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Paging of the favourite films row (FavoritosFragment).
 * Same rule as PaginationScrollListener: loadMoreItemsFilmes is called when the last item is on screen,
 * unless a page is loading or the last page is shown.
 */
public abstract class PaginacaoFavoritosFilmes extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PaginacaoFavoritosFilmes(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!isLoadingFilmes() && !isLastPageFilmes() && PaginationScrollListener.ultimoVisivel(layoutManager)) {
            loadMoreItemsFilmes();
        }
    }

    protected abstract void loadMoreItemsFilmes();

    public abstract int getTotalPageCountFilmes();

    public abstract boolean isLastPageFilmes();

    public abstract boolean isLoadingFilmes();
}
