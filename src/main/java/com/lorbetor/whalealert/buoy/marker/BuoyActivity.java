/*
 * Shows the buoy information screen and opens web pages in a browser from its two button handlers.
 */
package com.lorbetor.whalealert.buoy.marker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.lorbetor.whalealert.R;

public class BuoyActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buoy_marker_info);



    }


    /**
     * Called when the user clicks the Listen For Whales button
     */
    public void listenForWhales(View view) {
        Uri uri = Uri.parse("http://www.listenforwhales.org");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Opens an article page with an ACTION_VIEW intent; startActivity throws
     * ActivityNotFoundException if no app handles web links.
     */
    public void viewArticle(View view) {
        Uri uri = Uri.parse("http://www.whoi.edu/oceanus/viewArticle.do?id=57146");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added lets the menu show, though it is empty.
        return true;
    }
}
