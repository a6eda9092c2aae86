package com.lorbetor.whalealert.sighting.dead;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the file a camera app writes a new photo into, and the intent that asks for it.
 */
public class TakePicture {

    /**
     * Absolute path of the file made by the last takePicture call.
     */
    public String mCurrentPhotoPath;

    /**
     * Returns an ACTION_IMAGE_CAPTURE intent whose output is a new file shared through the app's
     * FileProvider, or null when no file could be made.
     */
    public Intent takePicture(Activity activity) {
        File photo;
        try {
            // Locale.US keeps the stamp in ASCII digits. createTempFile adds a unique part, so two
            // photos in one second still get separate files.
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            photo = File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
        // The path is set only once a file exists, so a failed call leaves the previous path in
        // place.
        mCurrentPhotoPath = photo.getAbsolutePath();

        // The authority must match a FileProvider declared for the package name plus
        // ".fileprovider", or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // This lets the camera app write through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
