/*
 * Binds a list of series entries into a RecyclerView of poster cards whose tap, long-press and, in
 * TV mode, remote keys either start PlayerVod for the entry or open an options menu. The menu can
 * play, delete or mirror the entry. Deleting takes the row out of the list at once and starts
 * DeletarAssistido, which posts the entry id and the user name read from the local database to a
 * server script; on an HTTP 200 answer it deletes the matching local row. A loading footer is an
 * empty placeholder appended to the same list and flagged by isLoadingAdded, so addLoadingFooter
 * and removeLoadingFooter are meant to be called in pairs around each paging load.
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
import dratevio.iptv.in.dratevio.Listas.ListaContinueSeries;
import dratevio.iptv.in.dratevio.PlayerVod;
import dratevio.iptv.in.dratevio.R;

public class AdapterContinueSeries extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Backing list shared by the add/remove helpers and the menu delete paths; when a loading
     * footer is present, it is the last element.
     */
    private List<ListaContinueSeries> movies;
    private FragmentActivity fragmentActivity;
    private Context context;
    private NestedScrollView nestedScrollView;
    /**
     * True while a placeholder footer sits at the end of movies; getItemViewType reads it to
     * render the last row as LOADING.
     */
    private boolean isLoadingAdded = false;
    /**
     * Only the value 1 attaches the key and focus listeners for remote-control navigation.
     */
    private int VerModoTV;

    /**
     * Open database that DeletarAssistido uses to read the user name and delete the local record.
     */
    private SQLiteDatabase conexao;

    /**
     * Starts with an empty list; the database and scroll view are kept for the delete task and for
     * TV-mode scrolling.
     */
    public AdapterContinueSeries(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, SQLiteDatabase conexao, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    public List<ListaContinueSeries> getMovies() {
        return movies;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so callers must trigger a
     * refresh themselves.
     */
    public void setMovies(List<ListaContinueSeries> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM or LOADING; getItemViewType produces only
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        // Inflated without attaching to parent, because RecyclerView adds the item view itself.
        View v1 = inflater.inflate(R.layout.continue_assistindo, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the type switch, so even a loading row needs a list element at this
        // position, which addLoadingFooter supplies.
        final ListaContinueSeries movie = movies.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // Tapping the poster or the title starts the same player Intent used by every play
                // path: the entry id under IdVod and S under TipoAssistir.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent I = new Intent(fragmentActivity, PlayerVod.class);
                        I.putExtra("IdVod", movie.getid_xtream());
                        I.putExtra("TipoAssistir", "S");
                        context.startActivity(I);
                    }
                });
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent I = new Intent(fragmentActivity, PlayerVod.class);
                        I.putExtra("IdVod", movie.getid_xtream());
                        I.putExtra("TipoAssistir", "S");
                        context.startActivity(I);
                    }
                });
                // The poster's long-press is the only menu that can keep the mirror entry; the
                // other two menus always remove it.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        final PopupMenu menu = new PopupMenu(context, movieVH.thumbnail);
                        menu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, menu.getMenu());
                        menu.show();

                        //Espelhamento
                        final Espelhamento espelhamento = new Espelhamento();
                        // Espelhar returns a string array that the code below reads by index:
                        // entries 0 and 1 decide whether the mirror item is offered, entry 2
                        // chooses between an install dialog and mirroring, and entry 3 is passed
                        // on to both.
                        final String[] returnEspelhamento = espelhamento.Espelhar(context);

                        // Example: a result whose first entry is 0 and second is 1 keeps the
                        // mirror item; a first entry of 1 or a second of 0 removes it.
                        if(returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")){

                            menu.getMenu().removeItem(R.id.EspelharAssistidos);

                        }

                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {

                                AlertDialog.Builder builder;

                                switch (menuItem.getItemId()) {
                                    case R.id.AssistirAssistidos:

                                        Intent I = new Intent(fragmentActivity, PlayerVod.class);
                                        I.putExtra("IdVod", movie.getid_xtream());
                                        I.putExtra("TipoAssistir", "S");
                                        context.startActivity(I);
                                        return true;
                                    case R.id.DeletarAssistidos:

                                        // The background delete runs on its own; the row is taken
                                        // out of the list right away, whatever the server later
                                        // answers. position is the value captured when this row
                                        // was last bound.
                                        new DeletarAssistido().execute(movie.getid_xtream());
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        // The full refresh after the removal notice rebinds every
                                        // row, so each listener captures its row's new position.
                                        notifyDataSetChanged();
                                        return true;
                                    case R.id.EspelharAssistidos:

                                        if(returnEspelhamento[0].equals("1")) {

                                            builder = new AlertDialog.Builder(context);
                                            builder.setTitle(context.getString(R.string.Atencao));
                                            builder.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                            builder.setPositiveButton("Ok", null);
                                            builder.setCancelable(false);
                                            builder.show();

                                        }

                                        // Entry 2 equal to 0 offers an install using entry 3; any
                                        // other value mirrors the entry directly, with the same S
                                        // type used for playback.
                                        if(returnEspelhamento[2].equals("0")){

                                            builder = new AlertDialog.Builder(context);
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

                                        }else{

                                            espelhamento.RealizarEspelhamento(returnEspelhamento[3], context, movie.getid_xtream(), "S");

                                        }

                                        // Returns false for the mirror item, while play and delete
                                        // report the click as handled.
                                        return false;
                                    default:
                                        return false;
                                }
                            }
                        });
                        // Consumed, so lifting the finger does not also play the item.
                        return true;
                    }
                });
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        // Anchored to the thumbnail even though this long-press came from the
                        // title.
                        final PopupMenu menu = new PopupMenu(context, movieVH.thumbnail);
                        menu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, menu.getMenu());
                        // This menu does not handle mirroring, so its entry is left out.
                        menu.getMenu().removeItem(R.id.EspelharAssistidos);
                        menu.show();

                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.AssistirAssistidos:

                                        Intent I = new Intent(fragmentActivity, PlayerVod.class);
                                        I.putExtra("IdVod", movie.getid_xtream());
                                        I.putExtra("TipoAssistir", "S");
                                        context.startActivity(I);
                                        return true;
                                    case R.id.DeletarAssistidos:

                                        new DeletarAssistido().execute(movie.getid_xtream());
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                        // Consumed, so lifting the finger does not also play the item.
                        return true;
                    }
                });
                // Attached only in TV mode and to the card, so key events arrive here only while
                // that card holds focus.
                if (VerModoTV == 1) {
                    ((MovieVH) holder).iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Enter and D-pad center play the item, and the volume and page keys
                            // open the options menu, on key down only. Returning false never
                            // consumes the key, so default handling still runs.
                            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                            if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                                Intent I = new Intent(fragmentActivity, PlayerVod.class);
                                I.putExtra("IdVod", movie.getid_xtream());
                                I.putExtra("TipoAssistir", "S");
                                context.startActivity(I);
                            } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_PAGE_UP) || (keyCode == KeyEvent.KEYCODE_PAGE_DOWN)) {
                                PopupMenu menu = new PopupMenu(context, movieVH.thumbnail);
                                menu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, menu.getMenu());
                                // This menu does not handle mirroring, so its entry is left out.
                                menu.getMenu().removeItem(R.id.EspelharAssistidos);
                                menu.show();

                                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        switch (menuItem.getItemId()) {
                                            case R.id.AssistirAssistidos:

                                                Intent I = new Intent(fragmentActivity, PlayerVod.class);
                                                I.putExtra("IdVod", movie.getid_xtream());
                                                I.putExtra("TipoAssistir", "S");
                                                context.startActivity(I);
                                                return true;
                                            case R.id.DeletarAssistidos:

                                                new DeletarAssistido().execute(movie.getid_xtream());
                                                movies.remove(position);
                                                notifyItemRemoved(position);
                                                notifyDataSetChanged();
                                                return true;
                                            default:
                                                return false;
                                        }
                                    }
                                });
                            } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                                // fling(0) stops any scroll momentum, and scrolling to the current
                                // position halts a running smooth scroll. The outer scroll view
                                // therefore holds still while the default handling, which
                                // returning false keeps, moves focus between cards.
                                nestedScrollView.fling(0);
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                            }
                            return false;
                        }
                    });
                }
                // Placeholder and error use the same solid color, so a missing or failed poster
                // looks like an empty card; HIGH priority asks Glide to load it ahead of
                // lower-priority requests.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                // In TV mode focus is the visual cue for the selected card: gaining it tints the
                // poster, shows the border view and darkens the title background, and losing it
                // undoes all three.
                if (VerModoTV == 1) {
                    ((MovieVH) holder).iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasfocus) {
                            if (hasfocus) {
                                // The filter applies to whichever drawable is currently set,
                                // whether the placeholder or the loaded poster.
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);

                                int sdk = android.os.Build.VERSION.SDK_INT;
                                // setBackground exists only from API 16 (Jelly Bean); older
                                // devices fall back to the deprecated setBackgroundDrawable.
                                if (sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }

                            } else {
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);

                                int sdk = android.os.Build.VERSION.SDK_INT;
                                if (sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }

                            }
                        }

                        // A new single-color drawable is built on every focus change rather than a
                        // shared one being reused.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(context.getResources().getColor(R.color.black)); // Changes this drawable to use a single color instead of a gradient
                            return gd;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(context.getResources().getColor(R.color.background_color)); // Changes this drawable to use a single color instead of a gradient
                            return gd;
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
        // Null-checked because setMovies can store null.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while the footer flag is set. Example:
        // with 5 elements and the flag on, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   * Helpers
   * _________________________________________________________________________________________________
   */

    /*
   Add, Remove
    */

    public void add(ListaContinueSeries r) {
        movies.add(r);
        // Notifies per element, so addAll issues one insertion notice for each entry it adds.
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaContinueSeries> moveResults) {
        for (ListaContinueSeries result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaContinueSeries r) {
        // Finds the first element equal to r; an entry not in the list is ignored.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Clears the footer flag first so no row is treated as LOADING during removal, then
        // removes from the head one notice at a time until the list is empty.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

   /*
        Loading
    */

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The placeholder is an empty ListaContinueSeries; together with the flag, getItemViewType
        // renders it as the progress row.
        add(new ListaContinueSeries());
    }

    public void removeLoadingFooter() {
        // Drops the last element as the footer. It must only follow addLoadingFooter, because on
        // an empty list getItem(-1) throws.
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaContinueSeries result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaContinueSeries getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside the list, as List.get does.
        return movies.get(position);
    }

    /*
    * ViewHolders
    * _________________________________________________________________________________________________
    */

    protected class MovieVH extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder from the continue_assistindo layout and reused on
         * every bind.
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
     * Holds the progress_favoritos_filmes view; binding leaves it unchanged.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Runs the delete on an AsyncTask background thread. execute takes the entry id as its single
     * argument, and no code in this class reads the Integer result.
     */
    private class DeletarAssistido extends AsyncTask<Object, Void, Integer> {

        @Override
        public Integer doInBackground(Object... objects) {

            // The id is cast to String, so the caller must pass it as a String.
            String id_xtream = (String) objects[0];

            String usuario = "";

            // Requires a dados row with id 1, because the cursor is read right after moveToFirst.
            Cursor cursor = conexao.rawQuery("SELECT usuario FROM dados WHERE id = 1", null);
            cursor.moveToFirst();
            usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            cursor.close();

            int tentativas = 0;

            // Makes up to 10 attempts. A non-200 reply tries again, a 200 deletes the local row
            // and returns 1, any exception returns 0 at once, and ten non-200 replies end with
            // null. Example: replies 500, 500, 200 mean three requests and a result of 1.
            while (tentativas < 10) {

                tentativas++;

                try {

                    // Endpoint built from the DominioServidor string resource.
                    String LinkBasicoAWS = context.getString(R.string.DominioServidor) + "/DeletarAssistidos.php";

                    URL url = new URL(LinkBasicoAWS);
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("vod", id_xtream);

                    Log.e("params", postDataParams.toString());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Each attempt has a 150-second read limit and a 15-second connect limit.
                    conn.setReadTimeout(150000); //milliseconds
                    conn.setConnectTimeout(15000); // milliseconds
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // The body is form-urlencoded pairs rather than JSON; the JSONObject only
                    // collects the fields.
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode(); // To Check for 200
                    conn.disconnect();
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        // The local row is removed only after the server answers 200, keyed by the
                        // same id that was sent in the request.
                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{id_xtream});
                        return 1;
                    }

                } catch (Exception e) {

                    return 0;

                }

            }

            return null;

        }

        /**
         * Joins each key and value as URL-encoded key=value pairs separated by &, in the order
         * params.keys() yields them. Example: usuario "a b" and vod "12", iterated in that order,
         * give usuario=a+b&vod=12. An empty object gives an empty string.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                // The flag places & only between pairs, never before the first one.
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

    }

}
