package dratevio.iptv.in.dratevio.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page (loadMoreItems) when the list is scrolled to its last item, unless a page
 * is loading or the last page is shown. Used with the grids (GridLayoutManager) of the category
 * screens.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!isLoading() && !isLastPage() && ultimoVisivel(layoutManager)) {
            loadMoreItems();
        }
    }

    /** True when the list's last item (the loading footer while pages remain) is on screen. */
    static boolean ultimoVisivel(LinearLayoutManager layoutManager) {
        int total = layoutManager.getItemCount();
        return total > 0 && layoutManager.findLastVisibleItemPosition() >= total - 1;
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
