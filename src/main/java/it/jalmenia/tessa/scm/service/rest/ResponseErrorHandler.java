/*
 * Tells Spring's REST template which responses are failures and what to do with them. Only 4xx and
 * 5xx statuses count as errors, and for those the status line and the whole body are logged.
 * handleError returns without throwing, so the template carries on with the response.
 */
package it.jalmenia.tessa.scm.service.rest;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;

public class ResponseErrorHandler implements org.springframework.web.client.ResponseErrorHandler {
    private static final String TAG = "RestClient";

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        Log.e(TAG, "Response error: "+response.getStatusCode()+" "+response.getStatusText());
        Log.e(TAG, "Body:"+getStringFromInputStream(response.getBody()));
    }

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        return isError(response.getStatusCode());
    }

    /**
     * A 404 falls in CLIENT_ERROR and a 503 in SERVER_ERROR, so both give true; a 304 is
     * REDIRECTION and gives false.
     */
    public static boolean isError(HttpStatus status) {
        HttpStatus.Series series = status.series();
        return (HttpStatus.Series.CLIENT_ERROR.equals(series)
                || HttpStatus.Series.SERVER_ERROR.equals(series));
    }

    private static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            // Lines are joined with no separator, so line breaks are lost; if reading fails, the
            // text read so far is returned.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }

}
