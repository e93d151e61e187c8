/*
 * Keeps the element list and the RecyclerView plumbing shared by the grids and rows.
 * onCreateViewHolder builds either a LoadingVH or the subclass's ItemVH. onBindViewHolder wires
 * taps, long presses and TV keys to the abstract hooks, loads the picture with Glide and sets the
 * title. The loading footer is a real blank element at the end of movies, flagged by
 * isLoadingAdded, so getItemCount counts it and getItemViewType reports it as LOADING. Callers
 * page data in with addAll, bracket fetches with addLoadingFooter and removeLoadingFooter, and
 * reset with clear.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import dratevio.iptv.in.dratevio.R;

/**
 * Common body of the paged adapters, after AdapterContinueSeries / AdapterContinueRadio: the list
 * with its loading footer (progress_favoritos_filmes), tap and long press on image and title, and
 * in TV mode (VerModoTV == 1) the keys and the focus highlight of the card. A subclass gives the
 * element type, the item layout, what is shown and what a tap or a long press does.
 */
abstract class AdapterPaginado<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: ITEM for elements, LOADING for the footer in the last slot.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    protected Context context;
    protected FragmentActivity fragmentActivity;
    /**
     * Read by position from subclasses; it includes the footer element while one is added.
     */
    protected List<T> movies;
    private FrameLayout scrollView; // a NestedScrollView or a ScrollView, as the caller has it
    /**
     * Only 1 turns on key handling and focus highlighting; any other value leaves them off.
     */
    private int VerModoTV;
    /**
     * True while the last element of movies is the footer placeholder.
     */
    private boolean isLoadingAdded = false;

    AdapterPaginado(Context context, FragmentActivity fragmentActivity, FrameLayout scrollView, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.scrollView = scrollView;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    /** The empty element that stands for the loading footer. */
    protected abstract T novoItem();

    protected abstract ItemVH criarItem(LayoutInflater inflater, ViewGroup parent);

    /** The picture to load; null keeps the placeholder colour. */
    protected abstract String imagem(T item);

    protected abstract String titulo(T item);

    /** Tap on image or title, Enter and D-pad centre. */
    protected abstract void abrir(T item);

    /** Long press on image or title. */
    protected abstract void opcoes(ItemVH holder, T item, int position);

    /** Any other key in TV mode. */
    protected void tecla(int keyCode, ItemVH holder, T item, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING) {
            return new LoadingVH(inflater.inflate(R.layout.progress_favoritos_filmes, parent, false));
        }
        return criarItem(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The footer has no views to fill, so binding stops here.
        if (getItemViewType(position) == LOADING) {
            return;
        }
        final ItemVH holder = (ItemVH) viewHolder;
        // The listeners capture item and position as they are at bind time and are set again on
        // each bind, so a recycled holder acts for its new element. After a removal shifts the
        // rows, position is current again only once the rows are rebound, which is what
        // notifyDataSetChanged does.
        final T item = movies.get(position);

        View.OnClickListener clique = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrir(item);
            }
        };
        // Returns true: the long press is consumed, so lifting the finger does not also tap.
        View.OnLongClickListener cliqueLongo = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                opcoes(holder, item, position);
                return true;
            }
        };
        holder.thumbnail.setOnClickListener(clique);
        holder.titulo.setOnClickListener(clique);
        holder.thumbnail.setOnLongClickListener(cliqueLongo);
        holder.titulo.setOnLongClickListener(cliqueLongo);

        if (VerModoTV == 1) {
            holder.card.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down acts, so one press does not fire again on its key-up.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        abrir(item);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        pararRolagem();
                    } else {
                        tecla(keyCode, holder, item, position);
                    }
                    // The key is not consumed, so the default handling still runs afterwards; for
                    // D-pad up and down that is the focus move, while pararRolagem holds the page
                    // still.
                    return false;
                }
            });
        }

        // With a null image Glide shows the error drawable, the same placeholder colour.
        Glide.with(context)
                .load(imagem(item))
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH))
                .into(holder.thumbnail);

        holder.titulo.setText(titulo(item));

        if (VerModoTV == 1) {
            // A white OVERLAY filter lights up the picture, ViewBorda appears and the title
            // background turns black; losing focus undoes all three.
            holder.card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                    } else {
                        holder.thumbnail.getDrawable().clearColorFilter();
                    }
                    holder.thumbnail.invalidate();
                    holder.ViewBorda.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

                    // A fresh drawable on each change, so no two titles share a background object.
                    GradientDrawable fundo = new GradientDrawable();
                    fundo.setColor(context.getResources().getColor(hasFocus ? R.color.black : R.color.background_color));
                    // setBackground exists only from API 16 (Jelly Bean); older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.titulo.setBackground(fundo);
                    } else {
                        holder.titulo.setBackgroundDrawable(fundo);
                    }
                }
            });
        }
    }

    /** A zero-velocity fling and a scroll to where it is: the page stays put while focus moves. */
    private void pararRolagem() {
        // Only these two containers are handled; any other FrameLayout, or null, leaves the page
        // as it is.
        if (scrollView instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) scrollView;
            nestedScrollView.fling(0);
            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
        } else if (scrollView instanceof ScrollView) {
            ScrollView scroll = (ScrollView) scrollView;
            scroll.fling(0);
            scroll.smoothScrollTo(scroll.getScrollX(), scroll.getScrollY());
        }
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 20 elements plus the footer give size 21, so position 20 is LOADING and
        // positions 0 to 19 are ITEM. With the flag off, the last slot is an ordinary item.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    private void add(T item) {
        movies.add(item);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Appends one element at a time after the current last slot, which is the footer if one is
     * added. A list of n elements sends n insert notifications, and an empty list changes nothing.
     */
    public void addAll(List<T> itens) {
        for (T item : itens) {
            add(item);
        }
    }

    public void clear() {
        // The flag is reset so no leftover is taken for a footer. total is read before clearing so
        // the removal covers every old row; 21 rows remove positions 0 to 20.
        isLoadingAdded = false;
        int total = movies.size();
        movies.clear();
        notifyItemRangeRemoved(0, total);
    }

    /**
     * The flag is set before the blank element is appended, so getItemViewType already reports
     * LOADING when the insert is notified.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(novoItem());
    }

    /**
     * Removes whatever element is last, so it depends on a preceding addLoadingFooter; on an empty
     * list the index is -1 and ArrayList.remove throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = movies.size() - 1;
        movies.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The subclass supplies the image and title ids; card and ViewBorda use fixed ids, and
     * findViewById returns null where a layout lacks them.
     */
    static class ItemVH extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titulo;
        View card;
        View ViewBorda;

        ItemVH(View itemView, int idImagem, int idTitulo) {
            super(itemView);
            thumbnail = itemView.findViewById(idImagem);
            titulo = itemView.findViewById(idTitulo);
            card = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Holder for the footer; it keeps no view references because binding skips it.
     */
    static class LoadingVH extends RecyclerView.ViewHolder {
        LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
