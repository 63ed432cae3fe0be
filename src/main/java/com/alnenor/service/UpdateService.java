package com.alnenor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alnenor.socket.SocketManager;
import com.alnenor.socket.SocketHandler;

/**
 * Started at sign-in and stopped at logout; keeps the shared socket connected meanwhile, and lets it
 * go when stopped.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getSocketManager() sets the room to the current restaurant before any connect.
        SocketManager aManager = SocketHandler.getInstance(this).getSocketManager();
        // Checked so a repeated start does not open a second connection.
        if (!aManager.isConnected) {
            aManager.connect();
        }
        // Sticky, so the system restarts the service after a kill. The intent, which may then be
        // null, is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // This is the same shared manager, so the next start reconnects it.
        SocketHandler.getInstance(this).getSocketManager().disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
