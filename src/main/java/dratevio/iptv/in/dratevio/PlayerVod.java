/*
 * Plays one on-demand video through LibVLC and keeps the watch position synced with a server,
 * building the stream URL from the credentials in local SQLite row dados id 1 and the IdVod extra.
 * onCreate reads that data and builds the player; onStart attaches the surfaces, sets the media,
 * plays and wires the controls; onStop and onDestroy save the position and undo that work. On the
 * first Playing event, MyPlayerListener seeks to the saved tempo_assistido position and starts a
 * 30-second save timer. For series with auto-advance on, it also starts a 5-second end check that
 * offers the next episode. Server calls are AsyncTasks that retry up to ten times.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.VLCOptions;

import dratevio.iptv.in.dratevio.Listas.ListaAssistirRelacionado;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

/**
 * Registers itself with the video output through attachViews(this) in onStart, so LibVLC reports
 * picture geometry to onNewVideoLayout, which in turn drives updateVideoSurfaces.
 */
public class PlayerVod extends AppCompatActivity implements IVLCVout.OnNewVideoLayoutListener {

    private ConstraintLayout constraintLayoutPlayer;

    /**
     * Static, so it holds the URL set by whichever instance last ran onCreate; onStart of the same
     * instance reads it to build the Media.
     */
    private static String videoURL = "";

    /**
     * Always true, so onCreate always inflates the subtitle stub and onStart hands that surface to
     * the video output.
     */
    private static final boolean ENABLE_SUBTITLES = true;

    /**
     * Set on the first Playing event: true when the saved position lies within the last 10 seconds
     * of the video, false when a usable saved position was applied. It keeps its false default
     * when no position was saved.
     */
    private boolean ReiniciarVOD;

    /**
     * Only TipoAssistir gets the initializer "F", and onCreate replaces it with the Intent extra.
     * "S" selects the series table and the next-episode features; any other value selects the
     * filmes table. The other three strings stay null until onCreate fills them.
     */
    private String MyUsuario,MySenha,IdVod,TipoAssistir = "F";

    /**
     * Opened once by criarConexao at the start of onCreate and used by every query here, including
     * the local writes that the upload tasks make on their background threads.
     */
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    /**
     * mUiSurface only carries the system UI visibility flags set by toggleFullscreen; the video
     * and subtitle surfaces are the ones sized by updateVideoSurfaces.
     */
    private SurfaceView mUiSurface = null;
    private FrameLayout mVideoSurfaceFrame = null;
    private SurfaceView mVideoSurface = null;
    private SurfaceView mSubtitlesSurface = null;
    private TextureView mVideoTexture = null;

    /**
     * Used by the layout-change listener to merge several layout passes into one
     * updateVideoSurfaces call on the main thread.
     */
    private final Handler mHandler = new Handler();

    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;

    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Picture geometry from onNewVideoLayout: the full decoded size, the visible part, and the
     * sample aspect ratio as numerator and denominator. All stay 0 until the first callback, and
     * updateVideoSurfaces returns early while width times height is 0.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;

    private ProgressBar progressBar;

    /**
     * True while buffering is below 100 percent; while it is true, a tap on the player area does
     * not show the overlay.
     */
    private boolean carregamentoAtivo = true;

    private TextView textViewIDPorcentagemCarregando,textViewIDMensagem,vlcDuration,vlc_duration_total;

    private RelativeLayout relativeLayoutIDPorcentagemCarregando,relativeLayoutMensagem;

    /**
     * False until the first Playing event after onStart has set the media; that event is the only
     * one that seeks to the saved position.
     */
    private boolean videoAberto = false;

    private FrameLayout vlcOverlay;
    private LinearLayout linearLayout_play,linearLayout_seek,linearLayout_Aspect,linearLayout_Title;
    private ImageView vlcButtonPlayPause,vlc_button_aspect;
    private SeekBar vlcSeekbar;

    /**
     * handlerSeekbar drives the once-per-second refresh of the times and the seek bar.
     * handlerOverlay and runnableOverlay hide the overlay after 3 seconds, and each key press that
     * shows the overlay replaces them.
     */
    private Handler handlerSeekbar;
    private Runnable runnableSeekbar;
    private Handler handlerOverlay;
    private Runnable runnableOverlay;

    /**
     * Static, so the chosen aspect mode outlives the activity and applies to later instances in
     * the same process. Each aspect button click cycles it through the six SURFACE_ values, 0 to
     * 5.
     */
    private static int CURRENT_SIZE = 0;
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_SCREEN = 1;
    private static final int SURFACE_FILL = 2;
    private static final int SURFACE_16_9 = 3;
    private static final int SURFACE_4_3 = 4;
    private static final int SURFACE_ORIGINAL = 5;

    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener();

    private TextView vlc_title;

    private Timer timerGravarTempo = null;
    private Timer timerPassamentoAutomatico = null;

    /**
     * Total length in milliseconds used by the auto-advance check. It is computed on the first
     * tick that finds it 0 and reused after that.
     */
    private long totalTimePassamentoAtual = 0;

    /**
     * SerieCountDownTimer is non-null only while the next-episode countdown runs; that is how the
     * key handler and the end check tell whether the card is showing.
     */
    private LinearLayout linearLayoutContinuarSerie;
    private CountDownTimer SerieCountDownTimer;

    /**
     * The currently inflated next-episode card. It is removed before a new one is added, so
     * repeated calls leave a single card in LinearLayoutInserirContEpi.
     */
    private View Oldchild = null;

    /**
     * Column count from dados.tela, read in onCreate through SelecionaGrid; here it only picks the
     * title text size.
     */
    private int GRID_PAINEL = 3;

