package dratevio.iptv.in.dratevio.Listas;

/**
 * A featured film or episode of the films and series tabs.
 */
public class ListDestaques {
    public String image;
    public String idVod;
}
