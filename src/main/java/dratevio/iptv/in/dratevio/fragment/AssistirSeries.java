/*
 * Shows one series entry picked by the "idVod" argument. Its row comes from the local SQLite
 * series table, and Glide draws the banner over a play icon. A progress bar shows the seconds
 * stored in tempo_assistido, and a grid lists related entries chosen by parsing the season and
 * episode token at the end of the name. Extra info is loaded by AtualizarInfoSeries, which reads
 * the serie_info cache or, when the key is absent, POSTs to the server, stores the answer and then
 * calls back through AsyncResponse on the UI thread. Favourites are toggled in the local table and
 * also posted to the server by SalvarFavoritoBancoExterno. criarConexao must run before any query,
 * because every helper, the adapter and the background task share the conexao field.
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import dratevio.iptv.in.dratevio.Espelhamento;
import dratevio.iptv.in.dratevio.Listas.ListaAssistirRelacionado;
import dratevio.iptv.in.dratevio.Listas.ListaInfoSeries;
import dratevio.iptv.in.dratevio.Listas.ListaSeries;
import dratevio.iptv.in.dratevio.PlayerVod;
import dratevio.iptv.in.dratevio.PlayerYoutube;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class AssistirSeries extends Fragment
{
    private RecyclerView iDSeriesRelacionados;
    private RelacionadosSeries relacionadosSeries;
    private List<ListaAssistirRelacionado> listaAssistirRelacionado;
    /**
     * SQL condition chosen in onCreateView, either a LIKE on NomeSerie or an equality on Genero;
     * it is concatenated into the related-items queries, and its single placeholder is bound in
     * turn to PesquisarRelacionados or ProximaTemporada.
     */
    private String ColunaRelacionados;
    private String PesquisarRelacionados;
    /**
     * Bound value for the fallback related query; for a name such as "Show S01E02" it becomes
     * "Show S02%", and in the genre case it equals the genre.
     */
    public String ProximaTemporada;
    /**
     * Column count read from dados.tela; it sets the grid span count, the spacing decoration and
     * the related-items limit (ten rows per column).
     */
    public static int GRID_PAINEL;
    /**
     * Item layout variant read from dados.tela_layout; the adapter inflates categoria_filmes_3 for
     * 3, categoria_filmes_2 for 2 and categoria_filmes otherwise.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Opened by criarConexao and used by every query here, including the one run on the
     * AsyncTask's background thread.
     */
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    public NestedScrollView nestedScrollView;
    /**
     * A value of 1 enables the D-pad key and focus listeners on the banner and on the related
     * cards; it is overwritten from the player table in onCreateView.
     */
    private int VerModoTV = 1;


    /**
     * Both parameters are ignored and the Bundle is left empty, while onCreateView reads "idVod"
     * from the arguments, so a caller must supply that key itself, as the adapter's click handlers
     * do with their own Bundle.
     */
    public static AssistirSeries newInstance(String param1, String param2) {
        AssistirSeries fragment = new AssistirSeries();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cache lookup for extra info, with the key bound as a parameter; it builds a one-element list
     * from the first matching row or returns null when no row matches. doInBackground falls back
     * to it, and processFinish checks for the null.
     */
    public List<ListaInfoSeries> RecebeInfoSeries(String serie)
    {
        List<ListaInfoSeries> categoria = new ArrayList<>();
        StringBuilder sqlVerifica = new StringBuilder();
        sqlVerifica.append("SELECT direcao, titulo_original, Nacionalidade, Emissora, Sinopse, anolancamento, trailer FROM serie_info WHERE serie = ?");
        Cursor cursor = conexao.rawQuery(sqlVerifica.toString(), new String[]{serie});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ListaInfoSeries c = new ListaInfoSeries();
            c.direcao = cursor.getString(cursor.getColumnIndexOrThrow("direcao"));
            c.titulo_original = cursor.getString(cursor.getColumnIndexOrThrow("titulo_original"));
            c.Nacionalidade = cursor.getString(cursor.getColumnIndexOrThrow("Nacionalidade"));
            c.Emissora = cursor.getString(cursor.getColumnIndexOrThrow("Emissora"));
            c.Sinopse = cursor.getString(cursor.getColumnIndexOrThrow("Sinopse"));
            c.anolancamento = cursor.getString(cursor.getColumnIndexOrThrow("anolancamento"));
            c.trailer = cursor.getString(cursor.getColumnIndexOrThrow("trailer"));
            categoria.add(c);
        }else{
            return null;
        }
        return categoria;
    }
    /**
     * Loads the banner images, name, genre and duration for one id_xtream into a one-element list,
     * or returns null when no row exists; onCreateView takes element 0 directly, so the id it
     * passes must have a row.
     */
    public List<ListaSeries> RecebeDadosDoVod(String IdVod)
    {
        List<ListaSeries> categoria = new ArrayList<>();

        StringBuilder sqlVerifica = new StringBuilder();
        sqlVerifica.append("SELECT imagem, print, NomeSerie, Genero, tempo FROM series WHERE id_xtream ="+IdVod);

        Cursor cursor = conexao.rawQuery(sqlVerifica.toString(), null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ListaSeries c = new ListaSeries();
            c.imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            c.print = cursor.getString(cursor.getColumnIndexOrThrow("print"));
            c.NomeSerie = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
            c.Genero = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));
            c.tempo = cursor.getString(cursor.getColumnIndexOrThrow("tempo"));
            categoria.add(c);
        }else{
            return null;
        }
        return categoria;
    }
    /**
     * Builds the whole screen in a fixed order. The database is opened, the grid settings and TV
     * mode are read, the entry is loaded, and then progress, banner, async info, cast, favourite,
     * player launch and the related grid are wired up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Series));

        // Marks the series item of the activity's bottom navigation as checked, so the tab matches
        // this screen even when it is reached from a related item.
        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.navigation);

        MenuItem menuItem = bottomNavigationView.getMenu().findItem(R.id.navigation_series);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Must come before SelecionaGrid, VerModoTV and RecebeDadosDoVod, which all query conexao.
        criarConexao();
        View view = inflater.inflate(R.layout.fragment_serie_asssistir, container, false);
        // Element 0 is the column count and element 1 the layout variant; both are static, so they
        // also reach the inner adapter.
        int[] GRIDVALOR = SelecionaGrid();
        GRID_PAINEL = GRIDVALOR[0];
        GRID_PAINEL_LAYOUT = GRIDVALOR[1];

        VerModoTV = VerModoTV();

        final ImageView IDImagemTopoSerieAssistir = (ImageView) view.findViewById(R.id.IDImagemTopoSerieAssistir);
        ImageView imagemPlay = (ImageView) view.findViewById(R.id.IDImagemTopoSerieAssistirPlay);
        TextView tituloSerie = (TextView) view.findViewById(R.id.IDNomeDaSerie);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.NestedScrollViewSerieAssistir);

        // Set by the adapter's click and key handlers when a related entry opens a new instance of
        // this fragment.
        final String IdVod = getArguments().getString("idVod");

        final ListaSeries SerieDados = RecebeDadosDoVod(IdVod).get(0);
        tituloSerie.setText(SerieDados.NomeSerie);

        final ProgressBar ProgressoTempoVod = (ProgressBar) view.findViewById(R.id.VodProgresso);

        // If a watched-time row exists and its seconds are positive, the bar is filled. If there
        // is no row the bar is hidden. A row with zero seconds leaves the bar visible with its
        // layout defaults.
        final String sqlTempo = "SELECT segundos FROM tempo_assistido WHERE id_xtream = '"+IdVod+"'";
        Cursor cursorTempo = conexao.rawQuery(sqlTempo, null);
        if(cursorTempo.getCount() > 0)
        {
            cursorTempo.moveToFirst();
            int segundos = cursorTempo.getInt(cursorTempo.getColumnIndexOrThrow("segundos"));
            if(segundos > 0)
            {
                // duração no formato HH:MM:SS convertida em segundos
                String Horario = SerieDados.tempo.trim();
                String[] partesTempoVod = Horario.split(":");
                // Example: "01:25:30" gives 3600 + 1500 + 30 = 5130 seconds, and ":45:00" gives 0
                // + 2700 + 0 = 2700 because empty parts count as zero; the text needs at least
                // three colon-separated parts.
                int Tempo = ((!partesTempoVod[0].isEmpty()) ? Integer.parseInt(partesTempoVod[0]) * 3600 : 0) + ((!partesTempoVod[1].isEmpty()) ? Integer.parseInt(partesTempoVod[1]) * 60 : 0) + ((!partesTempoVod[2].isEmpty()) ? Integer.parseInt(partesTempoVod[2]) : 0);
                ProgressoTempoVod.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
                // The bar's range is the full duration and its position the saved seconds, so 2565
                // of 5130 draws it half full.
                ProgressoTempoVod.setMax(Tempo);
                ProgressoTempoVod.setProgress(segundos);
            }
        }else{
            ProgressoTempoVod.setVisibility(View.GONE);
        }

        // The print image is preferred for the banner; an empty value or the literal text "null"
        // falls back to the regular image.
        if(SerieDados.print != null && !SerieDados.print.isEmpty() && !SerieDados.print.equals("null"))
        {
            GlideImagem(IDImagemTopoSerieAssistir, imagemPlay, SerieDados.print);
        }else{
            GlideImagem(IDImagemTopoSerieAssistir, imagemPlay, SerieDados.imagem);
        }

        // The callback runs on the UI thread from onPostExecute; the value passed as the
        // serie_info key is the entry's Genero field.
        new AtualizarInfoSeries(new AsyncResponse() {
            @Override
            public void processFinish(List<ListaInfoSeries> output) {
                TextView SerieLancamento = (TextView) view.findViewById(R.id.SerieAnoLancamento);
                TextView SerieTempo = (TextView) view.findViewById(R.id.SerieTempo);
                TextView SerieEmissora = (TextView) view.findViewById(R.id.SerieEmissora);
                TextView SerieSinopse = (TextView) view.findViewById(R.id.SerieAssistirSinopse);
                TextView SerieDescricao = (TextView) view.findViewById(R.id.SerieAssistirDescricao);

                // Null means neither the cache nor the server produced info, and the text views
                // keep their layout contents.
                if(output != null)
                {
                    ListaInfoSeries SeriesInfo = output.get(0);
                    SerieLancamento.setText(SeriesInfo.anolancamento);
                    SerieTempo.setText(SerieDados.tempo);
                    SerieEmissora.setText(SeriesInfo.Emissora);
                    SerieSinopse.setText(SeriesInfo.Sinopse);
                    // Three labelled lines: original title, direction and nationality, each label
                    // taken from string resources.
                    SerieDescricao.setText(getString(R.string.TituloOriginal)+" "+SeriesInfo.titulo_original+"\n"+getString(R.string.Direcao)+" "+SeriesInfo.direcao+"\n"+getString(R.string.Nacionalidade)+" "+SeriesInfo.Nacionalidade);
                    final String TrailerMovieVod = SeriesInfo.trailer;

                    ImageView OpcoesTrailer = (ImageView) view.findViewById(R.id.SerieAssistirOpcoesTrailer);
                    // The YouTube icon is set whenever info arrived, but a click handler is
                    // attached only when the trailer value is non-empty and not the text "null".
                    OpcoesTrailer.setImageResource(R.drawable.vetor_youtube);

                    if(TrailerMovieVod != null && !TrailerMovieVod.isEmpty() && !TrailerMovieVod.equals("null"))
                    {
                        OpcoesTrailer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent PlayerYoutubeActivity = new Intent(getActivity(), PlayerYoutube.class);
                                // The trailer value is handed on unchanged under the "youtube"
                                // extra for the player activity to interpret.
                                PlayerYoutubeActivity.putExtra("youtube", TrailerMovieVod);
                                startActivity(PlayerYoutubeActivity);
                            }
                        });
                    }
                }
            }
        }).execute(SerieDados.Genero);

        RelativeLayout AssistirRelativeLayoutOpcoesCast = (RelativeLayout) view.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        ImageView AssistirOpcoesCast = (ImageView) view.findViewById(R.id.FilmeAssistirOpcoesCast);

        final Espelhamento espelhamento = new Espelhamento();
        final String[] returnEspelhamento;
        // The returned array is read by position: element 0 and element 1 decide whether the cast
        // row shows, element 2 chooses between install and cast, and element 3 is handed to both
        // Espelhamento calls.
        returnEspelhamento = espelhamento.Espelhar(getContext());

        // The cast row is hidden when element 0 is "1" or element 1 is "0"; otherwise it gets the
        // cast icon.
        if(returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0"))
        {
            AssistirRelativeLayoutOpcoesCast.setVisibility(View.GONE);
        }else{
            AssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }
        AssistirRelativeLayoutOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Element 0 equal to "1" shows an informational dialog; the check on element 2
                // below runs independently of it.
                if(returnEspelhamento[0].equals("1"))
                {
                    AlertDialog.Builder mensagem = new AlertDialog.Builder(getContext());
                    mensagem.setTitle(getString(R.string.Atencao));
                    mensagem.setMessage(getString(R.string.AndroidTVEspelhamento));
                    mensagem.setPositiveButton("Ok", null);
                    mensagem.setCancelable(false);
                    mensagem.show();
                }
                // Element 2 equal to "0" offers an install dialog that passes element 3 to
                // InstalarApp; any other value casts this id with type "S", the same type code
                // used for the player and the favourites.
                if(returnEspelhamento[2].equals("0")) {
                    AlertDialog.Builder mensagem = new AlertDialog.Builder(getContext());
                    mensagem.setTitle(getString(R.string.Atencao));
                    mensagem.setMessage(getString(R.string.AlertaInstallAPPEspelhamento));
                    mensagem.setPositiveButton(getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            espelhamento.InstalarApp(returnEspelhamento[3], getContext());
                        }
                    });
                    mensagem.setCancelable(false);
                    mensagem.show();
                }else{
                    espelhamento.RealizarEspelhamento(returnEspelhamento[3], getContext(), IdVod, "S");
                }
            }
        });

        final ImageView SerieAssistirOpcoesFavoritar = (ImageView) view.findViewById(R.id.SerieAssistirOpcoesFavoritar);

        // The initial heart icon reflects whether a favourites row already exists for this id.
        StringBuilder sqlVerifica = new StringBuilder();
        sqlVerifica.append("SELECT id FROM favoritos WHERE id_xtream = " + IdVod);

        Cursor cursor = conexao.rawQuery(sqlVerifica.toString(), null);
        if (cursor.getCount() > 0) {
            SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        }else{
            SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        // Each tap reads the user from dados row 1 and starts the server request, then toggles the
        // local row. An existing row is deleted and the icon turned to the outline; otherwise a
        // row with tipo "S" is inserted and the icon filled. The server receives the same three
        // values in both cases.
        SerieAssistirOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder sqlUsuario = new StringBuilder();
                sqlUsuario.append("SELECT usuario FROM dados WHERE id = 1");
                Cursor cursor = conexao.rawQuery(sqlUsuario.toString(), null);
                cursor.moveToFirst();
                String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
                new SalvarFavoritoBancoExterno().execute(usuario,IdVod, "S");

                StringBuilder sqlVerifica = new StringBuilder();
                sqlVerifica.append("SELECT id FROM favoritos WHERE id_xtream = "+IdVod);
                Cursor cursor2 = conexao.rawQuery(sqlVerifica.toString(), null);
                if (cursor2.getCount() > 0) {
                    SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    String[] DadosBusca = {String.valueOf(IdVod)};
                    conexao.delete("favoritos", "id_xtream = ?", DadosBusca);
                    Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
                }else{
                    SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ContentValues Dados = new ContentValues();
                    Dados.put("tipo","S");
                    Dados.put("id_xtream",IdVod);
                    // insertOrThrow raises SQLException when the insert is rejected, so the toast
                    // below is reached only after a successful insert.
                    conexao.insertOrThrow("favoritos", null, Dados);
                    Toast.makeText(getContext(), getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
                }
            }
        });

        // A tap on the banner starts the VOD player with this id and the "S" type; the TV key
        // listener below starts the same intent.
        IDImagemTopoSerieAssistir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent PlayerVodActivity = new Intent(getActivity(), PlayerVod.class);
                PlayerVodActivity.putExtra("IdVod", IdVod);
                PlayerVodActivity.putExtra("TipoAssistir", "S");
                startActivity(PlayerVodActivity);
            }
        });

        IDImagemTopoSerieAssistir.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                Toast.makeText(getContext(), SerieDados.NomeSerie, Toast.LENGTH_LONG).show();
                // Consumed, so lifting the finger does not also start the player.
                return true;
            }
        });

        String PesquisarEpisodio = SerieDados.NomeSerie;
        // countMatches compiles its needle as a regex, so the parentheses form a group and the
        // test passes whenever "Legendado" appears, while replace removes only the literal
        // parenthesised text.
        if(countMatches("(Legendado)", SerieDados.NomeSerie) > 0)
        {
            PesquisarEpisodio = SerieDados.NomeSerie.replace("(Legendado)", "").trim();
        }

        // o último termo do nome identifica temporada e episódio (ex.: S01E02)
        String[] NomeEpisodio = PesquisarEpisodio.split(" ");
        // Example: "Show Name S01E02" gives the last token "S01E02", and splitting on "E" gives
        // ["S01", "02"], the season and the episode.
        String EpisodioEpequisa = NomeEpisodio[(NomeEpisodio.length) - 1];
        String[] NomeTemporada = EpisodioEpequisa.split("E");

        // Splitting the name on the token leaves the title prefix in element 0, "Show Name " in
        // the example; the token is read as a regex here.
        String[] TpTemporada = PesquisarEpisodio.split(EpisodioEpequisa);
        String ProximoEpisodio;
        int digitosTemporada;
        // The season branch needs an "S" and an "E" somewhere in the last token; otherwise the
        // related items fall back to the same genre.
        if((countMatches("S", EpisodioEpequisa.trim())) != 0 && (countMatches("E", EpisodioEpequisa.trim())) != 0)
        {
            ColunaRelacionados = "NomeSerie LIKE ?";
            ProximoEpisodio = TpTemporada[0].trim().toString() + " " + NomeTemporada[0].trim().toString();
            // Example: "Show Name S01%" lets LIKE match every episode of the same season.
            PesquisarRelacionados = ProximoEpisodio.trim().toString() + "%";

            // Removes the S and adds one to the season; the number must be all digits, or parseInt
            // throws NumberFormatException.
            int NovaTemporada = Integer.parseInt(NomeTemporada[0].trim().replace("S", "").trim())+1;
            String codigoTemporada = String.valueOf(NovaTemporada);
            digitosTemporada = codigoTemporada.length();
            // Pads to two digits: S01 becomes 2 and then "S02", S09 becomes "S10" and S12 becomes
            // "S13", giving ProximaTemporada "Show Name S02%".
            if(digitosTemporada == 1)
            {
                codigoTemporada = "S0" + codigoTemporada;
            }else{
                codigoTemporada = "S" + codigoTemporada;
            }
            ProximoEpisodio = TpTemporada[0].trim().toString() + " " + codigoTemporada.trim();
            ProximaTemporada = ProximoEpisodio.trim().toString() + "%";
        }else{
            // In the genre case both bound values equal the genre, so the fallback queries in
            // ListaAssistirRelacionado repeat the same search.
            ColunaRelacionados = "Genero = ?";
            PesquisarRelacionados = SerieDados.Genero;
            ProximaTemporada = PesquisarRelacionados;
        }

        iDSeriesRelacionados = (RecyclerView) view.findViewById(R.id.IDSeriesRelacionados);


        // Passing the split token lets the builder keep only episodes later than the current one.
        listaAssistirRelacionado = ListaAssistirRelacionado(IdVod, ColunaRelacionados, PesquisarRelacionados, ProximaTemporada, NomeTemporada, GRID_PAINEL);

        relacionadosSeries = new RelacionadosSeries(getActivity(), listaAssistirRelacionado);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDSeriesRelacionados.setLayoutManager(mLayoutManager);
        // Adds 8 dp gaps, outer edges included, computed per column by GridSpacingItemDecoration.
        iDSeriesRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDSeriesRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDSeriesRelacionados.setAdapter(relacionadosSeries);
        // Disabled so the outer NestedScrollView scrolls the grid together with the rest of the
        // page.
        iDSeriesRelacionados.setNestedScrollingEnabled(false);

        if(VerModoTV == 1)
        {
            RelativeLayout IDSerieTopoImagem = (RelativeLayout) view.findViewById(R.id.SerieTopoImagem);

            IDSerieTopoImagem.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
                {
                    // Only the key-down event is handled, so one press starts the player once;
                    // returning false leaves the event to other handlers.
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return false;
                    if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))
                    {
                        Intent PlayerVodActivity = new Intent(getActivity(), PlayerVod.class);
                        PlayerVodActivity.putExtra("IdVod", IdVod);
                        PlayerVodActivity.putExtra("TipoAssistir", "S");
                        startActivity(PlayerVodActivity);
                    }

                    return false;
                }
            });

            IDSerieTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // A focused banner gets a white overlay and the border view; losing focus
                    // clears the filter and hides the border.
                    if(hasFocus == true)
                    {
                        IDImagemTopoSerieAssistir.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        IDImagemTopoSerieAssistir.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.VISIBLE);
                    }else{
                        IDImagemTopoSerieAssistir.getDrawable().clearColorFilter();
                        IDImagemTopoSerieAssistir.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.GONE);
                    }
                }
            });
        }

        return view;
    }
    /**
     * Reads android_tv from player row '1'; without a row it returns 1, so the TV key and focus
     * handling stays on.
     */
    protected int VerModoTV()
    {
        String sql = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(sql.toString(), null);
        int android_tv = 1;
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            android_tv = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        return android_tv;
    }
    /**
     * Converts density-independent pixels to rounded pixels, for example 8 dp at density 2.0 gives
     * 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    /**
     * Needs dados row 1 to exist, because the cursor is read right after moveToFirst without a
     * count check.
     */
    private int[] SelecionaGrid()
    {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT tela, tela_layout FROM dados WHERE id = 1");

        Cursor cursor = conexao.rawQuery(sql.toString(), null);
        cursor.moveToFirst();

        int [] layout = {cursor.getInt(cursor.getColumnIndexOrThrow("tela")), cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"))};

        return layout;
    }
    /**
     * Builds the related list in up to three stages, each excluding the current id and sorted by
     * name. Stage one uses the main pattern and keeps only later episodes when a season is known.
     * If that yields nothing, stage two uses the next-season pattern. If stage two returns no
     * rows, stage three repeats the main pattern without the episode filter.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String id, String Comparar, String pesquisar, String PesquisarProximaTemporada, String[] EpisodioAtual, int Grid)
    {
        List<ListaAssistirRelacionado> categoria = new ArrayList<>();
        // Example: 3 columns allow 30 items; cont starts at 1 and the loops stop once it passes
        // Limit.
        int Limit = (Grid * 10);

        int cont = 1;


        StringBuilder sql = new StringBuilder();
        sql.append("SELECT NomeSerie, imagem, id_xtream FROM series WHERE " + Comparar + " AND id_xtream != ? ORDER BY NomeSerie ASC");
        Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{pesquisar, id});

        if (cursor.getCount() > 0) {
            // The first moveToNext moves the cursor onto its first row, so no row is skipped.
            while ((cursor.moveToNext() == true) && (cont <= Limit)) {

                ListaAssistirRelacionado c = new ListaAssistirRelacionado();

                String NomeSerie = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
                String Imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
                String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

                // com temporada identificada, mostra só os episódios posteriores ao atual
                if(countMatches("S", EpisodioAtual[0].trim()) > 0 && EpisodioAtual.length > 1)
                {
                    String sql_EpisodioAtual0 = EpisodioAtual[1].trim();
                    // When the episode text contains a dash, the part after the first dash is
                    // used, so "05-06" is read as 6.
                    sql_EpisodioAtual0 = (countMatches("-", sql_EpisodioAtual0) > 0) ? sql_EpisodioAtual0.split("-")[1].trim() : sql_EpisodioAtual0;

                    int sql_EpisodioAtual1 = Integer.parseInt(sql_EpisodioAtual0);
                    // Each candidate name goes through the same steps as the current one: strip
                    // the subtitle marker, take the last token, split on "E" and read element 1 as
                    // the episode.
                    String sql_PesquisarEpisodio = (countMatches("(Legendado)", NomeSerie) > 0) ? NomeSerie.replace("(Legendado)", "").trim() : NomeSerie;
                    String[] sql_PesquisarEpisodioNomeTemporada = sql_PesquisarEpisodio.split(" ");
                    String sql_EpisodioEpequisa = sql_PesquisarEpisodioNomeTemporada[(sql_PesquisarEpisodioNomeTemporada.length) - 1];
                    String[] sql_NomeEpisodio = sql_EpisodioEpequisa.split("E");
                    String sql_NomeEpisodio1 = sql_NomeEpisodio[1].trim();
                    sql_NomeEpisodio1 = (countMatches("-", sql_NomeEpisodio1) > 0) ? sql_NomeEpisodio1.split("-")[1].trim() : sql_NomeEpisodio1.trim();

                    int sql_NomeEpisodio2 = Integer.parseInt(sql_NomeEpisodio1);
                    // Example: current episode 2 keeps "Show S01E05" (5 > 2) and drops "Show
                    // S01E01" (1 < 2).
                    if(sql_EpisodioAtual1 < sql_NomeEpisodio2)
                    {
                        c.Nome = NomeSerie;
                        c.imagem = Imagem;
                        c.id_xtream = id_xtream;
                        categoria.add(c);
                        cont++;
                    }
                }else{
                    c.Nome = NomeSerie;
                    c.imagem = Imagem;
                    c.id_xtream = id_xtream;
                    categoria.add(c);
                    cont++;
                }
            }
        }
        // Reached when stage one kept nothing, for example when the current entry is the last
        // episode of its season.
        if(categoria.size() == 0)
        {
            StringBuilder SqlPesquisarProximaTemporada = new StringBuilder();
            SqlPesquisarProximaTemporada.append("SELECT NomeSerie, imagem, id_xtream FROM series WHERE " + Comparar + " AND id_xtream != ? ORDER BY NomeSerie ASC LIMIT " + Limit);
            // Binds the next-season pattern, such as "Show Name S02%", in place of the main one.
            Cursor cursor2 = conexao.rawQuery(SqlPesquisarProximaTemporada.toString(), new String[]{PesquisarProximaTemporada, id});
            if (cursor2.getCount() > 0) {
                while ((cursor2.moveToNext() == true) && (cont <= Limit)) {

                    ListaAssistirRelacionado c = new ListaAssistirRelacionado();

                    String NomeSerie = cursor2.getString(cursor2.getColumnIndexOrThrow("NomeSerie"));
                    String Imagem = cursor2.getString(cursor2.getColumnIndexOrThrow("imagem"));
                    String id_xtream = cursor2.getString(cursor2.getColumnIndexOrThrow("id_xtream"));
                    c.Nome = NomeSerie;
                    c.imagem = Imagem;
                    c.id_xtream = id_xtream;
                    categoria.add(c);
                    cont++;
                }
            }else{
                StringBuilder SqlPesquisarPorGenero = new StringBuilder();

                SqlPesquisarPorGenero.append("SELECT NomeSerie, imagem, id_xtream FROM series WHERE " + Comparar + " AND id_xtream != ? ORDER BY NomeSerie ASC LIMIT " + Limit);
                Cursor cursor3 = conexao.rawQuery(SqlPesquisarPorGenero.toString(), new String[]{pesquisar, id});
                if (cursor3.getCount() > 0) {
                    while ((cursor3.moveToNext() == true) && (cont <= Limit)) {

                        ListaAssistirRelacionado c = new ListaAssistirRelacionado();

                        String NomeSerie = cursor3.getString(cursor3.getColumnIndexOrThrow("NomeSerie"));
                        String Imagem = cursor3.getString(cursor3.getColumnIndexOrThrow("imagem"));
                        String id_xtream = cursor3.getString(cursor3.getColumnIndexOrThrow("id_xtream"));
                        c.Nome = NomeSerie;
                        c.imagem = Imagem;
                        c.id_xtream = id_xtream;
                        categoria.add(c);
                        cont++;
                    }
                }
            }
        }
        return categoria;
    }
    /**
     * The needle is compiled as a regex, and each search restarts one character after the previous
     * match start, so overlapping matches count: "aa" in "aaa" gives 2.
     */
    public int countMatches(String needle, String haystack)
    {
        Pattern pattern = Pattern.compile(needle);
        Matcher matcher = pattern.matcher(haystack);
        int count = 0;
        int pos = 0;
        while (matcher.find(pos))
        {
            count++;
            pos = matcher.start() + 1;
        }
        return count;
    }
    /**
     * Fetches the extra info off the UI thread and hands the list to the delegate in
     * onPostExecute; it queries and writes conexao from the background thread.
     */
    private class AtualizarInfoSeries extends AsyncTask <Object, Void, List<ListaInfoSeries>> {
        public AsyncResponse delegate = null;
        public AtualizarInfoSeries(AsyncResponse delegate) {
            this.delegate = delegate;
        }
        /**
         * Encodes the JSON keys and values as form data joined by "&" in UTF-8; URLEncoder turns
         * spaces into "+", so {"serie":"A B"} gives "serie=A+B".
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
        public List <ListaInfoSeries> doInBackground(Object... params)
        {
            String serie = (String) params[0];

            StringBuilder AssistirVod = new StringBuilder();
            AssistirVod.append("SELECT id FROM serie_info WHERE serie = ?");
            Cursor cursor2 = conexao.rawQuery(AssistirVod.toString(), new String[]{serie});
            // The network is contacted only when no cached row exists for the key; later visits
            // are served by RecebeInfoSeries.
            if(cursor2.getCount() == 0)
            {
                HttpURLConnection conn = null;
                BufferedReader reader = null;
                int contar = 0;
                // até 10 tentativas; falhas e respostas vazias passam para a próxima
                while ( contar < 10 ){
                    // Each attempt opens a new connection; exceptions and answers without results
                    // fall through to the next attempt, up to 10.
                    contar++;
                    try {
                        URL url = new URL(getString(R.string.DominioServidor) + "/ExibirInfoDaSerie.php");
                        JSONObject jsonParams = new JSONObject();
                        jsonParams.put("serie", serie);

                        conn = (HttpURLConnection) url.openConnection();
                        // 15 seconds to connect and 150 seconds to read before the attempt fails
                        // with an exception.
                        conn.setReadTimeout(150000);
                        conn.setConnectTimeout(15000);
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(getPostDataString(jsonParams));
                        writer.flush();
                        writer.close();
                        os.close();

                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {

                            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            StringBuffer sb = new StringBuffer("");
                            // Only the first line is read, so the whole answer must arrive on one
                            // line.
                            String line = reader.readLine();
                            if (line != null) {
                                sb.append(line);
                            }
                            reader.close();
                            // fecha o objeto JSON da resposta
                            sb.append("}");

                            JSONObject jsonObject = new JSONObject(sb.toString());

                            // A missing "Resultado" key throws JSONException, which the catch
                            // below counts as a failed attempt.
                            JSONArray objJson = jsonObject.getJSONArray("Resultado");

                            // Any existing row for the key is removed before the insert, so this
                            // path leaves at most one cached row per key.
                            conexao.execSQL("DELETE FROM serie_info WHERE serie = ?", new Object[]{serie});

                            List <ListaInfoSeries> categoria = new ArrayList<>();
                            ContentValues Dados = new ContentValues();

                            // An empty result array returns nothing here and the loop tries again.
                            if(objJson.length() >  0)
                            {
                                JSONObject jsonResposta = (JSONObject) objJson.get(0);
                                String direcao = jsonResposta.get("direcao").toString();
                                String titulo_original = jsonResposta.get("titulo_original").toString();
                                String Nacionalidade = jsonResposta.get("Nacionalidade").toString();
                                String Emissora = jsonResposta.get("Emissora").toString();
                                String Sinopse = jsonResposta.get("Sinopse").toString();
                                String anolancamento = jsonResposta.get("anolancamento").toString();
                                String trailer = jsonResposta.get("trailer").toString();

                                // With an empty key nothing is stored and an empty list is
                                // returned.
                                if (serie.length() > 0) {
                                    ListaInfoSeries c = new ListaInfoSeries();
                                    c.anolancamento = anolancamento;
                                    c.direcao = direcao;
                                    c.Emissora = Emissora;
                                    c.Nacionalidade = Nacionalidade;
                                    c.Sinopse = Sinopse;
                                    c.titulo_original = titulo_original;
                                    c.trailer = trailer;
                                    categoria.add(c);

                                    Dados.put("serie",serie);
                                    Dados.put("direcao",direcao);
                                    Dados.put("titulo_original",titulo_original);
                                    Dados.put("Nacionalidade",Nacionalidade);
                                    Dados.put("Emissora",Emissora);
                                    Dados.put("Sinopse",Sinopse);
                                    Dados.put("anolancamento",anolancamento);
                                    Dados.put("trailer",trailer);

                                    conexao.insertOrThrow("serie_info", null, Dados);
                                }
                                return categoria;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The connection is disconnected after every attempt, including successful
                        // ones.
                        if (conn != null) {
                            conn.disconnect();
                        }
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reached when a cached row existed or all 10 attempts failed; it returns the cached
            // info or null.
            return RecebeInfoSeries(serie);
        }
        @Override
        protected void onPostExecute(List <ListaInfoSeries> output) {
            // Runs on the UI thread, so the delegate can update views directly.
            delegate.processFinish(output);
        }
    }
    /**
     * Posts user, id and type to the favourites endpoint; it returns 1 on HTTP 200, retries other
     * status codes up to 10 times, and returns 0 after that; the click handler does not read the
     * result.
     */
    private class SalvarFavoritoBancoExterno extends AsyncTask <Object, Void, Integer> {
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
        public Integer doInBackground(Object... params)
        {
            String usuario = (String) params[0];
            String IdVod = (String) params[1];
            String Tipo = (String) params[2];

            HttpURLConnection conn = null;
            int contar = 0;
            while ( contar < 10 ){
                contar++;
                try {
                    URL url = new URL(getString(R.string.DominioServidor) + "/AtualizarFavoritos.php");
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("usuario", usuario);
                    jsonParams.put("id_xtream", IdVod);
                    jsonParams.put("tipo", Tipo);
                    Log.e("params", jsonParams.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(jsonParams));
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return 1;
                    }
                } catch (Exception e) {
                    // Any exception ends the attempts at once with 0, unlike AtualizarInfoSeries,
                    // which retries after exceptions.
                    return 0;
                }
            }
            return 0;
        }
    }
    /**
     * Loads the banner URL at high priority, showing the selector colour while loading and on
     * error, and puts the play icon over the banner.
     */
    private void GlideImagem(ImageView imagemTopo, ImageView imagemPlay,String Logo)
    {
        Glide.with(getActivity())
                .load(Logo)
                .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH).fitCenter())
                .into(imagemTopo);
        imagemPlay.setImageResource(R.drawable.icone_play);
    }

    /**
     * Opens the writable database through DadosOpenHelper; on SQLException it shows a dialog with
     * the message instead of throwing.
     */
    private void criarConexao()
    {
        try
        {
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch(SQLException ex)
        {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
    /**
     * Lists the related entries. A tap on the image or name, or centre or Enter on a focused card,
     * replaces frame_container with a new AssistirSeries carrying that id, and the back stack
     * entry lets Back return here.
     */
    class RelacionadosSeries extends RecyclerView.Adapter<RelacionadosSeries.MyViewHolder> {

        private Context context;
        private List<ListaAssistirRelacionado> listaAssistirRelacionado;

        public RelacionadosSeries(Context context, List<ListaAssistirRelacionado> listaAssistirRelacionado) {
            this.context = context;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView iDNomeCategoria;
            public RelativeLayout iDAssistido;
            public CardView card_view;
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemCategoriaFilmes);
                iDNomeCategoria = (TextView) view.findViewById(R.id.IDNomeCategoria);
                iDAssistido = (RelativeLayout) view.findViewById(R.id.IDAssistido);
                card_view = (CardView) view.findViewById(R.id.IDCardCategoriaFilmes);
                ViewBorda = view.findViewById(R.id.ViewBorda);
            }
        }

        @Override
        public RelacionadosSeries.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            if(GRID_PAINEL_LAYOUT == 3)
            {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_filmes_3, parent, false);
            }else if (GRID_PAINEL_LAYOUT == 2)
            {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_filmes_2, parent, false);
            }else{
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_filmes, parent, false);
            }
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The related entry is final, so every listener below opens or names the entry bound
            // to this position.
            final ListaAssistirRelacionado serie = listaAssistirRelacionado.get(position);

            holder.thumbnail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    Fragment fragment = new AssistirSeries();

                    Bundle args = new Bundle();
                    args.putString("idVod", serie.id_xtream);
                    fragment.setArguments(args);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    // Adding to the back stack keeps this screen, so Back returns from the opened
                    // entry to the current one.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new AssistirSeries();

                    Bundle args = new Bundle();
                    args.putString("idVod", serie.id_xtream);
                    fragment.setArguments(args);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), serie.Nome, Toast.LENGTH_LONG).show();
                    // Consumed, so lifting the finger does not also open the series.
                    return true;
                }
            });
            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), serie.Nome, Toast.LENGTH_LONG).show();
                    // Consumed, so lifting the finger does not also open the series.
                    return true;
                }
            });
            if(VerModoTV == 1)
            {
                holder.card_view.setOnKeyListener(new View.OnKeyListener()
                {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only key-down is handled; up and down D-pad keys re-issue a scroll to
                        // the outer view's current position, and returning false lets focus move
                        // normally.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))
                        {
                            Fragment fragment = new AssistirSeries();

                            Bundle args = new Bundle();
                            args.putString("idVod", serie.id_xtream);
                            fragment.setArguments(args);

                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame_container, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }else if((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)){
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }
                        return false;
                    }
                });
            }
            Glide.with(context)
                    .load(serie.imagem)
                    .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                    .into(holder.thumbnail);


            if(VerModoTV == 1)
            {
                // On focus the card gets a white image overlay, the border view and a black name
                // background; on blur these revert to the normal background colour.
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public GradientDrawable setBackGroudTextBlack() {
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(context.getResources().getColor(R.color.black));
                        return gd;
                    }

                    public GradientDrawable setBackGroudTextNormal() {
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(context.getResources().getColor(R.color.background_color));
                        return gd;
                    }

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);

                            // setBackground exists from API 16; older devices use
                            // setBackgroundDrawable instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                holder.iDNomeCategoria.setBackground(setBackGroudTextBlack());
                            } else {
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextBlack());
                            }

                        } else {
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.GONE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                holder.iDNomeCategoria.setBackground(setBackGroudTextNormal());
                            } else {
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextNormal());
                            }
                        }
                    }
                });
            }
            holder.iDNomeCategoria.setText(serie.Nome);

            StringBuilder AssistirVod = new StringBuilder();
            // The watched badge is made visible when assistidos_vod holds a row with a positive id
            // for this entry.
            AssistirVod.append("SELECT id FROM assistidos_vod WHERE id_xtream = '"+serie.id_xtream+"'");
            Cursor cursor = conexao.rawQuery(AssistirVod.toString(), null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                if(id > 0)
                {
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            }
        }
        @Override
        public int getItemCount() {
            return listaAssistirRelacionado.size();
        }
    }
    /**
     * Spreads a fixed spacing evenly across grid columns. With includeEdge, 3 columns and 24 px
     * spacing give left/right offsets of 24/8, 16/16 and 8/24. Each column then takes 32 px, and
     * the gaps between columns stay 24 px.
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
            int position = parent.getChildAdapterPosition(view);
            // Column comes from the adapter position, so it assumes every item spans one cell.
            int column = position % spanCount;

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing, and every item gets bottom spacing, so
                // vertical gaps are not doubled.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges the outer left and right offsets are 0 and only the inner gaps add
                // up to the spacing; rows after the first get top spacing.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
    /**
     * Callback through which AtualizarInfoSeries delivers its list, or null, to onCreateView on
     * the UI thread.
     */
    public interface AsyncResponse {
        void processFinish(List <ListaInfoSeries> output);
    }

}
