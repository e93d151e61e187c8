package dratevio.iptv.in.dratevio.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import dratevio.iptv.in.dratevio.EnviarFormulario;
import dratevio.iptv.in.dratevio.Espelhamento;
import dratevio.iptv.in.dratevio.R;

/**
 * The horizontal "continue watching" rows, as AdapterContinueSeries / AdapterContinueRadio: a tap
 * plays the item; a long press (or, in TV mode, the volume and page keys) opens menu_opcoes_vod to
 * play it, drop it from the history (DeletarAssistidos.php, then assistidos_vod) or mirror it with
 * the row's type ("C", "F", ...).
 */
abstract class AdapterContinue<T> extends AdapterPaginado<T> {

    private SQLiteDatabase conexao;
    private int layout;
    private String tipo;

    AdapterContinue(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, NestedScrollView nestedScrollView, int layout, String tipo, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, VerModoTV);
        this.conexao = conexao;
        this.layout = layout;
        this.tipo = tipo;
    }

    /** The item's id_xtream. */
    protected abstract String idXtream(T item);

    @Override
    protected ItemVH criarItem(LayoutInflater inflater, ViewGroup parent) {
        return new ItemVH(inflater.inflate(layout, parent, false), R.id.IDImagemCategoriaFilmesExibir, R.id.IDNomeCategoriaExibir);
    }

    @Override
    protected void tecla(int keyCode, ItemVH holder, T item, int position) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            opcoes(holder, item, position);
        }
    }

    @Override
    protected void opcoes(ItemVH holder, final T item, final int position) {
        PopupMenu menu = new PopupMenu(context, holder.thumbnail);
        menu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, menu.getMenu());

        // Mirroring is offered only off TV mode ([0] != "1") with a casting app chosen ([1] != "0").
        final Espelhamento espelhamento = new Espelhamento();
        final String[] returnEspelhamento = espelhamento.Espelhar(context);
        if (returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")) {
            menu.getMenu().removeItem(R.id.EspelharAssistidos);
        }
        menu.show();

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.AssistirAssistidos:
                        abrir(item);
                        return true;
                    case R.id.DeletarAssistidos:
                        // The row leaves the list at once; the server and assistidos_vod follow
                        // in the background. The full refresh rebinds the shifted positions.
                        deletarAssistido(idXtream(item));
                        movies.remove(position);
                        notifyItemRemoved(position);
                        notifyDataSetChanged();
                        return true;
                    case R.id.EspelharAssistidos:
                        // [2] "0": the casting app [3] is not installed, so offer to install it.
                        if (returnEspelhamento[2].equals("0")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.Atencao));
                            builder.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    espelhamento.InstalarApp(returnEspelhamento[3], context);
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            espelhamento.RealizarEspelhamento(returnEspelhamento[3], context, idXtream(item), tipo);
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Drops one item from the watched history: POSTs usuario and vod to DeletarAssistidos.php (up
     * to 10 tries while the answer is not 200) and, on 200, deletes the assistidos_vod row.
     */
    private void deletarAssistido(final String id_xtream) {
        Cursor cursor = conexao.rawQuery("SELECT usuario FROM dados WHERE id = 1", null);
        cursor.moveToFirst();
        String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
        cursor.close();

        new EnviarFormulario(context, "/DeletarAssistidos.php", 10, "usuario", usuario, "vod", id_xtream) {
            @Override
            protected void onPostExecute(Integer result) {
                if (result != null) {
                    conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{id_xtream});
                }
            }
        }.execute();
    }
}
