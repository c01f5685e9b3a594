/*
 * Moves raw bytes over the socket held by a BluetoothConnection. The constructor takes the input
 * and output streams from the connection's current socket and keeps them in static fields, so
 * every instance shares them. write is the only place that reconnects: when either stream is
 * missing, it calls reConnect and takes fresh streams from the new socket. read returns only bytes
 * that are already available, and paces its callers with a sleep that grows while idle and shrinks
 * while data flows.
 */
package com.belririo.online_retailers_smartbed_ble.ble.classicbt;

import android.bluetooth.BluetoothSocket;

import com.belririo.online_retailers_smartbed_ble.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothIO {

    private static final String TAG = "BLUETOOTH_IO";
    private BluetoothConnection lastBtConnection;
    private static InputStream BtInputStream;
    private static OutputStream BtOutputStream;
    /**
     * Current idle sleep in milliseconds, kept between 5 and 200 by read.
     */
    protected int readDelay = 10;

    public BluetoothIO(BluetoothConnection lastBtConnection) {
        this.lastBtConnection = lastBtConnection;
        synchronized (lastBtConnection) {
            BluetoothSocket socket = lastBtConnection.getSocket();
            if (socket != null) {
                try {
                    BtInputStream = socket.getInputStream();
                    BtOutputStream = socket.getOutputStream();
                } catch (IOException e) {
                    LogUtil.e("I/O: No Input/Output Stream");
                }
            } else {
                BtInputStream = null;
                BtOutputStream = null;
            }
        }
    }

    /**
     * Returns the number of bytes copied into the start of buffer, or 0 when nothing was waiting
     * or the read failed; it never reads more than buffer.length bytes.
     */
    public int read(byte[] buffer) {
        int bytesRead = 0;
        synchronized (lastBtConnection) {
            int bytesAvailable = 0;
            try {
                if (BtInputStream != null) {
                    bytesAvailable = BtInputStream.available();
                    // Only bytes already reported by available are read, so the read below does
                    // not wait for more.
                    if (bytesAvailable > buffer.length) {
                        bytesAvailable = buffer.length;
                    }
                    if (bytesAvailable > 0) {
                        bytesRead = BtInputStream.read(buffer, 0, bytesAvailable);
                    }
                } else {
                    // With no stream, this sleeps and returns 0, leaving the reconnect to the next
                    // write.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
            } catch (IOException e) {
                LogUtil.e("I/O: Cannot read Buffer - " + e.getMessage());
                // As in write: the streams are dropped, so the next write reconnects.
                BtInputStream = null;
                BtOutputStream = null;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
            } catch (Exception e) {
                LogUtil.e("unknown Exception: Cannot read Buffer - " + e.getMessage());
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
            }
        }
        // Adaptive polling delay: back off while idle, speed up while data arrives
        if (bytesRead == 0) {
            // Each empty read adds 1 ms to the delay, up to 200 ms, so consecutive empty polls
            // sleep 11, 12, 13 ms and so on from the initial 10.
            if (++readDelay > 200) {
                readDelay = 200;
            }
            try {
                Thread.sleep(readDelay);
            } catch (InterruptedException e) {
            }
        } else {
            // A successful read subtracts 5 ms and then caps the delay at 100 ms: after a long
            // idle stretch at 200, the first data drops it to 100, and later reads go 95, 90, down
            // to 5.
            if ((readDelay -= 5) < 5) {
                readDelay = 5;
            }
            if (readDelay > 100) {
                readDelay = 100;
            }
        }

        return bytesRead;
    }

    /**
     * Bytes are sent only if a stream exists; the reconnect runs after the write, so a buffer that
     * met a missing or failed stream is not resent.
     */
    public void write(byte[] buffer) {
        synchronized (lastBtConnection) {
            try {
                if (BtOutputStream != null) {
                    BtOutputStream.write(buffer);
                }
            } catch (IOException e) {
                LogUtil.e("I/O: Cannot write Bytes - trying to reconnect... - " + e.getMessage());
                BtInputStream = null;
                BtOutputStream = null;
            }
            // Streams can be missing after a failed write, after a failed read, or when the
            // constructor found no socket; in each case this waits 200 ms and reconnects.
            if (BtOutputStream == null || BtInputStream == null) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                BluetoothSocket socket = lastBtConnection.reConnect();
                if (socket != null) {
                    try {
                        BtInputStream = socket.getInputStream();
                        BtOutputStream = socket.getOutputStream();
                    } catch (Exception e) {
                        BtInputStream = null;
                        BtOutputStream = null;
                    }
                }
            }
        }
    }

    public void closeConnection() {
        lastBtConnection.getClose();
    }
}
