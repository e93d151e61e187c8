/*
 * Lets the user set a parental-control password when none exists yet. onCreate reads the user name
 * once from row id 1 of the local dados table. The save button checks that the two fields are
 * filled and match. After Ok on the success dialog, it starts a background POST of the password,
 * writes it to the local row and returns to ControlePais. No current password is asked for, and
 * the connection opened in onCreate serves both the initial query and the click handler until
 * onDestroy closes it.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class ControleCriarSenha extends AppCompatActivity {

    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.criar_senha_controle);
        setTitle(getString(R.string.definir_senha));
        // This must run before the query below, which uses conexao directly; if opening failed,
        // conexao is null and the query throws.
        criarConexao();

        final EditText newSenha = (EditText) findViewById(R.id.NewSenha);
        final EditText confirmarNewSenha = (EditText) findViewById(R.id.ConfirmarNewSenha);
        Button btsalvar = (Button) findViewById(R.id.IDBotaoSolicitarVOD);

        // The user name is read once here rather than on each click, so it stays fixed for this
        // screen's lifetime. A missing row id 1 makes getString throw.
        String sql = "SELECT usuario FROM dados WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(sql, null);
        cursor.moveToFirst();

        final String Myusuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
        cursor.close();

        btsalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String newSenhaStr = newSenha.getText().toString();
                final String confirmarnewSenhaStr = confirmarNewSenha.getText().toString();

                // A blank first field reports PreenchaCampos even if the confirmation is filled.
                // Any other difference, such as "abc" against "abd" or a filled first field with
                // an empty confirmation, reports Senhasnaocoincidem.
                if (newSenhaStr.isEmpty() || !newSenhaStr.equals(confirmarnewSenhaStr)) {
                    AlertDialog.Builder alerta;
                    alerta = new AlertDialog.Builder(ControleCriarSenha.this);
                    alerta.setTitle(getString(R.string.Atencao));
                    alerta.setMessage(getString(newSenhaStr.isEmpty() ? R.string.PreenchaCampos : R.string.Senhasnaocoincidem));
                    alerta.setNeutralButton("OK", null);
                    alerta.show();
                } else {
                    AlertDialog.Builder alerta;
                    alerta = new AlertDialog.Builder(ControleCriarSenha.this);
                    alerta.setTitle(getString(R.string.Sucesso));
                    alerta.setMessage(getString(R.string.SenhaDefinidaSucesso));
                    // The password is saved only from this Ok handler, and setCancelable(false)
                    // below leaves Ok as the only way to close the dialog.
                    alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The request runs off the UI thread and its result is not used; the
                            // local row is overwritten straight after, whatever the server
                            // answers.
                            new ControleCriarSenha.SalvarAlterarSenha().execute(Myusuario, newSenhaStr);

                            final ContentValues CVinicio = new ContentValues();
                            CVinicio.put("senha_controle_pais", newSenhaStr);
                            String where = "id = ?";
                            String[] whereArgs = {String.valueOf(1)};
                            conexao.update("dados", CVinicio, where, whereArgs);

                            // Starting ControlePais with CLEAR_TOP brings the settings screen
                            // back. Under the default launch mode it is created anew, so it now
                            // shows the change-password entry instead of the create entry.
                            finish();
                            final Intent controlesenhaintent = new Intent(ControleCriarSenha.this, ControlePais.class);
                            controlesenhaintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(controlesenhaintent);

                        }
                    });
                    alerta.setCancelable(false);
                    alerta.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection kept open for the click handler.
        conexao.close();
    }

    /**
     * On SQLException the error text is shown in a dialog and conexao keeps its null value.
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
     * Posts UsuarioOnline and Senha to AtualizarSenhaControle.php, the same endpoint the
     * password-change screen uses. It returns 1 on HTTP 200, or null after ten failed attempts.
     */
    private class SalvarAlterarSenha extends AsyncTask<Object, Void, Integer> {

        /**
         * Encodes each key and value with URLEncoder in UTF-8 and joins the key=value pairs with
         * '&'. Spaces become '+', so Senha="a b" is sent as Senha=a+b, and an empty object gives
         * "".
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

            // Makes up to ten attempts, each with a new connection (15 s connect, 150 s read
            // timeout). An exception or any status other than 200 starts the next attempt
            // immediately.
            int quantidadeTentativas = 0;
            int sucessoExecucao = 0;
            int retorno;

            final String Myusuario = (String)params[0];
            final String newSenhaStr = (String)params[1];

            HttpURLConnection client;

            while ((quantidadeTentativas < 10) && (sucessoExecucao == 0)) {

                quantidadeTentativas++;

                client = null;

                try {

                    URL url;
                    url = new URL(getString(R.string.DominioServidor) + "/AtualizarSenhaControle.php");

                    JSONObject params2 = new JSONObject();
                    params2.put("UsuarioOnline", Myusuario);
                    params2.put("Senha", newSenhaStr);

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

                    // Only exactly 200 ends the loop, so a redirect or 201 leads to another
                    // attempt.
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
                        client.disconnect();
                    }
                }
            }
            // Reached when all ten attempts threw or returned a status other than 200.
            return null;
        }
    }
}
