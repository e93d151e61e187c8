package dratevio.iptv.in.dratevio.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared query and paging code of the createMovies methods. Every row comes back as a String[]
 * holding the selected columns in SELECT order.
 */
final class Paginacao {

    private Paginacao() {
    }

    /**
     * The callers pass adapter.getItemCount() while the loading footer is still in the list, that
     * is rows shown + 1. Offset 0 is the first page; any other offset is one past the next row.
     */
    static int inicio(int offset) {
        return offset == 0 ? 0 : offset - 1;
    }

    /**
     * Returns the condition when parental control is on ("S"), else an empty string, as the
     * callers' count queries do.
     */
    static String filtro(String controlePais, String condicao) {
        return "S".equals(controlePais) ? condicao : "";
    }

    /** One page of quantia rows for the callers' offset. */
    static List<String[]> pagina(SQLiteDatabase conexao, String sql, String[] args, int offset, int quantia) {
        return trecho(conexao, sql, args, inicio(offset), quantia);
    }

    /** quantia rows from row inicio (already compensated) on. */
    static List<String[]> trecho(SQLiteDatabase conexao, String sql, String[] args, int inicio, int quantia) {
        String[] todos = new String[args.length + 2];
        System.arraycopy(args, 0, todos, 0, args.length);
        todos[args.length] = String.valueOf(quantia);
        todos[args.length + 1] = String.valueOf(inicio);
        return consultar(conexao, sql + " LIMIT ? OFFSET ?", todos);
    }

    /** All rows of the query. */
    static List<String[]> consultar(SQLiteDatabase conexao, String sql, String[] args) {
        List<String[]> linhas = new ArrayList<>();
        Cursor cursor = conexao.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            String[] linha = new String[cursor.getColumnCount()];
            for (int i = 0; i < linha.length; i++) {
                linha[i] = cursor.getString(i);
            }
            linhas.add(linha);
        }
        cursor.close();
        return linhas;
    }

    /**
     * Rows of a per-user list (origem = assistidos_vod or favoritos) of one tipo (the first "?"),
     * as {id_xtream, imagem, name} with image and name taken from the media table. Every list row
     * counts once, as in the callers' counts; with a condicaoAdulto (parental control on) only rows
     * whose id_xtream has a media row meeting it are kept.
     */
    static String comMidia(String origem, String tabela, String colunaNome, String condicaoAdulto, String ordem) {
        String midia = " FROM " + tabela + " m WHERE m.id_xtream = o.id_xtream";
        String sql = "SELECT o.id_xtream, (SELECT m.imagem" + midia + " LIMIT 1), (SELECT m." + colunaNome + midia
                + " LIMIT 1) FROM " + origem + " o WHERE o.tipo = ?";
        if (condicaoAdulto != null) {
            sql = sql + " AND EXISTS (SELECT m.id" + midia + " AND m." + condicaoAdulto + ")";
        }
        return sql + " ORDER by o." + ordem;
    }
}
