/*
 * Shows a vertical list of EPG entries for one channel on one day. onCreateView opens the
 * database, builds the list from the DiaNumero, MesNumero and canal arguments, closes the
 * connection and hands the list to the adapter.
 */
package dratevio.iptv.in.dratevio.fragment;

import android.app.AlertDialog;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.List;

import dratevio.iptv.in.dratevio.Adapter.AdapterSelecaoEPG;
import dratevio.iptv.in.dratevio.Listas.ListaSelecaoEPG;
import dratevio.iptv.in.dratevio.R;
import dratevio.iptv.in.dratevio.database.DadosOpenHelper;

public class EPGCanais extends Fragment {
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;
    private RecyclerView rv;
    private List<ListaSelecaoEPG> listaSelecaoEPG;
    private AdapterSelecaoEPG adapter;
    private ProgressBar progressBar;
    private LinearLayoutManager linearLayoutManager;
    private String DiaNumero, MesNumero, canal;

    /**
     * The parameters are ignored and the bundle is empty, so the caller must put DiaNumero,
     * MesNumero and canal into the arguments before onCreateView runs.
     */
    public static EPGCanais newInstance(String param1, String param2) {
        EPGCanais fragment = new EPGCanais();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epg_selecao, container, false);
        // Opened before the list is built, since ListaSelecaoEPG.createMovies reads through
        // conexao.
        criarConexao();

        // getArguments must not be null here; a missing key gives a null string to the list
        // builder.
        DiaNumero = getArguments().getString("DiaNumero");
        MesNumero = getArguments().getString("MesNumero");
        canal = getArguments().getString("canal");

        rv = view.findViewById(R.id.IDExibeSelecaoEPG);
        listaSelecaoEPG = ListaSelecaoEPG.createMovies(DiaNumero, MesNumero, canal, conexao);
        // The list is all this fragment reads, so the connection is closed once it is built.
        conexao.close();
        adapter = new AdapterSelecaoEPG(getContext(),getActivity(),listaSelecaoEPG);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        return view;
    }
    /**
     * On SQLException the message is shown in an alert and conexao stays unset.
     */
    private void criarConexao(){
        try{
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException e){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            builder1.setTitle("Erro");
            builder1.setMessage(e.getMessage());
            builder1.setNeutralButton("OK", null);
            builder1.show();
        }
    }

}
