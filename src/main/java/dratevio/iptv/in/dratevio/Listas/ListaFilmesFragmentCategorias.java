package dratevio.iptv.in.dratevio.Listas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import dratevio.iptv.in.dratevio.R;

/**
 * A film category tile of the films tab (FilmesFragment), GRID_PAINEL * 10 per page. The
 * list is the two special tiles "recentes" and "2018" followed by DISTINCT filmes.Genero by name
 * (with parental control "S" without 'Filme: Adulto'), as the caller counts genres + 2. The label
 * drops the "Filme:" prefix; the special tiles are labelled from the string resources.
 */
public class ListaFilmesFragmentCategorias extends ItemCategoria {
    public static List<ListaFilmesFragmentCategorias> createMovies(int offset, SQLiteDatabase conexao,
            int GRID_PAINEL, Context context, String controlePais) {
        String[] especiais = {"recentes", "2018"};
        String[] rotulos = {context.getString(R.string.CategoriaRecentes),
                context.getString(R.string.Categoria2018)};
        int inicio = Paginacao.inicio(offset);
        int quantia = GRID_PAINEL * 10;
        List<ListaFilmesFragmentCategorias> lista = new ArrayList<>();
        for (int i = inicio; i < especiais.length && lista.size() < quantia; i++) {
            lista.add(ItemCategoria.preencher(new ListaFilmesFragmentCategorias(), especiais[i], rotulos[i]));
        }
        String sql = "SELECT DISTINCT Genero FROM filmes"
                + Paginacao.filtro(controlePais, " WHERE Genero != 'Filme: Adulto'") + " ORDER by Genero ASC";
        int inicioGeneros = Math.max(0, inicio - especiais.length);
        for (String[] linha : Paginacao.trecho(conexao, sql, new String[]{}, inicioGeneros, quantia - lista.size())) {
            lista.add(ItemCategoria.preencher(new ListaFilmesFragmentCategorias(), linha[0], linha[0].replace("Filme:", "").trim()));
        }
        return lista;
    }
}
