/*
 * Lets a WebView load files from the app's download folder instead of the network, but only when
 * the URL's query string is a prefix of the file's MD5 hex digest. shouldInterceptRequest maps the
 * URL path to a file, keeps it inside that folder with isInsideDir, and hashes it with getFileMD5.
 * On a match it returns the file as a JavaScript response; in every other case it returns null and
 * the WebView handles the request itself.
 */
package com.ixnebex.packing;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class WebViewUtils {

    private String mimeType = "application/x-javascript";
    private String encoding = "utf-8";

    public static WebViewUtils getInstance() {
        return new WebViewUtils();
    }

    synchronized public WebResourceResponse shouldInterceptRequest(Context context, Uri url) {
        // Needs exactly one '?'. A URL with no query, with an empty query (split drops trailing
        // empty strings) or with a second '?' gives null.
        String[] split = url.toString().split("\\?");
        if(split.length != 2){
            return null;
        }
        String key = url.getPath();
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // Drops the leading '/' so the path is relative to the download folder, e.g. /js/app.js
        // becomes js/app.js.
        key = key.substring(1);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        //跨域
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Headers", "Content-Type");
        try {
            String downPath = getDownPath(context);
            File file = new File(downPath + "/" + key);
            // Canonical paths resolve '..', so a key such as ../x that lands outside the folder
            // returns null.
            if (!isInsideDir(new File(downPath), file)) {
                return null;
            }
            // A missing file throws FileNotFoundException, which is caught below as an
            // IOException. getFileMD5 closes this stream, so the response opens a second one.
            String fileMd5 = getFileMD5(new FileInputStream(file));
            if (TextUtils.isEmpty(fileMd5)) {
                return null;
            }
            // The query string holds the expected MD5 (or a prefix of it) of the cached file
            if(fileMd5.startsWith(split[1])){
                return new WebResourceResponse(mimeType, encoding, 200, "ok", headers, new FileInputStream(file));
            }else{
                return null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static String getFileMD5(InputStream in) {
        byte buffer[] = new byte[1024];
        int len;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the number non-negative and %032x restores leading zero digits, so the
        // result is always 32 hex characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as .../files2 from passing as inside
        // .../files.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public static String getDownPath (Context context) {
            // String.replace swaps every "cache" in the path, e.g. .../pkg/cache becomes
            // .../pkg/files.
            return context.getExternalCacheDir().getPath().replace("cache", "files");
    }
}
