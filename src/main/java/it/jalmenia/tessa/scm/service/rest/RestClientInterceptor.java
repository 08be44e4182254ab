package it.jalmenia.tessa.scm.service.rest;

import android.content.Context;
import android.util.Log;

import it.jalmenia.tessa.scm.R;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean
public class RestClientInterceptor implements ClientHttpRequestInterceptor {

    @RootContext
    Context context;

    /**
     * Runs for every RestClient request, and passes it on through execution.execute.
     */
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {

        // Log the URL without its query, which may carry API keys
        String uri = request.getURI().toString();
        // With no query string, indexOf returns -1 and the whole URI is logged.
        int queryStart = uri.indexOf('?');
        Log.d("RestClientInterceptor", queryStart >= 0 ? uri.substring(0, queryStart) : uri);
        // add appends, so a header already present keeps its value next to the tenant value.
        HttpHeaders headers = request.getHeaders();

        // Add tenant Id to all request
        headers.add(context.getString(R.string.service_tenant_id_key), context.getString(R.string.service_tenant_id_value));

        // Continue to original request with has a modified header
        return execution.execute(request, body);
    }
}
