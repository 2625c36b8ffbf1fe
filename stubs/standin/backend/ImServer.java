/*
 * Part of the stand-in back end (see BackEnd), standing in for the IM server: UDP on a loopback
 * address of its own (it follows the process id, so that runs can go side by side) at the app's
 * port, one gzipped JSON object per datagram.
 */
package standin.backend;

import com.galdarix.staff.client.app.Constants;

import java.lang.management.ManagementFactory;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

final class ImServer {
    private final DatagramSocket socket;

    ImServer(BackEnd backEnd) throws SocketException, UnknownHostException {
        int pid = Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
        InetAddress address = InetAddress.getByAddress(new byte[]{127, 2, (byte) (pid >> 8), (byte) pid});
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, Constants.SERVER_PORT));
    }

    /** The loopback address that the app's Constants.SERVER_IP is to name. */
    String address() {
        return socket.getLocalAddress().getHostAddress();
    }
}
