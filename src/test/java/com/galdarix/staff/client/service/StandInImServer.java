package com.galdarix.staff.client.service;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.gzip.GZipUtils;
import com.galdarix.staff.client.ui.AccountTestSupport;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The IM server for the tests: a UDP socket on a loopback address of its own at the app's fixed
 * port Constants.SERVER_PORT (the address follows the process id, so test JVMs can run side by
 * side). It points Constants.SERVER_IP at itself, keeps every datagram the app sends
 * (decoded with the app's GZipUtils) and sends pushes, gzipped the same way, to the address the
 * app last sent from.
 */
public class StandInImServer implements AutoCloseable {
    private final DatagramSocket socket;
    private final String previousServerIp = Constants.SERVER_IP;
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private volatile SocketAddress client;

    public StandInImServer() throws Exception {
        int pid = Integer.parseInt(java.lang.management.ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
        InetAddress address = InetAddress.getByAddress(new byte[]{127, 1, (byte) (pid >> 8), (byte) pid});
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, Constants.SERVER_PORT));
        Constants.SERVER_IP = address.getHostAddress();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        client = packet.getSocketAddress();
                        byte[] json = GZipUtils.decompress(Arrays.copyOf(packet.getData(), packet.getLength()));
                        received.add(new JSONObject(new String(json, StandardCharsets.UTF_8)));
                    } catch (Exception e) {
                        if (!socket.isClosed()) e.printStackTrace();
                    }
                }
            }
        }, "stand-in IM server");
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends one push (JSON text) to the app, gzipped as the server does. */
    public void push(String json) throws Exception {
        byte[] zipped = GZipUtils.compress(json.getBytes(StandardCharsets.UTF_8));
        socket.send(new DatagramPacket(zipped, zipped.length, client));
    }

    /** The datagrams received so far with this dataType. */
    public List<JSONObject> ofType(int dataType) {
        List<JSONObject> list = new CopyOnWriteArrayList<>();
        for (JSONObject o : received) {
            if (o.optInt("dataType") == dataType) list.add(o);
        }
        return list;
    }

    /** Runs the main looper until the app has sent count datagrams of the type (or 5 s pass). */
    public List<JSONObject> await(int dataType, int count) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (ofType(dataType).size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        return ofType(dataType);
    }

    /**
     * Clears what the app keeps in static fields between runs (the preferences and database
     * singletons, the list of showing screens, the UDP socket), then saves a logged-in user with
     * the app's SharePreferenceUtil as the login screen does.
     */
    public static void loggedIn(int uid, String name) {
        SharePreferenceUtil.sharePreferenceUtil = null;
        EntityDB.setEntityDBNUll(null);
        MyApplication.activityMapShowing.clear();
        UdpController.getSingleInstance().stopListening();
        SharePreferenceUtil user = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        user.setId(uid);
        user.setName(name);
    }

    /** Runs the main looper until the condition holds (or 5 s pass); returns whether it holds. */
    public static boolean until(BooleanSupplier condition) throws Exception {
        return until(condition, 5000);
    }

    /** As until(condition), waiting at most the given milliseconds (for things that must not happen). */
    public static boolean until(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The texts of the visible TextViews on the screen, laid out at 480x800 as AppStart does. */
    public static List<String> shownTexts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return AccountTestSupport.texts(root);
    }

    @Override
    public void close() {
        socket.close();
        Constants.SERVER_IP = previousServerIp;
    }
}
