package com.lorraren.atloves.rest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

/**
 * Builds the Retrofit services. When the JVM property atloves.server (e.g. http://127.0.0.1:8123)
 * is set, each service URL keeps its path and takes scheme, host and port from it.
 */
public class RESTServiceGenerator {

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(serverUrl(baseUrl))
                .setClient(new Client())
                .setRequestInterceptor(new SessionRequestInterceptor())
                .build();
        return adapter.create(serviceClass);
    }

    public static String serverUrl(String url) {
        String server = System.getProperty("atloves.server");
        if (server == null || server.isEmpty()) return url;
        return url.replaceFirst("^[A-Za-z]+://[^/?#]+", Matcher.quoteReplacement(server.replaceAll("/+$", "")));
    }

    /**
     * The JVM's HttpURLConnection has no PATCH; there it goes out as POST with X-HTTP-Method-Override.
     */
    private static class Client extends UrlConnectionClient {
        @Override
        public Response execute(Request request) throws IOException {
            if ("PATCH".equals(request.getMethod()) && !patchSupported()) {
                List<Header> headers = new ArrayList<>(request.getHeaders());
                headers.add(new Header("X-HTTP-Method-Override", "PATCH"));
                request = new Request("POST", request.getUrl(), headers, request.getBody());
            }
            return super.execute(request);
        }

        private static boolean patchSupported() {
            try {
                ((HttpURLConnection) new URL("http://127.0.0.1/").openConnection()).setRequestMethod("PATCH");
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
