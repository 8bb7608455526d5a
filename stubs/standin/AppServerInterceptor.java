// Stand-in support (no library class): the setting that points the code's placeholder hosts at
// the replacement server. When the system property app.server is set (e.g.
// -Dapp.server=http://127.0.0.1:18080), every request whose host ends with ".example" is sent to
// that base URL (scheme, host, port), path and query kept; without it the code's own hosts stay.
// The OkHttpUtils and OkGo stand-ins add it to every OkHttp client they build or are given.
package standin;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class AppServerInterceptor implements Interceptor {

    public static final String PROPERTY = "app.server";

    private static final AppServerInterceptor INSTANCE = new AppServerInterceptor();

    /** The client with this interceptor among its application interceptors. */
    public static OkHttpClient apply(OkHttpClient client) {
        if (client.interceptors().contains(INSTANCE)) {
            return client;
        }
        return client.newBuilder().addInterceptor(INSTANCE).build();
    }

    /** The address a request for url goes to under the current setting. */
    public static HttpUrl rewrite(HttpUrl url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || !url.host().endsWith(".example")) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(server);
        if (base == null) {
            return url;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl target = rewrite(request.url());
        if (target == request.url()) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(target).build());
    }
}
