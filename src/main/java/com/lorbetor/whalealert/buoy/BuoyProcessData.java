/*
 * Turns a downloaded feed file into map overlays off the UI thread, then swaps them in on it.
 * doInBackground reads the file as UTF-8, parses each line with AISParser, and processAis walks
 * the messages in file order, keeping only type 8 messages with functional id 22 from the one
 * accepted source. A circle becomes a circle plus a whale marker at the same index in two lists. A
 * zero-radius point opens a polygon that the polygon messages after it extend until another shape
 * or the end closes it. onPostExecute clears the "buoy" and "ais" groups and adds the new lists,
 * which the worker thread filled in the fields.
 */
package com.lorbetor.whalealert.buoy;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.ais.AISParser;
import com.lorbetor.whalealert.ais.message.Message;
import com.lorbetor.whalealert.ais.message.Message08;
import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Circle;
import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Polygon;
import com.lorbetor.whalealert.ais.message.Message8Shapes.Message8Shape;
import com.lorbetor.whalealert.ais.message.Message8Strings.NoticeDescription;
import com.lorbetor.whalealert.area.circle.CircleManager;
import com.lorbetor.whalealert.area.polygon.manager.PolygonManager;
import com.lorbetor.whalealert.area.shapes.EncCircleOption;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;
import com.lorbetor.whalealert.buoy.marker.BuoyInfoWindow;
import com.lorbetor.whalealert.buoy.marker.BuoyInfoWindowClickListener;
import com.lorbetor.whalealert.core.marker.EncMarkerManager;
import com.lorbetor.whalealert.core.marker.EncMarkerOption;
import com.lorbetor.whalealert.core.marker.MarkerGroupsManager;
import com.lorbetor.whalealert.core.marker.ZoomImageManager;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Read the avl server file, pass it to AISParser to process, and an ArrayList of Message.
 * Process the list of message and produce lists of CircleOptions, MarkerOptions, PolygonOptions and
 * InfoWindowAdapter, which will be sent to CircleManager, EncMarkerManager and PolygonManager.
 *
 */
public class  BuoyProcessData extends AsyncTask<Void, Void, Void> {
    /**
     * Set when the file could be read; onPostExecute only touches the map when it is true.
     */
    private boolean gotData = false;
    private ArrayList<Message> messages = null;
    private String filename;
    private Activity activity;
    private CircleManager circleMan;
    private EncMarkerManager markerMan;
    private PolygonManager polygonMan;
    /**
     * Insert position for the next new circle and its marker; it always equals the list size,
     * because a duplicate replaces an entry without moving it.
     */
    private int currentIndex = 0;

    /**
     * The polygon being built: element 0 is its starting point and the rest are polygon messages.
     * It is null while no polygon is open.
     */
    private ArrayList<Message> polygonMessages = null;
    /**
     * Where the next polygon message goes; it is 1 right after a point is taken.
     */
    private int polygonIndex;

    /**
     * Rebuilt on each run by processAis. circles and markers hold one buoy at the same index,
     * which lets a duplicate replace both.
     */
    ArrayList<EncCircleOption> circles;
    ArrayList<EncMarkerOption> markers;
    ArrayList<EncPolygonOption> polygons;

    /**
     * Keys for the marker zoom-image sets; each marker names one of them to choose its icon.
     */
    static public String WHALE_GREEN = "whale_green";
    static public String WHALE_YELLOW = "whale_yellow";
    static public String WHALE_GREY = "whale_grey";

    /**
     * Takes the activity for assets and strings, and the path of the feed file. The managers are
     * shared singletons, and the marker manager is the one for the "buoy" group.
     */
    BuoyProcessData(Activity activity, String filename) {
        this.activity = activity;
        this.filename = filename;

        polygonMan = PolygonManager.getInstance();
        circleMan = CircleManager.getInstance();
        markerMan = MarkerGroupsManager.getInstance().getMarkerManager("buoy");
    }

    @Override
    public void onPreExecute() {

    }

    /**
     * Reads the file into a buffer sized by its length, in a single read call, then decodes it as
     * UTF-8.
     */
    private String read(){
        BufferedInputStream reader = null;
        String contents;
        File file = new File(filename);
        int size = (int) file.length();
        byte[] bytes = new byte[size];

        // A file that cannot be opened or read gives null, so the map keeps what it shows.
        try {
            reader = new BufferedInputStream(new FileInputStream(file));
            reader.read(bytes, 0, bytes.length);
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                reader.close();
            } catch (IOException ex) {}
            return null;
        }

