/*
 * Fetches the buoy list over HTTP with Volley, from a URL kept in string resources, and turns each
 * JSON entry into a Bouy in the shared BouyDataStore. getData queues the request; when a response
 * arrives, the listener clears the store, adds each entry it can parse and then calls the done
 * callback, which must be set through setDoneCallBack beforehand. A parse failure ends the loop
 * partway, leaving the entries read so far in the store, and the callback still fires. The group,
 * filename and start hooks do nothing here.
 */
package com.lorbetor.whalealert.buoy.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.common.SpotterDateUtil;
import com.lorbetor.whalealert.core.data.IDataReader;
import com.lorbetor.whalealert.core.data.IDataReaderDone;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BouyDataReader implements IDataReader {

    /**
     * Told after each response is handled; null until setDoneCallBack is called, in which case
     * responses still fill the store silently.
     */
    private IDataReaderDone cb = null;
    private RequestQueue queue = null;

    @Override
    public void setGroup(String r) {

    }

    @Override
    public void setFilename(String f) {

    }

    @Override
    public void start() {


    }



    @Override
    public void setDoneCallBack(IDataReaderDone cb) {
        this.cb = cb;
    }

    /**
     * The resource string must hold the feed URL; Volley runs the listener on the main thread, so
     * store changes and the callback happen there.
     */
    public void getData(Context c) {
        String url = c.getString(R.string.java_buoy_data_url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a JSON array of objects, each with pk, model and a
                            // fields object; anything else throws JSONException and leaves the
                            // store cleared.
                            JSONArray jarray = new JSONArray(response);
                            // Each response replaces the buoys of the one before.
                            BouyDataStore.getInstance().clear();
                            SpotterDateUtil sdu = new SpotterDateUtil();
                            for ( int i=0;i<jarray.length();i++) {
                                JSONObject root = jarray.getJSONObject(i);
                                String pk = root.getString("pk");
                                String model = root.getString("model");
                                JSONObject fields = root.getJSONObject("fields");
                                Bouy b = new Bouy();
                                b.pk = pk;
                                b.model = model;
                                b.alertExpires = sdu.convertSpotterDateToDate(fields.getString("alert_expires"));
                                b.zoneId = fields.getInt("zone_id");
                                String lat_as_string = fields.getString("lat_dd");
                                double lat_dd = 0.0;
                                double long_dd = 0.0;
                                // The text null or nan falls back to the deployed position, e.g.
                                // lat_dd "nan" with deployed_lat_dd 41.5 gives latitude 41.5.
                                if (lat_as_string == null || lat_as_string.equals("null") || lat_as_string.equals("nan")) {
                                    lat_dd = fields.getDouble("deployed_lat_dd");
                                } else {
                                    // Any other non-numeric text throws NumberFormatException,
                                    // which the catch below handles like a JSONException.
                                    lat_dd = Double.parseDouble(lat_as_string);
                                }
                                String long_as_string = fields.getString("long_dd");
                                // Same fallback as latitude, using deployed_long_dd.
                                if ( long_as_string == null || long_as_string.equals("null") || long_as_string.equals("nan")) {
                                    long_dd = fields.getDouble("deployed_long_dd");
                                } else {
                                    long_dd = Double.parseDouble(long_as_string);
                                }
                                // Built only once both coordinates are settled; LatLng clamps
                                // latitude to the range -90 to 90 and wraps longitude.
                                b.location = new LatLng(lat_dd,long_dd);
                                b.lastGoodData = sdu.convertSpotterDateToDate(fields.getString("last_good_data"));
                                BouyDataStore.getInstance().add(b);
                            }

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Also reached after a parse failure, so the listener runs even when the
                        // store holds only part of the list.
                        if (cb != null) {
                            cb.dataReaderDone();
                        }

                    }
                }, new Response.ErrorListener() {
            // Network failures are ignored: the store keeps its earlier list and the callback is
            // not called.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // One queue serves every call, so its dispatcher threads are started once.
        if (queue == null) {
            queue = Volley.newRequestQueue(c);
        }
        queue.add(stringRequest);
    }


}
