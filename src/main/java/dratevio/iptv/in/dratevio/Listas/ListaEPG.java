package dratevio.iptv.in.dratevio.Listas;

/**
 * One day of a channel's programme guide: two-digit day and month and the label shown in the
 * day spinner.
 */
public class ListaEPG {
    public String Titulo;
    public String DiaNumero;
    public String MesNumero;
}
