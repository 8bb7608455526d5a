// Stand-in support (no library class): the setting app.server (see AppServerInterceptor) for the
// code that opens java.net URLs itself rather than through OkHttp: the image loaders
// (universal-image-loader's downloader, Glide's default fetcher) and the share thumbnails. Once
// installed, an http or https URL of a host ending with ".example" opens on the replacement server
// (path and query kept); every other URL opens as it would without it. Without the setting
// nothing changes.
package standin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import okhttp3.HttpUrl;

public final class AppServerUrls {

    private static boolean installed;

    private AppServerUrls() {
    }

    /** Installs the routing for this JVM (java.net takes one handler factory per JVM). */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        try {
            // made before the factory is set, these carry the JDK's own handlers
            final URL http = new URL("http://localhost/");
            final URL https = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> {
                if (!"http".equals(protocol) && !"https".equals(protocol)) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return target(u, http, https).openConnection();
                    }

                    @Override
                    protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                        return target(u, http, https).openConnection(p);
                    }

                    @Override
                    protected int getDefaultPort() {
                        return "https".equals(protocol) ? 443 : 80;
                    }
                };
            });
        } catch (MalformedURLException | Error e) {
            // another factory is already set in this JVM: URLs open as they are
        }
    }

    /** The URL to open, with the JDK's handler: on the replacement server for *.example hosts. */
    private static URL target(URL u, URL http, URL https) throws MalformedURLException {
        HttpUrl url = HttpUrl.parse(u.toString());
        String spec = url == null ? u.toString() : AppServerInterceptor.rewrite(url).toString();
        // a context of the same protocol lends the URL its handler
        return new URL(spec.startsWith("https:") ? https : http, spec);
    }
}
