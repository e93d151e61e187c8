/*
 * Plays one live channel full screen with LibVLC and shows an overlay list of the channels in the
 * same category for switching. onCreate reads the stored login row from the local SQLite database,
 * builds the stream URL, reports the channel as watched in the background and wires the views and
 * listeners. onStart attaches the surfaces and starts playback, onStop stops it and detaches them,
 * and onDestroy releases the player. Choosing a card stops this player and starts a new
 * PlayerCanal with the channel id and list position. Left/right keys and arrows step through
 * categories in a circle, and the aspect button cycles the sizing modes that updateVideoSurfaces
 * applies.
 */
package dratevio.iptv.in.dratevio;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.VLCOptions;

import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

/**
 * LibVLC calls onNewVideoLayout on this listener once attachViews(this) has run in onStart; that
 * callback is what gives updateVideoSurfaces the video dimensions.
 */
public class PlayerCanal extends AppCompatActivity implements IVLCVout.OnNewVideoLayoutListener {
	private SurfaceView mUiSurface = null;
	private FrameLayout mVideoSurfaceFrame = null;
	private SurfaceView mVideoSurface = null;
	private SurfaceView mSubtitlesSurface = null;
	private TextureView mVideoTexture = null;
	/**
	 * Created while the activity is constructed, so posted runnables run on the main thread, where
	 * the layout params can be changed.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Non-null only while registered on mVideoSurfaceFrame. onStart creates and adds it, and
	 * onStop and both card handlers remove it and set it back to null.
	 */
	private View.OnLayoutChangeListener mOnLayoutChangeListener = null;


	private LibVLC mLibVLC = null;
	private MediaPlayer mMediaPlayer = null;

	/**
	 * Dimensions and sample aspect ratio from the last onNewVideoLayout call. They stay 0 until
	 * the first call, and updateVideoSurfaces returns early while width times height is 0.
	 */
	private int mVideoHeight = 0;
	private int mVideoWidth = 0;
	private int mVideoVisibleHeight = 0;
	private int mVideoVisibleWidth = 0;
	private int mVideoSarNum = 0;
	private int mVideoSarDen = 0;

	private DadosOpenHelper dadosOpenHelper;
	private SQLiteDatabase conexao;

	private static final boolean ENABLE_SUBTITLES = true;

	/**
	 * Read from the dados row with id 1 in onCreate. They go into the stream URL, and MyUsuario is
	 * also sent to the server by SalvarAssistido and LimparConexao.
	 */
	private String MyUsuario;
	private String MySenha;

	/**
	 * Static, so the category and aspect mode outlive this instance and carry over to the
	 * PlayerCanal started when another channel is picked.
	 */
	private static String CategoriaCanal;

	/**
	 * Holds one of the SURFACE_* values below and starts at 0, which is SURFACE_BEST_FIT. Being
	 * static, a mode picked on one channel is still in force after switching to another.
	 */
	private static int CURRENT_SIZE = 0;

	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_SCREEN = 1;
	private static final int SURFACE_FILL = 2;
	private static final int SURFACE_16_9 = 3;
	private static final int SURFACE_4_3 = 4;
	private static final int SURFACE_ORIGINAL = 5;

	private RecyclerView iDListaCanais;
	/**
	 * True while the channel list and aspect button are shown. Player taps, center/enter and back
	 * change it.
	 */
	private boolean StatusLista;
	/**
	 * Written in onCreate and read in onStart each time the activity comes back to the foreground,
	 * so a restart reopens the same stream from the live point.
	 */
	private static String videoURL="";
	private static final String TAG = "DrateVio";

	/**
	 * Channel id from the intent. It is used to build the URL, look up the category and find which
	 * card to focus.
	 */
	private String idCanal;
	private String TipoAssistir;
	private TextView nomeCategoria;
	private ImageView vlc_button_aspect;
	LinearLayout linearLayoutListaCanais;
	private FrameLayout linearLayout_Aspect;
	private ProgressBar progressBar;
	private RelativeLayout relativeLayoutIDPorcentagemCarregando;
	private TextView textViewIDPorcentagemCarregando;
	private RelativeLayout relativeLayoutMensagem;
	private TextView textViewIDMensagem;

	/**
	 * Index of the card to scroll to and focus. It comes from the intent, and left/right
	 * navigation resets it to 0. RecycleClass treats 0 as unset and searches for the playing
	 * channel, which gives the same 0 when that channel is first.
	 */
	private int scrollRecyclerView = 0;

	/**
	 * LibVLC delivers player events here, and each branch only toggles the spinner, the buffering
	 * percentage and the message panel.
	 */
	private class MyPlayerListener implements MediaPlayer.EventListener {
		@Override
		public void onEvent(MediaPlayer.Event event) {
			// On an error both branches hide the loading views and show a message. The message
			// depends on whether the device has an active network.
			if (MediaPlayer.Event.EncounteredError == event.type) {
				if (!verificaConexao()) {
					progressBar.setVisibility(View.GONE);
					relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);

					relativeLayoutMensagem.setVisibility(View.VISIBLE);
					textViewIDMensagem.setVisibility(View.VISIBLE);

					textViewIDMensagem.setText(getString(R.string.SemConexaoInternetServidor));
				} else {
					progressBar.setVisibility(View.GONE);
					relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);

					relativeLayoutMensagem.setVisibility(View.VISIBLE);
					textViewIDMensagem.setVisibility(View.VISIBLE);
					textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));

