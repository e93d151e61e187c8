/*
 * Shows the detail screen for one movie, whose id arrives as the "idVod" argument, using rows from
 * the local SQLite database. onCreateView opens the connection with criarConexao, then reads the
 * grid settings, the TV-mode flag, the movie row, its watched seconds and its favorite state, and
 * binds them to views and listeners. A favorite tap changes the local favoritos table and also
 * posts the change to a remote script on a background task. Below the details, a grid adapter
 * lists random movies of the same genre. Picking one replaces this fragment with a new instance
 * and adds it to the back stack. The connection field and the static grid values are shared by the
 * fragment, its adapter and its listeners, so they must be set before the adapter is built.
 */
package dratevio.iptv.in.dratevio.fragment;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import dratevio.iptv.in.dratevio.Listas.ListaFilmes;
import dratevio.iptv.in.dratevio.PlayerVod;
import dratevio.iptv.in.dratevio.PlayerYoutube;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

/**
 * Expects its arguments Bundle to hold the movie id under "idVod"; the related-movie handlers
 * build new instances this way instead of calling newInstance.
 */
public class AssistirFilmes extends Fragment {

    /**
     * Opened by criarConexao at the start of onCreateView. Every query in this class reads through
     * conexao, including the adapter's per-row query. It stays null if opening the database threw.
     */
    public DadosOpenHelper dadosOpenHelper;
    public SQLiteDatabase conexao;
    public RecyclerView iDFilmesRelacionados;
    public RelacionadosFilmes relacionadosFilmes;
    /**
     * The same list instance is handed to the adapter, so its size is the number of grid cells
     * shown.
     */
    public List<ListaAssistirRelacionado> listaAssistirRelacionado;
    /**
     * The adapter's key listener also reads this scroll view, so it must be assigned before the
     * adapter gets any key events.
     */
    public NestedScrollView nestedScrollView;
    /**
     * Static, so all instances share the value last read from dados.tela_layout. The adapter uses
     * it to pick the row layout: 3 and 2 select their own layouts, and any other value selects the
     * default one.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Column count for the related grid, read from dados.tela. It also sets how many related rows
     * are queried: ten per column.
     */
    public static int GRID_PAINEL;
    /**
     * Starts at 1 and is replaced from player.android_tv. Only when it is 1 are the focus
     * highlights for the banner and the grid cards installed.
     */
    private int VerModoTV = 1;

