// Stand-in support (no library class): the setting of AppServerInterceptor for pictures. Glide
// loads pictures through the served OkHttp integration with that interceptor, so with
// -Dapp.server set, pictures on the code's *.example image hosts come from the replacement
// server; without it the code's own hosts stay. Declared in the manifest as a GlideModule.
package standin;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public final class AppServerGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = AppServerInterceptor.apply(new OkHttpClient());
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
