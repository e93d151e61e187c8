/*
 * Starts each player activity the way a user would. tocar shows a detail fragment in MainActivity,
 * clicks one of its views and captures the Intent that click started; abrir then builds the player
 * from that Intent with Robolectric. Every controller abrir creates is kept in abertas and torn
 * down after the test. Assertions read the player's views, the local tables through Apoio.valor
 * and the server's records through Apoio.noServidor, using Apoio.esperar for results that do not
 * arrive at once. The last tests cover restarting a finished item, refused streams and a missing
 * account.
 */
package dratevio.iptv.in.dratevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dratevio.iptv.in.dratevio.fragment.AssistirCanais;
import dratevio.iptv.in.dratevio.fragment.AssistirFilmes;
import dratevio.iptv.in.dratevio.fragment.AssistirSeries;
import dratevio.iptv.in.dratevio.fragment.OuvirRadio;
import servidor.Servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The players (film, episode, live channel, radio, trailer, cast), each started from its screen's button. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * Controllers opened by abrir, in opening order. fechar pauses, stops and destroys each one,
     * so a test that destroys one itself must first remove it from this list, as the film test
     * does.
     */
    private final List<ActivityController<?>> abertas = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        Apoio.servidor();
        // Each test starts from MainActivity signed in as "ana"; tocar commits its fragments into
        // this activity.
        main = Apoio.principal("ana");
    }

    @After
    public void fechar() {
        // Runs even when a test fails, so every player opened goes through pause, stop and
        // destroy.
        for (ActivityController<?> c : abertas) c.pause().stop().destroy();
    }

    @Test
    public void filmeRetomaDoTempoSalvoEGravaAssistidoETempo() throws Exception {
        PlayerVod p = abrir(PlayerVod.class, tocar(new AssistirFilmes(), "idVod", "102", R.id.IDImagemTopoFilmeAssistir));
        assertEquals("Ponte de Aço", Apoio.texto(p, R.id.vlc_title));
        // Time strings of equal "mm:ss" width compare in time order, so this waits until at least
        // 20:02 (1202 s). That shows playback began from the saved position, not from zero.
        Apoio.esperar(() -> Apoio.texto(p, R.id.vlc_duration).compareTo("20:02") >= 0);
        assertTrue(Apoio.texto(p, R.id.vlc_duration).startsWith("20:0"));
        // The total includes hours (1:40:00) while the position stays in "mm:ss".
        assertEquals("1:40:00", Apoio.texto(p, R.id.vlc_duration_total));
        // n turns a missing value into -1, so the wait holds until both the local assistidos_vod
        // row and the server's record carry a date above 1700000000.
        Apoio.esperar(() -> n(Apoio.valor("SELECT date FROM assistidos_vod WHERE id_xtream = '102' AND tipo = 'F'")) > 1700000000L
                && n(Apoio.noServidor("ExibirAssistidos.php", "ana", "102", "date")) > 1700000000L);
        // To the background and back: the seek bar rests meanwhile, then the film goes on from where it was.
        abertas.get(0).pause().stop();
        // Advancing the main looper two seconds while the activity is stopped checks that the
        // position does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Apoio.texto(p, R.id.vlc_duration).startsWith("20:0"));
        // Stopping must have written the position to tempo_assistido; 1202 s matches the 20:02
        // shown.
        Apoio.esperar(() -> n(Apoio.valor("SELECT segundos FROM tempo_assistido WHERE id_xtream = '102'")) >= 1202);
        abertas.get(0).restart().resume();
        // After restart the view can read 00:00 for a moment, so the test waits past that before
        // checking that playback resumed at 20:0x.
        Apoio.esperar(() -> !Apoio.texto(p, R.id.vlc_duration).equals("00:00"));
        assertTrue(Apoio.texto(p, R.id.vlc_duration).startsWith("20:0"));
        // Removed from abertas so fechar does not act on a controller already destroyed; after
        // destroy, the server's copy of the time must also reach 1202.
        abertas.remove(0).pause().stop().destroy();
        Apoio.esperar(() -> n(Apoio.noServidor("ExibirTempoAssistido.php", "ana", "102", "segundos")) >= 1202
                && n(Apoio.valor("SELECT segundos FROM tempo_assistido WHERE id_xtream = '102'")) >= 1202);
    }

    @Test
    public void episodioMostraOProximoPertoDoFimEPassaParaEle() {
        // Row 1 of player gets passamento 1, and 2680 s (44:40) are saved for episode 201.
        // Together these start the player near the end, where the next-episode panel appears.
        Apoio.executar("INSERT OR REPLACE INTO player (id, passamento) VALUES (1, 1)");
        Apoio.executar("INSERT INTO tempo_assistido (ptree, id_xtream, segundos) VALUES ('ana', '201', 2680)");
        PlayerVod p = abrir(PlayerVod.class, tocar(new AssistirSeries(), "idVod", "201", R.id.IDImagemTopoSerieAssistir));
        Apoio.esperar(() -> p.findViewById(R.id.LinearLayoutContinuarSerie).getVisibility() == View.VISIBLE);
        // The panel shows the next episode's name, then a line break and a space, then its
        // duration.
        assertEquals("Vale Sombrio S01E02\n " + p.getString(R.string.Duracao) + ": 00:44:30", Apoio.texto(p, R.id.InfoSerie));
        // Sixteen seconds pass with no input; by then the player must have started PlayerVod on
        // its own for episode 202, with TipoAssistir "S".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Intent proximo = shadowOf(p).getNextStartedActivity();
        assertEquals("202", proximo.getStringExtra("IdVod"));
        assertEquals("S", proximo.getStringExtra("TipoAssistir"));
        // Opening 201 also records it in assistidos_vod with type "S".
        assertEquals("S", Apoio.valor("SELECT tipo FROM assistidos_vod WHERE id_xtream = '201'"));
    }

    /** The next-episode card opens the next episode once on the remote's centre; a one-word title offers the next of its show. */
    @Test
    public void proximoEpisodioAbreUmaVezETituloSemTemporadaUsaOGenero() {
        PlayerVod p = abrir(PlayerVod.class, tocar(new AssistirSeries(), "idVod", "201", R.id.IDImagemTopoSerieAssistir));
        // DPAD_UP brings up the next-episode card; the test waits until the card has been laid out
        // (width above zero) before pressing the centre key.
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        View cartao = p.findViewById(R.id.CardContinuarSerie);
        Apoio.esperar(() -> cartao.getWidth() > 0);
        Apoio.tecla(cartao, KeyEvent.KEYCODE_DPAD_CENTER);
        // Apoio.iniciadas must count exactly one started activity for the single centre press, not
        // one per key event.
        assertEquals(1, Apoio.iniciadas(p));

        // Both rows share the Genero "Sobreviventes". The title "Sobreviventes" has no season part
        // such as S01E02, so the next item offered comes from the genre: row 299.
        Apoio.inserir("series", "NomeSerie", "Sobreviventes", "Genero", "Sobreviventes", "id_xtream", "298", "tempo", "00:50:00");
        Apoio.inserir("series", "NomeSerie", "Sobreviventes Especial", "Genero", "Sobreviventes", "id_xtream", "299", "tempo", "01:00:00");
        // Opened straight from an Intent, carrying the extras the player reads: IdVod and
        // TipoAssistir "S".
        PlayerVod s = abrir(PlayerVod.class, new Intent(main, PlayerVod.class).putExtra("IdVod", "298").putExtra("TipoAssistir", "S"));
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("Sobreviventes Especial\n " + s.getString(R.string.Duracao) + ": 01:00:00", Apoio.texto(s, R.id.InfoSerie));
    }

    @Test
    public void canalTocaAbreAListaTrocaCategoriaCanalEAspecto() throws Exception {
        PlayerCanal p = abrir(PlayerCanal.class, tocar(new AssistirCanais(), "idCanal", "301", R.id.IDImagemTopoCanaisAssistir));
        // The channel counts as playing once the spinner is gone and type "C" for 301 is stored
        // both locally and on the server.
        Apoio.esperar(() -> p.findViewById(R.id.progress_bar_exoplayer).getVisibility() == View.GONE
                && "C".equals(Apoio.valor("SELECT tipo FROM assistidos_vod WHERE id_xtream = '301'"))
                && "C".equals(Apoio.noServidor("ExibirAssistidos.php", "ana", "301", "tipo")));
        assertEquals(View.GONE, p.findViewById(R.id.RelativeLayoutMensagem).getVisibility());

        // A tap on the player area opens the channel list, which starts on channel 301's category.
        p.findViewById(R.id.ConstraintLayoutPlayer).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.LinearLayoutListaCanais).getVisibility());
        assertEquals("[Canal Economia, Jornal 24h, Notícias Locais]", canais(p).toString());
        // ImageRight moves the list to the next category, "Adultos", and rebuilds it.
        p.findViewById(R.id.ImageRight).performClick();
        assertEquals("Adultos", Apoio.texto(p, R.id.NomeCategoria));
        assertEquals("[Noite Adulta, Privê]", canais(p).toString());

        RecyclerView lista = (RecyclerView) p.findViewById(R.id.IDListaCanais);
        // Position 1 in "Adultos" is the second name, channel 304. Each getNextStartedActivity
        // call takes one Intent off the queue, so the null that follows proves the centre key
        // started only one player.
        Apoio.tecla(lista.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.CardListaCanais), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("304", shadowOf(p).getNextStartedActivity().getStringExtra("idCanal"));
        assertNull("the remote's centre key starts one player", shadowOf(p).getNextStartedActivity());
        // A plain click on the same card must start the same channel.
        lista.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.CardListaCanais).performClick();
        Intent outro = shadowOf(p).getNextStartedActivity();
        assertEquals("304", outro.getStringExtra("idCanal"));
        PlayerCanal p2 = abrir(PlayerCanal.class, outro);
        // The new player must open its list on the category of the channel it plays.
        assertEquals("Adultos", Apoio.texto(p2, R.id.NomeCategoria));
        p2.findViewById(R.id.ConstraintLayoutPlayer).performClick();
        assertEquals(View.VISIBLE, p2.findViewById(R.id.LinearLayoutListaCanais).getVisibility());

        View quadro = p2.findViewById(R.id.video_surface_frame);
        // The frame gets its size during layout, so the test waits for a positive width before
        // reading it.
        Apoio.esperar(() -> quadro.getLayoutParams().width > 0);
        String antes = quadro.getLayoutParams().width + "x" + quadro.getLayoutParams().height;
        // The aspect button must change the frame's width or height and also close the channel
        // list.
        p2.findViewById(R.id.vlc_button_aspect).performClick();
        assertNotEquals(antes, quadro.getLayoutParams().width + "x" + quadro.getLayoutParams().height);
        assertEquals(View.GONE, p2.findViewById(R.id.LinearLayoutListaCanais).getVisibility());
    }

    /** Building the channel list again and again (each category switch) leaves no query's cursor open. */
    @Test
    public void listaDeCanaisNaoDeixaCursoresAbertos() {
        PlayerCanal p = abrir(PlayerCanal.class, tocar(new AssistirCanais(), "idCanal", "301", R.id.IDImagemTopoCanaisAssistir));
        // Waiting for the history write first keeps its query out of the close-guard count.
        Apoio.esperar(() -> "C".equals(Apoio.valor("SELECT tipo FROM assistidos_vod WHERE id_xtream = '301'"))); // its write done
        p.findViewById(R.id.ConstraintLayoutPlayer).performClick();
        canais(p);
        // Baseline count of close-guard errors; a cursor collected without being closed adds one,
        // so after four category switches the count must be unchanged.
        int abertos = ShadowCloseGuard.getErrors().size();
        for (int i = 0; i < 4; i++) {
            p.findViewById(R.id.ImageRight).performClick();
            canais(p);
        }
        assertEquals(abertos, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void radioTocaEEntraEmContinueOuvindo() throws Exception {
        // On the radio screen, the view that starts the player has the same id as the channel
        // screen's header image.
        PlayerStream p = abrir(PlayerStream.class, tocar(new OuvirRadio(), "idCanal", "401", R.id.IDImagemTopoCanaisAssistir));
        assertEquals("Rádio Melodia", Apoio.texto(p, R.id.NomeRadioStream));
        // Type "R" must be stored for 401 both locally and on the server.
        Apoio.esperar(() -> p.findViewById(R.id.progress_bar_exoplayer).getVisibility() == View.GONE
                && "R".equals(Apoio.valor("SELECT tipo FROM assistidos_vod WHERE id_xtream = '401'"))
                && "R".equals(Apoio.noServidor("ExibirAssistidos.php", "ana", "401", "tipo")));
        assertEquals(View.GONE, p.findViewById(R.id.RelativeLayoutMensagem).getVisibility());
    }

    @Test
    public void trailerAbreNoPlayerYoutube() {
        // The trailer view of film 101 starts PlayerYoutube, whose content view holds a WebView as
        // its first child; the URL that WebView last loaded is compared.
        PlayerYoutube p = abrir(PlayerYoutube.class, tocar(new AssistirFilmes(), "idVod", "101", R.id.FilmeAssistirOpcoesTrailer));
        WebView web = (WebView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/aBcDeFgHiJk", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void espelharAbreOAppEscolhidoComOStreamOuASuaLoja() {
        // Row 1 of player gets android_tv 0 and espelhamento 1, which makes the cast view ask
        // which app to use.
        Apoio.executar("INSERT OR REPLACE INTO player (id, android_tv, espelhamento) VALUES (1, 0, 1)");
        tocar(new AssistirFilmes(), "idVod", "101", R.id.FilmeAssistirRelativeOpcoesCast);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is queued on the main looper; idling runs it so the started
        // Intent reaches the queue.
        shadowOf(Looper.getMainLooper()).idle();
        // With the chosen app not installed, the Intent opens its store page.
        assertEquals(Uri.parse("market://details?id=com.koushikdutta.cast"), shadowOf(main).getNextStartedActivity().getData());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.koushikdutta.cast";
        // Once the package is installed through the shadow PackageManager, the same view must
        // target that app directly.
        shadowOf(main.getPackageManager()).installPackage(app);
        Intent cast = tocar(new AssistirFilmes(), "idVod", "101", R.id.FilmeAssistirRelativeOpcoesCast);
        assertEquals("com.koushikdutta.cast", cast.getPackage());
        assertEquals(Intent.ACTION_VIEW, cast.getAction());
        // The expected address is the DominioLista string followed by "/movie/", the user, one
        // more path part and the id with a ".mp4" ending.
        assertEquals(main.getString(R.string.DominioLista) + "/movie/ana/1234/101.mp4", cast.getDataString());
    }

    // The rules the jobs rest on.

    @Test
    public void itemTerminadoComecaDoZeroESemPrenderOSeguinte() throws Exception {
        // Film 104 gets 5470 s of saved time; with that time the player must show the return icon
        // on its play button instead of resuming.
        Apoio.executar("INSERT INTO tempo_assistido (ptree, id_xtream, segundos) VALUES ('ana', '104', 5470)");
        PlayerVod p = abrir(PlayerVod.class, tocar(new AssistirFilmes(), "idVod", "104", R.id.IDImagemTopoFilmeAssistir));
        ImageView botao = (ImageView) p.findViewById(R.id.vlc_button_play_pause);
        Apoio.esperar(() -> shadowOf(botao.getDrawable()).getCreatedFromResId() == R.drawable.ic_action_return_over_video);
        // Pressing the button starts over: the position reads 00:0x and the server's saved time
        // must stay below 5 s.
        botao.performClick();
        Apoio.esperar(() -> Apoio.texto(p, R.id.vlc_duration).compareTo("00:01") >= 0);
        assertTrue(Apoio.texto(p, R.id.vlc_duration).startsWith("00:0"));
        // n gives -1 when there is no record, so ">= 0" waits only until the server holds some
        // time for 104.
        Apoio.esperar(() -> n(Apoio.noServidor("ExibirTempoAssistido.php", "ana", "104", "segundos")) >= 0);
        assertTrue(n(Apoio.noServidor("ExibirTempoAssistido.php", "ana", "104", "segundos")) < 5);

        // A title with no saved time then keeps its time while it plays, not only when it stops.
        abrir(PlayerVod.class, tocar(new AssistirFilmes(), "idVod", "105", R.id.IDImagemTopoFilmeAssistir));
        // Film 105 has no saved time, and its player is never stopped before this wait, so its
        // time must reach the server while it plays.
        Apoio.esperar(() -> Apoio.noServidor("ExibirTempoAssistido.php", "ana", "105", "segundos") != null);
    }

    @Test
    public void streamRecusadoMostraAMensagemEDerrubaAConexao() {
        // A wrong password in the account row makes the stream requests of all three players below
        // fail.
        Apoio.executar("UPDATE dados SET senha = 'errada' WHERE id = 1");
        Activity[] players = {
                abrir(PlayerVod.class, tocar(new AssistirFilmes(), "idVod", "101", R.id.IDImagemTopoFilmeAssistir)),
                abrir(PlayerCanal.class, tocar(new AssistirCanais(), "idCanal", "301", R.id.IDImagemTopoCanaisAssistir)),
                abrir(PlayerStream.class, tocar(new OuvirRadio(), "idCanal", "401", R.id.IDImagemTopoCanaisAssistir))};
        for (final Activity p : players) {
            // Each player must show the OuEaTRPFtn message and hide its spinner.
            Apoio.esperar(() -> p.findViewById(R.id.RelativeLayoutMensagem).getVisibility() == View.VISIBLE);
            assertEquals(p.getString(R.string.OuEaTRPFtn), Apoio.texto(p, R.id.TextViewIDMensagem));
            assertEquals(View.GONE, p.findViewById(R.id.progress_bar_exoplayer).getVisibility());
        }
        // Servidor.iniciar() gives access to the running server; each of the three refused players
        // must have dropped its connection for "ana".
        Apoio.esperar(() -> Servidor.iniciar().conexoesDerrubadas("ana") == 3);
    }

    /** With no account row the channel player closes at once, and its closing does not crash. */
    @Test
    public void canalSemContaFechaSemErro() {
        // The Intent is captured while the account row still exists; the row is deleted before the
        // player is created.
        Intent tocar = tocar(new AssistirCanais(), "idCanal", "301", R.id.IDImagemTopoCanaisAssistir);
        Apoio.executar("DELETE FROM dados");
        // Only create runs: the player must finish during onCreate, and destroy must then complete
        // without throwing.
        ActivityController<PlayerCanal> c = Robolectric.buildActivity(PlayerCanal.class, tocar).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    /** Opens a detail screen as the app does, presses one of its views and returns the Intent it started. */
    private Intent tocar(Fragment tela, String chave, String id, int botao) {
        Bundle argumentos = new Bundle();
        argumentos.putString(chave, id);
        tela.setArguments(argumentos);
        // commitNow attaches the fragment's view at once; idling the main looper then runs its
        // queued work, so the view exists and is loaded before the click.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, tela).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tela.getView().findViewById(botao).performClick();
        // Takes the next Intent off the activity's queue; it is null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private <T extends Activity> T abrir(Class<T> tipo, Intent intent) {
        // setup runs the whole start sequence up to a resumed, visible activity, as a normal
        // launch does.
        ActivityController<T> c = Robolectric.buildActivity(tipo, intent).setup();
        abertas.add(c);
        return c.get();
    }

    /** The names in the open channel list of the live player. */
    private static List<String> canais(Activity p) {
        final RecyclerView lista = (RecyclerView) p.findViewById(R.id.IDListaCanais);
        // Waits until every adapter item has a laid-out child, so every name is read.
        Apoio.esperar(() -> lista.getChildCount() == lista.getAdapter().getItemCount());
        return Apoio.titulos(lista, R.id.NomeCanal);
    }

    private static long n(String numero) {
        // null becomes -1, below every value the waits check, so a wait on a missing record keeps
        // waiting.
        return numero == null ? -1 : Long.parseLong(numero);
    }
}
