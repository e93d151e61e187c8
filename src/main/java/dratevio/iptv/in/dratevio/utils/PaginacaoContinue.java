package dratevio.iptv.in.dratevio.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Paging of the horizontal "continue watching" rows of the four tabs.
 * Same rule as PaginationScrollListener: loadMoreItemsContinue is called when the last item is on screen,
 * unless a page is loading or the last page is shown.
 */
public abstract class PaginacaoContinue extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PaginacaoContinue(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!isLoadingContinue() && !isLastPageContinue() && PaginationScrollListener.ultimoVisivel(layoutManager)) {
            loadMoreItemsContinue();
        }
    }

    protected abstract void loadMoreItemsContinue();

    public abstract int getTotalPageCountContinue();

    public abstract boolean isLastPageContinue();

    public abstract boolean isLoadingContinue();
}