        try {
            contents = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            contents = null;
        }

        return contents;
    }

    /**
     * Runs on the worker thread and only builds lists; all map changes wait for onPostExecute.
     */
    @Override
    public Void doInBackground(Void... none) {
        String contents;

        contents = read();
        if (contents != null) {
            messages = new ArrayList<Message>();
            gotData = true;
            // Each line is one parser input. A line for which process returns null is skipped.
            String lines[] = contents.split("\n");
            AISParser ap = new AISParser();
            for (String line : lines) {
                Message message = ap.process(line);
                if (message != null) {
                    messages.add(message);
                }
            }
            // Reached only with data, so the lists exist whenever gotData is true.
            processAis();
        } else {
            gotData =  false;
        }

        return null;
    }

    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Enlarges an asset image 1.5 times without filtering, and the cast truncates: a 32 by 32 icon
     * becomes 48 by 48, and 33 becomes 49.
     */
    Bitmap scalePng(String filename) {
        Bitmap obm = getBitmapFromAsset(activity, filename);
        double scale = 1.5;
        return Bitmap.createScaledBitmap(obm, (int) (obm.getWidth()*scale), (int) (obm.getHeight()*scale), false);
    }

    /**
     * Appends a polygon message to the open polygon. With no point before it, none is open and the
     * message is dropped.
     */
    void processPolygon(Message m) {
        if (polygonMessages != null) {
            polygonMessages.add(polygonIndex, m);
            polygonIndex++;
        }
    }

    /**
     * Destination along a great circle, on a sphere of radius 6371 km, with distance in km and
     * bearing in degrees clockwise from north. For example, 1.5 km at bearing 0 raises the
     * latitude by 1.5/6371 rad, about 0.0135 degrees, and leaves the longitude unchanged.
     */
    LatLng calcPointUsingBearing(LatLng startPos, double distance, int bearing) {
        double R = 6371.0;
        double angularDistance = distance / R;
        double rbearing = Math.toRadians(bearing);
        double rlat1 = Math.toRadians(startPos.latitude);
        double rlon1 = Math.toRadians(startPos.longitude);

        double rlat2 = Math.asin(Math.sin(rlat1) * Math.cos(angularDistance) +
                Math.cos(rlat1) * Math.sin(angularDistance) * Math.cos(rbearing));
        // rlon2 can leave the range -π to π, and the return folds it back: 3.2 rad becomes about
        // -3.083 rad, so a point past 180 degrees east lands on the west side.
        double rlon2 = rlon1 + Math.atan2(Math.sin(rbearing) * Math.sin(angularDistance) * Math.cos(rlat1),
                Math.cos(angularDistance) - Math.sin(rlat1) * Math.sin(rlat2));
        // LatLng expects degrees
        return new LatLng(Math.toDegrees(rlat2), Math.toDegrees((rlon2 + 3*Math.PI) % (2*Math.PI) - Math.PI));
    }

    /**
     * Corner pointNumber of one polygon message, placed as an offset from startLatLng. It returns
     * null when that corner's distance is 0 or pointNumber is outside 1 to 4, and that null ends
     * the caller's loop.
     */
    LatLng getAisPolygonLatLong(LatLng startLatLng, Message8Polygon polygon, int pointNumber) {
        int distanceTable[] = {1, 10, 100, 1000};
        int angle = 0;
        int distance = 0;

        switch (pointNumber) {
            case 1:
                distance = polygon.getDistance1();
                angle = polygon.getAngle1();
                break;
            case 2:
                distance  = polygon.getDistance2();
                angle = polygon.getAngle2();
                break;
            case 3:
                distance = polygon.getDistance3();
                angle = polygon.getAngle3();
                break;
            case 4:
                distance = polygon.getDistance4();
                angle = polygon.getAngle4();
                break;
        }

        if (distance != 0) {
            // Example: scale factor 2 with raw distance 15 gives 100 * 15 / 1000 = 1.5 km.
            int scale = polygon.getScaleFactor();
            // The scale factor selects a multiplier of 1, 10, 100 or 1000, which is applied to the
            // raw distance in metres, then given in km. A value outside 0 to 3 throws.
            return calcPointUsingBearing(startLatLng, distanceTable[scale] * distance / 1000.0, angle);
        } else {
            return null;
        }
    }

    /**
     * Builds one polygon from the collected messages: the point in element 0, then up to four
     * corners per polygon message. It always clears the collection afterwards, so the next point
     * starts fresh.
     */
    void processPolygonMessages() {
        // Needs the starting point plus at least one polygon message; otherwise the collected
        // messages are thrown away.
        if (polygonMessages != null && polygonMessages.size() > 1) {
            PolygonOptions polygonOptions = new PolygonOptions();

            // Element 0 is always the zero-radius shape-0 message stored by processPoint, so this
            // cast holds.
            Message8Circle centerPoint = (Message8Circle) getShape(polygonMessages.get(0));
            LatLng currentLatLng = new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude());
            LatLng nextLatLng;
            polygonOptions.add(currentLatLng);
            for (int i = 1; i < polygonMessages.size(); i++) {
                // Elements from index 1 on come only from processPolygon, which is called only for
                // shape id 4.
                Message8Polygon polygon  = (Message8Polygon) getShape(polygonMessages.get(i));

                int pointNumber = 1;
                // Each corner is computed from the last corner, not from the centre, so the sides
                // chain together, also across polygon messages.
                while ((nextLatLng = getAisPolygonLatLong(currentLatLng, polygon, pointNumber)) != null) {
                   polygonOptions.add(nextLatLng);
                   currentLatLng = nextLatLng;
                   pointNumber++;
                }
            }

            // A z-index of 11000 keeps polygons below the circles at 12000 and above. The fill is
            // the stroke colour at alpha 0x44.
            polygonOptions.zIndex(11000);
            polygonOptions.fillColor(0x44aaaa00);
            polygonOptions.strokeColor(0xffaaaa00);
            // Carries no properties and is flagged render before it joins the polygons list.
            EncPolygonOption epo = new EncPolygonOption(polygonOptions, new HashMap<String, String>());
            epo.render = true;
            polygons.add(epo);
        }

        polygonMessages = null;
        polygonIndex = 0;
    }

    /**
     * Starts a new polygon at a zero-radius point. processShape has already closed any open
     * polygon, so the earlier collection has been turned into a polygon first.
     */
    void processPoint(Message m) {
        polygonMessages = new ArrayList<>();
        polygonMessages.add(0, m);
        polygonIndex = 1;
    }

    /**
     * Builds a circle and a whale marker for one circle message, picks their colours and icon from
     * the location and the notice, and then adds them or replaces a nearby pair.
     */
    void processCircle(Message m) {
        Message8Circle circleShape = (Message8Circle) getShape(m);
        BuoyInfoWindow infoWin = new BuoyInfoWindow(activity, m);

        File file = new File(filename);
        NoticeDescription nd = new NoticeDescription();
        LatLng latLng = new LatLng(circleShape.getLatitude(), circleShape.getLongitude());
        CircleOptions co = new CircleOptions();
        co.center(new LatLng(circleShape.getLatitude(), circleShape.getLongitude()));
        // CircleOptions takes the radius in metres: radius 5 with scale factor 2 gives 5 * 100 =
        // 500 m. A scale factor outside 0 to 3 throws.
        double radius = circleShape.getRadius();
        int scale = circleShape.getScaleFactor();
        int scales[] = {1, 10, 100, 1000};
        co.radius(radius * scales[scale]);
        co.zIndex(12000f);
        co.strokeWidth(3f);

        MarkerOptions mo;
        // The info window shows the feed file's last-modified time, in the device's time zone, as
        // the update date.
        Date lastModDate = new Date(file.lastModified());
        DateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy hh:mm aa");
        dateFormatter.setTimeZone(TimeZone.getDefault());
        infoWin.setUpdatedDate(activity.getResources().getString(R.string.java_buoy_updated) + ":" + dateFormatter.format(lastModDate));

        String whaleType;
        String imageRef;
        float alpha;

        // Grey takes precedence: a circle inside the named management polygon is grey whatever its
        // notice. Otherwise a non-zero notice gives yellow, and a notice of 0, or a message that
        // is not type 8, gives green.
        if (isThisInRacePointSma(latLng)) {
            co.strokeColor(Color.GRAY);
            co.fillColor(Color.LTGRAY);
            alpha = 0.4f;
            whaleType = WHALE_GREY;
            infoWin.setShowUpdateDate(true);
            infoWin.setShowExpiredData(false);
            imageRef = "ic_whale_grey.png";
        }
        else if (getNoticeDescription(m) != 0) {
            co.strokeColor(Color.YELLOW);
            // Keeps the colour's RGB and sets alpha to 0x40, so Color.YELLOW (0xFFFFFF00) fills as
            // 0x40FFFF00, about a quarter opaque.
            co.fillColor(0x40000000 + (0x00ffffff & Color.YELLOW));
            alpha = 0.6f;
            // Yellow circles sit at 12002, above the 12000 of the others, so they draw on top
            // where circles overlap.
            co.zIndex(12002);
            whaleType = WHALE_YELLOW;
            infoWin.setShowUpdateDate(true);
            infoWin.setShowExpiredData(true);
            imageRef = "ic_whale_yellow.png";
        } else {
            co.strokeColor(Color.GREEN);
            co.fillColor(0x40000000 + (0x00ffffff & Color.GREEN));
            alpha = 0.4f;
            whaleType = WHALE_GREEN;
            infoWin.setShowUpdateDate(true);
            infoWin.setShowExpiredData(false);
            imageRef = "ic_whale_green.png";
        }

        EncCircleOption eco = new EncCircleOption();
        eco.setCircleOptions(co);
        eco.getPropertys().put("group", "buoy");

        // The notice text splits at colons: "A:B" gives title A and snippet B, text without a
        // colon becomes only the title, and parts after the second are dropped. A part that is
        // missing stays "unknown".
        String noticeDescription[] = nd.getNotice(getNoticeDescription(m)).split(":");
        String title = "unknown";
        String description = "unknown";
        if (noticeDescription.length == 1) {
            title = noticeDescription[0];
        }
        if (noticeDescription.length > 1) {
            title = noticeDescription[0];
            description = noticeDescription[1];
        }
        mo = new MarkerOptions().
                alpha(alpha).
                position(latLng).
                anchor(.5f, .5f).
                title(title).
                snippet(description).
                icon(BitmapDescriptorFactory.fromBitmap(scalePng(imageRef)));
        EncMarkerOption emo = new EncMarkerOption();
        // The marker names its icon set with the same key under which the zoom image managers are
        // registered.
        emo.setProperty(EncMarkerManager.ZOOM_MANAGER_NAME, whaleType);
        emo.setInfoWindowAdapter(infoWin);
        emo.setMarkerOptions(mo);
        emo.setOnInfoWindowClickListener(new BuoyInfoWindowClickListener(activity));

        int index;
        // A circle within 50 m of one already listed replaces it and its marker at the same index,
        // so the later message in the file wins. Otherwise both are appended at currentIndex.
        if ((index = isThisDuplicate(circleShape.getLatitude(), circleShape.getLongitude())) < 0) {
            circles.add(currentIndex, eco);
            markers.add(currentIndex, emo);
            currentIndex++;
        } else {
            circles.remove(index);
            circles.add(index, eco);
            markers.remove(index);
            markers.add(index, emo);
        }
    }

    /**
     * Counts the shapes that pass both filters in processShape.
     */
    int shapeCount = 0;

    /**
     * Handles one message by shape id. Any accepted shape other than a polygon message first
     * closes an open polygon, while skipped messages leave it open. Polygon messages therefore
     * extend only the point before them.
     */
    private void processShape(Message m) {
        if (isExpired(m)) {
            return;
        }

        Message8Shape shape = getShape(m);
        if (shape == null) {
            return;
        }
        shapeCount++;

        switch (shape.getShapeId()) {
            case 0: // point or circle
                if (polygonMessages != null) {
                    processPolygonMessages();
                }

                Message8Circle circleShape = (Message8Circle) shape;
                double radius = circleShape.getRadius();

                // A radius of 0 marks a point, which starts a polygon; any other radius is drawn
                // as a circle.
                if (radius == 0f) {
                    processPoint(m);
                } else {
                    processCircle(m);
                }
                break;
            case 4: // polygon
                processPolygon(m);
                break;
            default:
                if (polygonMessages != null) {
                    processPolygonMessages();
                }
                break;
        }
    }

    /**
     * Starts with empty lists on each run and handles the messages in file order, because a
     * polygon depends on the point that comes before it.
     */
    private void processAis() {

        circles = new ArrayList<EncCircleOption>();
        markers = new ArrayList<EncMarkerOption>();
        polygons = new ArrayList<EncPolygonOption>();
        currentIndex = 0;

        for (Message message : messages) {
            processShape(message);
        }
        // A polygon still open after the last message is finished here, so it is drawn too.
        if (polygonMessages != null) {
            processPolygonMessages();
        }
    }

    /**
     * Returns the index of the first listed circle whose centre is less than 50 m away, measured
     * in metres by Location.distanceBetween, or -1 when there is none.
     */
    private int isThisDuplicate(double lat1, double lon1) {
        for (EncCircleOption eco : circles) {
            LatLng latLng = eco.getCircleOptions().getCenter();
            float res[] = new float[3];
            Location.distanceBetween(lat1, lon1, latLng.latitude, latLng.longitude, res);
            if (res[0] < 50.0) {
                return circles.indexOf(eco);
            }
        }
        return -1;
    }

    /**
     * True only when the named polygon exists in the "smaGroup" group and contains the point. If
     * that polygon is not loaded, no circle is grey.
     */
    private boolean isThisInRacePointSma(LatLng latLng)
    {
        EncPolygonOption epo = polygonMan.findPolygonOptionByName("smaGroup", "Off Race Point Seasonal Management");
        if (epo != null) {
            PolygonOptions po = epo.getPolygonOption();
            if (polygonMan.doesContain(latLng, po.getPoints())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the UI thread and replaces this feed's drawing at once: its circles, the "buoy"
     * markers and the "ais" polygon group.
     */
    @Override
    public void onPostExecute(Void result) {
        // Removal comes before adding, so each run's shapes replace the previous run's instead of
        // piling up. The guard keeps the null lists of a failed read away from the managers.
        if (gotData) {
            circleMan.removeAllGroup("buoy");
            markerMan.removeAll();
            polygonMan.removeAllGroup("ais");
            circleMan.addCircle(circles);
            markerMan.addMarkers(markers);
            polygonMan.addPolygon("ais", polygons);
        }
    }

    /**
     * Notice code of a type 8 message; any other type gives 0, which processCircle treats as the
     * green case.
     */
    private int getNoticeDescription(Message me) {
        if (me.getType() == 8) {
            Message08 whaleMessage = (Message08) me;
            return whaleMessage.getNoticeDescription();
        }
        return 0;
    }

    /**
     * Only messages from source MMSI 123456789 count as current. Every other source is treated as
     * expired and skipped.
     */
    private boolean isExpired(Message me) {
        if (me.getSourceMmsi() == 123456789) {
            return false;
        } else {
            return true; // message is expired
        }
    }

    /**
     * Returns the shape only for a type 8 message that passes isExpired and has functional id 22,
     * and null otherwise. The casts in processCircle and processPolygonMessages only see messages
     * that processShape already accepted.
     */
    private Message8Shape getShape(Message me) {
        if (me.getType() == 8) {
            Message08 whaleMessage = (Message08) me;
            if (!isExpired(me)) {
                if (whaleMessage.getFunctionalId() == 22) {
                    return whaleMessage.getShape();
                }
            }
        }
        return null;
    }

    /**
     * Registers the three whale icons, each scaled 1.5 times, with an image range of 7 to 20 under
     * the WHALE_ keys of the "buoy" marker manager. scalePng needs the activity set in the
     * constructor.
     */
    public void setUpBuoyMarkerMan() {
        EncMarkerManager markerMan = MarkerGroupsManager.getInstance().getMarkerManager("buoy");

        ZoomImageManager zim = new ZoomImageManager();

        zim.setImageRange(7, 20, BitmapDescriptorFactory.fromBitmap(scalePng("ic_whale_green.png")));
        markerMan.addZoomImageManager(WHALE_GREEN, zim);

        ZoomImageManager zim2 = new ZoomImageManager();
        zim2.setImageRange(7, 20, BitmapDescriptorFactory.fromBitmap(scalePng("ic_whale_yellow.png")));
        markerMan.addZoomImageManager(WHALE_YELLOW, zim2);

        ZoomImageManager zim3 = new ZoomImageManager();
        zim3.setImageRange(7, 20, BitmapDescriptorFactory.fromBitmap(scalePng("ic_whale_grey.png")));
        markerMan.addZoomImageManager(WHALE_GREY, zim3);
    }
}
