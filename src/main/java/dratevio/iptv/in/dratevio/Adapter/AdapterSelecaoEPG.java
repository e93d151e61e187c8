package dratevio.iptv.in.dratevio.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import dratevio.iptv.in.dratevio.InfoEPG;
import dratevio.iptv.in.dratevio.Listas.ListaSelecaoEPG;
import dratevio.iptv.in.dratevio.R;

/**
 * The programmes of one channel on one day (EPGCanais), one epg_item row each. A click, or
 * Enter / D-pad centre on the focused row, opens InfoEPG for the programme.
 */
public class AdapterSelecaoEPG extends RecyclerView.Adapter<AdapterSelecaoEPG.EPGVH> {

    private Context context;
    private FragmentActivity fragmentActivity;
    private List<ListaSelecaoEPG> listaSelecaoEPG;

    public AdapterSelecaoEPG(Context context, FragmentActivity fragmentActivity, List<ListaSelecaoEPG> listaSelecaoEPG) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.listaSelecaoEPG = listaSelecaoEPG;
    }

    @Override
    public EPGVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EPGVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EPGVH holder, int position) {
        final ListaSelecaoEPG epg = listaSelecaoEPG.get(position);
        holder.horario.setText(epg.getHorario());
        holder.titulo.setText(epg.getTitle());
        // epg_item is focusable and clickable, so Enter and D-pad centre on the row end here too.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(fragmentActivity, InfoEPG.class);
                intent.putExtra("idEPG", epg.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaSelecaoEPG.size();
    }

    public static class EPGVH extends RecyclerView.ViewHolder {
        TextView horario;
        TextView titulo;

        EPGVH(View itemView) {
            super(itemView);
            horario = itemView.findViewById(R.id.IDHorarioEPG);
            titulo = itemView.findViewById(R.id.IDTituloEPG);
        }
    }
}
