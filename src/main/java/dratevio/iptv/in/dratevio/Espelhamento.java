/*
 * Reads the player's casting settings from the local database, reports whether the chosen casting
 * app is installed, sends the user to the store to get it, and hands a stream URL to that app.
 * Espelhar's four-element result gives the package name that InstalarApp and RealizarEspelhamento
 * both take as input. Each database method opens its own connection through the shared fields and
 * closes it before returning. RealizarEspelhamento builds the playback URL from the saved user
 * name and password in the dados table.
 */
package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class Espelhamento extends AppCompatActivity {

    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao_espelhamento;

    // Index 0 means no casting app is configured
    private String[] PacotesApp() {
        return new String[]{
                "",
                "com.koushikdutta.cast",
                "de.twokit.video.tv.cast.browser.lg",
                "de.twokit.video.tv.cast.browser.lg.pro",
                "de.twokit.video.tv.cast.browser.samsung",
                "de.twokit.video.tv.cast.browser.samsung.pro",
                "de.twokit.castbrowser",
                "de.twokit.castbrowser.pro",
                "com.instantbits.cast.webvideo",
                null,
                null,
                null,
        };
    }

    public String[] Espelhar(Context contexto)
    {
        // These defaults stand when the player table has no row with id 1: no casting app, and the
        // TV flag set to "1".
        String app = "0";
        String TVAndroid = "1";
        dadosOpenHelper = new DadosOpenHelper(contexto);
        conexao_espelhamento = dadosOpenHelper.getWritableDatabase();
        String selectQuery = "SELECT espelhamento, android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao_espelhamento.rawQuery(selectQuery.toString(), null);
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            app = cursor.getString(cursor.getColumnIndexOrThrow("espelhamento"));
            TVAndroid = cursor.getString(cursor.getColumnIndexOrThrow("android_tv"));
        }
        // Result layout: [0] the android_tv flag, [1] the app index as stored, [2] "1" only when
        // an app is chosen and installed, otherwise "0", [3] the package name for that index.
        String[] retorno = new String[4];
        retorno[0] = TVAndroid;
        retorno[1] = app;
        // For example, a stored espelhamento of "3" selects the fourth entry, and that package is
        // the one checked below; "0" gives the empty entry and skips the check.
        final String pacote = PacotesApp()[Integer.parseInt(app)];
        if (!app.equals("0")) // Verificar se tem aplicativo para Castiar
        {
            // Verificar se o aplicativo de casting esta instalado
            boolean appInstalled = appInstall(contexto, pacote);
            if (appInstalled)
            {
                retorno[2] = "1";
            }
            else
            {
                retorno[2] = "0";
            }
        }
        else
        {
            retorno[2] = "0";
        }
        retorno[3] = pacote;
        conexao_espelhamento.close();
        cursor.close();
        return retorno;
    }

    private boolean appInstall(Context context, String nome_pacote)
    {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        app_installed = isPackageInstalled(nome_pacote,pm);
        return app_installed;
    }

    /**
     * An installed but disabled app returns false here, because the result is the enabled flag and
     * not just the lookup's success.
     */
    static public boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packagename, 0);
            return applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void InstalarApp(final String pacote, Context contexto)
    {
        try {
            Intent intent = contexto.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (intent != null) {
                intent.setComponent(new ComponentName("com.android.vending",
                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + pacote));
            }
            else
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pacote));
            }
            contexto.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            contexto.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="+pacote)));
        }
    }

    public void RealizarEspelhamento(String pacote, Context contexto, String stream, String Tipo)
    {
        dadosOpenHelper = new DadosOpenHelper(contexto);
        conexao_espelhamento = dadosOpenHelper.getWritableDatabase();
        String URL = "";
        String MSG = "";
        String selectQuery = "SELECT senha, usuario FROM dados WHERE id = 1";
        Cursor cursor = conexao_espelhamento.rawQuery(selectQuery.toString(), null);
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            String FdUsuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            String FdSenha = cursor.getString(cursor.getColumnIndexOrThrow("senha"));
            // Types "F" and "S" both go to the VOD path with .mp4; any other type is treated as
            // live with .m3u8. For example, Tipo "S" and stream "42" give DominioLista +
            // "/movie/<usuario>/<senha>/42.mp4".
            if (Tipo.equals("F") || Tipo.equals("S"))
            {
                URL = contexto.getString(R.string.DominioLista) + "/movie/" + FdUsuario + "/" + FdSenha + "/" + stream + ".mp4";
                MSG = contexto.getString(R.string.AplicNoStreamVOD);
            }
            else
            {
                URL = contexto.getString(R.string.DominioLista) + "/live/" + FdUsuario + "/" + FdSenha + "/" + stream + ".m3u8";
                MSG = contexto.getString(R.string.AplicNoStream);
            }
        }
        conexao_espelhamento.close();
        cursor.close();
        // When the dados row is missing, URL and MSG remain empty strings, and the intent is still
        // sent with an empty URI.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri url = Uri.parse(URL);
        intent.setData(url);
        // The NEW_TASK flag is needed because contexto may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricting the intent to the casting package means that, if that app is absent or
        // cannot handle the URL, ActivityNotFoundException is thrown and the dialog shows the
        // message picked for the stream type.
        intent.setPackage(pacote);
        try {
            contexto.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder msg = new AlertDialog.Builder(contexto);
            msg.setTitle(contexto.getString(R.string.Atencao));
            msg.setMessage(MSG);
            msg.setPositiveButton("Ok", null);
            msg.setCancelable(false);
            msg.show();
        }
    }
}
