package dratevio.iptv.in.dratevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import servidor.Servidor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server, the sign-in and waiting for the app's background work. */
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
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, entrar(usuario)).setup().get();
        esperar(() -> main.findViewById(R.id.frame_container).getVisibility() == View.VISIBLE
                && main.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        return main;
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
}
