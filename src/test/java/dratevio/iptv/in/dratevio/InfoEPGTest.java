/*
 * Checks that the programme-guide detail screen InfoEPG shows a stored programme's title with its
 * start and end times, its channel, its description and its country. After Apoio.servidor() and
 * signing in as "ana" through Apoio.principal, the test reads two epg_data rows from the app's
 * database: one with a description and one with an empty one. It opens InfoEPG with each row's id
 * and compares every field on screen with that row.
 */
package dratevio.iptv.in.dratevio;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InfoEPGTest {

    @Test
    public void mostraProgramaComHorarioCanalEDescricao() {
        Apoio.servidor();
        Apoio.principal("ana");
        // This is the database file the app writes, opened through its own helper, so the expected
        // values are exactly what the sync stored.
        SQLiteDatabase db = new DadosOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        SimpleDateFormat hora = new SimpleDateFormat("HH:mm");
        // Times are formatted in this fixed zone, so the assertion passes only if the screen
        // formats start and end in the same zone.
        hora.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));

        // one programme with a description and one without, as the server sent them
        for (String filtro : new String[]{"descricao != ''", "descricao = ''"}) {
            Cursor c = db.rawQuery("SELECT id, titulo, canal, descricao, pais, DataInicial, DataFinal FROM epg_data WHERE "
                    + filtro + " LIMIT 1", null);
            // Assumes each filter matches at least one row; with none, moveToFirst returns false
            // and the getString calls below throw.
            c.moveToFirst();
            InfoEPG info = Robolectric.buildActivity(InfoEPG.class,
                    new Intent(RuntimeEnvironment.getApplication(), InfoEPG.class).putExtra("idEPG", c.getString(0))).setup().get();
            // DataInicial and DataFinal hold seconds, so they are multiplied by 1000 for Date; for
            // example, 3600 becomes 3 600 000 ms. The expected text is the title, a line break,
            // then "HH:mm - HH:mm".
            assertEquals(c.getString(1) + "\n" + hora.format(new Date(c.getLong(5) * 1000)) + " - "
                    + hora.format(new Date(c.getLong(6) * 1000)), Apoio.texto(info, R.id.IDTituloEPGExibir));
            assertEquals(c.getString(2), Apoio.texto(info, R.id.IDCanalEPGExibir));
            // On screen, an empty description must be replaced by the SemDescricao string; the
            // second row is chosen with descricao = '' to exercise that case.
            assertEquals(c.getString(3).isEmpty() ? info.getString(R.string.SemDescricao) : c.getString(3),
                    Apoio.texto(info, R.id.IDDescricaoEPGExibir));
            assertEquals(c.getString(4), Apoio.texto(info, R.id.IDPaisEPGExibir));
            c.close();
        }
    }
}
