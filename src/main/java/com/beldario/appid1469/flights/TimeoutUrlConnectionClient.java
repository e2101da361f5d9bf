package com.beldario.appid1469.flights;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

/**
 * A simple extension for {@link UrlConnectionClient} that sets timeouts to 6 seconds.
 */
public class TimeoutUrlConnectionClient extends UrlConnectionClient {
    private final OkUrlFactory urlFactory;

    /**
     * Creates a new instance with the {@link OkHttpClient} that has 6-second timeouts.
     */
    public TimeoutUrlConnectionClient() {
        this(createDefaultClient());
    }

    /**
     * Creates a new instance with the specified {@link OkHttpClient}.
     *
     * @param client an {@link OkHttpClient} to be used with this {@link UrlConnectionClient} instance.
     */
    public TimeoutUrlConnectionClient(OkHttpClient client) {
        urlFactory = new OkUrlFactory(client);
    }

    /**
     * Creates an {@link OkHttpClient} instance with 6-second timeouts.
     *
     * @return an {@link OkHttpClient} instance with 6-second timeouts.
     */
    private static OkHttpClient createDefaultClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(6000L, TimeUnit.MILLISECONDS);
        client.setReadTimeout(6000L, TimeUnit.MILLISECONDS);

        return client;
    }

    @Override
    protected HttpURLConnection openConnection(Request request) {
        try {
            // Every failure, including MalformedURLException from a bad request URL and checked
            // exceptions from the factory, is rethrown unchanged, so callers see the original
            // exception type rather than a wrapper.
            return urlFactory.open(new URL(request.getUrl()));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves as-is. The RuntimeException
        // return type exists only so callers can write "throw sneakyThrow(e)" and pass the
        // compiler's reachability check.
        throw (T) thrown;
    }
}
