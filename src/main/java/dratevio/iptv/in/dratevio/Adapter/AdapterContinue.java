package dratevio.iptv.in.dratevio.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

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
                        new DeletarAssistido().execute(idXtream(item));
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
     * Returns 1 on success, 0 on an exception, null after 10 refusals.
     */
    private class DeletarAssistido extends AsyncTask<Object, Void, Integer> {

        @Override
        public Integer doInBackground(Object... objects) {

            String id_xtream = (String) objects[0];

            Cursor cursor = conexao.rawQuery("SELECT usuario FROM dados WHERE id = 1", null);
            cursor.moveToFirst();
            String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            cursor.close();

            for (int tentativas = 0; tentativas < 10; tentativas++) {
                try {
                    URL url = new URL(context.getString(R.string.DominioServidor) + "/DeletarAssistidos.php");
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("vod", id_xtream);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{id_xtream});
                        return 1;
                    }
                } catch (Exception e) {
                    return 0;
                }
            }
            return null;
        }

        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
            }
            return result.toString();
        }
    }
}
