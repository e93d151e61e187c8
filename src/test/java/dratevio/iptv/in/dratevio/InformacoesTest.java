/*
 * Checks the account screen Informacoes. For "ana" it must list the user, the expiry date and the
 * package; for the account "vencido" the expiry line must hold the UsuarioVencido text instead of
 * a date.
 */
package dratevio.iptv.in.dratevio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InformacoesTest {

    @Before
    public void setUp() {
        Apoio.servidor();
    }

    @Test
    public void mostraUsuarioValidadeEPacoteDaConta() {
        Apoio.entrar("ana");
        Informacoes info = Robolectric.buildActivity(Informacoes.class).setup().get();
        String texto = Apoio.texto(info, R.id.InfoClientes);
        // Each value must follow ": " and end its line, so only a whole value matches, not part of
        // a longer one.
        assertTrue(texto, texto.contains(": ana\n"));
        assertTrue(texto, texto.contains(": 2027-12-31\n"));
        assertTrue(texto, texto.contains(": Completo\n"));
    }

    @Test
    public void contaVencidaMostraTextoDeVencido() {
        Apoio.entrar("vencido");
        Informacoes info = Robolectric.buildActivity(Informacoes.class).setup().get();
        String texto = Apoio.texto(info, R.id.InfoClientes);
        // UsuarioVencido is read from resources, so the check follows the text in whatever
        // language it is shown.
        assertTrue(texto, texto.contains(": " + info.getString(R.string.UsuarioVencido) + "\n"));
    }
}
