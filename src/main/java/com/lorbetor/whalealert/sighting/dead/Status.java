/*
 * Holds one row of the dead-sighting list: its label, its help text, and the activity classes that
 * the help and select buttons start. The constructor is package-private and takes moreInfoCls
 * before selectCls, so callers in this package must keep that argument order.
 */
package com.lorbetor.whalealert.sighting.dead;

// Holds our description of the sighting
public class Status {
    private String description;
    private String help;
    private Class<?> moreInfoCls;
    private Class<?> selectCls;

    Status(String description, String help, Class<?> moreInfoCls, Class<?> selectCls) {
        this.description = description;
        this.help = help;
        this.selectCls = selectCls;
        this.moreInfoCls = moreInfoCls;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Class<?> getMoreInfoCls() { return moreInfoCls; }

    public void setMoreInfoCls(Class<?> moreInfoCls) { this.moreInfoCls = moreInfoCls; }

    public Class<?> getSelectCls() { return selectCls; }

    public void setSelectCls(Class<?> selectCls) { this.selectCls = selectCls; }
}
