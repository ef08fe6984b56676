package com.brirelin.common.rest;

import android.os.AsyncTask;
import android.util.Log;

import java.nio.charset.Charset;

import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Provides rest requests run on a background task.
 *
 */
public class RestProvider {
    // singleton
    private static RestProvider instance = null;

    // current task
    private static AsyncTask<Void, Void, String> currentTask = null;

    /**
     * Get singleton instance of rest provider.
     *
     * @return instance
     */
    public static RestProvider getInstance() {
        // Created on the first call. Every later call returns the same object.
        if (instance == null) {
            instance = new RestProvider();
        }

        return instance;
    }

    /**
     * Hide ctor.
     */
    private RestProvider() {
    }

    public void callRestRequest(final String url, final RestCallback callback) {
        // Only the latest task is remembered. Starting a new request makes an earlier one
        // impossible to cancel through cancelTask.
        currentTask = (AsyncTask<Void, Void, String>) new RestTask(url, callback).execute();
    }

    public void cancelTask() {
        if (currentTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so the callback gets no
            // postExecute for that request.
            currentTask.cancel(true);
        }
    }

    /**
     * Class for rest task.
     *
     */
    private class RestTask extends AsyncTask<Void, Void, String> {
        private final String url;
        private final RestCallback callback;

        public RestTask(final String url, final RestCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(final Void... params) {
            String retval = null;

            try {
            RestTemplate restTemplate = new RestTemplate();
            restTemplate.getMessageConverters().add(
                    new StringHttpMessageConverter(Charset.forName("UTF-8")));

                retval = restTemplate.getForObject(url, String.class);
            } catch (final Throwable t) {
                Log.e("varrav_cmn", "RestTask doInBackground t:" + t);
            }

            return retval;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. A null callback is allowed.
            if (callback != null) {
                callback.preExecute();
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            if (callback != null) {
                callback.postExecute(result);
            }
        }
    }
}
