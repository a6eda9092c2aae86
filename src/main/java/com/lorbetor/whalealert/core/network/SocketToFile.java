/*
 * getFile runs on the AsyncTask worker thread: it resolves the host, opens the socket, copies its
 * input stream into the file through transfer, closes the socket and the file, and then sets
 * state. onPostExecute delivers state together with userData on the main thread. Opening the
 * FileOutputStream truncates any existing file of that name.
 */
package com.lorbetor.whalealert.core.network;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Connects with a plain TCP socket and writes everything received until the peer closes the
 * connection to a file. The outcome is reported through IHttpTransferCallback, as HttpToFile does.
 */
public class SocketToFile extends AsyncTask<Void, Void, Void> {

    private String filename;
    private String host;
    private int port;
    private IHttpTransferCallback callback = null;
    /**
     * False unless getFile reached the end of its try block; onPostExecute reads it after the
     * worker thread finishes.
     */
    boolean state = false;
    int userData = 0;

    public SocketToFile(String host, int port, String filename)  {

        this.host = host;
        this.port = port;
        this.filename = filename;
    }

    public void setCallback(IHttpTransferCallback cb, int data) {
        this.callback = cb;
        this.userData = data;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Reads with the full 10240-byte buffer until end of stream; errors are printed here and not
     * rethrown.
     */
    private void transfer(InputStream inputStream, OutputStream outputStream) {

        byte[] buffer = new byte[10240];
        int  i = 0;


        try {

            while ((i = inputStream.read(buffer, 0, 10240)) != -1) {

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

        InputStream       inputStream = null;
        FileOutputStream  fileOutputStream;
        File              file;
        Socket            socket;
        InetAddress       inetAddress;

        try {

            // The name lookup and the Socket constructor both block and may throw an IOException,
            // for example for an unknown host or a refused connection; the catch then leaves state
            // false, and no file is opened.
            inetAddress = InetAddress.getByName(this.host);
            socket = new Socket(inetAddress, this.port);

            if (socket.isConnected()) {

                try {

                    inputStream = socket.getInputStream();
                } catch (IOException ex) {}
            }
            file 			 = new File(this.getFilename());
            fileOutputStream = new FileOutputStream(file);

            transfer(inputStream, fileOutputStream);

            socket.close();
            fileOutputStream.close();
            // Errors inside transfer are caught there, so a connection dropped during the copy
            // does not keep state false.
            state = true;

        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
        } finally {

            // Closing a socket's input stream also closes the socket, which covers exception paths
            // that skipped socket.close; any error from close is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public Void doInBackground(Void... dummy) {

        getFile();
        return null;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Void result) {
        if (this.callback != null) {
            this.callback.httpDataDownloaded(this.userData, this.state);
        }
    }
}
