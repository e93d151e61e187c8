/*
 * Shows the parental-control settings and keeps them in step with the local dados row id 1 and the
 * server. onCreate loads the preference XML, reads the user name, status and password from the
 * row, and sets the "habilitarcontrole" switch from the status. It keeps just one of the
 * create-password and change-password entries, depending on whether a password is stored. Turning
 * the switch on either asks the user to create a password first or posts status "S" to the server
 * and writes it locally; turning it off hands over to ControlePaisDesativar. The connection opened
 * in onCreate is shared with the listeners and closed in onDestroy.
 */
package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

import dratevio.iptv.in.dratevio.app.AppCompatPreferenceActivity;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class ControlePais extends AppCompatPreferenceActivity {

    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);

        // Opened before the query below; if opening failed, conexao stays null and rawQuery
        // throws.
        criarConexao();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Values are captured once here, so the listeners see the password and status as they were
        // when this screen was created. The password screens start this activity again with
        // CLEAR_TOP, which refreshes them.
        String sql = "SELECT usuario, status_controle_pais, senha_controle_pais FROM dados WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(sql, null);
        cursor.moveToFirst();

        final String statusControlePais = cursor.getString(cursor.getColumnIndexOrThrow("status_controle_pais"));
        final String senha_controle_pais = cursor.getString(cursor.getColumnIndexOrThrow("senha_controle_pais"));
        final String Myusuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
        cursor.close();

        // Only the exact value "S" turns the switch on; any other stored value, such as "N" or "",
        // shows it off.
        if(statusControlePais.equals("S")) {
            SwitchPreference mSwitchPreference = (SwitchPreference)findPreference("habilitarcontrole");
            mSwitchPreference.setChecked(true);
        } else {
            SwitchPreference mSwitchPreference = (SwitchPreference)findPreference("habilitarcontrole");
            mSwitchPreference.setChecked(false);
        }

        SwitchPreference switchPref = (SwitchPreference) findPreference("habilitarcontrole");
        if (switchPref != null) {
            switchPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Returning true accepts the new switch state and returning false rejects it.
                    boolean desiredState = (Boolean) newValue;

                    if (desiredState) {

                        Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                        // Vibrates for 400 ms on every attempt to enable, before the password
                        // check.
                        v.vibrate(400);

                        // With no stored password the method still returns true, so the switch
                        // turns on; the dialog's Ok handler then turns it back off, and
                        // setCancelable(false) makes Ok the only way to close the dialog.
                        if (senha_controle_pais.isEmpty()) {

                            AlertDialog.Builder alerta;
                            alerta = new AlertDialog.Builder(ControlePais.this);
                            alerta.setTitle(getString(R.string.Atencao));
                            alerta.setMessage(getString(R.string.AtivarSenhaAlertaControle));
                            alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    SwitchPreference mSwitchPreference = (SwitchPreference)findPreference("habilitarcontrole");
                                    mSwitchPreference.setChecked(false);

                                }
                            });
                            alerta.setCancelable(false);
                            alerta.show();

                        } else {

                            // Arguments are the user name, then the status, to match the casts in
                            // doInBackground. The local row is written right after, without
                            // waiting for the server.
                            new ControlePais.SalvarStatusControlePais().execute(Myusuario, "S");

                            final ContentValues CVinicio = new ContentValues();
                            CVinicio.put("status_controle_pais", "S");
                            String where = "id = ?";
                            String[] whereArgs = {String.valueOf(1)};
                            conexao.update("dados", CVinicio, where, whereArgs);

                        }

                    } else {

                        // Disabling is not done here. This opens ControlePaisDesativar, and
                        // returning false keeps the switch checked and leaves the stored status
                        // unchanged.
                        final Intent desativarcontrole = new Intent(ControlePais.this, ControlePaisDesativar.class);
                        desativarcontrole.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(desativarcontrole);
                        return false;
                    }
                    return true;
                }
            });
        }

        // Both click listeners are attached before one of the two entries is removed below, so
        // whichever entry remains has its handler.
        Preference senhaPref = findPreference("senhacontrole");
        senhaPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                final Intent intentcriarsenha = new Intent(ControlePais.this, ControleCriarSenha.class);
                intentcriarsenha.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentcriarsenha);

                return true;
            }
        });

        Preference alterarsenhaPref = findPreference("alterarsenhacontrole");
        alterarsenhaPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                final Intent intentalterarsenha = new Intent(ControlePais.this, ControleAlterarSenha.class);
                intentalterarsenha.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentalterarsenha);

                return true;
            }
        });

        // An empty stored password keeps the create entry "senhacontrole"; any other value keeps
        // the change entry "alterarsenhacontrole".
        if(senha_controle_pais.isEmpty()) {
            getPreferenceScreen().removePreference(getPreferenceManager().findPreference("alterarsenhacontrole"));
        } else {
            getPreferenceScreen().removePreference(getPreferenceManager().findPreference("senhacontrole"));
        }
    }

    @Override
    public void onBackPressed()  {
        // After the default back handling finishes this activity, the app's launch intent is
        // started with CLEAR_TOP to return to the entry screen.
        super.onBackPressed();
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow enabled above, opens MainActivity with CLEAR_TOP
        // and is reported as handled.
        Intent i = new Intent(getApplicationContext() , MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, 0);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection held open for the switch listener, which can write to it at any
        // time.
        conexao.close();
    }

    /**
     * Opens a writable database through DadosOpenHelper. An SQLException is shown in a dialog with
     * its message, leaving conexao null.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();

        } catch (SQLException e) {
            AlertDialog.Builder alerta;
            alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Erro");
            alerta.setMessage(e.getMessage());
            alerta.setNeutralButton("OK", null);
            alerta.show();
        }
    }

    /**
     * Posts a user's parental-control status to the server's AtualizarStatusControle.php; the only
     * caller here passes "S". It returns 1 on HTTP 200, or null after ten failed tries.
     */
    private class SalvarStatusControlePais extends AsyncTask<Object, Void, Integer> {

        /**
         * Builds a URL-encoded form body by UTF-8 encoding every key and value and joining the
         * key=value pairs with '&'. For UsuarioOnline="user 1" followed by Status="S", it gives
         * "UsuarioOnline=user+1&Status=S".
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while(itr.hasNext()){

                String key= itr.next();
                Object value = params.get(key);

                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            return result.toString();
        }

        // invoked on the thread turned on executing the task. This step is used to perform background computation that can take a long time. The parameters of the asynchronous task are passed to this step. The result of the computation must be returned by this step and is passed back to the last step.
        @Override
        public Integer doInBackground(Object... params) {

            // The loop ends on the first HTTP 200 or after ten attempts. There is no wait between
            // attempts, and each attempt opens and disconnects its own connection.
            int quantidadeTentativas = 0;
            int sucessoExecucao = 0;
            int retorno;

            final String Myusuario = (String)params[0];
            final String Status = (String)params[1];

            HttpURLConnection client;

            while ((quantidadeTentativas < 10) && (sucessoExecucao == 0)) {

                quantidadeTentativas++;

                client = null;

                try {

                    URL url;
                    url = new URL(getString(R.string.DominioServidor) + "/AtualizarStatusControle.php");

                    JSONObject params2 = new JSONObject();
                    params2.put("UsuarioOnline", Myusuario);
                    params2.put("Status", Status);
                    // Logs the unencoded JSON form of the parameters under the tag "params" at
                    // error level.
                    Log.e("params",params2.toString());

                    client = (HttpURLConnection) url.openConnection();
                    client.setReadTimeout(150000 /* milliseconds */);
                    client.setConnectTimeout(15000 /* milliseconds */);
                    client.setRequestMethod("POST");
                    client.setDoInput(true);
                    client.setDoOutput(true);

                    OutputStream os = client.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(params2));

                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = client.getResponseCode();

                    // Anything other than 200, including other 2xx codes, counts as failure and is
                    // retried.
                    if(responseCode == HttpURLConnection.HTTP_OK){

                        sucessoExecucao++;

                        retorno = 1;
                        return retorno;
                    }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
                finally {
                    if(client != null){
                        // Runs on every exit from the try, including the successful return.
                        client.disconnect();
                    }
                }
            }
            // Reached when ten attempts end without HTTP 200.
            return null;
        }
    }
}
