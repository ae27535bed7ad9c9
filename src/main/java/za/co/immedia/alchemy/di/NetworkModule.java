/*
 * Wires the network layer. Each gateway comes from its own RestAdapter built by adapter(), which
 * points at the configured base url and decodes bodies with BodyConverter. NetworkManager is then
 * assembled from the four gateways. Only the authorized gateway adds a request interceptor; the
 * other three send no Authorization header. All providers are unscoped, so every request for a
 * gateway builds a new adapter.
 */
package za.co.immedia.alchemy.di;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import dagger.Module;
import dagger.Provides;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.alchemy.network.interfaces.AlchemyAuthorizedGateway;
import za.co.immedia.alchemy.network.interfaces.AlchemyGateway;
import za.co.immedia.alchemy.network.interfaces.AlchemyStaticGateway;
import za.co.immedia.alchemy.network.interfaces.TokenApi;
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper;

/**
 * NetworkManager and its four Retrofit 1 gateways, on the server of TenantConfigurationHelper's api_base_url
 * setting. In AlchemyComponent only (like AlchemyAppModule): other components get NetworkManager from its
 * provision method. It is provided here rather than through its @Singleton constructor, so AlchemyComponent
 * and the components that depend on it stay unscoped.
 */
@Module
public class NetworkModule {

    @Provides
    NetworkManager provideNetworkManager(Context context, AlchemyGateway gateway, TokenApi tokenApi,
                                         AlchemyAuthorizedGateway authorizedGateway, AlchemyStaticGateway staticGateway) {
        // Receives all four gateways plus the Context, each resolved through the providers below.
        return new NetworkManager(context, gateway, tokenApi, authorizedGateway, staticGateway);
    }

    @Provides
    AlchemyGateway provideAlchemyGateway(Context context, TenantConfigurationHelper configuration, Gson gson) {
        // The plain gateway, the static gateway and TokenApi differ only in the interface created
        // from identical builders.
        return adapter(context, configuration, gson).build().create(AlchemyGateway.class);
    }

    @Provides
    AlchemyStaticGateway provideAlchemyStaticGateway(Context context, TenantConfigurationHelper configuration, Gson gson) {
        return adapter(context, configuration, gson).build().create(AlchemyStaticGateway.class);
    }

    @Provides
    TokenApi provideTokenApi(Context context, TenantConfigurationHelper configuration, Gson gson) {
        return adapter(context, configuration, gson).build().create(TokenApi.class);
    }

    /** Each request carries the access token of the user signed in at that moment, if any. */
    @Provides
    AlchemyAuthorizedGateway provideAlchemyAuthorizedGateway(Context context, TenantConfigurationHelper configuration, Gson gson,
                                                             final UserAccountInteractor userAccountInteractor) {
        return adapter(context, configuration, gson)
                .setRequestInterceptor(request -> {
                    // Read when each request is made, not when the gateway is built, so no rebuild
                    // is needed after the token changes.
                    String accessToken = userAccountInteractor.getAccessToken();
                    // A null or empty token leaves the request without the header, rather than
                    // sending "Bearer " with nothing after it.
                    if (!TextUtils.isEmpty(accessToken)) {
                        request.addHeader("Authorization", "Bearer " + accessToken);
                    }
                })
                .build().create(AlchemyAuthorizedGateway.class);
    }

    private static RestAdapter.Builder adapter(Context context, TenantConfigurationHelper configuration, Gson gson) {
        // The base url is read again on every build, so each gateway uses the setting as it stood
        // when that gateway was provided.
        String url = configuration.getApiBaseUrl(context);
        // Drops the url's last character: a value ending in "/" becomes the same url without it.
        // An empty value makes substring throw StringIndexOutOfBoundsException.
        return new RestAdapter.Builder()
                .setEndpoint(url.substring(0, url.length() - 1))
                .setConverter(new BodyConverter(gson));
    }

    /** Gson, except that an okhttp3 ResponseBody (NetworkManager.unblockUser) is handed over raw. */
    static class BodyConverter implements Converter {

        private final GsonConverter gsonConverter;

        BodyConverter(Gson gson) {
            gsonConverter = new GsonConverter(gson);
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            // Compares the exact class, so only a ResponseBody parameter is read raw. Every other
            // type, generic ones included, goes to Gson.
            if (type != ResponseBody.class) {
                return gsonConverter.fromBody(body, type);
            }
            // Copies the whole body into memory in reads of up to 8192 bytes, closing the input
            // stream on every path. For example, a 20000-byte body may arrive as reads of 8192,
            // 8192 and 3616 bytes.
            try (InputStream in = body.in()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                // A present mime type is parsed into the body's MediaType; without one, the body
                // has none.
                return ResponseBody.create(body.mimeType() == null ? null : MediaType.parse(body.mimeType()), bytes.toByteArray());
            } catch (IOException e) {
                // A read failure surfaces as a ConversionException, the type Retrofit's Converter
                // interface declares.
                throw new ConversionException(e);
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            // Request bodies are always serialized by Gson; only responses get the raw path.
            return gsonConverter.toBody(object);
        }
    }
}
