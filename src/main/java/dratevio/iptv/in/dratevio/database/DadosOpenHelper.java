/*
 * Defines and creates the app's local SQLite schema: fourteen tables, from the account row in
 * dados to the catalogue, favourites, EPG and watch history. SQLiteOpenHelper runs onCreate on the
 * first open of the file, executing each CREATE statement in TABELAS in order. It runs onUpgrade
 * when VERSAO_BANCO rises, which drops every table named there and creates them all again.
 * Write-ahead logging is requested in the constructor, before any caller opens the database.
 */
package dratevio.iptv.in.dratevio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DadosOpenHelper extends SQLiteOpenHelper {

    /**
     * The file name under the app's database directory; every helper with this name opens the same
     * file.
     */
    private static final String NOME_BANCO = "dados.db";
    /**
     * Raising this makes the next open run onUpgrade, which recreates every table empty.
     */
    private static final int VERSAO_BANCO = 1;

    // Every table has an id, since rows are inserted without one and read or ordered by it. The
    // single-row tables (dados, tabela_verificacao, player) get the defaults their readers need
    // before any screen writes them.
    private static final String[] TABELAS = {
            "CREATE TABLE dados (id INTEGER PRIMARY KEY AUTOINCREMENT, usuario TEXT DEFAULT '', senha TEXT DEFAULT '', "
                    + "pacote TEXT DEFAULT '', nomepacote TEXT DEFAULT '', data_premium TEXT DEFAULT '', versao_app INTEGER DEFAULT 0, "
                    + "tela INTEGER DEFAULT 4, tela_layout INTEGER DEFAULT 1, data_atualizacao INTEGER DEFAULT 0, "
                    + "base_atualizacao INTEGER DEFAULT 0, status_controle_pais TEXT DEFAULT 'N', senha_controle_pais TEXT DEFAULT '')",
            "CREATE TABLE tabela_verificacao (id INTEGER PRIMARY KEY AUTOINCREMENT, criar_series INTEGER DEFAULT 1, "
                    + "criar_filmes INTEGER DEFAULT 1, criar_canais INTEGER DEFAULT 1, criar_radios INTEGER DEFAULT 1, "
                    + "favoritos INTEGER DEFAULT 1, novidade_filme INTEGER DEFAULT 1, novidade_serie INTEGER DEFAULT 1, "
                    + "info_serie INTEGER DEFAULT 1, epg INTEGER DEFAULT 1, tempo_assistido INTEGER DEFAULT 1, "
                    + "assistidos_vod INTEGER DEFAULT 1, controle_pais INTEGER DEFAULT 1)",
            "CREATE TABLE player (id INTEGER PRIMARY KEY AUTOINCREMENT, hw INTEGER DEFAULT 0, hw_stream INTEGER DEFAULT -1, "
                    + "passamento INTEGER DEFAULT 0, android_tv INTEGER DEFAULT 1, espelhamento INTEGER DEFAULT 0)",
            "CREATE TABLE favoritos (id INTEGER PRIMARY KEY AUTOINCREMENT, tipo TEXT, id_xtream TEXT)",
            "CREATE TABLE filmes (id INTEGER PRIMARY KEY AUTOINCREMENT, NomeFilme TEXT, Genero TEXT, imagem TEXT, print TEXT, "
                    + "tempo TEXT, id_xtream TEXT, direcao TEXT, titulo_original TEXT, Nacionalidade TEXT, Sinopse TEXT, "
                    + "anolancamento TEXT, trailer TEXT)",
            "CREATE TABLE series (id INTEGER PRIMARY KEY AUTOINCREMENT, NomeSerie TEXT, Genero TEXT, imagem TEXT, print TEXT, "
                    + "tempo TEXT, id_xtream TEXT)",
            "CREATE TABLE serie_info (id INTEGER PRIMARY KEY AUTOINCREMENT, serie TEXT, direcao TEXT, titulo_original TEXT, "
                    + "Nacionalidade TEXT, Emissora TEXT, Sinopse TEXT, anolancamento TEXT, trailer TEXT)",
            "CREATE TABLE novidade_filme (id INTEGER PRIMARY KEY AUTOINCREMENT, filme TEXT)",
            "CREATE TABLE novidade_serie (id INTEGER PRIMARY KEY AUTOINCREMENT, serie TEXT)",
            "CREATE TABLE canal (id INTEGER PRIMARY KEY AUTOINCREMENT, id_xtream TEXT, imagem TEXT, nome TEXT, categoria TEXT, epg TEXT)",
            "CREATE TABLE radio (id INTEGER PRIMARY KEY AUTOINCREMENT, id_xtream TEXT, imagem TEXT, nome TEXT, categoria TEXT)",
            "CREATE TABLE epg_data (id INTEGER PRIMARY KEY AUTOINCREMENT, DataInicial INTEGER, DataFinal INTEGER, canal TEXT, "
                    + "titulo TEXT, descricao TEXT, categoria TEXT, pais TEXT, episodio TEXT)",
            "CREATE TABLE assistidos_vod (id INTEGER PRIMARY KEY AUTOINCREMENT, ptree TEXT, id_xtream TEXT, tipo TEXT, date INTEGER)",
            "CREATE TABLE tempo_assistido (id INTEGER PRIMARY KEY AUTOINCREMENT, ptree TEXT, id_xtream TEXT, segundos INTEGER)"
    };

    public DadosOpenHelper(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
        // Set before the first getWritableDatabase, so the database opens in write-ahead mode,
        // which lets reads go on while another connection writes.
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this inside a transaction, so one failing statement leaves no
        // table created.
        for (String tabela : TABELAS) {
            db.execSQL(tabela);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The catalogue is refilled by every sync and the account by the sign-in, so the tables
        // are made anew.
        for (String tabela : TABELAS) {
            // The table name is the third space-separated word: "CREATE TABLE dados (id ..."
            // splits into CREATE, TABLE, dados and (id..., so index 2 is dados; each entry must
            // keep single spaces there.
            db.execSQL("DROP TABLE IF EXISTS " + tabela.split(" ")[2]);
        }
        // onDowngrade is not overridden, so opening a file with a higher version fails in the base
        // class.
        onCreate(db);
    }
}
