/*
 * Downloads each port's conditions from a SOAP web service and saves each reply as an XML file in
 * the cache folder, where EncPortReader reads them. doInBackground loops over Ports.getPorts and
 * calls getFile for each id. getFile fills the id into the request template, posts it with a fresh
 * HTTP client, and on status 200 copies the body into that port's file. setCacheDir must be called
 * before execute, since it also creates the folder. After the loop, onPostExecute tells the
 * optional callback. A failure leaves a code in errorCode, and the loop moves on to the next port.
 */
package com.lorbetor.whalealert.ports.reader;

import android.os.AsyncTask;

import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.ports.Ports;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;

/**
 * Downloads the PORTS conditions of every port into a file.
 */
public class EncPortsToFile extends AsyncTask<Void, Void, Void> {

    private String cacheDir;

    /** HTTP request header values. **/
    private List<NameValuePair> header;

    /** Where the XML file is located. **/
    private String url;

    /**
     * Request template. addPortIdToMessage replaces its first uppercase X, the one inside portsId,
     * with the port id.
     */
    String soapMessage =
                    "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                    "<SOAP-ENV:Body>\n" +
                    "<ports:getPortsConditions xmlns:ports=\"https://opendap.co-ops.nos.noaa.gov/axis/webservices/portsconditions/wsdl\">\n" +
                    "<portsId>X</portsId>\n" +
                    "</ports:getPortsConditions>\n" +
                    "</SOAP-ENV:Body>\n" +
                    "</SOAP-ENV:Envelope>\n";

    Map<Integer, String> sightingData = SightingDataStore.getDataStore();

    public IEncPortTransferCallback getCb() {
        return cb;
    }

    public void setCb(IEncPortTransferCallback cb) {
        this.cb = cb;
    }

    /**
     * Optional; when it is null, the downloads finish without notice.
     */
    IEncPortTransferCallback cb = null;

    /** Create the transfer role. **/
    public EncPortsToFile(String url) {
        this.url = url;

    }

    /** Create the transfer role. **/
    public EncPortsToFile(String url,
                          int timeoutMills) {
        this.url = url;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    private String getFullPortsName() {
        return cacheDir + Ports.getPortsName();
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        // mkdirs creates the whole ports folder path and does nothing if it already exists, so
        // getFile can open its files for writing.
        new File(getFullPortsName()).mkdirs();
    }

    public List<NameValuePair> getHeader() {
        return header;
    }
    public void setHeader(List<NameValuePair> header) {
            this.header = header;
    }

    /**
     * Must build the same path as EncPortReader.getFilename, or the reader will not find the
     * downloads.
     */
    public String getFilename(String id) {
        return getFullPortsName() + id + ".xml";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Transfers data from one stream to the outstream. **/

    private void  transfer(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[10*1024];
            int len;
            // Copies in 10 KB chunks. A read error sets errorCode as in getFile; the partly
            // written file remains.
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
        catch(IOException ie) {
            ie.printStackTrace();
            errorCode = 2;
        }
        catch(OutOfMemoryError oe) {
            // An OutOfMemoryError is only printed and leaves errorCode unchanged.
            oe.printStackTrace();
        }
    }

    private String addPortIdToMessage(String soapMessage, String portId) {
        StringBuffer modifiedSoapMessage = new StringBuffer(soapMessage);
        // indexOf is case-sensitive, so the lowercase x in xmlns is skipped. For id "abc", the
        // message gets <portsId>abc</portsId>. Only the copy in the buffer is edited, so the
        // template stays reusable for the next port.
        int start = modifiedSoapMessage.indexOf("X");
        int end = start + 1;
        modifiedSoapMessage.replace(start, end, portId);
        return  modifiedSoapMessage.toString();
    }

    /* Set when the request fails: 1 for a protocol error, 2 for an I/O error. */
    public int errorCode;

    /** Synchronize a file with the url data. **/
    public void getFile(List<NameValuePair> header, String id) {

        String soapMsg = addPortIdToMessage(soapMessage, id);
        // A new client for each port, shut down in finally, so ports share no connection.
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(getUrl());
            StringEntity se = new StringEntity(soapMsg, "ISO-8859-1");
            se.setContentType("text/xml");

            httppost.setHeader("Content-Type", "application/soap+xml;charset=UTF-8");

            httppost.setHeader("SOAPAction", "ports:getPortsConditions");
            httppost.setEntity(se);

            BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient.execute(httppost);
            // Any other status writes no file and leaves errorCode unchanged, so the port keeps
            // whatever file it had before.
            if(httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = httpResponse.getEntity().getContent();

                String filename = getFilename(id);

                File file = new File(filename);

                // Opening the stream truncates this port's previous file before any bytes arrive.
                FileOutputStream out = new FileOutputStream(file);

                transfer(in,out);

                out.close();
                in.close();
            }
        }
        catch(ClientProtocolException e) {
            // A protocol error raised by execute.
            errorCode = 1;
        }
        catch(IOException ie) {
            errorCode = 2;
        }
        finally {
            // Closes the client's connection, and with it any response not read to the end.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onPostExecute(Void re) {
        // Runs on the UI thread after every port has been tried, whether or not the downloads
        // succeeded; errorCode tells which failure happened last.
        if(cb != null) {
            cb.portDataDownloaded();
        }
    }

    /**
     * Download the conditions file of every port.
     */
    @Override
    public Void doInBackground(Void... v) {
        // The downloads run one after another on this single background thread.
        String portsIds[] = Ports.getPorts();
        for (String port : portsIds) {
            getFile(getHeader(), port);
        }
        return null;
    }
}
