/*
 * Shows the details of one program guide entry, whose row id arrives in the "idEPG" extra.
 * onCreate looks the row up in epg_data, converts its start and end times to HH:mm in the São
 * Paulo time zone, and fills five text views. The connection is opened by criarConexao before
 * anything else runs and is closed at the end of onCreate.
 */
package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class InfoEPG extends AppCompatActivity {

    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Opening the database only needs this activity as a Context, so it can run before
        // super.onCreate and before the layout is set.
        criarConexao();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_info);

        TextView IDCanal = (TextView) findViewById(R.id.IDCanalEPGExibir);
        TextView IDTitulo = (TextView) findViewById(R.id.IDTituloEPGExibir);
        TextView IDDescricao = (TextView) findViewById(R.id.IDDescricaoEPGExibir);
        TextView IDCategoria = (TextView) findViewById(R.id.IDcategoriaEPGExibir);
        TextView IDPais = (TextView) findViewById(R.id.IDPaisEPGExibir);

        String id = getIntent().getExtras().getString("idEPG");
        String selectQuery = "SELECT DataInicial, DataFinal, canal, titulo, descricao, categoria, pais FROM epg_data WHERE id = ?";
        // The id is passed as a bound argument instead of being concatenated into the SQL.
        Cursor cursor = conexao.rawQuery(selectQuery.toString(), new String[]{String.valueOf(id)});

        cursor.moveToFirst();

        String titulo = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
        String Canal = cursor.getString(cursor.getColumnIndexOrThrow("canal"));
        String Descricao = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
        String categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
        String pais = cursor.getString(cursor.getColumnIndexOrThrow("pais"));
        String DataIniciar = cursor.getString(cursor.getColumnIndexOrThrow("DataInicial"));
        String DataFinal = cursor.getString(cursor.getColumnIndexOrThrow("DataFinal"));
        cursor.close();

        // Horario Inicio
        Calendar calHoraInicial = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        // The stored times are in seconds and Calendar takes milliseconds, so a stored 90 becomes
        // 90000. The HH:mm format is 24-hour and follows the calendar's São Paulo zone, not the
        // device's zone.
        calHoraInicial.setTimeInMillis(Long.parseLong(DataIniciar) * 1000L);
        String HoraDataInicial = DateFormat.format("HH:mm", calHoraInicial).toString();

        // Horario Final
        Calendar calHoraFinal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        calHoraFinal.setTimeInMillis(Long.parseLong(DataFinal) * 1000L);
        String HoraDataFinal = DateFormat.format("HH:mm", calHoraFinal).toString();

        String HoraDatas = HoraDataInicial + " - " + HoraDataFinal;

        // The title view shows the program name on its first line and the "start - end" range on
        // its second line.
        titulo = titulo + "\n" + HoraDatas;

        // An empty description is replaced by the resource text, so the view is never left blank.
        if (Descricao.isEmpty())
        {
            Descricao = getString(R.string.SemDescricao);
        }

        IDTitulo.setText(titulo);
        IDCanal.setText(Canal);
        IDDescricao.setText(Descricao);
        IDCategoria.setText(categoria);
        IDPais.setText(pais);

        conexao.close();
    }

    /**
     * If opening fails, the error message is shown in a dialog and conexao stays null, so the
     * query that follows in onCreate has no connection.
     */
    private void criarConexao() {
        try
        {
            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch(SQLException ex)
        {
            android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
