/*
 * Robolectric tests that drive the settings, parental-control and request-a-title screens, each
 * opened through MainActivity's options menu. Each test checks up to three places: the screen's
 * own widgets, rows of the local `player` and `dados` tables read with Apoio.valor, and what the
 * server returns through Apoio.postar or servidor.solicitacoes. Every screen is reached by
 * chaining helpers: abrir clicks a menu item, clicar and escolher act on preference rows,
 * digitarEEnviar fills text fields and presses the send button, and ok confirms the latest dialog.
 * Many of these actions start or relaunch an activity, so seguinte builds that new activity and
 * callers must keep working on the instance it returns.
 */
package dratevio.iptv.in.dratevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dratevio.iptv.in.dratevio.fragment.CanaisFragment;
import dratevio.iptv.in.dratevio.fragment.FilmesFragment;
import servidor.Servidor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, parental control and request a title, each opened from MainActivity's options menu. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

    /**
     * Read only for the stored title requests of "ana".
     */
    private Servidor servidor;
    private MainActivity main;

    @Before
    public void setUp() {
        // The server is prepared before MainActivity is built, so the activity for "ana" starts
        // against it.
        servidor = Apoio.servidor();
        main = Apoio.principal("ana");
    }

    @Test
    public void cadaPreferenciaGravaSuaColunaDoPlayerEAsTelasALeem() {
        // Each escolher and each switch click relaunches the screen, so conf is reassigned every
        // time and later lookups use the live instance.
        PreferenceActivity conf = abrir(R.id.IDConfiguracoes);
        conf = escolher(conf, "espelhamento", 2);
        conf = escolher(conf, "aceleracao_hard_stream", 2);
        conf = escolher(conf, "aceleracao_hard", 1);
        conf = seguinte(clicar(conf, "passamentoautomatico"));
        conf = seguinte(clicar(conf, "modotv"));

        // The columns are joined into one string and compared at once. Entry 2 of
        // aceleracao_hard_stream is stored as 1 and entry 1 of aceleracao_hard as -1, so the
        // stored value is the entry's value, not its position. The two switches give 1 (turned on)
        // and 0 (turned off).
        assertEquals("2 1 -1 1 0", Apoio.valor("SELECT espelhamento || ' ' || hw_stream || ' ' || hw || ' ' || passamento"
                + " || ' ' || android_tv FROM player WHERE id = 1"));
        assertEquals("1", ((ListPreference) conf.findPreference("aceleracao_hard_stream")).getValue());
        assertEquals("-1", ((ListPreference) conf.findPreference("aceleracao_hard")).getValue());
        assertTrue(((SwitchPreference) conf.findPreference("passamentoautomatico")).isChecked());
        assertFalse(((SwitchPreference) conf.findPreference("modotv")).isChecked());
        // The mirroring helper reads the same row, and the mirroring choice 2 shows up as the
        // second element of its result.
        String[] cast = new Espelhamento().Espelhar(main);
        assertArrayEquals(new String[]{"0", "2", "0", "de.twokit.video.tv.cast.browser.lg"}, cast);
    }

    @Test
    public void criarSenhaChegaAoServidorEAosDados() throws Exception {
        PreferenceActivity pais = criarSenha("1111");
        // Once a PIN exists, the relaunched screen no longer offers the entry that defines one.
        assertNull(pais.findPreference("senhacontrole"));
        assertEquals("1111", Apoio.valor("SELECT senha_controle_pais FROM dados WHERE id = 1"));
        // The server copy is polled until it holds the PIN, since it can lag behind the local
        // write.
        Apoio.esperar(() -> Apoio.postar("ExibirControlePais.php", "UsuarioOnline", "ana").contains("\"senha\":\"1111\""));
    }

    @Test
    public void ativarControleEscondeAdultosDasAbas() throws Exception {
        // Baseline: with control off, the film tab still shows its adult genre.
        assertTrue(abas().contains("Adulto"));
        clicar(criarSenha("1111"), "habilitarcontrole");
        assertEquals("S", Apoio.valor("SELECT status_controle_pais FROM dados WHERE id = 1"));
        Apoio.esperar(() -> Apoio.postar("ExibirControlePais.php", "UsuarioOnline", "ana").contains("\"status\":\"S\""));
        List<String> abas = abas();
        // Ordinary genres must still be present, so an empty or unloaded tab cannot pass the next
        // check.
        assertTrue(abas.toString(), abas.contains("Ação") && abas.contains("Notícias"));
        // Both spellings are excluded because the merged labels come from the film tab and the
        // channel tab, and the disabled-control test below finds "Adultos" there.
        assertFalse(abas.toString(), abas.contains("Adulto") || abas.contains("Adultos"));
    }

    @Test
    public void alterarSenhaChegaAoServidorEAosDados() throws Exception {
        Activity alterar = seguinte(clicar(criarSenha("1111"), "alterarsenhacontrole"));
        // The fields are filled in layout order: current PIN, new PIN, confirmation.
        digitarEEnviar(alterar, "1111", "2222", "2222");
        // The success dialog must be confirmed before the change screen starts the parental screen
        // again.
        ok();
        assertTrue(seguinte(alterar) instanceof ControlePais);
        assertEquals("2222", Apoio.valor("SELECT senha_controle_pais FROM dados WHERE id = 1"));
        Apoio.esperar(() -> Apoio.postar("ExibirControlePais.php", "UsuarioOnline", "ana").contains("\"senha\":\"2222\""));
    }

    @Test
    public void desativarControlePelaSenha() throws Exception {
        // With a PIN defined, the first click turns control on directly.
        PreferenceActivity pais = clicar(criarSenha("1111"), "habilitarcontrole");
        // Clicking the switch while control is on opens a PIN prompt instead of turning it off.
        Activity desativar = seguinte(clicar(pais, "habilitarcontrole"));
        digitarEEnviar(desativar, "1111");
        assertTrue(seguinte(desativar) instanceof ControlePais);
        assertEquals("N", Apoio.valor("SELECT status_controle_pais FROM dados WHERE id = 1"));
        Apoio.esperar(() -> Apoio.postar("ExibirControlePais.php", "UsuarioOnline", "ana").contains("\"status\":\"N\""));
        assertTrue(abas().contains("Adultos"));
    }

    @Test
    public void solicitarTituloChegaAoServidor() {
        Activity solicitar = abrir(R.id.IDSolicitarVOD);
        digitarEEnviar(solicitar, "Um filme pedido");
        Apoio.esperar(() -> solicitar.getString(R.string.SolicitacaoEnviada).equals(Apoio.mensagemDialogo()));
        // Exactly one request is stored, holding the typed title.
        assertEquals(Collections.singletonList("Um filme pedido"), servidor.solicitacoes("ana"));
    }

    @Test
    public void senhasQueNaoCoincidemSaoRecusadas() throws Exception {
        Activity criar = seguinte(clicar(abrir(R.id.IDControledosPais), "senhacontrole"));
        // The PIN and its confirmation differ by the last digit.
        digitarEEnviar(criar, "1111", "1112");
        assertEquals(criar.getString(R.string.Senhasnaocoincidem), Apoio.mensagemDialogo());
        // The column keeps the empty string, not null, when no PIN was ever saved.
        assertEquals("", Apoio.valor("SELECT senha_controle_pais FROM dados WHERE id = 1"));
    }

    @Test
    public void ativarSemSenhaERecusado() throws Exception {
        // There is no criarSenha here, so control is switched on with no PIN defined.
        PreferenceActivity pais = clicar(abrir(R.id.IDControledosPais), "habilitarcontrole");
        assertEquals(pais.getString(R.string.AtivarSenhaAlertaControle), Apoio.mensagemDialogo());
        ok();
        // After the alert is confirmed, the switch is back off.
        assertFalse(((SwitchPreference) pais.findPreference("habilitarcontrole")).isChecked());
        assertEquals("N", Apoio.valor("SELECT status_controle_pais FROM dados WHERE id = 1"));
        // Nothing changed, so the server already reports "N" and no polling is needed.
        assertTrue(Apoio.postar("ExibirControlePais.php", "UsuarioOnline", "ana").contains("\"status\":\"N\""));
    }

    @Test
    public void alterarComSenhaAtualErradaERecusado() throws Exception {
        Activity alterar = seguinte(clicar(criarSenha("1111"), "alterarsenhacontrole"));
        // "9999" is not the current PIN "1111", so the new PIN must not be saved.
        digitarEEnviar(alterar, "9999", "2222", "2222");
        assertEquals(alterar.getString(R.string.SenhaAtualInvalida), Apoio.mensagemDialogo());
        assertEquals("1111", Apoio.valor("SELECT senha_controle_pais FROM dados WHERE id = 1"));
    }

    @Test
    public void desativarComSenhaErradaERecusado() throws Exception {
        PreferenceActivity pais = clicar(criarSenha("1111"), "habilitarcontrole");
        Activity desativar = seguinte(clicar(pais, "habilitarcontrole"));
        digitarEEnviar(desativar, "9999");
        assertEquals(desativar.getString(R.string.SenhaAtualInvalida), Apoio.mensagemDialogo());
        // A wrong PIN leaves both the stored status and the switch on.
        assertEquals("S", Apoio.valor("SELECT status_controle_pais FROM dados WHERE id = 1"));
        assertTrue(((SwitchPreference) pais.findPreference("habilitarcontrole")).isChecked());
    }

    @Test
    public void solicitacaoVaziaPedeOTitulo() {
        Activity solicitar = abrir(R.id.IDSolicitarVOD);
        // Empty title: the send is refused before anything reaches the server.
        digitarEEnviar(solicitar, "");
        assertEquals(solicitar.getString(R.string.PreenchaCampos), Apoio.mensagemDialogo());
        assertTrue(servidor.solicitacoes("ana").isEmpty());
    }

    /** Parental control from the menu, its "define PIN" entry, the PIN typed twice and the success dialog's OK. */
    private PreferenceActivity criarSenha(String senha) {
        Activity criar = seguinte(clicar(abrir(R.id.IDControledosPais), "senhacontrole"));
        digitarEEnviar(criar, senha, senha);
        ok();
        // After the success dialog the define-PIN screen starts the parental screen again, and
        // that new instance is returned.
        return seguinte(criar);
    }

    /**
     * Clicks an options-menu item on the main activity and returns the activity it started, cast
     * to the type the caller expects.
     */
    private <T extends Activity> T abrir(int itemMenu) {
        shadowOf(main).clickMenuItem(itemMenu);
        return seguinte(main);
    }

    /** Builds the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T seguinte(Activity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next start. If nothing was started, intent is null and the call fails with a
        // NullPointerException.
        Intent intent = shadowOf(a).getNextStartedActivity();
        try {
            // setup() drives the activity through create, start, resume and visible. The original
            // intent is passed so its extras reach the new activity.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // The checked exception is rethrown as an assertion failure, so the test fails instead
            // of declaring it.
            throw new AssertionError(e);
        }
    }

    /** Clicks the preference's row in the screen's list; returns the screen. */
    private static PreferenceActivity clicar(PreferenceActivity a, String chave) {
        ListView lista = a.getListView();
        // The adapter holds Preference objects rather than views, so a row is found by comparing
        // keys.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            Object p = lista.getAdapter().getItem(i);
            if (p instanceof Preference && chave.equals(((Preference) p).getKey())) {
                // A null view is enough, because the preference screen handles the click by
                // position.
                lista.performItemClick(null, i, i);
                // Idling the main looper runs the work the click posted, such as dialogs and
                // activity starts, before the caller checks anything.
                shadowOf(Looper.getMainLooper()).idle();
                return a;
            }
        }
        // The key is not shown on this screen, for example because an earlier step removed the
        // preference.
        throw new AssertionError(chave);
    }

    /** Opens a list preference and picks the entry at the index; returns the screen that the change relaunched. */
    private static PreferenceActivity escolher(PreferenceActivity a, String chave, int indice) {
        // Clicking a list preference opens its choice dialog, which becomes the latest dialog.
        clicar(a, chave);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, indice, indice);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking an entry relaunches the settings screen, so the new instance is returned.
        return seguinte(a);
    }

    private static void digitarEEnviar(Activity a, String... textos) {
        List<EditText> campos = new ArrayList<>();
        juntarCampos(a.getWindow().getDecorView(), campos);
        // Texts go into the first fields in layout order. Fewer texts leave later fields
        // untouched, and more texts than fields throw IndexOutOfBoundsException.
        for (int i = 0; i < textos.length; i++) campos.get(i).setText(textos[i]);
        // Every screen driven here submits through a view with this same id.
        a.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void juntarCampos(View v, List<EditText> campos) {
        // Depth-first, parent before children, which matches the on-screen order the callers rely
        // on.
        if (v instanceof EditText) campos.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntarCampos(((ViewGroup) v).getChildAt(i), campos);
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The labels of the film and channel tabs, each opened from the bottom navigation. */
    private List<String> abas() {
        List<String> textos = new ArrayList<>();
        // Films first, then channels, so the list holds film labels followed by channel labels.
        aba(R.id.navigation_filmes, FilmesFragment.class, R.id.IDTodasasCategorias, textos);
        aba(R.id.navigation_tv, CanaisFragment.class, R.id.IDTodasasCategoriasCanais, textos);
        return textos;
    }

    /** Opens the tab and waits until its categories are laid out; adds the texts it shows. */
    private void aba(int item, Class<?> fragmento, int idCategorias, List<String> textos) {
        main.findViewById(item).performClick();
        // The wait lasts until the requested fragment is shown and its category container has
        // children and no pending layout, so the texts read are the loaded list, not an empty or
        // half-built one.
        Apoio.esperar(() -> fragmento.isInstance(Apoio.fragmento(main)) && main.findViewById(idCategorias) != null
                && ((ViewGroup) main.findViewById(idCategorias)).getChildCount() > 0 && !main.findViewById(idCategorias).isLayoutRequested());
        textos.addAll(Apoio.textos(main.findViewById(R.id.frame_container)));
    }

}
