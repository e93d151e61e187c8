package dratevio.iptv.in.dratevio.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

import dratevio.iptv.in.dratevio.Espelhamento;
import dratevio.iptv.in.dratevio.Listas.ListaContinueCanais;
import dratevio.iptv.in.dratevio.PlayerCanal;
import dratevio.iptv.in.dratevio.R;

/**
 * The "continue watching" row of the TV tab (CanaisFragment), as AdapterContinueRadio for radios:
 * a tap plays the channel in PlayerCanal; the options menu (long press, or the volume / page keys
 * in TV mode) plays it, removes it from the history, or mirrors it.
 */
public class AdapterContinueCanais extends AdapterPaginado<ListaContinueCanais> {

    private SQLiteDatabase conexao;

    public AdapterContinueCanais(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, NestedScrollView nestedScrollView, int VerModoTV) {
        super(context, fragmentActivity, nestedScrollView, VerModoTV);
        this.conexao = conexao;
    }

    @Override
    protected ListaContinueCanais novoItem() {
        return new ListaContinueCanais();
    }

    @Override
    protected ItemVH criarItem(LayoutInflater inflater, ViewGroup parent) {
        return new ItemVH(inflater.inflate(R.layout.continue_stream, parent, false), R.id.IDImagemCategoriaFilmesExibir, R.id.IDNomeCategoriaExibir);
    }

    @Override
    protected String imagem(ListaContinueCanais canal) {
        return canal.getImage();
    }

    @Override
    protected String titulo(ListaContinueCanais canal) {
        return canal.getTitle();
    }

    @Override
    protected void abrir(ListaContinueCanais canal) {
        Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
        intent.putExtra("idCanal", canal.getid_xtream());
        intent.putExtra("TipoAssistir", "C");
        context.startActivity(intent);
    }

    @Override
    protected void tecla(int keyCode, ItemVH holder, ListaContinueCanais canal, int position) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            opcoes(holder, canal, position);
        }
    }

    @Override
    protected void opcoes(ItemVH holder, final ListaContinueCanais canal, final int position) {
        PopupMenu popup = new PopupMenu(context, holder.thumbnail);
        popup.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popup.getMenu());

        final Espelhamento espelhamento = new Espelhamento();
        final String[] returnEspelhamento = espelhamento.Espelhar(context);
        if (returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")) {
            popup.getMenu().removeItem(R.id.EspelharAssistidos);
        }
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.AssistirAssistidos:
                        abrir(canal);
                        return true;
                    case R.id.DeletarAssistidos:
                        // The row leaves the list at once; the server and assistidos_vod follow
                        // in the background.
                        new DeletarAssistido().execute(canal.getid_xtream());
                        movies.remove(position);
                        notifyItemRemoved(position);
                        notifyDataSetChanged();
                        return true;
                    case R.id.EspelharAssistidos:
                        AlertDialog.Builder builder;
                        if (returnEspelhamento[0].equals("1")) {
                            builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.Atencao));
                            builder.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                            builder.setPositiveButton("Ok", null);
                            builder.setCancelable(false);
                            builder.show();
                        }
                        if (returnEspelhamento[2].equals("0")) {
                            builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.Atencao));
                            builder.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                            builder.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    espelhamento.InstalarApp(returnEspelhamento[3], context);
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            espelhamento.RealizarEspelhamento(returnEspelhamento[3], context, canal.getid_xtream(), "C");
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Removes one channel from the watched history: POSTs usuario and vod to
     * DeletarAssistidos.php (up to 10 tries while the answer is not 200) and, on 200, deletes the
     * local assistidos_vod row.
     */
    private class DeletarAssistido extends AsyncTask<Object, Void, Integer> {

        @Override
        public Integer doInBackground(Object... values) {

            String idCanal = (String) values[0];

            Cursor cursor = conexao.rawQuery("SELECT usuario FROM dados WHERE id = 1", null);
            cursor.moveToFirst();
            String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            cursor.close();

            int tentativas = 0;
            while (tentativas < 10) {
                tentativas++;
                try {
                    URL url = new URL(context.getString(R.string.DominioServidor) + "/DeletarAssistidos.php");
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("vod", idCanal);

                    Log.e("params", postDataParams.toString());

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
                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{idCanal});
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
