/*
 * Downloads the current conditions for every known port over SOAP and saves each raw response as
 * an xml file. Runs as an AsyncTask: doInBackground walks Ports.getPorts() one port at a time, and
 * getFile sends a getPortsConditions request to the configured url. It writes the response text to
 * cacheDir + Ports.getPortsName() + port + ".xml". setCacheDir has to be called before execution,
 * because it creates that directory and every file name is built from cacheDir. When one port
 * fails, its message goes into errorString and the loop moves on to the next port. After all
 * ports, the callback, if one is set, runs on the UI thread.
 */
package com.lorbetor.whalealert.ports.reader;

import android.os.AsyncTask;

import com.lorbetor.whalealert.core.upload.store.SightingDataStore;
import com.lorbetor.whalealert.ports.Ports;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PortsToFileWithKsoap extends
		AsyncTask<Void, Void, Void> {

	// ---------------------------------------------------------------------
	// Members

	Map<Integer, String> sightingData = SightingDataStore.getDataStore();
	private String url;
	private String cacheDir;
	private List<NameValuePair> header;
	public int errorCode;
	String errorString;
	IEncPortTransferCallback cb = null;
	
	// ---------------------------------------------------------------------
	// Constructors

	public PortsToFileWithKsoap(String _url) {
		super();
		this.url = _url;
	}
	
	public PortsToFileWithKsoap(String _url, int test) {
		super();
		this.url = _url;
	}

	// ---------------------------------------------------------------------
	// Gets & Setters

	public IEncPortTransferCallback getCb() {
		return cb;
	}
	
	public void setCb(IEncPortTransferCallback cb) {
		this.cb = cb;
	}
	
	public String getCacheDir() {
		return cacheDir;
	}
	
	/**
	 * Plain concatenation with no separator added, so the result is cacheDir followed directly by
	 * the ports name.
	 */
	private String getFullPortsName() {
		return cacheDir + Ports.getPortsName();
	}
	
	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
		// mkdirs creates any missing parent directories too, so the FileOutputStream in getFile
		// can open files directly inside this directory.
		File dir = new File(getFullPortsName());
		dir.mkdirs();
	}

	public List<NameValuePair> getHeader() {
		return header;
	}

	public void setHeader(List<NameValuePair> header) {
		this.header = header;
	}

	/**
	 * For a port id "abc" this gives the ports directory followed by "abc.xml"; no separator is
	 * inserted between the directory and the id.
	 */
	public String getFilename (String _port) {
		return getFullPortsName() + _port + ".xml";
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Request the port conditions via SOAP and write the raw xml response to a file.
	 */
	public void getFile(List<NameValuePair> h, final String portsId) {
	    try {
	        final String METHOD_NAME = "getPortsConditions";
	        final String NAMESPACE = "https://opendap.co-ops.nos.noaa.gov/axis/webservices/portsconditions/wsdl";
	        SoapObject request = new SoapObject( NAMESPACE, METHOD_NAME );

	        request.addProperty("portsId", portsId);

	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        // dotNet makes ksoap2 serialize the request in the style .NET services expect, and
	        // implicitTypes leaves out xsi:type attributes on the properties.
	        envelope.dotNet=true;
	        envelope.implicitTypes = true;
	        envelope.setOutputSoapObject(request);
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(getUrl());
	        // With debug on, HttpTransportSE keeps the raw response text in responseDump, which is
	        // what gets written below instead of a parsed object.
	        androidHttpTransport.debug = true;

	        androidHttpTransport.call("ports:"+ METHOD_NAME, envelope);
	        
	        String fileName = getFilename(portsId);
	        File myFile = new File(fileName);
	        // Opening without append mode replaces whatever file the previous download left for
	        // this port.
	        FileOutputStream fOut = new FileOutputStream(myFile);

	        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
	        try {
	            myOutWriter.write(androidHttpTransport.responseDump);
	        } finally {
	            // Closing in finally releases the file even when the write throws; the exception
	            // then reaches the outer catch.
	            myOutWriter.close();
	        }

	    } catch (Exception e) {
	    	// Each failing port overwrites this field, so after the loop it holds only the message
	    	// of the last failure.
	    	errorString = e.getMessage();
	    }

	}
	
	// Once the file has been downloaded notify client.
	@Override
	public void onPostExecute(Void result) {
		if (cb != null) {
			cb.portDataDownloaded();
		}
	}

	@Override
	public Void doInBackground(Void... params) {
		// Ports are fetched one after another on the background thread, so the callback runs only
		// once every request has finished or failed.
		for(String port : Ports.getPorts()) {
		  getFile(getHeader(),port);
		}
		
		return null;
	}
}
