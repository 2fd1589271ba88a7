// Stand-in for the factory's .NET web service (TraSXGD2/Service1.asmx), which can't be had here.
// It speaks SOAP 1.1 the way an ASMX service does and answers the web methods the app calls, with
// real work on a small in-memory store loaded from the seed files in stubs/data/standin/.
// Each screen's methods live in their own class (MODULES); each registers its methods and seed.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServiceStandIn {
    public static final String PATH = "/TraSXGD2/Service1.asmx";
    static final String[] MODULES = {"standin.LoginMethods", "standin.CongDoanMethods", "standin.KiemTraMethods",
            "standin.CanChiaMethods", "standin.NhapXuatMethods"};

    /** One web method: takes the parameters sent, returns the string result (a JSON value is sent as its text). */
    public interface Method {
        Object call(Map<String, String> p) throws Exception;
    }

    private final Map<String, Method> methods = new HashMap<>();
    private final List<String> seeds = new ArrayList<>();
    private final Store store = new Store();
    private final List<String> calls = new ArrayList<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastDone = System.currentTimeMillis();
    private HttpServer server;

    public static ServiceStandIn start(int port) throws Exception {
        ServiceStandIn s = new ServiceStandIn();
        for (String module : MODULES) {
            try {
                Class.forName(module).getMethod("register", ServiceStandIn.class).invoke(null, s);
            } catch (ClassNotFoundException notYetWritten) {
                // a screen whose methods are not written yet
            }
        }
        s.reset();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext(PATH, s::handle);
        s.server.setExecutor(Executors.newSingleThreadExecutor());
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        ServiceStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("web service stand-in at http://127.0.0.1:" + s.port() + PATH);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void on(String name, Method method) {
        methods.put(name, method);
    }

    /** Adds a seed file (a class path resource) that reset() loads. */
    public void seed(String resource) {
        seeds.add(resource);
    }

    /** Back to the seed data. */
    public synchronized void reset() throws Exception {
        store.clear();
        for (String resource : seeds) {
            store.load(resource);
        }
        calls.clear();
    }

    public Store store() {
        return store;
    }

    /** The methods called so far, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** True when no call is being answered and none was answered in the last given milliseconds. */
    public boolean quietFor(long millis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastDone >= millis;
    }

    private void handle(HttpExchange exchange) {
        inFlight.incrementAndGet();
        try {
            Document doc = parse(exchange.getRequestBody());
            Element call = firstElement(firstElement(doc.getDocumentElement()));
            // The web method is picked by the local name of the first element in the SOAP body,
            // and the SOAPAction header is never read. ASMX, by default, picks the method from the
            // SOAPAction header instead.
            String name = call.getLocalName();
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            int code = 200;
            String body;
            try {
                Method method = methods.get(name);
                if (method == null) {
                    throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + name);
                }
                Object result;
                synchronized (this) {
                    calls.add(name);
                    result = method.call(params);
                }
                body = "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
                        + escape(String.valueOf(result)) + "</" + name + "Result></" + name + "Response>";
            } catch (Exception ex) {
                code = 500;
                body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(ex))
                        + "</faultstring></soap:Fault>";
            }
            byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(code, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception ex) {
            exchange.close();
        } finally {
            lastDone = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static Document parse(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(buffer.toByteArray()));
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no element in " + parent.getLocalName());
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
