/*
 * Sends a fixed text to a Bluetooth device over an RFCOMM socket and reports the outcome. print
 * takes a lock shared by all instances, resolves the device by address, checks the connect
 * permission, and creates and connects a socket for the given service UUID. It then hands the
 * socket to manageMyConnectedSocket for one write and an optional read, and closes it. Each
 * failure path returns a string resource id. Null means the print ran to the end, or that no
 * adapter was given.
 */
package com.pelnenor.commonutils.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.pelnenor.commonutils.R;

import java.io.IOException;
import java.util.UUID;

public class BluetoothPrinter {
    private static final String LOG_TAG = BluetoothPrinter.class.getSimpleName();
    /**
     * Static, so prints from every instance run one at a time, and one slow connection holds up
     * the rest.
     */
    private static final Object objSync = new Object();
    private BluetoothAdapter mBluetoothAdapter;
    private String mAddress;
    private String mText;
    private String mUUID;

    public BluetoothPrinter(BluetoothAdapter bluetoothAdapter, String address, String text, String UUID) {
        mBluetoothAdapter = bluetoothAdapter;
        mAddress = address;
        mText = text;
        mUUID = UUID;
    }

    /**
     * Writes data using the platform default charset, then logs a reply that has already arrived;
     * a printer that never answers would otherwise block this and every later print. A write error
     * closes the socket and is rethrown unchecked; read errors are ignored.
     */
    private void manageMyConnectedSocket(BluetoothSocket socket, String data) {
        if (socket != null) {
            try {
                socket.getOutputStream().write(data.getBytes());
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ex) {
                }
                throw new RuntimeException(e);
            }
            try {
                byte[] bytes = new byte[1024];
                if (socket.getInputStream().available() > 0) {
                    socket.getInputStream().read(bytes);
                    Log.i(LOG_TAG, new String(bytes));
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null, or the string resource id for the first failure. An invalid address makes
     * getRemoteDevice throw IllegalArgumentException, and write errors come back as a
     * RuntimeException from manageMyConnectedSocket. Both land in the outer catch as the
     * unidentified-error id. The activity is used only for the permission check.
     */
    public Integer print(Activity activity) {
        synchronized (objSync) {
            LoggerUtil.log(LOG_TAG, "Printing address: " + mAddress);
            LoggerUtil.log(LOG_TAG, "Printing content " + mText);
            try {
                if (mBluetoothAdapter != null) {
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mAddress);
                    if (device == null) {
                        return R.string.bluetooth_pair_first;
                    }
                    BluetoothSocket socket = null;
                    try {
                        // -1 is PackageManager.PERMISSION_DENIED. The check comes before socket
                        // creation because creating the socket needs BLUETOOTH_CONNECT on recent
                        // Android versions.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == -1) {
                            return R.string.bluetooth_grant_permission_first;
                        }
                        socket = device.createRfcommSocketToServiceRecord(UUID.fromString(mUUID));
                    } catch (IOException e) {
                        return R.string.bluetooth_failed_to_create_soccet;
                    }
                    if (socket != null) {
                        try {
                            // connect() blocks until the link is made or fails. A failed socket is
                            // closed before returning.
                            socket.connect();
                        } catch (IOException e) {
                            try {
                                socket.close();
                            } catch (IOException ex) {
                            }
                            return R.string.bluetooth_failed_to_connect;
                        }
                        manageMyConnectedSocket(socket, mText);
                        try {
                            socket.close();
                        } catch (IOException e) {
                            // This id can be returned even though the text has already been
                            // written.
                            return R.string.bluetooth_failed_to_close_socket;
                        }
                    }
                }
                return null;
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Exception on bluetooth print: ", e);
                return R.string.bluetooth_unidentified_error_occured;
            }
        }
    }
}
