/*
 * Turns off parental control after checking the current password. The click handler reads the
 * stored password and user from the dados row with id 1 and compares the typed text. On a match it
 * posts the new status to the server in the background, writes "N" locally at once, then closes
 * and reopens ControlePais on top of a cleared stack. The database opened in onCreate is shared
 * with the click handler.
 */
package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class ControlePaisDesativar extends AppCompatActivity {

    /**
     * Opened once by criarConexao in onCreate and used by every button click.
     */
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.controle_pais_desativar);
        setTitle(getString(R.string.DesativarControle));
        // Must run before any click, because the listener reads and writes through conexao.
        criarConexao();

        final EditText senhaAtual = (EditText) findViewById(R.id.SenhaAtual);
        Button btdesativar = (Button) findViewById(R.id.IDBotaoSolicitarVOD);

        btdesativar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sql = "SELECT usuario, senha_controle_pais FROM dados WHERE id = ?";
                // Only row id 1 of dados is read; the settings live in that single row.
                Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(1)});

                cursor.moveToFirst();

                // Both values are copied out before the cursor is closed, so the comparison below
                // no longer needs the cursor.
                final String senha_controle_pais = cursor.getString(cursor.getColumnIndexOrThrow("senha_controle_pais"));
                final String Myusuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
                cursor.close();

                final String senhaAtualStr = senhaAtual.getText().toString();

                // If the stored password is null, equals returns false and the mismatch alert is
                // shown.
                if (!senhaAtualStr.equals(senha_controle_pais)) {
                    AlertDialog.Builder alerta;
                    alerta = new AlertDialog.Builder(ControlePaisDesativar.this);
                    alerta.setTitle(getString(R.string.Atencao));
                    alerta.setMessage(getString(R.string.SenhaAtualInvalida));
                    alerta.setNeutralButton("OK", null);
                    alerta.show();
                } else {

                    // execute() returns immediately. The server is tried up to 10 times in the
                    // background, and the local update below happens whatever the server answers.
                    new EnviarFormulario(ControlePaisDesativar.this, "/AtualizarStatusControle.php", 10, "UsuarioOnline", Myusuario, "Status", "N").execute();

                    final ContentValues CVinicio = new ContentValues();
                    CVinicio.put("status_controle_pais", "N");
                    String where = "id = ?";
                    String[] whereArgs = {String.valueOf(1)};
                    // Sets status_controle_pais to "N" only in row id 1, the same row the password
                    // was read from.
                    conexao.update("dados", CVinicio, where, whereArgs);

                    // finish() comes first, then ControlePais starts with FLAG_ACTIVITY_CLEAR_TOP,
                    // so an existing ControlePais instance comes to the front with the activities
                    // above it cleared.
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
}