    /**
     * Maps remote and keyboard keys to player actions. Play/pause keys toggle playback and show
     * the full overlay. Right, next and forward jump 10 seconds ahead; left, previous and rewind
     * jump 10 seconds back. Up and down toggle the next-episode card for series. The value
     * returned is the one from super.onKeyDown, so this handler does not mark keys as consumed
     * itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode,event);
        // Any of these seven keys toggles playback; while there is no player, nothing happens for
        // them.
        if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play_over_video));
                    // Pausing cancels both timers, so no position is posted and no end check runs
                    // while stopped. purge drops the cancelled tasks, and setting null lets the
                    // start methods create fresh timers later.
                    if (timerGravarTempo != null) {
                        timerGravarTempo.cancel();
                        timerGravarTempo.purge();
                        timerGravarTempo = null;
                    }
                    if (timerPassamentoAutomatico != null) {
                        timerPassamentoAutomatico.cancel();
                        timerPassamentoAutomatico.purge();
                        timerPassamentoAutomatico = null;
                    }
                }else{
                    mMediaPlayer.play();
                    vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause_over_video));
                    // Resuming restarts the 30-second save timer; the end-of-episode check starts
                    // only for series when player.passamento is 1.
                    GravarTempoAssistido();
                    if (TipoAssistir.equals("S")) {
                        if (VerificarPassSeries() == 1) {
                            VerificarPassamentoAutomatico();
                        }
                    }
                }
                // Every press shows the overlay again and schedules it to hide after 3000 ms;
                // hiding also reapplies the fullscreen flags.
                handlerOverlay = new Handler();
                runnableOverlay = new Runnable() {
                    @Override
                    public void run() {
                        vlcOverlay.setVisibility(View.GONE);
                        toggleFullscreen(true);
                    }
                };
                vlcOverlay.setVisibility(View.VISIBLE);
                linearLayout_play.setVisibility(View.VISIBLE);
                linearLayout_seek.setVisibility(View.VISIBLE);
                linearLayout_Aspect.setVisibility(View.VISIBLE);
                linearLayout_Title.setVisibility(View.VISIBLE);
                handlerOverlay.removeCallbacks(runnableOverlay);
                handlerOverlay.postDelayed(runnableOverlay, 3000);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Seeks 10000 ms ahead of the current time, for example from 65000 to 75000 ms, and
            // calls play so a paused video resumes. Only the seek row is made visible along with
            // the overlay.
            long novoTempo = mMediaPlayer.getTime() + 10000;
            mMediaPlayer.setTime(novoTempo);
            mMediaPlayer.play();
            handlerOverlay = new Handler();
            runnableOverlay = new Runnable() {
                @Override
                public void run() {
                    vlcOverlay.setVisibility(View.GONE);
                    toggleFullscreen(true);
                }
            };
            vlcOverlay.setVisibility(View.VISIBLE);
            linearLayout_seek.setVisibility(View.VISIBLE);
            handlerOverlay.removeCallbacks(runnableOverlay);
            handlerOverlay.postDelayed(runnableOverlay, 3000);
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Same as the forward jump but 10000 ms back, for example from 65000 to 55000 ms.
            long novoTempo = mMediaPlayer.getTime() - 10000;
            mMediaPlayer.setTime(novoTempo);
            mMediaPlayer.play();
            handlerOverlay = new Handler();
            runnableOverlay = new Runnable() {
                @Override
                public void run() {
                    vlcOverlay.setVisibility(View.GONE);
                    toggleFullscreen(true);
                }
            };
            vlcOverlay.setVisibility(View.VISIBLE);
            linearLayout_seek.setVisibility(View.VISIBLE);
            handlerOverlay.removeCallbacks(runnableOverlay);
            handlerOverlay.postDelayed(runnableOverlay, 3000);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // For series the up key works as a toggle: with no countdown running it builds and
            // shows the next-episode card; otherwise it cancels the countdown and hides the card.
            // Movies ignore it.
            if (TipoAssistir.equals("S")) {
                if (SerieCountDownTimer == null) {
                    RetornarContinuarAssistindoSeries(IdVod);
                }else if (SerieCountDownTimer != null) {
                    SerieCountDownTimer.cancel();
                    linearLayoutContinuarSerie.setVisibility(View.GONE);
                    SerieCountDownTimer = null;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // The down key behaves exactly like the up key.
            if (TipoAssistir.equals("S")) {
                if (SerieCountDownTimer == null) {
                    RetornarContinuarAssistindoSeries(IdVod);
                }else if (SerieCountDownTimer != null) {
                    SerieCountDownTimer.cancel();
                    linearLayoutContinuarSerie.setVisibility(View.GONE);
                    SerieCountDownTimer = null;
                }
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Reads IdVod and TipoAssistir from the Intent; both must be present, since TipoAssistir is
     * later compared with equals. Everything after the credentials query, from view lookups to
     * player creation and the watched marker, runs only when dados row 1 exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exoplayer);
        criarConexao();
        Bundle extras = getIntent().getExtras();
        IdVod = extras.getString("IdVod");
        TipoAssistir = extras.getString("TipoAssistir");
        // Only the column count from SelecionaGrid is kept; the layout value is not used here.
        GRID_PAINEL = SelecionaGrid()[0];
        Cursor r = conexao.rawQuery("SELECT senha, usuario FROM dados WHERE id = 1", null);
        if (r.getCount() > 0) {
            r.moveToFirst();
            MyUsuario = r.getString(r.getColumnIndexOrThrow("usuario"));
            MySenha = r.getString(r.getColumnIndexOrThrow("senha"));
            // The stream URL takes the form DominioLista/movie/usuario/senha/IdVod.mp4 for movies
            // and series alike; for usuario u, senha p and IdVod 42 it ends in /movie/u/p/42.mp4.
            videoURL = getString(R.string.DominioLista)+"/movie/"+MyUsuario+"/"+MySenha+"/"+IdVod+".mp4";
            linearLayoutContinuarSerie = (LinearLayout) findViewById(R.id.LinearLayoutContinuarSerie);
            mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar_exoplayer);
            relativeLayoutIDPorcentagemCarregando = (RelativeLayout) findViewById(R.id.RelativeLayoutIDPorcentagemCarregando);
            textViewIDPorcentagemCarregando = (TextView) findViewById(R.id.TextViewIDPorcentagemCarregando);
            constraintLayoutPlayer = (ConstraintLayout) findViewById(R.id.ConstraintLayoutPlayer);
            relativeLayoutMensagem = (RelativeLayout) findViewById(R.id.RelativeLayoutMensagem);
            textViewIDMensagem = (TextView) findViewById(R.id.TextViewIDMensagem);
            vlcOverlay = (FrameLayout) findViewById(R.id.vlc_overlay);
            vlcButtonPlayPause = (ImageView) findViewById(R.id.vlc_button_play_pause);
            vlcSeekbar = (SeekBar) findViewById(R.id.vlc_seekbar);
            vlcDuration = (TextView) findViewById(R.id.vlc_duration);
            vlc_duration_total = (TextView) findViewById(R.id.vlc_duration_total);
            linearLayout_play = (LinearLayout) findViewById(R.id.LinearLayout_play);
            linearLayout_seek = (LinearLayout) findViewById(R.id.LinearLayout_seek);
            linearLayout_Aspect = (LinearLayout) findViewById(R.id.LinearLayout_Aspect);
            vlc_button_aspect = (ImageView) findViewById(R.id.vlc_button_aspect);
            linearLayout_Title = (LinearLayout) findViewById(R.id.LinearLayout_Title);
            vlc_title = (TextView) findViewById(R.id.vlc_title);
            Cursor mCursorC = null;
            String Nome = "";
            // The title comes from the series table for "S" and from filmes otherwise, matched on
            // id_xtream. The row is read before the count check, which then only decides whether
            // the title and its size are applied.
            if (TipoAssistir.equals("S")) {
                String qu = "SELECT NomeSerie FROM series WHERE id_xtream = ?";
                mCursorC = conexao.rawQuery(qu.toString(), new String[]{IdVod});
                mCursorC.moveToFirst();
                Nome = mCursorC.getString(mCursorC.getColumnIndexOrThrow("NomeSerie"));
            }else{
                String qu = "SELECT NomeFilme FROM filmes WHERE id_xtream = ?";
                mCursorC = conexao.rawQuery(qu.toString(), new String[]{IdVod});
                mCursorC.moveToFirst();
                Nome = mCursorC.getString(mCursorC.getColumnIndexOrThrow("NomeFilme"));
            }
            if (mCursorC.getCount() > 0) {
                vlc_title.setText(Nome);
                // Maps GRID_PAINEL 1 to 15 onto 16 to 30 dp, that is GRID_PAINEL plus 15, so 3
                // gives 18 dp. Any value outside that range keeps the 20 dp default.
                int textSize = 20;
                if (GRID_PAINEL == 1) {
                    textSize = 16;
                } else if (GRID_PAINEL == 2) {
                    textSize = 17;
                } else if (GRID_PAINEL == 3) {
                    textSize = 18;
                } else if (GRID_PAINEL == 4) {
                    textSize = 19;
                } else if (GRID_PAINEL == 5) {
                    textSize = 20;
                } else if (GRID_PAINEL == 6) {
                    textSize = 21;
                } else if (GRID_PAINEL == 7) {
                    textSize = 22;
                } else if (GRID_PAINEL == 8) {
                    textSize = 23;
                } else if (GRID_PAINEL == 9) {
                    textSize = 24;
                } else if (GRID_PAINEL == 10) {
                    textSize = 25;
                } else if (GRID_PAINEL == 11) {
                    textSize = 26;
                } else if (GRID_PAINEL == 12) {
                    textSize = 27;
                } else if (GRID_PAINEL == 13) {
                    textSize = 28;
                } else if (GRID_PAINEL == 14) {
                    textSize = 29;
                } else if (GRID_PAINEL == 15) {
                    textSize = 30;
                }
                vlc_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
            // The media player is built from this LibVLC instance, and onDestroy releases both
            // together. The user agent is built from app string resources.
            mLibVLC = new LibVLC(this, VLCOptions.getLibOptions(this));
            mLibVLC.setUserAgent(getString(R.string.TagDrateVio), getString(R.string.TagDrateVio)+" - "+getString(R.string.Versao));
            mMediaPlayer = new MediaPlayer(mLibVLC);
            // Events from this player go to MyPlayerListener, which handles the loading display,
            // the resume seek and the timers.
            mMediaPlayer.setEventListener(mPlayerListener);
            mUiSurface = (SurfaceView) findViewById(R.id.ui_surface);
            mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);
            mVideoSurface = (SurfaceView) findViewById(R.id.video_surface);
            if (ENABLE_SUBTITLES) {
                // ViewStub.inflate replaces the stub with its layout and returns the inflated
                // view, so it can happen only once per activity, as it does here in onCreate.
                mSubtitlesSurface = (SurfaceView) ((ViewStub) findViewById(R.id.subtitles_stub)).inflate();
            }
            // Tells the server this title was opened, once per creation. It passes usuario, IdVod
            // and TipoAssistir in the order doInBackground expects.
            final SalvarAssistido mSalvarAssistido = new SalvarAssistido();
            mSalvarAssistido.execute(MyUsuario,IdVod,TipoAssistir);
        }
    }

    /**
     * Starts one repeating save timer if none exists, so repeated calls from the play paths and
     * Playing events never stack timers. The task runs right away and then every 30000 ms on the
     * timer thread, starting a new SalvarTempoAssistido for the current time. A time of 0 or less,
     * as before playback starts, is not sent.
     */
    private void GravarTempoAssistido(){
        if (timerGravarTempo == null) {
            timerGravarTempo = new Timer();
            final TimerTask task = new TimerTask() {
                public void run(){
                    if (mMediaPlayer != null) {
                        long currentMillis = mMediaPlayer.getTime();
                        if (currentMillis > 0) {
                            String myCurrentMillis = String.valueOf(currentMillis);
                            SalvarTempoAssistido mSalvarTempoAssistido = new SalvarTempoAssistido();
                            mSalvarTempoAssistido.execute(MyUsuario,IdVod,myCurrentMillis);
                        }
                    }
                }
            };
            timerGravarTempo.scheduleAtFixedRate(task, 0, 30000);
        }
    }

