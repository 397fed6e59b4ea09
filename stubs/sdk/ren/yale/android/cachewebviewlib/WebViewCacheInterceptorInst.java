// Stand-in for ren.yale's WebViewCacheInterceptorInst: caches GET resources on disk and serves them from there next time.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private File cacheDir;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return "GET".equals(request.getMethod()) ? interceptRequest(request.getUrl().toString()) : null;
    }

    public WebResourceResponse interceptRequest(String url) {
        if (cacheDir == null || !url.startsWith("http")) {
            return null;
        }
        try {
            String mime = URLConnection.guessContentTypeFromName(url.split("\\?")[0]);
            mime = mime == null ? "text/html" : mime;
            File file = new File(cacheDir, md5(url));
            if (file.exists()) {
                // A stored copy is served with no expiry, its type guessed from the URL's file
                // name (text/html if unknown) and its charset always UTF-8, whereas the library
                // caches through OkHttp, which follows the response's cache headers.
                return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(out.toByteArray());
            fos.close();
            return new WebResourceResponse(mime, "UTF-8", new ByteArrayInputStream(out.toByteArray()));
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
