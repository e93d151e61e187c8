/*
 * Runs the app's main screen. On start it checks the stored app version against this build and
 * checks the network, then sizes the content grid for the screen. After a 2-second delay it either
 * shows the content sections or first refreshes the local SQLite catalogue from the server. The
 * refresh runs in TarefaCarregamentoPrincipal, which walks twelve download steps in a fixed order;
 * each step is gated by a flag in tabela_verificacao, replaces one local table and marks its flag
 * done, and failed passes are restarted until every step succeeds. The shared connection conexao
 * is used by the delayed runnable, the loader and the menus, and the stored pacote value decides
 * which sections and which default fragment appear.
 */
package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import dratevio.iptv.in.dratevio.fragment.CanaisFragment;
import dratevio.iptv.in.dratevio.fragment.FavoritosFragment;
import dratevio.iptv.in.dratevio.fragment.FilmesFragment;
import dratevio.iptv.in.dratevio.fragment.RadioFragment;
import dratevio.iptv.in.dratevio.fragment.SeriesFragment;

/**
 * Holds one shared SQLite connection and a fragment state flag. The delayed runnable, the loader
 * task and the menu handlers all read and write row 1 of the dados and tabela_verificacao tables
 * through that connection. The order in which they open and close it therefore matters.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created with the activity on the main thread. The runnable posted to it from onCreate
     * therefore also runs on the main thread, where it may touch views and show dialogs.
     */
    Handler handler = new Handler();
    BottomNavigationView navigation;
    FrameLayout frame_container;
    /**
     * Writable connection opened by criarConexao. It is closed when the content sections are first
     * shown and on each bottom navigation selection. criarConexao reopens it in onCreate and in
     * the refresh-now menu action.
     */
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    /**
     * Zero on a fresh start. onCreate sets it to the saved value 1 when the activity is recreated.
     * Every default-fragment load below is skipped unless it is still zero, which leaves in place
     * the fragment the framework restores.
     */
    private int STATUS_FRAGMENT;
    LinearLayout TopDrateVioMain;

    /**
     * Runs 2000 ms after onCreate, and only when the network check there passed. It compares the
     * stored refresh deadline with the current time to decide between showing the sections at once
     * and running the download task first. The network is checked again because it may have
     * dropped during the delay.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Hides the top layout before the dialogs or the content appear; nothing in this class
            // makes it visible again.
            TopDrateVioMain = (LinearLayout) findViewById(R.id.TopDrateVioMain);
            TopDrateVioMain.setVisibility(View.INVISIBLE);

            // tsTime is the current Unix time in seconds. getTimeInMillis counts from the epoch,
            // so the zone passed here does not change the number; it would only affect calendar
            // fields.
            TimeZone tzone = TimeZone.getTimeZone("America/Sao_Paulo");
            Calendar cal = Calendar.getInstance(tzone);
            long tsTime = cal.getTimeInMillis()/1000;

            Cursor cursorsistema;
            String sqlsistema;
            sqlsistema = "SELECT data_atualizacao FROM dados WHERE id = 1";
            // data_atualizacao holds the Unix second after which a refresh is due. It is written
            // as now plus 259200 seconds by DataAtualSalvar, or set to 1 by the refresh-now menu
            // item to force a refresh.
            cursorsistema = conexao.rawQuery(sqlsistema.toString(), null);
            cursorsistema.moveToFirst();
            long dataatualizacao = cursorsistema.getInt(cursorsistema.getColumnIndexOrThrow("data_atualizacao"));

            // Without a connection the user gets a non-cancelable dialog whose only button closes
            // the activity, so the sections are not built while offline.
            if(!verificaConexao()) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                builder.setTitle(MainActivity.this.getString(R.string.SemInternet));
                builder.setMessage(MainActivity.this.getString(R.string.SemConexaoInternet));

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Closing the activity is the only way out of this dialog, since
                        // setCancelable(false) blocks Back and outside taps.
                        finish();
                    }
                });

                builder.setCancelable(false);
                builder.show();

            } else {

                // A deadline still in the future means the local data is current, so the sections
                // are shown straight away. An equal or earlier deadline starts the download task
                // instead. The task's own test is dataatualizacao < tsTime, so when both values
                // are equal it returns 1 without downloading and builds the sections itself.
                if(dataatualizacao > tsTime) {

                    // Starts the server version check in the background; its dialog, if any,
                    // appears over the sections built next.
                    ExibirMensagemAtualizacao();

                    //Exibe o Menu Principal e o BottomMenu
                    MainActivity.this.getSupportActionBar().show();

                    // The content container and bottom navigation are made visible only here and
                    // in the loader's onPostExecute, once the data is known to be current.
                    frame_container = (FrameLayout) findViewById(R.id.frame_container);
                    frame_container.setVisibility(View.VISIBLE);

                    navigation = (BottomNavigationView) findViewById(R.id.navigation);
                    navigation.setVisibility(View.VISIBLE);

                    Cursor cursor;
                    String sql;
                    final String pac;
                    sql = "SELECT pacote FROM dados WHERE id = 1";
                    cursor = conexao.rawQuery(sql.toString(), null);
                    cursor.moveToFirst();
                    // pacote from dados row 1 decides which sections the account offers. The
                    // strings compared below must match the stored value exactly, brackets
                    // included.
                    pac = cursor.getString(cursor.getColumnIndexOrThrow("pacote"));

                    // Live-only packages hide the films, series and radio items, leaving TV and
                    // favourites, and make the TV fragment the default.
                    if(pac.equals("[SDeHD]") || pac.equals("[SD]") || pac.equals("[HD]") || pac.equals("[SDeHDSemAdultos]") || pac.equals("[SDSemAdultos]") || pac.equals("[HDSemAdultos]")) {

                        //Esconde os IDS filmes, séries e rádio no navigation
                        navigation.getMenu().findItem(R.id.navigation_filmes).setVisible(false);
                        navigation.getMenu().findItem(R.id.navigation_series).setVisible(false);
                        navigation.getMenu().findItem(R.id.navigation_radio).setVisible(false);

                        // The default load happens only on a fresh start; after recreation
                        // STATUS_FRAGMENT is 1 and the restored fragment is kept.
                        if(STATUS_FRAGMENT == 0) {
                            loadFragment(new CanaisFragment(), "TV_FRAGMENT");

                            // loadFragment runs its transaction immediately, so this lookup
                            // normally finds the fragment just added. The second load runs only if
                            // it did not attach.
                            CanaisFragment fragmentsrc = (CanaisFragment) getSupportFragmentManager().findFragmentByTag("TV_FRAGMENT");

                            if (fragmentsrc == null){
                                loadFragment(new CanaisFragment(), "TV_FRAGMENT");
                            }
                        }

                    } else if (pac.equals("[OndemandSemAdultos]") || pac.equals("[Ondemand]")) {

                        //Esconde os IDS tv e rádio no navigation
                        navigation.getMenu().findItem(R.id.navigation_tv).setVisible(false);
                        navigation.getMenu().findItem(R.id.navigation_radio).setVisible(false);

                        // On-demand packages hide TV and radio just above, keep films, series and
                        // favourites, and make films the default section.
                        if(STATUS_FRAGMENT == 0) {
                            loadFragment(new FilmesFragment(), "FILME_FRAGMENT");

                            FilmesFragment fragmentsrc = (FilmesFragment) getSupportFragmentManager().findFragmentByTag("FILME_FRAGMENT");

                            if (fragmentsrc == null){
                                loadFragment(new FilmesFragment(), "FILME_FRAGMENT");
                            }
                        }

                    } else {
                        // Any other pacote value keeps every navigation item visible and opens
                        // films by default.
                        if(STATUS_FRAGMENT == 0) {
                            loadFragment(new FilmesFragment(), "FILME_FRAGMENT");

                            FilmesFragment fragmentsrc = (FilmesFragment) getSupportFragmentManager().findFragmentByTag("FILME_FRAGMENT");

                            if (fragmentsrc == null){
                                loadFragment(new FilmesFragment(), "FILME_FRAGMENT");
                            }
                        }
                    }

                    // The listener is attached only after the default section is loaded. From then
                    // on, selecting an item loads that section and also closes conexao.
                    final BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
                    navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

                    // The shared connection is closed once the sections are shown. Code that
                    // touches the database after this point must first reopen it with
                    // criarConexao, as the refresh-now menu action does.
                    conexao.close();
                } else {
                    // Argument 0 selects the first-run progress message; retries started from
                    // onPostExecute pass 1.
                    new TarefaCarregamentoPrincipal(0).execute();
                }
            }
        }
    };

    /**
     * Starts VerificarVersaoAPP through runOnUiThread, since an AsyncTask has to be started from
     * the main thread. Both callers already run there, so runOnUiThread runs the block at once.
     */
    public void ExibirMensagemAtualizacao() {

        runOnUiThread(new Runnable() {
            public void run() {
                VerificarVersaoAPP task = new VerificarVersaoAPP();
                task.execute();
            }
        });

    }

    /**
     * Writes 1 under the key fragment on every save. onCreate reads it back into STATUS_FRAGMENT
     * to tell a recreated activity from a fresh start.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate) {
        outstate.putInt("fragment", 1);
        super.onSaveInstanceState(outstate);
    }

    /**
     * Number keys 1 to 5 open films, series, TV, radio and favourites directly. They do not
     * consult pacote, so a section hidden in the bottom navigation can still be opened this way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        // Each branch loads the section, looks it up by tag and loads it again only if the lookup
        // found nothing, the same pattern used by the menus.
        if (keyCode == KeyEvent.KEYCODE_1) {
            loadFragment(new FilmesFragment(), "FILME_FRAGMENT");

            FilmesFragment fragmentsrc = (FilmesFragment) getSupportFragmentManager().findFragmentByTag("FILME_FRAGMENT");

            if (fragmentsrc == null){
                loadFragment(new FilmesFragment(), "FILME_FRAGMENT");
            }

        } else if (keyCode == KeyEvent.KEYCODE_2) {
            loadFragment(new SeriesFragment(), "SERIE_FRAGMENT");

            SeriesFragment fragmentser = (SeriesFragment) getSupportFragmentManager().findFragmentByTag("SERIE_FRAGMENT");

            if (fragmentser == null){
                loadFragment(new SeriesFragment(), "SERIE_FRAGMENT");
            }

        } else if (keyCode == KeyEvent.KEYCODE_3) {
            loadFragment(new CanaisFragment(), "TV_FRAGMENT");

            CanaisFragment fragmenttv = (CanaisFragment) getSupportFragmentManager().findFragmentByTag("TV_FRAGMENT");

            if (fragmenttv == null){
                loadFragment(new CanaisFragment(), "TV_FRAGMENT");
            }

        } else if (keyCode == KeyEvent.KEYCODE_4) {
            loadFragment(new RadioFragment(), "RADIO_FRAGMENT");

            RadioFragment fragment = (RadioFragment) getSupportFragmentManager().findFragmentByTag("RADIO_FRAGMENT");

            if (fragment == null){
                loadFragment(new RadioFragment(), "RADIO_FRAGMENT");
            }

        } else if (keyCode == KeyEvent.KEYCODE_5) {
            loadFragment(new FavoritosFragment(), "FAVORITO_FRAGMENT");

            FavoritosFragment fragment = (FavoritosFragment) getSupportFragmentManager().findFragmentByTag("FAVORITO_FRAGMENT");

            if (fragment == null){
                loadFragment(new FavoritosFragment(), "FAVORITO_FRAGMENT");
            }

        }

        // The superclass result is returned for every key, including the five handled above.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only when an active network exists and reports itself both available and connected. It
     * says nothing about whether the server itself answers.
     */
    public boolean verificaConexao() {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

    /**
     * Checks for a column by running SELECT * with LIMIT 0, which returns no rows but still
     * exposes the column names. Any error, such as a missing table, counts as the column being
     * absent. The table name is concatenated into the SQL, and the only caller passes the fixed
     * name dados.
     */
    private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
        Cursor mCursor = null;
        try {
            // Query no rows, only the column names
            mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            if (mCursor.getColumnIndex(columnToCheck) != -1)
                return true;
            else
                return false;
        } catch (Exception Exp) {
            // Something went wrong. Missing the database? The table?
            return false;
        } finally {
            // The cursor is closed on every path, including the returns inside try and the catch.
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * Startup opens the database and hides the action bar until content is ready. Everything after
     * that depends on two checks: the stored versao_app must match this build's versionCode
     * resource, and a network must be present. Only then is the runnable scheduled.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run first, because every query below and the runnable use conexao.
        criarConexao();

        //Esconder barra inicial do menu
        MainActivity.this.getSupportActionBar().hide();

        // The bundle is non-null only when the activity is being recreated, and
        // onSaveInstanceState then stored 1 in it.
        if(savedInstanceState != null) {
            STATUS_FRAGMENT = savedInstanceState.getInt("fragment");
        }

        // versao_app is read only after the column is confirmed to exist, since
        // getColumnIndexOrThrow would throw on an older table layout.
        if(existsColumnInTable(conexao, "dados", "versao_app")) {
            Cursor cursor;
            String sql;
            final int vv;
            sql = "SELECT versao_app FROM dados WHERE id = 1";
            cursor = conexao.rawQuery(sql.toString(), null);
            cursor.moveToFirst();
            vv = cursor.getInt(cursor.getColumnIndexOrThrow("versao_app"));

            // The stored version is compared as an integer with the versionCode string resource.
            // Any difference, higher or lower, leads to the wipe dialog; for example, stored 5
            // against resource 6.
            if(vv != Integer.parseInt(this.getString(R.string.versionCode))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(this.getString(R.string.Atencao));
                builder.setMessage(this.getString(R.string.obdddafapfanoa));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // clearCache empties the cache directory and then runs pm clear for this
                        // package. That wipes the app's data, including the database, so the next
                        // start begins from scratch.
                        clearCache();
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else {

                if (verificaConexao()) {
                    // Computes and stores the grid column count in dados before the sections are
                    // built.
                    AtualizarTela();

                    // The runnable runs 2000 ms later on the main thread and makes the
                    // update-or-show decision.
                    handler.postDelayed(runnable, 2000);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                    builder.setTitle(MainActivity.this.getString(R.string.SemInternet));
                    builder.setMessage(MainActivity.this.getString(R.string.SemConexaoInternet));

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });

                    builder.setCancelable(false);
                    builder.show();

                }

            }
        } else {
            // A dados table without the versao_app column gets the same non-cancelable dialog as a
            // version mismatch. Its button wipes the data and closes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getString(R.string.Atencao));
            builder.setMessage(this.getString(R.string.obdddafapfanoa));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearCache();
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Swaps the fragment shown in frame_container and tags it, so callers can find it with
     * findFragmentByTag.
     */
    private void loadFragment(Fragment fragment, String TAG) {
        // load fragment
        FragmentManager flm = getSupportFragmentManager();
        FragmentTransaction transaction = flm.beginTransaction();
        transaction.replace(R.id.frame_container, fragment, TAG);
        // Each switch is pushed on the back stack, so Back returns to the previously shown section
        // before leaving the activity.
        transaction.addToBackStack(null);
        transaction.commit();
        // Run now: the callers look the fragment up by its tag right after, to load it only if missing.
        flm.executePendingTransactions();
    }

    /**
     * Asks the server for the current app version and warns the user with a dialog when it differs
     * from versao_app in dados. The task's result is 1 for a differing version, and 0 for a match
     * or when all ten attempts fail.
     */
    private class VerificarVersaoAPP extends AsyncTask<Integer, Void, Integer> {

        // Its own connection: the screen closes conexao while this task still runs.
        private final SQLiteDatabase banco = new DadosOpenHelper(MainActivity.this).getReadableDatabase();

        /**
         * Makes up to ten attempts, each a POST to versao.php without a body, and returns as soon
         * as a 200 response is parsed. A non-200 status or any exception moves straight on to the
         * next attempt, without waiting.
         */
        protected Integer VerificarVersaoAPP() {

            HttpURLConnection urlConnection = null;
            int tentar = 0;
            BufferedReader bufferReader = null;

            while (tentar < 10) {
                tentar++;

                try {

                    int StatusResposta;
                    boolean requisicaoOK;

                    // The server base address comes from the DominioServidor string resource and
                    // is shared by every request in this class.
                    URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/versao.php");
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // The read timeout is 150000 ms (150 s) and the connect timeout 15000 ms (15
                    // s). A stalled attempt can therefore last around 165 s before the next one
                    // starts.
                    urlConnection.setReadTimeout(150000);
                    urlConnection.setConnectTimeout(15000);

                    urlConnection.setRequestMethod("POST");

                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    // getResponseCode sends the request. Nothing is written to the output stream,
                    // so the POST has an empty body.
                    StatusResposta = urlConnection.getResponseCode();
                    if (StatusResposta == HttpURLConnection.HTTP_OK) {
                        requisicaoOK = true;
                    } else {
                        requisicaoOK = false;
                    }

                    if (requisicaoOK) {

                        bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                        StringBuffer stringBuffer = new StringBuffer("");
                        String linhas = "";

                        // Only the first line of the response is read; anything after it is
                        // ignored.
                        if ((linhas = bufferReader.readLine()) != null) {
                            stringBuffer.append(linhas);
                        }
                        bufferReader.close();

                        // A closing brace is appended before parsing, so the server's first line
                        // must be a JSON object missing only its final brace. For example, the
                        // line {"versao":"12" becomes {"versao":"12"}.
                        String vresposta = "}";
                        stringBuffer.append(vresposta);

                        JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                        String versao = jsonObject.get("versao").toString();

                        Cursor cursor;
                        String sql;
                        sql = "SELECT versao_app FROM dados WHERE id = 1";
                        cursor = banco.rawQuery(sql.toString(), null);
                        cursor.moveToFirst();

                        // The two values are compared as strings: the server value's toString
                        // against versao_app read as text. Text such as "12" and "12.0" would
                        // therefore count as different.
                        if (!versao.equals(cursor.getString(cursor.getColumnIndexOrThrow("versao_app")))) {
                            return 1;
                        } else {
                            return 0;
                        }

                    }
                } catch (Exception e) {
                    // Errors are only printed; the loop then tries again.
                    e.printStackTrace();

                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                    // This runs after each attempt, even after the returns above. When no reader
                    // was opened on that attempt, the close call throws, and the catch only prints
                    // it.
                    try {
                        bufferReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // All ten attempts failed; this counts as no new version, so no dialog is shown.
            return 0;

        }

        /**
         * Runs on the background thread and passes the check's result to onPostExecute.
         */
        @Override
        public Integer doInBackground(Integer... params) {
            Integer result;
            result = VerificarVersaoAPP();
            return result;
        }

        /**
         * Closes this task's own connection first. It then shows the warning only if the activity
         * still exists, since a dialog cannot be attached to a destroyed activity's window.
         */
        @Override
        protected void onPostExecute(Integer resultado) {
            banco.close();
            if(resultado == 1 && !isDestroyed()) {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                builder.setTitle(MainActivity.this.getString(R.string.Atencao));
                builder.setMessage(MainActivity.this.getString(R.string.AtencaoNovaVerso));
                builder.setPositiveButton("Ok", null);
                builder.setCancelable(false);
                builder.show();
            }
        }

    }

    /**
     * Returns {columns, leftover}: how many items dpts dp wide fit across the screen (at least 1),
     * and the dp left over. Example: 1080 px at density 3.0 is 360 dp; for 130 dp, 360 / 130 =
     * 2.77, so 2 columns with 360 - 260 = 100 dp left.
     */
    public int[] getScreenColumns(int dpts) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;

        // Dividing pixels by density converts the display width to dp.
        float dpWidth  = outMetrics.widthPixels / density;

        double dw = dpWidth / dpts;

        // Takes the integer part by cutting the decimal text at the point. For positive values
        // this equals rounding down, so 2.769 gives 2.
        String[] split = String.valueOf(dw).split("\\.");
        int value = Integer.parseInt(split[0]);

        // There is always at least one column. When the screen is narrower than dpts, the leftover
        // below turns negative: a 90 dp screen with dpts 100 gives 1 column and -10 dp.
        if(value<1)
            value = 1;

        // The cast to int drops the fraction of the leftover dp.
        int restWs = (int) (dpWidth - (dpts*value));

        return new int[]{value, restWs};
    }

    /**
     * Progress-dialog task that refreshes the local database. doInBackground runs each download
     * step in order, marks finished steps in tabela_verificacao and reports 1 only when every step
     * reports 1. onPostExecute then either starts a new pass on 0 or builds the sections on 1.
     */
    public class TarefaCarregamentoPrincipal extends AsyncTask<String, String, Integer> {

        /**
         * Non-cancelable spinner shown for the whole pass. The background thread replaces its
         * message through changeMessage.
         */
        private final ProgressDialog pDialog = new ProgressDialog(MainActivity.this);

        /**
         * Step number shown in the progress text. Each step method increments it once on entry,
         * whether or not it downloads anything, and every new task starts it again at 0.
         */
        private int CatAtualizado = 0;
        /**
         * 0 for the first pass and 1 for passes restarted after a failure; it only picks which
         * waiting message is shown first.
         */
        private int MensagemProgresso;

        public TarefaCarregamentoPrincipal(int resultado) {
            this.MensagemProgresso = resultado;
        }

        /**
         * Runs on the main thread before doInBackground, so the dialog is visible before any step
         * begins.
         */
        @Override protected void onPreExecute() {

            //Alterar a mansagem de acordo com o contexto
            String MensagemProgressoDialog = "";

            if(MensagemProgresso==0) {
                MensagemProgressoDialog = MainActivity.this.getString(R.string.PorFavorAguardeProcessoDemorar);
            } else {
                MensagemProgressoDialog = MainActivity.this.getString(R.string.PorFavorAguardeProcessoDemorar2);
            }

            pDialog.setMessage(MensagemProgressoDialog);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Receives the per-row messages sent by publishProgress during the save loops and forwards
         * the first one to the dialog.
         */
        @Override protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            changeMessage(progress[0]);
        }

        /**
         * Step for parental control settings. If its flag in tabela_verificacao is 1, it POSTs the
         * user name and stores the returned status and password in dados row 1. It returns 1 when
         * done or when no row has the flag at 1, and 0 after ten failed attempts.
         */
        protected Integer CriarControlePais() {
            //Criar Informações Controle dos Pais

            int resulPerState = 0;
            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            // The total after "de" comes from the QuantidadeAtualizacaoBase resource and the step
            // number from CatAtualizado. The first step's message therefore reads "Atualizando 1
            // de" followed by that total.
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Controle dos Pais."));

            // A flag at 1 means this step is still pending. doInBackground sets it to 2 after
            // success, so a restarted pass skips steps already done.
            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE controle_pais = 1", null);

            if(cursorSQL.getCount() > 0) {

                Cursor cursor;
                final String usuario;
                final String sql2;
                sql2 = "SELECT usuario FROM dados WHERE id = 1";
                cursor = conexao.rawQuery(sql2.toString(), null);
                cursor.moveToFirst();
                // The user name from dados row 1 is the only request parameter for this endpoint.
                usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));

                int tentar = 0;
                // The loop stops after ten attempts or at the first success. A non-200 status or
                // an exception leads to an immediate retry.
                while (tentar < 10 && resulPerState == 0) {
                    tentar++;

                    try {

                        final int StatusResposta;
                        final boolean requisicaoOK;

                        URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirControlePais.php");

                        // The parameters are sent form-encoded through getPostDataString, as
                        // UsuarioOnline=name.
                        final JSONObject postDataParams = new JSONObject();
                        postDataParams.put("UsuarioOnline", usuario);

                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setReadTimeout(150000);
                        urlConnection.setConnectTimeout(15000);

                        urlConnection.setRequestMethod("POST");

                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        // The body is written and the stream closed before getResponseCode, which
                        // sends the request and waits for the status.
                        OutputStream os = urlConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(getPostDataString(postDataParams));

                        writer.flush();
                        writer.close();
                        os.close();

                        StatusResposta = urlConnection.getResponseCode();
                        if (StatusResposta == HttpURLConnection.HTTP_OK) {
                            requisicaoOK = true;
                        } else {
                            requisicaoOK = false;
                        }

                        if (requisicaoOK) {

                            bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                            StringBuffer stringBuffer = new StringBuffer("");
                            String linhas = "";

                            if ((linhas = bufferReader.readLine()) != null) {
                                stringBuffer.append(linhas);
                            }
                            bufferReader.close();

                            String vresposta = "}";
                            stringBuffer.append(vresposta);

                            JSONObject jsonObject = new JSONObject(stringBuffer.toString());

                            // Both status and senha must be present in the response; a missing key
                            // throws and counts as a failed attempt.
                            final String status = jsonObject.get("status").toString();

                            final String senha = jsonObject.get("senha").toString();

                            // Overwrites the two parental-control columns of dados row 1 in a
                            // single update, without a transaction.
                            ContentValues dados = new ContentValues();
                            dados.put("status_controle_pais", status);
                            dados.put("senha_controle_pais", senha);

                            String where2 = "id = ?";
                            String[] args2 = {String.valueOf(1)};

                            conexao.update("dados", dados, where2, args2);

                            // The return inside try still runs the finally block, which
                            // disconnects.
                            resulPerState++;
                            return 1;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        try {
                            bufferReader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Ten failed attempts leave the flag at 1, so the next pass started from
                // onPostExecute tries this step again.
                if (resulPerState == 0) {
                    return 0;
                }

            }

            // Reached when no row has the flag at 1, so there is nothing to do for this step.
            return 1;
        }

        /**
         * Step for favourites. It replaces every row of the favoritos table with the user's list
         * from the server, keyed by tipo and id_xtream. It follows the same flag, retry and return
         * rules as the parental control step.
         */
        protected Integer CriarFavoritos() {
            //Criar Informações Favoritos

            int resulPerState = 0;

            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Favoritos."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE favoritos = 1", null);

            if(cursorSQL.getCount() > 0) {

                Cursor cursor;
                final String usuario;
                final String sql2;
                sql2 = "SELECT usuario FROM dados WHERE id = 1";
                cursor = conexao.rawQuery(sql2.toString(), null);
                cursor.moveToFirst();
                usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));

                int tentar = 0;
                while (tentar < 10 && resulPerState == 0) {
                    tentar++;

                    try {

                        final int StatusResposta;
                        final boolean requisicaoOK;

                        URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirFavoritos.php");

                        final JSONObject postDataParams = new JSONObject();
                        // This endpoint takes the user name under the key usuario, unlike the
                        // UsuarioOnline key of the parental control request.
                        postDataParams.put("usuario", usuario);

                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setReadTimeout(150000);
                        urlConnection.setConnectTimeout(15000);

                        urlConnection.setRequestMethod("POST");

                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        OutputStream os = urlConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(getPostDataString(postDataParams));

                        writer.flush();
                        writer.close();
                        os.close();

                        StatusResposta = urlConnection.getResponseCode();
                        if (StatusResposta == HttpURLConnection.HTTP_OK) {
                            requisicaoOK = true;
                        } else {
                            requisicaoOK = false;
                        }

                        if (requisicaoOK) {

                            bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                            StringBuffer stringBuffer = new StringBuffer("");
                            String linhas = "";

                            if ((linhas = bufferReader.readLine()) != null) {
                                stringBuffer.append(linhas);
                            }
                            bufferReader.close();

                            String vresposta = "}";
                            stringBuffer.append(vresposta);

                            String TipoA, IDXtream;

                            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                            // Rows are read from the Resultado array; a response without it throws
                            // and counts as a failed attempt.
                            final JSONArray array = jsonObject.getJSONArray("Resultado");

                            // The delete and the inserts share one transaction. If any row throws,
                            // endTransaction runs without setTransactionSuccessful and SQLite
                            // rolls back, so the old favourites stay until a full list is saved.
                            conexao.beginTransaction();

                            try {

                                // All existing rows are removed first, so the table ends up
                                // holding exactly the server's list. An empty Resultado array
                                // leaves the table empty and still counts as success.
                                conexao.delete("favoritos", null, null);

                                // One ContentValues is reused for every row. Each insert puts all
                                // of its keys again, so no value carries over from the previous
                                // row.
                                ContentValues dados = new ContentValues();
                                final long quantidade = array.length();

                                for (int i = 0; i < quantidade; i++) {
                                    jsonObject = (JSONObject) array.get(i);

                                    // Sent once per row and shown through onProgressUpdate. The
                                    // index starts at 0, so with 50 rows the last message reads
                                    // Salvando 49 de 50.
                                    publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Favoritos. (Salvando " + i + " de " + quantidade + ")");

                                    TipoA = jsonObject.get("tipo").toString();

                                    IDXtream = jsonObject.get("id_xtream").toString();

                                    // Rows with an empty tipo or id_xtream are skipped rather than
                                    // failing the whole list.
                                    if (TipoA.length() > 0 && IDXtream.length() > 0) {
                                        dados.put("tipo", TipoA);
                                        dados.put("id_xtream", IDXtream);
                                        conexao.insert("favoritos", null, dados);
                                    }

                                }

                                conexao.setTransactionSuccessful();
                                resulPerState++;
                                return 1;

                            } finally {
                                // Commits when setTransactionSuccessful was called and rolls back
                                // otherwise. It runs before the method actually returns.
                                conexao.endTransaction(); //Finaliza a transação
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        try {
                            bufferReader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (resulPerState == 0) {
                    return 0;
                }

            }

            return 1;
        }

        /**
         * Step for series details. It replaces serie_info with one row per series from
         * ExibirInfoSeries.php, keeping rows whose serie field is not empty. Unlike the user and
         * package steps, it sends no parameters.
         */
        protected Integer CriarInfoSeries() {
            //Criar Informações Series

            int resulPerState = 0;

            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Informações de Séries."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE info_serie = 1", null);

            if(cursorSQL.getCount() > 0) {

                int tentar = 0;
                while (tentar < 10 && resulPerState == 0) {
                    tentar++;

                    try {

                        final int StatusResposta;
                        final boolean requisicaoOK;

                        // No body is written; getResponseCode below sends the empty POST.
                        URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirInfoSeries.php");
                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setReadTimeout(150000);
                        urlConnection.setConnectTimeout(15000);

                        urlConnection.setRequestMethod("POST");

                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        StatusResposta = urlConnection.getResponseCode();
                        if (StatusResposta == HttpURLConnection.HTTP_OK) {
                            requisicaoOK = true;
                        } else {
                            requisicaoOK = false;
                        }

                        if (requisicaoOK) {

                            bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                            StringBuffer stringBuffer = new StringBuffer("");
                            String linhas = "";

                            if ((linhas = bufferReader.readLine()) != null) {
                                stringBuffer.append(linhas);
                            }
                            bufferReader.close();

                            String vresposta = "}";
                            stringBuffer.append(vresposta);

                            String seriei, direcaoi, TituloOriginali, Nacionalidadei, Emissorai, Sinopsei, anoi, traileri = "";

                            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                            final JSONArray array = jsonObject.getJSONArray("Resultado");

                            conexao.beginTransaction();

                            try {

                                // Cleared and refilled inside the transaction begun just above, so
                                // a failure part-way keeps the previous rows.
                                conexao.delete("serie_info", null, null);

                                ContentValues dados = new ContentValues();
                                final long quantidade = array.length();

                                for (int i = 0; i < quantidade; i++) {
                                    jsonObject = (JSONObject) array.get(i);

                                    publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Informações de Séries. (Salvando " + i + " de " + quantidade + ")");

                                    seriei = jsonObject.get("serie").toString();

                                    direcaoi = jsonObject.get("direcao").toString();

                                    TituloOriginali = jsonObject.get("titulo_original").toString();

                                    Nacionalidadei = jsonObject.get("Nacionalidade").toString();

                                    Emissorai = jsonObject.get("Emissora").toString();

                                    Sinopsei = jsonObject.get("Sinopse").toString();

                                    anoi = jsonObject.get("anolancamento").toString();

                                    traileri = jsonObject.get("trailer").toString();

                                    // Only serie is required; the other seven fields are stored as
                                    // received, even when empty.
                                    if (seriei.length() > 0) {
                                        dados.put("serie", seriei);
                                        dados.put("direcao", direcaoi);
                                        dados.put("titulo_original", TituloOriginali);
                                        dados.put("Nacionalidade", Nacionalidadei);
                                        dados.put("Emissora", Emissorai);
                                        dados.put("Sinopse", Sinopsei);
                                        dados.put("anolancamento", anoi);
                                        dados.put("trailer", traileri);

                                        conexao.insert("serie_info", null, dados);
                                    }

                                }

                                conexao.setTransactionSuccessful();
                                resulPerState++;
                                return 1;

                            } finally {
                                conexao.endTransaction(); //Finaliza a transação
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        try {
                            bufferReader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (resulPerState == 0) {
                    return 0;
                }

            }

            return 1;
        }

        /**
         * Step for featured series. It replaces novidade_serie with the names from
         * ExibirNovidadeSerie.php, one row per non-empty serie, and sends no parameters.
         */
        protected Integer CriarSeriesDestaque() {
            //Criar Informações Series em destaque

            int resulPerState = 0;

            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Séries em Destaques."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE novidade_serie = 1", null);

            if(cursorSQL.getCount() > 0) {

                int tentar = 0;
                while (tentar < 10 && resulPerState == 0) {
                    tentar++;

                    try {

                        final int StatusResposta;
                        final boolean requisicaoOK;

                        URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirNovidadeSerie.php");
                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setReadTimeout(150000);
                        urlConnection.setConnectTimeout(15000);

                        urlConnection.setRequestMethod("POST");

                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        StatusResposta = urlConnection.getResponseCode();
                        if (StatusResposta == HttpURLConnection.HTTP_OK) {
                            requisicaoOK = true;
                        } else {
                            requisicaoOK = false;
                        }

                        if (requisicaoOK) {

                            bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                            StringBuffer stringBuffer = new StringBuffer("");
                            String linhas = "";

                            if ((linhas = bufferReader.readLine()) != null) {
                                stringBuffer.append(linhas);
                            }
                            bufferReader.close();

                            String vresposta = "}";
                            stringBuffer.append(vresposta);

                            String serien;

                            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                            final JSONArray array = jsonObject.getJSONArray("Resultado");

                            conexao.beginTransaction();

                            try {

                                // Emptied first; if any row throws, the rollback keeps the
                                // previous featured list.
                                conexao.delete("novidade_serie", null, null);

                                ContentValues dados = new ContentValues();
                                final long quantidade = array.length();

                                for (int i = 0; i < quantidade; i++) {
                                    jsonObject = (JSONObject) array.get(i);

                                    publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Séries em Destaques. (Salvando " + i + " de " + quantidade + ")");

                                    serien = jsonObject.get("serie").toString();

                                    // Empty names are dropped instead of stored.
                                    if (serien.length() > 0) {
                                        dados.put("serie", serien);
                                        conexao.insert("novidade_serie", null, dados);
                                    }

                                }

                                conexao.setTransactionSuccessful();
                                resulPerState++;
                                return 1;

                            } finally {
                                conexao.endTransaction(); //Finaliza a transação
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        try {
                            bufferReader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (resulPerState == 0) {
                    return 0;
                }

            }

            return 1;
        }

        /**
         * Step for featured films. It follows the featured series step, using the novidade_filme
         * table, the ExibirNovidadeFilme.php endpoint and the filme field.
         */
        protected Integer CriarFilmesDestaques() {
            // criar filmes em destaques

            int resulPerState = 0;

            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Filmes em Destaques."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE novidade_filme = 1", null);

            if(cursorSQL.getCount() > 0) {

                int tentar = 0;
                while (tentar < 10 && resulPerState == 0) {
                    tentar++;

                    try {

                        final int StatusResposta;
                        final boolean requisicaoOK;

                        URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirNovidadeFilme.php");
                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setReadTimeout(150000);
                        urlConnection.setConnectTimeout(15000);

                        urlConnection.setRequestMethod("POST");

                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        StatusResposta = urlConnection.getResponseCode();
                        if (StatusResposta == HttpURLConnection.HTTP_OK) {
                            requisicaoOK = true;
                        } else {
                            requisicaoOK = false;
                        }

                        if (requisicaoOK) {

                            bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                            StringBuffer stringBuffer = new StringBuffer("");
                            String linhas = "";

                            if ((linhas = bufferReader.readLine()) != null) {
                                stringBuffer.append(linhas);
                            }
                            bufferReader.close();

                            String vresposta = "}";
                            stringBuffer.append(vresposta);

                            String filmen;

                            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                            final JSONArray array = jsonObject.getJSONArray("Resultado");

                            conexao.beginTransaction();

                            try {

                                // A rollback on failure keeps the previous featured films.
                                conexao.delete("novidade_filme", null, null);

                                ContentValues dados = new ContentValues();
                                final long quantidade = array.length();

                                for (int i = 0; i < quantidade; i++) {
                                    jsonObject = (JSONObject) array.get(i);

                                    publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Filmes em Destaques. (Salvando " + i + " de " + quantidade + ")");

                                    filmen = jsonObject.get("filme").toString();

                                    if (filmen.length() > 0) {
                                        dados.put("filme", filmen);
                                        conexao.insert("novidade_filme", null, dados);
                                    }

                                }

                                conexao.setTransactionSuccessful();
                                resulPerState++;
                                return 1;

                            } finally {
                                conexao.endTransaction(); //Finaliza a transação
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        try {
                            bufferReader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (resulPerState == 0) {
                    return 0;
                }

            }

            return 1;
        }

        /**
         * Step for the film catalogue. It sends the stored pacote and replaces filmes with the
         * returned list. It returns 1 without any request when no row has the flag at 1, or when
         * pacote is null, empty or the text null.
         */
        protected Integer ExibirFilmes() {
            //Criar Informações filmes

            int resulPerState = 0;
            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Filmes."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE criar_filmes = 1", null);

            if(cursorSQL.getCount() > 0) {

                Cursor cursor;
                final String pacote;
                final String sql2;
                sql2 = "SELECT pacote FROM dados WHERE id = 1";
                cursor = conexao.rawQuery(sql2.toString(), null);
                cursor.moveToFirst();
                pacote = cursor.getString(cursor.getColumnIndexOrThrow("pacote"));

                // A missing package cannot be sent, so the step counts as done without
                // downloading. The three tests cover a database NULL, an empty string and the
                // literal text null.
                if (pacote != null && !pacote.isEmpty() && !pacote.equals("null")) {

                    int tentar = 0;
                    while (tentar < 10 && resulPerState == 0) {
                        tentar++;

                        try {

                            final int StatusResposta;
                            final boolean requisicaoOK;

                            URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirFilme.php");

                            final JSONObject postDataParams = new JSONObject();
                            // Posted after URL encoding; for example, [SD] is sent as
                            // pacote=%5BSD%5D.
                            postDataParams.put("pacote", pacote);

                            urlConnection = (HttpURLConnection) url.openConnection();

                            urlConnection.setReadTimeout(150000);
                            urlConnection.setConnectTimeout(15000);

                            urlConnection.setRequestMethod("POST");

                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            OutputStream os = urlConnection.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(os, "UTF-8"));
                            writer.write(getPostDataString(postDataParams));

                            writer.flush();
                            writer.close();
                            os.close();

                            StatusResposta = urlConnection.getResponseCode();
                            if (StatusResposta == HttpURLConnection.HTTP_OK) {
                                requisicaoOK = true;
                            } else {
                                requisicaoOK = false;
                            }

                            if (requisicaoOK) {

                                bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                                StringBuffer stringBuffer = new StringBuffer("");
                                String linhas = "";

                                if ((linhas = bufferReader.readLine()) != null) {
                                    stringBuffer.append(linhas);
                                }
                                bufferReader.close();

                                String vresposta = "}";
                                stringBuffer.append(vresposta);

                                String nomeI, generoI, imagemI, printI, tempoI, IDXtream, direcao, Titulo_Original, Nacionalidade, Sinopse, anolancamento, trailer = "";

                                JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                                final JSONArray array = jsonObject.getJSONArray("Resultado");

                                conexao.beginTransaction();

                                try {

                                    conexao.delete("filmes", null, null);

                                    ContentValues dados = new ContentValues();
                                    final long quantidade = array.length();

                                    for (int i = 0; i < quantidade; i++) {
                                        jsonObject = (JSONObject) array.get(i);

                                        publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Filmes. (Salvando " + i + " de " + quantidade + ")");

                                        nomeI = jsonObject.get("NomeFilme").toString();

                                        generoI = jsonObject.get("Genero").toString();

                                        imagemI = jsonObject.get("imagem").toString();

                                        printI = jsonObject.get("print").toString();

                                        tempoI = jsonObject.get("tempo").toString();

                                        IDXtream = jsonObject.get("id_xtream").toString();

                                        direcao = jsonObject.get("direcao").toString();

                                        Titulo_Original = jsonObject.get("titulo_original").toString();

                                        Nacionalidade = jsonObject.get("Nacionalidade").toString();

                                        Sinopse = jsonObject.get("Sinopse").toString();

                                        anolancamento = jsonObject.get("anolancamento").toString();

                                        trailer = jsonObject.get("trailer").toString();

                                        // A film is kept only when it has a name, genre, image and
                                        // id_xtream. print, tempo and the descriptive fields may
                                        // be empty.
                                        if (nomeI.length() > 0 && generoI.length() > 0 && imagemI.length() > 0 && IDXtream.length() > 0) {
                                            dados.put("NomeFilme", nomeI);
                                            dados.put("Genero", generoI);
                                            dados.put("imagem", imagemI);
                                            dados.put("print", printI);
                                            dados.put("tempo", tempoI);
                                            dados.put("id_xtream", IDXtream);
                                            dados.put("direcao", direcao);
                                            dados.put("titulo_original", Titulo_Original);
                                            dados.put("Nacionalidade", Nacionalidade);
                                            dados.put("Sinopse", Sinopse);
                                            dados.put("anolancamento", anolancamento);
                                            dados.put("trailer", trailer);
                                            conexao.insert("filmes", null, dados);
                                        }

                                    }

                                    // Here the success counter is set inside try and the return
                                    // comes after the transaction ends. The outcome matches the
                                    // other steps.
                                    conexao.setTransactionSuccessful();
                                    resulPerState++;
                                } finally {
                                    conexao.endTransaction(); //Finaliza a transação
                                }

                                // resulPerState is 1 only when the transaction was marked
                                // successful. That value also ends the retry loop.
                                if (resulPerState == 1) {

                                    return 1;

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }

                            try {
                                bufferReader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // After ten failed attempts the criar_filmes flag stays at 1 for the next
                    // pass.
                    if (resulPerState == 0) {
                        return 0;
                    }

                }

            }

            return 1;
        }

        /**
         * Step for the series catalogue. Like the film step, it posts pacote and replaces series,
         * keeping rows that have a name, genre, image and id_xtream.
         */
        protected Integer ExibirSerie() {
            //Criar Informações Series

            int resulPerState = 0;

            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado +" de "+MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase)+": Séries."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE criar_series = 1", null);

            if(cursorSQL.getCount() > 0) {

                Cursor cursor;
                final String pacote;
                final String sql2;
                sql2 = "SELECT pacote FROM dados WHERE id = 1";
                cursor = conexao.rawQuery(sql2.toString(), null);
                cursor.moveToFirst();
                pacote = cursor.getString(cursor.getColumnIndexOrThrow("pacote"));

                if (pacote != null && !pacote.isEmpty() && !pacote.equals("null")) {

                    int tentar = 0;
                    while (tentar < 10 && resulPerState == 0) {
                        tentar++;

                        try {

                            final int StatusResposta;
                            final boolean requisicaoOK;

                            URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirSerie.php");

                            final JSONObject postDataParams = new JSONObject();
                            postDataParams.put("pacote", pacote);

                            urlConnection = (HttpURLConnection) url.openConnection();

                            urlConnection.setReadTimeout(150000);
                            urlConnection.setConnectTimeout(15000);

                            urlConnection.setRequestMethod("POST");

                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            OutputStream os = urlConnection.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(os, "UTF-8"));
                            writer.write(getPostDataString(postDataParams));

                            writer.flush();
                            writer.close();
                            os.close();

                            StatusResposta = urlConnection.getResponseCode();
                            if (StatusResposta == HttpURLConnection.HTTP_OK) {
                                requisicaoOK = true;
                            } else {
                                requisicaoOK = false;
                            }

                            if (requisicaoOK) {

                                bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                                StringBuffer stringBuffer = new StringBuffer("");
                                String linhas = "";

                                if ((linhas = bufferReader.readLine()) != null) {
                                    stringBuffer.append(linhas);
                                }
                                bufferReader.close();

                                String vresposta = "}";
                                stringBuffer.append(vresposta);

                                String ns, generoi, imagemi, printi, tempoi, IDX = "";

                                JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                                final JSONArray array = jsonObject.getJSONArray("Resultado");

                                conexao.beginTransaction();

                                try {

                                    // Old series rows are removed only inside the transaction, so
                                    // a failed save keeps them.
                                    conexao.delete("series", null, null);

                                    ContentValues dados = new ContentValues();
                                    final long quantidade = array.length();

                                    for (int i = 0; i < quantidade; i++) {
                                        jsonObject = (JSONObject) array.get(i);

                                        publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Séries. (Salvando " + i + " de " + quantidade + ")");

                                        ns = jsonObject.get("NomeSerie").toString();

                                        generoi = jsonObject.get("Genero").toString();

                                        imagemi = jsonObject.get("imagem").toString();

                                        printi = jsonObject.get("print").toString();

                                        tempoi = jsonObject.get("tempo").toString();

                                        IDX = jsonObject.get("id_xtream").toString();

                                        // Six fields are stored per series; rows missing any of
                                        // the four required ones are skipped.
                                        if (ns.length() > 0 && generoi.length() > 0 && imagemi.length() > 0 && IDX.length() > 0) {
                                            dados.put("NomeSerie", ns);
                                            dados.put("Genero", generoi);
                                            dados.put("imagem", imagemi);
                                            dados.put("print", printi);
                                            dados.put("tempo", tempoi);
                                            dados.put("id_xtream", IDX);

                                            conexao.insert("series", null, dados);
                                        }

                                    }

                                    conexao.setTransactionSuccessful();
                                    resulPerState++;
                                    return 1;

                                } finally {
                                    conexao.endTransaction(); //Finaliza a transação
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }

                            try {
                                bufferReader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (resulPerState == 0) {
                        return 0;
                    }

                }

            }

            return 1;
        }

        /**
         * Step for live channels. It posts pacote and replaces canal with rows carrying id_xtream,
         * imagem, nome, categoria and epg.
         */
        protected Integer ExibirCanal() {
            //Criar Informações Canal

            int resulPerState = 0;

            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Canal."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE criar_canais = 1", null);

            if(cursorSQL.getCount() > 0) {

                Cursor cursor;
                final String pacote;
                final String sql2;
                sql2 = "SELECT pacote FROM dados WHERE id = 1";
                cursor = conexao.rawQuery(sql2.toString(), null);
                cursor.moveToFirst();
                pacote = cursor.getString(cursor.getColumnIndexOrThrow("pacote"));

                if (pacote != null && !pacote.isEmpty() && !pacote.equals("null")) {

                    int tentar = 0;
                    while (tentar < 10 && resulPerState == 0) {
                        tentar++;

                        try {

                            final int StatusResposta;
                            final boolean requisicaoOK;

                            URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirCanal.php");

                            final JSONObject postDataParams = new JSONObject();
                            postDataParams.put("pacote", pacote);

                            urlConnection = (HttpURLConnection) url.openConnection();

                            urlConnection.setReadTimeout(150000);
                            urlConnection.setConnectTimeout(15000);

                            urlConnection.setRequestMethod("POST");

                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            OutputStream os = urlConnection.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(os, "UTF-8"));
                            writer.write(getPostDataString(postDataParams));

                            writer.flush();
                            writer.close();
                            os.close();

                            StatusResposta = urlConnection.getResponseCode();
                            if (StatusResposta == HttpURLConnection.HTTP_OK) {
                                requisicaoOK = true;
                            } else {
                                requisicaoOK = false;
                            }

                            if (requisicaoOK) {

                                bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                                StringBuffer stringBuffer = new StringBuffer("");
                                String linhas = "";

                                if ((linhas = bufferReader.readLine()) != null) {
                                    stringBuffer.append(linhas);
                                }
                                bufferReader.close();

                                String vresposta = "}";
                                stringBuffer.append(vresposta);

                                String imagem, IDXtream, nome, categoria, epg = "";

                                JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                                final JSONArray array = jsonObject.getJSONArray("Resultado");

                                conexao.beginTransaction();

                                try {

                                    conexao.delete("canal", null, null);

                                    ContentValues dados = new ContentValues();
                                    final long quantidade = array.length();

                                    for (int i = 0; i < quantidade; i++) {
                                        jsonObject = (JSONObject) array.get(i);

                                        publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Canal. (Salvando " + i + " de " + quantidade + ")");

                                        IDXtream = jsonObject.get("id_xtream").toString();

                                        imagem = jsonObject.get("imagem").toString();

                                        nome = jsonObject.get("nome").toString();

                                        categoria = jsonObject.get("categoria").toString();

                                        epg = jsonObject.get("epg").toString();

                                        // id_xtream, imagem and nome are required; categoria and
                                        // epg may be empty.
                                        if (IDXtream.length() > 0 && imagem.length() > 0 && nome.length() > 0) {
                                            dados.put("id_xtream", IDXtream);
                                            dados.put("imagem", imagem);
                                            dados.put("nome", nome);
                                            dados.put("categoria", categoria);
                                            dados.put("epg", epg);

                                            conexao.insert("canal", null, dados);
                                        }

                                    }

                                    conexao.setTransactionSuccessful();
                                    resulPerState++;
                                    return 1;

                                } finally {
                                    conexao.endTransaction(); //Finaliza a transação
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }

                            try {
                                bufferReader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (resulPerState == 0) {
                        return 0;
                    }

                }

            }

            return 1;
        }

        /**
         * Step for the programme guide. It replaces epg_data with every entry from ExibirEPG.php
         * and sends no parameters.
         */
        protected Integer ExibirEPG() {
            //Criar Informações EPG

            int resulPerState = 0;

            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Informações de EPG."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE epg = 1", null);

            if(cursorSQL.getCount() > 0) {

                int tentar = 0;
                while (tentar < 10 && resulPerState == 0) {
                    tentar++;

                    try {

                        final int StatusResposta;
                        final boolean requisicaoOK;

                        URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirEPG.php");
                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setReadTimeout(150000);
                        urlConnection.setConnectTimeout(15000);

                        urlConnection.setRequestMethod("POST");

                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        StatusResposta = urlConnection.getResponseCode();
                        if (StatusResposta == HttpURLConnection.HTTP_OK) {
                            requisicaoOK = true;
                        } else {
                            requisicaoOK = false;
                        }

                        if (requisicaoOK) {

                            bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                            StringBuffer stringBuffer = new StringBuffer("");
                            String linhas = "";

                            if ((linhas = bufferReader.readLine()) != null) {
                                stringBuffer.append(linhas);
                            }
                            bufferReader.close();

                            String vresposta = "}";
                            stringBuffer.append(vresposta);

                            String dinicial, dfinal, canaln, titulon, descricaon, categorian, paisn, episodion = "";

                            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                            final JSONArray array = jsonObject.getJSONArray("Resultado");

                            conexao.beginTransaction();

                            try {

                                // The whole guide is replaced each time this step runs, so entries
                                // the server no longer lists disappear.
                                conexao.delete("epg_data", null, null);

                                ContentValues dados = new ContentValues();
                                final long quantidade = array.length();

                                for (int i = 0; i < quantidade; i++) {
                                    jsonObject = (JSONObject) array.get(i);

                                    publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Informações de EPG. (Salvando " + i + " de " + quantidade + ")");

                                    dinicial = jsonObject.get("DataInicial").toString();

                                    dfinal = jsonObject.get("DataFinal").toString();

                                    canaln = jsonObject.get("canal").toString();

                                    titulon = jsonObject.get("titulo").toString();

                                    descricaon = jsonObject.get("descricao").toString();

                                    categorian = jsonObject.get("categoria").toString();

                                    paisn = jsonObject.get("pais").toString();

                                    episodion = jsonObject.get("episodio").toString();

                                    // An entry needs a start, an end and a channel. Title,
                                    // description, category, country and episode are stored as
                                    // received.
                                    if (dinicial.length() > 0 && dfinal.length() > 0 && canaln.length() > 0) {
                                        dados.put("DataInicial", dinicial);
                                        dados.put("DataFinal", dfinal);
                                        dados.put("canal", canaln);
                                        dados.put("titulo", titulon);
                                        dados.put("descricao", descricaon);
                                        dados.put("categoria", categorian);
                                        dados.put("pais", paisn);
                                        dados.put("episodio", episodion);

                                        conexao.insert("epg_data", null, dados);
                                    }

                                }

                                conexao.setTransactionSuccessful();
                                resulPerState++;
                                return 1;

                            } finally {
                                conexao.endTransaction(); //Finaliza a transação
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        try {
                            bufferReader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (resulPerState == 0) {
                    return 0;
                }

            }

            return 1;
        }

        /**
         * Step for radio stations. It posts pacote and replaces radio, following the channel
         * step's rules without the epg field.
         */
        protected Integer ExibirRadio() {
            //Criar Informações Rádio

            int rS = 0;
            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Rádios."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE criar_radios = 1", null);

            if(cursorSQL.getCount() > 0) {

                Cursor cursor;
                final String pacote;
                final String sql2;
                sql2 = "SELECT pacote FROM dados WHERE id = 1";
                cursor = conexao.rawQuery(sql2.toString(), null);
                cursor.moveToFirst();
                pacote = cursor.getString(cursor.getColumnIndexOrThrow("pacote"));

                if (pacote != null && !pacote.isEmpty() && !pacote.equals("null")) {

                    int tentar = 0;
                    // rS plays the role resulPerState has in the other steps.
                    while (tentar < 10 && rS == 0) {
                        tentar++;


                        try {
                            final int StatusResposta;
                            final boolean requisicaoOK;

                            URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirRadio.php");

                            final JSONObject postDataParams = new JSONObject();
                            postDataParams.put("pacote", pacote);

                            urlConnection = (HttpURLConnection) url.openConnection();

                            urlConnection.setReadTimeout(150000);
                            urlConnection.setConnectTimeout(15000);

                            urlConnection.setRequestMethod("POST");

                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            OutputStream os = urlConnection.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(os, "UTF-8"));
                            writer.write(getPostDataString(postDataParams));

                            writer.flush();
                            writer.close();
                            os.close();

                            StatusResposta = urlConnection.getResponseCode();
                            if (StatusResposta == HttpURLConnection.HTTP_OK) {
                                requisicaoOK = true;
                            } else {
                                requisicaoOK = false;
                            }

                            if (requisicaoOK) {

                                bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                                StringBuffer stringBuffer = new StringBuffer("");
                                String linhas = "";

                                if ((linhas = bufferReader.readLine()) != null) {
                                    stringBuffer.append(linhas);
                                }
                                bufferReader.close();

                                String vresposta = "}";
                                stringBuffer.append(vresposta);

                                String imagem, IDXtream, nome, categoria = "";

                                JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                                final JSONArray array = jsonObject.getJSONArray("Resultado");

                                conexao.beginTransaction();

                                try {

                                    conexao.delete("radio", null, null);

                                    ContentValues dados = new ContentValues();
                                    final long quantidade = array.length();

                                    for (int i = 0; i < quantidade; i++) {
                                        jsonObject = (JSONObject) array.get(i);

                                        publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Rádios. (Salvando " + i + " de " + quantidade + ")");

                                        IDXtream = jsonObject.get("id_xtream").toString();

                                        imagem = jsonObject.get("imagem").toString();

                                        nome = jsonObject.get("nome").toString();

                                        categoria = jsonObject.get("categoria").toString();

                                        // Stations without id_xtream, imagem or nome are skipped.
                                        if (IDXtream.length() > 0 && imagem.length() > 0 && nome.length() > 0) {
                                            dados.put("id_xtream", IDXtream);
                                            dados.put("imagem", imagem);
                                            dados.put("nome", nome);
                                            dados.put("categoria", categoria);

                                            conexao.insert("radio", null, dados);
                                        }

                                    }

                                    conexao.setTransactionSuccessful();
                                    rS++;
                                    return 1;

                                } finally {
                                    conexao.endTransaction(); //Finaliza a transação
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }

                            try {
                                bufferReader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (rS == 0) {
                        return 0;
                    }

                }

            }

            return 1;
        }

        /**
         * Step for watched time. It posts the user name and replaces tempo_assistido with the
         * seconds watched per id_xtream. It is skipped, returning 1, when the stored user is null,
         * empty or the text null.
         */
        protected Integer ExibirTempoAssistidos() {
            //Criar Informações Tempo que Assistiu

            int rS = 0;
            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Informações de Assistidos."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE tempo_assistido = 1", null);

            if(cursorSQL.getCount() > 0) {

                Cursor cursor;
                final String usuario;
                final String sql2;
                sql2 = "SELECT usuario FROM dados WHERE id = 1";
                cursor = conexao.rawQuery(sql2.toString(), null);
                cursor.moveToFirst();
                usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));

                // Same missing-value test as the one applied to pacote in the catalogue steps.
                if (usuario != null && !usuario.isEmpty() && !usuario.equals("null")) {

                    int tentar = 0;
                    while (tentar < 10 && rS == 0) {
                        tentar++;

                        try {

                            final int StatusResposta;
                            final boolean requisicaoOK;

                            URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirTempoAssistido.php");

                            final JSONObject postDataParams = new JSONObject();
                            postDataParams.put("usuario", usuario);

                            urlConnection = (HttpURLConnection) url.openConnection();

                            urlConnection.setReadTimeout(150000);
                            urlConnection.setConnectTimeout(15000);

                            urlConnection.setRequestMethod("POST");

                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            OutputStream os = urlConnection.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(os, "UTF-8"));
                            writer.write(getPostDataString(postDataParams));

                            writer.flush();
                            writer.close();
                            os.close();

                            StatusResposta = urlConnection.getResponseCode();
                            if (StatusResposta == HttpURLConnection.HTTP_OK) {
                                requisicaoOK = true;
                            } else {
                                requisicaoOK = false;
                            }

                            if (requisicaoOK) {

                                bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                                StringBuffer stringBuffer = new StringBuffer("");
                                String linhas = "";

                                if ((linhas = bufferReader.readLine()) != null) {
                                    stringBuffer.append(linhas);
                                }
                                bufferReader.close();

                                String vresposta = "}";
                                stringBuffer.append(vresposta);

                                String IDXtream, tempo;

                                JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                                final JSONArray array = jsonObject.getJSONArray("Resultado");

                                conexao.beginTransaction();

                                try {

                                    conexao.delete("tempo_assistido", null, null);

                                    ContentValues dados = new ContentValues();
                                    final long quantidade = array.length();

                                    for (int i = 0; i < quantidade; i++) {
                                        jsonObject = (JSONObject) array.get(i);

                                        publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Informações de Assistidos. (Salvando " + i + " de " + quantidade + ")");

                                        IDXtream = jsonObject.get("id_xtream").toString();

                                        tempo = jsonObject.get("segundos").toString();

                                        if (IDXtream.length() > 0 && tempo.length() > 0) {
                                            // Each row also stores the user name in the ptree
                                            // column, taken from dados rather than from the
                                            // response.
                                            dados.put("ptree", usuario);
                                            dados.put("id_xtream", IDXtream);
                                            dados.put("segundos", tempo);

                                            conexao.insert("tempo_assistido", null, dados);
                                        }

                                    }

                                    conexao.setTransactionSuccessful();
                                    rS++;
                                    return 1;

                                } finally {
                                    conexao.endTransaction(); //Finaliza a transação
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }

                            try {
                                bufferReader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (rS == 0) {
                        return 0;
                    }

                }

            }

            return 1;
        }

        /**
         * Step for watched items. It posts the user name and replaces assistidos_vod with
         * id_xtream, tipo and date per item, storing the user in ptree as the watched-time step
         * does.
         */
        protected Integer ExibirAssistidos() {
            //Criar Informações Assistidos

            int rS = 0;
            BufferedReader bufferReader = null;
            HttpURLConnection urlConnection = null;

            CatAtualizado++;
            changeMessage(("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Assistidos."));

            Cursor cursorSQL = conexao.rawQuery("SELECT id FROM tabela_verificacao WHERE assistidos_vod = 1", null);

            if(cursorSQL.getCount() > 0) {

                Cursor cursor;
                final String usuario;
                final String sql2;
                sql2 = "SELECT usuario FROM dados WHERE id = 1";
                cursor = conexao.rawQuery(sql2.toString(), null);
                cursor.moveToFirst();
                usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));

                if (usuario != null && !usuario.isEmpty() && !usuario.equals("null")) {

                    int tentar = 0;
                    while (tentar < 10 && rS == 0) {
                        tentar++;

                        try {

                            final int StatusResposta;
                            final boolean requisicaoOK;

                            URL url = new URL(MainActivity.this.getString(R.string.DominioServidor) + "/ExibirAssistidos.php");

                            final JSONObject postDataParams = new JSONObject();
                            postDataParams.put("usuario", usuario);

                            urlConnection = (HttpURLConnection) url.openConnection();

                            urlConnection.setReadTimeout(150000);
                            urlConnection.setConnectTimeout(15000);

                            urlConnection.setRequestMethod("POST");

                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            OutputStream os = urlConnection.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(os, "UTF-8"));
                            writer.write(getPostDataString(postDataParams));

                            writer.flush();
                            writer.close();
                            os.close();

                            StatusResposta = urlConnection.getResponseCode();
                            if (StatusResposta == HttpURLConnection.HTTP_OK) {
                                requisicaoOK = true;
                            } else {
                                requisicaoOK = false;
                            }

                            if (requisicaoOK) {

                                bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                                StringBuffer stringBuffer = new StringBuffer("");
                                String linhas = "";

                                if ((linhas = bufferReader.readLine()) != null) {
                                    stringBuffer.append(linhas);
                                }
                                bufferReader.close();

                                String vresposta = "}";
                                stringBuffer.append(vresposta);

                                String IDXtream, tipo, data;

                                JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                                final JSONArray array = jsonObject.getJSONArray("Resultado");

                                conexao.beginTransaction();

                                try {

                                    conexao.delete("assistidos_vod", null, null);

                                    ContentValues dados = new ContentValues();
                                    final long quantidade = array.length();

                                    for (int i = 0; i < quantidade; i++) {
                                        jsonObject = (JSONObject) array.get(i);

                                        publishProgress("Atualizando " + CatAtualizado + " de " + MainActivity.this.getString(R.string.QuantidadeAtualizacaoBase) + ": Assistidos. (Salvando " + i + " de " + quantidade + ")");

                                        IDXtream = jsonObject.get("id_xtream").toString();

                                        tipo = jsonObject.get("tipo").toString();

                                        data = jsonObject.get("date").toString();

                                        // date is stored even when empty; only id_xtream and tipo
                                        // are required.
                                        if (IDXtream.length() > 0 && tipo.length() > 0) {
                                            dados.put("ptree", usuario);
                                            dados.put("id_xtream", IDXtream);
                                            dados.put("tipo", tipo);
                                            dados.put("date", data);

                                            conexao.insert("assistidos_vod", null, dados);
                                        }

                                    }

                                    conexao.setTransactionSuccessful();
                                    rS++;
                                    return 1;

                                } finally {
                                    conexao.endTransaction(); //Finaliza a transação
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }

                            try {
                                bufferReader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (rS == 0) {
                        return 0;
                    }

                }

            }

            return 1;
        }

        /**
         * Called from the background thread and from onProgressUpdate. Posting through
         * runOnUiThread keeps every dialog change on the main thread.
         */
        public void changeMessage(final String messagem) {
            runOnUiThread(new Runnable() {
                public void run() {
                    TarefaCarregamentoPrincipal.this.pDialog.setMessage(messagem);
                }
            });
        }

        /**
         * Stores the next refresh deadline and the base_atualizacao state together in dados row 1.
         * doInBackground calls it only after all twelve steps succeed.
         */
        public void DataAtualSalvar(Long valor, int status) {

            ContentValues dados = new ContentValues();
            dados.put("data_atualizacao", valor);
            dados.put("base_atualizacao", status);

            String where2 = "id = ?";
            String[] args2 = {String.valueOf(1)};

            conexao.update("dados", dados, where2, args2);

        }

        /**
         * One refresh pass. When the deadline in dados has passed, it first makes sure the flag
         * row exists and resets all flags to 1 if the previous pass completed. It then runs the
         * twelve steps in a fixed order, marks each success with 2, and returns 1 only when all
         * twelve returned 1.
         */
        @Override protected Integer doInBackground(String... params) {

            TimeZone tzone = TimeZone.getTimeZone("America/Sao_Paulo");
            Calendar cal = Calendar.getInstance(tzone);
            // Current Unix time in seconds, the same reference as the stored deadline.
            long tsTime = cal.getTimeInMillis()/1000;

            Cursor cursorsistema;
            String sqlsistema;
            sqlsistema = "SELECT data_atualizacao, base_atualizacao FROM dados WHERE id = 1";
            cursorsistema = conexao.rawQuery(sqlsistema.toString(), null);
            cursorsistema.moveToFirst();
            long dataatualizacao = cursorsistema.getInt(cursorsistema.getColumnIndexOrThrow("data_atualizacao"));

            // The deadline is the same value the runnable tested; a refresh is due only when it is
            // strictly earlier than now.
            if(dataatualizacao < tsTime) {

                // Inserts the flag row with every flag at 1 when tabela_verificacao is empty, so
                // the step queries below find pending work.
                AtualizarBancoAtualizacao();

                // Read from the cursor fetched above, before this pass changes anything.
                long basead = cursorsistema.getInt(cursorsistema.getColumnIndexOrThrow("base_atualizacao"));
                // base_atualizacao 1 means the last pass finished completely, since
                // DataAtualSalvar writes 1. A new cycle then starts: the state goes to 2 and all
                // twelve flags go back to 1. While the state is 2, a restarted pass keeps the
                // flags, so steps already marked 2 are skipped.
                if(basead == 1) {

                    ContentValues dados2 = new ContentValues();
                    dados2.put("base_atualizacao", 2);
                    String where3 = "id = ?";
                    String[] args3 = {String.valueOf(1)};
                    conexao.update("dados", dados2, where3, args3);

                    ContentValues valores2 = new ContentValues();
                    valores2.put("criar_series", 1);
                    valores2.put("criar_filmes", 1);
                    valores2.put("criar_canais", 1);
                    valores2.put("criar_radios", 1);
                    valores2.put("favoritos", 1);
                    valores2.put("novidade_filme", 1);
                    valores2.put("novidade_serie", 1);
                    valores2.put("info_serie", 1);
                    valores2.put("epg", 1);
                    valores2.put("assistidos_vod", 1);
                    valores2.put("tempo_assistido", 1);
                    valores2.put("controle_pais", 1);

                    String where2 = "id = ?";
                    String[] args2 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores2, where2, args2);

                }

                //Criando Registros Controle dos Pais
                int contro = CriarControlePais();
                // Each step's 1 moves its flag to 2, and a 0 leaves it at 1. Steps that had
                // nothing to do also return 1 and get marked 2.
                if(contro == 1) {

                    ContentValues valores18 = new ContentValues();
                    valores18.put("controle_pais", 2);

                    String where18 = "id = ?";
                    String[] args18 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores18, where18, args18);

                }

                //Criando Registros Exibir Assistidos
                int creaAssistidos = ExibirAssistidos();
                if(creaAssistidos == 1) {

                    ContentValues valores18 = new ContentValues();
                    valores18.put("assistidos_vod", 2);

                    String where18 = "id = ?";
                    String[] args18 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores18, where18, args18);

                }

                //Criando Registros Exibir Tempo Assistido
                int creaTempo = ExibirTempoAssistidos();
                if(creaTempo == 1) {

                    ContentValues valores18 = new ContentValues();
                    valores18.put("tempo_assistido", 2);

                    String where18 = "id = ?";
                    String[] args18 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores18, where18, args18);

                }

                //Criando Registros Exibir Radios
                int crea5 = ExibirRadio();
                if(crea5 == 1) {

                    ContentValues valores5 = new ContentValues();
                    valores5.put("criar_radios", 2);

                    String where5 = "id = ?";
                    String[] args5 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores5, where5, args5);

                }

                //Criando Registros Exibir EPG
                int crea5epg = ExibirEPG();
                if(crea5epg == 1) {

                    ContentValues valores5epg = new ContentValues();
                    valores5epg.put("epg", 2);

                    String where5epg = "id = ?";
                    String[] args5epg = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores5epg, where5epg, args5epg);

                }

                //Criando Registros Exibir Canal
                int crea3 = ExibirCanal();
                if(crea3 == 1) {

                    ContentValues valores2 = new ContentValues();
                    valores2.put("criar_canais", 2);

                    String where2 = "id = ?";
                    String[] args2 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores2, where2, args2);

                }

                //Criando Registros Exibir Favoritos
                int crea4 = CriarFavoritos();
                if(crea4 == 1) {

                    ContentValues valores4 = new ContentValues();
                    valores4.put("favoritos", 2);

                    String where4 = "id = ?";
                    String[] args4 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores4, where4, args4);

                }

                //Criando Registros Exibir Info series
                int crea7 = CriarInfoSeries();
                if(crea7 == 1) {

                    ContentValues valores7 = new ContentValues();
                    valores7.put("info_serie", 2);

                    String where7 = "id = ?";
                    String[] args7 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores7, where7, args7);

                }

                //Criando Registros Exibir Series em destaque
                int crea13 = CriarSeriesDestaque();
                if(crea13 == 1) {

                    ContentValues valores13 = new ContentValues();
                    valores13.put("novidade_serie", 2);

                    String where13 = "id = ?";
                    String[] args13 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores13, where13, args13);

                }

                //Criando Registros Exibir filme em destaque
                int crea15 = CriarFilmesDestaques();
                if(crea15 == 1) {

                    ContentValues valores15 = new ContentValues();
                    valores15.put("novidade_filme", 2);

                    String where15 = "id = ?";
                    String[] args15 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores15, where15, args15);

                }

                //Criando Registros Exibir Filmes
                int crea13b = ExibirFilmes();
                if(crea13b == 1) {

                    ContentValues valores13 = new ContentValues();
                    valores13.put("criar_filmes", 2);

                    String where13 = "id = ?";
                    String[] args13 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores13, where13, args13);

                }

                //Criando Registros Exibir Séries
                int crea6 = ExibirSerie();
                if(crea6 == 1) {

                    ContentValues valores6 = new ContentValues();
                    valores6.put("criar_series", 2);

                    String where6 = "id = ?";
                    String[] args6 = {String.valueOf(1)};

                    conexao.update("tabela_verificacao", valores6, where6, args6);

                }

                // All twelve must return 1. Any 0 leaves the deadline untouched, so the next pass,
                // started by onPostExecute, retries only the steps still at 1.
                if(crea6==1 && crea13b==1 && crea15==1 && crea13==1 && crea7==1 && crea4==1 && crea3==1 && crea5epg==1 && creaTempo==1 && creaAssistidos==1 && crea5==1 && contro==1) {

                    // The next refresh falls 259200 seconds later, which is 3 × 24 × 3600, or
                    // three days; a current time of 1000000 gives 1259200. Status 1 marks the
                    // cycle complete, so the next due refresh resets all flags.
                    long DataAtual = tsTime + 259200;
                    DataAtualSalvar(DataAtual, 1);

                    return 1;

                } else {

                    // Partial failure: base_atualizacao stays 2, which keeps the finished steps
                    // marked.
                    return 0;

                }

            } else {

                // The deadline has not been reached, so nothing is downloaded and the sections are
                // shown.
                return 1;

            }

        }

        /**
         * Counts the rows instead of checking for id 1, so an existing row with any id stops a
         * second insert.
         */
        public void AtualizarBancoAtualizacao() {
            Cursor cursor;
            String sqlsistema = "SELECT COUNT(*) FROM tabela_verificacao";
            cursor = conexao.rawQuery(sqlsistema.toString(), null);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getInt(0) == 0) {

                    ContentValues valores = new ContentValues();
                    valores.put("criar_series", 1);
                    valores.put("criar_filmes", 1);
                    valores.put("criar_canais", 1);
                    valores.put("criar_radios", 1);
                    valores.put("favoritos", 1);
                    valores.put("novidade_filme", 1);
                    valores.put("novidade_serie", 1);
                    valores.put("info_serie", 1);
                    valores.put("epg", 1);
                    valores.put("tempo_assistido", 1);
                    valores.put("assistidos_vod", 1);
                    valores.put("controle_pais", 1);

                    conexao.insert("tabela_verificacao", null, valores);
                }

            }
        }

        /**
         * Runs on the main thread. A result of 0 starts a fresh pass with the retry message,
         * repeating until a pass succeeds. A result of 1 builds the sections the same way the
         * runnable does.
         */
        @Override protected void onPostExecute(Integer result) {
            pDialog.dismiss();
            if(result==0) {
                // The new task has its own dialog and a step counter starting at 0, and only
                // pending steps download again.
                new TarefaCarregamentoPrincipal(1).execute();
            } else {

                // The version check runs only after the data is in place.
                ExibirMensagemAtualizacao();

                //Exibe o Menu Principal e o BottomMenu
                MainActivity.this.getSupportActionBar().show();

                frame_container = (FrameLayout) findViewById(R.id.frame_container);
                frame_container.setVisibility(View.VISIBLE);

                navigation = (BottomNavigationView) findViewById(R.id.navigation);
                navigation.setVisibility(View.VISIBLE);

                Cursor cursor;
                String sql;
                final String pac;
                sql = "SELECT pacote FROM dados WHERE id = 1";
                cursor = conexao.rawQuery(sql.toString(), null);
                cursor.moveToFirst();
                pac = cursor.getString(cursor.getColumnIndexOrThrow("pacote"));

                // Same package rules as in the runnable: live-only packages hide films, series and
                // radio and open TV.
                if(pac.equals("[SDeHD]") || pac.equals("[SD]") || pac.equals("[HD]") || pac.equals("[SDeHDSemAdultos]") || pac.equals("[SDSemAdultos]") || pac.equals("[HDSemAdultos]")) {

                    //Esconde os IDS filmes, séries e rádio no navigation
                    navigation.getMenu().findItem(R.id.navigation_filmes).setVisible(false);
                    navigation.getMenu().findItem(R.id.navigation_series).setVisible(false);
                    navigation.getMenu().findItem(R.id.navigation_radio).setVisible(false);

                    if(STATUS_FRAGMENT == 0) {
                        loadFragment(new CanaisFragment(), "TV_FRAGMENT");

                        CanaisFragment fragmentsrc = (CanaisFragment) getSupportFragmentManager().findFragmentByTag("TV_FRAGMENT");

                        if (fragmentsrc == null){
                            loadFragment(new CanaisFragment(), "TV_FRAGMENT");
                        }
                    }

                } else if (pac.equals("[OndemandSemAdultos]") || pac.equals("[Ondemand]")) {

                    //Esconde os IDS tv e rádio no navigation
                    navigation.getMenu().findItem(R.id.navigation_tv).setVisible(false);
                    navigation.getMenu().findItem(R.id.navigation_radio).setVisible(false);

                    if(STATUS_FRAGMENT == 0) {
                        loadFragment(new FilmesFragment(), "FILME_FRAGMENT");

                        FilmesFragment fragmentsrc = (FilmesFragment) getSupportFragmentManager().findFragmentByTag("FILME_FRAGMENT");

                        if (fragmentsrc == null){
                            loadFragment(new FilmesFragment(), "FILME_FRAGMENT");
                        }
                    }
                } else {
                    if(STATUS_FRAGMENT == 0) {
                        loadFragment(new FilmesFragment(), "FILME_FRAGMENT");

                        FilmesFragment fragmentsrc = (FilmesFragment) getSupportFragmentManager().findFragmentByTag("FILME_FRAGMENT");

                        if (fragmentsrc == null){
                            loadFragment(new FilmesFragment(), "FILME_FRAGMENT");
                        }
                    }
                }

                final BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
                navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

                // Closed after the pacote read, since the steps are finished and this task no
                // longer needs the connection.
                conexao.close();

            }
        }

    }

    /**
     * Chooses how many items per row the grid uses by trying item widths of 130, 115 and 100 dp.
     * It stores the column count in tela and the chosen width index (1, 2 or 3) in tela_layout of
     * dados row 1.
     */
    public void AtualizarTela() {

        int[] Cols130 = getScreenColumns(130);
        int[] Cols115 = getScreenColumns(115);
        int[] Cols100 = getScreenColumns(100);
        int TVValue, LayoutValue;

        // The first width, tried from widest to narrowest, whose leftover is 10 to 25 dp wins. On
        // a 360 dp screen, 130 leaves 100 dp, while 115 gives 3 columns leaving 15 dp, so tela is
        // 3 and tela_layout 2.
        if(Cols130[1]>9 && Cols130[1]<26) {
            TVValue = Cols130[0];
            LayoutValue = 1;
        } else if(Cols115[1]>9 && Cols115[1]<26) {
            TVValue = Cols115[0];
            LayoutValue = 2;
        } else if(Cols100[1]>9 && Cols100[1]<26) {
            TVValue = Cols100[0];
            LayoutValue = 3;
        } else {
            // When no width leaves 10 to 25 dp, the smallest leftover wins, negative values
            // included; ties go to the wider item, checked in the order 130, 115, 100. On a 300 dp
            // screen the leftovers are 40, 70 and 0, so 100 dp wins with 3 columns and layout 3.
            int[] ordered = new int[3];
            ordered[0] = Cols130[1];
            ordered[1] = Cols115[1];
            ordered[2] = Cols100[1];

            Arrays.sort(ordered);

            if(ordered[0] == Cols130[1]) {
                TVValue = Cols130[0];
                LayoutValue = 1;
            } else if(ordered[0] == Cols115[1]) {
                TVValue = Cols115[0];
                LayoutValue = 2;
            } else if(ordered[0] == Cols100[1]) {
                TVValue = Cols100[0];
                LayoutValue = 3;
            } else {
                TVValue = Cols130[0];
                LayoutValue = 1;
            }

        }

        // Both values go into dados row 1. conexao must be open here, which onCreate ensures by
        // calling criarConexao first.
        ContentValues dados2 = new ContentValues();
        dados2.put("tela", TVValue);
        dados2.put("tela_layout", LayoutValue);

        String where2 = "id = ?";
        String[] args2 = {String.valueOf(1)};

        conexao.update("dados", dados2, where2, args2);

    }

    /**
     * Opens the writable database through DadosOpenHelper. On an SQLException the error message is
     * shown and conexao keeps its previous value, which is null on first start.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch(SQLException ex)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Erro");
            builder.setMessage(ex.getMessage());
            builder.setNeutralButton("OK", null);
            builder.show();
        }
    }

    /**
     * Deletes the cache directory, quietly ignoring failures, then runs the pm clear shell command
     * for this package, which wipes the app's data. Errors starting the command are only printed.
     */
    public void clearCache() {
        try {
            FileUtils.deleteQuietly(this.getCacheDir());
            Runtime.getRuntime().exec("pm clear dratevio.iptv.in.dratevio");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the action bar menu: refresh now, the other screens opened as new activities,
     * logout, and the submenu shortcuts to the five sections.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle options menu item clicks here.
        int id = item.getItemId();

        if (id == R.id.IDAtualizarAgora) {
            // conexao may already be closed after the sections were shown, so it is reopened
            // before the update.
            criarConexao();

            ContentValues dados2 = new ContentValues();
            // A deadline of 1 is earlier than any current time, so the restarted activity's
            // runnable starts a download pass.
            dados2.put("data_atualizacao", 1);
            String where2 = "id = ?";
            String[] args2 = {String.valueOf(1)};
            conexao.update("dados", dados2, where2, args2);

            conexao.close();

            Intent i;

            // A new MainActivity instance is started on top, while this one stays on the back
            // stack.
            i = new Intent(MainActivity.this, MainActivity.class);
            startActivity(i);
        } else if (id == R.id.IDSolicitarVOD) {
            Intent i;
            i = new Intent(MainActivity.this, SolicitarVOD.class);
            startActivity(i);
        } else if (id == R.id.IDControledosPais) {
            Intent i;
            i = new Intent(MainActivity.this, ControlePais.class);
            startActivity(i);
        } else if (id == R.id.IDConfiguracoes) {
            Intent i;
            i = new Intent(MainActivity.this, Configuracoes.class);
            startActivity(i);
        } else if (id == R.id.IDSairDeslogar) {
            // Logout wipes cached files and app data, then starts MainActivity again.
            clearCache();
            Intent i;
            i = new Intent(MainActivity.this, MainActivity.class);
            startActivity(i);
        } else if (id == R.id.IDInformacoes) {
            Intent i;
            i = new Intent(MainActivity.this, Informacoes.class);
            startActivity(i);

        } else if (id == R.id.Sub_navigation_filmes) {
            // The submenu shortcuts load sections the same way as the number keys and the bottom
            // navigation.
            loadFragment(new FilmesFragment(), "FILME_FRAGMENT");

            FilmesFragment fragmentsrc = (FilmesFragment) getSupportFragmentManager().findFragmentByTag("FILME_FRAGMENT");

            if (fragmentsrc == null) {
                loadFragment(new FilmesFragment(), "FILME_FRAGMENT");
            }

        } else if (id == R.id.Sub_navigation_series) {

            loadFragment(new SeriesFragment(), "SERIE_FRAGMENT");

            SeriesFragment fragmentser = (SeriesFragment) getSupportFragmentManager().findFragmentByTag("SERIE_FRAGMENT");

            if (fragmentser == null) {
                loadFragment(new SeriesFragment(), "SERIE_FRAGMENT");
            }

        } else if (id == R.id.Sub_navigation_tv) {

            loadFragment(new CanaisFragment(), "TV_FRAGMENT");

            CanaisFragment fragmenttv = (CanaisFragment) getSupportFragmentManager().findFragmentByTag("TV_FRAGMENT");

            if (fragmenttv == null) {
                loadFragment(new CanaisFragment(), "TV_FRAGMENT");
            }

        } else if (id == R.id.Sub_navigation_radio) {


            loadFragment(new RadioFragment(), "RADIO_FRAGMENT");

            RadioFragment fragment = (RadioFragment) getSupportFragmentManager().findFragmentByTag("RADIO_FRAGMENT");

            if (fragment == null) {
                loadFragment(new RadioFragment(), "RADIO_FRAGMENT");
            }

        } else if (id == R.id.Sub_navigation_favoritos) {

            loadFragment(new FavoritosFragment(), "FAVORITO_FRAGMENT");

            FavoritosFragment fragment = (FavoritosFragment) getSupportFragmentManager().findFragmentByTag("FAVORITO_FRAGMENT");

            if (fragment == null) {
                loadFragment(new FavoritosFragment(), "FAVORITO_FRAGMENT");
            }

        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds an application/x-www-form-urlencoded body from the JSON object's keys and values,
     * joining the pairs with &. Each key and value is URL-encoded in UTF-8, so {pacote: [SD]}
     * becomes pacote=%5BSD%5D. An empty object gives an empty string.
     */
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();

        while(itr.hasNext()){
            String key= itr.next();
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

    /**
     * Inflates menu_main and removes the header of the IDMenuPrincipal submenu; returning true
     * makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SubMenu m = menu.findItem(R.id.IDMenuPrincipal).getSubMenu();
        m.clearHeader();

        return true;
    }

    /**
     * Bottom navigation handler: each known item loads its section and returns true so the item
     * shows as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The action bar is shown again on every selection.
            MainActivity.this.getSupportActionBar().show();
            // Closes the shared connection on each selection; only criarConexao reopens it.
            conexao.close();
            switch (item.getItemId()) {
                case R.id.navigation_filmes:

                    FilmesFragment fragment = new FilmesFragment();
                    loadFragment(fragment, "FILME_FRAGMENT");

                    FilmesFragment fragmentsrc = (FilmesFragment) getSupportFragmentManager().findFragmentByTag("FILME_FRAGMENT");

                    if (fragmentsrc == null){
                        loadFragment(new FilmesFragment(), "FILME_FRAGMENT");
                    }

                    return true;
                case R.id.navigation_favoritos:

                    FavoritosFragment fragment2 = new FavoritosFragment();
                    loadFragment(fragment2, "FAVORITO_FRAGMENT");

                    FavoritosFragment fragment4 = (FavoritosFragment) getSupportFragmentManager().findFragmentByTag("FAVORITO_FRAGMENT");

                    if (fragment4 == null){
                        loadFragment(new FavoritosFragment(), "FAVORITO_FRAGMENT");
                    }

                    return true;
                case R.id.navigation_series:

                    SeriesFragment fragmentse = new SeriesFragment();
                    loadFragment(fragmentse, "SERIE_FRAGMENT");

                    SeriesFragment fragmentser = (SeriesFragment) getSupportFragmentManager().findFragmentByTag("SERIE_FRAGMENT");

                    if (fragmentser == null){
                        loadFragment(new SeriesFragment(), "SERIE_FRAGMENT");
                    }

                    return true;
                case R.id.navigation_tv:

                    CanaisFragment fragmenttv = new CanaisFragment();
                    loadFragment(fragmenttv, "TV_FRAGMENT");

                    CanaisFragment fragmenttvz = (CanaisFragment) getSupportFragmentManager().findFragmentByTag("TV_FRAGMENT");

                    if (fragmenttvz == null){
                        loadFragment(new CanaisFragment(), "TV_FRAGMENT");
                    }

                    return true;
                case R.id.navigation_radio:

                    RadioFragment fragmentrdio = new RadioFragment();
                    loadFragment(fragmentrdio, "RADIO_FRAGMENT");

                    RadioFragment fragmentradio = (RadioFragment) getSupportFragmentManager().findFragmentByTag("RADIO_FRAGMENT");

                    if (fragmentradio == null){
                        loadFragment(new RadioFragment(), "RADIO_FRAGMENT");
                    }

                    return true;
            }
            // Unknown item ids return false, so the item is not marked selected.
            return false;
        }
    };

}
