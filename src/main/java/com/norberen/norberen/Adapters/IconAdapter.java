/*
 * Shows one icon per Book in a fixed array, using linearlayout_icon_monocolor rows. Each view is
 * inflated once and its ImageView cached in a ViewHolder kept as the view's tag, so getView only
 * sets drawable resources on the cached view.
 */
package com.norberen.norberen.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberen.norberen.Model.Book;
import com.norberen.norberen.R;

public class IconAdapter extends BaseAdapter {

    private final Book[] books;
    private final Context mContext;

    public IconAdapter(Context context, Book[] books) {
        this.mContext = context;
        this.books = books;
    }


    @Override
    public int getCount() {
        return books.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // No bounds check: i must lie in 0 to books.length-1.
        Book book = books[i];

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.linearlayout_icon_monocolor, null);
            final ImageView imageViewIconImage = (ImageView) view.findViewById(R.id.iconImageViewMono);
            final ViewHolder viewHolder = new ViewHolder(imageViewIconImage);
            view.setTag(viewHolder);
        }

        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.iconImage.setImageResource(book.getImageResource());
        // This call replaces the image set just before, so the icon finally shown is the
        // getImageUrl drawable.
        holder.iconImage.setImageResource(book.getImageUrl());

        return view;
    }


    private class ViewHolder {
        private final TextView iconTitle;
        private final ImageView iconImage;

        public ViewHolder(TextView textViewName, ImageView imageView) {
            this.iconTitle = textViewName;
            this.iconImage = imageView;
        }

        /**
         * Leaves iconTitle null; no title view is cached for rows built with this form.
         */
        public ViewHolder(ImageView imageView) {
            this.iconTitle = null;
            this.iconImage = imageView;
        }
    }
}
