// Stand-in for ksoap2-android's org.kobjects.base64.Base64 (not served by any registry here):
// decodes standard Base64 text, line breaks and spaces ignored.
package org.kobjects.base64;

public class Base64 {
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
