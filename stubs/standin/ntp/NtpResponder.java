/*
 * Stand-in NTP server for tests and local runs: answers NTP client requests on a loopback UDP port with this
 * machine's clock moved by a chosen offset (server mode, stratum 1). The setting a1_ntp_hosts points the app's
 * TimeUtils at it; NtpClient asks on port 123.
 */
package standin.ntp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class NtpResponder implements AutoCloseable {
    private final DatagramSocket socket;
    private final long offsetMillis;

    public NtpResponder(int port, long offsetMillis) throws SocketException {
        this.offsetMillis = offsetMillis;
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "ntp-responder");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                long receive = System.currentTimeMillis() + offsetMillis;
                byte[] reply = new byte[48];
                reply[0] = (byte) ((3 << 3) | 4); // no leap warning, version 3, server mode
                reply[1] = 1; // stratum 1
                System.arraycopy(buffer, 40, reply, 24, 8); // originate = client's transmit
                writeTimestamp(reply, 32, receive);
                writeTimestamp(reply, 40, System.currentTimeMillis() + offsetMillis);
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (Exception e) {
                // closed, or a bad packet: keep serving until closed
            }
        }
    }

    private static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + 2208988800L;
        long fraction = (millis % 1000) * 4294967296L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
