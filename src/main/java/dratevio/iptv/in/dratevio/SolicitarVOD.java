package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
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

public class SolicitarVOD extends AppCompatActivity {

    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    private EditText tituloSolicitarVOD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.solicitar_vod);
        setTitle(getString(R.string.SolicitarVOD));
        criarConexao();

        tituloSolicitarVOD = (EditText) findViewById(R.id.IDTituloSolicitarVOD);
        Button btsolicitarvod = (Button) findViewById(R.id.IDBotaoSolicitarVOD);

        btsolicitarvod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String tituloStr = tituloSolicitarVOD.getText().toString();

                if (tituloStr.isEmpty()) {
                    AlertDialog.Builder alerta;
                    alerta = new AlertDialog.Builder(SolicitarVOD.this);
                    alerta.setTitle(getString(R.string.Atencao));
                    alerta.setMessage(getString(R.string.PreenchaCampos));
                    alerta.setNeutralButton("OK", null);
                    alerta.show();
                } else {

                    String sql = "SELECT usuario FROM dados WHERE id = ?";
                    Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(1)});
                    cursor.moveToFirst();

                    final String Myusuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
                    cursor.close();

                    new SolicitarVOD.EnviarSolicitacao().execute(Myusuario, tituloStr);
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

    private class EnviarSolicitacao extends AsyncTask<Object, Void, Integer> {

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
            final String tituloStr = (String)params[1];

            HttpURLConnection client;

            while ((quantidadeTentativas < 10) && (sucessoExecucao == 0)) {

                quantidadeTentativas++;

                client = null;

                try {

                    URL url;
                    url = new URL(getString(R.string.DominioServidor) + "/SolicitarVOD.php");

                    JSONObject params2 = new JSONObject();
                    params2.put("usuario", Myusuario);
                    params2.put("titulo", tituloStr);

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

        @Override
        protected void onPostExecute(Integer result) {
            if (result != null && result == 1) {
                AlertDialog.Builder alerta;
                alerta = new AlertDialog.Builder(SolicitarVOD.this);
                alerta.setTitle(getString(R.string.Sucesso));
                alerta.setMessage(getString(R.string.SolicitacaoEnviada));
                alerta.setNeutralButton("OK", null);
                alerta.show();

                tituloSolicitarVOD.setText("");
            }
        }
    }
}
