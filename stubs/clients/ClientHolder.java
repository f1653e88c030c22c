// Stand-in for the holder of an okhttp3.OkHttpClient (field client).
package clients;

public class ClientHolder {
    public Object client;
}