    /**
     * Starts one repeating end check every 5000 ms if none exists. The total length is cached on
     * first use; when the player reports 0, it is estimated as time divided by position, so 600000
     * ms at 0.5 gives 1200000 ms. When the remaining time is positive and under 30000 ms (1200000
     * minus 1175000 gives 25000) and no countdown runs, the card is built on the UI thread, since
     * it touches views.
     */
    private void VerificarPassamentoAutomatico(){
        if (timerPassamentoAutomatico == null) {
            timerPassamentoAutomatico = new Timer();
            final TimerTask task = new TimerTask() {
                public void run(){
                    if (mMediaPlayer != null) {
                        long currentMillis = mMediaPlayer.getTime();
                        if (totalTimePassamentoAtual == 0) {
                            totalTimePassamentoAtual = mMediaPlayer.getLength();
                            if (totalTimePassamentoAtual == 0) {
                                totalTimePassamentoAtual = (long) (currentMillis / mMediaPlayer.getPosition());
                            }
                        }
                        long result = totalTimePassamentoAtual - currentMillis;
                        // SerieCountDownTimer stays null when no next episode is found, so each
                        // later tick inside the window calls RetornarContinuarAssistindoSeries
                        // again and rebuilds the card.
                        if (result < 30000 && result > 0) {
                            if (SerieCountDownTimer == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RetornarContinuarAssistindoSeries(IdVod);
                                    }
                                });
                            }
                        }
                    }
                }
            };
            timerPassamentoAutomatico.scheduleAtFixedRate(task, 0, 5000);
        }
    }

    /**
     * Wires the aspect and play/pause buttons, the seek bar and the tap-to-show overlay, starts
     * the once-per-second refresh, and schedules the first overlay hide. onStart calls it on every
     * start, and onStop stops the refresh loop it starts.
     */
    private void setupControls(){
        vlc_button_aspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click advances the mode in the order best fit, fit screen, fill, 16:9, 4:3,
                // original and back to best fit, and resizes the surfaces at once.
                if (CURRENT_SIZE == SURFACE_BEST_FIT) {
                    CURRENT_SIZE = SURFACE_FIT_SCREEN;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_FIT_SCREEN) {
                    CURRENT_SIZE = SURFACE_FILL;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_FILL) {
                    CURRENT_SIZE = SURFACE_16_9;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_16_9) {
                    CURRENT_SIZE = SURFACE_4_3;
                    updateVideoSurfaces();
                }  else if (CURRENT_SIZE == SURFACE_4_3) {
                    CURRENT_SIZE = SURFACE_ORIGINAL;
                    updateVideoSurfaces();
                }  else {
                    CURRENT_SIZE = SURFACE_BEST_FIT;
                    updateVideoSurfaces();
                }
            }
        });
        vlcButtonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pause/resume rules as the play keys in onKeyDown: pausing cancels both
                // timers and resuming restarts them.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play_over_video));
                    if (timerGravarTempo != null) {
                        timerGravarTempo.cancel();
                        timerGravarTempo.purge();
                        timerGravarTempo = null;
                    }
                    if (timerPassamentoAutomatico != null) {
                        timerPassamentoAutomatico.cancel();
                        timerPassamentoAutomatico.purge();
                        timerPassamentoAutomatico = null;
                    }
                }else{
                    mMediaPlayer.play();
                    vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause_over_video));
                    GravarTempoAssistido();
                    if (TipoAssistir.equals("S")) {
                        if (VerificarPassSeries() == 1) {
                            VerificarPassamentoAutomatico();
                        }
                    }
                }
            }
        });
        handlerSeekbar = new Handler();
        // Runs on the main thread and reposts itself every 1000 ms. Times split into hours,
        // minutes and seconds: 3725000 ms gives 62 minutes, so 1 hour, 2 minutes and 5 seconds,
        // shown as 1:02:05, while 125000 ms shows 02:05. When the reported length is 0, the total
        // is estimated from time and position.
        runnableSeekbar = new Runnable() {
            public void run() {
                if (mMediaPlayer != null) {
                    long currentMillis = mMediaPlayer.getTime();
                    long totalMillis = mMediaPlayer.getLength();
                    if (totalMillis == 0) {
                        totalMillis = (long) (currentMillis / mMediaPlayer.getPosition());
                    }
                    //Tempo Atual
                    long minutes1 = (currentMillis / 1000) / 60;
                    int hours1 = (int) (minutes1 / 60);
                    minutes1 = minutes1 % 60;
                    int seconds1 = (int) ((currentMillis / 1000) % 60);
                    //Tempo Total
                    long minutes2 = (totalMillis / 1000) / 60;
                    int hours2 = (int) (minutes2 / 60);
                    minutes2 = minutes2 % 60;
                    int seconds2 = (int) ((totalMillis / 1000) % 60);
                    // Mostrando o tempo atual do Player
                    if (hours1 > 0) {
                        if (Integer.toString(hours1).length() == 1) {
                            vlcDuration.setText(String.format("%01d:%02d:%02d", hours1, minutes1, seconds1));
                        } else {
                            vlcDuration.setText(String.format("%02d:%02d:%02d", hours1, minutes1, seconds1));
                        }
                    } else {
                        vlcDuration.setText(String.format("%02d:%02d", minutes1, seconds1));
                    }
                    // Mostrando o tempo total do Player
                    if (hours2 > 0) {
                        if (Integer.toString(hours2).length() == 1) {
                            vlc_duration_total.setText(String.format("%01d:%02d:%02d", hours2, minutes2, seconds2));
                        } else {
                            vlc_duration_total.setText(String.format("%02d:%02d:%02d", hours2, minutes2, seconds2));
                        }
                    } else {
                        vlc_duration_total.setText(String.format("%02d:%02d", minutes2, seconds2));
                    }
                    // The bar is driven on a 0 to 100 scale from the position fraction, so 0.4567
                    // gives 45. The red tint is applied again on each refresh.
                    vlcSeekbar.setProgress((int) (mMediaPlayer.getPosition() * 100));
                    vlcSeekbar.getProgressDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
                    // Some of these APIs aren't available in older versions of Android
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        vlcSeekbar.getThumb().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                }
                // Chamando novamente referenciando a nós mesmos
                handlerSeekbar.postDelayed(runnableSeekbar,1000);
            }
        };
        // Calling run directly gives an immediate first refresh, after which the runnable keeps
        // posting itself.
        runnableSeekbar.run();
        vlcSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the refresh loop's own setProgress calls do not move
                // playback; progress 25 becomes position 0.25. A drag to 0 is ignored.
                if (fromUser && progress != 0) {
                    float pos = (float)progress/100f;
                    mMediaPlayer.setPosition(pos);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Hides the overlay 3 seconds after the controls are set up, the same hide the key handler
        // schedules.
        handlerOverlay = new Handler();
        runnableOverlay = new Runnable() {
            @Override
            public void run() {
                vlcOverlay.setVisibility(View.GONE);
                toggleFullscreen(true);
            }
        };
        handlerOverlay.postDelayed(runnableOverlay, 3000);
        constraintLayoutPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while buffering, because the buffering handler hides the play,
                // aspect and title rows during that time.
                if (!carregamentoAtivo) {
                    vlcOverlay.setVisibility(View.VISIBLE);
                    linearLayout_play.setVisibility(View.VISIBLE);
                    linearLayout_seek.setVisibility(View.VISIBLE);
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    linearLayout_Title.setVisibility(View.VISIBLE);
                    handlerOverlay.removeCallbacks(runnableOverlay);
                    handlerOverlay.postDelayed(runnableOverlay, 3000);
                }
            }
        });
    }

    /**
     * With true, it sets the window fullscreen flag and applies immersive sticky navigation and
     * status bar hiding to mUiSurface; with false, it only clears the window flag. Every call here
     * passes true.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mUiSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Posts the final position while the player still exists, then releases the player and LibVLC.
     * mMediaPlayer is set to null so that a timer task firing before the timers are cancelled
     * skips its work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            long currentMillis = mMediaPlayer.getTime();
            if (currentMillis > 0) {
                String myCurrentMillis = String.valueOf(currentMillis);
                SalvarTempoAssistido mSalvarTempoAssistido = new SalvarTempoAssistido();
                mSalvarTempoAssistido.execute(MyUsuario,IdVod,myCurrentMillis);
            }
        }
        if (SerieCountDownTimer != null) {
            SerieCountDownTimer.cancel();
            SerieCountDownTimer = null;
        }
        mMediaPlayer.release();
        mLibVLC.release();
        mMediaPlayer = null;
        if (timerGravarTempo != null) {
            timerGravarTempo.cancel();
            timerGravarTempo.purge();
            timerGravarTempo = null;
        }
        if (timerPassamentoAutomatico != null) {
            timerPassamentoAutomatico.cancel();
            timerPassamentoAutomatico.purge();
            timerPassamentoAutomatico = null;
        }
    }

    /**
     * Reads the auto-advance setting from player row 1. A value of 1 turns on the end-of-episode
     * check for series; a missing row gives 0.
     */
    protected int VerificarPassSeries() {
        int passamento = 0;
        Cursor r = conexao.rawQuery("SELECT passamento FROM player WHERE id = '1'", null);
        if (r.getCount() > 0) {
            r.moveToFirst();
            passamento = r.getInt(r.getColumnIndexOrThrow("passamento"));
        }
        return passamento;
    }

    /**
     * Reads the android_tv flag from player row 1, defaulting to 1 when the row is missing. 0
     * selects the continue_episodio_2 card layout, and 1 adds the focus highlight to the card.
     */
    protected int VerModoTV() {
        int tv = 1;
        Cursor r = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if (r.getCount() > 0) {
            r.moveToFirst();
            tv = r.getInt(r.getColumnIndexOrThrow("android_tv"));
        }
        return tv;
    }

    /**
     * Reads the hardware decoding setting from player row 1, 0 when missing, and onStart passes it
     * to VLCOptions.setMediaOptions.
     */
    protected int DecodificarHW() {
        int hw = 0;
        Cursor r = conexao.rawQuery("SELECT hw FROM player WHERE id = '1'", null);
        if (r.getCount() > 0) {
            r.moveToFirst();
            hw = r.getInt(r.getColumnIndexOrThrow("hw"));
        }
        return hw;
    }

    /**
     * Attaches the video surface, and the subtitle surface if inflated, to the output, then loads
     * the stream from videoURL and starts playback. The texture view is used only when there is no
     * video surface. attachViews(this) registers this activity for onNewVideoLayout.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IVLCVout vout = mMediaPlayer.getVLCVout();
        if (mVideoSurface != null) {
            vout.setVideoView(mVideoSurface);
            if (mSubtitlesSurface != null) {
                vout.setSubtitlesView(mSubtitlesSurface);
            }
        } else {
            vout.setVideoView(mVideoTexture);
        }
        vout.attachViews(this);
        // The media gets its options, including the hardware decoding setting, before it is handed
        // to the player; this method's reference is released once the player has the media.
        Media media = new Media(mLibVLC, Uri.parse(videoURL));
        VLCOptions.setMediaOptions(media, this, 1, DecodificarHW());
        mMediaPlayer.setMedia(media);
        media.release();
        // The new media starts at 0, so its first Playing event seeks to the saved position again.
        videoAberto = false;
        mMediaPlayer.play();
        toggleFullscreen(true);
        setupControls();
        // The listener reacts only when the frame's bounds change, and removeCallbacks followed by
        // post collapses several changes into one updateVideoSurfaces call. onStop removes and
        // clears it, so each start creates a new one.
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateVideoSurfaces();
                    }
                };
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
        }
        mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    /**
     * Posts the current position, then tears down in reverse of onStart: the layout listener, the
     * refresh loop, the countdown, playback and views, and both timers. The next onStart sets the
     * media again. Its first Playing event resumes from the local tempo_assistido row, which
     * SalvarTempoAssistido writes only after the server answers HTTP 200.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mMediaPlayer != null) {
            long currentMillis = mMediaPlayer.getTime();
            if (currentMillis > 0) {
                String myCurrentMillis = String.valueOf(currentMillis);
                SalvarTempoAssistido mSalvarTempoAssistido = new SalvarTempoAssistido();
                mSalvarTempoAssistido.execute(MyUsuario,IdVod,myCurrentMillis);
            }
        }
        if (mOnLayoutChangeListener != null) {
            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }
        // The seek bar updates stop here; setupControls in onStart starts them again.
        handlerSeekbar.removeCallbacks(runnableSeekbar);
        if (SerieCountDownTimer != null) {
            SerieCountDownTimer.cancel();
            SerieCountDownTimer = null;
        }
        mMediaPlayer.stop();
        mMediaPlayer.getVLCVout().detachViews();
        if (timerGravarTempo != null) {
            timerGravarTempo.cancel();
            timerGravarTempo.purge();
            timerGravarTempo = null;
        }
        if (timerPassamentoAutomatico != null) {
            timerPassamentoAutomatico.cancel();
            timerPassamentoAutomatico.purge();
            timerPassamentoAutomatico = null;
        }
    }

    /**
     * Sizes the video frame for the current aspect mode, along with the surfaces inside it. The
     * display size comes from the decor view and is swapped when it disagrees with the configured
     * orientation. With square pixels the aspect is visible width over height; otherwise the width
     * is scaled by the sample ratio, so 720x576 with SAR 16/15 gives 768 and an aspect of 1.333.
     */
    private void updateVideoSurfaces() {
        if (mMediaPlayer == null) {
            return;
        }
        // Sem dimensoes de video ainda, nada a ajustar
        if (mVideoWidth * mVideoHeight == 0) {
            return;
        }
        //Verificando o tamanho da tela
        int sw, sh;
        sw = getWindow().getDecorView().getWidth();
        sh = getWindow().getDecorView().getHeight();
        // Mudando de fato o IVlCVout usando o RWD
        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);
        double dw = sw, dh = sh;
        boolean isPortrait;
        // Manter as dimensoes da tela.
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }
        if (dw * dh == 0) {
            return;
        }
        double ar, vw;
        if (mVideoSarDen == mVideoSarNum) {
            vw = mVideoVisibleWidth;
            ar = (double)mVideoVisibleWidth / (double)mVideoVisibleHeight;
        } else {
            vw = mVideoVisibleWidth * (double) mVideoSarNum / mVideoSarDen;
            ar = vw / mVideoVisibleHeight;
        }
        // On a 1920x1080 display (ratio 1.778) with a 1.333 picture, best fit keeps the height and
        // gives 1440x1080. Fit screen keeps the width and gives 1920x1440, fill keeps 1920x1080,
        // and original uses the corrected picture size. The 16:9 and 4:3 modes fit a fixed ratio
        // the same way best fit does.
        double dar = dw / dh;
        switch (CURRENT_SIZE) {
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_SCREEN:
                if (dar >= ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }
        // Configura o tamanho do video e das legendas.
        SurfaceView surfaceView;
        surfaceView = mVideoSurface;
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // The surface is larger than the frame by the ratio of full to visible size, so only the
        // visible part fills the frame: with height 1088, visible height 1080 and frame height
        // 1080, the surface gets 1088. The subtitle surface shares these parameters.
        lp.width  = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        surfaceView.setLayoutParams(lp);
        surfaceView = mSubtitlesSurface;
        if (surfaceView != null) {
            surfaceView.setLayoutParams(lp);
        }
        // Configura o tamanho do container do video.
        ViewGroup.LayoutParams lpf = mVideoSurfaceFrame.getLayoutParams();
        lpf.width  = (int) Math.floor(dw);
        lpf.height = (int) Math.floor(dh);
        mVideoSurfaceFrame.setLayoutParams(lpf);
        // surfaceView now refers to the subtitle surface, so the second invalidate targets it,
        // while the video surface is invalidated directly.
        mVideoSurface.invalidate();
        if (surfaceView != null) {
            surfaceView.invalidate();
        }
    }

    /**
     * Stores the geometry reported by the video output and resizes the surfaces right away; later
     * layout changes reuse these stored values.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight,
                                 int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();
    }

    /**
     * Counts matches of regular expression p in s, restarting one character after each match start
     * so overlapping matches count: pattern aa in aaa gives 2. Because p is a regex, "(Legendado)"
     * is a group and matches the bare word Legendado, with or without parentheses.
     */
    public int countMatches(String p, String s) {
        Pattern pp = Pattern.compile(p);
        Matcher m = pp.matcher(s);
        int i = 0;
        int count = 0;
        while(m.find(i))
        {
            count++;
            i = m.start() + 1;
        }
        return count;
    }

    /**
     * Finds at most one series entry to offer next, never the current id. In season mode
     * (condicaoLike1 NomeSerie with an S in SepararSerie[0]), it walks names matching the current
     * season prefix in ascending order and keeps the first whose episode number is above the
     * current one; for current E05, candidates E01 to E06 yield E06. In genre mode it keeps the
     * first name, alphabetically, of the same Genero. When nothing is kept, it falls back to the
     * condicaoLike3 query, limited to one row.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(final String id, final String condicaoLike1, final String condicaoLike2, final String condicaoLike3, final String[] SepararSerie) {
        final List<ListaAssistirRelacionado> list = new ArrayList<>();
        int qT = 1;
        String query = "SELECT NomeSerie, imagem, id_xtream FROM series WHERE "+condicaoLike1+" "+condicaoLike2+" AND id_xtream != ? ORDER BY NomeSerie ASC";
        Cursor mCursor = conexao.rawQuery(query.toString(), new String[]{id});
        if (mCursor.getCount() > 0) {
            // The qT check after moveToNext stops the scan once one entry is added; qT starts at 1
            // and each add increments it.
            while (mCursor.moveToNext() && qT <= 1) {
                ListaAssistirRelacionado sAssistirRelacionado = new ListaAssistirRelacionado();
                sAssistirRelacionado.Nome = mCursor.getString(mCursor.getColumnIndexOrThrow("NomeSerie"));
                sAssistirRelacionado.imagem = mCursor.getString(mCursor.getColumnIndexOrThrow("imagem"));
                sAssistirRelacionado.id_xtream = mCursor.getString(mCursor.getColumnIndexOrThrow("id_xtream"));
                int So = countMatches("S", SepararSerie[0].trim());
                if (So > 0 && condicaoLike1.equals("NomeSerie")) {
                    // Episodio no formato "01-02": usa o numero apos o traco
                    String EMTexto = SepararSerie[1].trim();
                    if (countMatches("-", EMTexto) > 0) {
                        EMTexto = EMTexto.split("-")[1].trim();
                    }
                    int EM = Integer.parseInt(EMTexto);
                    int countEP = countMatches("(Legendado)", sAssistirRelacionado.Nome);
                    String nomeSemLegendado = "";
                    if (countEP > 0) {
                        nomeSemLegendado = sAssistirRelacionado.Nome.replace("(Legendado)","").trim();
                    } else {
                        nomeSemLegendado = sAssistirRelacionado.Nome;
                    }
                    // Each candidate's episode comes from its last word after dropping
                    // (Legendado): Show S01E06 gives S01E06, which splits on E to 06, so EP is 6.
                    String[] separar = nomeSemLegendado.split(" ");
                    String ultimaParte = separar[separar.length - 1];
                    String[] separar2 = ultimaParte.split("E");
                    String EPTexto = separar2[1].trim();
                    if (countMatches("-", EPTexto) > 0) {
                        EPTexto = EPTexto.split("-")[1].trim();
                    }
                    int EP = Integer.parseInt(EPTexto);
                    // Only a strictly higher episode is taken; earlier or equal ones are skipped
                    // and the scan continues.
                    if (EM < EP) {
                        sAssistirRelacionado.Nome = mCursor.getString(mCursor.getColumnIndexOrThrow("NomeSerie"));
                        sAssistirRelacionado.imagem = mCursor.getString(mCursor.getColumnIndexOrThrow("imagem"));
                        sAssistirRelacionado.id_xtream = mCursor.getString(mCursor.getColumnIndexOrThrow("id_xtream"));
                        list.add(sAssistirRelacionado);
                        qT++;
                    }
                }else{
                    sAssistirRelacionado.Nome = mCursor.getString(mCursor.getColumnIndexOrThrow("NomeSerie"));
                    sAssistirRelacionado.imagem = mCursor.getString(mCursor.getColumnIndexOrThrow("imagem"));
                    sAssistirRelacionado.id_xtream = mCursor.getString(mCursor.getColumnIndexOrThrow("id_xtream"));
                    list.add(sAssistirRelacionado);
                    qT++;
                }
            }
        }
        // Runs only when the first query kept nothing, for example when the current season has no
        // later episode.
        if (list.size() == 0) {
            String query2 = "SELECT NomeSerie, imagem, id_xtream FROM series WHERE "+condicaoLike1+" "+condicaoLike3+" AND id_xtream != ? ORDER BY NomeSerie ASC LIMIT 1";
            Cursor mCursor2 = conexao.rawQuery(query2.toString(), new String[]{id});
            if (mCursor2.getCount() > 0) {
                while (mCursor2.moveToNext()) {
                    ListaAssistirRelacionado sAssistirRelacionado = new ListaAssistirRelacionado();
                    sAssistirRelacionado.Nome = mCursor2.getString(mCursor2.getColumnIndexOrThrow("NomeSerie"));
                    sAssistirRelacionado.imagem = mCursor2.getString(mCursor2.getColumnIndexOrThrow("imagem"));
                    sAssistirRelacionado.id_xtream = mCursor2.getString(mCursor2.getColumnIndexOrThrow("id_xtream"));
                    list.add(sAssistirRelacionado);
                }
            }
        }
        return list;
    }

    /**
     * Returns {tela, tela_layout} from dados row 1; onCreate uses only the first value. The row
     * must exist, since the cursor is read straight after moveToFirst.
     */
    private int[] SelecionaGrid() {
        int[] valores = null;
        Cursor c = null;
        String query = "SELECT tela, tela_layout FROM dados WHERE id = 1";
        c = conexao.rawQuery(query.toString(), null);
        c.moveToFirst();
        int Colunas = c.getInt(c.getColumnIndexOrThrow("tela"));
        int Layout = c.getInt(c.getColumnIndexOrThrow("tela_layout"));
        valores = new int[]{Colunas, Layout};
        return valores;
    }

    /**
     * Builds the next-episode card for the series entry xTream. It derives search conditions from
     * the entry's name and asks ListaAssistirRelacionado for one candidate. When one is found, it
     * shows the card with the candidate's image, name and duration and starts a 15-second
     * countdown. The countdown ending, a click on the card, or Enter on the card each stop this
     * playback and start PlayerVod for the candidate.
     */
    protected void RetornarContinuarAssistindoSeries(final String xTream) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutInserirContEpi);
        if (Oldchild != null) {
            layout.removeView(Oldchild);
        }
        // The card layout depends on the android_tv setting; the views below are looked up by id
        // after the card is added.
        if (VerModoTV() == 0) {
            Oldchild = getLayoutInflater().inflate(R.layout.continue_episodio_2, null);
        }else{
            Oldchild = getLayoutInflater().inflate(R.layout.continue_episodio, null);
        }
        layout.addView(Oldchild);
        final CardView cardViewContinuarSerie = (CardView) findViewById(R.id.CardContinuarSerie);
        final ImageView imagemProxEpi = (ImageView) findViewById(R.id.ImagemCanal);
        final View ViewBorda = findViewById(R.id.ViewBorda);
        final TextView NomeProxEpi = (TextView) findViewById(R.id.InfoSerie);
        final TextView Texto = (TextView) findViewById(R.id.NomeCronometro);
        String queryAssistir = "SELECT NomeSerie, Genero, tempo FROM series WHERE id_xtream = ?";
        Cursor mCursorAssistir = conexao.rawQuery(queryAssistir.toString(), new String[]{xTream});
        if (mCursorAssistir.getCount() > 0) {
            mCursorAssistir.moveToFirst();
            String NomeSerie = mCursorAssistir.getString(mCursorAssistir.getColumnIndexOrThrow("NomeSerie"));
            String Genero = mCursorAssistir.getString(mCursorAssistir.getColumnIndexOrThrow("Genero"));
            int countEP = countMatches("(Legendado)", NomeSerie);
            String nomeSemLegendado = "";
            if (countEP > 0) {
                nomeSemLegendado = NomeSerie.replace("(Legendado)","").trim();
            } else {
                nomeSemLegendado = NomeSerie;
            }
            // Names are expected to end in a token like "S01E05". That gives ultimaParte "S01E05",
            // separaEP ["S01", "05"], and nomeSemEpisodio as the text before the token.
            String[] separar = nomeSemLegendado.split(" ");
            String ultimaParte = separar[separar.length - 1];
            String[] separaEP = ultimaParte.split("E");
            // The name part in front of the last token (empty for a one-word name).
            String nomeSemEpisodio = nomeSemLegendado.substring(0, nomeSemLegendado.lastIndexOf(ultimaParte));
            // Example: Show S01E05 (Legendado) leads to condicaoLike2 LIKE 'Show S01%' for the
            // current season and condicaoLike3 LIKE 'Show S02%' for the next one. Single quotes in
            // the name are doubled so it stays one SQL string literal; Bob's becomes Bob''s.
            String condicaoLike1 = "";
            String condicaoLike2 = "";
            String condicaoLike3 = "";
            int So = countMatches("S", ultimaParte.trim());
            int Ep = countMatches("E", ultimaParte.trim());
            // Season mode needs both an S and an E in the last word; otherwise related titles are
            // chosen by matching Genero.
            if (So != 0 && Ep != 0) {
                condicaoLike1 = "NomeSerie";
                String newString = nomeSemEpisodio.trim()+" "+separaEP[0].trim();
                condicaoLike2 = "LIKE '"+newString.trim().replace("'", "''")+"%'";
                // The next season number is padded to two digits: S01 gives S02, S09 gives S10,
                // and S12 gives S13.
                String Numero = String.valueOf((Integer.parseInt(separaEP[0].trim().replace("S","").trim())+1));
                String SNUmero = "";
                if (Numero.length() == 1) {
                    SNUmero = "S0"+Numero;
                }else{
                    SNUmero = "S"+Numero;
                }
                String newString2 = nomeSemEpisodio.trim()+" "+SNUmero.trim();
                condicaoLike3 = "LIKE '"+newString2.trim().replace("'", "''")+"%'";
            }else{
                condicaoLike1 = "Genero";
                condicaoLike2 = "= '"+String.valueOf(Genero).replace("'", "''")+"'";
            }
            final List<ListaAssistirRelacionado> newlist = ListaAssistirRelacionado(xTream, condicaoLike1, condicaoLike2, condicaoLike3,separaEP);
            if (newlist.size() > 0) {
                Glide.with(PlayerVod.this)
                        .load(newlist.get(0).imagem)
                        .apply(new RequestOptions().centerCrop().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                        .into(imagemProxEpi);
                // Counts down 15000 ms with a tick every 1000 ms, showing the seconds left with
                // the singular string for 1 and the plural string otherwise.
                SerieCountDownTimer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long segundosRestantes = millisUntilFinished / 1000;
                        String segundos = "";
                        if (segundosRestantes == 1) {
                            segundos = String.valueOf(segundosRestantes)+" "+getString(R.string.segundo);
                        }else{
                            segundos = String.valueOf(segundosRestantes)+" "+getString(R.string.segundos);
                        }
                        Texto.setText(segundos);
                    }
                    @Override
                    public void onFinish() {
                        // Clearing the field first lets the key handler and the end check see that
                        // no countdown is running. Playback is stopped and views are detached
                        // before the next PlayerVod starts with the candidate's id and
                        // TipoAssistir S, which its onCreate reads.
                        if (SerieCountDownTimer != null) {
                            SerieCountDownTimer.cancel();
                            SerieCountDownTimer = null;
                        }
                        if (mMediaPlayer != null) {
                            if (mOnLayoutChangeListener != null) {
                                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                                mOnLayoutChangeListener = null;
                            }
                            mMediaPlayer.stop();
                            mMediaPlayer.getVLCVout().detachViews();
                        }
                        Intent mInt = new Intent(PlayerVod.this, PlayerVod.class);
                        mInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mInt.putExtra("IdVod", newlist.get(0).id_xtream);
                        mInt.putExtra("TipoAssistir", "S");
                        startActivity(mInt);
                    }
                }.start();
                // A click starts the next episode at once, with the same teardown as the countdown
                // end.
                cardViewContinuarSerie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SerieCountDownTimer != null) {
                            SerieCountDownTimer.cancel();
                            SerieCountDownTimer = null;
                        }
                        if (mMediaPlayer != null) {
                            if (mOnLayoutChangeListener != null) {
                                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                                mOnLayoutChangeListener = null;
                            }
                            mMediaPlayer.stop();
                            mMediaPlayer.getVLCVout().detachViews();
                        }
                        Intent mInt = new Intent(PlayerVod.this, PlayerVod.class);
                        mInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mInt.putExtra("IdVod", newlist.get(0).id_xtream);
                        mInt.putExtra("TipoAssistir", "S");
                        startActivity(mInt);
                    }
                });
                // Enter and D-pad center do the same on key down; other keys and key-up events
                // return false, so normal handling continues.
                cardViewContinuarSerie.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return false;
                        boolean status = false;
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            // Consumed, so the key up does not also click the card.
                            status = true;
                            if (SerieCountDownTimer != null) {
                                SerieCountDownTimer.cancel();
                                SerieCountDownTimer = null;
                            }
                            if (mMediaPlayer != null) {
                                if (mOnLayoutChangeListener != null) {
                                    mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                                    mOnLayoutChangeListener = null;
                                }
                                mMediaPlayer.stop();
                                mMediaPlayer.getVLCVout().detachViews();
                            }
                            Intent mInt = new Intent(PlayerVod.this, PlayerVod.class);
                            mInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mInt.putExtra("IdVod", newlist.get(0).id_xtream);
                            mInt.putExtra("TipoAssistir", "S");
                            startActivity(mInt);
                        }
                        return status;
                    }
                });
                // The duration text comes from the candidate's tempo column, so the card shows the
                // name, a line break, and the Duracao label with that value.
                Cursor mCursorProx = conexao.rawQuery("SELECT tempo FROM series WHERE id_xtream = ?", new String[]{newlist.get(0).id_xtream});
                mCursorProx.moveToFirst();
                String infoProxEpi = newlist.get(0).Nome+"\n "+getString(R.string.Duracao)+": "+mCursorProx.getString(mCursorProx.getColumnIndexOrThrow("tempo"));
                NomeProxEpi.setText(infoProxEpi);
                // In TV mode the focused card gets a white overlay tint and a visible border;
                // losing focus removes both.
                if (VerModoTV() == 1) {
                    cardViewContinuarSerie.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                imagemProxEpi.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                imagemProxEpi.invalidate();
                                ViewBorda.setVisibility(View.VISIBLE);
                            }
                            else {
                                imagemProxEpi.getDrawable().clearColorFilter();
                                imagemProxEpi.invalidate();
                                ViewBorda.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                // The card container is shown only when a candidate exists; without one, the
                // countdown field stays null.
                linearLayoutContinuarSerie.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when an active network exists and reports both available and connected. The
     * playback error handler uses it to pick which message to show.
     */
    public boolean verificaConexao() {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

    /**
     * Opens the writable app database. On SQLException it shows the message in a dialog, and
     * conexao stays null.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException e) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Erro");
            dialog.setMessage(e.getMessage());
            dialog.setNeutralButton("OK", null);
            dialog.show();
        }
    }

    /**
     * Marks a title as watched on the server and, after HTTP 200, locally as well. The parameters
     * are usuario, vod and tipo, in that order.
     */
    private class SalvarAssistido extends AsyncTask<Object, Void, Integer> {

        //Cria a string de parametros
        public String getPostDataString(JSONObject params) throws Exception {
            // Joins each key and value as URL-encoded key=value pairs separated by &, in the order
            // the keys iterator returns them; a value a b is encoded as a+b.
            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                Object value = params.get(key);
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return result.toString();
        }

        @Override
        public Integer doInBackground(Object... parametros) {
            int cont = 0;
            String usuario = (String) parametros[0];
            String vod = (String) parametros[1];
            String tipo = (String) parametros[2];
            int result = 0;
            HttpURLConnection urlConnection = null;
            // Up to ten attempts follow each other with no pause, and an exception or any non-200
            // answer leads to the next attempt. After ten failures the task returns null.
            while (cont < 10 && result == 0) {
                cont += 1;
                try {
                    String address = getString(R.string.DominioServidor) + "/AtualizarAssistido.php";
                    URL mURL = new URL(address);
                    JSONObject params = new JSONObject();
                    params.put("UsuarioOnline", usuario);
                    params.put("vod", vod);
                    params.put("tipo", tipo);
                    Log.e("params", params.toString());
                    urlConnection = (HttpURLConnection) mURL.openConnection();
                    urlConnection.setReadTimeout(150000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(params));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // After HTTP 200 the local row for this id is replaced by a delete
                        // followed by an insert, with date set to the current epoch time in whole
                        // seconds.
                        String sql3 = "DELETE FROM assistidos_vod WHERE id_xtream = ?";
                        conexao.execSQL(sql3, new Object[]{vod});
                        Long tsLong = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo")).getTimeInMillis()/1000;
                        ContentValues valores = new ContentValues();
                        valores.put("id_xtream",vod);
                        valores.put("ptree",usuario);
                        valores.put("tipo",tipo);
                        valores.put("date",tsLong);
                        conexao.insert("assistidos_vod",null,valores);
                        result++;
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Posts the watch position in milliseconds as TempoAssistido. After HTTP 200 it replaces the
     * local tempo_assistido row that MyPlayerListener reads to resume. The parameters are usuario,
     * vod and the time as a decimal string.
     */
    private class SalvarTempoAssistido extends AsyncTask<Object, Void, Integer> {

        //Cria a string de parametros
        public String getPostDataString(JSONObject params) throws Exception {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                Object value = params.get(key);
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return result.toString();
        }

        @Override
        public Integer doInBackground(Object... parametros) {
            int cont = 0;
            String usuario = (String) parametros[0];
            String vod = (String) parametros[1];
            String MyCurrentMillis  = (String) parametros[2];
            int result = 0;
            HttpURLConnection urlConnection = null;
            // Same ten-attempt loop as SalvarAssistido: an exception or non-200 answer triggers
            // another attempt, and the task returns null after ten failures.
            while (cont < 10 && result == 0) {
                cont += 1;
                try {
                    String address = getString(R.string.DominioServidor) + "/AtualizarTempoAssistido.php";
                    URL mURL = new URL(address);
                    JSONObject params = new JSONObject();
                    params.put("UsuarioOnline", usuario);
                    params.put("vod", vod);
                    params.put("TempoAssistido", MyCurrentMillis );
                    Log.e("params", params.toString());
                    urlConnection = (HttpURLConnection) mURL.openConnection();
                    urlConnection.setReadTimeout(150000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(params));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String sql3 = "DELETE FROM tempo_assistido WHERE id_xtream = ?";
                        conexao.execSQL(sql3, new Object[]{vod});
                        // The local row stores whole seconds, so "754321" ms gives 754. An
                        // insertOrThrow failure lands in the catch below, so the loop posts again.
                        long segundos = (Long.parseLong(MyCurrentMillis))/1000;
                        ContentValues valores = new ContentValues();
                        valores.put("id_xtream",vod);
                        valores.put("ptree",usuario);
                        valores.put("segundos",segundos);
                        conexao.insertOrThrow("tempo_assistido",null,valores);
                        result++;
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Posts UsuarioOnline to DerrubarConexao.php with the same ten-attempt loop and changes
     * nothing locally. It is started only from the playback error branch when a network is
     * available.
     */
    private class LimparConexao extends AsyncTask<Object, Void, Integer> {

        //Cria a string de parametros
        public String getPostDataString(JSONObject params) throws Exception {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                Object value = params.get(key);
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return result.toString();
        }

        @Override
        public Integer doInBackground(Object... parametros) {
            int cont = 0;
            String usuario = (String) parametros[0];
            int result = 0;
            HttpURLConnection urlConnection = null;
            while (cont < 10 && result == 0) {
                cont += 1;
                try {
                    String address = getString(R.string.DominioServidor) + "/DerrubarConexao.php";
                    URL mURL = new URL(address);
                    JSONObject params = new JSONObject();
                    params.put("UsuarioOnline", usuario);
                    Log.e("params", params.toString());
                    urlConnection = (HttpURLConnection) mURL.openConnection();
                    urlConnection.setReadTimeout(150000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(params));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        result++;
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Handles player events. Errors show a message, and Opening and Buffering drive the loading
     * display. Playing hides the spinner, resumes the saved position on its first occurrence, and
     * starts the timers.
     */
    private class MyPlayerListener implements MediaPlayer.EventListener {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            if (MediaPlayer.Event.EncounteredError == event.type) {
                // Without a network, only the no-connection message is shown. With one, a
                // different message is shown and LimparConexao is sent for the current user.
                if (!verificaConexao()) {
                    progressBar.setVisibility(View.GONE);
                    relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
                    relativeLayoutMensagem.setVisibility(View.VISIBLE);
                    textViewIDMensagem.setVisibility(View.VISIBLE);
                    textViewIDMensagem.setText(getString(R.string.SemConexaoInternetServidor));
                }else{
                    progressBar.setVisibility(View.GONE);
                    relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
                    relativeLayoutMensagem.setVisibility(View.VISIBLE);
                    textViewIDMensagem.setVisibility(View.VISIBLE);
                    textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));
                    final LimparConexao mLimparConexao = new LimparConexao();
                    mLimparConexao.execute(MyUsuario);
                }
            } else if (MediaPlayer.Event.Playing == event.type) {
                progressBar.setVisibility(View.GONE);
                // The resume seek happens only on the first Playing event after onStart sets the
                // media. Later Playing events, for example after pause/play, skip it.
                if (!videoAberto) {
                    String Query = "SELECT segundos FROM tempo_assistido WHERE id_xtream = ?";
                    Cursor mCursor = conexao.rawQuery(Query.toString(), new String[]{IdVod});
                    if (mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        // The local value is in seconds, so 754 becomes 754000 ms. The length,
                        // estimated from time and position when reported as 0, decides what
                        // happens next. If the saved time falls within the last 10000 ms, the
                        // video is left at its beginning, paused, with the return icon; otherwise
                        // playback seeks there. With a length of 1200000 ms, 1195 seconds pauses
                        // and 754 seconds seeks.
                        long calculoPassar = mCursor.getInt(mCursor.getColumnIndexOrThrow("segundos"));
                        if (calculoPassar > 0) {
                            long tempoSalvo = (1000 * calculoPassar);
                            long duracaoVideo = mMediaPlayer.getLength();
                            if (duracaoVideo == 0) {
                                duracaoVideo = (long) (mMediaPlayer.getTime() / mMediaPlayer.getPosition());
                            }
                            if (tempoSalvo > duracaoVideo - 10000) {
                                // While ReiniciarVOD is true, the save and next-episode timers
                                // are not started.
                                ReiniciarVOD = true;
                                vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_return_over_video));
                                mMediaPlayer.pause();
                            } else {
                                ReiniciarVOD = false;
                                mMediaPlayer.setTime(tempoSalvo);
                            }
                        }
                    }
                    videoAberto = true;
                }
                // The play button and play keys start the timers regardless of ReiniciarVOD, so a
                // video paused near its end starts saving once the user plays it.
                if (!ReiniciarVOD) {
                    GravarTempoAssistido();
                    if (TipoAssistir.equals("S")) {
                        if (VerificarPassSeries() == 1) {
                            VerificarPassamentoAutomatico();
                        }
                    }
                }
            } else if (MediaPlayer.Event.Opening == event.type) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (MediaPlayer.Event.Buffering == event.type) {
                // The buffering percentage is rounded, so 47.6 shows 48%. Only 100 ends the
                // loading state; below it, the play, aspect and title rows are hidden while the
                // seek row keeps its visibility.
                long buffering = Math.round(event.getBuffering());
                int progress = (int) buffering;
                if (buffering == 100) {
                    progressBar.setVisibility(View.GONE);
                    relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
                    carregamentoAtivo = false;
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    relativeLayoutIDPorcentagemCarregando.setVisibility(View.VISIBLE);
                    textViewIDPorcentagemCarregando.setText(progress+"%");
                    linearLayout_play.setVisibility(View.GONE);
                    linearLayout_Aspect.setVisibility(View.GONE);
                    linearLayout_Title.setVisibility(View.GONE);
                    carregamentoAtivo = true;
                }
            }
        }
    }
}
