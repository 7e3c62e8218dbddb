package com.pelnenor.ncheckcloud;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN (test sources): the external scanner app's service, as device.biometric.DeviceClient talks to it
 * through a Messenger. Register (100) keeps the client's reply messenger and answers with the device info
 * (201: a barcode reader); unregister (101) forgets the client; {@link #read} sends the client a scanned code (202).
 */
public class ExternalScannerApp extends Service {

    private Messenger client;
    /**
     * The handler is on the main looper, so under Robolectric messages are handled only when that
     * looper is idled.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // replyTo is the only way back to the client; every later send goes to it.
                client = msg.replyTo;
                Bundle info = new Bundle();
                info.putString("DEVICE_NAME", "Barcode scanner");
                // putStringArrayList takes an ArrayList, hence the copy of the list.
                info.putStringArrayList("CAPTURE_TYPES", new ArrayList<>(List.of("BARCODE")));
                send(201, info);
            } else if (msg.what == 101) {
                client = null;
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /** A barcode read at the scanner, sent to the registered client; false while no client is registered. */
    public boolean read(String code) {
        // send needs a registered client; without this check client.send would throw a
        // NullPointerException.
        if (client == null) return false;
        Bundle data = new Bundle();
        data.putString("CAPTURE_TYPE", "BARCODE");
        data.putString("TEXT_DATA", code);
        send(202, data);
        return true;
    }

    /**
     * Only called with a registered client. A RemoteException becomes an IllegalStateException, so
     * a test fails at once instead of losing the message.
     */
    private void send(int what, Bundle data) {
        Message m = Message.obtain(null, what);
        m.setData(data);
        try {
            client.send(m);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
