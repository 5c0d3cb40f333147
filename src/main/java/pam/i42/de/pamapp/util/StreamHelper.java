/*
 * Helpers that move data between streams, strings and byte arrays: text is decoded as UTF-8 and
 * gathered char by char, raw bytes are copied in 1 KB chunks, and bitmaps are JPEG-encoded into
 * memory. None of them closes a stream it is given.
 */
package pam.i42.de.pamapp.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;

public class StreamHelper {
    public static String inputStreamToString(InputStream is){
        BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
        try {
            return readAll(br);
        } catch (IOException e) {
            Log.e("HCI", "Cannot read from stream.", e);
            // Callers get an unchecked exception instead of a partial string.
            throw new RuntimeException(e);
        }
    }
    
    public static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Copies all bytes from the input stream to the output stream
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int n = 0;
        // Each pass writes only the n bytes just read, so a short last chunk is not padded with
        // leftover buffer bytes; the loop ends when read returns -1.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality is 72 on a 0 to 100 scale, and JPEG drops any alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 72, stream);
        return stream.toByteArray();
    }
}
