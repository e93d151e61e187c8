/*
 * Drives the TV and Radio tabs of MainActivity under Robolectric as the user "ana", checking both
 * what the screens list and what lands in the local SQLite tables and in the server's listing
 * pages. Each test starts from setUp, which calls Apoio.servidor() and opens the main activity. It
 * then acts on RecyclerViews found by id through taps, long presses, remote keys and searches,
 * using the helpers at the end. Expected values are often computed from the database itself, such
 * as guide rows and the page size in dados.tela, and times are always formatted in Sao Paulo time.
 * A test that changes the JVM's default zone relies on the @After method to reset it.
 */
package dratevio.iptv.in.dratevio;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import dratevio.iptv.in.dratevio.fragment.AssistirCanais;
import dratevio.iptv.in.dratevio.fragment.OuvirRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV and Radio tabs, each job as the user does it on the catalogue synced for "ana", then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CanaisRadiosTest {

    /**
     * Zone for every day and hour string this class builds. The guide test checks that the screen
     * agrees with it even when the JVM default zone differs.
     */
    private static final TimeZone SAO_PAULO = TimeZone.getTimeZone("America/Sao_Paulo");

    /**
     * Activity under test, rebuilt for each test by setUp. Every helper looks its views up here
     * and reads started activities from its shadow.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before the activity is opened, so principal("ana") starts after it.
        Apoio.servidor();
        main = Apoio.principal("ana");
    }

    @After
    public void fechar() {
        // setDefault(null) drops any default zone a test set, so the next getDefault falls back to
        // the system's. Doing it after every test keeps one test's zone out of the others.
        TimeZone.setDefault(null);
    }

    // The jobs.

    @Test
    public void abaTvMostraCategoriasEContinueAssistindoQueTocaERemove() throws Exception {
        // Seeds one watched channel of type "C", both on the server and in assistidos_vod, so the
        // continue row has exactly one item when the tab opens.
        assistido("302", "C");
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_tv);
        // The tiles list the categories in this order, so tile 0 is "Adultos" and tile 1 is
        // "Notícias" in the tests below.
        assertEquals(Arrays.asList("Adultos", "Notícias"), titulos(R.id.IDTodasasCategoriasCanais, R.id.IDNomeCategoriaCanais));
        assertEquals(Arrays.asList("Canal Economia"), titulos(R.id.RecyclerViewContinueAssistindo, R.id.IDNomeCategoriaExibir));

        // Tapping the continue item's image must start PlayerCanal with the channel id and the
        // type "C" as extras.
        Intent tocar = tocar(R.id.RecyclerViewContinueAssistindo, 0, R.id.IDImagemCategoriaFilmesExibir);
        assertEquals(PlayerCanal.class.getName(), tocar.getComponent().getClassName());
        assertEquals("302", tocar.getStringExtra("idCanal"));
        assertEquals("C", tocar.getStringExtra("TipoAssistir"));
        // The tap's Intent was already taken, so the queue is empty. A long press on the same
        // image must leave it empty, and then the centre key on the card must start exactly one
        // activity.
        View linha = lista(R.id.RecyclerViewContinueAssistindo).findViewHolderForAdapterPosition(0).itemView;
        Apoio.pressionarLongo(linha.findViewById(R.id.IDImagemCategoriaFilmesExibir));
        assertNull("a long press opens the menu only", shadowOf(main).getNextStartedActivity());
        umaVez(linha.findViewById(R.id.IDCardCategoriaFilmes));

        // Deleting through the row's menu empties the adapter at once. The removal from
        // assistidos_vod and from the server's list is only awaited, because it may come later.
        opcao(R.id.RecyclerViewContinueAssistindo, R.id.IDImagemCategoriaFilmesExibir, R.id.DeletarAssistidos);
        assertEquals(0, lista(R.id.RecyclerViewContinueAssistindo).getAdapter().getItemCount());
        Apoio.esperar(() -> Apoio.valor("SELECT tipo FROM assistidos_vod WHERE id_xtream = '302'") == null
                && Apoio.noServidor("ExibirAssistidos.php", "ana", "302", "tipo") == null);
    }

    @Test
    public void categoriaDeCanaisMostraOsSeusEAPesquisaAbreOCanal() {
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_tv);
        // Position 1 is the "Notícias" tile, so its three channels are expected in this order and
        // the header shows its name.
        tocar(R.id.IDTodasasCategoriasCanais, 1, R.id.IDImagemCategoriaCanais);
        assertEquals(Arrays.asList("Jornal 24h", "Canal Economia", "Notícias Locais"),
                titulos(R.id.IDExibeCategoriaCanais, R.id.IDNomeCategoriaCanais));
        assertEquals("Notícias", Apoio.texto(main, R.id.IDExibeNomeCategoriaCanais));
        // Typing while a category is open filters within it: of Notícias' three channels only
        // "Notícias Locais" contains "Loc".
        Apoio.pesquisar(main, "Loc");
        assertEquals(Arrays.asList("Notícias Locais"), titulos(R.id.IDCategoriaPesquisa, R.id.IDNomeCategoriaCanais));
        tocar(R.id.IDCategoriaPesquisa, 0, R.id.IDImagemCategoriaCanais);
        assertEquals("Notícias Locais", Apoio.texto(main, R.id.IDNomeDoCanal));
    }

    @Test
    public void pesquisaDeTodosOsCanaisAbreOCanal() {
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_tv);
        // The returned list is ignored; the call only waits until the tiles are laid out before
        // the search is typed.
        titulos(R.id.IDTodasasCategoriasCanais, R.id.IDNomeCategoriaCanais);
        Apoio.pesquisar(main, "Pri");
        assertEquals(Arrays.asList("Privê"), titulos(R.id.IDCanaisPesquisa, R.id.IDNomeCategoriaCanais));
        tocar(R.id.IDCanaisPesquisa, 0, R.id.IDImagemCategoriaCanais);
        assertEquals("Privê", Apoio.texto(main, R.id.IDNomeDoCanal));
        // The channel page also shows the category, here the one "Privê" belongs to.
        assertEquals("Adultos", Apoio.texto(main, R.id.IDCategoriaCanais));
    }

    @Test
    public void paginaDoCanalMostraAgoraDiasProgramacaoERelacionados() {
        Apoio.abrir(main, new AssistirCanais(), "idCanal", "301");
        assertEquals("Jornal 24h", Apoio.texto(main, R.id.IDNomeDoCanal));
        assertEquals("Notícias", Apoio.texto(main, R.id.IDCategoriaCanais));
        // agora returns {id, title with times}; index 1 is the text the "now" line is expected to
        // show.
        assertEquals(agora("jornal24.br")[1], Apoio.texto(main, R.id.TextViewEPGAgora));

        // One spinner entry per distinct start day in Sao Paulo time, selected on today's. For
        // example, if the guide covers yesterday, today and tomorrow, there are 3 entries and
        // position 1 is selected.
        Map<String, List<String>> dias = programacao("jornal24.br");
        Spinner spinner = main.findViewById(R.id.SpinnerCanaisEPG);
        assertEquals(dias.size(), spinner.getCount());
        String hoje = dia(System.currentTimeMillis() / 1000);
        assertEquals(new ArrayList<>(dias.keySet()).indexOf(hoje), spinner.getSelectedItemPosition());
        // The label must contain ", DD de " with today's day of month taken from the first two
        // characters of the "dd/MM" key.
        assertTrue(spinner.getSelectedItem().toString().contains(", " + hoje.substring(0, 2) + " de "));
        // The hour and title views of each row are compared against the lines programacao builds
        // for today, in start order.
        assertEquals(dias.get(hoje), titulos(R.id.IDExibeSelecaoEPG, R.id.IDHorarioEPG, R.id.IDTituloEPG));

        List<String> relacionados = titulos(R.id.IDCanaisRelacionados, R.id.IDNomeCategoriaCanais);
        // Sorted before comparing, so the related list's display order is not part of the check.
        // It holds Notícias' other two channels and not 301 itself.
        Collections.sort(relacionados);
        assertEquals(Arrays.asList("Canal Economia", "Notícias Locais"), relacionados);
        tocar(R.id.IDCanaisRelacionados, 0, R.id.IDImagemCategoriaCanais);
        // Since the order is not fixed, tapping position 0 is only checked to land on one of the
        // two.
        assertTrue(relacionados.contains(Apoio.texto(main, R.id.IDNomeDoCanal)));
    }

    /** On the channel's page a long press only shows the name, and the remote's centre key acts once. */
    @Test
    public void paginaDoCanalToqueLongoSoMostraETeclaAgeUmaVez() {
        // On the channel page, long presses on the top image and on the "now" line must start
        // nothing. The centre key on the image container must then start exactly one activity.
        View pagina = Apoio.abrir(main, new AssistirCanais(), "idCanal", "301");
        Apoio.pressionarLongo(pagina.findViewById(R.id.IDImagemTopoCanaisAssistir));
        Apoio.pressionarLongo(pagina.findViewById(R.id.TextViewEPGAgora));
        assertNull(shadowOf(main).getNextStartedActivity());
        umaVez(pagina.findViewById(R.id.CanaisTopoImagem));

        // The back stack depth shows whether a related channel opened: a long press leaves it
        // unchanged, while the centre key on the card pushes exactly one entry.
        int telas = main.getSupportFragmentManager().getBackStackEntryCount();
        View relacionado = lista(R.id.IDCanaisRelacionados).findViewHolderForAdapterPosition(0).itemView;
        Apoio.pressionarLongo(relacionado.findViewById(R.id.IDImagemCategoriaCanais));
        assertEquals(telas, main.getSupportFragmentManager().getBackStackEntryCount());
        Apoio.tecla(relacionado.findViewById(R.id.IDCardCategoriaFilmes), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(telas + 1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void programaAbreDaLinhaAgoraEDaLista() {
        Apoio.abrir(main, new AssistirCanais(), "idCanal", "302");
        // Clicking the "now" line must start InfoEPG carrying the id of the current programme, and
        // its title view must show the same text as the line.
        main.findViewById(R.id.TextViewEPGAgora).performClick();
        InfoEPG info = infoEPG(shadowOf(main).getNextStartedActivity());
        assertEquals(agora("economia.br")[0], info.getIntent().getStringExtra("idEPG"));
        assertEquals(Apoio.texto(main, R.id.TextViewEPGAgora), Apoio.texto(info, R.id.IDTituloEPGExibir));

        List<String> linhas = titulos(R.id.IDExibeSelecaoEPG, R.id.IDHorarioEPG, R.id.IDTituloEPG);
        // Clicking row 1 of the guide list opens InfoEPG for that programme.
        lista(R.id.IDExibeSelecaoEPG).findViewHolderForAdapterPosition(1).itemView.performClick();
        info = infoEPG(shadowOf(main).getNextStartedActivity());
        // A row reads "HH:mm - HH:mm titulo". split(" ", 4) gives start, "-", end and the whole
        // title, so "10:00 - 11:00 Bom Dia" becomes "Bom Dia\n10:00 - 11:00", the form InfoEPG
        // shows.
        String[] linha = linhas.get(1).split(" ", 4);
        assertEquals(linha[3] + "\n" + linha[0] + " - " + linha[2], Apoio.texto(info, R.id.IDTituloEPGExibir));
        // InfoEPG's channel view shows the guide key of the channel, not the channel's name.
        assertEquals("economia.br", Apoio.texto(info, R.id.IDCanalEPGExibir));
    }

    @Test
    public void marcarEDesmarcarFavoritoDeCanalEDeRadio() throws Exception {
        // Each case is {fragment, id, expected type}: the same heart toggles a channel as "C" and
        // a radio as "R".
        Object[][] casos = {{new AssistirCanais(), "302", "C"}, {new OuvirRadio(), "402", "R"}};
        for (final Object[] caso : casos) {
            final String id = (String) caso[1];
            // Each pass opens a new page. The heart is looked up in the view abrir returns, so it
            // belongs to the page just opened.
            View coracao = Apoio.abrir(main, (Fragment) caso[0], "idCanal", id).findViewById(R.id.SerieAssistirOpcoesFavoritar);
            coracao.performClick();
            // The local row is checked right after the click, while the server's list is awaited.
            // The second click must remove both.
            assertEquals(caso[2], Apoio.valor("SELECT tipo FROM favoritos WHERE id_xtream = ?", id));
            Apoio.esperar(() -> caso[2].equals(Apoio.noServidor("ExibirFavoritos.php", "ana", id, "tipo")));
            coracao.performClick();
            assertNull(Apoio.valor("SELECT tipo FROM favoritos WHERE id_xtream = ?", id));
            Apoio.esperar(() -> Apoio.noServidor("ExibirFavoritos.php", "ana", id, "tipo") == null);
        }
    }

    @Test
    public void abaRadioMostraCategoriasEAPesquisaAbreARadio() {
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_radio);
        assertEquals(Arrays.asList("Música", "Notícias"), titulos(R.id.IDTodasasCategoriasRadios, R.id.IDNomeCategoriaCanais));
        // With no watched radio, the continue row is hidden (GONE), not just shown empty.
        assertEquals(View.GONE, main.findViewById(R.id.RecyclerViewContinueAssistindo).getVisibility());
        Apoio.pesquisar(main, "Rádio C");
        // "Rádio C" matches radios across categories, giving these two in this order.
        assertEquals(Arrays.asList("Rádio Central", "Rádio Clássica"), titulos(R.id.IDRadioPesquisa, R.id.IDNomeCategoriaCanais));
        tocar(R.id.IDRadioPesquisa, 0, R.id.IDImagemCategoriaCanais);
        assertEquals("Rádio Central", Apoio.texto(main, R.id.IDNomeDoCanal));
    }

    @Test
    public void radiosDaCategoriaEPesquisaNelaAbremARadio() {
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_radio);
        // Tile 0 of the Radio tab is "Música", the first category the previous test asserts.
        tocar(R.id.IDTodasasCategoriasRadios, 0, R.id.IDImagemCategoriaCanais);
        assertEquals(Arrays.asList("Rádio Melodia", "Rádio Clássica"), titulos(R.id.IDExibeCategoriaCanais, R.id.IDNomeCategoriaCanais));
        Apoio.pesquisar(main, "Mel");
        assertEquals(Arrays.asList("Rádio Melodia"), titulos(R.id.IDCategoriaPesquisa, R.id.IDNomeCategoriaCanais));
        tocar(R.id.IDCategoriaPesquisa, 0, R.id.IDImagemCategoriaCanais);
        assertEquals("Rádio Melodia", Apoio.texto(main, R.id.IDNomeDoCanal));
        // A radio page shows its category in the same view a channel page uses.
        assertEquals("Música", Apoio.texto(main, R.id.IDCategoriaCanais));
    }

    @Test
    public void paginaDaRadioTocaEContinueOuvindoTocaEspelhaERemove() throws Exception {
        Apoio.abrir(main, new OuvirRadio(), "idCanal", "401");
        // Radio 401 is "Rádio Melodia", and its only related radio is the other one in Música.
        assertEquals(Arrays.asList("Rádio Clássica"), titulos(R.id.IDCanaisRelacionados, R.id.IDNomeCategoriaCanais));
        // Tapping the top image must start a player with the radio's id and the type "R"; that
        // Intent then builds PlayerStream.
        main.findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        Intent ouvir = shadowOf(main).getNextStartedActivity();
        assertEquals("401", ouvir.getStringExtra("idCanal"));
        assertEquals("R", ouvir.getStringExtra("TipoAssistir"));
        // Setting the player up must record the radio in assistidos_vod as "R", which is awaited.
        // The player is then taken down through pause, stop and destroy before the test goes on
        // with main.
        ActivityController<PlayerStream> player = Robolectric.buildActivity(PlayerStream.class, ouvir).setup();
        Apoio.esperar(() -> "R".equals(Apoio.valor("SELECT tipo FROM assistidos_vod WHERE id_xtream = '401'")));
        player.pause().stop().destroy();
        // back on the radio's page, its heart still answers
        main.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        assertEquals("R", Apoio.valor("SELECT tipo FROM favoritos WHERE id_xtream = '401'"));

        // Turns mirroring on in player row 1 and installs the package the mirror option is then
        // expected to address.
        Apoio.executar("INSERT OR REPLACE INTO player (id, android_tv, espelhamento) VALUES (1, 0, 1)");
        PackageInfo app = new PackageInfo();
        app.packageName = "com.koushikdutta.cast";
        shadowOf(main.getPackageManager()).installPackage(app);
        // Reopening the tab reloads the continue row, which now holds the radio just played.
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_radio);
        assertEquals(Arrays.asList("Rádio Melodia"), titulos(R.id.RecyclerViewContinueAssistindo, R.id.IDNomeCategoriaExibir));
        // Playing again from the continue row carries the same id and type as the first play.
        Intent deNovo = tocar(R.id.RecyclerViewContinueAssistindo, 0, R.id.IDImagemCategoriaFilmesExibir);
        assertEquals("401", deNovo.getStringExtra("idCanal"));
        assertEquals("R", deNovo.getStringExtra("TipoAssistir"));
        Intent espelhar = opcao(R.id.RecyclerViewContinueAssistindo, R.id.IDImagemCategoriaFilmesExibir, R.id.EspelharAssistidos);
        assertEquals("com.koushikdutta.cast", espelhar.getPackage());
        // The mirror Intent's data is the live stream URL built from the DominioLista string, the
        // user, "1234" and the radio id with ".m3u8".
        assertEquals(main.getString(R.string.DominioLista) + "/live/ana/1234/401.m3u8", espelhar.getDataString());

        opcao(R.id.RecyclerViewContinueAssistindo, R.id.IDImagemCategoriaFilmesExibir, R.id.DeletarAssistidos);
        assertEquals(0, lista(R.id.RecyclerViewContinueAssistindo).getAdapter().getItemCount());
        // As for channels, the row empties at once, and the local and server removals are awaited.
        Apoio.esperar(() -> Apoio.valor("SELECT tipo FROM assistidos_vod WHERE id_xtream = '401'") == null
                && Apoio.noServidor("ExibirAssistidos.php", "ana", "401", "tipo") == null);
    }

    /** TV mode: in the continue row a long press only opens the menu, and the remote's center key plays once. */
    @Test
    public void continueOuvindoLongoSoAbreOMenuETeclaTocaUmaVez() throws Exception {
        assistido("401", "R");
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_radio);
        // Idling the main looper lets the continue row load before its titles are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Rádio Melodia"), titulos(R.id.RecyclerViewContinueAssistindo, R.id.IDNomeCategoriaExibir));
        View item = lista(R.id.RecyclerViewContinueAssistindo).findViewHolderForAdapterPosition(0).itemView;
        // The image and the title are both tried. Each long press must open a new popup, compared
        // by identity with the latest one before it, and start nothing.
        for (int id : new int[]{R.id.IDImagemCategoriaFilmesExibir, R.id.IDNomeCategoriaExibir}) {
            PopupMenu antes = ShadowPopupMenu.getLatestPopupMenu();
            Apoio.pressionarLongo(item.findViewById(id));
            // Apoio.iniciadas is expected to count only what started since its last read. This is
            // why the radio page test below can expect 1 after the key and then 0 after a long
            // press.
            assertTrue(ShadowPopupMenu.getLatestPopupMenu() != antes && Apoio.iniciadas(main) == 0);
            assertNull("mirroring is not configured, nor handled by the title's menu",
                    ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.EspelharAssistidos));
        }
        // The centre key on the whole item must start exactly one activity.
        Apoio.tecla(item, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, Apoio.iniciadas(main));
    }

    /** TV mode, a radio's page: the center key opens the player or a related radio once; a long press only shows the name. */
    @Test
    public void paginaDaRadioTeclaAbreUmaVezELongoSoMostraONome() {
        Apoio.abrir(main, new OuvirRadio(), "idCanal", "401");
        // On a radio page, the centre key on the image container must start exactly one activity.
        Apoio.tecla(main.findViewById(R.id.CanaisTopoImagem), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, Apoio.iniciadas(main));
        Apoio.pressionarLongo(main.findViewById(R.id.IDImagemTopoCanaisAssistir));
        // A long press on the top image only shows the radio's name as a toast.
        assertEquals("Rádio Melodia", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Apoio.iniciadas(main));

        // The titles are ignored; the call only waits until the related radios are laid out.
        titulos(R.id.IDCanaisRelacionados, R.id.IDNomeCategoriaCanais);
        View relacionado = lista(R.id.IDCanaisRelacionados).findViewHolderForAdapterPosition(0).itemView;
        int pilha = main.getSupportFragmentManager().getBackStackEntryCount();
        // A long press on a related radio shows its name and leaves the back stack as it was. The
        // centre key on its item must push exactly one page.
        Apoio.pressionarLongo(relacionado.findViewById(R.id.IDImagemCategoriaCanais));
        assertEquals("Rádio Clássica", ShadowToast.getTextOfLatestToast());
        assertEquals(pilha, main.getSupportFragmentManager().getBackStackEntryCount());
        Apoio.tecla(relacionado, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(pilha + 1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The Radio tab's tiles and continue row page to their ends again after Back from a radio's page. */
    @Test
    public void abaRadioPaginaDeNovoAoVoltar() throws Exception {
        // Page size is dados.tela times five; if tela were 2, pagina would be 10.
        int pagina = Integer.parseInt(Apoio.valor("SELECT tela FROM dados WHERE id = 1")) * 5;
        for (int i = 1; i <= pagina; i++) {
            // Each radio gets its own category "Radio: Z<i>", so the tab gains one tile per radio.
            // With Música and Notícias that makes pagina + 2 tiles, and the continue row holds
            // pagina watched radios.
            Apoio.executar("INSERT INTO radio (id_xtream, nome, categoria) VALUES (?, 'Z', ?)", "9" + i, "Radio: Z" + i);
            assistido("9" + i, "R");
        }
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_radio);
        // The second pass runs after Back from a radio page, so both lists must page to their
        // exact ends again rather than stay at what was loaded before.
        for (int vez = 0; vez < 2; vez++) {
            shadowOf(Looper.getMainLooper()).idle();
            rolarAte(R.id.IDTodasasCategoriasRadios, pagina + 2);
            rolarAte(R.id.RecyclerViewContinueAssistindo, pagina);
            Apoio.abrir(main, new OuvirRadio(), "idCanal", "401");
            main.getSupportFragmentManager().popBackStack();
        }
    }

    /** The Radio tab's search pages only the text shown: neither a page asked for before the text changed nor an earlier text's listener adds to it. */
    @Test
    public void pesquisaDeRadiosPaginaSoOTextoAtual() throws Exception {
        // radios() adds pagina + 1 Alfa and pagina + 1 Beta radios, so each name spans one full
        // page plus one.
        List<String> beta = radios();
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_radio);
        titulos(R.id.IDTodasasCategoriasRadios, R.id.IDNomeCategoriaCanais);
        Apoio.pesquisar(main, "Alfa");
        // Scrolling the Alfa results asks for their next page just before the text changes to
        // "Beta".
        Apoio.rolar(lista(R.id.IDRadioPesquisa));
        Apoio.pesquisar(main, "Beta");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After the idle, the list must hold exactly Beta's first page, all but the last name,
        // with no Alfa page mixed in. With pagina 10 that is "Beta 01" to "Beta 10".
        assertEquals(beta.subList(0, beta.size() - 1), titulos(R.id.IDRadioPesquisa, R.id.IDNomeCategoriaCanais));
        Apoio.rolar(lista(R.id.IDRadioPesquisa));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // One more scroll adds Beta's second page, which is only the last name.
        assertEquals(beta, titulos(R.id.IDRadioPesquisa, R.id.IDNomeCategoriaCanais));
    }

    /** A category's grid pages to its end again after Back from one of its radios; its search adds no page asked for before the text changed. */
    @Test
    public void categoriaDeRadiosPaginaAoVoltarEPesquisaSoOTextoAtual() throws Exception {
        List<String> beta = radios();
        // Counts every radio in 401's category after radios() added its rows. This is the number
        // the category grid must reach once fully paged.
        int total = Integer.parseInt(Apoio.valor("SELECT COUNT(*) FROM radio WHERE categoria = (SELECT categoria FROM radio WHERE id_xtream = '401')"));
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_radio);
        // Tile 0 is Música, the category radios() filled through radio 401.
        tocar(R.id.IDTodasasCategoriasRadios, 0, R.id.IDImagemCategoriaCanais);
        rolarAte(R.id.IDExibeCategoriaCanais, total);
        Apoio.abrir(main, new OuvirRadio(), "idCanal", "401");
        main.getSupportFragmentManager().popBackStack();
        rolarAte(R.id.IDExibeCategoriaCanais, total);

        Apoio.pesquisar(main, "Alfa");
        Apoio.rolar(lista(R.id.IDCategoriaPesquisa));
        Apoio.pesquisar(main, "Beta");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Counts items rather than titles: Beta's first page of pagina names plus one loading
        // footer equals beta.size(), which is pagina + 1.
        assertEquals("Beta's first page and the loading footer", beta.size(), lista(R.id.IDCategoriaPesquisa).getAdapter().getItemCount());
    }

    // The rules the jobs rest on.

    /** Parental control on: no 'Adultos' tile (nor a page for it), no adult channel watched or found. */
    @Test
    public void controleDosPaisEscondeAdultosDaAbaTv() throws Exception {
        // Here the page is dados.tela times ten. pagina - 1 channels, each in its own category
        // "Z<i>", plus Notícias give exactly pagina tiles once Adultos is hidden; for example,
        // tela 2 gives 19 new tiles plus Notícias, so 20.
        int pagina = Integer.parseInt(Apoio.valor("SELECT tela FROM dados WHERE id = 1")) * 10;
        for (int i = 1; i < pagina; i++) {
            Apoio.executar("INSERT INTO canal (id_xtream, nome, categoria) VALUES (?, 'Z', ?)", "9" + i, "Z" + i);
        }
        // Turns parental control on in the row the app reads its settings from.
        Apoio.executar("UPDATE dados SET status_controle_pais = 'S' WHERE id = 1");
        assistido("304", "C");
        assistido("301", "C");
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_tv);
        assertEquals(pagina, titulos(R.id.IDTodasasCategoriasCanais, R.id.IDNomeCategoriaCanais).size());
        // The adapter must hold exactly pagina items, so a full page of tiles brings no loading
        // footer.
        assertEquals("only the tiles, no loading footer", pagina, lista(R.id.IDTodasasCategoriasCanais).getAdapter().getItemCount());
        // Of the two watched channels, only 301 stays in the continue row.
        assertEquals(Arrays.asList("Jornal 24h"), titulos(R.id.RecyclerViewContinueAssistindo, R.id.IDNomeCategoriaExibir));
        Apoio.pesquisar(main, "i");
        // "i" would also match "Privê"; only the two Notícias names containing "i" may appear.
        assertEquals(Arrays.asList("Canal Economia", "Notícias Locais"), titulos(R.id.IDCanaisPesquisa, R.id.IDNomeCategoriaCanais));
    }

    /** More letters typed in the TV tab's search, then a scroll to the end: the next page is of the last text only. */
    @Test
    public void pesquisaDaAbaTvPaginaSoOUltimoTexto() throws Exception {
        int pagina = Integer.parseInt(Apoio.valor("SELECT tela FROM dados WHERE id = 1")) * 10;
        List<String> esperado = new ArrayList<>();
        // For each i from 0 to pagina, adds "Za NN" and "Zo NN" in category 'Z'. esperado keeps
        // the pagina + 1 "Zo" names in order.
        for (int i = 0; i <= pagina; i++) {
            Apoio.executar("INSERT INTO canal (id_xtream, nome, categoria) VALUES (?, ?, 'Z'), (?, ?, 'Z')",
                    "8" + i, String.format("Za %02d", i), "9" + i, String.format("Zo %02d", i));
            esperado.add(String.format("Zo %02d", i));
        }
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_tv);
        // "Z" then "Zo" are typed before any scroll, so a page for "Z" would bring in "Za" names.
        Apoio.pesquisar(main, "Z");
        Apoio.pesquisar(main, "Zo");
        titulos(R.id.IDCanaisPesquisa, R.id.IDNomeCategoriaCanais);
        Apoio.rolar(lista(R.id.IDCanaisPesquisa));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the scroll and the idle, the list must be exactly every "Zo" name, with its second
        // page and no "Za".
        assertEquals(esperado, titulos(R.id.IDCanaisPesquisa, R.id.IDNomeCategoriaCanais));
    }

    /**
     * The days of the guide and "today" in Sao Paulo time whatever the device's zone; with no programme now the line
     * hides; a channel with no guide shows no EPG parts.
     */
    @Test
    public void diasDaProgramacaoEmHoraDeSaoPauloSemProgramaAgoraESemGuia() {
        // Sao Paulo's current hour picks the device zone below and the hour of today's programme.
        Calendar hoje = Calendar.getInstance(SAO_PAULO);
        int hora = hoje.get(Calendar.HOUR_OF_DAY);
        // Sao Paulo is UTC-3. From 07:00 there it is already the next day at UTC+14; before 07:00
        // it is still the day before at UTC-12.
        TimeZone.setDefault(TimeZone.getTimeZone(hora >= 7 ? "GMT+14:00" : "GMT-12:00")); // the device's date is not Sao Paulo's
        Apoio.executar("INSERT INTO canal (id_xtream, nome, categoria, epg) VALUES ('399', 'Teste', 'Notícias', 'teste.br')");
        // Tomorrow at 11:00, yesterday at 10:00, tomorrow at 10:00, and today at 01:00 or 22:00.
        // Each lasts an hour, so today's programme is at least ten hours away from now and nothing
        // is on.
        int[][] programas = {{1, 11}, {-1, 10}, {1, 10}, {0, hora >= 12 ? 1 : 22}}; // {days from today, hour}
        for (int[] p : programas) {
            // Each start is cloned from today in Sao Paulo and moved by days, so the hours are Sao
            // Paulo hours whatever the default zone.
            Calendar c = (Calendar) hoje.clone();
            c.add(Calendar.DAY_OF_MONTH, p[0]);
            c.set(Calendar.HOUR_OF_DAY, p[1]);
            c.set(Calendar.MINUTE, 0);
            long inicio = c.getTimeInMillis() / 1000;
            Apoio.executar("INSERT INTO epg_data (DataInicial, DataFinal, canal, titulo, descricao, categoria, pais) "
                    + "VALUES (?, ?, 'teste.br', ?, '', '', '')", inicio, inicio + 3600, "P" + inicio);
        }
        Apoio.abrir(main, new AssistirCanais(), "idCanal", "399");
        // No programme covers now, so the "now" line is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.RelativeLayoutEPGAtual).getVisibility());
        // programacao orders by start, so the days are yesterday, today and tomorrow, and
        // tomorrow's 10:00 comes before its 11:00 though inserted after it.
        List<List<String>> dias = new ArrayList<>(programacao("teste.br").values());
        Spinner spinner = main.findViewById(R.id.SpinnerCanaisEPG);
        // Three start days give three entries, with today at position 1 in Sao Paulo time and not
        // by the device's date.
        assertEquals(3, spinner.getCount());
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals(dias.get(1), titulos(R.id.IDExibeSelecaoEPG, R.id.IDHorarioEPG, R.id.IDTituloEPG));
        spinner.setSelection(2);
        // Idling lets the selection's listener refill the list with tomorrow's rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dias.get(2), titulos(R.id.IDExibeSelecaoEPG, R.id.IDHorarioEPG, R.id.IDTituloEPG));

        // Channel 303 is expected to have no guide, so the spinner, the "now" line and the
        // container are all GONE.
        Apoio.abrir(main, new AssistirCanais(), "idCanal", "303");
        for (int id : new int[]{R.id.RelativeLayoutSpinnerCanais, R.id.RelativeLayoutEPGAtual, R.id.IDContenerCanal}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    /** A search inside a category finds only that category's names, each new text replaces the last, and clearing it brings back the grid. */
    @Test
    public void pesquisaDentroDaCategoria() {
        shadowOf(main).clickMenuItem(R.id.Sub_navigation_tv);
        tocar(R.id.IDTodasasCategoriasCanais, 0, R.id.IDImagemCategoriaCanais);
        // Tile 0 is Adultos; parental control is off here, so its channels show.
        assertEquals(Arrays.asList("Privê", "Noite Adulta"), titulos(R.id.IDExibeCategoriaCanais, R.id.IDNomeCategoriaCanais));
        Apoio.pesquisar(main, "a");
        // "a" matches "Noite Adulta" but not "Privê". "v" then replaces that result with "Privê"
        // alone, showing each text searches afresh.
        assertEquals(Arrays.asList("Noite Adulta"), titulos(R.id.IDCategoriaPesquisa, R.id.IDNomeCategoriaCanais));
        Apoio.pesquisar(main, "v");
        assertEquals(Arrays.asList("Privê"), titulos(R.id.IDCategoriaPesquisa, R.id.IDNomeCategoriaCanais));
        // An empty text hides the search results and shows the category grid again.
        Apoio.pesquisar(main, "");
        assertEquals(View.GONE, main.findViewById(R.id.IDCategoriaPesquisa).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.IDExibeCategoriaCanais).getVisibility());

        shadowOf(main).clickMenuItem(R.id.Sub_navigation_radio);
        // Radio tile 1 is Notícias. "Rádio" matches only its two radios, not Música's.
        tocar(R.id.IDTodasasCategoriasRadios, 1, R.id.IDImagemCategoriaCanais);
        Apoio.pesquisar(main, "Rádio");
        assertEquals(Arrays.asList("Rádio Central", "Rádio Informação"), titulos(R.id.IDCategoriaPesquisa, R.id.IDNomeCategoriaCanais));
    }

    // Helpers of this class.

    /** Taps the view of the item at this position; returns the Intent started, if any. */
    private Intent tocar(int idLista, int posicao, int idView) {
        final RecyclerView lista = lista(idLista);
        // Waits for the holder at that position, which may not be bound yet.
        Apoio.esperar(() -> lista.findViewHolderForAdapterPosition(posicao) != null);
        lista.findViewHolderForAdapterPosition(posicao).itemView.findViewById(idView).performClick();
        // Idling runs what the click posted before the started activity is read. The result is
        // null when nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Long-presses the first item of a row and picks an option of its menu; returns the Intent started, if any. */
    private Intent opcao(int idLista, int idView, int idOpcao) {
        // Always acts on position 0 of the list. Apoio.escolher is given the view to long-press
        // and the menu item to pick.
        Apoio.escolher(lista(idLista).findViewHolderForAdapterPosition(0).itemView.findViewById(idView), idOpcao);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Presses the remote's centre key on the view: exactly one activity starts. */
    private void umaVez(View v) {
        Apoio.tecla(v, KeyEvent.KEYCODE_DPAD_CENTER);
        // Apoio.iniciadas must read 1 after the key, so a view that both handles the key and
        // clicks would fail here.
        assertEquals("the centre key acts once", 1, Apoio.iniciadas(main));
    }

    /**
     * One page plus one of radios named "Alfa NN" and as many named "Beta NN" in Rádio Melodia's category; returns the
     * Beta names in order.
     */
    private List<String> radios() {
        // Page size is dados.tela times five. Ids are "Alfa<i>" and "Beta<i>", and INSERT … SELECT
        // copies radio 401's categoria into each row.
        int pagina = Integer.parseInt(Apoio.valor("SELECT tela FROM dados WHERE id = 1")) * 5;
        List<String> beta = new ArrayList<>();
        for (int i = 1; i <= pagina + 1; i++) {
            for (String nome : new String[]{"Alfa", "Beta"}) {
                Apoio.executar("INSERT INTO radio (id_xtream, nome, categoria) SELECT ?, ?, categoria FROM radio WHERE id_xtream = '401'",
                        nome + i, String.format("%s %02d", nome, i));
            }
            // With tela 2, pagina is 10 and the names run "Beta 01" to "Beta 11".
            beta.add(String.format("Beta %02d", i));
        }
        return beta;
    }

    /** Scrolls the list to its end, page after page, until it holds this many items (so no loading footer). */
    private void rolarAte(final int idLista, int itens) throws Exception {
        // Loops until the count equals the target exactly, so a trailing loading footer keeps it
        // scrolling.
        while (lista(idLista).getAdapter().getItemCount() != itens) {
            final int antes = lista(idLista).getAdapter().getItemCount();
            // Each pass waits for the count to differ from its value before the scroll, whether a
            // page or a footer arrived.
            Apoio.rolar(lista(idLista));
            Apoio.esperar(() -> lista(idLista).getAdapter().getItemCount() != antes);
        }
    }

    private RecyclerView lista(final int id) {
        // Waits for the view to exist, since the tab and page screens attach after the click or
        // abrir that opens them.
        Apoio.esperar(() -> main.findViewById(id) != null);
        return main.findViewById(id);
    }

    /** The texts of these views in each item the list shows, once it has items and has laid them out. */
    private List<String> titulos(int idLista, int... idTextos) {
        final RecyclerView lista = lista(idLista);
        // Waits until there is no pending layout and every item has a child view, so all items are
        // laid out. It cannot check an empty list, which is why the tests read getItemCount
        // directly for that.
        Apoio.esperar(() -> lista.getAdapter().getItemCount() > 0 && !lista.isLayoutRequested()
                && lista.getChildCount() == lista.getAdapter().getItemCount());
        return Apoio.titulos(lista, idTextos);
    }

    private InfoEPG infoEPG(Intent intent) {
        // Asserts the started component, then builds InfoEPG through setup with that same Intent
        // so its views can be read.
        assertEquals(InfoEPG.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InfoEPG.class, intent).setup().get();
    }

    /** {id, "titulo\nHH:mm - HH:mm"} of the programme of this guide channel now. */
    private String[] agora(String canal) {
        long agora = System.currentTimeMillis() / 1000;
        // Picks the programme whose start and end, in seconds, both include now. The channel must
        // have one, since moveToFirst on no rows leaves the cursor unpositioned for the reads
        // below.
        try (SQLiteDatabase banco = Apoio.banco(); Cursor c = banco.rawQuery("SELECT id, titulo, DataInicial, DataFinal FROM epg_data"
                + " WHERE canal = ? AND DataInicial <= ? AND DataFinal >= ?", new String[]{canal, String.valueOf(agora), String.valueOf(agora)})) {
            c.moveToFirst();
            return new String[]{c.getString(0), c.getString(1) + "\n" + hora(c.getLong(2)) + " - " + hora(c.getLong(3))};
        }
    }

    /** The guide of a channel as "HH:mm - HH:mm titulo" lines, by start day ("dd/MM", Sao Paulo) in start order. */
    private Map<String, List<String>> programacao(String canal) {
        // LinkedHashMap keeps days in insertion order, which the ORDER BY makes start order, so
        // value indexes match spinner positions.
        Map<String, List<String>> dias = new LinkedHashMap<>();
        try (SQLiteDatabase banco = Apoio.banco();
             Cursor c = banco.rawQuery("SELECT DataInicial, DataFinal, titulo FROM epg_data WHERE canal = ? ORDER BY DataInicial", new String[]{canal})) {
            while (c.moveToNext()) {
                // Rows are grouped by their start day only, so a programme crossing midnight stays
                // under the day it began.
                if (!dias.containsKey(dia(c.getLong(0)))) dias.put(dia(c.getLong(0)), new ArrayList<String>());
                dias.get(dia(c.getLong(0))).add(hora(c.getLong(0)) + " - " + hora(c.getLong(1)) + " " + c.getString(2));
            }
        }
        return dias;
    }

    private static String hora(long segundos) {
        return formato("HH:mm", segundos);
    }

    private static String dia(long segundos) {
        return formato("dd/MM", segundos);
    }

    private static String formato(String padrao, long segundos) {
        SimpleDateFormat f = new SimpleDateFormat(padrao);
        // The zone is set on every formatter, so a default zone changed by a test does not move
        // days or hours.
        f.setTimeZone(SAO_PAULO);
        // Inputs are epoch seconds, multiplied by 1000 for Date.
        return f.format(new Date(segundos * 1000));
    }

    /** A channel or radio watched by ana, as the players leave it: on the stand-in server and in assistidos_vod. */
    private void assistido(String id, String tipo) throws Exception {
        // Posts to the server's AtualizarAssistido.php as the online user ana with the id and
        // type, then writes the matching local row.
        Apoio.postar("AtualizarAssistido.php", "UsuarioOnline", "ana", "vod", id, "tipo", tipo);
        // ptree is 'ana' and date is the current time in epoch seconds.
        Apoio.executar("INSERT INTO assistidos_vod (ptree, id_xtream, tipo, date) VALUES ('ana', ?, ?, ?)",
                id, tipo, System.currentTimeMillis() / 1000);
    }
}
