/*
 * Holds a download URL string together with a Context, both set and read through plain getters and
 * setters.
 */
package com.norberen.norberen.Model;

import android.content.Context;

public class ImageModel {

    private String durl;
    private Context cxt;

    public String getDurl()
    {
        return durl;
    }

    public void setDurl(String url) {
        this.durl = url;
    }

    public Context getCxt()
    {
        return cxt;
    }

    public void setCxt(Context context) {
        this.cxt = context;
    }

}
