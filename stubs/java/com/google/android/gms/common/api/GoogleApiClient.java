// Stand-in for Google Play services: the client connection. connect() always succeeds and, as
// with the real client, reports onConnected later on the main looper, never inside connect();
// as with the real client, the requests made through it end when it disconnects.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connectedTask = this::deliverConnected;
    private final List<Runnable> disconnectTasks = new ArrayList<>();
    private boolean connecting = false;
    private boolean connected = false;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /** The context the client was built with; the fused location stand-in reads it. */
    public Context getContext() {
        return context;
    }

    /** Does nothing while connecting or connected. */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        handler.post(connectedTask);
    }

    /** Also cancels an onConnected not yet delivered, and ends the requests made through it. */
    public void disconnect() {
        handler.removeCallbacks(connectedTask);
        connecting = false;
        connected = false;
        for (Runnable task : disconnectTasks) {
            task.run();
        }
        disconnectTasks.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Runs when the client disconnects: how the fused location stand-in ends its requests. */
    public void addDisconnectTask(Runnable task) {
        disconnectTasks.add(task);
    }

    private void deliverConnected() {
        connecting = false;
        connected = true;
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            // This client never calls onConnectionSuspended, though the real client calls it when
            // its service connection drops.
            callbacks.onConnected(null);
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** The connection never fails, so the listener is not kept. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Every API is at hand, so the API is not kept. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new ArrayList<>(connectionCallbacks));
        }
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
