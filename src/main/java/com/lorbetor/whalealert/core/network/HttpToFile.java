/*
 * Downloads a URL into a local file on an AsyncTask worker thread and reports the outcome on the
 * main thread. doInBackground calls getFile, which sends a GET with 1500 ms connect and read
 * timeouts and asks isTransferNeeded whether to rewrite the file. If so, it streams the body
 * through transfer, and it sets state once no IOException escapes. onPostExecute then passes state
 * and userData to the IHttpTransferCallback, if one is set. setRange separately derives a
 * byte-range string from the server's Content-Length and maxSize.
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
import java.net.URLConnection;

public class HttpToFile extends AsyncTask<Void, Void, Void> {

    private String filename;
    private String url;
    private String range = null;
    /**
     * Any negative value, including the default -1, makes setRange() return without touching
     * range.
     */
    private int    maxSize = -1;
    /**
     * Zero means no freshness check, so isTransferNeeded always asks for a download.
     */
    private long   lastModified = 0;
    private ITransferNotModified cached = null;

    private ITransferSuccess success = null;
    private ITransferFailure failure = null;
    private IHttpTransferCallback callback = null;
    /**
     * Written by getFile on the worker thread and read by onPostExecute on the main thread; it is
     * false until a getFile run gets through its try block.
     */
    boolean  state = false;
    /**
     * Handed back unchanged as the first argument of httpDataDownloaded.
     */
    int userData = 0;

    public HttpToFile(String filename, String url)  {

        this.filename = filename;
        this.url = url;
    }

    public HttpToFile(String filename, String url, int size)  {

        this.filename = filename;
        this.url = url;
    }

    public IHttpTransferCallback getCallback() {
        return callback;
    }

    public void setCallback(IHttpTransferCallback cb, int data) {
        this.callback = cb;
        this.userData = data;
    }

    public void setSuccessCb(ITransferSuccess cb) {
        this.success = cb;
    }

    public void setFailureCb(ITransferFailure cb) {
        this.failure = cb;
    }

    public void setCachedCb(ITransferNotModified cb) {
        this.cached = cb;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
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

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    /**
     * Asks the server for Content-Length over a separate connection and, when it exceeds maxSize,
     * stores a range covering the last maxSize bytes; for example, length 5000 and maxSize 1000
     * give "Bytes=4000-5000". A length of 0, which getContentLength returns when the header is
     * missing or the request fails, never exceeds a non-negative maxSize, so range stays as it
     * was.
     */
    void setRange() {

        if (getMaxSize() < 0) {
            return;
        }

        int contentLength = getContentLength(getUrl());
        if (contentLength > getMaxSize()) {

            int start = contentLength - getMaxSize();
            String range = "Bytes=" + start + "-" + contentLength;
            setRange(range);
        }
    }

    /**
     * With lastModified 0 or no local file it always downloads; otherwise it downloads only when
     * the file's modification stamp is smaller than the current epoch seconds minus lastModified.
     */
    private boolean isTransferNeeded(File file) {

        long now;

        if (this.lastModified == 0) {
            return true;
        }
        if (!file.exists()) {
            return true;
        }
        if (this.lastModified != 0) {
            now = System.currentTimeMillis() / 1000;
            if (file.lastModified() < now - this.lastModified) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies until read returns -1, then flushes; it closes neither stream, and an IOException or
     * OutOfMemoryError is printed and not rethrown, so getFile goes on to close the streams and
     * set state.
     */
    private void transfer(InputStream inputStream, OutputStream outputStream) {

        byte[] buffer = new byte[10240];
        int  i = 0;

        try {

            while ((i = inputStream.read(buffer, 0, 10239)) != -1) {

                outputStream.write(buffer, 0, i);
            }
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        }
    }


    public void getFile() {

        HttpURLConnection urlConnection;
        InputStream       inputStream;
        FileOutputStream  fileOutputStream;
        File              file;
        URL               url;

        // Reset first so that a run ending in an exception reports false.
        state = false;

        try {
            url = new URL (this.url);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(1500);
            urlConnection.setConnectTimeout(1500);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // Forces the request to be sent and the status line to be read; the code is not kept,
            // and for error statuses getInputStream throws an IOException, which lands in the
            // catch with state still false.
            urlConnection.getResponseCode();

            inputStream 	= urlConnection.getInputStream();
            file 			= new File(this.getFilename());

            // When no transfer is needed the existing file is kept and state still becomes true.
            if (isTransferNeeded(file)) {

                file.delete();

                fileOutputStream = new FileOutputStream(file);
                transfer(inputStream, fileOutputStream);

                fileOutputStream.close();
                inputStream.close();
                urlConnection.disconnect();
            }
            state = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens its own connection, and reading the header makes it connect; it returns 0 when the
     * header is absent or on any exception, including a non-numeric value.
     */
    public int getContentLength(String URLString) {

        int result = 0;
        URL url;

        try {
            url = new URL(URLString);
            URLConnection con = url.openConnection();
            String contentLength = con.getHeaderField("Content-Length");
            if (contentLength != null) {
                result = Integer.parseInt(contentLength);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs on the main thread after doInBackground returns; without a callback the result is
     * dropped.
     */
    @Override
    public void onPostExecute(Void result) {
        if (this.callback != null) {
            this.callback.httpDataDownloaded(this.userData, this.state);
        }
    }

    @Override public Void doInBackground(Void... dummy) {

        getFile();
        return null;
    }
}
