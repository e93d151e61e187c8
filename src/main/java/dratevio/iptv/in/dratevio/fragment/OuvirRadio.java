/*
 * Shows one radio station's detail screen, reading its name, image and category from the local
 * SQLite database by the "idCanal" argument. Below it is a grid of random stations from the same
 * category. onCreateView opens the database first, then reads the grid settings and the TV-mode
 * flag, and builds the header, the cast option, the favorite toggle and the grid adapter from
 * those values. Tapping the header starts PlayerStream with type "R". Tapping a grid item swaps in
 * a new instance of this fragment for that station and adds it to the back stack. Favorite changes
 * are written to the local "favoritos" table and also posted in the background through
 * SalvarFavoritoBancoExterno.
 */
package dratevio.iptv.in.dratevio.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import dratevio.iptv.in.dratevio.Listas.ListaAssistirRelacionado;
import dratevio.iptv.in.dratevio.Listas.ListaCanais;
import dratevio.iptv.in.dratevio.PlayerStream;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

/**
 * A support Fragment hosted in an activity that has a bottom navigation bar with id navigation and
 * a container frame_container; both are looked up at run time.
 */
public class OuvirRadio extends Fragment {

    /**
     * Helper and open connection created by criarConexao; conexao is used by every query method
     * here, so it must be set before any of them runs.
     */
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;
    /**
     * Related-station rows shown by the grid adapter, filled once per onCreateView.
     */
    public List<ListaAssistirRelacionado> listaAssistirRelacionado;
    public RecyclerView iDCanaisRelacionados;
    public RelacionadosCanais relacionadosCanais;
    /**
     * Static, so every instance shares it, and each onCreateView overwrites it; onCreateViewHolder
     * reads it to choose the item layout, so it must be set before the adapter inflates anything.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Number of grid columns read from the "tela" column; it sets the span count, the spacing
     * decoration and the size of the related list.
     */
    public static int GRID_PAINEL;
    /**
     * 1 turns on D-pad key and focus handling for the header and grid cards; it is replaced by the
     * value read from the player table.
     */
    private int VerModoTV = 1;
    /**
     * Kept as a field so the grid card key listeners in the adapter can reach the scroll
     * container.
     */
    public NestedScrollView nestedScrollView;

    // Creates the fragment with an empty arguments bundle; the parameters are ignored
    public static OuvirRadio newInstance(String idCanal, String rotulo) {
        OuvirRadio ouvirRadio = new OuvirRadio();
        ouvirRadio.setArguments(new Bundle());
        return ouvirRadio;
    }

