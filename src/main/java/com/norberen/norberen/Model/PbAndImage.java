package com.norberen.norberen.Model;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * An image view to load, with its progress bar and (from ImageModel) its Context.
 */
public class PbAndImage extends ImageModel {

    private ImageView img;
    private ProgressBar pb;

    public ImageView getImg() {
        return img;
    }

    public void setImg(ImageView img) {
        this.img = img;
    }

    public ProgressBar getPb() {
        return pb;
    }

    public void setPb(ProgressBar pb) {
        this.pb = pb;
    }
}
