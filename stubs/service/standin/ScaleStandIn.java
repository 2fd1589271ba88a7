// Stand-in for the weighing scale, which can't be had here: a small TCP server on 127.0.0.1 that
// sends the weight it was started with to each client that connects, as the text lines a scale
// reports a stable reading with ("S S     12.345 kg"): at once, on each "SIR"/"SI" command, and
// again every few tenths of a second, until the client goes or the stand-in stops.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScaleStandIn {
    private final ServerSocket server;
    private final String line;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private ScaleStandIn(int port, String weight) throws Exception {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        line = String.format("S S %10s kg\r\n", weight);
    }

    public static ScaleStandIn start(int port, String weight) throws Exception {
        final ScaleStandIn scale = new ScaleStandIn(port, weight);
        daemon(() -> {
            while (!scale.server.isClosed()) {
                final Socket client = scale.server.accept();
                scale.clients.add(client);
                daemon(() -> scale.repeat(client));
                daemon(() -> scale.answer(client));
            }
        });
        return scale;
    }

    public static void main(String[] args) throws Exception {
        ScaleStandIn scale = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086, args.length > 1 ? args[1] : "12.345");
        System.out.println("scale stand-in at 127.0.0.1:" + scale.port());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
            for (Socket client : clients) {
                client.close();
            }
        } catch (Exception ignored) {
        }
    }

    private void repeat(Socket client) throws Exception {
        while (!client.isClosed()) {
            send(client);
            Thread.sleep(300);
        }
    }

    private void answer(Socket client) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
        for (String command; (command = in.readLine()) != null; ) {
            if (command.trim().startsWith("SI")) {
                send(client);
            }
        }
        client.close();
    }

    private synchronized void send(Socket client) throws Exception {
        OutputStream out = client.getOutputStream();
        out.write(line.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(final Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ended) {
                // the client went or the stand-in stopped
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
