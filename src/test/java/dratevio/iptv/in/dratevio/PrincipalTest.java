package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dratevio.iptv.in.dratevio.fragment.CanaisFragment;
import dratevio.iptv.in.dratevio.fragment.FavoritosFragment;
import dratevio.iptv.in.dratevio.fragment.FilmesFragment;
import dratevio.iptv.in.dratevio.fragment.RadioFragment;
import dratevio.iptv.in.dratevio.fragment.SeriesFragment;
import servidor.Servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: Login, MainActivity's version gate, sync, tabs by plan, navigation and "refresh now". */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    @Before
    public void setUp() {
        Apoio.servidor();
    }

    @Test
    public void entrarGravaAContaDoServidorEDepoisAbreDireto() {
        Intent abrir = Apoio.entrar("tv");
        assertEquals(MainActivity.class.getName(), abrir.getComponent().getClassName());
        assertEquals("tv|1234|[SDeHD]|TV SD e HD|2027-12-31|1", Apoio.valor("SELECT usuario || '|' || senha || '|' || pacote"
                + " || '|' || nomepacote || '|' || data_premium || '|' || versao_app FROM dados WHERE id = 1"));

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void campoVazioESenhaRecusadaDaoMensagemENadaGravam() {
        Login vazio = Apoio.digitarLogin("ana", "");
        assertEquals(vazio.getString(R.string.PreenchaCampos), Apoio.mensagemDialogo());

        final Login recusado = Apoio.digitarLogin("ana", "4321");
        Apoio.esperar(() -> recusado.getString(R.string.LoginInvalido).equals(Apoio.mensagemDialogo()));
        assertNull(shadowOf(vazio).getNextStartedActivity());
        assertNull(shadowOf(recusado).getNextStartedActivity());
        assertEquals("0", Apoio.valor("SELECT COUNT(*) FROM dados"));
    }

    @Test
    public void sincronizacaoEncheAsTabelasEMostraFilmes() {
        MainActivity main = Apoio.principal("ana");
        assertTrue(Apoio.fragmento(main) instanceof FilmesFragment);
        assertEquals("+++++", abas(main));
        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals("8 6 5 4 81 2 2 1 1 3 2", Apoio.valor("SELECT (SELECT COUNT(*) FROM filmes) || ' ' || (SELECT COUNT(*) FROM series)"
                + " || ' ' || (SELECT COUNT(*) FROM canal) || ' ' || (SELECT COUNT(*) FROM radio) || ' ' || (SELECT COUNT(*) FROM epg_data)"
                + " || ' ' || (SELECT COUNT(*) FROM favoritos) || ' ' || (SELECT COUNT(*) FROM assistidos_vod)"
                + " || ' ' || (SELECT COUNT(*) FROM tempo_assistido) || ' ' || (SELECT COUNT(*) FROM serie_info)"
                + " || ' ' || (SELECT COUNT(*) FROM novidade_filme) || ' ' || (SELECT COUNT(*) FROM novidade_serie)"));
        assertEquals("1", Apoio.valor("SELECT base_atualizacao FROM dados WHERE data_atualizacao > strftime('%s','now')"));
        // the server's version is the app's: no new-version notice
        assertFalse(main.getString(R.string.AtencaoNovaVerso).equals(Apoio.mensagemDialogo()));
    }

    @Test
    public void planoSoTvEscondeFilmesSeriesERadioEAbreCanais() {
        MainActivity main = Apoio.principal("tv");
        assertTrue(Apoio.fragmento(main) instanceof CanaisFragment);
        assertEquals("--+-+", abas(main));
    }

    @Test
    public void planoOndemandEscondeTvERadio() {
        MainActivity main = Apoio.principal("vod");
        assertTrue(Apoio.fragmento(main) instanceof FilmesFragment);
        assertEquals("++--+", abas(main));
    }

    @Test
    public void versaoDiferenteNaContaPedeReinicioENaoSincroniza() {
        Intent abrir = Apoio.entrar("ana");
        Apoio.executar("UPDATE dados SET versao_app = 2 WHERE id = 1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, abrir).setup().get();
        assertEquals(main.getString(R.string.obdddafapfanoa), Apoio.mensagemDialogo());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(main.isFinishing());
        assertEquals("0", Apoio.valor("SELECT COUNT(*) FROM filmes"));
    }

    @Test
    public void versaoNovaNoServidorAvisaSemBloquear() throws Exception {
        Servidor servidor = Servidor.iniciar();
        servidor.versao("2");
        Intent abrir = Apoio.entrar("ana");
        MainActivity main = Apoio.principal(abrir);
        Apoio.esperar(() -> main.getString(R.string.AtencaoNovaVerso).equals(Apoio.mensagemDialogo()));
        assertTrue(Apoio.fragmento(main) instanceof FilmesFragment);

        // the server holds its version answer: the main screen opens all the same, and the notice follows the answer
        CountDownLatch preso = new CountDownLatch(1), solto = new CountDownLatch(1);
        Thread ocupado = new Thread(() -> {
            synchronized (servidor) {
                preso.countDown();
                try { solto.await(15, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            }
        });
        ocupado.start();
        preso.await();
        ShadowDialog.reset();
        MainActivity outra = Apoio.principal(abrir);
        assertTrue(ocupado.isAlive());
        solto.countDown();
        Apoio.esperar(() -> outra.getString(R.string.AtencaoNovaVerso).equals(Apoio.mensagemDialogo()));
    }

    @Test
    public void barraSubmenuETeclasTrocamDeSecao() {
        MainActivity main = Apoio.principal("ana");
        main.findViewById(R.id.navigation_series).performClick();
        Apoio.esperar(() -> Apoio.fragmento(main) instanceof SeriesFragment);
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_tv);
        Apoio.esperar(() -> Apoio.fragmento(main) instanceof CanaisFragment);
        main.onKeyDown(KeyEvent.KEYCODE_4, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
        Apoio.esperar(() -> Apoio.fragmento(main) instanceof RadioFragment);
        main.onKeyDown(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        Apoio.esperar(() -> Apoio.fragmento(main) instanceof FavoritosFragment);
        main.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        Apoio.esperar(() -> Apoio.fragmento(main) instanceof FilmesFragment);
    }

    @Test
    public void atualizarAgoraTrazOQueMudouNoServidor() throws Exception {
        MainActivity main = Apoio.principal("ana");
        Apoio.postar("AtualizarFavoritos.php", "usuario", "ana", "id_xtream", "401", "tipo", "R");
        Apoio.postar("AtualizarStatusControle.php", "UsuarioOnline", "ana", "Status", "S");

        shadowOf(main).clickMenuItem(R.id.IDAtualizarAgora);
        assertEquals("1", Apoio.valor("SELECT data_atualizacao FROM dados WHERE id = 1"));
        MainActivity nova = abrir(shadowOf(main).getNextStartedActivity());
        assertTrue(Apoio.fragmento(nova) instanceof FilmesFragment);
        assertEquals("R401", Apoio.valor("SELECT tipo || id_xtream FROM favoritos ORDER BY id DESC LIMIT 1"));
        assertEquals("S", Apoio.valor("SELECT status_controle_pais FROM dados WHERE id = 1"));
    }

    @Test
    public void depoisDeGirarATelaAtualizarAgoraAindaMostraAPrimeiraAba() {
        ActivityController<MainActivity> tela = Robolectric.buildActivity(MainActivity.class, Apoio.entrar("ana")).setup();
        Apoio.esperar(() -> Apoio.fragmento(tela.get()) instanceof FilmesFragment);
        tela.recreate();
        Apoio.esperar(() -> tela.get().findViewById(R.id.frame_container).getVisibility() == View.VISIBLE);

        shadowOf(tela.get()).clickMenuItem(R.id.IDAtualizarAgora);
        MainActivity nova = abrir(shadowOf(tela.get()).getNextStartedActivity());
        assertTrue(Apoio.fragmento(nova) instanceof FilmesFragment);
    }

    /** Checks that the Intent opens MainActivity and starts it as Apoio.principal does. */
    private static MainActivity abrir(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Apoio.principal(intent);
    }

    /** The bottom bar's Films, Series, TV, Radio, Favourites items: + shown, - hidden. */
    private static String abas(MainActivity main) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.navigation_filmes, R.id.navigation_series, R.id.navigation_tv, R.id.navigation_radio, R.id.navigation_favoritos}) {
            s.append(main.findViewById(id).getVisibility() == View.VISIBLE ? '+' : '-');
        }
        return s.toString();
    }
}
