/*
 * Plays a radio stream with libVLC and records the play both on the server and in the local
 * assistidos_vod table. onCreate reads the credentials from dados row 1 and builds the stream URL.
 * It then starts the AtualizarAssistido post, fills the name and logo from the radio table, and
 * creates LibVLC and its MediaPlayer. onStart attaches the media and plays, onStop stops and
 * onDestroy releases, while MyPlayerListener turns the player's events into the spinner and the
 * message panel. When dados has no row, mMediaPlayer stays null and each later life-cycle method
 * checks it before touching the player.
 */
package dratevio.iptv.in.dratevio;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.VLCOptions;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

/**
 * Radio player. Plays <DominioLista>/live/<usuario>/<senha>/<idCanal>.ts through libVLC (sound
 * only, so no video surface), shows the radio's name and logo, and records the radio as watched
 * the way PlayerCanal does.
 */
public class PlayerStream extends AppCompatActivity {
	/**
	 * Created together in onCreate only when the dados row exists; they stay null otherwise, which
	 * onStart, onStop and onDestroy test through mMediaPlayer.
	 */
	private LibVLC mLibVLC = null;
	private MediaPlayer mMediaPlayer = null;

	private DadosOpenHelper dadosOpenHelper;
	private SQLiteDatabase conexao;

	private String MyUsuario;
	private String MySenha;
	private String idCanal;
	private String TipoAssistir;
	private String videoURL;

	/**
	 * Looked up in onCreate in the same branch that creates the listener, so they are set whenever
	 * an event can arrive.
	 */
	private ProgressBar progressBar;
	private RelativeLayout relativeLayoutMensagem;
	private TextView textViewIDMensagem;

	private class MyPlayerListener implements MediaPlayer.EventListener {
		@Override
		public void onEvent(MediaPlayer.Event event) {
			// Same error handling as PlayerCanal: the offline message without network, otherwise
			// the other message and DerrubarConexao.php for this user.
			if (MediaPlayer.Event.EncounteredError == event.type) {
				progressBar.setVisibility(View.GONE);

				relativeLayoutMensagem.setVisibility(View.VISIBLE);
				textViewIDMensagem.setVisibility(View.VISIBLE);

				if (!verificaConexao()) {
					textViewIDMensagem.setText(getString(R.string.SemConexaoInternetServidor));
				} else {
					textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));

					new EnviarFormulario(PlayerStream.this, "/DerrubarConexao.php", 10, "UsuarioOnline", MyUsuario).execute();
				}
			} else if (MediaPlayer.Event.Playing == event.type) {
				progressBar.setVisibility(View.GONE);
			} else if (MediaPlayer.Event.Opening == event.type) {
				progressBar.setVisibility(View.VISIBLE);
			} else if (MediaPlayer.Event.Buffering == event.type) {
				// getBuffering gives a percentage as a float; rounding makes 99.6 count as full
				// and hide the spinner, while 99.4 rounds to 99 and shows it.
				if (Math.round(event.getBuffering()) == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player_stream);

		criarConexao();

		Bundle extras = getIntent().getExtras();

		idCanal = extras.getString("idCanal");
		TipoAssistir = extras.getString("TipoAssistir");

		// Without a dados row there are no credentials, so the activity finishes.
		Cursor cSenha = conexao.rawQuery("SELECT senha, usuario FROM dados WHERE id = 1", null);

		if (cSenha.getCount() > 0) {
			cSenha.moveToFirst();

			MyUsuario = cSenha.getString(cSenha.getColumnIndexOrThrow("usuario"));
			MySenha = cSenha.getString(cSenha.getColumnIndexOrThrow("senha"));

			// With user u, password p and idCanal 42 this gives DominioLista followed by
			// "/live/u/p/42.ts".
			videoURL = getString(R.string.DominioLista) + "/live/" + MyUsuario + "/" + MySenha + "/" + idCanal + ".ts";

			// One try, as in PlayerCanal. On HTTP 200 the local row of this radio is replaced.
			new EnviarFormulario(this, "/AtualizarAssistido.php", 1, "UsuarioOnline", MyUsuario, "vod", idCanal, "tipo", TipoAssistir) {
				@Override
				protected void onPostExecute(Integer result) {
					if (result != null) {
						// Deleting first keeps one row per radio and tipo, so a replay leaves a
						// single row with the new date rather than two.
						conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ? AND tipo = ?", new Object[]{idCanal, TipoAssistir});

						ContentValues cv = new ContentValues();
						cv.put("id_xtream", idCanal);
						cv.put("ptree", MyUsuario);
						cv.put("tipo", TipoAssistir);
						// Stored in whole seconds: a clock of 5,000,999 ms gives 5000.
						cv.put("date", System.currentTimeMillis() / 1000);
						conexao.insertOrThrow("assistidos_vod", null, cv);
					}
				}
			}.execute();

			progressBar = (ProgressBar) findViewById(R.id.progress_bar_exoplayer);
			relativeLayoutMensagem = (RelativeLayout) findViewById(R.id.RelativeLayoutMensagem);
			textViewIDMensagem = (TextView) findViewById(R.id.TextViewIDMensagem);

			TextView nomeRadio = (TextView) findViewById(R.id.NomeRadioStream);
			ImageView imagemRadio = (ImageView) findViewById(R.id.ImagemRadioStream);

			// With no radio row for this id, the name and logo keep what the layout gives them.
			Cursor cursor = conexao.rawQuery("SELECT nome, imagem FROM radio WHERE id_xtream = ?", new String[]{idCanal});

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				nomeRadio.setText(cursor.getString(cursor.getColumnIndexOrThrow("nome")));

				// The same colour stands in while the logo loads and when it fails to load.
				RequestOptions options = new RequestOptions()
						.placeholder(R.color.button_selectorcolor)
						.error(R.color.button_selectorcolor);

				Glide.with(this).load(cursor.getString(cursor.getColumnIndexOrThrow("imagem"))).apply(options).into(imagemRadio);
			}
			cursor.close();

			mLibVLC = new LibVLC(this, VLCOptions.getLibOptions(this));
			// The first argument is the application name VLC reports; the second, the tag plus " -
			// " plus the version, is the HTTP user agent.
			mLibVLC.setUserAgent(getString(R.string.TagDrateVio), getString(R.string.TagDrateVio) + " - " + getString(R.string.Versao));

			mMediaPlayer = new MediaPlayer(mLibVLC);
			// The listener is set here, before onStart first plays, so the Opening event already
			// reaches it.
			mMediaPlayer.setEventListener(new MyPlayerListener());
		} else {
			finish();
		}
		cSenha.close();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// No player when onCreate finished for lack of a dados row.
		if (mMediaPlayer == null) {
			return;
		}

