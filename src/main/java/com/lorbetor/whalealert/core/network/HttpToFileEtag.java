/*
 * Refreshes a local file only when the server's copy changed, using entity tags. getFile sends
 * If-None-Match and returns 304 or any other non-200 code without touching the file. For a 200 it
 * writes the body to a ".tmp" sibling, renames that onto the target name and keeps the response's
 * Etag. doInBackground stores the resulting code in returnState, and onPostExecute on the main
 * thread calls the success, not-modified or failure callback. HTTP status values double as outcome
 * codes, and 500 also stands for local I/O errors.
 */
package com.lorbetor.whalealert.core.network;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpToFileEtag extends AsyncTask<Void, Void, Void> {

    private String filename;
    private String url;
    private String etag;
    private String range = null;
    private int    maxSize = -1;
    private ITransferNotModified notModified = null;

    private ITransferSuccess success = null;
    private ITransferFailure failure = null;
    /**
     * Holds the code getFile returned; it stays 0 until doInBackground has run.
     */
    private int returnState = 0;

    public HttpToFileEtag(String filename, String url, String etag)  {

        this.filename = filename;
        this.url = url;
        this.etag = etag;
    }

    public void setSuccessCb(ITransferSuccess cb) {
        this.success = cb;
    }

    public void setFailureCb(ITransferFailure cb) {
        this.failure = cb;
    }

    public void setNotModifiedCb(ITransferNotModified cb) {
        this.notModified = cb;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns 200 after copying to end of stream and flushing, or 500 if an IOException or
     * OutOfMemoryError occurred; both streams are left for the caller to close.
     */
    private int transfer(InputStream inputStream, OutputStream outputStream) {

        byte[] buffer = new byte[10240];
        int  i = 0;

        try {

            while ((i = inputStream.read(buffer, 0, 10239)) != -1) {

                outputStream.write(buffer, 0, i);
            }
            outputStream.flush();

            return HttpURLConnection.HTTP_OK;

        } catch (IOException e) {
            e.printStackTrace();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        }

        return HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    public String getEtag() {

        File file;

        file = new File(this.getFilename());

        // No local copy: send a tag that cannot match so the server returns the full file
        if (!file.exists())
            return "1234";
        else
            return this.etag;
    }

    public int getFile() {

        HttpURLConnection urlConnection;
        InputStream       inputStream;
        FileOutputStream  fileOutputStream;
        File              file;
        URL               url;
        int state;
        int code;

        // Starts at 500 so that any path that ends in an exception reports a failure.
        state = HttpURLConnection.HTTP_INTERNAL_ERROR;
        try {
            url = new URL (this.url);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(1500);
            urlConnection.setConnectTimeout(1500);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("If-None-Match", getEtag());
            urlConnection.connect();
            code = urlConnection.getResponseCode();

            // For a 304, or for any other non-200 code such as 404, it returns before the file and
            // etag are touched, so both keep their previous values.
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED)
                return HttpURLConnection.HTTP_NOT_MODIFIED;

            else if (code != HttpURLConnection.HTTP_OK)
                return code;

            // getHeaderField returns null when the server sends no Etag, and transferSuccess then
            // receives null.
            this.etag = urlConnection.getHeaderField("Etag");

            inputStream 	= urlConnection.getInputStream();
            // The body is written to the ".tmp" file first and reaches the target name only
            // through renameTo, after both streams are closed.
            file 			= new File(this.getFilename() + ".tmp");

            file.delete();

            fileOutputStream = new FileOutputStream(file);
            state = transfer(inputStream, fileOutputStream);

            fileOutputStream.close();
            inputStream.close();
            urlConnection.disconnect();

            file.renameTo(new File(this.getFilename()));

        } catch (IOException e) {
            e.printStackTrace();
            state = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        return state;
    }

    /**
     * Each callback is called without a null check, so the one that matches the outcome must be
     * set before execute; failure receives the raw code, for example 404, or 500 for a local
     * error.
     */
    @Override
    public void onPostExecute(Void result) {

        if (this.returnState == HttpURLConnection.HTTP_OK)
            this.success.transferSuccess(this.etag);

        else if (this.returnState == HttpURLConnection.HTTP_NOT_MODIFIED)
            this.notModified.transferNotModified();
        else
            this.failure.transferFailure(this.returnState);

    }

    @Override public Void doInBackground(Void... dummy) {

        this.returnState = getFile();
        return null;
    }
}
