/*
 * Runs the sign-in flow. onCreate opens the database, checks the stored user, and then either
 * moves on or wires the button. The button starts EfetuarLogin: its background step posts the
 * credentials to the server, and its onPostExecute saves the answer on the main thread. The
 * connection from criarConexao is shared by onCreate and onPostExecute, so it has to be opened
 * before either of them queries.
 */
package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.content.ContentValues;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

/**
 * The launcher. With a signed-in user in row dados id 1 it opens MainActivity at once; otherwise it
 * asks for user and password, checks them with the server (one try) and writes that row.
 */
public class Login extends AppCompatActivity {

    /**
     * Shared by the start-up check in onCreate and the save in onPostExecute.
     */
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        criarConexao();

        // Stays null when row 1 is missing; an empty stored name also counts as not signed in.
        String usuarioSalvo = null;
        Cursor cursor = conexao.rawQuery("SELECT usuario FROM dados WHERE id = ?", new String[]{String.valueOf(1)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            usuarioSalvo = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
        }
        cursor.close();

        if (usuarioSalvo != null && !usuarioSalvo.isEmpty()) {
            abrirPrincipal();
            return;
        }

        // The form is inflated only when no user is stored, so the early return above finishes
        // without ever setting a layout.
        setContentView(R.layout.login);

        final EditText usuario = (EditText) findViewById(R.id.IDUsuarioLogin);
        final EditText senha = (EditText) findViewById(R.id.IDSenhaLogin);
        Button btlogin = (Button) findViewById(R.id.IDBotaoLogin);

        btlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String usuarioStr = usuario.getText().toString();
                final String senhaStr = senha.getText().toString();

                // Empty fields are rejected locally, without any network call.
                if (usuarioStr.isEmpty() || senhaStr.isEmpty()) {
                    exibirAlerta(R.string.PreenchaCampos);
                } else {
                    // A new task is created per click because an AsyncTask instance can be
                    // executed only once.
                    new Login.EfetuarLogin().execute(usuarioStr, senhaStr);
                }
            }
        });
    }

    private void abrirPrincipal() {
        startActivity(new Intent(Login.this, MainActivity.class));
        // finish removes Login from the back stack, so Back from MainActivity does not return to
        // it.
        finish();
    }

    private void exibirAlerta(int mensagem) {
        AlertDialog.Builder alerta;
        alerta = new AlertDialog.Builder(Login.this);
        alerta.setTitle(getString(R.string.Atencao));
        alerta.setMessage(getString(mensagem));
        alerta.setNeutralButton("OK", null);
        alerta.show();
    }

    /**
     * Errors while opening are shown in a dialog and not rethrown, so conexao can remain null.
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

    // Params: usuario, senha. Result: the server's answer when it accepts the user, else null.
    private class EfetuarLogin extends AsyncTask<String, Void, JSONObject> {

        /**
         * Kept from doInBackground so that onPostExecute saves exactly the values that were sent.
         */
        private String usuarioStr;
        private String senhaStr;

        @Override
        public JSONObject doInBackground(String... params) {

            usuarioStr = params[0];
            senhaStr = params[1];

            HttpURLConnection client = null;
            BufferedReader bufferReader = null;

            try {

                // The server base address comes from a string resource, and the form is posted to
                // its Login.php.
                URL url = new URL(getString(R.string.DominioServidor) + "/Login.php");

                JSONObject postDataParams = new JSONObject();
                postDataParams.put("usuario", usuarioStr);
                postDataParams.put("senha", senhaStr);

                client = (HttpURLConnection) url.openConnection();
                // Allows up to 15 s to connect and 150 s to wait for data.
                client.setReadTimeout(150000 /* milliseconds */);
                client.setConnectTimeout(15000 /* milliseconds */);
                client.setRequestMethod("POST");
                client.setDoInput(true);
                client.setDoOutput(true);

                OutputStream os = client.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The credentials are sent as form fields built by
                // EnviarFormulario.getPostDataString from the JSON object.
                writer.write(EnviarFormulario.getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                // Any status other than 200 falls through to return null, which ends in the
                // invalid-login alert.
                if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    bufferReader = new BufferedReader(new InputStreamReader(client.getInputStream()));

                    StringBuffer stringBuffer = new StringBuffer("");
                    String linhas = "";

                    // Only the first line of the answer is read.
                    if ((linhas = bufferReader.readLine()) != null) {
                        stringBuffer.append(linhas);
                    }
                    bufferReader.close();

                    // A closing brace is appended before parsing.
                    stringBuffer.append("}");

                    JSONObject jsonObject = new JSONObject(stringBuffer.toString());

                    // To count as accepted, the parsed object must carry status "S"; any other
                    // status, a missing status key or a parse error ends in null.
                    if (jsonObject.get("status").toString().equals("S")) {
                        return jsonObject;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return of an accepted answer.
                if (client != null) {
                    client.disconnect();
                }

                try {
                    if (bufferReader != null) {
                        bufferReader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject resposta) {

            // Null covers rejected users, network failures and unreadable answers alike, so all of
            // them show the same message.
            if (resposta == null) {
                exibirAlerta(R.string.LoginInvalido);
                return;
            }

            try {
                ContentValues dados = new ContentValues();
                dados.put("usuario", usuarioStr);
                dados.put("senha", senhaStr);
                // A missing pacote, nomepacote or data_premium key throws here, before any write,
                // so nothing is saved and the invalid-login alert is shown.
                dados.put("pacote", resposta.get("pacote").toString());
                dados.put("nomepacote", resposta.get("nomepacote").toString());
                dados.put("data_premium", resposta.get("data_premium").toString());
                // Records the installed versionCode string resource, parsed as an integer.
                dados.put("versao_app", Integer.parseInt(getString(R.string.versionCode)));

                // Row id 1 is the single sign-in row that onCreate checks, so it is updated when
                // present and inserted with id 1 otherwise.
                String[] args = {String.valueOf(1)};
                Cursor cursor = conexao.rawQuery("SELECT id FROM dados WHERE id = ?", args);
                int existe = cursor.getCount();
                cursor.close();

                if (existe > 0) {
                    conexao.update("dados", dados, "id = ?", args);
                } else {
                    dados.put("id", 1);
                    conexao.insert("dados", null, dados);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exibirAlerta(R.string.LoginInvalido);
                return;
            }

            // Reached only after the row is written, so the next launch skips the form.
            abrirPrincipal();
        }
    }
}
