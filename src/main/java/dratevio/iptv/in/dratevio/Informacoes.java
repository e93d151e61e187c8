/*
 * Shows the account details saved in the dados table, together with the screen width in dp and the
 * app version, in a single text view. onCreate reads row 1, closes the database, computes the
 * width, and then builds the text. The "E" value for the premium date is replaced by the
 * expired-user text before display.
 */
package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.TextView;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class Informacoes extends AppCompatActivity {

    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informacoes);
        // The connection is opened after the layout is set and is closed right after the one
        // query, before the width is computed.
        criarConexao();

        TextView InfoClientes = (TextView) findViewById(R.id.InfoClientes);
        String selectQuery = "SELECT usuario, data_premium, nomepacote, tela FROM dados WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(selectQuery.toString(), null);
        cursor.moveToFirst();
        String Usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
        String DataPremium = cursor.getString(cursor.getColumnIndexOrThrow("data_premium"));
        String NomePacote = cursor.getString(cursor.getColumnIndexOrThrow("nomepacote"));
        String Tela = cursor.getString(cursor.getColumnIndexOrThrow("tela"));
        cursor.close();
        conexao.close();
        int LarguraDp = getScreenWidthDp();

        // "E" is the stored value for an expired subscription; any other value is shown as it is.
        if (DataPremium.equals("E"))
        {
            DataPremium = getString(R.string.UsuarioVencido);
        }

        String Versao = getString(R.string.Versao);

        // A blank line separates the account fields from the screen fields, and two blank lines
        // come before the version string.
        InfoClientes.setText(getString(R.string.Usuario) + ": " + Usuario + "\n"
                            + getString(R.string.Validade) + ": " + DataPremium + "\n"
                            + getString(R.string.Pacote) + ": " + NomePacote + "\n\n"
                            + getString(R.string.Tela) + ": " + Tela + "\n"
                            + getString(R.string.Dimensao) + ": " + LarguraDp + "\n\n\n" + Versao);
    }

    /**
     * Returns the screen width in density-independent pixels, truncated.
     * For example, 1080 px at density 2.75 gives 392.727, which returns 392.
     */
    public int getScreenWidthDp()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics disp = new DisplayMetrics();
        display.getMetrics(disp);
        float dens = getResources().getDisplayMetrics().density;
        int altura = disp.heightPixels;
        // Physical pixels come from the default display's metrics, and density comes from the
        // resources' metrics.
        float largura = disp.widthPixels / dens;
        String LarguraS = String.valueOf(largura);
        // The float's text is split at the decimal point, and the whole part is parsed, which
        // truncates the value.
        String[] valoresLargura = LarguraS.split("\\.");
        largura = Integer.parseInt(valoresLargura[0]);
        // A width below one dp is raised to 1, so the method returns at least 1.
        if (largura < 1)
        {
            largura = 1;
        }
        return (int) Math.ceil(largura);
    }

    /**
     * On failure, a dialog shows the SQLException message and conexao stays null for the query
     * that follows in onCreate.
     */
    private void criarConexao()
    {
        try {
            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {
            android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
