/*
 * Keeps a directory under a file limit by deleting its oldest files. checkAndFixSize repeats
 * clearDirectory, which lists the directory through filter when one is set and deletes the least
 * recently modified file while the count is at least maxNumberOfFiles. The loop ends with at most
 * maxNumberOfFiles - 1 matching files; for example, a limit of 3 with 5 files deletes three and
 * leaves two. Files that filter rejects are neither counted nor deleted.
 */
package com.lorbetor.whalealert.core.tile;

import java.io.File;
import java.io.FilenameFilter;

public class FixedTileCache {

    private String cacheDir;
    private int maxNumberOfFiles;
    private FilenameFilter filter;

    FixedTileCache(String cacheDir, int maxNumberOfFiles) {

        File cacheFile = new File(cacheDir);
        cacheFile.mkdirs();

        this.cacheDir = cacheDir;
        this.maxNumberOfFiles = maxNumberOfFiles;
    }

    public FilenameFilter getFilter() {
        return filter;
    }

    public void setFilter(FilenameFilter filter) {
        this.filter = filter;
    }

    /**
     * Needs a non-empty array; on equal timestamps the file listed first is kept as the oldest.
     */
    private File getOldestFile(File[] files) {

        File file = files[0];
        long oldestDate = files[0].lastModified();
        for (File f : files) {
            if (f.lastModified() < oldestDate) {
                file = f;
                oldestDate = f.lastModified();
            }
        }
        System.out.println("Delete file: "+file.getName());
        return file;
    }

    private boolean clearDirectory() {

        File file = new File(this.cacheDir);
        File[] files = null;

        if (this.filter == null) {
            files = file.listFiles();
        }
        else {
            files = file.listFiles(this.filter);
        }

        for (File f : files) {
            System.out.println(f.getName());
        }

        if (files.length >= this.maxNumberOfFiles) {

            file = getOldestFile(files);
            file.delete();
            return true;
        }
        return false;
    }

    public void checkAndFixSize() {

        while (clearDirectory()) {};
    }
}
