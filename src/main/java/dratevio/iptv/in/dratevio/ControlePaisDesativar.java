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

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class ControlePaisDesativar extends AppCompatActivity {

    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.controle_pais_desativar);
        setTitle(getString(R.string.DesativarControle));
        criarConexao();

        final EditText senhaAtual = (EditText) findViewById(R.id.SenhaAtual);
        Button btdesativar = (Button) findViewById(R.id.IDBotaoSolicitarVOD);

        btdesativar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sql = "SELECT usuario, senha_controle_pais FROM dados WHERE id = ?";
                Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(1)});

                cursor.moveToFirst();

                final String senha_controle_pais = cursor.getString(cursor.getColumnIndexOrThrow("senha_controle_pais"));
                final String Myusuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
                cursor.close();

                final String senhaAtualStr = senhaAtual.getText().toString();

                if (!senhaAtualStr.equals(senha_controle_pais)) {
                    AlertDialog.Builder alerta;
                    alerta = new AlertDialog.Builder(ControlePaisDesativar.this);
                    alerta.setTitle(getString(R.string.Atencao));
                    alerta.setMessage(getString(R.string.SenhaAtualInvalida));
                    alerta.setNeutralButton("OK", null);
                    alerta.show();
                } else {

                    new ControlePaisDesativar.SalvarStatusControlePais().execute(Myusuario, "N");

                    final ContentValues CVinicio = new ContentValues();
                    CVinicio.put("status_controle_pais", "N");
                    String where = "id = ?";
                    String[] whereArgs = {String.valueOf(1)};
                    conexao.update("dados", CVinicio, where, whereArgs);

                    finish();
                    final Intent controlepaisintent = new Intent(ControlePaisDesativar.this, ControlePais.class);
                    controlepaisintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(controlepaisintent);
                }
            }
        });
    }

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

    private class SalvarStatusControlePais extends AsyncTask<Object, Void, Integer> {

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

        @Override
        public Integer doInBackground(Object... params) {

            int quantidadeTentativas = 0;
            int sucessoExecucao = 0;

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

                    if(responseCode == HttpURLConnection.HTTP_OK){

                        sucessoExecucao++;

                        return 1;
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
            return null;
        }
    }
}