    /**
     * Returns a fragment whose arguments Bundle is empty, so onCreateView finds no "idVod" in it.
     */
    public static AssistirFilmes newInstance(String param1, String param2) {
        AssistirFilmes fragment = new AssistirFilmes();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the movie by id_xtream and copies its eleven columns into one ListaFilmes. Returns
     * a list holding that one element, or null when no row matches. If several rows share the id,
     * only the first is read.
     */
    public List<ListaFilmes> RecebeDadosDoVod ( String id_vod){

        String sql = "SELECT " +
                "NomeFilme, Genero, imagem, print, tempo, direcao, titulo_original, Nacionalidade, " +
                "Sinopse, anolancamento, trailer FROM filmes WHERE id_xtream = ?";
        Cursor cursor = conexao.rawQuery(sql.toString(),new String[]{String.valueOf(id_vod)});

        List<ListaFilmes> listaFilmes = new ArrayList<>();

        // A new cursor sits before its first row, so moveToFirst is needed before any column can
        // be read.
        if(cursor.getCount()>0){
            cursor.moveToFirst();

            ListaFilmes filmes = new ListaFilmes();
            String NomeFilme = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
            String Genero = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String print = cursor.getString(cursor.getColumnIndexOrThrow("print"));
            String tempo = cursor.getString(cursor.getColumnIndexOrThrow("tempo"));
            String direcao = cursor.getString(cursor.getColumnIndexOrThrow("direcao"));
            String titulo_original = cursor.getString(cursor.getColumnIndexOrThrow("titulo_original"));
            String Nacionalidade = cursor.getString(cursor.getColumnIndexOrThrow("Nacionalidade"));
            String Sinopse = cursor.getString(cursor.getColumnIndexOrThrow("Sinopse"));
            String anolancamento = cursor.getString(cursor.getColumnIndexOrThrow("anolancamento"));
            String trailer = cursor.getString(cursor.getColumnIndexOrThrow("trailer"));

            filmes.NomeFilme = NomeFilme;
            filmes.Genero = Genero;
            filmes.imagem = imagem;
            filmes.print = print;
            filmes.tempo = tempo;
            filmes.direcao = direcao;
            filmes.titulo_original = titulo_original;
            filmes.Nacionalidade = Nacionalidade;
            filmes.Sinopse = Sinopse;
            filmes.anolancamento = anolancamento;
            filmes.trailer = trailer;

            listaFilmes.add(filmes);

            return listaFilmes;
        }else{
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Filmes));

        // Marks the movies item in the host activity's bottom navigation as checked, so the bar
        // matches this screen however it was reached.
        BottomNavigationView navigationView = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        MenuItem item = navigationView.getMenu().findItem(R.id.navigation_filmes);
        item.setCheckable(true);
        item.setChecked(true);

        // Must run before every query below. SelecionaGrid, VerModoTV and RecebeDadosDoVod all
        // read conexao.
        criarConexao();

        View v = inflater.inflate(R.layout.fragment_filme_assistir,container,false);

        // Index 0 is the column count (tela) and index 1 is the row layout choice (tela_layout).
        // Both are stored in the static fields before the adapter is created, because
        // onCreateViewHolder reads GRID_PAINEL_LAYOUT.
        int ArrayIntGrid[] = SelecionaGrid();

        GRID_PAINEL = ArrayIntGrid[0];
        GRID_PAINEL_LAYOUT = ArrayIntGrid[1];

        // Assigned before the focus listeners below are installed, because they test this field.
        VerModoTV = VerModoTV();

        nestedScrollView = (NestedScrollView) v.findViewById(R.id.NestedScrollViewAssistirFilmes);

        final ImageView IDImagemTopoFilmeAssistir = (ImageView) v.findViewById(R.id.IDImagemTopoFilmeAssistir);
        final ImageView imagemPlay = (ImageView) v.findViewById(R.id.IDImagemTopoFilmeAssistirPlay);
        final TextView nomeFilme = (TextView) v.findViewById(R.id.IDNomeDoFilme);
        final TextView  FilmeAnoLancamento = (TextView) v.findViewById(R.id.FilmeAnoLancamento);
        final TextView  FilmeTempo= (TextView) v.findViewById(R.id.FilmeTempo);
        final TextView  FilmeGenero = (TextView) v.findViewById(R.id.FilmeGenero);
        final TextView  FilmeAssistirSinopse = (TextView) v.findViewById(R.id.FilmeAssistirSinopse);
        final TextView  FilmeDetalhes = (TextView) v.findViewById(R.id.FilmeAssistirDescricao);

        //Receber os dados passados pela outra tela
        final String IdVod = getArguments().getString("idVod");

        //Montar os dados na tela ao abrir
        final ListaFilmes dadosFilme = RecebeDadosDoVod(IdVod).get(0);
        // The ListaFilmes read just above supplies every text, image and trailer value set further
        // down.
        nomeFilme.setText(dadosFilme.NomeFilme);

        // Shows how far the movie was watched, taken from the seconds stored in tempo_assistido.
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.VodProgresso);

        String sqlTempo = "SELECT segundos FROM tempo_assistido WHERE id_xtream = ?";
        Cursor cursorTempo = conexao.rawQuery(sqlTempo, new String[]{String.valueOf(IdVod)});

