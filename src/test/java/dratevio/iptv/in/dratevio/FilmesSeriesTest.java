/*
 * Robolectric tests of the films and series tabs for "ana", on the catalogue synced from the
 * server in setUp: lists, detail pages, search paging, favourites, continue-watching rows,
 * parental filtering and how a long press or a remote key acts. Local effects are read from tables
 * with Apoio.valor, server effects with Apoio.noServidor, and asynchronous ones are polled with
 * Apoio.esperar. lista waits until a RecyclerView has an adapter, children and no pending layout.
 * titulos reads the first TextView of each bound row, tocar taps a row's first clickable view, and
 * escolher long-presses a row and picks from its popup menu. Several tests insert rows and then
 * switch to the series tab and back, so the films screen is rebuilt and reads the new data.
 */
package dratevio.iptv.in.dratevio;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import dratevio.iptv.in.dratevio.fragment.AssistirFilmes;
import dratevio.iptv.in.dratevio.fragment.AssistirSeries;
import dratevio.iptv.in.dratevio.fragment.FilmesCategorias;
import dratevio.iptv.in.dratevio.fragment.FilmesFragment;
import dratevio.iptv.in.dratevio.fragment.SerieTemporada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The films and series tabs as "ana" uses them, on the catalogue synced from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FilmesSeriesTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Apoio.servidor();
        // Every test starts on the films tab of a fresh MainActivity.
        main = Apoio.principal("ana");
    }

    @Test
    public void navegarFilmesDestaquesCategoriasEContinue() {
        assertEquals(3, lista(R.id.IDNovidadeFilmes).getAdapter().getItemCount());
        // The two fixed tiles, recent films and 2018, come before the genres, and the genres keep
        // this order.
        assertEquals(Arrays.asList(main.getString(R.string.CategoriaRecentes), main.getString(R.string.Categoria2018),
                "Adulto", "Ação", "Comédia"), titulos(lista(R.id.IDTodasasCategorias)));
        assertEquals(Arrays.asList("Ponte de Aço"), titulos(lista(R.id.RecyclerViewContinueAssistindo)));

        // Tile 0 is the recent-films tile, and it passes "recentes" as the category.
        tocar(lista(R.id.IDTodasasCategorias), 0);
        assertEquals("recentes", tela(FilmesCategorias.class).getArguments().getString("Categoria"));
        // Only the first three are checked, because the recent list can be longer.
        assertEquals(Arrays.asList("Segredos", "Noite Quente", "Vizinhos"), titulos(lista(R.id.IDExibeCategoriaFilmes)).subList(0, 3));
        // Going back synchronously brings the films tab back, so the next lista finds its tiles.
        main.getSupportFragmentManager().popBackStackImmediate();
        // Tile 1 is the 2018 tile.
        tocar(lista(R.id.IDTodasasCategorias), 1);
        assertEquals(Arrays.asList("Noite Quente", "Tio em Apuros", "Corrida Final"), titulos(lista(R.id.IDExibeCategoriaFilmes)));
        main.getSupportFragmentManager().popBackStackImmediate();

        tocar(lista(R.id.IDNovidadeFilmes), 0);
        assertEquals("Vizinhos", Apoio.texto(main, R.id.IDNomeDoFilme));
    }

    @Test
    public void filmesDeUmaCategoriaAbremODetalhe() {
        tocar(lista(R.id.IDTodasasCategorias), 4);
        assertEquals("Comédia", Apoio.texto(main, R.id.IDExibeNomeCategoriaFilmes));
        assertEquals(Arrays.asList("Tio em Apuros", "Casamento Trocado", "Vizinhos"), titulos(lista(R.id.IDExibeCategoriaFilmes)));
        tocar(lista(R.id.IDExibeCategoriaFilmes), 1);
        assertEquals("105", tela(AssistirFilmes.class).getArguments().getString("idVod"));
        assertEquals("Casamento Trocado", Apoio.texto(main, R.id.IDNomeDoFilme));
    }

    @Test
    public void pesquisarFilmesNoCatalogoENaCategoria() {
        Apoio.pesquisar(main, "Vi");
        assertEquals(Arrays.asList("Vizinhos"), titulos(lista(R.id.IDFilmesPesquisa)));
        tocar(lista(R.id.IDFilmesPesquisa), 0);
        assertEquals("Vizinhos", Apoio.texto(main, R.id.IDNomeDoFilme));

        aba(R.id.navigation_filmes);
        // Tile 3 is "Ação" in the tile order checked above, so the search runs inside that genre.
        tocar(lista(R.id.IDTodasasCategorias), 3);
        Apoio.pesquisar(main, "on");
        assertEquals(Arrays.asList("Fronteira", "Ponte de Aço"), titulos(lista(R.id.IDCategoriaPesquisa)));
        // While results are shown, the category's own list is hidden. Clearing the search text
        // shows it again.
        assertEquals(View.GONE, main.findViewById(R.id.IDExibeCategoriaFilmes).getVisibility());
        Apoio.pesquisar(main, "");
        assertEquals(View.VISIBLE, main.findViewById(R.id.IDExibeCategoriaFilmes).getVisibility());
    }

    @Test
    public void detalheDoFilmeComRelacionados() {
        Apoio.abrir(main, new AssistirFilmes(), "idVod", "101");
        assertEquals("Corrida Final", Apoio.texto(main, R.id.IDNomeDoFilme));
        assertEquals("Ação", Apoio.texto(main, R.id.FilmeGenero));
        assertEquals("01:52:10", Apoio.texto(main, R.id.FilmeTempo));
        RecyclerView relacionados = lista(R.id.IDFilmesRelacionados);
        // Compared as sets, since the order of related films is not checked here.
        assertEquals(new HashSet<>(Arrays.asList("Ponte de Aço", "Fronteira")), new HashSet<>(titulos(relacionados)));
        // Whichever related film is first must be the one the tap opens.
        String primeiro = titulos(relacionados).get(0);
        tocar(relacionados, 0);
        assertEquals(primeiro, Apoio.texto(main, R.id.IDNomeDoFilme));
    }

    @Test
    public void favoritarFilmeESerieNaVoltaDoPlayer() throws Exception {
        Apoio.abrir(main, new AssistirFilmes(), "idVod", "101");
        main.findViewById(R.id.IDImagemTopoFilmeAssistir).performClick();
        // Tapping the poster starts the player with the film's id.
        assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra("IdVod"));
        main.findViewById(R.id.FilmeAssistirOpcoesFavoritar).performClick();
        // Film 101 starts as a favourite, so this first press removes it, both locally and later
        // on the server.
        assertNull(Apoio.valor("SELECT id FROM favoritos WHERE id_xtream = '101'"));
        Apoio.esperar(() -> Apoio.noServidor("ExibirFavoritos.php", "ana", "101", "tipo") == null);
        main.findViewById(R.id.FilmeAssistirOpcoesFavoritar).performClick();
        assertEquals("F", Apoio.valor("SELECT tipo FROM favoritos WHERE id_xtream = '101'"));
        Apoio.esperar(() -> "F".equals(Apoio.noServidor("ExibirFavoritos.php", "ana", "101", "tipo")));

        Apoio.abrir(main, new AssistirSeries(), "idVod", "203");
        // The broadcaster text appears once the show's info has loaded, so the trailer and
        // favourite buttons are used only after that.
        Apoio.esperar(() -> Apoio.texto(main, R.id.SerieEmissora).equals("Rede Sul"));
        main.findViewById(R.id.SerieAssistirOpcoesTrailer).performClick();
        // The trailer starts an activity that carries the show's trailer key as an extra.
        assertEquals("vAlEsOmBrIo", shadowOf(main).getNextStartedActivity().getStringExtra("youtube"));
        main.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        assertEquals("S", Apoio.valor("SELECT tipo FROM favoritos WHERE id_xtream = '203'"));
        Apoio.esperar(() -> "S".equals(Apoio.noServidor("ExibirFavoritos.php", "ana", "203", "tipo")));
        main.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        assertNull(Apoio.valor("SELECT id FROM favoritos WHERE id_xtream = '203'"));
        Apoio.esperar(() -> Apoio.noServidor("ExibirFavoritos.php", "ana", "203", "tipo") == null);
    }

    @Test
    public void navegarSeriesDestaquesTodasEContinue() {
        aba(R.id.navigation_series);
        assertEquals(2, lista(R.id.IDNovidadeSeries).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Cozinha Aberta", "Vale Sombrio"), titulos(lista(R.id.IDTodasasSeries)));
        assertEquals(Arrays.asList("Vale Sombrio S01E01"), titulos(lista(R.id.RecyclerViewContinueAssistindo)));
        tocar(lista(R.id.IDNovidadeSeries), 0);
        assertEquals("Cozinha Aberta S01E01", Apoio.texto(main, R.id.IDNomeDaSerie));
    }

    @Test
    public void pesquisarSeriesEVerOsEpisodios() {
        aba(R.id.navigation_series);
        // The tab's list is awaited first, so the search applies to a loaded screen.
        lista(R.id.IDTodasasSeries);
        Apoio.pesquisar(main, "vale");
        assertEquals(Arrays.asList("Vale Sombrio"), titulos(lista(R.id.IDSeriePesquisa)));
        tocar(lista(R.id.IDSeriePesquisa), 0);
        // The season screen receives the show's name under "genero".
        assertEquals("Vale Sombrio", tela(SerieTemporada.class).getArguments().getString("genero"));
        // Episodes of every season are listed, in season and then episode order.
        assertEquals(Arrays.asList("Vale Sombrio S01E01", "Vale Sombrio S01E02", "Vale Sombrio S02E01"),
                titulos(lista(R.id.IDExibeCategoriaSeries)));
        tocar(lista(R.id.IDExibeCategoriaSeries), 1);
        assertEquals("Vale Sombrio S01E02", Apoio.texto(main, R.id.IDNomeDaSerie));
    }

    @Test
    public void episodioBuscaAInfoDaSerieEMostraORelacionado() {
        Apoio.abrir(main, new AssistirSeries(), "idVod", "204");
        assertEquals("Cozinha Aberta S01E01", Apoio.texto(main, R.id.IDNomeDaSerie));
        Apoio.esperar(() -> Apoio.texto(main, R.id.SerieEmissora).equals("Canal Sabor"));
        assertEquals("2018", Apoio.texto(main, R.id.SerieAnoLancamento));
        // The fetched show info is also stored locally in serie_info.
        assertEquals("Jorge Lima", Apoio.valor("SELECT direcao FROM serie_info WHERE serie = 'Cozinha Aberta'"));
        assertEquals(Arrays.asList("Cozinha Aberta S01E02"), titulos(lista(R.id.IDSeriesRelacionados)));
        tocar(lista(R.id.IDSeriesRelacionados), 0);
        assertEquals("Cozinha Aberta S01E02", Apoio.texto(main, R.id.IDNomeDaSerie));
    }

    @Test
    public void continueAssistindoTocaRemoveEEspelha() throws Exception {
        RecyclerView filmes = lista(R.id.RecyclerViewContinueAssistindo);
        // Tapping a continue-watching tile starts PlayerVod directly, with the id and the type
        // "F".
        tocar(filmes, 0);
        Intent tocado = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerVod.class.getName(), tocado.getComponent().getClassName());
        assertEquals("102", tocado.getStringExtra("IdVod"));
        assertEquals("F", tocado.getStringExtra("TipoAssistir"));

        // A player row with mirroring choice 1 and TV mode off, together with the installed
        // package, is what makes the mirror entry start that package.
        Apoio.executar("INSERT OR REPLACE INTO player (id, android_tv, espelhamento) VALUES (1, 0, 1)");
        PackageInfo app = new PackageInfo();
        app.packageName = "com.koushikdutta.cast";
        shadowOf(main.getPackageManager()).installPackage(app);
        escolher(filmes, 0, R.id.EspelharAssistidos);
        Intent cast = shadowOf(main).getNextStartedActivity();
        assertEquals("com.koushikdutta.cast", cast.getPackage());
        // The mirrored URL is the list domain followed by the path shown, which ends in the film
        // id and ".mp4".
        assertEquals(main.getString(R.string.DominioLista) + "/movie/ana/1234/102.mp4", cast.getDataString());

        escolher(filmes, 0, R.id.DeletarAssistidos);
        // The adapter drops the row at once. The local row goes later and is polled for, and by
        // then the server no longer lists it.
        assertEquals(0, filmes.getAdapter().getItemCount());
        Apoio.esperar(() -> Apoio.valor("SELECT id FROM assistidos_vod WHERE id_xtream = '102'") == null);
        assertNull(Apoio.noServidor("ExibirAssistidos.php", "ana", "102", "tipo"));

        aba(R.id.navigation_series);
        RecyclerView series = lista(R.id.RecyclerViewContinueAssistindo);
        // On the series tab the same popup also offers a play entry, which starts the player for
        // episode 201.
        escolher(series, 0, R.id.AssistirAssistidos);
        assertEquals("201", shadowOf(main).getNextStartedActivity().getStringExtra("IdVod"));
        escolher(series, 0, R.id.DeletarAssistidos);
        Apoio.esperar(() -> Apoio.valor("SELECT id FROM assistidos_vod WHERE id_xtream = '201'") == null);
        assertNull(Apoio.noServidor("ExibirAssistidos.php", "ana", "201", "tipo"));
    }

    // The rules the jobs rest on.

    /** Parental control on: the adult genre leaves the tiles and their page count (no extra page that brings nothing). */
    @Test
    public void controleDosPaisContaAsPaginasSemOGeneroAdulto() {
        // Items per page is the `tela` column times 10; for example, tela 2 gives 20.
        int porPagina = Integer.parseInt(Apoio.valor("SELECT tela FROM dados WHERE id = 1")) * 10;
        // Without the adult genre, the existing category tiles are recent, 2018, "Ação" and
        // "Comédia", which is 4. Adding porPagina - 4 new genres (one per extra film) makes
        // exactly porPagina tiles, one full page. If the adult genre were counted, there would be
        // one tile more and an extra page.
        for (int i = 1; i <= porPagina - 4; i++) {
            Apoio.inserir("filmes", "NomeFilme", "Extra " + i, "Genero", String.format("Filme: Extra %02d", i), "id_xtream", "9" + i);
        }
        // Control is switched on directly in the table, then the tab is left and reopened so the
        // films screen rebuilds and reads it.
        Apoio.executar("UPDATE dados SET status_controle_pais = 'S' WHERE id = 1");
        aba(R.id.navigation_series);
        aba(R.id.navigation_filmes);
        RecyclerView tiles = lista(R.id.IDTodasasCategorias);
        assertEquals(porPagina, tiles.getAdapter().getItemCount());
        assertFalse(titulos(tiles).contains("Adulto"));
    }

    /** A search inside "2018" keeps to that year and, with parental control on, leaves out adult films. */
    @Test
    public void pesquisaNaCategoriaFicaNelaESemAdultos() {
        Apoio.executar("UPDATE dados SET status_controle_pais = 'S' WHERE id = 1");
        aba(R.id.navigation_series);
        aba(R.id.navigation_filmes);
        // Tile 1 is 2018, whose films were "Noite Quente", "Tio em Apuros" and "Corrida Final".
        // "Noite Quente" also contains "o", so its absence shows that the adult filter applies
        // inside the search.
        tocar(lista(R.id.IDTodasasCategorias), 1);
        Apoio.pesquisar(main, "o");
        assertEquals(Arrays.asList("Tio em Apuros", "Corrida Final"), titulos(lista(R.id.IDCategoriaPesquisa)));
    }

    /** The last episode of a season relates the next season's; a title with no SxxEyy, alone in its show, relates none. */
    @Test
    public void relacionadosDaProximaTemporadaOuDaSerie() {
        Apoio.abrir(main, new AssistirSeries(), "idVod", "202");
        // Only the first episode of the next season is related.
        assertEquals(Arrays.asList("Vale Sombrio S02E01"), titulos(lista(R.id.IDSeriesRelacionados)));

        // A title equal to its show name, with no SxxEyy, and no other title in that show.
        Apoio.inserir("series", "NomeSerie", "Especial de Natal", "Genero", "Especial de Natal", "id_xtream", "299", "tempo", "01:00:00");
        Apoio.abrir(main, new AssistirSeries(), "idVod", "299");
        assertEquals("Especial de Natal", Apoio.texto(main, R.id.IDNomeDaSerie));
        // Not even one related item is shown.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.IDSeriesRelacionados)).getAdapter().getItemCount());
    }

    // The Series tab: odd titles, the factory, recycled rows, long presses and the remote.

    /** An apostrophe in title and show, or a last word with an S but no E, still lists the related series and the show's info. */
    @Test
    public void seriesComApostrofoOuSemEpisodio() {
        // The apostrophe appears in both the title and the show name.
        Apoio.inserir("series", "NomeSerie", "D'Artagnan S01E01", "Genero", "D'Artagnan", "id_xtream", "296", "tempo", "00:50:00");
        Apoio.inserir("series", "NomeSerie", "D'Artagnan S01E02", "Genero", "D'Artagnan", "id_xtream", "297", "tempo", "00:50:00");
        Apoio.inserir("serie_info", "serie", "D'Artagnan", "Emissora", "Rede Norte");
        Apoio.abrir(main, new AssistirSeries(), "idVod", "296");
        assertEquals(Arrays.asList("D'Artagnan S01E02"), titulos(lista(R.id.IDSeriesRelacionados)));
        Apoio.esperar(() -> Apoio.texto(main, R.id.SerieEmissora).equals("Rede Norte"));

        // "Simpsons" ends in an S but has no E after it. The two shows are related through their
        // shared genre.
        Apoio.inserir("series", "NomeSerie", "Os Simpsons", "Genero", "Desenhos", "id_xtream", "298", "tempo", "00:22:00");
        Apoio.inserir("series", "NomeSerie", "Futurama", "Genero", "Desenhos", "id_xtream", "299", "tempo", "00:22:00");
        Apoio.abrir(main, new AssistirSeries(), "idVod", "298");
        assertEquals(Arrays.asList("Futurama"), titulos(lista(R.id.IDSeriesRelacionados)));
    }

    /** A highlight row that showed the watched mark loses it when reused for an unwatched series; newInstance(genre, season) lists that season. */
    @Test
    public void marcaDeAssistidoNosDestaquesETemporadaPeloNewInstance() {
        Apoio.executar("DELETE FROM novidade_serie");
        // Eight highlights of 204 followed by one of 201.
        for (int i = 0; i < 9; i++) Apoio.inserir("novidade_serie", "serie", i < 8 ? "204" : "201");
        aba(R.id.navigation_series);
        RecyclerView destaques = lista(R.id.IDNovidadeSeries);
        // The first highlight shows the watched mark.
        assertEquals(View.VISIBLE, destaques.getChildAt(0).findViewById(R.id.IDAssistido).getVisibility());
        // Scrolling eight item widths reuses the rows. After that, no laid-out row may still show
        // the mark.
        for (int i = 0; i < 8; i++) destaques.scrollBy(destaques.getChildAt(0).getWidth(), 0);
        for (int i = 0; i < destaques.getChildCount(); i++) {
            assertEquals(View.GONE, destaques.getChildAt(i).findViewById(R.id.IDAssistido).getVisibility());
        }

        // newInstance with the season "S02" lists only that season's episodes.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, SerieTemporada.newInstance("Vale Sombrio", "S02")).commit();
        assertEquals(Arrays.asList("Vale Sombrio S02E01"), titulos(lista(R.id.IDExibeCategoriaSeries)));
    }

    /** TV mode: a long press only opens the menu (no dead mirroring entry) or shows the title; Enter acts once. */
    @Test
    public void pressaoLongaETeclaDoControleAgemUmaVezNasSeries() {
        aba(R.id.navigation_series);
        View card = lista(R.id.RecyclerViewContinueAssistindo).findViewHolderForAdapterPosition(0).itemView;
        // Called first so that the counts read later cover only what happens from here on.
        Apoio.iniciadas(main);
        Apoio.pressionarLongo(card.findViewById(R.id.IDImagemCategoriaFilmesExibir));
        Apoio.pressionarLongo(card.findViewById(R.id.IDNomeCategoriaExibir));
        assertEquals(0, Apoio.iniciadas(main));
        // In TV mode the popup menu has no mirroring entry.
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.EspelharAssistidos));
        Apoio.tecla(card, KeyEvent.KEYCODE_ENTER);
        assertEquals(1, Apoio.iniciadas(main));
        // The back-stack depth is the reference: each remote Enter on a tile must add exactly one
        // screen.
        int pilha = main.getSupportFragmentManager().getBackStackEntryCount();
        Apoio.tecla(lista(R.id.IDNovidadeSeries).getChildAt(0), KeyEvent.KEYCODE_ENTER);
        assertEquals(pilha + 1, main.getSupportFragmentManager().getBackStackEntryCount());

        View tela = Apoio.fragmento(main).getView();
        Apoio.tecla(tela.findViewById(R.id.SerieTopoImagem), KeyEvent.KEYCODE_ENTER);
        // Enter on the top image started one activity, and a long press on the poster starts none.
        Apoio.pressionarLongo(tela.findViewById(R.id.IDImagemTopoSerieAssistir));
        assertEquals(1, Apoio.iniciadas(main));
        Apoio.pressionarLongo(lista(R.id.IDSeriesRelacionados).getChildAt(0).findViewById(R.id.IDImagemCategoriaFilmes));
        // A long press on a related tile opens no screen.
        assertEquals(pilha + 1, main.getSupportFragmentManager().getBackStackEntryCount());
        Apoio.tecla(lista(R.id.IDSeriesRelacionados).getChildAt(0), KeyEvent.KEYCODE_ENTER);
        assertEquals(pilha + 2, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    // Films tab: its searches page on with the text shown, rows a long press or a remote key act on once, marks that follow the row.

    /** Typing "E" then "Ex", in the tab and in a category: the next page is of "Ex" (not of "E"), an "E" page still due when "Ex" is typed is dropped, and no keystroke leaves a cursor open. */
    @Test
    public void pesquisaDeFilmesPaginaSoOTextoDigitado() throws Exception {
        int porPagina = Integer.parseInt(Apoio.valor("SELECT tela FROM dados WHERE id = 1")) * 10;
        List<String> extras = new ArrayList<>();
        // porPagina + 5 films in a single genre. The zero-padded names keep their text order equal
        // to the list order, so later slices can be compared.
        for (int i = 1; i <= porPagina + 5; i++) {
            extras.add(String.format("Extra %02d", i));
            Apoio.inserir("filmes", "NomeFilme", extras.get(i - 1), "Genero", "Filme: Extra", "id_xtream", "9" + i);
        }
        Apoio.inserir("filmes", "NomeFilme", "Zeta", "Genero", "Filme: Extra", "id_xtream", "999"); // "E" finds it, "Ex" does not
        paginarPesquisa(R.id.IDFilmesPesquisa, extras);
        Apoio.abrir(main, new FilmesCategorias(), "Categoria", "Filme: Extra");
        paginarPesquisa(R.id.IDCategoriaPesquisa, extras);
        // ShadowCloseGuard records resources that were never closed. No such record may have a
        // stack that passes through TotalDePaginasPesquisa.
        for (Throwable aberto : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement e : aberto.getStackTrace()) assertFalse("cursor aberto", e.getMethodName().equals("TotalDePaginasPesquisa"));
        }
    }

    /** Types "E", then "Ex", and scrolls to the next page; then types "E", scrolls and types "Ex" before that page is due. */
    private void paginarPesquisa(int id, List<String> extras) throws Exception {
        // Recovers porPagina from the five extras added beyond one page.
        int porPagina = extras.size() - 5;
        // "E" then "Ex" in quick succession; only the "Ex" results may be paged.
        Apoio.pesquisar(main, "E");
        Apoio.pesquisar(main, "Ex");
        // Scrolling to the end requests the next page.
        RecyclerView achados = Apoio.rolar(lista(id));
        // Waits until more than one page plus one row has arrived.
        Apoio.esperar(() -> achados.getAdapter().getItemCount() > porPagina + 1);
        // Exactly the extras and no more, so "Zeta", which only "E" finds, never entered the list.
        assertEquals(extras.size(), achados.getAdapter().getItemCount());
        Apoio.rolar(achados);
        List<String> fim = Apoio.titulos(lista(id), R.id.IDNomeCategoria);
        // The last rows laid out are the last extras in order, which shows the second page belongs
        // to "Ex". For example, with porPagina 20 the list holds 25 items and ends with "Extra
        // 25".
        assertEquals(extras.subList(extras.size() - fim.size(), extras.size()), fim);
        Apoio.pesquisar(main, "E");
        Apoio.rolar(lista(id));
        // "Ex" is typed while a page of "E" is still pending.
        Apoio.pesquisar(main, "Ex");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the list still holds porPagina + 1 items, so the pending "E" page was
        // not appended.
        assertEquals(porPagina + 1, achados.getAdapter().getItemCount());
    }

    /** Featured posters: a long press shows the name and opens nothing, the remote's centre opens the film once, a reused row drops the watched mark. */
    @Test
    public void destaquesAbremUmaVezEMarcamSoOAssistido() {
        // Five more highlights on top of the three already there, eight in all, so positions run
        // from 0 to 7.
        for (String id : new String[]{"103", "105", "107", "108", "102"}) Apoio.inserir("novidade_filme", "filme", id);
        aba(R.id.navigation_series);
        aba(R.id.navigation_filmes);
        RecyclerView destaques = lista(R.id.IDNovidadeFilmes);
        View primeiro = destaques.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 is "Ponte de Aço", film 102 from the continue-watching row, and it shows the
        // watched mark.
        assertEquals(View.VISIBLE, primeiro.findViewById(R.id.IDAssistido).getVisibility());
        Apoio.pressionarLongo(primeiro.findViewById(R.id.IDImagemDestaqueFilmes));
        assertEquals("Ponte de Aço", ShadowToast.getTextOfLatestToast());
        // The long press only showed the toast; the films tab is still shown.
        tela(FilmesFragment.class);
        // A wide scroll reuses the rows for films that are not watched, and none of them may keep
        // the mark.
        destaques.scrollBy(2000, 0);
        lista(R.id.IDNovidadeFilmes);
        for (int i = 0; i < destaques.getChildCount(); i++) {
            assertEquals(View.GONE, destaques.getChildAt(i).findViewById(R.id.IDAssistido).getVisibility());
        }
        int telas = main.getSupportFragmentManager().getBackStackEntryCount();
        // Position 7 is the last highlight, and the remote's centre key opens exactly one screen.
        Apoio.tecla(destaques.findViewHolderForAdapterPosition(7).itemView, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(telas + 1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The film's screen: the remote's centre on the poster starts the player once; a long press on it, or on a related film, shows the name and starts nothing. */
    @Test
    public void detalheDoFilmeTeclaTocaUmaVezEToqueLongoSoMostraONome() {
        Apoio.abrir(main, new AssistirFilmes(), "idVod", "101");
        Apoio.tecla(main.findViewById(R.id.FilmesTopoImagem), KeyEvent.KEYCODE_DPAD_CENTER);
        // The remote's centre on the poster area starts exactly one activity.
        assertEquals(1, Apoio.iniciadas(main));
        Apoio.pressionarLongo(main.findViewById(R.id.IDImagemTopoFilmeAssistir));
        assertEquals(0, Apoio.iniciadas(main));
        RecyclerView relacionados = lista(R.id.IDFilmesRelacionados);
        Apoio.pressionarLongo(relacionados.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.IDImagemCategoriaFilmes));
        // A long press on a related film leaves the current film's page in place.
        assertEquals("Corrida Final", Apoio.texto(main, R.id.IDNomeDoFilme));
        int telas = main.getSupportFragmentManager().getBackStackEntryCount();
        Apoio.tecla(relacionados.findViewHolderForAdapterPosition(0).itemView, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(telas + 1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Taps a tab of the bottom bar and lets its screen come up. */
    private void aba(int id) {
        main.findViewById(id).performClick();
        // Idling the main looper lets the tab's fragment transaction and first layout run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T tela(Class<T> tipo) {
        Fragment f = Apoio.fragmento(main);
        // On mismatch, the message shows the fragment that is actually shown.
        assertTrue(String.valueOf(f), tipo.isInstance(f));
        return tipo.cast(f);
    }

    /** The list of the screen shown, once it has its rows laid out. */
    private RecyclerView lista(final int id) {
        Apoio.esperar(() -> {
            RecyclerView r = main.findViewById(id);
            // The list is read only when it is attached, has an adapter and children, and no
            // layout is pending, so positions and holders are current.
            return r != null && r.getAdapter() != null && r.getChildCount() > 0 && !r.isLayoutRequested();
        });
        return main.findViewById(id);
    }

    /** The titles of the rows laid out, in adapter order (the loading footer has none). */
    private static List<String> titulos(RecyclerView r) {
        List<String> titulos = new ArrayList<>();
        // The loop stops at the first position with no bound holder, so only rows already laid out
        // are read.
        for (int i = 0; r.findViewHolderForAdapterPosition(i) != null; i++) {
            // Rows with no TextView, such as the loading footer, are skipped.
            View t = Apoio.procurar(r.findViewHolderForAdapterPosition(i).itemView, v -> v instanceof TextView);
            if (t != null) titulos.add(((TextView) t).getText().toString());
        }
        return titulos;
    }

    /** Taps row i (its first view that takes a tap) and lets the new screen come up. */
    private void tocar(RecyclerView r, int i) {
        // The first view with a click listener, in depth-first order, receives the tap.
        Apoio.procurar(r.findViewHolderForAdapterPosition(i).itemView, View::hasOnClickListeners).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses row i and picks an item of the popup menu it opens. */
    private void escolher(RecyclerView r, int i, int item) {
        // The first long-clickable view of the row is pressed, and the given popup item is picked.
        Apoio.escolher(Apoio.procurar(r.findViewHolderForAdapterPosition(i).itemView, View::isLongClickable), item);
    }
}
