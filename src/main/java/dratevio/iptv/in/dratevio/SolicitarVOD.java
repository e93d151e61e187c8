/*
 * Sends a user's request for a title to the server. A click checks that the field is not empty,
 * takes the user name from dados row 1 and posts it with the title to SolicitarVOD.php. Only an
 * answer of 1 shows the success dialog and clears the field.
 */
package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class SolicitarVOD extends AppCompatActivity {

    /**
     * Opened once by criarConexao in onCreate and used by every click.
     */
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

                // The text is taken untrimmed, so a title made only of spaces passes the empty
                // check.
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
                    // Row 1 of dados is the same row the player screens read their credentials
                    // from.
                    Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(1)});
                    cursor.moveToFirst();

                    final String Myusuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
                    cursor.close();

                    new EnviarFormulario(SolicitarVOD.this, "/SolicitarVOD.php", 10, "usuario", Myusuario, "titulo", tituloStr) {
                        @Override
                        protected void onPostExecute(Integer result) {
                            // A null result, or any value other than 1, shows nothing and keeps
                            // the title, so the user can send it again.
                            if (result != null && result == 1) {
                                AlertDialog.Builder alerta;
                                alerta = new AlertDialog.Builder(SolicitarVOD.this);
                                alerta.setTitle(getString(R.string.Sucesso));
                                alerta.setMessage(getString(R.string.SolicitacaoEnviada));
                                alerta.setNeutralButton("OK", null);
                                alerta.show();

                                // Cleared only after a confirmed request.
                                tituloSolicitarVOD.setText("");
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * On SQLException the message goes to a dialog and conexao stays as it was.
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
}
