/*
 * Runs GET requests on Android background tasks and hands each answer to its callback. The single
 * instance is created on the first getInstance call. send starts a RestTask, which fetches a
 * String or byte array, depending on the callback's response type, and passes the result to the
 * callback after the task finishes. Failures pass null to the callback. Only the most recently
 * started task is kept, and cancelTask cancels only that one.
 */
package com.alvovia.common.server;

import android.os.AsyncTask;
import android.util.Log;

import java.nio.charset.Charset;

import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Provides rest requests run on a background task.
 *
 */
public class ServerRegistry implements HttpRequester {
    // singleton
    private static ServerRegistry instance = null;

    // current task
    private static AsyncTask<Void, Void, Object> currentTask = null;

    /**
     * Get singleton instance of rest provider.
     *
     * @return instance
     */
    public static ServerRegistry getInstance() {
        if (instance == null) {
            instance = new ServerRegistry();
        }

        return instance;
    }

    /**
     * Hide ctor.
     */
    private ServerRegistry() {
    }

    @Override
    public void send(final String url, final RequestCallback callback) {
        // Overwrites the previous task, so an earlier request still running can no longer be
        // cancelled.
        currentTask = new RestTask(url, callback).execute();
    }

    public void cancelTask() {
        if (currentTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so its callback is never called.
            currentTask.cancel(true);
        }
    }

    /**
     * Class for rest task.
     *
     */
    private class RestTask extends AsyncTask<Void, Void, Object> {
        private final String url;
        private final RequestCallback callback;

        public RestTask(final String url, final RequestCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(final Void... params) {
            Object retval = null;

            try {
            RestTemplate restTemplate = new RestTemplate();
            // Inserted at index 0, so text answers are decoded as UTF-8 before any default string
            // converter.
            restTemplate.getMessageConverters().add(0,
                    new StringHttpMessageConverter(Charset.forName("UTF-8")));
            restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());

                retval = isBytes() ? restTemplate.getForObject(url, byte[].class)
                        : restTemplate.getForObject(url, String.class);
            } catch (final Throwable t) {
                // Any failure leaves retval null, which reaches the callback as a null response.
                Log.e("varrav_cmn", "RestTask doInBackground t:" + t);
            }

            return retval;
        }

        @Override
        protected void onPostExecute(final Object result) {
            if (callback != null) {
                if (isBytes()) {
                    callback.onResponse((byte[]) result);
                } else {
                    callback.onResponse((String) result);
                }
            }
        }

        /**
         * A null callback counts as a string request.
         */
        private boolean isBytes() {
            return callback != null && callback.getResponseType() == RequestCallback.ResponseType.BYTES;
        }
    }
}
