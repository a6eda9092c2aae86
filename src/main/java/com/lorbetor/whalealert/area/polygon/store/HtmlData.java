/*
 * Holds one info page's title, title colour and HTML source: either a string-resource title with a
 * raw file name, or a literal title with inline HTML, with unused strings left null.
 */
package com.lorbetor.whalealert.area.polygon.store;

public class HtmlData {
    public int title;
    public int titleColor;
    public String titleString = null;
    public String filename;
    public String htmlData = null;

    public HtmlData( int title, int titleColor, String filename) {
        this.title = title;
        this.titleColor = titleColor;
        this.filename = filename;
        this.htmlData = null;
        this.titleString = null;
    }

    public HtmlData( String title, int titleColor, String htmlData){
        this.titleString = title;
        this.titleColor = titleColor;
        this.htmlData = htmlData;
    }
}