					// Only when the device is online does an error trigger the background request
					// that asks the server to drop this user's connection.
					new LimparConexao().execute(MyUsuario);
				}
			} else if (MediaPlayer.Event.Playing == event.type) {
				progressBar.setVisibility(View.GONE);
			} else if (MediaPlayer.Event.Opening == event.type) {
				progressBar.setVisibility(View.VISIBLE);
			} else if (MediaPlayer.Event.Buffering == event.type) {
				// LibVLC reports buffering as a float percentage. For example, 99.6 rounds to 100
				// and hides the indicators, while 42.3 shows "42%".
				int progress = Math.round(event.getBuffering());

				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
					relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					relativeLayoutIDPorcentagemCarregando.setVisibility(View.VISIBLE);
					textViewIDPorcentagemCarregando.setText(String.valueOf(progress)+"%");
				}
			}
		}
	}

	/**
	 * The player is given this instance in onCreate through setEventListener.
	 */
	private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		// With the list open, back only hides the overlay and returns false without finishing.
		// With it closed, the activity is finished.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(StatusLista){
				linearLayoutListaCanais.setVisibility(View.GONE);
				linearLayout_Aspect.setVisibility(View.GONE);

				StatusLista = false;

				return false;
			} else {
				killActivity();
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if(StatusLista){
				linearLayoutListaCanais.setVisibility(View.GONE);
				linearLayout_Aspect.setVisibility(View.GONE);

				StatusLista = false;
			} else {
				// RecycleClass receives StatusLista before it becomes true, so the adapter built
				// here has StatusL false. Its cards then ignore center/enter until a left/right
				// change rebuilds it while the list is shown.
				RecycleClass(CategoriaCanal, StatusLista);

				StatusLista = true;

				linearLayoutListaCanais.setVisibility(View.VISIBLE);
				linearLayout_Aspect.setVisibility(View.VISIBLE);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Resets the saved index so the new category's list starts at the playing channel, or
			// at its top.
			scrollRecyclerView = 0;
			List<ListaCategorias> arraylst = listaCategorias();

			for (int i = 0; i < arraylst.size(); i++) {
				if (CategoriaCanal.equals(arraylst.get(i).nome)) {
					// Each id equals the item's index in arraylst, so id minus one is the previous
					// category. With three categories, id 0 wraps to the item at index 2. If the
					// current category is not in the list, nothing changes.
					int posicao = arraylst.get(i).id;

					if (posicao == 0) {
						CategoriaCanal = arraylst.get(arraylst.size() - 1).nome;
					} else {
						CategoriaCanal = arraylst.get(posicao - 1).nome;
					}

					break;
				}
			}


			nomeCategoria.setText(CategoriaCanal);

			RecycleClass(CategoriaCanal, StatusLista);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			scrollRecyclerView = 0;
			List<ListaCategorias> arraylst = listaCategorias();

			for (int i = 0; i < arraylst.size(); i++) {
				if (CategoriaCanal.equals(arraylst.get(i).nome)) {
					int posicao = arraylst.get(i).id;

					// Forward step with wrap-around. With three categories, id 2 goes back to
					// index 0.
					if (posicao == arraylst.size()-1) {
						CategoriaCanal = arraylst.get(0).nome;
					} else {
						CategoriaCanal = arraylst.get(posicao + 1).nome;
					}

					break;
				}

			}

			nomeCategoria.setText(CategoriaCanal);

			RecycleClass(CategoriaCanal, StatusLista);
		}

		// The key is passed to the superclass again, and its result is returned for every key
		// except a back press that closed the list.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns status_controle_pais from the dados row with id 1. That row must exist: on an empty
	 * cursor, moveToFirst fails and getString throws.
	 */
	private String VerificarControlePais(){
		StringBuilder consultaTestePais = new StringBuilder();
		consultaTestePais.append("SELECT status_controle_pais FROM dados WHERE id = '1'");

		Cursor cursorTestePais = conexao.rawQuery(consultaTestePais.toString(), null);
		cursorTestePais.moveToFirst();

		String statusControleTestePais = cursorTestePais.getString(cursorTestePais.getColumnIndexOrThrow("status_controle_pais"));
		cursorTestePais.close();

		return statusControleTestePais;
	}

	/**
	 * Builds the category list in query order, giving each item its index as id. Both left/right
	 * handlers depend on that for index arithmetic.
	 */
	private List<ListaCategorias> listaCategorias() {
		String ControlePais = VerificarControlePais();

		StringBuilder consulta = new StringBuilder();
		consulta.append("SELECT DISTINCT categoria FROM canal");
		// "S" turns on the filter that leaves the 'Adultos' category out of the cycle.
		if (ControlePais.equals("S")) {
			consulta.append(" WHERE categoria != 'Adultos'");
		}
		consulta.append(" ORDER by nome ASC");

		Cursor cursor = conexao.rawQuery(consulta.toString(), null);
		List<ListaCategorias> arraylst = new ArrayList<ListaCategorias>();

		if (cursor.getCount() > 0) {
			int posicao = 0;
			while (cursor.moveToNext()) {
				ListaCategorias categoria = new ListaCategorias();

				categoria.id = posicao;
				categoria.nome = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));//Pega o nome

				arraylst.add(categoria);

				posicao = posicao+1;
			}
		}
		cursor.close();

		return arraylst;
	}

	/**
	 * Loads the channels of one category. The posicao of each channel is its index in the returned
	 * list, and RecycleClass uses it as the scroll target.
	 */
	private List<ListaTrocarCanais> listaTrocarCanais(String Categoria) {
		String ControlePais = VerificarControlePais();

		StringBuilder consulta = new StringBuilder();
		consulta.append("SELECT id_xtream, imagem, nome, epg FROM canal WHERE categoria = ?");
		// The query already matches one category, so when the filter is on, asking for 'Adultos'
		// returns an empty list while every other category is unaffected.
		if (ControlePais.equals("S")) {
			consulta.append(" AND categoria != 'Adultos'");
		}
		consulta.append(" ORDER by nome ASC");

		Cursor cursor = conexao.rawQuery(consulta.toString(), new String[]{String.valueOf(Categoria)});
		List<ListaTrocarCanais> arraylst = new ArrayList<ListaTrocarCanais>();

		if (cursor.getCount() > 0) {
			int posicao = 0;
			while (cursor.moveToNext()) {
				ListaTrocarCanais canal = new ListaTrocarCanais();

				canal.idXtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));//Pega o num
				canal.imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));//Pega a imagem
				canal.nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));//Pega o nome
				canal.epg = cursor.getString(cursor.getColumnIndexOrThrow("epg"));//Pega o epg
				canal.posicao = posicao;

				arraylst.add(canal);

				posicao = posicao+1;
			}
		}
		cursor.close();

		return arraylst;
	}

	/**
	 * Each call makes a new adapter and layout manager for the current category. Status is copied
	 * into the adapter, and later changes to StatusLista do not reach it.
	 */
	private void RecycleClass(String Categoria, boolean Status) {
		List<ListaTrocarCanais> arraylst = listaTrocarCanais(Categoria);

		AdapterLista adapter = new AdapterLista(this, arraylst, Status, nestedScrollView);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		iDListaCanais.setLayoutManager(mLayoutManager);
		iDListaCanais.setItemAnimator(new DefaultItemAnimator());
		iDListaCanais.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		// Without a saved position, scroll to the channel being played
		if (scrollRecyclerView == 0) {
			for (int i = 0; i < arraylst.size(); i++) {
				if (arraylst.get(i).idXtream.equals(idCanal)) {
					scrollRecyclerView = arraylst.get(i).posicao;

					break;
				}
			}
		}

		// Scrolls to the saved index, the playing channel's index, or 0 when that channel is not
		// in this category.
		iDListaCanais.scrollToPosition(scrollRecyclerView);
	}

	/**
	 * One category: id is its index in listaCategorias' result and nome is its name.
	 */
	private class ListaCategorias {
		public int id;
		public String nome;
	}

	/**
	 * One channel row: the id used in stream URLs, logo URL, name, EPG key and index in its
	 * category list.
	 */
	private class ListaTrocarCanais {
		public String idXtream;
		public String imagem;
		public String nome;
		public String epg;
		public int posicao;
	}

	/**
	 * Outer scroll view around the channel list. It is handed to each adapter so up/down keys on a
	 * card can hold it still.
	 */
	private ScrollView nestedScrollView;

	/**
	 * Binds channel cards. Tapping a card, or pressing center/enter on it when StatusL is true,
	 * replaces this activity with a new PlayerCanal for that channel.
	 */
	class AdapterLista extends RecyclerView.Adapter<AdapterLista.MyViewHolder> {

		private List<ListaTrocarCanais> movieList;
		private Context context;
		private boolean StatusL;
		private ScrollView nestedScrollView;

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public ImageView imagemCanal;
			public CardView cardListaCanais;
			public TextView nomeCanal;
			public TextView nomeEPG;
			public ProgressBar epgProgresso;
			public View ViewBorda;

			public MyViewHolder(View view) {
				super(view);

				imagemCanal = view.findViewById(R.id.ImagemCanal);
				cardListaCanais = view.findViewById(R.id.CardListaCanais);
				ViewBorda = view.findViewById(R.id.ViewBorda);
				nomeCanal = view.findViewById(R.id.NomeCanal);
				nomeEPG = view.findViewById(R.id.NomeEPG);
				epgProgresso = view.findViewById(R.id.EpgProgresso);
			}
		}

		/**
		 * The programme airing now, with start, end and current time all in epoch seconds.
		 */
		public class ListaEPGAgora {
			public String titulo;
			public long DataFinal;
			public long DataAtual;
			public long DataInicial;
		}

		/**
		 * Returns at most one entry: the first epg_data row for this channel whose start and end
		 * bracket the current second. If no row matches, the list is empty.
		 */
		public List<ListaEPGAgora> SelecionarEPGAgora(String epg) {
			List<ListaEPGAgora> arraylst = new ArrayList<ListaEPGAgora>();

			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
			// Epoch seconds are the same whatever time zone the Calendar uses. This value is
			// compared with the DataInicial and DataFinal columns as seconds.
			long DataAtual = cal.getTimeInMillis()/1000;

			StringBuilder consulta = new StringBuilder();
			// Both bounds are inclusive, so a programme ending exactly at the current second still
			// matches.
			consulta.append("SELECT titulo, DataFinal, DataInicial FROM epg_data WHERE canal = ? AND DataInicial <= ? AND DataFinal >= ?");

			Cursor cursor = conexao.rawQuery(consulta.toString(),
					new String[]{String.valueOf(epg), String.valueOf(DataAtual), String.valueOf(DataAtual)});

			if(cursor.getCount() > 0){
				cursor.moveToFirst();

				ListaEPGAgora epgAgora = new ListaEPGAgora();

				String titulo = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
				long DataFinal = cursor.getLong(cursor.getColumnIndexOrThrow("DataFinal"));
				long DataInicial = cursor.getLong(cursor.getColumnIndexOrThrow("DataInicial"));

				epgAgora.DataFinal = DataFinal;
				epgAgora.DataAtual = DataAtual;
				epgAgora.DataInicial = DataInicial;
				epgAgora.titulo = titulo;

				arraylst.add(epgAgora);
			}
			cursor.close();

			return arraylst;
		}

		/**
		 * Status is kept as StatusL and decides whether center/enter on a card starts playback.
		 */
		public AdapterLista(Context context, List<ListaTrocarCanais> moviesList, boolean Status, ScrollView nestScrol) {
			this.context = context;
			this.movieList = moviesList;
			this.StatusL = Status;
			this.nestedScrollView = nestScrol;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_lista_canais, parent, false);

			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			final ListaTrocarCanais movie = movieList.get(position);

			// The card at the saved index requests focus and shows its border, so D-pad navigation
			// starts on the playing channel.
			if(scrollRecyclerView == position){
				holder.cardListaCanais.setFocusable(true);
				holder.cardListaCanais.setFocusableInTouchMode(true);
				holder.cardListaCanais.requestFocus();

				holder.ViewBorda.setVisibility(View.VISIBLE);
			}

			holder.cardListaCanais.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Stops this player and frees its surfaces before the new activity is started.
					// The layout listener is removed first so no pending resize runs against a
					// detached output.
					if (mMediaPlayer != null) {
						if (mOnLayoutChangeListener != null) {
							mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
							mOnLayoutChangeListener = null;
						}

						mMediaPlayer.stop();

						mMediaPlayer.getVLCVout().detachViews();
					}

					// CLEAR_TOP with the same class clears the activities above any existing
					// PlayerCanal in the task, so switching channels does not stack player
					// activities.
					Intent intent = new Intent(PlayerCanal.this, PlayerCanal.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("idCanal", movie.idXtream);
					intent.putExtra("TipoAssistir", "C");
					// The new instance reads this as scrollRecyclerView, so its list opens focused
					// on the chosen card.
					intent.putExtra("scrollRecyclerView", position);

					startActivity(intent);
				}
			});

			holder.cardListaCanais.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// Keys act on key down only. Selection by key only acts when the adapter was
					// built with Status true, and then consumes the key, so its key up does not
					// also click the card. Other keys are left unconsumed.
					if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
					if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER && StatusL) || (keyCode == KeyEvent.KEYCODE_ENTER && StatusL)) {
						if (mMediaPlayer != null) {
							if (mOnLayoutChangeListener != null) {
								mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
								mOnLayoutChangeListener = null;
							}

							mMediaPlayer.stop();

							mMediaPlayer.getVLCVout().detachViews();
						}

						Intent intent = new Intent(PlayerCanal.this, PlayerCanal.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

						intent.putExtra("idCanal", movie.idXtream);
						intent.putExtra("TipoAssistir", "C");
						intent.putExtra("scrollRecyclerView", position);

						startActivity(intent);
						return true;
					} else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						// Up/down on a card stop any fling of the outer ScrollView and hold it at
						// its current offset, and the key still reaches the list because false is
						// returned.
						nestedScrollView.fling(0);
						nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
					}

					return false;
				}
			});

			// Logos are center-cropped and cached on disk. While loading or on failure, the card
			// shows the selector color.
			RequestOptions options = RequestOptions
					.centerCropTransform()
					.placeholder(R.color.button_selectorcolor)
					.error(R.color.button_selectorcolor)
					.priority(Priority.HIGH)
					.diskCacheStrategy(DiskCacheStrategy.ALL);

			Glide.with(context).load(movie.imagem).apply(options).into(holder.imagemCanal);

			holder.cardListaCanais.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						// A focused card gets a white overlay tint on its logo and the border.
						// Losing focus clears both.
						holder.imagemCanal.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
						holder.imagemCanal.invalidate();
						holder.ViewBorda.setVisibility(View.VISIBLE);
					} else {
						holder.imagemCanal.getDrawable().clearColorFilter();
						holder.imagemCanal.invalidate();
						holder.ViewBorda.setVisibility(View.GONE);
					}
				}
			});

			holder.nomeCanal.setText(movie.nome);

			// The EPG line stays empty and the progress bar hidden unless a current programme is
			// found. epg must not be null, because isEmpty is called on it.
			String EPG = "";
			holder.epgProgresso.setVisibility(View.GONE);

			if(!movie.epg.isEmpty()) {
				List<ListaEPGAgora> arraylst = SelecionarEPGAgora(movie.epg);

				if (arraylst.size() > 0) {
					holder.epgProgresso.getProgressDrawable().setColorFilter(
							Color.BLUE, android.graphics.PorterDuff.Mode.SRC_IN);

					long DataFinal = arraylst.get(0).DataFinal;
					long DataAtual = arraylst.get(0).DataAtual;
					long DataInicial = arraylst.get(0).DataInicial;

					// Progress is elapsed time over programme length. For example, start 1000, end
					// 4600 and now 2800 give max 3600 and progress 3600 - 1800 = 1800, a half-full
					// bar.
					long TempoEPG = DataFinal - DataInicial;

					holder.epgProgresso.setMax((int)TempoEPG);
					int resultado = (int) TempoEPG - (int) (DataFinal - DataAtual);
					holder.epgProgresso.setProgress(resultado);

					EPG = arraylst.get(0).titulo;

					holder.epgProgresso.setVisibility(View.VISIBLE);
				}
			}

			holder.nomeEPG.setText(EPG);
		}

		@Override
		public int getItemCount() {
			return movieList.size();
		}
	}

	/**
	 * Background POST that asks the server to drop the given user's connection. It tries up to 10
	 * times and returns 1 on HTTP 200, otherwise null.
	 */
	private class LimparConexao extends AsyncTask<Object, Void, Integer> {
		/**
		 * Encodes each JSON key and value as form fields joined by '&'. For example,
		 * {"UsuarioOnline":"ab c"} becomes "UsuarioOnline=ab+c", in the order the keys iterator
		 * gives.
		 */
		public String getPostDataString(JSONObject params) throws Exception {
			StringBuilder result = new StringBuilder();
			boolean first = true;

			Iterator<String> itr = params.keys();

			while (itr.hasNext()) {
				String key = itr.next();
				Object value = params.get(key);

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
		public Integer doInBackground(Object... params) {
			String CodigoUsuario = (String) params[0];

			int TotalErro = 0;
			int SucessoUpdate = 0;

			HttpURLConnection urlConnection = null;

			// Each pass counts as one try. A 200 reply returns at once, and any other code or an
			// exception moves on to the next try, up to ten.
			while ((TotalErro < 10) && (SucessoUpdate == 0)) {
				TotalErro++;

				try {
					String Link = getString(R.string.DominioServidor) + "/DerrubarConexao.php";

					URL url = new URL(Link);

					JSONObject postDataParams = new JSONObject();
					postDataParams.put("UsuarioOnline", CodigoUsuario);
					Log.e("params", postDataParams.toString());

					urlConnection = (HttpURLConnection) url.openConnection();
					// A connect timeout of 15 s and a read timeout of 150 s apply to each try.
					urlConnection.setReadTimeout(150000);
					urlConnection.setConnectTimeout(15000);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);

					OutputStream os = urlConnection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					writer.write(getPostDataString(postDataParams));

					writer.flush();
					writer.close();
					os.close();

					int responseCode = urlConnection.getResponseCode();

					if (responseCode == HttpURLConnection.HTTP_OK) {
						SucessoUpdate = 1;

						return 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The connection is disconnected after every try, including the one that
					// returns 1.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
			return null;
		}
	}

	/**
	 * Background POST that reports the user, channel id and type as watched. On HTTP 200 it stores
	 * the same record locally in assistidos_vod.
	 */
	private class SalvarAssistido extends AsyncTask<Object, Void, Integer> {
		public String getPostDataString(JSONObject params) throws Exception {
			StringBuilder result = new StringBuilder();
			boolean first = true;

			Iterator<String> itr = params.keys();

			while (itr.hasNext()) {
				String key = itr.next();
				Object value = params.get(key);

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
		public Integer doInBackground(Object... params) {
			String CodigoUsuario = (String) params[0];
			String id_xtream = (String) params[1];
			String tipo = (String) params[2];

			int TotalErro = 0;
			int SucessoUpdate = 0;

			HttpURLConnection urlConnection = null;

			// A non-200 reply or an exception sets SucessoUpdate, so the loop ends after its first
			// pass and returns null.
			while ((TotalErro < 10) && (SucessoUpdate == 0)) {
				TotalErro++;

				try {
					String Link = getString(R.string.DominioServidor) + "/AtualizarAssistido.php";

					URL url = new URL(Link);

					JSONObject postDataParams = new JSONObject();
					postDataParams.put("UsuarioOnline", CodigoUsuario);
					postDataParams.put("vod", id_xtream);
					postDataParams.put("tipo", tipo);
					Log.e("params", postDataParams.toString());

					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setReadTimeout(150000);
					urlConnection.setConnectTimeout(15000);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);

					OutputStream os = urlConnection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					writer.write(getPostDataString(postDataParams));

					writer.flush();
					writer.close();
					os.close();

					int responseCode = urlConnection.getResponseCode();

					if (responseCode == HttpURLConnection.HTTP_OK) {
						// The delete then insert leaves exactly one assistidos_vod row for this
						// id, stamped with the current epoch second. This runs on the background
						// thread against the shared conexao.
						conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{String.valueOf(id_xtream)});

						Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
						long DataAtual = cal.getTimeInMillis()/1000;

						ContentValues cv = new ContentValues();

						cv.put("id_xtream", id_xtream);
						cv.put("ptree", CodigoUsuario);
						cv.put("tipo", tipo);
						cv.put("date", DataAtual);

						conexao.insertOrThrow("assistidos_vod", null, cv);

						return 1;
					}

					SucessoUpdate = 1;
				} catch (Exception e) {
					e.printStackTrace();

					SucessoUpdate = 1;
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
			return null;
		}
	}

	/**
	 * Sets the sticky immersive full-screen flags on mUiSurface. onStart calls it after each
	 * playback start.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void hide() {
		mUiSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The player is released before the LibVLC instance it was created from. Without a dados
		// row onCreate finished before creating either.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mLibVLC.release();
		}
	}

	/**
	 * Returns hw_stream from the player row with id 1, or -1 when there is no such row. The value
	 * is passed to VLCOptions.setMediaOptions in onStart.
	 */
	protected int DecodificarHW() {
		StringBuilder consulta = new StringBuilder();
		consulta.append("SELECT hw_stream FROM player WHERE id = '1'");

		Cursor cursor = conexao.rawQuery(consulta.toString(), null);

		int hw_stream = -1;
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();

			hw_stream = cursor.getInt(cursor.getColumnIndexOrThrow("hw_stream"));
		}

		return hw_stream;
	}

	/**
	 * Needs mMediaPlayer and mLibVLC from onCreate. Each start builds a new Media from videoURL
	 * and plays it from the beginning, and the work is undone in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		final IVLCVout vlcVout = mMediaPlayer.getVLCVout();

		// The SurfaceView is used when present, with subtitles on their own surface. Otherwise the
		// TextureView is used.
		if (mVideoSurface != null) {
			vlcVout.setVideoView(mVideoSurface);
			if (mSubtitlesSurface != null)
				vlcVout.setSubtitlesView(mSubtitlesSurface);
		} else
			vlcVout.setVideoView(mVideoTexture);

		// Passing this registers onNewVideoLayout, which supplies the video sizes for
		// updateVideoSurfaces.
		vlcVout.attachViews(this);

		Media m = new Media(mLibVLC, Uri.parse(videoURL));

		mMediaPlayer.setMedia(m);

		// Options are applied to the media after setMedia and before play, using the hardware
		// decoding value read from the database.
		VLCOptions.setMediaOptions(m, this, 1, DecodificarHW());

		// This local reference is released once the player has the media and before play is
		// called.
		m.release();
		mMediaPlayer.play();

		hide();

		// The listener is created only when none exists, but it is added on every start. This
		// relies on onStop having removed it and set it to null.
		if(mOnLayoutChangeListener == null)
			mOnLayoutChangeListener =  new View.OnLayoutChangeListener() {
				private final Runnable mRunnable = new Runnable() {
					@Override
					public void run() {
						updateVideoSurfaces();
					}
				};
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Only real bound changes schedule a resize. Removing before posting merges a
					// burst of layout passes into one updateVideoSurfaces run.
					if ((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom)) {
						mHandler.removeCallbacks(mRunnable);
						mHandler.post(mRunnable);
					}
				}
			};
		mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
	}

	/**
	 * Mirrors onStart: it removes the layout listener, stops playback and detaches the views,
	 * while the player and LibVLC stay alive for the next start.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if(mOnLayoutChangeListener != null) {
			mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
			mOnLayoutChangeListener = null;
		}

		mMediaPlayer.stop();
		mMediaPlayer.getVLCVout().detachViews();
	}

	/**
	 * Sizes two views: mVideoFrame gets the visible picture size (dw x dh) for the chosen mode,
	 * and the video and subtitle surfaces get the full decoded size, so cropped borders fall
	 * outside the frame.
	 */
	private void updateVideoSurfaces() {
		if (mVideoWidth * mVideoHeight == 0) {
			return;
		}

		int sw = getWindow().getDecorView().getWidth();
		int sh = getWindow().getDecorView().getHeight();

		// LibVLC is told the whole window size before the per-mode sizes are worked out.
		mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

		ViewGroup.LayoutParams lp = null;
		ViewGroup.LayoutParams lpt = null;

		double dw = sw, dh = sh;
		final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		// If the decor view's reported width and height disagree with the configured orientation,
		// they are swapped so the aspect math matches the screen as shown.
		if (sw > sh && isPortrait || sw < sh && !isPortrait) {
			dw = sh;
			dh = sw;
		}

		if (dw * dh == 0) {
			Log.e(TAG, "Invalid surface size");
			return;
		}

		double ar, vw;

		// Equal numerator and denominator, including both 0, mean square pixels. Otherwise the
		// visible width is scaled by the sample ratio. For example, 720x576 with SAR 4/3 gives vw
		// 960 and ar 960/576 ≈ 1.667.
		if (mVideoSarDen == mVideoSarNum) {
			vw = mVideoVisibleWidth;
			ar = mVideoVisibleWidth / (double) mVideoVisibleHeight;
		} else {
			// Use the specified aspect ratio
			vw = mVideoVisibleWidth * (double) mVideoSarNum / mVideoSarDen;
			ar = vw / mVideoVisibleHeight;
		}

		// compute the aspect ratio
		double screenAr = dw / dh;

		// Each case turns the screen-sized dw x dh into the picture size for CURRENT_SIZE, and
		// FILL keeps the full screen size.
		switch (CURRENT_SIZE) {
			case SURFACE_16_9:
				ar = 16.0 / 9.0;
				if (screenAr < ar)
					dh = dw / ar;
				else
					dw = dh * ar;
				break;
			case SURFACE_4_3:
				ar = 4.0 / 3.0;
				if (screenAr < ar)
					dh = dw / ar;
				else
					dw = dh * ar;
				break;
			case SURFACE_ORIGINAL:
				// ORIGINAL ignores the screen and uses the visible size, with width corrected by
				// the sample ratio.
				dh = mVideoVisibleHeight;
				dw = vw;
				break;
			// BEST_FIT shrinks one side so the whole picture fits inside the screen. On a
			// 1920x1080 screen (screenAr ≈ 1.778) with ar 1.333, dw becomes 1080*1.333 = 1440 and
			// dh stays 1080.
			case SURFACE_BEST_FIT:
				if (screenAr < ar)
					dh = dw / ar;
				else
					dw = dh * ar;
				break;
			// FIT_SCREEN is BEST_FIT with the comparison reversed, so the picture covers the
			// screen and overflows one side. On 1920x1080 with ar 1.333, dh becomes 1920/1.333 =
			// 1440 and dw stays 1920.
			case SURFACE_FIT_SCREEN:
				if (screenAr >= ar)
					dh = dw / ar;
				else
					dw = dh * ar;
				break;
			case  SURFACE_FILL:
			default:
				break;
		}


		lp = mVideoSurface.getLayoutParams();
		// The surfaces scale by decoded over visible size and round up. For example, dh 1080 with
		// a 1088-line decode that shows 1080 lines gives height ceil(1080*1088/1080) = 1088.
		lp.width  = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
		lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);

		mVideoSurface.setLayoutParams(lp);
		if (mSubtitlesSurface != null)
			mSubtitlesSurface.setLayoutParams(lp);

		lpt = mVideoSurfaceFrame.getLayoutParams();
		// The frame is floored to the picture size, so it is never larger than dw x dh.
		lpt.width = (int) Math.floor(dw);
		lpt.height = (int) Math.floor(dh);
		mVideoSurfaceFrame.setLayoutParams(lpt);

		mVideoSurface.invalidate();
		if (mSubtitlesSurface != null)
			mSubtitlesSurface.invalidate();
	}

	/**
	 * LibVLC callback with the decoded and visible sizes and sample aspect ratio. They are stored
	 * for later layout passes and applied at once.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
		mVideoWidth = width;
		mVideoHeight = height;
		mVideoVisibleWidth = visibleWidth;
		mVideoVisibleHeight = visibleHeight;
		mVideoSarNum = sarNum;
		mVideoSarDen = sarDen;
		updateVideoSurfaces();
	}

	/**
	 * Finishes without setting up the player when there is no dados row with id 1. The channel id,
	 * watch type and saved list index must be present as intent extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exoplayer_canal);

		criarConexao();

		Bundle extras = getIntent().getExtras();

		idCanal = extras.getString("idCanal");
		TipoAssistir = extras.getString("TipoAssistir");
		scrollRecyclerView = extras.getInt("scrollRecyclerView");

		Cursor cSenha = conexao.rawQuery("SELECT senha, usuario FROM dados WHERE id = 1", null);

		if (cSenha.getCount() > 0) {
			cSenha.moveToFirst();

			MyUsuario = cSenha.getString(cSenha.getColumnIndexOrThrow("usuario"));
			MySenha = cSenha.getString(cSenha.getColumnIndexOrThrow("senha"));

			// The stream URL is the configured list domain followed by /live/, the user, the
			// password and the channel id, ending in .ts.
			videoURL = getString(R.string.DominioLista) + "/live/" + MyUsuario + '/' + MySenha + '/' + idCanal + ".ts";

			// The watched record is sent right away, before the player exists, and runs
			// independently of playback.
			new SalvarAssistido().execute(MyUsuario, idCanal, TipoAssistir);

			mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar_exoplayer);
			relativeLayoutIDPorcentagemCarregando = (RelativeLayout)findViewById(R.id.RelativeLayoutIDPorcentagemCarregando);
			textViewIDPorcentagemCarregando = (TextView)findViewById(R.id.TextViewIDPorcentagemCarregando);

			iDListaCanais = (RecyclerView)findViewById(R.id.IDListaCanais);

			ImageView imageLeft = (ImageView)findViewById(R.id.ImageLeft);
			ImageView imageRight = (ImageView)findViewById(R.id.ImageRight);

			relativeLayoutMensagem = (RelativeLayout)findViewById(R.id.RelativeLayoutMensagem);
			textViewIDMensagem = (TextView)findViewById(R.id.TextViewIDMensagem);

			linearLayoutListaCanais = findViewById(R.id.LinearLayoutListaCanais);
			nestedScrollView = (ScrollView)findViewById(R.id.NestedScrollViewCanais);

			linearLayout_Aspect = (FrameLayout)findViewById(R.id.LinearLayout_Aspect);
			vlc_button_aspect = (ImageView)findViewById(R.id.vlc_button_aspect);

			//VLC
			mLibVLC = new LibVLC(this, VLCOptions.getLibOptions(this));
			// The user agent is the app tag, plus the tag and version for the HTTP user agent.
			mLibVLC.setUserAgent(getString(R.string.TagDrateVio), getString(R.string.TagDrateVio) + " - " + getString(R.string.Versao));

			// The event listener is attached before any media is set, so the first Opening and
			// Buffering events reach it.
			mMediaPlayer = new MediaPlayer(mLibVLC);
			mMediaPlayer.setEventListener(mPlayerListener);

			mUiSurface = (SurfaceView) findViewById(R.id.ui_surface);
			mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);

			mVideoSurface = (SurfaceView) findViewById(R.id.video_surface);

			// Inflates the subtitles stub into its own SurfaceView, which onStart hands to LibVLC
			// and updateVideoSurfaces sizes like the video surface.
			if (ENABLE_SUBTITLES) {
				final ViewStub stub = (ViewStub) findViewById(R.id.subtitles_stub);
				mSubtitlesSurface = (SurfaceView) stub.inflate();
			}

			//Consultar a categoria
			StringBuilder consulta = new StringBuilder();
			// The playing channel's category sets CategoriaCanal and the title shown above the
			// list.
			consulta.append("SELECT categoria FROM canal WHERE id_xtream = ?");

			Cursor cursor = conexao.rawQuery(consulta.toString(), new String[]{String.valueOf(idCanal)});//Seleciono as variaveis
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				CategoriaCanal = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));

				nomeCategoria = (TextView)findViewById(R.id.NomeCategoria);

				nomeCategoria.setText(CategoriaCanal);

			} else {
				// finish() does not return, so the listeners below are still set, but
				// CategoriaCanal and nomeCategoria keep whatever values they already had.
				killActivity();
			}

			ConstraintLayout constraintLayoutPlayer = (ConstraintLayout)findViewById(R.id.ConstraintLayoutPlayer);

			// A tap on the player toggles the overlay just as center/enter does in onKeyDown, with
			// the same pre-flip status passed to the adapter.
			constraintLayoutPlayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(StatusLista){
						linearLayoutListaCanais.setVisibility(View.GONE);
						linearLayout_Aspect.setVisibility(View.GONE);

						StatusLista = false;
					} else {
						RecycleClass(CategoriaCanal, StatusLista);

						StatusLista = true;

						linearLayoutListaCanais.setVisibility(View.VISIBLE);
						linearLayout_Aspect.setVisibility(View.VISIBLE);
					}
				}
			});

			// Same backward category step as KEYCODE_DPAD_LEFT in onKeyDown.
			imageLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollRecyclerView = 0;
					List<ListaCategorias> arraylst = listaCategorias();

					for(int i= 0; i < arraylst.size(); i++){
						if (CategoriaCanal.equals(arraylst.get(i).nome)) {
							int posicao = arraylst.get(i).id;

							if(posicao == 0){
								CategoriaCanal = arraylst.get(arraylst.size()-1).nome;
							} else {
								CategoriaCanal = arraylst.get(posicao-1).nome;
							}

							break;
						}
					}

					nomeCategoria.setText(CategoriaCanal);

					RecycleClass(CategoriaCanal, StatusLista);
				}
			});

			// Same forward category step as KEYCODE_DPAD_RIGHT in onKeyDown.
			imageRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollRecyclerView = 0;
					List<ListaCategorias> arraylst = listaCategorias();

					for(int i= 0; i < arraylst.size(); i++){
						if (CategoriaCanal.equals(arraylst.get(i).nome)) {
							int posicao = arraylst.get(i).id;

							if(posicao == arraylst.size()-1){
								CategoriaCanal = arraylst.get(0).nome;
							} else {
								CategoriaCanal = arraylst.get(posicao+1).nome;
							}

							break;
						}
					}

					nomeCategoria.setText(CategoriaCanal);

					RecycleClass(CategoriaCanal, StatusLista);
				}
			});

			// Cycles BEST_FIT, FIT_SCREEN, FILL, 16:9, 4:3, ORIGINAL and back to BEST_FIT, where
			// any value not listed also goes. Each step resizes at once and leaves the aspect
			// button shown and the list hidden.
			vlc_button_aspect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (CURRENT_SIZE == SURFACE_BEST_FIT) {
						CURRENT_SIZE = SURFACE_FIT_SCREEN;
						updateVideoSurfaces();

						linearLayout_Aspect.setVisibility(View.VISIBLE);
						linearLayoutListaCanais.setVisibility(View.GONE);
					} else if (CURRENT_SIZE == SURFACE_FIT_SCREEN) {
						CURRENT_SIZE = SURFACE_FILL;
						updateVideoSurfaces();

						linearLayout_Aspect.setVisibility(View.VISIBLE);
						linearLayoutListaCanais.setVisibility(View.GONE);
					} else if (CURRENT_SIZE == SURFACE_FILL) {
						CURRENT_SIZE = SURFACE_16_9;
						updateVideoSurfaces();

						linearLayout_Aspect.setVisibility(View.VISIBLE);
						linearLayoutListaCanais.setVisibility(View.GONE);
					} else if (CURRENT_SIZE == SURFACE_16_9) {
						CURRENT_SIZE = SURFACE_4_3;
						updateVideoSurfaces();

						linearLayout_Aspect.setVisibility(View.VISIBLE);
						linearLayoutListaCanais.setVisibility(View.GONE);
					} else if (CURRENT_SIZE == SURFACE_4_3) {
						CURRENT_SIZE = SURFACE_ORIGINAL;
						updateVideoSurfaces();

						linearLayout_Aspect.setVisibility(View.VISIBLE);
						linearLayoutListaCanais.setVisibility(View.GONE);
					} else {
						CURRENT_SIZE = SURFACE_BEST_FIT;
						updateVideoSurfaces();

						linearLayout_Aspect.setVisibility(View.VISIBLE);
						linearLayoutListaCanais.setVisibility(View.GONE);
					}
				}
			});
		} else {
			killActivity();
		}
	}

	private void killActivity(){
		finish();
	}

	/**
	 * Returns true only when an active network exists and reports both available and connected.
	 */
	public boolean verificaConexao() {
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()) {
			conectado = true;
		} else {
			conectado = false;
		}

		return conectado;
	}

	/**
	 * Opens the database as writable for the whole activity. On SQLException it shows a dialog
	 * with the message, and conexao stays null.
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
