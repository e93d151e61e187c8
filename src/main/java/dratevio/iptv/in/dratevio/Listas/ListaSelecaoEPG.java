package dratevio.iptv.in.dratevio.Listas;

import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * One programme of a channel's guide for one day (EPGCanais). Days are taken in America/Sao_Paulo,
 * as AssistirCanais builds its day list.
 */
public class ListaSelecaoEPG {
    private String id;
    private String titulo;
    private String horario;

    public ListaSelecaoEPG() {
    }

    /** epg_data.id, for InfoEPG's "idEPG". */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return titulo;
    }

    /** "HH:mm - HH:mm", as InfoEPG shows it. */
    public String getHorario() {
        return horario;
    }

    /**
     * All programmes of the EPG channel canal (= canal.epg) starting on day diaNumero ("dd") of month
     * mesNumero ("MM"), by start time.
     */
    public static List<ListaSelecaoEPG> createMovies(String diaNumero, String mesNumero, String canal,
            SQLiteDatabase conexao) {
        String sql = "SELECT id, titulo, DataInicial, DataFinal FROM epg_data WHERE canal = ?"
                + " ORDER by DataInicial ASC";
        List<ListaSelecaoEPG> lista = new ArrayList<>();
        for (String[] linha : Paginacao.consultar(conexao, sql, new String[]{canal})) {
            Calendar inicio = hora(linha[2]);
            if (DateFormat.format("dd", inicio).toString().equals(diaNumero)
                    && DateFormat.format("MM", inicio).toString().equals(mesNumero)) {
                ListaSelecaoEPG item = new ListaSelecaoEPG();
                item.id = linha[0];
                item.titulo = linha[1];
                item.horario = DateFormat.format("HH:mm", inicio) + " - "
                        + DateFormat.format("HH:mm", hora(linha[3]));
                lista.add(item);
            }
        }
        return lista;
    }

    /** An epg_data time (epoch seconds) as a calendar in America/Sao_Paulo. */
    private static Calendar hora(String segundos) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        calendar.setTimeInMillis(Long.parseLong(segundos) * 1000L);
        return calendar;
    }
}
