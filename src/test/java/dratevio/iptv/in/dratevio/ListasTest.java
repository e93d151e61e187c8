package dratevio.iptv.in.dratevio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dratevio.iptv.in.dratevio.fragment.AssistirCanais;
import dratevio.iptv.in.dratevio.fragment.CanaisFragment;
import dratevio.iptv.in.dratevio.fragment.FilmesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lists of Listas/ as the screens page, filter and search them, on the catalogue synced for "ana". */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Apoio.servidor();
        main = Apoio.principal("ana");
    }

    /** A category of 100 channels: the grid, paged as the user scrolls, shows every channel once, in order; again after Back from a channel. */
    @Test
    public void paginasDaCategoriaTrazemCadaCanalUmaVez() throws Exception {
        for (int i = 1; i <= 97; i++) {
            Apoio.inserir("canal", "nome", String.format("Extra %03d", i), "categoria", "Notícias", "id_xtream", "9" + i);
        }
        RecyclerView categorias = abrir(new CanaisFragment(), R.id.IDTodasasCategoriasCanais);
        clicar(categorias, "Notícias");
        List<String> canais = coluna("SELECT nome FROM canal WHERE categoria = 'Notícias' ORDER BY id");
        assertEquals(canais, rolarAteOFim(lista(R.id.IDExibeCategoriaCanais)));
        abrirEVoltar();
        assertEquals(canais, rolarAteOFim(lista(R.id.IDExibeCategoriaCanais)));
    }

    /** The films tab's tiles: the two special tiles, then 63 genres by name, over three pages, each once; again after Back from a film. */
    @Test
    public void paginasDasCategoriasDeFilmesTrazemCadaGeneroUmaVez() throws Exception {
        for (int i = 1; i <= 60; i++) {
            Apoio.inserir("filmes", "NomeFilme", "Extra " + i, "Genero", String.format("Filme: Extra %02d", i),
                    "id_xtream", "9" + i);
        }
        List<String> esperado = new ArrayList<>(Arrays.asList(main.getString(R.string.CategoriaRecentes),
                main.getString(R.string.Categoria2018)));
        for (String genero : coluna("SELECT DISTINCT Genero FROM filmes ORDER BY Genero")) {
            esperado.add(genero.replace("Filme:", "").trim());
        }
        assertEquals(esperado, rolarAteOFim(abrir(new FilmesFragment(), R.id.IDTodasasCategorias)));
        abrirEVoltar();
        assertEquals(esperado, rolarAteOFim(lista(R.id.IDTodasasCategorias)));
    }

    /** Parental control on ("S") hides the adult film genre and the 'Adultos' channel category; off shows them. */
    @Test
    public void controleDosPaisEscondeGeneroECategoriaAdultos() {
        assertTrue(titulos(abrir(new FilmesFragment(), R.id.IDTodasasCategorias)).contains("Adulto"));
        assertTrue(titulos(abrir(new CanaisFragment(), R.id.IDTodasasCategoriasCanais)).contains("Adultos"));
        Apoio.executar("UPDATE dados SET status_controle_pais = 'S' WHERE id = 1");
        assertFalse(titulos(abrir(new FilmesFragment(), R.id.IDTodasasCategorias)).contains("Adulto"));
        assertFalse(titulos(abrir(new CanaisFragment(), R.id.IDTodasasCategoriasCanais)).contains("Adultos"));
    }

    /** Typing in the films tab's search shows only the films whose name holds the text. */
    @Test
    public void pesquisaMostraSoOsNomesQueContemOTexto() {
        abrir(new FilmesFragment(), R.id.IDTodasasCategorias);
        Apoio.pesquisar(main, "on");
        RecyclerView achados = lista(R.id.IDFilmesPesquisa);
        assertEquals(View.VISIBLE, achados.getVisibility());
        assertEquals(Arrays.asList("Fronteira", "Ponte de Aço"), titulos(achados));
    }

    private List<String> coluna(String sql) {
        List<String> valores = new ArrayList<>();
        try (SQLiteDatabase db = Apoio.banco(); Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) valores.add(c.getString(0));
        }
        return valores;
    }

    /** Shows the fragment as MainActivity's loadFragment does and waits for the grid's first page. */
    private RecyclerView abrir(Fragment fragment, int idGrade) {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
                .addToBackStack(null).commit();
        Apoio.esperar(() -> fragment.getView() != null
                && ((RecyclerView) fragment.getView().findViewById(idGrade)).getAdapter().getItemCount() > 0);
        return fragment.getView().findViewById(idGrade);
    }

    /** Opens a channel's page over the screen shown, as its tiles do, and comes back with Back. */
    private void abrirEVoltar() {
        Apoio.abrir(main, new AssistirCanais(), "idCanal", "301");
        main.getSupportFragmentManager().popBackStackImmediate();
    }

    private RecyclerView lista(int id) {
        Apoio.esperar(() -> main.findViewById(id) != null
                && ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount() > 0);
        return main.findViewById(id);
    }

    /** Taps the title of the tile shown with that title. */
    private static void clicar(RecyclerView grade, String titulo) {
        Apoio.esperar(() -> grade.getChildCount() > 0);
        for (int i = 0; i < grade.getChildCount(); i++) {
            TextView t = grade.getChildAt(i).findViewById(R.id.IDNomeCategoriaCanais);
            if (t != null && titulo.equals(t.getText().toString())) {
                t.performClick();
                return;
            }
        }
        throw new AssertionError("sem " + titulo + " em " + titulos(grade));
    }

    /**
     * Scrolls the grid and the scroll view around it to the end until the loading footer is gone, waiting for
     * each page; returns all titles.
     */
    private static List<String> rolarAteOFim(RecyclerView grade) throws Exception {
        while (titulos(grade).size() < grade.getAdapter().getItemCount()) {
            final int antes = grade.getAdapter().getItemCount();
            Apoio.rolar(grade);
            Apoio.esperar(() -> grade.getAdapter().getItemCount() != antes);
        }
        return titulos(grade);
    }

    /** The titles the grid's adapter shows, bound one by one in order (the loading footer has none). */
    private static List<String> titulos(RecyclerView grade) {
        RecyclerView.Adapter adapter = grade.getAdapter();
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grade, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View t = holder.itemView.findViewById(R.id.IDNomeCategoriaCanais);
            if (t == null) t = holder.itemView.findViewById(R.id.IDNomeCategoria);
            if (t != null) titulos.add(((TextView) t).getText().toString());
        }
        return titulos;
    }
}
