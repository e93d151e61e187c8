/*
 * Runs the app's start path end to end and reports what it reaches. After Apoio.servidor(),
 * MainActivity is reached signed in as "ana" and the test waits for the home list to fill. It then
 * draws the whole window into target/inicio.png and prints the action bar title, the bottom tabs
 * and each text of the list. Native graphics mode makes drawing into the bitmap produce real
 * pixels. The only assertion is that more than three texts show.
 */
package dratevio.iptv.in.dratevio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The README's start command: the stand-in server, Login under Robolectric, sign-in as "ana", the catalogue
 * copied by MainActivity, a picture of the screen reached (target/inicio.png) and what it lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        Apoio.servidor();
        MainActivity main = Apoio.principal("ana");
        // The list fills after the activity is set up, so the test waits until the frame holds
        // more than three texts before drawing.
        Apoio.esperar(() -> Apoio.textos(main.findViewById(R.id.frame_container)).size() > 3);

        View tela = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a window not yet laid out would have
        // zero width or height, and createBitmap throws on that.
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        // The path is relative to the working directory, so target/ must already exist there or
        // opening the stream fails.
        try (FileOutputStream saida = new FileOutputStream("target/inicio.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }

        System.out.println("Tela: " + main.getSupportActionBar().getTitle());
        Menu abas = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        StringBuilder nomes = new StringBuilder();
        // Puts ", " between tab titles, so three tabs A, B and C print as "A, B, C".
        for (int i = 0; i < abas.size(); i++) nomes.append(i > 0 ? ", " : "").append(abas.getItem(i).getTitle());
        System.out.println("Abas: " + nomes);
        List<String> lista = Apoio.textos(main.findViewById(R.id.frame_container));
        for (String linha : lista) System.out.println("  " + linha);
        System.out.println("Imagem da tela: target/inicio.png");
        assertTrue(lista.toString(), lista.size() > 3);
    }
}
