package dratevio.iptv.in.dratevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;
import servidor.Servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server, the sign-in, waiting for the app's background work, the local database
 * and the screens' lists and menus.
 */
public final class Apoio {

    private Apoio() {
    }

    /** Starts the stand-in server (once per JVM) with its data as the file gives it. */
    public static Servidor servidor() {
        Servidor servidor = Servidor.iniciar();
        servidor.reiniciar();
        return servidor;
    }

    /** Runs the main looper (and the background work it waits for) until the condition holds. */
    public static void esperar(Callable<Boolean> condicao) {
        long fim = System.currentTimeMillis() + 30000;
        try {
            while (!condicao.call()) {
                if (System.currentTimeMillis() > fim) fail("a condição não chegou em 30 s");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Types user and password into Login and presses its button; returns the activity. */
    public static Login digitarLogin(String usuario, String senha) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.IDUsuarioLogin)).setText(usuario);
        ((EditText) login.findViewById(R.id.IDSenhaLogin)).setText(senha);
        login.findViewById(R.id.IDBotaoLogin).performClick();
        return login;
    }

    /** Signs in through Login; returns the Intent with which Login opens MainActivity. */
    public static Intent entrar(String usuario) {
        final Login login = digitarLogin(usuario, "1234");
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in and lets MainActivity copy the catalogue until its first tab shows. */
    public static MainActivity principal(String usuario) {
        return principal(entrar(usuario));
    }

    /** Starts MainActivity with the Intent and lets it work until its first tab shows. */
    public static MainActivity principal(Intent intent) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        esperar(() -> main.findViewById(R.id.frame_container).getVisibility() == View.VISIBLE && fragmento(main) != null);
        return main;
    }

    /** The fragment MainActivity shows in frame_container. */
    public static Fragment fragmento(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Opens a detail screen as the adapters do (the id under this key, in frame_container, on the back stack); returns its view. */
    public static View abrir(MainActivity main, Fragment tela, String chave, String id) {
        Bundle argumentos = new Bundle();
        argumentos.putString(chave, id);
        tela.setArguments(argumentos);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, tela).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return tela.getView();
    }

    /** The message of the newest dialog shown, or null. */
    public static String mensagemDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return null;
        TextView t = (TextView) d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** The text of a TextView of the activity. */
    public static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view of the tree (depth first) that meets the condition, or null. */
    public static View procurar(View v, Predicate<View> condicao) {
        if (condicao.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View achado = procurar(((ViewGroup) v).getChildAt(i), condicao);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    /** Types the text into the search of the activity's action bar. */
    public static void pesquisar(Activity a, String texto) {
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem busca = ((Toolbar) procurar(a.getWindow().getDecorView(), v -> v instanceof Toolbar)).getMenu().findItem(R.id.buscaNavegacao);
        busca.expandActionView();
        ((SearchView) busca.getActionView()).setQuery(texto, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the view and picks this item of the popup menu it opens. */
    public static void escolher(View v, int idOpcao) {
        v.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(idOpcao));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it, as a user does. */
    public static void pressionarLongo(View v) {
        long inicio = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        v.dispatchTouchEvent(MotionEvent.obtain(inicio, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases a key of the remote on the view, which takes the focus first, as on a TV. */
    public static void tecla(View v, int codigo) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, codigo));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, codigo));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many activities this one has started since the last look (they leave the record). */
    public static int iniciadas(Activity a) {
        int n = 0;
        while (shadowOf(a).getNextStartedActivity() != null) n++;
        return n;
    }

    /**
     * Scrolls the list and the scroll views around it to the end; returns the list. Robolectric draws no frame, so the
     * scroll-changed event that a frame sends to the ViewTreeObserver (where the screens listen) is sent here.
     */
    public static RecyclerView rolar(RecyclerView r) throws Exception {
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
        for (ViewParent v = r.getParent(); v instanceof View; v = v.getParent()) {
            if (v instanceof NestedScrollView || v instanceof ScrollView) ((View) v).scrollTo(0, ((ViewGroup) v).getChildAt(0).getBottom());
        }
        Method rolou = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        rolou.setAccessible(true);
        rolou.invoke(r.getViewTreeObserver());
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    /** The texts of these views in each item the list has laid out, joined by a space; items with none left out. */
    public static List<String> titulos(RecyclerView lista, int... idTextos) {
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            List<String> partes = new ArrayList<>();
            for (int id : idTextos) {
                TextView t = lista.getChildAt(i).findViewById(id);
                if (t != null) partes.add(t.getText().toString());
            }
            if (!partes.isEmpty()) titulos.add(String.join(" ", partes));
        }
        return titulos;
    }

    /** The app's database, opened anew (close it after use). */
    public static SQLiteDatabase banco() {
        return new DadosOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** The first value of a local query (args fill its ?), or null when it has no row. */
    public static String valor(String sql, String... args) {
        try (SQLiteDatabase db = banco(); Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Runs a local SQL write (args fill its ?). */
    public static void executar(String sql, Object... args) {
        try (SQLiteDatabase db = banco()) {
            db.execSQL(sql, args);
        }
    }

    /** Inserts a row into a local table: column, value, column, value... */
    public static void inserir(String tabela, String... colunasValores) {
        ContentValues valores = new ContentValues();
        for (int i = 0; i < colunasValores.length; i += 2) valores.put(colunasValores[i], colunasValores[i + 1]);
        try (SQLiteDatabase db = banco()) {
            db.insert(tabela, null, valores);
        }
    }

    /** A form POST to the stand-in server (field, value, field, value...), as another device sends it; the answer's first line. */
    public static String postar(String pagina, String... camposEValores) throws Exception {
        StringBuilder corpo = new StringBuilder();
        for (int i = 0; i < camposEValores.length; i += 2) {
            corpo.append(i > 0 ? "&" : "").append(camposEValores[i]).append('=').append(URLEncoder.encode(camposEValores[i + 1], "UTF-8"));
        }
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.DominioServidor) + "/" + pagina);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream saida = c.getOutputStream()) {
            saida.write(corpo.toString().getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        try (Scanner resposta = new Scanner(c.getInputStream(), "UTF-8")) {
            return resposta.nextLine();
        }
    }

    /** A field of the user's entry for this id in an Exibir*.php answer of the stand-in server, or null. */
    public static String noServidor(String pagina, String usuario, String id, String campo) throws Exception {
        JSONArray r = new JSONObject(postar(pagina, "usuario", usuario) + "}").getJSONArray("Resultado");
        for (int i = 0; i < r.length(); i++) {
            if (r.getJSONObject(i).getString("id_xtream").equals(id)) return r.getJSONObject(i).getString(campo);
        }
        return null;
    }

    /** The texts of the shown TextViews under a view, in screen order. */
    public static List<String> textos(View v) {
        List<String> saida = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return saida;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) saida.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) saida.addAll(textos(((ViewGroup) v).getChildAt(i)));
        return saida;
    }
}
