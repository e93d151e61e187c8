package dratevio.iptv.in.dratevio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lists of Listas/ as the screens page, filter and search them, on the catalogue synced for "ana". */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    private MainActivity main;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        Apoio.servidor();
        main = Apoio.principal("ana");
        db = new DadosOpenHelper(main).getWritableDatabase();
    }

    /** A category of 100 channels (pages of 40): the grid, paged as the user scrolls, shows every channel once. */
    @Test
    public void paginasDaCategoriaTrazemCadaCanalUmaVez() {
        for (int i = 1; i <= 97; i++) {
            inserir("canal", "nome", String.format("Extra %03d", i), "categoria", "Notícias", "id_xtream", "9" + i);
        }
        RecyclerView tiles = aba(R.id.navigation_tv, R.id.IDTodasasCategoriasCanais);
        clicar(tiles, R.id.IDNomeCategoriaCanais, "Notícias");
        final RecyclerView grade = lista(R.id.IDExibeCategoriaCanais);
        Apoio.esperar(() -> grade.getAdapter().getItemCount() > 40
                && titulos(grade, R.id.IDNomeCategoriaCanais).size() == grade.getAdapter().getItemCount());
        assertEquals(coluna("SELECT nome FROM canal WHERE categoria = 'Notícias' ORDER BY id"),
                titulos(grade, R.id.IDNomeCategoriaCanais));
    }

    /** The films tab's tiles: the two special tiles then 63 genres, over two pages, each once. */
    @Test
    public void paginasDasCategoriasDeFilmesTrazemCadaGeneroUmaVez() {
        for (int i = 1; i <= 60; i++) {
            inserir("filmes", "NomeFilme", "Extra " + i, "Genero", String.format("Filme: Extra %02d", i), "id_xtream", "9" + i);
        }
        final RecyclerView tiles = aba(R.id.navigation_filmes, R.id.IDTodasasCategorias);
        NestedScrollView rolagem = main.findViewById(R.id.nestedScrollViewFilmes);
        rolagem.scrollTo(0, rolagem.getChildAt(0).getBottom());
        Apoio.esperar(() -> tiles.getAdapter().getItemCount() > 40
                && titulos(tiles, R.id.IDNomeCategoriaCanais).size() == tiles.getAdapter().getItemCount());
        List<String> esperado = new ArrayList<>(Arrays.asList(main.getString(R.string.CategoriaRecentes),
                main.getString(R.string.Categoria2018)));
        for (String genero : coluna("SELECT DISTINCT Genero FROM filmes ORDER BY Genero")) {
            esperado.add(genero.replace("Filme:", "").trim());
        }
        assertEquals(esperado, titulos(tiles, R.id.IDNomeCategoriaCanais));
    }

    /** Parental control on ("S") hides the adult film genre and the 'Adultos' channel category; off shows them. */
    @Test
    public void controleDosPaisEscondeGeneroECategoriaAdultos() {
        assertTrue(titulos(aba(R.id.navigation_filmes, R.id.IDTodasasCategorias), R.id.IDNomeCategoriaCanais).contains("Adulto"));
        assertTrue(titulos(aba(R.id.navigation_tv, R.id.IDTodasasCategoriasCanais), R.id.IDNomeCategoriaCanais).contains("Adultos"));
        ContentValues status = new ContentValues();
        status.put("status_controle_pais", "S");
        db.update("dados", status, "id = ?", new String[]{"1"});
        assertFalse(titulos(aba(R.id.navigation_filmes, R.id.IDTodasasCategorias), R.id.IDNomeCategoriaCanais).contains("Adulto"));
        assertFalse(titulos(aba(R.id.navigation_tv, R.id.IDTodasasCategoriasCanais), R.id.IDNomeCategoriaCanais).contains("Adultos"));
    }

    /** Typing in the films tab's search shows only the films whose name holds the text. */
    @Test
    public void pesquisaMostraSoOsNomesQueContemOTexto() {
        aba(R.id.navigation_filmes, R.id.IDTodasasCategorias);
        Toolbar barra = procurar(main.getWindow().getDecorView(), Toolbar.class);
        MenuItem busca = barra.getMenu().findItem(R.id.buscaNavegacao);
        busca.expandActionView();
        ((SearchView) busca.getActionView()).setQuery("on", false);
        final RecyclerView achados = lista(R.id.IDFilmesPesquisa);
        Apoio.esperar(() -> titulos(achados, R.id.IDNomeCategoria).size() == achados.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Fronteira", "Ponte de Aço"), titulos(achados, R.id.IDNomeCategoria));
    }

    private void inserir(String tabela, String... colunasValores) {
        ContentValues valores = new ContentValues();
        for (int i = 0; i < colunasValores.length; i += 2) valores.put(colunasValores[i], colunasValores[i + 1]);
        db.insert(tabela, null, valores);
    }

    private List<String> coluna(String sql) {
        List<String> valores = new ArrayList<>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) valores.add(c.getString(0));
        c.close();
        return valores;
    }

    /** Taps a tab of the bottom bar and waits for its grid to show its first page. */
    private RecyclerView aba(int idAba, int idGrade) {
        main.findViewById(idAba).performClick();
        final RecyclerView grade = lista(idGrade);
        Apoio.esperar(() -> grade.getAdapter() != null && grade.getAdapter().getItemCount() > 0 && grade.getChildCount() > 0);
        return grade;
    }

    private RecyclerView lista(final int id) {
        Apoio.esperar(() -> main.findViewById(id) != null);
        return main.findViewById(id);
    }

    private static void clicar(RecyclerView grade, int idTitulo, String titulo) {
        for (int i = 0; i < grade.getChildCount(); i++) {
            TextView t = grade.getChildAt(i).findViewById(idTitulo);
            if (t != null && titulo.equals(t.getText().toString())) {
                t.performClick();
                return;
            }
        }
        throw new AssertionError("sem " + titulo + " em " + titulos(grade, idTitulo));
    }

    /** The titles the grid shows, in order (the loading footer has none). */
    private static List<String> titulos(RecyclerView grade, int idTitulo) {
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < grade.getChildCount(); i++) {
            TextView t = grade.getChildAt(i).findViewById(idTitulo);
            if (t != null) titulos.add(t.getText().toString());
        }
        return titulos;
    }

    private static <T> T procurar(View v, Class<T> tipo) {
        if (tipo.isInstance(v)) return tipo.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T achado = procurar(((ViewGroup) v).getChildAt(i), tipo);
                if (achado != null) return achado;
            }
        }
        return null;
    }
}
