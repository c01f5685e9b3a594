/*
 * Encodes key codes into fixed 8-byte frames and decodes incoming frames into an LED code and a
 * status byte. Outgoing frames come from buildBluetoothPackage and are written by the caller.
 * getLednumberAndStatus pulls incoming bytes through BluetoothIO, can assemble one frame across
 * several calls, and stores the result for getLedCode and getStatus. Both directions use the same
 * checksum: the complement of the byte sum of everything before the last byte.
 */
package com.belririo.online_retailers_smartbed_ble.ble.classicbt;

public class FurniBusProtocol {

    private BluetoothIO bIO;
    private byte size;
    private int status = -1;
    private int ledCode = 0;
    // The header and the body read so far of a frame that came in parts.
    private byte header;
    private byte[] frame;
    private int frameRead;

    private static final byte command = (byte) 0xFE;
    private static final byte subcommand = (byte) 0x16;
    private static final byte addr = (byte) 0xE0;


    public FurniBusProtocol(BluetoothIO bIO) {
        this.bIO = bIO;
    }

    /**
     * The header is size 4 plus addr, which is -32 as a Java byte, plus 1, which gives -27, stored
     * as 0xE5. Bytes 3 to 6 hold keycode big-endian, so 0x00000102 becomes 00 00 01 02, and byte 7
     * holds the checksum.
     */
    public byte[] buildBluetoothPackage(int keycode) {
        byte[] buffer = new byte[8];
        size = 4;
        // Header byte combines bus address and payload size
        if (((size + addr + 1) < 128)) {
            buffer[0] = (byte) (size + addr + 1);
        } else {
            buffer[0] = (byte) ((size + addr + 1 - 256));
        }
        buffer[1] = command;
        buffer[2] = subcommand;
        buffer[3] = (byte) (keycode >>> 24);
        buffer[4] = (byte) (keycode >>> 16);
        buffer[5] = (byte) (keycode >>> 8);
        buffer[6] = (byte) keycode;
        buffer[7] = (byte) calcChecksum(buffer);
        return buffer;
    }

    /**
     * Sums every byte but the last as signed values; callers keep only the low byte of the
     * complement, so overflow past 8 bits has no effect.
     */
    public int calcChecksum(byte[] buffer) {
        int sum = 0;
        for (int i = 0; i < buffer.length - 1; i++) {
            sum += buffer[i];
        }
        return ~sum;
    }

    public byte[] convertIntToByte(int flash, byte[] buffer) {
        buffer[0] = (byte) (flash >>> 24);
        buffer[1] = (byte) (flash >>> 16);
        buffer[2] = (byte) (flash >>> 8);
        buffer[3] = (byte) flash;
        return buffer;
    }

    public int getStatus() {
        return status;
    }

    public int getLedCode() {
        return ledCode;
    }

    /**
     * Returns 0 when a full frame passed its checksum, -1 when no header byte was available, -2
     * while the body is incomplete, and -3 on a checksum mismatch; ledCode and status change only
     * on 0.
     */
    public int getLednumberAndStatus() {
        byte[] buffer = new byte[1];
        byte checksum = 0;
        int index = 0;


        // A frame whose body is still arriving is carried on; otherwise a new one starts.
        if (frame == null) {
            index = bIO.read(buffer);
            if (index < 1) {
                return -1;
            }
            header = buffer[0];
            // The low four bits of the header give the body length minus 2, so header 0xE6 means
            // an 8-byte body.
            frame = new byte[(buffer[0] & 0x0f) + 2];
            frameRead = 0;
        }
        // checksum is a byte, so the sum wraps to 8 bits, which matches the (byte) cast on the
        // complement below.
        checksum += header;
        buffer = new byte[frame.length - frameRead];
        index = bIO.read(buffer);
        System.arraycopy(buffer, 0, frame, frameRead, Math.max(index, 0));
        frameRead += Math.max(index, 0);
        if (frameRead < frame.length) {
            // Not all of the body is here yet: the bytes read are kept for the next call.
            return -2;
        }
        buffer = frame;
        frame = null;

        for (int i = 0; i < buffer.length - 1; i++) {
            checksum += buffer[i];
        }
        if (buffer[buffer.length - 1] != (byte) ~checksum) {
            return -3;
        }

        int count = 0;
        // The LED code is built big-endian from body bytes starting at index 2, one byte for each
        // body byte beyond 4, at most four: an 8-byte body yields body[2..5], and a 7-byte body
        // yields body[2..4].
        for (int i = 0; i < buffer.length - 4; i++) {
            if (i < 4) {
                count = (count << 8) + ((buffer[2 + i]) & 0xFF);
            }
        }
        // The status byte at body index 6 exists only for bodies longer than 7 bytes; shorter
        // frames reset status to -1.
        if (buffer.length - 2 > 5) {
            status = buffer[6];
        } else {
            status = -1;
        }
        ledCode = count;

        return 0;
    }

}
