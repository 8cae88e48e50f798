/*
 * Queries a time server over UDP using the NTP packet layout, then keeps the clock offset, the
 * corrected time and the monotonic tick count at which they were measured. syncWithServer writes
 * the request timestamp with writeTimestamp and reads the reply's three timestamps with
 * readTimestamp, which builds on readUInt32. It checks the reply with validateResponse and only
 * then stores time, offset and ticks. The getters return what the last successful sync stored, or
 * 0 before any.
 */
package app.asset.loader;

import android.os.SystemClock;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class NtpClient {
    /**
     * A successful sync writes these three together: time is the corrected wall clock in ms since
     * 1970 when the reply arrived, offset is the estimated server-minus-local difference, and
     * ticks is the elapsedRealtime reading at that same moment.
     */
    public long time;
    public long offset;
    public long ticks = 0;

    public static class NtpException extends Exception {
        public NtpException(String message) {
            super(message);
        }
    }

    /**
     * Rejects a reply whose leap indicator is 3, whose mode is neither 4 nor 5, whose stratum is
     * outside 1..15, or whose transmit time is 0. The checks run in that order, so the first
     * failure decides the message.
     */
    public static void validateResponse(byte leap, byte mode, int stratum, long txTm) throws NtpException {
        if (leap == 3) {
            throw new NtpException(StringDecoder.decrypt2(new byte[0], 24));
        } else if (mode == 4 || mode == 5) {
            if (stratum == 0 || stratum > 15) {
                throw new NtpException(XorStringDecoder.decodeXor(new byte[0], 58) + stratum);
            } else if (txTm == 0) {
                throw new NtpException(StringDecoder.decrypt2(new byte[0], 222));
            }
        } else {
            throw new NtpException(XorStringDecoder.decodeXor(new byte[0], 94) + ((int) mode));
        }
    }

    // NTP timestamp (seconds since 1900 plus 32-bit fraction) to milliseconds since 1970
    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUInt32(buffer, offset);
        long fraction = readUInt32(buffer, offset + 4);
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // Example: seconds 2208988800 with fraction 2147483648 gives 500 + 0 = 500 ms after 1970.
        // All-zero input stays 0 as "unset" instead of mapping to 1900.
        return ((1000 * fraction) / 4294967296L) + ((seconds - 2208988800L) * 1000);
    }

    public long getTime() {
        return this.time;
    }

    /**
     * Each byte widens as signed, so a set top bit is rebuilt as 128 plus the low seven bits (0xFF
     * becomes 255). The four bytes then combine big-endian into 0..4294967295.
     */
    public final long readUInt32(byte[] buffer, int offset) {
        long b0 = (long) buffer[offset];
        if ((b0 & 128) == 128) {
            b0 = 128 + (b0 & 127);
        }
        long b1 = (long) buffer[offset + 1];
        if ((b1 & 128) == 128) {
            b1 = 128 + (b1 & 127);
        }
        long b2 = (long) buffer[offset + 2];
        if ((b2 & 128) == 128) {
            b2 = 128 + (b2 & 127);
        }
        long b3 = (long) buffer[offset + 3];
        if ((b3 & 128) == 128) {
            b3 = 128 + (b3 & 127);
        }
        return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
    }

    public long getOffset() {
        return this.offset;
    }

    public long getTicks() {
        return this.ticks;
    }

    public boolean syncWithServer(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, 48, address, 123);
            // leap indicator 0, version 3, client mode
            buffer[0] = 27;
            long requestTime = System.currentTimeMillis();
            // elapsedRealtime is monotonic, so the round trip and responseTime (requestTime plus
            // elapsed ticks) are not skewed by wall-clock changes during the exchange.
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(request);
            // The reply overwrites the request buffer. receive blocks up to the timeout and throws
            // on expiry, which lands in the catch.
            socket.receive(new DatagramPacket(buffer, 48));
            long responseTicks = SystemClock.elapsedRealtime();
            long elapsedTicks = responseTicks - requestTicks;
            long responseTime = requestTime + elapsedTicks;
            byte leap = (byte) (buffer[0] >> 6 & 3);
            byte mode = (byte) (buffer[0] & 7);
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            validateResponse(leap, mode, stratum, transmitTime);
            // Server processing time is removed from the round trip: 120 ms elapsed with receive
            // 1000 and transmit 1010 gives 110 ms.
            long roundTripTime = elapsedTicks - (transmitTime - receiveTime);
            // Averages the two one-way differences: originate 0, receive 1050, transmit 1060,
            // response 100 gives (1050 + 960) / 2 = 1005.
            long clockOffset = (receiveTime - originateTime + (transmitTime - responseTime)) / 2L;
            Logger.log(TimeUtils.TAG,
                    XorStringDecoder.decodeXor(new byte[0], 56) + address.toString()
                    + XorStringDecoder.decodeXor(new byte[0], 88) + roundTripTime);
            Logger.log(TimeUtils.TAG,
                    StringDecoder.decrypt2(new byte[0], 59)
                    + roundTripTime
                    + XorStringDecoder.decodeXor(new byte[0], 134)
                    + XorStringDecoder.decodeXor(new byte[0], 54) + clockOffset
                    + StringDecoder.decrypt2(new byte[0], 157));
            this.offset = clockOffset;
            this.time = responseTime + clockOffset;
            this.ticks = responseTicks;
            return true;
        } catch (Exception e) {
            Logger.log(TimeUtils.TAG,
                    StringDecoder.decrypt2(new byte[0], 30) + host
                    + StringDecoder.decrypt2(new byte[0], 13) + e.getMessage());
            // Any failure, such as a lookup error, a timeout or a rejected reply, returns false
            // and leaves the earlier time, offset and ticks untouched.
            return false;
        } finally {
            // socket is still null if getByName or the socket constructor threw.
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * The inverse of readTimestamp. A time of 0 writes eight zero bytes; otherwise seconds move to
     * the 1900 epoch and milliseconds scale to a 32-bit fraction, so 500 ms becomes 2147483648.
     */
    public final void writeTimestamp(byte[] buffer, int offset, long currentTime) {
        if (currentTime == 0) {
            Arrays.fill(buffer, offset, offset + 8, (byte) 0);
            return;
        }
        long seconds = currentTime / 1000;
        long milliseconds = currentTime - (1000 * seconds);
        long seconds2 = seconds + 2208988800L;
        int i = offset + 1;
        buffer[offset] = (byte) ((int) (seconds2 >> 24));
        int i2 = i + 1;
        buffer[i] = (byte) ((int) (seconds2 >> 16));
        int i3 = i2 + 1;
        buffer[i2] = (byte) ((int) (seconds2 >> 8));
        int i4 = i3 + 1;
        buffer[i3] = (byte) ((int) (seconds2 >> 0));
        long fraction = (milliseconds * 4294967296L) / 1000;
        int i5 = i4 + 1;
        buffer[i4] = (byte) ((int) (fraction >> 24));
        int i6 = i5 + 1;
        buffer[i5] = (byte) ((int) (fraction >> 16));
        buffer[i6] = (byte) ((int) (fraction >> 8));
        // Only the top three fraction bytes are kept; the lowest byte gets a random value in
        // 0..254.
        buffer[i6 + 1] = (byte) ((int) (Math.random() * 255.0d));
    }
}
