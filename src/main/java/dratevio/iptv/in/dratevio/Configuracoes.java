/*
 * Shows the player settings screen from the preference XML and keeps five settings in the player
 * row with id 1 in step with it. onCreate opens a writable database through criarConexao and reads
 * hw, hw_stream, passamento, android_tv and espelhamento into fields. It maps those values onto
 * three list preferences and two switches, then attaches a change listener to each. Every listener
 * saves the new value: it updates row id 1 when the startup query found that row, or inserts a row
 * holding only that column when it did not, and then relaunches this activity so the screen is
 * rebuilt from the database. The cursor and connection opened in onCreate stay open until
 * onDestroy closes them.
 */
package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import dratevio.iptv.in.dratevio.app.AppCompatPreferenceActivity;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class Configuracoes extends AppCompatPreferenceActivity
{
    /**
     * Created in criarConexao and used only to obtain conexao.
     */
    private DadosOpenHelper dadosOpenHelper;
    /**
     * Writable connection shared by the startup query and by every listener's write; closed in
     * onDestroy.
     */
    private SQLiteDatabase conexao;
    /**
     * Result of the startup query for id 1, kept open so each listener can use getCount to choose
     * between update (row found) and insert (no row). It is never re-queried after a write, so
     * within one instance that choice does not change.
     */
    private Cursor resultadoPlayer;

    /**
     * These defaults hold when the query finds no row: hw 0, hw_stream -1, passamento off,
     * android_tv on and espelhamento index 0.
     */
    private int padraoHW = 0;
    private int padraoHW_stream = -1;
    /**
     * List indexes derived in onCreate; both are overwritten before use, so their initial values
     * are never read.
     */
    private int SetarPadrao = 0;
    private int SetarPadrao_2 = 2;
    private int passamentoAutomatico = 0;
    private int android_tv = 1;
    private int espelhamento = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.configuracoes);

        // Must run before the query below, which reads through conexao.
        criarConexao();

        // Set the Back button in the ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Executing the SQL statement
        resultadoPlayer = conexao.rawQuery(
                "SELECT hw, hw_stream, passamento, android_tv, espelhamento FROM player WHERE id = '1'",
                null);
        // With no row for id 1, the fields keep their declared defaults.
        if (resultadoPlayer.getCount() > 0)
        {
            // Moving the cursor to the head of the list
            resultadoPlayer.moveToFirst();
            // getColumnIndexOrThrow throws IllegalArgumentException if a named column is absent
            // from the result.
            padraoHW = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("hw"));
            padraoHW_stream = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("hw_stream"));
            passamentoAutomatico = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("passamento"));
            android_tv = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("android_tv"));
            espelhamento = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("espelhamento"));
        }
        final ListPreference listPreferenceESP = (ListPreference) findPreference("espelhamento");
        // The stored espelhamento number is used directly as the list index, so a stored 0 selects
        // the first entry.
        listPreferenceESP.setValueIndex(espelhamento);
        if(listPreferenceESP != null) {
            // The listener receives the value of the chosen entry, not its index, and that value
            // is what gets stored.
            listPreferenceESP.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Uses the count captured in onCreate: row id 1 existed, so only its
                            // espelhamento column is changed.
                            if (resultadoPlayer.getCount()>0) {
                                ContentValues valores = new ContentValues();
                                // Concatenating with an empty string stores the string form of the
                                // chosen entry value.
                                valores.put("espelhamento", "" + newValue);
                                String args[] = {String.valueOf(1)};
                                conexao.update("player", valores, "id = ?", args);
                                // With CLEAR_TOP and no single-top flag, the running instance is
                                // finished and a new one is created, so onCreate reads the saved
                                // values again and onDestroy closes this instance's cursor and
                                // connection.
                                Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                // No row was found at startup, so a new row is inserted that sets
                                // only this column; this insert leaves the other columns unset.
                                ContentValues valores = new ContentValues();
                                valores.put("espelhamento", "" + newValue);
                                conexao.insert("player", null, valores);
                                Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            // Returning true lets the preference also keep the new value in its
                            // own stored state.
                            return true;
                        }
                });
        }
        // Translates the stored hw_stream number into a list index: -1 gives 1, 1 gives 2, 2 gives
        // 3, and any other value, including 0, gives 0. For example, the default -1 selects index
        // 1.
        if (padraoHW_stream == -1) SetarPadrao_2 = 1;
        else if (padraoHW_stream == 1) SetarPadrao_2 = 2;
        else if (padraoHW_stream == 2) SetarPadrao_2 = 3;
        else SetarPadrao_2 = 0;
        final ListPreference listPreference = (ListPreference) findPreference("aceleracao_hard_stream");
        listPreference.setValueIndex(SetarPadrao_2);
        if(listPreference != null)
        {
            listPreference.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener()
                    {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Same update-or-insert choice as the mirroring listener, applied to
                            // the hw_stream column.
                            if (resultadoPlayer.getCount()>0)
                            {
                                ContentValues valores = new ContentValues();
                                valores.put("hw_stream", "" + newValue);
                                String args[] = {String.valueOf(1)};
                                conexao.update("player", valores, "id = ?", args);
                                Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            else
                            {
                                ContentValues valores = new ContentValues();
                                valores.put("hw_stream", "" + newValue);
                                conexao.insert("player", null, valores);
                                Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            return true;
                        }
                    });
        }
        // Same translation for hw; with no row, padraoHW stays 0 and index 0 is selected.
        if (padraoHW == -1) SetarPadrao = 1;
        else if (padraoHW == 1) SetarPadrao = 2;
        else if (padraoHW == 2) SetarPadrao = 3;
        else SetarPadrao = 0;
        final ListPreference listPreference1 = (ListPreference) findPreference("aceleracao_hard");
        listPreference1.setValueIndex(SetarPadrao);
        if(listPreference1 != null)
        {
            listPreference1.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener()
                    {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Same update-or-insert choice, applied to the hw column.
                            if (resultadoPlayer.getCount()>0)
                            {
                                ContentValues valores = new ContentValues();
                                valores.put("hw", "" + newValue);
                                String args[] = {String.valueOf(1)};
                                conexao.update("player", valores, "id = ?", args);
                                Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            else
                            {
                                ContentValues valores = new ContentValues();
                                valores.put("hw", "" + newValue);
                                conexao.insert("player", null, valores);
                                Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            return true;
                        }
                    });
        }

        final SwitchPreference switchPreference = (SwitchPreference) findPreference("passamentoautomatico");
        // Any nonzero stored value checks the switch; only 0 clears it.
        if(passamentoAutomatico == 0)
            switchPreference.setChecked(false);
        else
            switchPreference.setChecked(true);
        if(switchPreference != null)
        {
            switchPreference.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // For a SwitchPreference, newValue is a Boolean. It is saved as "1" or
                            // "0", which getInt reads back as 1 or 0 on the next start.
                            if((Boolean) newValue)
                            {
                                // The four branches below differ only in the digit stored and in
                                // whether they update or insert; each one ends by relaunching the
                                // screen.
                                if (resultadoPlayer.getCount()>0)
                                {
                                    ContentValues valores = new ContentValues();
                                    valores.put("passamento", "1");
                                    String args[] = {String.valueOf(1)};
                                    conexao.update("player", valores, "id = ?", args);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                else
                                {
                                    ContentValues valores = new ContentValues();
                                    valores.put("passamento", "1");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                            else
                            {
                                if (resultadoPlayer.getCount()>0)
                                {
                                    ContentValues valores = new ContentValues();
                                    valores.put("passamento", "0");
                                    String args[] = {String.valueOf(1)};
                                    conexao.update("player", valores, "id = ?", args);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                else
                                {
                                    ContentValues valores = new ContentValues();
                                    valores.put("passamento", "0");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                            return true;
                        }
                    });
        }

        final SwitchPreference switchPreference1 = (SwitchPreference) findPreference("modotv");
        // android_tv defaults to 1, so with no row the TV mode switch starts checked.
        if(android_tv == 0)
            switchPreference1.setChecked(false);
        else
            switchPreference1.setChecked(true);
        if(switchPreference1 != null)
        {
            switchPreference1.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Same on/off mapping as passamento, stored in the android_tv column.
                            if((Boolean) newValue)
                            {
                                if (resultadoPlayer.getCount()>0)
                                {
                                    ContentValues valores = new ContentValues();
                                    valores.put("android_tv", "1");
                                    String args[] = {String.valueOf(1)};
                                    conexao.update("player", valores, "id = ?", args);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                else
                                {
                                    ContentValues valores = new ContentValues();
                                    valores.put("android_tv", "1");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                            else
                            {
                                if (resultadoPlayer.getCount()>0)
                                {
                                    ContentValues valores = new ContentValues();
                                    valores.put("android_tv", "0");
                                    String args[] = {String.valueOf(1)};
                                    conexao.update("player", valores, "id = ?", args);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                else
                                {
                                    ContentValues valores = new ContentValues();
                                    valores.put("android_tv", "0");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                            return true;
                        }
                    });
        }
    }

    // Any menu item, including the action bar's Up/Home button, goes back
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        onBackPressed();
        // Returning true marks the item as handled.
        return true;
    }

    /**
     * Delegates to the inherited back handling with no extra work.
     */
    @Override
    public void onBackPressed()
    {
        Configuracoes.super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The cursor is closed before the database it came from; both were opened in onCreate.
        resultadoPlayer.close();
        conexao.close();
    }

    /**
     * Creates the helper and opens a writable connection into conexao. On SQLException it shows
     * the exception message in an error dialog whose OK button only dismisses it, and conexao is
     * not assigned.
     */
    private void criarConexao()
    {
        try
        {
            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException ex)// SQLException, eh filha de RuntimeException
        {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
