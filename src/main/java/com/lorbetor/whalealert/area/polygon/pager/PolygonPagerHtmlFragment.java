/*
 * Renders one polygon's information page. Polygons of the "mpa" group load a raw HTML resource
 * named from their id. All others resolve an HtmlData entry whose title colour picks the layout,
 * whose title is a string or a string resource, and whose HTML is inline or a raw resource.
 * getHtmlData searches the shared HtmlStore from the most specific key down to generic defaults.
 */
package com.lorbetor.whalealert.area.polygon.pager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorbetor.whalealert.R;
import com.lorbetor.whalealert.area.polygon.store.HtmlData;
import com.lorbetor.whalealert.area.polygon.store.HtmlStore;
import com.lorbetor.whalealert.area.shapes.EncPolygonOption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PolygonPagerHtmlFragment extends Fragment {

    public static final String ARG_SECTION_NUMBER = "section_number";


    TextView title;
    public static int STELLA = 12;

    /**
     * Built once per class load and shared by every page; the HtmlData it returns are shared
     * instances, so they must not be modified.
     */
    private static HtmlStore htmlStore = new HtmlStore();

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        int index = getArguments().getInt( ARG_SECTION_NUMBER);
        EncPolygonOption poly = PolygonPagerTabActivity.polys.get(index);

        String groupName = poly.getProperty( "groupName");

        // It is possible to put any html data in the properties, but for most
        // it is a raw resource file.
        if( groupName.equals("mpa")) {
            rootView = inflater.inflate( R.layout.area_polygon_pager_tab_html_mpa, container, false);
            WebView webView = rootView.findViewById( R.id.webview);
            // For example, id 7 gives the raw resource name mpa_7.
            String id = "mpa_" + poly.getProperty( "id");
            String html = getHtmlFromRes( id);
            webView.loadData( html, "text/html; charset=utf-8", "UTF-8");
        } else {

            HtmlData htmlData = getHtmlData( poly);

            if (htmlData.titleColor == Color.RED) {
                rootView = inflater.inflate(R.layout.area_polygon_pager_tab_html_red, container, false);
            }

            if (htmlData.titleColor == Color.BLUE) {
                rootView = inflater.inflate(R.layout.area_polygon_pager_tab_html_blue, container, false);
            }

            // Color.RED and Color.BLUE are opaque ARGB values, so the small STELLA value cannot
            // match either of them.
            if (htmlData.titleColor == STELLA) {
                rootView = inflater.inflate(R.layout.area_polygon_pager_tab_html_stella, container, false);
            }

            // If here using default.
            if (rootView == null) {
                // Any other titleColor falls back to the red layout.
                rootView = inflater.inflate(R.layout.area_polygon_pager_tab_html_red, container, false);
            }

            title = rootView.findViewById(android.R.id.title);

            // A set titleString means the entry came from the String constructor; otherwise title
            // holds a string resource id.
            if (htmlData.titleString != null) {
                title.setText(htmlData.titleString);
            } else {
                title.setText(htmlData.title);
            }

            WebView webView = rootView.findViewById( R.id.webview);

            if( htmlData.htmlData != null) {
                webView.loadData(htmlData.htmlData, "text/html; charset=utf-8", "UTF-8");
            } else {
                // Entries built with a resource id carry a raw resource file name instead of
                // inline HTML.
                webView.loadData( getHtmlFromRes( htmlData.filename), "text/html; charset=utf-8", "UTF-8");
            }
        }
        return rootView;
    }

    private String readTextFile( InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while (( len = inputStream.read(buf)) != -1 ) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {

        }
        // An IOException leaves whatever was read so far, and the bytes are decoded with the
        // platform default charset.
        return outputStream.toString();
    }

    private String getHtmlFromRes( String resName) {

        Activity parent = getActivity();
        // getIdentifier returns 0 when no raw resource has this name, and openRawResource then
        // throws Resources.NotFoundException.
        int resId = getResources().getIdentifier( resName, "raw", parent.getPackageName());
        return readTextFile( getResources().openRawResource( resId));
    }

    private HtmlData getHtmlData( EncPolygonOption poly) {

        HtmlData htmlData;

        String type = poly.getProperty( "type");
        String name = poly.getProperty( "name");
        String information = poly.getProperty( "information");

        // If we have a complete information define, it takes precedence!
        if ( information != null) {
            // An inline information property wins over every store lookup and is shown with the
            // blue layout.
            return new HtmlData( name, Color.BLUE, information);
        }

        // Else look up by name and type together
        if( name != null && type != null) {
            // For example, name "Great South Channel" with type "ATBA" finds the key "Great South
            // Channel-ATBA" before the plain ATBA entry.
            htmlData = htmlStore.get(name + "-" + type);
            if (htmlData != null) {
                return htmlData;
            }
        }

        if( name != null) {
            htmlData = htmlStore.get(name);
            if (htmlData != null) {
                return htmlData;
            }

            // Names with this prefix that miss the exact-name key reuse the HW entry; one example
            // is a name without the trailing space that HtmlStore's key has.
            if( name.startsWith( "Northwestern Hawaiian")) {
                htmlData = htmlStore.get( "HW");
                if( htmlData != null) {
                    return htmlData;
                }
            }
        }

        if( type != null) {
            htmlData = htmlStore.get(type);
            if (htmlData != null) {
                return htmlData;
            }
        }

        // Fall back to a generic entry by type.
        if( type != null && (type.equalsIgnoreCase("dmpa") || type.equalsIgnoreCase("dma"))) {
            htmlData = htmlStore.get("DMPA");

        } else {
            htmlData = htmlStore.get( "SMA");
        }

        if( htmlData == null) {
            // Last resort, so callers never receive null.
            htmlData = new HtmlData( name, Color.BLUE, "<p>Not Found");
        }

        return htmlData;
    }


}