        // With no tempo_assistido row the bar is hidden. With a row whose segundos is 0, the bar
        // stays visible with its layout defaults.
        if(cursorTempo.getCount() > 0 ){
            cursorTempo.moveToFirst();
            int segundos = cursorTempo.getInt(cursorTempo.getColumnIndexOrThrow("segundos"));

            if(segundos > 0){

                // tempo is read as "H:M:S" and turned into total seconds; empty parts add nothing.
                // Example: "1:45:30" gives 1*3600 + 45*60 + 30 = 6330, so with segundos 3165 the
                // bar shows half.
                String token[] = dadosFilme.tempo.trim().split(":");

                int DuracaoVideoTempo = 0;

                if(!token[0].isEmpty()){
                    DuracaoVideoTempo += Integer.parseInt(token[0])*3600;
                }
                if(!token[1].isEmpty()){
                    DuracaoVideoTempo += Integer.parseInt(token[1])*60;
                }
                if(!token[2].isEmpty()){
                    DuracaoVideoTempo += Integer.parseInt(token[2]);
                }

                // SRC_IN keeps the drawable's shape and paints it blue.
                progressBar.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);

                // The max is set before the progress because ProgressBar clamps progress to the
                // current max. Against the default max of 100, a value like 3165 would be cut to
                // 100.
                progressBar.setMax(DuracaoVideoTempo);
                progressBar.setProgress(segundos);

            }
        }else{
            progressBar.setVisibility(View.GONE);
        }

        // The "print" image is preferred for the banner. It falls back to "imagem" when print is
        // null, empty or the literal text "null" as stored.
        if(dadosFilme.print == null || dadosFilme.print.isEmpty() || dadosFilme.print.equals("null")){
            GlideImagem(IDImagemTopoFilmeAssistir,imagemPlay,dadosFilme.imagem);
        }else{
            GlideImagem(IDImagemTopoFilmeAssistir,imagemPlay,dadosFilme.print);
        }

        FilmeAnoLancamento.setText(dadosFilme.anolancamento);
        FilmeTempo.setText(dadosFilme.tempo);
        // Strips the "Filme:" prefix only for display, so "Filme: Ação" shows as "Ação". The raw
        // Genero is still passed to the related-movie query, so it matches the stored values.
        FilmeGenero.setText(dadosFilme.Genero.replace("Filme:","").trim());
        FilmeAssistirSinopse.setText(dadosFilme.Sinopse);
        // Builds three labeled lines: original title, director and nationality.
        FilmeDetalhes.setText(getString(R.string.TituloOriginal)+" "+dadosFilme.titulo_original+"\n"+
                getString(R.string.Direcao)+" "+dadosFilme.direcao+"\n"+getString(R.string.Nacionalidade)+" "+dadosFilme.Nacionalidade);

        //Trailer do filme
        final String TrailerMovieVod = dadosFilme.trailer;
        // The trailer icon is always shown. A click listener is attached only when the trailer
        // value is usable, so otherwise tapping the icon does nothing.
        ImageView FilmeAssistirOpcoesTrailer = (ImageView) v.findViewById(R.id.FilmeAssistirOpcoesTrailer);
        FilmeAssistirOpcoesTrailer.setImageResource(R.drawable.vetor_youtube);
        if(TrailerMovieVod != null && !TrailerMovieVod.isEmpty() && !TrailerMovieVod.equals("null")){
            FilmeAssistirOpcoesTrailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the stored trailer string unchanged to PlayerYoutube under the
                    // "youtube" extra.
                    Intent MandarMovieTrailer = new Intent(getActivity(), PlayerYoutube.class);
                    MandarMovieTrailer.putExtra("youtube", TrailerMovieVod);
                    startActivity(MandarMovieTrailer);
                }
            });
        }

        //ESPELHAMENTO
        RelativeLayout FilmeAssistirRelativeOpcoesCast = (RelativeLayout) v.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        final ImageView FilmeAssistirOpcoesCast = (ImageView) v.findViewById(R.id.FilmeAssistirOpcoesCast);
        final Espelhamento espelhamento = new Espelhamento();
        // The meaning of each entry of the returned array comes only from how it is used here.
        // [0], [1] and [2] are compared with "1" or "0", and [3] is passed on to InstalarApp and
        // RealizarEspelhamento.
        final String[] returnEspelhamento = espelhamento.Espelhar(getContext());
        // The cast row is hidden when [0] is "1" or [1] is "0"; otherwise it gets the cast icon.
        // The click listener below is attached in both cases.
        if(returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")){
            FilmeAssistirRelativeOpcoesCast.setVisibility(View.GONE);
        }else{
            FilmeAssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }
        FilmeAssistirRelativeOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This check is not chained with the next one, so after this alert the [2] check
                // still runs on the same tap.
                if (returnEspelhamento[0].equals("1")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.Atencao));
                    builder.setMessage(getString(R.string.AndroidTVEspelhamento));
                    builder.setPositiveButton("Ok", null);
                    builder.setCancelable(false);
                    builder.show();

                }

                // When [2] is "0", offers to install through InstalarApp with [3]. Otherwise
                // casting starts for this id with type "F", the same movie tag used for favorites
                // and playback.
                if(returnEspelhamento[2].equals("0")){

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

                }else{
                    espelhamento.RealizarEspelhamento(returnEspelhamento[3],getContext(),IdVod,"F");
                }

            }
        });

        //FAVORITOS
        final ImageView FilmeAssistirOpcoesFavoritar = (ImageView) v.findViewById(R.id.FilmeAssistirOpcoesFavoritar);

        // Sets the starting icon: filled when favoritos already holds a row for this id, outlined
        // when it does not.
        String sql_favoritos = "SELECT id FROM favoritos WHERE id_xtream = ?";
        Cursor cursor_favoritos = conexao.rawQuery(sql_favoritos.toString(), new String[]{String.valueOf(IdVod)});
        int count = cursor_favoritos.getCount();
        if(count > 0){
            //ICONE MARCADO PARA DESMARCAR FAVORITOS
            FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        }else{
            //ICONE PARA MARCAR FAVORITOS
            FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }

        // Each tap sends the remote update with the same three values whether it is adding or
        // removing. Only the local table and the icon depend on the current state.
        FilmeAssistirOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expects the dados row with id 1 to exist, because its usuario column is read
                // without checking the cursor.
                String sql = "SELECT usuario FROM dados WHERE id = 1";
                Cursor cursor = conexao.rawQuery(sql.toString(), null);
                cursor.moveToFirst();
                String Usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));

                //Update em Favoritos users
                new SalvarFavoritoBancoExterno().execute(Usuario, IdVod, "F");

                // Runs the query again at click time instead of reusing the count from setup, so
                // repeated taps alternate between marking and unmarking.
                String sql_favoritos = "SELECT id FROM favoritos WHERE id_xtream = ?";

                Cursor cursor_favoritos = conexao.rawQuery(sql_favoritos.toString(), new String[]{String.valueOf(IdVod)});
                int count = cursor_favoritos.getCount();

                // A row exists, so the movie is unfavorited. Every favoritos row with this
                // id_xtream is deleted and the outlined icon returns.
                if(count > 0){

                    FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);

                    //Desmarcar favorito do banco de dados local
                    String where = "id_xtream = ?";
                    String[] whereArgs = {String.valueOf(IdVod)};
                    conexao.delete("favoritos",where,whereArgs);

                    Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado),Toast.LENGTH_LONG).show();

                }else{

                    FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);

                    //marcar favorito
                    ContentValues valores = new ContentValues();
                    valores.put("tipo", "F");
                    valores.put("id_xtream", IdVod);
                    // insertOrThrow raises SQLException when the insert fails, instead of
                    // returning -1 as insert would.
                    conexao.insertOrThrow("favoritos", null, valores);

                    Toast.makeText(getContext(), getString(R.string.FavoritoMarcado),Toast.LENGTH_LONG).show();
                }
            }
        });

        //Clique na imagem inicia o filme selecionado
        IDImagemTopoFilmeAssistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts playback of this movie. PlayerVod receives the id and type "F", the same
                // extras the D-pad handler below sends.
                Intent MandarIdFilme = new Intent(getActivity(), PlayerVod.class);
                MandarIdFilme.putExtra("IdVod", IdVod);
                MandarIdFilme.putExtra("TipoAssistir", "F");
                startActivity(MandarIdFilme);
            }
        });

        // Returning true consumes the long press, so lifting the finger does not also start
        // playback.
        IDImagemTopoFilmeAssistir.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getContext(), dadosFilme.NomeFilme,Toast.LENGTH_LONG).show();
                return true;
            }
        });

        /////////////--------RECYCLER VIEW LISTA DE FILMES RELACIONADOS--------//////////////

        iDFilmesRelacionados = (RecyclerView) v.findViewById(R.id.IDFilmesRelacionados);
        // Passes the unstripped Genero, so the match uses the value stored in the filmes table.
        listaAssistirRelacionado = ListaAssistirRelacionado(IdVod,dadosFilme.Genero, GRID_PAINEL);
        relacionadosFilmes = new RelacionadosFilmes(getActivity(), listaAssistirRelacionado);
        // Vertical grid with GRID_PAINEL columns; the decoration below uses the same span count so
        // its column math matches.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL, LinearLayoutManager.VERTICAL, false);
        iDFilmesRelacionados.setLayoutManager(mLayoutManager);
        // Spacing of 8dp converted to pixels for the current screen. includeEdge true also pads
        // the outer edges.
        iDFilmesRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDFilmesRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDFilmesRelacionados.setAdapter(relacionadosFilmes);
        // With nested scrolling off, the grid does not scroll on its own and moves with the outer
        // NestedScrollView.
        iDFilmesRelacionados.setNestedScrollingEnabled(false);

        final RelativeLayout FilmesTopoImagem = (RelativeLayout) v.findViewById(R.id.FilmesTopoImagem);

        // Lets a remote or keyboard start playback from the banner container with D-pad center or
        // Enter, the same as a tap.
        FilmesTopoImagem.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one key press opens the player once and not
                // again when the key is released.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

                // Returning false below lets the key event go on to the default handling, such as
                // focus movement.
                if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){

                    Intent MandarIdFilme = new Intent(getActivity(), PlayerVod.class);
                    MandarIdFilme.putExtra("IdVod", IdVod);
                    MandarIdFilme.putExtra("TipoAssistir", "F");
                    startActivity(MandarIdFilme);
                }
                return false;
            }
        });

        // In TV mode the focused banner gets a white overlay tint and a border view. v is the
        // focused container, so ViewBordaAssistir must be one of its descendants for the lookup to
        // find it.
        if(VerModoTV == 1) {
            FilmesTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        IDImagemTopoFilmeAssistir.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        IDImagemTopoFilmeAssistir.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.VISIBLE);
                    } else {
                        IDImagemTopoFilmeAssistir.getDrawable().clearColorFilter();
                        IDImagemTopoFilmeAssistir.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.GONE);
                    }
                }
            });
        }

        return v;
    }
    //VER MODO TV
    protected int VerModoTV(){
        // Reads android_tv from the player row with id '1'. When that row is missing it keeps 1,
        // so TV-style focus handling is on by default.
        String sql = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(sql.toString(), null);
        int TipoPlayer = 1;

        if(cursor.getCount()>0){
            cursor.moveToFirst();
            TipoPlayer = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        return TipoPlayer;
    }
    /**
     * Reads the column count and the layout choice from the dados row with id 1 and returns them
     * as {tela, tela_layout}. Expects that row to exist, because moveToFirst's result is not
     * checked.
     */
    private int[] SelecionaGrid(){

        String sql = "SELECT tela, tela_layout FROM dados WHERE id = 1";
        Cursor cursor = conexao.rawQuery(sql.toString(), null);
        cursor.moveToFirst();
        int grid_selected = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        int grid_layout = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));

        int retorno[] = {grid_selected, grid_layout};

        return retorno;
    }
    /**
     * Picks up to grid*10 movies in the same genre, leaving out the movie shown. RANDOM() gives a
     * new selection each time the fragment builds its view. With 3 columns up to 30 rows come
     * back; with grid 0 the LIMIT is 0 and the list is empty.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String idFilme, String Genero,int grid){
        String sql = "SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE Genero = ? AND id_xtream != ? ORDER BY RANDOM() LIMIT "+grid*10;
        Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{String.valueOf(Genero), String.valueOf(idFilme)});

        List<ListaAssistirRelacionado> list = new ArrayList<>();
        // moveToNext starts from before the first row, so the loop reads every returned row and
        // does nothing on an empty result.
        while (cursor.moveToNext()){

            ListaAssistirRelacionado listaAssistirRelacionado = new ListaAssistirRelacionado();

            String nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream  = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            listaAssistirRelacionado.Nome = nome;
            listaAssistirRelacionado.imagem = imagem;
            listaAssistirRelacionado.id_xtream = id_xtream;

            list.add(listaAssistirRelacionado);
        }

        return list;
    }
    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel. Example: at
     * density 2.0, 8dp becomes 16px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Loads the banner from a URL or path, showing the button_selectorcolor color while loading
     * and on failure.
     */
    private void GlideImagem(ImageView IDImagemTopoFilmeAssistir, ImageView imagemPlay,String imagem){

        Glide.with(getActivity()).
                load(imagem)
                .apply(new RequestOptions()
                        .centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(IDImagemTopoFilmeAssistir);
        // The play icon is set whether or not the banner image loads.
        imagemPlay.setImageResource(R.drawable.icone_play);
    }

    /**
     * Opens the writable database shared through conexao. On SQLException it shows the error text
     * in an alert and leaves conexao unassigned.
     */
    private void criarConexao(){
        try{
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        }catch (SQLException e){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Erro");
            builder.setMessage(e.getMessage());
            builder.setNeutralButton("OK",null);
            builder.show();
        }
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Fixed at construction: the column count, the gap in pixels, and whether the outer edges
         * are padded too.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits the gap between neighbors so every cell gets the same total horizontal inset.
         * Integer division truncates the shares. Example with includeEdge, spanCount 3 and spacing
         * 24: column 0 gets left 24 and right 8, column 1 gets 16 and 16, and column 2 gets 8 and
         * 24. Each gap between cells is 24 wide, and so is each outer edge.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap. Every item gets a bottom gap, so rows are
                // spaced by one spacing each.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, with spanCount 3 and spacing 24: column 0 gets left 0 and right
                // 16, column 1 gets 8 and 8, and column 2 gets 16 and 0. Inner gaps are still 24,
                // and the outer sides stay flush.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    //FILMES RELACIONADOS

    class RelacionadosFilmes extends  RecyclerView.Adapter<RelacionadosFilmes.MyViewHolder>{

        /**
         * Used for image loading and for reading colors in the focus backgrounds.
         */
        private Context context;
        private List<ListaAssistirRelacionado> listaAssistirRelacionado;

        /**
         * Looks up the same ids whichever row layout was inflated, so each of the three layouts is
         * expected to contain all five views.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public CardView card_view;
            public View ViewBorda;
            public TextView iDNomeCategoria;
            public RelativeLayout iDAssistido;

            public MyViewHolder(View view){
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemCategoriaFilmes);
                iDNomeCategoria = (TextView) view.findViewById(R.id.IDNomeCategoria);
                iDAssistido = (RelativeLayout) view.findViewById(R.id.IDAssistido);
                card_view = (CardView) view.findViewById(R.id.IDCardCategoriaFilmes);
                ViewBorda = view.findViewById(R.id.ViewBorda);
            }
        }
        public RelacionadosFilmes(Context context, List<ListaAssistirRelacionado>listaAssistirRelacionado){
            this.context = context;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }
        /**
         * viewType is not used. The layout comes from the static GRID_PAINEL_LAYOUT: 3 selects
         * categoria_filmes_3, 2 selects categoria_filmes_2, and any other value selects
         * categoria_filmes.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView;
            if(GRID_PAINEL_LAYOUT == 3){
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes_3, parent, false);
            }else if(GRID_PAINEL_LAYOUT == 2){
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes_2, parent, false);
            }else{
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes, parent, false);
            }

            return new MyViewHolder(itemView);
        }

        /**
         * Every bind sets its listeners again. Each set call replaces the one a recycled holder
         * had, so a listener always refers to the movie now at this position.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final ListaAssistirRelacionado movie = listaAssistirRelacionado.get(position);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the related movie in a new AssistirFilmes inside frame_container and
                    // pushes the change onto the back stack. Back then returns to this movie, and
                    // each further hop adds another entry.
                    Fragment fragment = new AssistirFilmes();
                    Bundle arg = new Bundle();
                    arg.putString("idVod", movie.id_xtream);
                    fragment.setArguments(arg);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            // The title text opens the same movie as the thumbnail, so either target works on
            // touch screens.
            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Fragment fragment = new AssistirFilmes();
                    Bundle arg = new Bundle();
                    arg.putString("idVod", movie.id_xtream);
                    fragment.setArguments(arg);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            // Returning true consumes the long press, so the click listener does not also open
            // the related movie after the toast.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), movie.Nome,Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            // A long press on the title shows the same name toast as the thumbnail, and returning
            // true stops the click from opening the movie.
            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), movie.Nome,Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            // Returns false in every case, so after the Enter or center action the event still
            // reaches the default handling, such as focus movement between cards.
            holder.card_view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                    if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){

                        Fragment fragment = new AssistirFilmes();
                        Bundle arg = new Bundle();
                        arg.putString("idVod", movie.id_xtream);
                        fragment.setArguments(arg);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                    }
                    return false;
                }
            });

            // Uses the adapter's context, not the fragment's activity, for the row thumbnail.
            Glide.with(context).
                    load(movie.imagem)
                    .apply(new RequestOptions()
                            .centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH)
                    )
                    .into(holder.thumbnail);

            holder.iDNomeCategoria.setText(movie.Nome);

            // In TV mode a focused card gets a white overlay, a visible border and a black title
            // background. Losing focus reverts all three, using background_color for the title.
            // Each call builds a new GradientDrawable.
            if(VerModoTV == 1) {
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public GradientDrawable setBackGroudTextBlack() {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(context.getResources().getColor(R.color.black));
                        return gradientDrawable;
                    }

                    public GradientDrawable setBackGroudTextNormal() {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(context.getResources().getColor(R.color.background_color));
                        return gradientDrawable;
                    }

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);

                            // setBackground exists only from API 16 (JELLY_BEAN). Older versions
                            // use setBackgroundDrawable to set the same drawable.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                holder.iDNomeCategoria.setBackground(setBackGroudTextBlack());
                            }else{
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextBlack());
                            }

                        } else {
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.GONE);

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                holder.iDNomeCategoria.setBackground(setBackGroudTextNormal());
                            }else{
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextNormal());
                            }
                        }

                    }
                });
            }

            // Runs one query for each bind on the database connection. The watched marker is made
            // visible when assistidos_vod holds a row for this movie whose id is above 0.
            String Sql_Assistido = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor cursor_assistido = conexao.rawQuery(Sql_Assistido, new String[]{String.valueOf(movie.id_xtream)});
            if (cursor_assistido.getCount() > 0) {
                cursor_assistido.moveToFirst();
                int Assistido = cursor_assistido.getInt(cursor_assistido.getColumnIndexOrThrow("id"));
                if(Assistido > 0){
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Counts the list handed in at construction; an empty related result gives an empty grid.
         */
        @Override
        public int getItemCount() {
            return listaAssistirRelacionado.size();
        }
    }

    //SALVAR FAVORITO NO USUÁRIO
    private class SalvarFavoritoBancoExterno extends AsyncTask<Object, Void, Integer> {

        /**
         * Takes three strings: user, movie id and type tag. Tries up to ten times and returns 1 on
         * the first HTTP 200. Returns 0 as soon as any exception occurs, and null after ten
         * responses that were not 200.
         */
        @Override
        public Integer doInBackground(Object... parametro) {

            String usuario = (String) parametro[0];
            String id_xtream = (String) parametro[1];
            String tipo = (String) parametro[2];

            for (int i = 0; i < 10; i++) {
                try {
                    // The endpoint is the server address from the DominioServidor string resource
                    // plus the script path.
                    String link = getString(R.string.DominioServidor) + "/AtualizarFavoritos.php";
                    URL url = new URL(link);
                    JSONObject params = new JSONObject();
                    params.put("usuario", usuario);
                    params.put("id_xtream", id_xtream);
                    params.put("tipo", tipo);

                    Log.e("params", params.toString());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Waits up to 150 seconds for response data and up to 15 seconds to connect.
                    conn.setReadTimeout(150000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    // setDoOutput(true) allows a request body to be written to this POST.
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The body is form-encoded as key=value pairs joined with "&", built from the
                    // JSON object.
                    writer.write(getPostDataString(params));

                    writer.flush();
                    writer.close();
                    os.close();
                    // getResponseCode sends the request and reads the status. Any status other
                    // than 200 moves on to the next attempt.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        return 1;
                    }

                } catch (Exception e) {
                    return 0;
                }
            }
            return null;
        }
        /**
         * Turns the JSON keys into URL-encoded form data, in the order the keys iterator returns
         * them. Example: usuario "u 1", id_xtream "42" and tipo "F" become
         * "usuario=u+1&id_xtream=42&tipo=F".
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                // The first flag puts "&" only between pairs, never before the first one.
                if (first)
                    first = false;
                else
                    result.append("&");

                // URLEncoder with UTF-8 turns spaces into "+" and reserved characters into %XX
                // escapes, so values with "&" or "=" do not split the pairs.
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            return result.toString();
        }
    }
}
