/*
 * Extends AdapterGrade with film-sized grid items and a watched marker. criarItem swaps in the
 * categoria_filmes layouts and their image and title ids. Each bind first lets AdapterPaginado
 * fill the image, the title and the listeners, then queries assistidos_vod for the item's idVod().
 * Subclasses add idVod() beside the usual hooks.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dratevio.iptv.in.dratevio.R;

/**
 * The film and series grids, as RelacionadosFilmes / RelacionadosSeries do them:
 * categoria_filmes[_2|_3] chosen by GRID_PAINEL_LAYOUT, AdapterGrade's tap and long press, and,
 * when the caller gives conexao, the IDAssistido badge on the items found in assistidos_vod.
 */
abstract class AdapterGradeVod<T> extends AdapterGrade<T> {

    /**
     * Own copy of the grid choice, since AdapterGrade keeps its field private.
     */
    private int GRID_PAINEL_LAYOUT;
    /**
     * Null when the caller wants no badge; otherwise the database that holds assistidos_vod.
     */
    private SQLiteDatabase conexao;

    AdapterGradeVod(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, FrameLayout scrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        super(context, fragmentActivity, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.conexao = conexao;
    }

    /** The item's id_xtream. */
    protected abstract String idVod(T item);

    @Override
    protected ItemVH criarItem(LayoutInflater inflater, ViewGroup parent) {
        int layout;
        if (GRID_PAINEL_LAYOUT == 3) {
            layout = R.layout.categoria_filmes_3;
        } else if (GRID_PAINEL_LAYOUT == 2) {
            layout = R.layout.categoria_filmes_2;
        } else {
            layout = R.layout.categoria_filmes;
        }
        return new ItemVH(inflater.inflate(layout, parent, false), R.id.IDImagemCategoriaFilmes, R.id.IDNomeCategoria);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The footer binds as a LoadingVH and fails the instanceof test, so its blank element is
        // not queried.
        if (conexao != null && holder instanceof ItemVH) {
            Cursor cursor = conexao.rawQuery("SELECT id FROM assistidos_vod WHERE id_xtream = ?", new String[]{idVod(movies.get(position))});
            // Visibility is set both ways because a recycled holder keeps the previous item's
            // state. If one matching row is found, the count is 1 and the badge shows; a count of
            // 0 hides it.
            holder.itemView.findViewById(R.id.IDAssistido).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
            cursor.close();
        }
    }
}
