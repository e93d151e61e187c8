/*
 * Sends one form POST to a page of the server from a background thread and retries when it fails.
 * The constructor builds the address from the DominioServidor string resource and stores the
 * alternating field names and values. doInBackground turns those pairs into a JSONObject, encodes
 * it with getPostDataString and writes it as the request body. It stops at the first HTTP 200.
 */
package dratevio.iptv.in.dratevio;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Posts a form to a page of R.string.DominioServidor in the background, as the screens' own tasks do
 * (15 s to connect, 150 s to read), trying until an HTTP 200 or the given number of tries. The
 * result is 1 on success, else null; a screen that needs to act on it overrides onPostExecute.
 */
public class EnviarFormulario extends AsyncTask<Void, Void, Integer> {

    /**
     * The full address: DominioServidor followed by pagina, for example the resource value plus
     * "/AtualizarStatusControle.php".
     */
    private final String endereco;
    /**
     * The maximum number of POSTs. With 0 or less the loop never runs and the result is null.
     */
    private final int tentativas;
    /**
     * Field names and values in turn, such as "Status", "N". The array must have an even length;
     * with an odd length, reading the last name's value throws inside the try, so every attempt
     * fails.
     */
    private final String[] camposEValores;

    public EnviarFormulario(Context context, String pagina, int tentativas, String... camposEValores) {
        this.endereco = context.getString(R.string.DominioServidor) + pagina;
        this.tentativas = tentativas;
        this.camposEValores = camposEValores;
    }

    /**
     * Builds an application/x-www-form-urlencoded body. Each key and value is URL-encoded as UTF-8
     * and joined as key=value pairs separated by "&". For example, UsuarioOnline "a b" becomes
     * "UsuarioOnline=a+b", and an empty object gives "".
     */
    public static String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);

            // The flag keeps "&" out of the first position, so the body never starts or ends with
            // a separator.
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }

    @Override
    protected Integer doInBackground(Void... nada) {
        // Attempts run back to back with no pause. Ten tries against a server that always answers
        // 500 make ten POSTs and then return null.
        for (int tentativa = 0; tentativa < tentativas; tentativa++) {
            HttpURLConnection client = null;
            try {
                JSONObject campos = new JSONObject();
                // The JSON is rebuilt on each attempt, so a later try sends the same fields as the
                // first.
                for (int i = 0; i < camposEValores.length; i += 2) {
                    campos.put(camposEValores[i], camposEValores[i + 1]);
                }

                client = (HttpURLConnection) new URL(endereco).openConnection();
                client.setReadTimeout(150000 /* milliseconds */);
                client.setConnectTimeout(15000 /* milliseconds */);
                client.setRequestMethod("POST");
                client.setDoInput(true);
                client.setDoOutput(true);

                OutputStream os = client.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The body must be fully written and the stream closed before getResponseCode,
                // which waits for the server's reply.
                writer.write(getPostDataString(campos));
                writer.flush();
                writer.close();
                os.close();

                // Only 200 counts as success; any other code, including other 2xx codes, moves on
                // to the next try.
                if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return 1;
                }
            } catch (Exception e) {
                // Any failure, whether connecting, writing or timing out, is logged and treated
                // like a non-200 answer.
                e.printStackTrace();
            } finally {
                if (client != null) {
                    // Runs on both success and failure, so each attempt releases its connection
                    // before the next one opens.
                    client.disconnect();
                }
            }
        }
        return null;
    }
}
