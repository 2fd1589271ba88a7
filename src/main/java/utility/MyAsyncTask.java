/*
 * Builds a SOAP envelope from the method name and the map, posts it to Constant.url in
 * doInBackground, and pulls the text of the method's Result element out of the reply. onPreExecute
 * and onPostExecute run on the UI thread around that work, showing and dismissing an optional
 * progress dialog. The success field is written in the background step and read in onPostExecute;
 * it tells the listener whether the string is a result or an error text. The listener must be set
 * before the task finishes, since only the listener present then is called.
 */
package utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Calls one method of the ASMX web service at {@link Constant#url} over SOAP 1.1, with the map's
 * entries as the method's parameters in order, and hands the method's string result to the
 * listener on the UI thread: success true, or false with the error text when the call fails.
 */
public class MyAsyncTask extends AsyncTask<Void, Void, String> {
    private static final String NAMESPACE = "http://tempuri.org/";
    private final Map<String, Object> data;
    private final String method;
    private final boolean showProgress;
    private final Context context;
    private ProgressDialog progressDialog;
    private GetResponse listener;
    private boolean success;

    public MyAsyncTask(Constant constant, Map<String, Object> data, String method, boolean showProgress, Context context) {
        this.data = data;
        this.method = method;
        this.showProgress = showProgress;
        this.context = context;
    }

    public void setOnResultsListener(GetResponse listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress && context != null) {
            try {
                // The dialog is indeterminate and cannot be cancelled. If showing it throws, the
                // field stays null and the call still runs.
                progressDialog = ProgressDialog.show(context, "", "Đang xử lý...", true, false);
            } catch (Exception ex) {
                progressDialog = null;
            }
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder body = new StringBuilder();
            body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                    .append("<").append(method).append(" xmlns=\"").append(NAMESPACE).append("\">");
            // Each entry becomes a child element named by its key, in the map's iteration order.
            // Values go through String.valueOf, so a null value is sent as the text "null".
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                body.append("<").append(entry.getKey()).append(">")
                        .append(escape(String.valueOf(entry.getValue())))
                        .append("</").append(entry.getKey()).append(">");
            }
            body.append("</").append(method).append("></soap:Body></soap:Envelope>");

            HttpURLConnection connection = (HttpURLConnection) new URL(Constant.url).openConnection();
            // A connection attempt gives up after 15 seconds and a stalled read after 60 seconds;
            // either timeout ends in the catch below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The SOAPAction header is NAMESPACE followed by the method name, wrapped in double
            // quotes.
            connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + method + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Status 400 and above is read from the error stream, where a SOAP fault reply carries
            // its faultstring.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String xml = read(in);
            connection.disconnect();
            // The result element is the method name plus "Result", so for method X it is XResult.
            // On success, a reply without that element yields an empty string rather than null.
            String result = element(xml, method + "Result");
            if (code < 400) {
                success = true;
                return result == null ? "" : result;
            }
            String fault = element(xml, "faultstring");
            // On an HTTP error, success keeps its initial false and the listener gets the fault
            // text, or for example "HTTP 500" when there is none.
            return fault == null ? "HTTP " + code : fault;
        } catch (Exception ex) {
            // Any failure, from opening the URL to parsing the reply, reaches the listener as the
            // exception's toString with success false.
            success = false;
            return ex.toString();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Errors while dismissing are swallowed so that the listener is still called.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        if (listener != null) {
            listener.getData(result, success);
        }
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop. Bytes are decoded as
        // UTF-8 only after all of them are buffered, so a multi-byte character split across chunks
        // stays whole.
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }

    /** The text of the first element with the given local name, or null when there is none. */
    private static String element(String xml, String name) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces processed, getName gives the local name, so a prefixed element still
        // matches its bare name.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && name.equals(parser.getName())) {
                StringBuilder text = new StringBuilder();
                // Collects the text events that directly follow the start tag and stops at the
                // first other event. So an empty element yields "", and an element with child
                // elements yields only the text before its first child.
                for (event = parser.next(); event == XmlPullParser.TEXT; event = parser.next()) {
                    text.append(parser.getText());
                }
                return text.toString();
            }
        }
        return null;
    }

    private static String escape(String value) {
        // Escapes & first, so the ampersands added by the later &lt; and &gt; are not escaped
        // again; quotes are left as they are in element text.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
