/*
 * Keeps one socket to the scale. run() connects, then blocks while it reads lines and passes each
 * non-blank one to the listener on the thread that called run. sendMessage writes on a short-lived
 * thread of its own. StopClient ends both sides by closing the socket, which also unblocks a
 * pending readLine.
 */
package utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client of a scale that reports its readings as text lines over TCP. run() connects to
 * SERVER_IP:SERVER_PORT and hands every line it reads to the listener until StopClient().
 */
public class TCPClient {
    public static String SERVER_IP = "";
    public static int SERVER_PORT = 0;

    public interface OnMessageReceived {
        void messageReceived(String message);
    }

    private final OnMessageReceived listener;
    private volatile boolean running;
    private volatile Socket socket;
    private volatile PrintWriter out;

    public TCPClient(OnMessageReceived listener) {
        this.listener = listener;
    }

    public void sendMessage(final String message) {
        // The writer is read once into a local variable, so a concurrent StopClient cannot null it
        // mid-send. Before connecting or after stopping, the message is dropped. print needs the
        // explicit flush because autoflush acts only on println.
        final PrintWriter writer = out;
        if (writer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    writer.print(message + "\r\n");
                    writer.flush();
                }
            }).start();
        }
    }

    /**
     * Calling it twice does no harm: run's finally calls it again after an outside stop, and
     * closing a closed socket has no effect.
     */
    public void StopClient() {
        running = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
        out = null;
    }

    public void run() {
        running = true;
        try {
            Socket s = new Socket();
            socket = s;
            // The connect attempt gives up after 5000 ms. Any failure, a timeout included, is
            // swallowed and ends run through the finally block, so the caller only sees that run
            // returned.
            s.connect(new InetSocketAddress(SERVER_IP, SERVER_PORT), 5000);
            out = new PrintWriter(s.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
            String line;
            // running is checked before each read, but a stop during a blocked read takes effect
            // through the closed socket, not through the flag.
            while (running && (line = in.readLine()) != null) {
                if (listener != null && line.trim().length() > 0) {
                    listener.messageReceived(line);
                }
            }
        } catch (Exception ignored) {
        } finally {
            StopClient();
        }
    }
}