		Media m = new Media(mLibVLC, Uri.parse(videoURL));

		mMediaPlayer.setMedia(m);

		// Flags 0: sound only (PlayerCanal passes 1, VLC's video flag).
		VLCOptions.setMediaOptions(m, this, 0, DecodificarHW());

		m.release();
		mMediaPlayer.play();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mMediaPlayer != null) {
			// Stopping at each onStop ends the sound when the screen is left; the next onStart
			// plays again from a new Media.
			mMediaPlayer.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mMediaPlayer != null) {
			// The player is released before the LibVLC it was created from.
			mMediaPlayer.release();
			mLibVLC.release();
		}
	}

	/**
	 * Reads hw_stream of player row 1 for setMediaOptions; the column defaults to -1, so an
	 * untouched row answers like a missing one. The text '1' still matches the integer id, as
	 * SQLite applies the column's integer affinity to it.
	 */
	protected int DecodificarHW() {
		Cursor cursor = conexao.rawQuery("SELECT hw_stream FROM player WHERE id = '1'", null);

		// -1 is returned when the player table has no row.
		int hw_stream = -1;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			hw_stream = cursor.getInt(cursor.getColumnIndexOrThrow("hw_stream"));
		}
		cursor.close();

		return hw_stream;
	}

	/**
	 * True only when an active network exists and reports itself both available and connected;
	 * with no active network the answer is false.
	 */
	public boolean verificaConexao() {
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		return conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected();
	}

	/**
	 * On SQLException the message is shown in a dialog and conexao keeps its previous value, which
	 * is null on the first call.
	 */
	private void criarConexao() {
		try {
			dadosOpenHelper = new DadosOpenHelper(this);
			conexao = dadosOpenHelper.getWritableDatabase();
		} catch (SQLException ex) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("Erro");
			dlg.setMessage(ex.getMessage());
			dlg.setNeutralButton("OK", null);
			dlg.show();
		}
	}
}
