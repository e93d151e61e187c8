/*
 * Shows the detail screen for one channel, built from the local SQLite database: the header image,
 * name and category, a day picker and the programme airing now from the EPG rows, a grid of
 * related channels, cast controls and a favourite toggle. onCreateView opens the shared connection
 * first, then calls the query helpers, which all read through that connection and return plain
 * lists that the views and listeners keep. Picking a day swaps an EPGCanais fragment into a child
 * container, while tapping a related channel replaces the activity's frame_container with a new
 * instance of this fragment for that channel. Toggling the favourite updates the local favoritos
 * table and posts the change in the background. When the stored TV mode is 1, key and focus
 * listeners add remote-control navigation.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import dratevio.iptv.in.dratevio.Espelhamento;
import dratevio.iptv.in.dratevio.InfoEPG;
import dratevio.iptv.in.dratevio.Listas.ListaAssistirRelacionado;
import dratevio.iptv.in.dratevio.Listas.ListaCanais;
import dratevio.iptv.in.dratevio.Listas.ListaEPG;
import dratevio.iptv.in.dratevio.PlayerCanal;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class AssistirCanais extends Fragment {

    /**
     * Set by criarConexao at the start of onCreateView. Every query helper and the favourite click
     * handler read through this one connection, so it has to exist before any of them runs.
     */
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;
    /**
     * Column count of the related-channel grid, read from the dados row in onCreateView. It is
     * static, so all instances share it and opening another channel overwrites it.
     */
    public static int GRID_PAINEL;
    /**
     * Item layout variant read by the adapter's onCreateViewHolder: 3 and 2 pick their own layouts
     * and any other value picks the default one. It is static like GRID_PAINEL and set at the same
     * point in onCreateView.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Day entries behind the spinner, kept as a field so the selection listener can map a position
     * back to that day's DiaNumero and MesNumero.
     */
    private List<ListaEPG> selecionarTituloEPG;

    /**
     * Adapter and list of the related-channel grid; the list is built once per onCreateView and is
     * not changed afterwards.
     */
    public RelacionadosCanais relacionadosCanais;
    public RecyclerView iDCanaisRelacionados;
    public List<ListaAssistirRelacionado> listaAssistirRelacionado;
    /**
     * Read by the adapter's key handler to adjust scrolling when the remote moves up or down
     * inside the grid.
     */
    public NestedScrollView nestedScrollView;
    /**
     * 1 turns on the remote-control key and focus handling for the header and for each grid card.
     * It is loaded from the player row by VerModoTV(), which also falls back to 1.
     */
    private int VerModoTV = 1;

    public AssistirCanais() {
    }

    public static AssistirCanais newInstance(String param1, String param2) {
        AssistirCanais fragment = new AssistirCanais();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Canais));
        BottomNavigationView navigation = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        MenuItem item = navigation.getMenu().findItem(R.id.navigation_tv);
        item.setCheckable(true);
        item.setChecked(true);

        // Must run first, because SelecionaGrid, VerModoTV and every query below use the
        // connection it opens.
        criarConexao();

        final View view = inflater.inflate(R.layout.fragment_canais_assistir, container, false);
        int[] grid = SelecionaGrid();
        GRID_PAINEL = grid[0];
        GRID_PAINEL_LAYOUT = grid[1];
        VerModoTV = VerModoTV();

        // Channel key taken from the arguments bundle (the adapter below supplies the id_xtream of
        // the tapped channel). It is matched against canal.id_xtream and favoritos.id_xtream.
        String idCanal = getArguments().getString("idCanal");
        nestedScrollView = view.findViewById(R.id.NestedScrollViewAssistirCanais);
        final ImageView IDImagemTopoCanaisAssistir = view.findViewById(R.id.IDImagemTopoCanaisAssistir);
        final ImageView imagemPlay = view.findViewById(R.id.IDImagemTopoCanaisAssistirPlay);
        TextView nomeCanal = view.findViewById(R.id.IDNomeDoCanal);
        TextView categoriaCanal = view.findViewById(R.id.IDCategoriaCanais);
        // RecebeDadosCanal returns a one-element list for a known id, so element 0 is the
        // channel's row. Its epg value is the key for every EPG query below.
        final ListaCanais dadosCanais = RecebeDadosCanal(idCanal).get(0);
        nomeCanal.setText(dadosCanais.nome);
        GlideImagem(IDImagemTopoCanaisAssistir, imagemPlay, dadosCanais.imagem);
        categoriaCanal.setText(dadosCanais.categoria);

        // One entry per distinct calendar day found in this channel's EPG rows, in ascending
        // start-time order.
        selecionarTituloEPG = SelecionarTituloEPG(dadosCanais.epg);
        Spinner spinner = view.findViewById(R.id.SpinnerCanaisEPG);
        final RelativeLayout layoutSpinner = view.findViewById(R.id.RelativeLayoutSpinnerCanais);
        TextView textoEpgAgora = view.findViewById(R.id.TextViewEPGAgora);

        // Today's day and month as two-digit strings in São Paulo time, used to choose which
        // spinner item starts selected. If today is day 07 of month 03, the entry with DiaNumero
        // 07 and MesNumero 03 is picked; with no match, index 0 (the earliest day) stays selected.
        Calendar timeSTB = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        String DiaHoje = android.text.format.DateFormat.format("dd", timeSTB).toString();
        String MesHoje = android.text.format.DateFormat.format("MM", timeSTB).toString();
        int numeroSelected = 0;
        ArrayList<String> Lista = new ArrayList<String>();
        for (int i = 0; i < selecionarTituloEPG.size(); i++) {
            Lista.add(selecionarTituloEPG.get(i).Titulo);
            String DiaFinal = selecionarTituloEPG.get(i).DiaNumero;
            String MesFinal = selecionarTituloEPG.get(i).MesNumero;
            // Both sides are two-digit strings, so contains only matches identical values. Entries
            // are unique per day, so at most one index can match.
            if (DiaFinal.contains(DiaHoje) && MesFinal.contains(MesHoje)) {
                numeroSelected = i;
            }
        }
        // A channel with no EPG rows at all takes the else branch, which hides the spinner, the
        // current-programme row, the divider lines and the child container.
        if (Lista.size() > 0) {

            // Holds at most one programme: the first whose start and end times enclose the current
            // time.
            final List<ListaEPGAgora> selecionarEPGAgora = SelecionarEPGAgora(dadosCanais.epg);
            if (selecionarEPGAgora.isEmpty() == false) {
                textoEpgAgora.setText(selecionarEPGAgora.get(0).titulo);
                // Toque longo no TextView da EPG Agora. Returns true: the long press is consumed,
                // so lifting the finger does not also open the programme.
                textoEpgAgora.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(getContext(), selecionarEPGAgora.get(0).titulo, Toast.LENGTH_LONG).show();
                        return true;
                    }
                });
                // Selecionar a Info EPG
                textoEpgAgora.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), InfoEPG.class);
                        intent.putExtra("idEPG", selecionarEPGAgora.get(0).idEpg);
                        startActivity(intent);
                    }
                });
            } else {
                // No programme is airing now. Only the current-programme row is hidden and the day
                // spinner still shows.
                RelativeLayout EpgAtual = view.findViewById(R.id.RelativeLayoutEPGAtual);
                EpgAtual.setVisibility(View.GONE);
            }

            // Items use the app's spinner_item layout, and the open list uses the platform's
            // standard dropdown row.
            ArrayAdapter<String> adp1 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, Lista);
            adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adp1);
            // The selection is set before the listener is attached. The Spinner still reports its
            // selection through onItemSelected after layout, so the preselected day's guide loads
            // without a tap.
            spinner.setSelection(numeroSelected);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int i, long id) {
                    // Each selection builds a new EPGCanais from the chosen day, the month and the
                    // channel's epg key, and swaps it into IDContenerCanal. The child fragment
                    // manager keeps that back stack inside this fragment.
                    Fragment fragmentCanaisEPG = new EPGCanais();
                    Bundle arguments = new Bundle();
                    arguments.putString("DiaNumero", selecionarTituloEPG.get(i).DiaNumero);
                    arguments.putString("MesNumero", selecionarTituloEPG.get(i).MesNumero);
                    arguments.putString("canal", dadosCanais.epg);
                    fragmentCanaisEPG.setArguments(arguments);
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.IDContenerCanal, fragmentCanaisEPG);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            RelativeLayout RelativeBordaIDCanal = view.findViewById(R.id.RelativeBordaIDCanal);
            RelativeLayout RelativeDescricaoRelacionadosCanais = view.findViewById(R.id.RelativeDescricaoRelacionadosCanais);
            RelativeLayout RelativeLayoutEPGAtual = view.findViewById(R.id.RelativeLayoutEPGAtual);
            RelativeLayout RelativeLayoutLinhaEPGAtual = view.findViewById(R.id.RelativeLayoutLinhaEPGAtual);
            FrameLayout ContenerCanal = view.findViewById(R.id.IDContenerCanal);

            // Hides every EPG-related part, so only the header, the cast and favourite controls
            // and the related grid remain.
            layoutSpinner.setVisibility(View.GONE);
            RelativeBordaIDCanal.setVisibility(View.GONE);
            RelativeDescricaoRelacionadosCanais.setVisibility(View.GONE);
            RelativeLayoutEPGAtual.setVisibility(View.GONE);
            RelativeLayoutLinhaEPGAtual.setVisibility(View.GONE);
            ContenerCanal.setVisibility(View.GONE);
        }
        // Selecionar o canal.
        IDImagemTopoCanaisAssistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Starts the player with the channel key and type "C", the same extras the
                    // remote-control Enter handler below sends.
                    Intent i = new Intent(getActivity(), PlayerCanal.class);
                    i.putExtra("idCanal", idCanal);
                    i.putExtra("TipoAssistir", "C");
                    startActivity(i);
            }
        });
        // Toque longo na imagem do canal assistir. Returns true: the long press is consumed, so
        // lifting the finger does not also start the player.
        IDImagemTopoCanaisAssistir.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getContext(), dadosCanais.nome, Toast.LENGTH_LONG).show();
                return true;
            }
        });


        // Canais relacionados
        iDCanaisRelacionados = view.findViewById(R.id.IDCanaisRelacionados);
        // Requests GRID_PAINEL * 10 random channels of the same category, excluding this one (see
        // ListaAssistirRelacionado).
        listaAssistirRelacionado = ListaAssistirRelacionado(idCanal, dadosCanais.categoria, this.GRID_PAINEL);
        relacionadosCanais = new RelacionadosCanais(getActivity(), listaAssistirRelacionado);
        GridLayoutManager mLayoutManagerCanaisRelacionados = new GridLayoutManager(getActivity(), this.GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDCanaisRelacionados.setLayoutManager(mLayoutManagerCanaisRelacionados);
        // Spacing is 8dp converted to pixels, with the outer edges included. The decoration needs
        // the same span count as the layout manager to place items in the right columns.
        iDCanaisRelacionados.addItemDecoration(new GridSpacingItemDecoration(this.GRID_PAINEL, dpToPx(8), true));
        iDCanaisRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDCanaisRelacionados.setAdapter(relacionadosCanais);
        // Scrolling is left to the enclosing NestedScrollView, so the grid does not scroll on its
        // own inside it.
        iDCanaisRelacionados.setNestedScrollingEnabled(false);

        // Espelhamento
        final RelativeLayout FilmeAssistirRelativeOpcoesCast = view.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        final ImageView FilmeAssistirOpcoesCast = view.findViewById(R.id.FilmeAssistirOpcoesCast);
        final Espelhamento espelhamento = new Espelhamento();
        // The returned array is read only by position. Elements 0 and 1 decide whether the cast
        // row shows, element 2 whether the install prompt appears, and element 3 is passed back to
        // Espelhamento.
        final String[] returnEspelhamento = espelhamento.Espelhar(getContext());
        // The cast row is hidden when element 0 is "1" or element 1 is "0"; otherwise the cast
        // icon is shown.
        if (returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")) {
            FilmeAssistirRelativeOpcoesCast.setVisibility(View.GONE);
        } else {
            FilmeAssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }
        FilmeAssistirRelativeOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two checks are not chained: after the first dialog, the element 2 check
                // still runs and either offers an install or starts mirroring with this channel
                // and type "C".
                if (returnEspelhamento[0].equals("1")) {
                    AlertDialog.Builder alertDialogEspelhamento = new AlertDialog.Builder(getContext());
                    alertDialogEspelhamento.setTitle(getString(R.string.Atencao));
                    alertDialogEspelhamento.setMessage(getString(R.string.AndroidTVEspelhamento));
                    alertDialogEspelhamento.setPositiveButton("Ok", null);
                    alertDialogEspelhamento.setCancelable(false);
                    alertDialogEspelhamento.show();
                }
                if (returnEspelhamento[2].equals("0")) {
                    AlertDialog.Builder alertDialogEspelhamento = new AlertDialog.Builder(getContext());
                    alertDialogEspelhamento.setTitle(getString(R.string.Atencao));
                    alertDialogEspelhamento.setMessage(getString(R.string.AlertaInstallAPPEspelhamento));
                    alertDialogEspelhamento.setPositiveButton(getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            espelhamento.InstalarApp(returnEspelhamento[3], getContext());
                        }
                    });
                    alertDialogEspelhamento.setCancelable(false);
                    alertDialogEspelhamento.show();
                } else {
                    espelhamento.RealizarEspelhamento(returnEspelhamento[3], getContext(), idCanal, "C");
                }
            }
        });
        // Favoritar o canal
        // Mostrar favoritos
        final ImageView IDOpcoesFavoritar = view.findViewById(R.id.SerieAssistirOpcoesFavoritar);
        // Sets the starting heart: filled when a favoritos row exists for this channel id, outline
        // otherwise.
        StringBuilder checkFavoritos = new StringBuilder("SELECT id FROM favoritos WHERE id_xtream = ?");
        Cursor VerificarF = conexao.rawQuery(checkFavoritos.toString(), new String[]{String.valueOf(idCanal)});
        if (VerificarF.getCount() > 0) {
            IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        VerificarF.close();
        IDOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Salvar id usuario e canal no banco externo
                StringBuilder selecionarUsuario = new StringBuilder("SELECT usuario FROM dados WHERE id = '1'");
                Cursor selecionarUser = conexao.rawQuery(selecionarUsuario.toString(), null);
                selecionarUser.moveToFirst();
                String user = selecionarUser.getString(selecionarUser.getColumnIndexOrThrow("usuario"));
                selecionarUser.close();
                // The server call goes out before the local toggle, with the same three values
                // whether the channel is being added or removed. It runs off the main thread, and
                // its result is not read here.
                new SalvarFavoritoBancoExterno().execute(user, idCanal, "C");
                StringBuilder checkFavoritos = new StringBuilder("SELECT id FROM favoritos WHERE id_xtream = ?");
                // The local table decides the direction: an existing row is deleted and the
                // outline is shown; no row means one is inserted with tipo "C" and the filled
                // heart is shown.
                Cursor VerificarF = conexao.rawQuery(checkFavoritos.toString(), new String[]{String.valueOf(idCanal)});
                if (VerificarF.getCount() > 0) {
                    IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    String[] argsDelete = {String.valueOf(idCanal)};
                    conexao.delete("favoritos", "id_xtream = ?", argsDelete);
                    Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
                } else {
                    IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ContentValues valores = new ContentValues();
                    valores.put("tipo", "C");
                    valores.put("id_xtream", idCanal);
                    // insertOrThrow raises SQLException when the insert fails instead of returning
                    // -1, so a failed insert ends this click handler before the toast.
                    conexao.insertOrThrow("favoritos", null, valores);
                    Toast.makeText(getContext(), getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
                }
                VerificarF.close();
            }
        });
        // Android TV
        if (VerModoTV == 1) {
            // This header container receives remote-control focus and keys only in TV mode.
            RelativeLayout CanaisTopoImagem = view.findViewById(R.id.CanaisTopoImagem);
            CanaisTopoImagem.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down is handled, so one press starts the player once instead of
                    // again on key-up.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                    // MOSTRA O CANAL QUANDO SELECIONADO
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        Intent i = new Intent(getActivity(), PlayerCanal.class);
                        i.putExtra("idCanal", idCanal);
                        i.putExtra("TipoAssistir", "C");
                        startActivity(i);
                    }
                    // Returns false even after starting the player, so the event is not consumed
                    // and other handlers still see it.
                    return false;
                }
            });
            CanaisTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // While focused, the header image gets a white overlay filter and the
                        // border view appears; losing focus clears both. The filter is applied to
                        // the drawable Glide has set at that moment.
                        IDImagemTopoCanaisAssistir.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        IDImagemTopoCanaisAssistir.invalidate();
                        View view_borda = view.findViewById(R.id.ViewBordaAssistir);
                        view_borda.setVisibility(View.VISIBLE);
                    } else {
                        IDImagemTopoCanaisAssistir.getDrawable().clearColorFilter();
                        IDImagemTopoCanaisAssistir.invalidate();
                        View view_borda = view.findViewById(R.id.ViewBordaAssistir);
                        view_borda.setVisibility(View.GONE);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Reads android_tv from the player row with id 1. A missing row yields 1, so remote handling
     * is on by default.
     */
    protected int VerModoTV() {
        StringBuilder selecionarModoTV = new StringBuilder("SELECT android_tv FROM player WHERE id = '1'");
        Cursor ModoTV = conexao.rawQuery(selecionarModoTV.toString(), null);
        int androidTV = 1;
        if (ModoTV.getCount() > 0) {
            ModoTV.moveToFirst();
            androidTV = ModoTV.getInt(ModoTV.getColumnIndexOrThrow("android_tv"));
        }
        ModoTV.close();
        return androidTV;
    }

    // Coluna que deseja exibir!
    private int[] SelecionaGrid() {
        // Reads both grid settings from the dados row with id 1 in one query and returns them as
        // {tela, tela_layout}. The cursor is not checked for emptiness, so that row has to exist.
        StringBuilder select_Grid_Exibicao = new StringBuilder("SELECT tela, tela_layout FROM dados WHERE id = 1");
        Cursor select_Grid = conexao.rawQuery(select_Grid_Exibicao.toString(), null);
        select_Grid.moveToFirst();
        int telaGrid = select_Grid.getInt(select_Grid.getColumnIndexOrThrow("tela"));
        int telaGridLayout = select_Grid.getInt(select_Grid.getColumnIndexOrThrow("tela_layout"));
        select_Grid.close();
        int[] grid = new int[2];
        grid[0] = telaGrid;
        grid[1] = telaGridLayout;

        return grid;
    }

    /**
     * Returns other channels of the given category in random order, as name, image and id_xtream.
     * It returns an empty list when the category has no other channels.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String idCanal, String categoria, int num_pag) {
        // Canais relacionados da mesma categoria
        int quantidade_de_canais = num_pag * 10;
        // The limit is a computed int concatenated into the SQL, while the category and channel id
        // are bound as arguments. ORDER BY RANDOM() gives a new selection every time the view is
        // created.
        StringBuilder selecionarRelacionados = new StringBuilder("SELECT nome, imagem, id_xtream FROM canal WHERE categoria = ? AND id_xtream != ? ORDER BY RANDOM() LIMIT " + quantidade_de_canais);
        Cursor selecionarIDRelacionados = conexao.rawQuery(selecionarRelacionados.toString(), new String[]{String.valueOf(categoria), String.valueOf(idCanal)});
        List<ListaAssistirRelacionado> listaRelacionados = new ArrayList<>();
        while (selecionarIDRelacionados.moveToNext()) {
            ListaAssistirRelacionado lista = new ListaAssistirRelacionado();
            String nome = selecionarIDRelacionados.getString(selecionarIDRelacionados.getColumnIndexOrThrow("nome"));
            String imagem = selecionarIDRelacionados.getString(selecionarIDRelacionados.getColumnIndexOrThrow("imagem"));
            String id_xtream = selecionarIDRelacionados.getString(selecionarIDRelacionados.getColumnIndexOrThrow("id_xtream"));
            lista.Nome = nome;
            lista.imagem = imagem;
            lista.id_xtream = id_xtream;
            listaRelacionados.add(lista);
        }
        selecionarIDRelacionados.close();
        return listaRelacionados;
    }

    /**
     * Finds the programme airing now on an EPG channel key and returns it as a zero- or
     * one-element list with a display label.
     */
    private List<ListaEPGAgora> SelecionarEPGAgora(String canal) {
        // Current time in epoch seconds. The time zone passed to getInstance does not change
        // getTimeInMillis; it only affects the HH:mm formatting below.
        long timeNow = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo")).getTimeInMillis() / 1000L;
        StringBuilder selecionar = new StringBuilder("SELECT id, titulo, DataInicial, DataFinal FROM epg_data WHERE canal = ? AND DataInicial <= ? AND DataFinal >= ?");
        Cursor cursorEPGAgora = conexao.rawQuery(selecionar.toString(), new String[]{String.valueOf(canal), String.valueOf(timeNow), String.valueOf(timeNow)});
        List<ListaEPGAgora> listaEPGAgora = new ArrayList<>();
        // Only the first row the query returns is used, even if several programmes overlap the
        // current time.
        if (cursorEPGAgora.getCount() > 0) {
            cursorEPGAgora.moveToFirst();
            ListaEPGAgora lista = new ListaEPGAgora();
            String nome = cursorEPGAgora.getString(cursorEPGAgora.getColumnIndexOrThrow("titulo"));
            String id = cursorEPGAgora.getString(cursorEPGAgora.getColumnIndexOrThrow("id"));
            String DataInicial = cursorEPGAgora.getString(cursorEPGAgora.getColumnIndexOrThrow("DataInicial"));
            String DataFinal = cursorEPGAgora.getString(cursorEPGAgora.getColumnIndexOrThrow("DataFinal"));

            Calendar calendary1 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            // Stored times are epoch seconds, so they are multiplied by 1000 before being given to
            // Calendar.
            calendary1.setTimeInMillis(Long.parseLong(DataInicial) * 1000L);
            String hora_inicial = android.text.format.DateFormat.format("HH:mm", calendary1).toString();

            Calendar calendary2 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            calendary2.setTimeInMillis(Long.parseLong(DataFinal) * 1000L);
            String hora_final = android.text.format.DateFormat.format("HH:mm", calendary2).toString();

            lista.idEpg = id;
            // Builds a two-line label. A programme from 20:00 to 21:30 shows its title, a line
            // break, then "20:00 - 21:30".
            lista.titulo = nome+"\n"+hora_inicial+" - "+hora_final;
            listaEPGAgora.add(lista);
        }
        cursorEPGAgora.close();
        return listaEPGAgora;
    }

    /**
     * Holds the label shown on the current-programme row and the epg_data id that is passed to
     * InfoEPG as idEPG.
     */
    private class ListaEPGAgora {
        public String titulo;
        public String idEpg;
    }
    // Lista de EPG by id_canal Xtream
    private List<ListaEPG> SelecionarTituloEPG(String idCanal) {
        // Scans every programme of the channel in start order and keeps only the first one seen
        // per day, so the entries follow calendar order.
        StringBuilder cursorSelecionarEPG = new StringBuilder("SELECT DataInicial FROM epg_data WHERE canal = ? ORDER by DataInicial ASC");
        Cursor select_EPG = conexao.rawQuery(cursorSelecionarEPG.toString(), new String[]{String.valueOf(idCanal)});
        List<ListaEPG> listaDias = new ArrayList<>();
        while (select_EPG.moveToNext()) {
            ListaEPG lista = new ListaEPG();
            String nomeDia = "";
            String timeStart = select_EPG.getString(select_EPG.getColumnIndexOrThrow("DataInicial"));
            Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            calendar1.setTimeInMillis(Long.parseLong(timeStart) * 1000L);
            // The "EEE" output depends on the device locale. Only the English abbreviations map to
            // the app's day strings; any other output is used as it is.
            String day_name = android.text.format.DateFormat.format("EEE", calendar1).toString();
            String day_date = android.text.format.DateFormat.format("dd", calendar1).toString();
            String month_date2 = android.text.format.DateFormat.format("MM", calendar1).toString();
            // Rows whose day and month already have an entry are skipped.
            boolean condicao = VerificarLista(day_date, month_date2, listaDias);
            if (condicao == false) {  // Pegar o dia e o mês para mostrar!
                if (day_name.equals("Sun")) {
                    nomeDia = getString(R.string.Domingo);
                } else if (day_name.equals("Mon")) {
                    nomeDia = getString(R.string.Segunda);
                } else if (day_name.equals("Tue")) {
                    nomeDia = getString(R.string.Terca);
                } else if (day_name.equals("Wed")) {
                    nomeDia = getString(R.string.Quarta);
                } else if (day_name.equals("Thu")) {
                    nomeDia = getString(R.string.Quinta);
                } else if (day_name.equals("Fri")) {
                    nomeDia = getString(R.string.Sexta);
                } else if (day_name.equals("Sat")) {
                    nomeDia = getString(R.string.Sabado);
                } else {
                    nomeDia = day_name;
                }
                // Nome do MES
                String month = month_date2;
                String monthName = "";
                // A month string outside 01 to 12 falls through to the raw two-digit value.
                if (month.equals("01")) {
                    monthName = getString(R.string.Janeiro);
                } else if (month.equals("02")) {
                    monthName = getString(R.string.Fevereiro);
                } else if (month.equals("03")) {
                    monthName = getString(R.string.Marco);
                } else if (month.equals("04")) {
                    monthName = getString(R.string.Abril);
                } else if (month.equals("05")) {
                    monthName = getString(R.string.Maio);
                } else if (month.equals("06")) {
                    monthName = getString(R.string.Junho);
                } else if (month.equals("07")) {
                    monthName = getString(R.string.Julho);
                } else if (month.equals("08")) {
                    monthName = getString(R.string.Agosto);
                } else if (month.equals("09")) {
                    monthName = getString(R.string.Setembro);
                } else if (month.equals("10")) {
                    monthName = getString(R.string.Outubro);
                } else if (month.equals("11")) {
                    monthName = getString(R.string.Novembro);
                } else if (month.equals("12")) {
                    monthName = getString(R.string.Dezembro);
                } else {
                    monthName = month_date2;
                }
                // A Monday on day 05 of month 03 becomes the Segunda string, then ", 05 de ", then
                // the Marco string.
                String data = nomeDia + ", " + day_date + " de " + monthName;
                lista.DiaNumero = day_date;
                lista.MesNumero = month_date2;
                lista.Titulo = data;
                listaDias.add(lista);
            }
        }
        select_EPG.close();
        return listaDias;
    }

    /**
     * Linear search for an entry with the same day and month. It returns true at the first match,
     * and false for an empty list or when nothing matches.
     */
    private boolean VerificarLista(String diaAtualVerificar, String mesAtualVerificar, List<ListaEPG> listaDias) {
        boolean condicao = false;
        int i = 0;
        while (i < listaDias.size()) {
            if (listaDias.get(i).DiaNumero.contains(diaAtualVerificar) && listaDias.get(i).MesNumero.contains(mesAtualVerificar)) {
                condicao = true;
                break;
            } else {
                condicao = false;
                i += 1;
            }
        }
        return condicao;
    }

    // Selecionar a imagem e mostrar.
    private void GlideImagem(ImageView iDImagemTopoCanaisAssistir, ImageView iDImagemTopoCanaisAssistirPlay, String imagem) {
        // Loads the channel image into the header, with a colour placeholder that also shows on
        // error. fitCenter is added after the centerCrop transform in the same options, and the
        // play icon is set directly.
        Glide.with(getActivity())
                .load(imagem)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(iDImagemTopoCanaisAssistir);
        iDImagemTopoCanaisAssistirPlay.setImageResource(R.drawable.icone_play);
    }

    /**
     * Returns a one-element list when a canal row matches id_xtream and null when none does. Only
     * the first matching row is read.
     */
    public List<ListaCanais> RecebeDadosCanal(String id_xtream) {
        StringBuilder seleciona_canal = new StringBuilder("SELECT imagem, nome, categoria, epg FROM canal WHERE id_xtream = ?");
        Cursor select_canais = conexao.rawQuery(seleciona_canal.toString(), new String[]{String.valueOf(id_xtream)});
        List<ListaCanais> listaCanal = new ArrayList<>();
        if (select_canais.getCount() > 0) {
            select_canais.moveToFirst();
            ListaCanais lista = new ListaCanais();
            String imagem = select_canais.getString(select_canais.getColumnIndexOrThrow("imagem"));
            String categoria = select_canais.getString(select_canais.getColumnIndexOrThrow("categoria"));
            String nome = select_canais.getString(select_canais.getColumnIndexOrThrow("nome"));
            String epg = select_canais.getString(select_canais.getColumnIndexOrThrow("epg"));
            select_canais.close();
            lista.imagem = imagem;
            lista.nome = nome;
            lista.categoria = categoria;
            lista.epg = epg;
            listaCanal.add(lista);
        } else {
            select_canais.close();
            return null;
        }
        return listaCanal;
    }

    /**
     * Converts dp to pixels using the display density and rounds the result: 8dp gives 16 px at
     * density 2.0 and 22 px at density 2.75.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Opens a writable database through DadosOpenHelper. On SQLException the message is shown in a
     * dialog and conexao stays unset.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException e) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(e.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    /**
     * Adds gaps around grid items so every column ends up the same width. It splits the spacing of
     * each gap between the two neighbouring items according to their column index.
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
            // The column is derived from the adapter position, which assumes every item spans one
            // column.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With includeEdge, 3 columns and 24 px spacing, the left/right insets are 24/8,
                // 16/16 and 8/24. Each inner gap is then 8+16=24 px and each outer edge 24 px.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top space; every item gets bottom space, so vertical
                // gaps equal the horizontal ones.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, 3 columns and 24 px give left/right insets of 0/16, 8/8 and 16/0.
                // Inner gaps stay 24 px, outer edges get none, and rows after the first get top
                // space.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Binds the related-channel list to grid cards. Each card opens its channel as a new instance
     * of this fragment, and in TV mode also reacts to remote keys and focus.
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
                iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
                ViewBorda = view.findViewById(R.id.ViewBorda);
            }
        }

        public RelacionadosCanais(Context context, List<ListaAssistirRelacionado> listaAssistirRelacionado) {
            this.context = context;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }

        @Override
        public RelacionadosCanais.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            if (GRID_PAINEL_LAYOUT == 3) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_canais_3, parent, false);
            } else if (GRID_PAINEL_LAYOUT == 2) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_canais_2, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_canais, parent, false);
            }
            return new RelacionadosCanais.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RelacionadosCanais.MyViewHolder holder, int position) {
            // Each click target pushes a new AssistirCanais for the tapped channel into the
            // activity's frame_container and adds it to the back stack, so Back returns to the
            // current channel.
            final ListaAssistirRelacionado movie = listaAssistirRelacionado.get(position);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fragment = new AssistirCanais();
                    Bundle arguments = new Bundle();
                    arguments.putString("idCanal", movie.id_xtream);
                    fragment.setArguments(arguments);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fragment = new AssistirCanais();
                    Bundle arguments = new Bundle();
                    arguments.putString("idCanal", movie.id_xtream);
                    fragment.setArguments(arguments);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

            // Toque longo na imagem do canal. Both long presses return true: the long press is
            // consumed, so lifting the finger does not also open the channel.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(getContext(), movie.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });
            // Toque longo no nome do canal!
            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(getContext(), movie.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });
            if (VerModoTV == 1) {
                // CANAIS RELACIONADOS
                holder.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                        // MOSTRA O CANAL QUANDO SELECIONADO
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            Fragment fragment = new AssistirCanais();
                            Bundle arguments = new Bundle();
                            arguments.putString("idCanal", movie.id_xtream);
                            fragment.setArguments(arguments);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_container, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // On up or down, the scroll view is asked to scroll to its current
                            // offsets. Returning false still lets the normal focus search move
                            // between cards.
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }
                        return false;
                    }
                });
            }

            Glide.with(context)
                    .load(movie.imagem)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);
            holder.iDNomeCategoria.setText(movie.Nome);
            if (VerModoTV == 1) {
                holder.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // While focused, a card gets a white overlay on its image, a visible
                        // border and a black name background; losing focus restores the normal
                        // look.
                        if (hasFocus == true) {
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);
                            // setBackground only exists from API 16 onward, so older versions fall
                            // back to setBackgroundDrawable.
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

                    // Fundo preto para TextView selecionado.
                    public GradientDrawable setBackGroudTextBlack() {
                        // A new drawable is built on every focus change, using the adapter's
                        // context to resolve the colour.
                        GradientDrawable shape = new  GradientDrawable();
                        shape.setColor(context.getResources().getColor(R.color.black));
                        return shape;
                    }

                    // Fundo normal do TextView
                    public GradientDrawable setBackGroudTextNormal() {
                        GradientDrawable shape = new  GradientDrawable();
                        shape.setColor(context.getResources().getColor(R.color.background_color));
                        return shape;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Size of the list passed to the constructor; the grid has exactly that many cards.
            return listaAssistirRelacionado.size();
        }
    }

    /**
     * Sends a favourite change to the server as a URL-encoded form POST. The execute parameters
     * are, in order, the user, the channel id and the type, all as Strings.
     */
    private class SalvarFavoritoBancoExterno extends AsyncTask<Object, Void, Integer> {

        /**
         * Joins the JSON keys and values, each URL-encoded as UTF-8, into key=value pairs
         * separated by "&" in the order keys() yields them. For example, the result can be
         * usuario=ana&id_xtream=5&tipo=C.
         */
        public String getPostDataString(JSONObject params) throws Exception {
            StringBuilder result = new StringBuilder();
            Iterator<String> itr = params.keys();
            boolean first = true;
            while (itr.hasNext()) {
                String key = itr.next();
                Object value = params.get(key);
                if (first) {
                    first = false;
                } else {
                    result.append("&");
                }
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return result.toString();
        }

        @Override
        public Integer doInBackground(Object... params) {
            String usuario = (String) params[0];
            String id_xtream = (String) params[1];
            String tipo = (String) params[2];
            // Até 10 tentativas enquanto o servidor não responder 200
            int tentativas = 0;
            // Returns 1 on the first HTTP 200, returns 0 at the first exception without retrying,
            // and returns null after ten replies that are not 200.
            while (tentativas < 10) {
                tentativas++;
                try {
                    String endereco = getString(R.string.DominioServidor) + "/AtualizarFavoritos.php";
                    URL url = new URL(endereco);
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("id_xtream", id_xtream);
                    postDataParams.put("tipo", tipo);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Waits up to 15 seconds to connect and up to 150 seconds for each read.
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // The form body is written and the stream closed before the status is read.
                    writer.write(getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();
                    // getResponseCode sends the request if needed and blocks until the status line
                    // arrives.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        return 1;
                    }
                } catch (Exception e) {
                    return 0;
                }
            }
            return null;
        }
    }
}
