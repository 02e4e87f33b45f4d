/*
 * Holds one list entry's name, detail, image name, schedule and URL as strings with plain getters
 * and setters.
 */
package com.norberen.norberen.Model;

public class ListModel
{
    /**
     * The text fields start empty so their getters return "" when never set, while the URL stays
     * null until setURL is called.
     */
    private String name = "";
    private String detail = "";
    private String imageName = "";
    private String schedule = "";
    private String url;

    public void setName(String text)
    {
        this.name = text;
    }
    public void setImageName(String text) {
        this.imageName = text;
    }
    public void setDetail(String text) {
        this.detail = text;
    }

    public void setSchedule(String text) {
        this.schedule = text;
    }

    public void setURL(String text)
    {
        this.url = text;
    }

    public String getName()
    {
        return name;
    }
    public String getImageName() {
        return imageName;
    }
    public String getDetail() {
        return detail;
    }
    public String getSchedule() {
        return schedule;
    }
    public String getURL() {
        return url;
    }

}
