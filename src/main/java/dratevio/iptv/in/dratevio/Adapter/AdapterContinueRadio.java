/*
 * Shows a list of radio entries in a RecyclerView, with a thumbnail and a title for each
 * ListaContinueRadio row, and turns taps, long presses and, in TV mode, remote keys into actions
 * on that entry. Every play action opens PlayerStream with the entry's id_xtream as idCanal and
 * TipoAssistir set to R. The delete action removes the row from the adapter's list at once and
 * starts DeletarAssistido. That task posts the user and id to a remote script and, on HTTP 200,
 * deletes the matching row from the local SQLite table assistidos_vod. The loading footer is just
 * an extra last element of the same movies list, marked by the isLoadingAdded flag.
 */
package dratevio.iptv.in.dratevio.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import dratevio.iptv.in.dratevio.Espelhamento;
import dratevio.iptv.in.dratevio.Listas.ListaContinueRadio;
import dratevio.iptv.in.dratevio.PlayerStream;
import dratevio.iptv.in.dratevio.R;

/**
 * Rows are of two kinds: ITEM rows bound through MovieVH, and a LOADING footer bound through
 * LoadingVH, which gets no data.
 */
public class AdapterContinueRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * When 1, each row also gets key and focus listeners for remote-control use; any other value
     * leaves only the touch listeners.
     */
    private int VerModoTV;
    private Context context;
    /**
     * Local database used by DeletarAssistido on its background thread, both to read the user name
     * and to delete the watched row.
     */
    private SQLiteDatabase conexao;
    /**
     * True while the last element of movies is the placeholder footer; getItemViewType reads it to
     * return LOADING for that last position only.
     */
    private boolean isLoadingAdded = false;
    private List<ListaContinueRadio> movies; // Lista atual em uso
    private FragmentActivity fragmentActivity;
    /**
     * Outer scroll container whose motion is halted when the D-pad moves up or down in TV mode.
     */
    private NestedScrollView nestedScrollView;

    public AdapterContinueRadio(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, NestedScrollView nestedScrollView, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM or LOADING, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                // The footer row is a progress layout with nothing to bind.
                View v2 = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.continue_stream, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Read before the type check, so the footer row also fetches its empty placeholder
        // element, which it never uses.
        final ListaContinueRadio movie = movies.get(position);

        switch (getItemViewType(position)) {

            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                // A tap on the image or on the title starts playback the same way, with the id
                // captured from this bind.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                        intent.putExtra("idCanal", movie.getid_xtream());
                        intent.putExtra("TipoAssistir", "R");
                        context.startActivity(intent);
                    }
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                        intent.putExtra("idCanal", movie.getid_xtream());
                        intent.putExtra("TipoAssistir", "R");
                        context.startActivity(intent);
                    }
                });

                // A long press on the image uses the radio menu, which, unlike the title's menu,
                // can keep the mirroring entry.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_opcoes_radio, popup.getMenu());
                        popup.show();

                        final Espelhamento espelhamento = new Espelhamento();
                        // The returned array is read by index: [0] and [1] decide whether the
                        // mirroring entry stays, [2] chooses between an install prompt and
                        // mirroring, and [3] is passed to both InstalarApp and
                        // RealizarEspelhamento.
                        final String[] returnEspelhamento = espelhamento.Espelhar(context);

                        // Example: with [0] "0" and [1] "1" the entry stays; with [0] "1", or with
                        // [1] "0", it is removed from the menu just shown, before the user can
                        // pick it.
                        if (returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")) {
                            popup.getMenu().removeItem(R.id.EspelharAssistidos);
                        }

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                int id = menuItem.getItemId();
                                switch (id) {
                                    case R.id.EspelharAssistidos:

                                        // This dialog only informs; the code after it still runs,
                                        // so the [2] check decides the action in every case.
                                        if (returnEspelhamento[0].equals("1")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                            builder.setPositiveButton("Ok", null);
                                            builder.setCancelable(false);
                                            builder.show();
                                        }

                                        // With [2] "0" the user is offered an install that uses
                                        // [3]; with any other value mirroring starts right away
                                        // for this entry with type R.
                                        if (returnEspelhamento[2].equals("0")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
                                            espelhamento.RealizarEspelhamento(returnEspelhamento[3], context, movie.getid_xtream(), "R");
                                        }
                                        // Leaves the switch and reaches the final return false,
                                        // unlike the play and delete cases, which report the click
                                        // as handled.
                                        break;
                                    case R.id.AssistirAssistidos:
                                        Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                                        intent.putExtra("idCanal", movie.getid_xtream());
                                        intent.putExtra("TipoAssistir", "R");
                                        context.startActivity(intent);
                                        return true;
                                    case R.id.DeletarAssistidos:
                                        // The server call and the local delete run in the
                                        // background, while the row leaves the list at once
                                        // without waiting for the task's result.
                                        new DeletarAssistido().execute(movie.getid_xtream());
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        // The full refresh rebinds every row, so the position each
                                        // new listener captures matches the shortened list again.
                                        notifyDataSetChanged();
                                        return true;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        // Consumed, so lifting the finger does not also tap and start the player.
                        return true;
                    }
                });

                // A long press on the title uses the VOD menu, so it only offers play and delete.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        // Anchored to the thumbnail, so the menu appears in the same place
                        // whichever view was pressed.
                        PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                        // This menu does not handle mirroring, so its entry is left out.
                        popup.getMenu().removeItem(R.id.EspelharAssistidos);
                        popup.show();

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                int id = menuItem.getItemId();
                                switch (id) {
                                    case R.id.AssistirAssistidos:
                                        Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                                        intent.putExtra("idCanal", movie.getid_xtream());
                                        intent.putExtra("TipoAssistir", "R");
                                        context.startActivity(intent);
                                        return true;
                                    case R.id.DeletarAssistidos:
                                        new DeletarAssistido().execute(movie.getid_xtream());
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        return true;
                    }
                });

                // Key handling is attached only in TV mode, to the card that holds focus on a
                // remote.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

                            // Acts on key down only. Every branch ends by returning false, so no key
                            // is consumed and each still reaches the default handling after these
                            // actions.
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                                    intent.putExtra("idCanal", movie.getid_xtream());
                                    intent.putExtra("TipoAssistir", "R");
                                    context.startActivity(intent);
                                    break;
                                // Volume and page keys open the same play and delete menu that a
                                // long press on the title opens.
                                case KeyEvent.KEYCODE_VOLUME_UP:
                                case KeyEvent.KEYCODE_VOLUME_DOWN:
                                case KeyEvent.KEYCODE_PAGE_UP:
                                case KeyEvent.KEYCODE_PAGE_DOWN:
                                    PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                                    MenuInflater inflater = popup.getMenuInflater();
                                    inflater.inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                                    // This menu does not handle mirroring, so its entry is left out.
                                    popup.getMenu().removeItem(R.id.EspelharAssistidos);
                                    popup.show();

                                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem menuItem) {
                                            int id = menuItem.getItemId();
                                            switch (id) {
                                                case R.id.AssistirAssistidos:
                                                    Intent intent = new Intent(fragmentActivity, PlayerStream.class);
                                                    intent.putExtra("idCanal", movie.getid_xtream());
                                                    intent.putExtra("TipoAssistir", "R");
                                                    context.startActivity(intent);
                                                    return true;
                                                case R.id.DeletarAssistidos:
                                                    new DeletarAssistido().execute(movie.getid_xtream());
                                                    movies.remove(position);
                                                    notifyItemRemoved(position);
                                                    notifyDataSetChanged();
                                                    return true;
                                                default:
                                                    break;
                                            }
                                            return false;
                                        }
                                    });
                                    break;
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    // A zero-velocity fling followed by a smooth scroll to the
                                    // current offsets asks the outer scroll view to stay where it
                                    // is while focus moves between rows.
                                    nestedScrollView.fling(0);
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }

                // The same color serves as placeholder and error image, so a failed load looks
                // like a row still loading; centerCrop fills the thumbnail and HIGH priority
                // favors these loads.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                // Focus styling is only attached in TV mode; touch mode leaves rows unstyled.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                // getDrawable returns whatever Glide last set, placeholder or
                                // image, so that drawable is tinted with a white overlay;
                                // invalidate redraws it with the filter.
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);

                                // setBackground exists only from API 16 (JELLY_BEAN), so older
                                // devices use the older setBackgroundDrawable with the same
                                // drawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
                                // Undoes the focused look: clears the tint, hides the border and
                                // restores the normal title background.
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }
                        }

                        // A new drawable is built on each focus change, so no drawable instance is
                        // shared between rows.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(context.getResources().getColor(R.color.black));
                            return (drawable);
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(context.getResources().getColor(R.color.background_color));
                            return (drawable);
                        }
                    });
                }

                break;
            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list reference is null, for example after setMovies(null).
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with five elements and isLoadingAdded true, position 4 is LOADING and positions
        // 0 to 3 are ITEM; with the flag false all five are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(ListaContinueRadio r) {
        // Appends at the end, so the inserted index is the new size minus one.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaContinueRadio> moveResults) {
        // Adds one element at a time, so each element sends its own insert notification.
        for (ListaContinueRadio result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaContinueRadio r) {
        // indexOf matches by equals and finds only the first match; an element that is not in the
        // list gives -1 and nothing changes.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first, so no remaining element is treated as a footer while the list
        // empties.
        isLoadingAdded = false;
        // Each pass removes index 0 with its own notification, so n elements produce n removal
        // events.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The flag is set before the add, so the new last position is already reported as LOADING
        // when it is bound.
        isLoadingAdded = true;
        add(new ListaContinueRadio());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // The footer must still be the last element, because whatever element is last gets
        // removed.
        int position = movies.size() - 1;
        ListaContinueRadio result = getItem(position);

        // Only a null element stored in the list would skip the removal.
        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaContinueRadio getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
        return movies.get(position);
    }

    public List<ListaContinueRadio> getMovies() {
        // Returns the live list, so changes made through it bypass the adapter's notifications.
        return movies;
    }

    public void setMovies(List<ListaContinueRadio> movies) {
        // Swaps the backing list without notifying, so the caller must refresh the view
        // afterwards.
        this.movies = movies;
    }

    /*
    Holders
   _________________________________________________________________________________________________
    */

    protected class MovieVH extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and reused on every bind of a recycled row.
         */
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);

        }
    }

    /**
     * Holds the progress layout only; it has no fields and needs no binding.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Runs off the main thread, takes the entry id as its only argument, and returns 1 for
     * success, 0 after an exception, or null when ten attempts all got a non-200 response.
     */
    private class DeletarAssistido extends AsyncTask<Object, Void, Integer> {

        /**
         * Builds a form-urlencoded body from the keys in the order the JSONObject iterator yields
         * them; example: usuario "a b" and vod "7" give usuario=a+b&vod=7.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                // The first pair gets no separator and each later pair is preceded by an
                // ampersand.
                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            return result.toString();
        }

        @Override
        public Integer doInBackground(Object... values) {

            // The first argument must be a String, or the cast throws ClassCastException.
            String idVOD = (String) values[0];

            // The user name is always read from the dados row with id 1; the same name is sent on
            // every attempt.
            String selectUsuario = "SELECT usuario FROM dados WHERE id = " + 1;
            Cursor cursor = conexao.rawQuery(selectUsuario.toString(), null);
            cursor.moveToFirst();

            String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            cursor.close();

            // Counts attempts; the loop below allows at most ten.
            int ContadorTentativas = 0;

            do {

                ContadorTentativas = ContadorTentativas + 1;

                try {

                    // The endpoint is the server domain from the string resources with the script
                    // name appended, rebuilt on each attempt.
                    String DominioServidorWEB = context.getString(R.string.DominioServidor) + "/DeletarAssistidos.php";
                    URL url = new URL(DominioServidorWEB);
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("vod", idVOD);

                    Log.e("params", postDataParams.toString());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The read timeout is 150 seconds and the connect timeout 15 seconds, both
                    // given in milliseconds.
                    conn.setReadTimeout(1000 * 150);
                    conn.setConnectTimeout(1000 * 15);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));

                    // The body is written as UTF-8 and the streams are closed before the response
                    // is requested.
                    writer.write(getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();

                    // Waits for the server's status line; the connection is dropped right after,
                    // since only the code is needed.
                    int responseCode = conn.getResponseCode();
                    conn.disconnect();

                    // Only HTTP 200 counts as success; any other code goes on to the next attempt.
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        // The id is bound as a query argument rather than pasted into the SQL
                        // text.
                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{idVOD});
                        return 1;

                    }
                } catch (Exception e) {
                    // Any exception ends the task with 0 at once, without further attempts, and
                    // the local row is left in place.
                    return 0;
                }
            } while (ContadorTentativas < 10);

            // Reached only after ten non-200 responses, with the local row still in place.
            return null;
        }
    }
}
