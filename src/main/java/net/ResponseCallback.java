package net;

import app.bridge.SortComparator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.Response;

/**
 * Kind 3 is the shared client's resolver, kind 4 the callback of the backend health ping.
 */
public final class ResponseCallback implements Dns, Callback {
    public final int kind;

    public ResponseCallback(int kind) {
        this.kind = kind;
    }

    @Override // okhttp3.Dns
    public final List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>(Arrays.asList(InetAddress.getAllByName(hostname)));
        // IPv4 addresses are tried first. The sort is stable, so each family keeps the system's
        // order.
        Collections.sort(addresses, new SortComparator(0));
        return addresses;
    }

    @Override // okhttp3.Callback
    public final void onResponse(Call call, Response response) {
        // The ping only wakes the backend; the answer is not read.
        response.close();
    }

    @Override // okhttp3.Callback
    public final void onFailure(Call call, IOException e) {
        // A failed ping is ignored; dictation reports its own connection errors.
    }
}