    /**
     * Nothing is done beyond the superclass; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Radios));

        // FRAME PAI
        BottomNavigationView navigationView = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        // Marks the radio tab as the selected item in the host's bottom navigation, so the bar
        // matches this screen when it is reached from inside the grid.
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.navigation_radio);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Must run before SelecionaGrid, VerModoTV and RecebeDadosCanal, since all of them query
        // conexao.
        criarConexao();

        View view = inflater.inflate(R.layout.fragment_radio_ouvir, container, false);

        // Both values are stored before the adapter is created, because onCreateViewHolder reads
        // GRID_PAINEL_LAYOUT when it inflates each item.
        final int[] grid = SelecionaGrid();
        GRID_PAINEL = grid[0];
        GRID_PAINEL_LAYOUT = grid[1];
        VerModoTV = VerModoTV();

        // Set by the grid adapter's bundle when another station is opened.
        final String idCanal = getArguments().getString("idCanal");

        final ImageView IDImagemTopoCanaisAssistir         = view.findViewById(R.id.IDImagemTopoCanaisAssistir);
        final ImageView IDImagemTopoCanaisAssistirPlay = view.findViewById(R.id.IDImagemTopoCanaisAssistirPlay);
        TextView IDNomeDoCanal                          = view.findViewById(R.id.IDNomeDoCanal);
        TextView IDCategoriaCanais                      = view.findViewById(R.id.IDCategoriaCanais);
        nestedScrollView                                = (NestedScrollView) view.findViewById(R.id.NestedScrollViewOuvirRadio);

        // Returns a one-element list when the station exists, or null when no radio row matches,
        // and the lines below read element 0 directly.
        final List<ListaCanais> dadosCanais = RecebeDadosCanal(idCanal);

        IDNomeDoCanal.setText(dadosCanais.get(0).nome);
        GlideImagem(IDImagemTopoCanaisAssistir, IDImagemTopoCanaisAssistirPlay, dadosCanais.get(0).imagem);
        // Strips the "Radio:" prefix from the stored category for display, for example "Radio:
        // Pop" becomes "Pop"; the unstripped value is still used below to look up related
        // stations.
        IDCategoriaCanais.setText(dadosCanais.get(0).categoria.replace("Radio:","").trim());

        // A tap on the header image opens the player for this station, with "R" as the playback
        // type.
        IDImagemTopoCanaisAssistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent   intent = new Intent(getActivity(), PlayerStream.class);
                intent.putExtra("idCanal", idCanal);
                intent.putExtra("TipoAssistir", "R");
                startActivity(intent);
            }
        });

        IDImagemTopoCanaisAssistir.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getContext(),dadosCanais.get(0).nome,Toast.LENGTH_LONG).show();
                // Returning true consumes the long press, so on release the click listener does
                // not also start the player.
                return true;
            }
        });

        // The related list is built before the adapter, and its length is capped at five rows of
        // GRID_PAINEL columns.
        iDCanaisRelacionados = (RecyclerView) view.findViewById(R.id.IDCanaisRelacionados);
        listaAssistirRelacionado = ListaAssistirRelacionado(idCanal, dadosCanais.get(0).categoria, GRID_PAINEL);
        relacionadosCanais = new RelacionadosCanais(getActivity(), listaAssistirRelacionado);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDCanaisRelacionados.setLayoutManager(mLayoutManager);
        // 8 dp is converted to pixels once, so the gaps scale with screen density.
        iDCanaisRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDCanaisRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDCanaisRelacionados.setAdapter(relacionadosCanais);
        // The grid sits inside the NestedScrollView, so its own nested scrolling is switched off
        // and the outer view does the scrolling.
        iDCanaisRelacionados.setNestedScrollingEnabled(false);

        RelativeLayout RLOpcoesCast         = view.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        final ImageView IDOpcoesCast        = view.findViewById(R.id.FilmeAssistirOpcoesCast);

        final Espelhamento espelhamento     = new Espelhamento();
        // Only the returned array is used here: indices 0 and 1 decide whether the cast option is
        // shown, index 2 chooses between the install dialog and the cast call, and index 3 is
        // passed on to both.
        final String[] returnEspelhamento   = espelhamento.Espelhar(getContext());
        // The cast icon is set only when index 0 is not "1" and index 1 is not "0"; in every other
        // case the whole option layout is hidden.
        if (!returnEspelhamento[0].equals("1") && !returnEspelhamento[1].equals("0")) {
            IDOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        } else {
            RLOpcoesCast.setVisibility(View.GONE);
        }
        RLOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This notice is not an early return, so after it is shown the index 2 check below
                // still runs.
                if (returnEspelhamento[0].equals("1")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.Atencao));
                    builder.setMessage(getString(R.string.AndroidTVEspelhamento));
                    builder.setPositiveButton("Ok", null);
                    builder.setCancelable(false);
                    builder.show();
                }
                // When index 2 is "0", a non-cancelable dialog offers to install; otherwise the
                // station id is handed straight to RealizarEspelhamento with type "R".
                if (returnEspelhamento[2].equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.Atencao));
                    builder.setMessage(getString(R.string.AlertaInstallAPPEspelhamento));
                    builder.setPositiveButton(getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            espelhamento.InstalarApp(returnEspelhamento[3],getContext());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    espelhamento.RealizarEspelhamento(returnEspelhamento[3], getContext(), idCanal, "R");
                }
            }
        });

        final ImageView IDOpcoesFavoritar                  = view.findViewById(R.id.SerieAssistirOpcoesFavoritar);
        StringBuilder getFavoritos = new StringBuilder();
        getFavoritos.append("SELECT id FROM favoritos WHERE id_xtream = ?");
        // The first query only sets the starting heart icon: a filled heart if any favorites row
        // has this id, an outline heart otherwise.
        Cursor cursorFavoritos = conexao.rawQuery(getFavoritos.toString(), new String[]{String.valueOf(idCanal)});
        if(cursorFavoritos.getCount() > 0) {
            IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        cursorFavoritos.close();
        // Each tap toggles the favorite. It reads the user from the dados row with id 1 and posts
        // the change in the background. It then checks the local table: if rows exist for this id
        // it deletes them all and shows the outline, and if none exist it inserts one row with
        // type "R" and shows the filled heart.
        IDOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StringBuilder getDados = new StringBuilder();
                // Assumes the dados row with id 1 exists, because the result of moveToFirst is not
                // checked before the read.
                getDados.append("SELECT usuario FROM dados WHERE id = 1");
                Cursor cursorDados = conexao.rawQuery(getDados.toString(), null);
                cursorDados.moveToFirst();
                String Usuario = cursorDados.getString(cursorDados.getColumnIndexOrThrow("usuario"));
                cursorDados.close();

                // The background post is started before the local table changes, and it sends only
                // the user, the id and the type, without saying whether the favorite was added or
                // removed.
                new SalvarFavoritoBancoExterno().execute(Usuario, idCanal, "R");

                StringBuilder getFavoritos = new StringBuilder();
                getFavoritos.append("SELECT id FROM favoritos WHERE id_xtream = ?");
                Cursor cursorFavoritos = conexao.rawQuery(getFavoritos.toString(), new String[]{String.valueOf(idCanal)});
                int favoritos = cursorFavoritos.getCount();
                cursorFavoritos.close();
                if(favoritos > 0) {
                    IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    String[] whereArgs = {String.valueOf(idCanal)};
                    // Deletes every row with this id, so any duplicate rows are cleared in one
                    // tap.
                    conexao.delete("favoritos", "id_xtream = ?", whereArgs);
                    Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
                } else {
                    IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ContentValues values = new ContentValues();
                    values.put("tipo", "R");
                    values.put("id_xtream", idCanal);
                    // insertOrThrow throws SQLException on a constraint failure instead of
                    // returning -1.
                    conexao.insertOrThrow("favoritos", null, values);
                    Toast.makeText(getContext(), getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The D-pad listeners are attached only in TV mode; touch devices rely on the click
        // listeners above.
        if (VerModoTV == 1) {
            RelativeLayout CanaisTopoImagem = view.findViewById(R.id.CanaisTopoImagem);
            CanaisTopoImagem.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events are handled, so a single press starts the player once
                    // rather than on both down and up.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        Intent   intent = new Intent(getActivity(), PlayerStream.class);
                        intent.putExtra("idCanal", idCanal);
                        intent.putExtra("TipoAssistir", "R");
                        startActivity(intent);
                    }
                    // Returns false even after starting the player, so the key event also goes on
                    // to the view's default handling.
                    return false;
                }
            });
            CanaisTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        // On focus the header image gets a white OVERLAY tint and a border view
                        // becomes visible; losing focus clears the filter and hides the border.
                        IDImagemTopoCanaisAssistir.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        IDImagemTopoCanaisAssistir.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.VISIBLE);
                    } else{
                        IDImagemTopoCanaisAssistir.getDrawable().clearColorFilter();
                        IDImagemTopoCanaisAssistir.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.GONE);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Returns the android_tv column of the player row with id '1'. When that row is missing it
     * falls back to 1, so TV-mode listeners are attached by default.
     */
    protected int VerModoTV() {
        int VerModoTV = 1;
        StringBuilder getModoTV = new StringBuilder();
        getModoTV.append("SELECT android_tv FROM player WHERE id = '1'");
        Cursor cursor = conexao.rawQuery(getModoTV.toString(), null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            VerModoTV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return VerModoTV;
    }

    /**
     * Returns {tela, tela_layout} from the dados row with id 1. Index 0 becomes the column count
     * and index 1 the item layout choice; the row is assumed to exist, since moveToFirst is not
     * checked.
     */
    private int[] SelecionaGrid(){
        int[] grid = new int[2];
        StringBuilder dados = new StringBuilder();
        dados.append("SELECT tela, tela_layout FROM dados WHERE id = 1");
        Cursor cursor = conexao.rawQuery(dados.toString(), null);
        cursor.moveToFirst();
        grid[0] = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        grid[1] = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        cursor.close();
        return grid;
    }

    /**
     * Picks up to GRID*5 random stations in the given category, leaving out the current one. For
     * example, GRID 3 gives LIMIT 15, so at most five full rows; GRID 0 gives LIMIT 0 and an empty
     * list.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String idCanal, String categoriaCanal, int GRID) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT nome, imagem, id_xtream FROM radio");
        // The limit is joined into the SQL as an int, while the category and id are bound as
        // arguments.
        sql.append(" WHERE categoria = ? AND id_xtream != ? ORDER BY RANDOM() LIMIT " + (GRID*5));
        Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{String.valueOf(categoriaCanal), String.valueOf(idCanal)});
        List<ListaAssistirRelacionado> listaAssistirRelacionado = new ArrayList<>();
        while(cursor.moveToNext()) {
            ListaAssistirRelacionado assistirrelacionado = new ListaAssistirRelacionado();
            String nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
            assistirrelacionado.Nome = nome;
            assistirrelacionado.imagem = imagem;
            assistirrelacionado.id_xtream = id_xtream;
            listaAssistirRelacionado.add(assistirrelacionado);
        }
        cursor.close();
        return listaAssistirRelacionado;
    }

    /**
     * Adapter for the related-station grid. Each bind sets click, long-press, image and text on
     * the item, and in TV mode also key and focus listeners. Because it is an inner class, it
     * reads the enclosing fragment's GRID_PAINEL_LAYOUT, VerModoTV, nestedScrollView and activity
     * directly.
     */
    class RelacionadosCanais extends RecyclerView.Adapter<RelacionadosCanais.MyViewHolder> {
        private Context context;
        private List<ListaAssistirRelacionado> listaAssistirRelacionado;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView iDNomeCategoria;
            public CardView iDCardCategoriaFilmes;
            public View ViewBorda;
            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemCategoriaCanais);
                iDNomeCategoria = (TextView) view.findViewById(R.id.IDNomeCategoriaCanais);
                // Found through itemView, the same view passed to super, so it matches the other
                // lookups.
                iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
                ViewBorda               = view.findViewById(R.id.ViewBorda);
            }
        }
        public RelacionadosCanais(Context context, List<ListaAssistirRelacionado> listaAssistirRelacionado) {
            this.context = context;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            // A layout value of 3 or 2 picks the matching item layout, and any other value,
            // including 1 or 0, falls back to the default layout.
            if (GRID_PAINEL_LAYOUT == 3) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_canais_3, parent, false);
            } else if (GRID_PAINEL_LAYOUT == 2){
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_canais_2, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_canais, parent, false);
            }
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final ListaAssistirRelacionado relacionado = listaAssistirRelacionado.get(position);
            // The thumbnail and the name both open the tapped station by replacing frame_container
            // with a new OuvirRadio. Putting the id in the bundle under "idCanal" is what
            // onCreateView reads, and the back stack entry lets Back return to the previous
            // station.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Fragment fragment = new OuvirRadio();
                    Bundle bundle = new Bundle();
                    bundle.putString("idCanal", relacionado.id_xtream);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Fragment fragment = new OuvirRadio();
                    Bundle bundle = new Bundle();
                    bundle.putString("idCanal", relacionado.id_xtream);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
            // Long presses show the full name in a toast and return true, so the tap that ends the
            // press does not also navigate.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(),relacionado.Nome,Toast.LENGTH_LONG).show();
                    return true;
                }
            });
            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(),relacionado.Nome,Toast.LENGTH_LONG).show();
                    return true;
                }
            });
            // In TV mode the card itself takes D-pad input: center or enter opens the station the
            // same way a tap does.
            if (VerModoTV == 1) {
                holder.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            Fragment fragment = new OuvirRadio();
                            Bundle bundle = new Bundle();
                            bundle.putString("idCanal", relacionado.id_xtream);
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame_container, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // Up and down presses call smoothScrollTo with the scroll container's
                            // current scroll offsets.
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }
                        // Returning false lets the normal focus movement continue after the
                        // handling above.
                        return false;
                    }
                });
            }
            // Uses the adapter's context for Glide, with the same color for the placeholder and
            // the error image, so a missing image shows the plain color.
            Glide.with(context).load(relacionado.imagem)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH)
                    )
                    .into(holder.thumbnail);
            holder.iDNomeCategoria.setText(relacionado.Nome);

            // Because listeners are set on every bind, a recycled holder always ends up with
            // listeners for the station it currently shows.
            if(VerModoTV == 1) {
                holder.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    // Set different background drawable for different API level
                    @SuppressLint("NewApi")
                    public GradientDrawable setBackGroudTextBlack() {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(context.getResources().getColor(R.color.black));
                        return shape;
                    }

                    @SuppressLint("NewApi")
                    public GradientDrawable setBackGroudTextNormal() {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(context.getResources().getColor(R.color.background_color));
                        return shape;
                    }

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focus adds a white OVERLAY tint to the thumbnail, shows the border view
                        // and gives the name a black background; losing focus clears the tint,
                        // hides the border and restores the background_color shape.
                        if(hasFocus){
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);
                            // Retrieve current sdk version number
                            final int sdkVersion = Build.VERSION.SDK_INT;
                            // setBackground exists only from API 16 (JELLY_BEAN); older devices
                            // use the older setBackgroundDrawable call.
                            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                                holder.iDNomeCategoria.setBackground(setBackGroudTextBlack());
                            } else {
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextBlack());
                            }
                        } else{
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.GONE);
                            // Retrieve current sdk version number
                            final int sdkVersion = Build.VERSION.SDK_INT;
                            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                                holder.iDNomeCategoria.setBackground(setBackGroudTextNormal());
                            } else {
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextNormal());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return listaAssistirRelacionado.size();
        }
    }

    /**
     * Loads the station image into the header with a high priority and a solid-color placeholder
     * and error image, then sets the play icon on the second image that overlays it.
     */
    private void GlideImagem(ImageView imagemIndividual, ImageView imagemPlay, String imagem) {
        Glide.with(getActivity())
                .load(imagem)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(imagemIndividual);
        imagemPlay.setImageResource(R.drawable.icone_play);
    }

    /**
     * Looks up one station by id_xtream and reads only the first matching row. It returns a
     * one-element list, or null when nothing matches, so callers that index element 0 need the id
     * to exist in the radio table.
     */
    public List<ListaCanais> RecebeDadosCanal(String idCanal) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT imagem, nome, categoria FROM radio WHERE id_xtream = ?");
        Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{String.valueOf(idCanal)});
        List<ListaCanais> listaCanais = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ListaCanais canais = new ListaCanais();
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String nome   = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            String categoria   = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
            canais.imagem = imagem;
            canais.nome   = nome;
            canais.categoria   = categoria;
            listaCanais.add(canais);
            cursor.close();
            return listaCanais;
        }
        cursor.close();
        return null;
    }

    private class ListaEPGAgora {
        public String titulo;
        public String idEpg;
        public ListaEPGAgora() {
        }
    }

    /**
     * Adds equal gaps between grid cells. With includeEdge true, the outer edges also get a full
     * gap, and each cell's left and right offsets are split by column. Example with spanCount 3
     * and spacing 24: columns 0, 1 and 2 get left/right 24/8, 16/16 and 8/24, so each gap between
     * neighbors is 8+16=24 and each outer edge is 24.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position, so this works only when each item takes
            // one span.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap, and every item gets a bottom gap, so rows are
                // separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without the edge gap the outer sides get 0, and inner gaps still total spacing.
                // With spanCount 3 and spacing 24, the columns get left/right 0/16, 8/8 and 16/0,
                // and every row after the first gets a top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts dp to pixels with the display density and rounds to the nearest int; for example 8
     * dp at density 2.0 gives 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Posts a favorite change to the server's AtualizarFavoritos.php. It is started from the
     * favorite click with (user, station id, type) as the three parameters.
     */
    private class SalvarFavoritoBancoExterno extends AsyncTask<Object, Void, Integer> {
        /**
         * Builds a form body from the JSON keys in the order its iterator returns them. Each key
         * and value is URL-encoded as UTF-8, with "=" between them and "&" between pairs, for
         * example usuario=a+b&id_xtream=12&tipo=R.
         */
        public String getPostDataString(JSONObject params) throws Exception {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();
            while(itr.hasNext()){
                String key= itr.next();
                Object value = params.get(key);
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
        public Integer doInBackground(Object... params) {
            String usuario = (String) params[0];
            String idCanal = (String) params[1];
            String tipo = (String) params[2];
            // The loop makes at most 10 attempts, since i++ < 10 is true for i from 0 to 9.
            int i = 0;
            while (i++ < 10) {
                try {
                    // The server base address comes from a string resource, so getString needs the
                    // fragment to still be attached while this runs.
                    String dominio = getString(R.string.DominioServidor)+"/AtualizarFavoritos.php";
                    URL url = new URL(dominio);
                    JSONObject json = new JSONObject();
                    json.put("usuario", usuario);
                    json.put("id_xtream", idCanal);
                    json.put("tipo", tipo);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Reads may wait up to 150 s, and the connection attempt up to 15 s.
                    conn.setReadTimeout(150000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(json));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = conn.getResponseCode();
                    // An HTTP 200 returns 1 right away, while any other status loops for another
                    // attempt.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return 1;
                    }
                } catch (Exception e) {
                    // Any exception ends the task with 0 without retrying, and 10 non-200
                    // responses in a row end it with null.
                    return 0;
                }
            }
            return null;
        }
    }

    /**
     * Opens, or creates, the database in writable mode and stores the connection in conexao. On
     * SQLException it shows the error message in a dialog, and conexao stays unset.
     */
    private void criarConexao(){
        try {
            //Cria ou abre o banco
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        }catch (SQLException ex){
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Erro");
            dialog.setMessage(ex.getMessage());
            dialog.setNeutralButton("OK", null);
            dialog.show();
        }
    }
}
