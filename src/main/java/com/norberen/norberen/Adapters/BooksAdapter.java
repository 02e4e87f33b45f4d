/*
 * Binds a fixed array of Book items to rows built from linearlayout_book. Each view is inflated
 * once, its four child views are cached in a ViewHolder kept as the view's tag, and every getView
 * call fills them from the book at that position. Name and author come from string resource ids
 * and the images from drawable ids. Author and favorite star are then set INVISIBLE, so only name
 * and cover show.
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

public class BooksAdapter extends BaseAdapter {

    /**
     * Used as passed to the constructor; its length is the row count and a position indexes it
     * directly.
     */
    private final Book[] books;
    private final Context mContext;

    public BooksAdapter(Context context, Book[] books) {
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

        // No bounds check: i must lie in 0 to books.length-1, as the adapter view supplies.
        Book book = books[i];

        // Only a freshly inflated view gets a holder, so a recycled view must have come from this
        // adapter with its tag set.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.linearlayout_book, null);
            final TextView textViewName = (TextView) view.findViewById(R.id.textview_book_name);
            final TextView textViewAuthor = (TextView) view.findViewById(R.id.textview_book_author);
            final ImageView imageViewCoverArt = (ImageView) view.findViewById(R.id.imageview_cover_art);
            final ImageView imageViewFavorite = (ImageView) view.findViewById(R.id.imageview_favorite);
            final ViewHolder viewHolder = new ViewHolder(textViewName, textViewAuthor, imageViewCoverArt, imageViewFavorite);
            view.setTag(viewHolder);
        }

        final ViewHolder holder = (ViewHolder) view.getTag();
        // getName and getAuthor hold resource ids, resolved here through getString.
        holder.nameTextView.setText(mContext.getString(book.getName()));
        holder.authorTextView.setText(mContext.getString(book.getAuthor()));
        holder.imageViewFavorite.setImageResource(book.getIsFavorite() ?
                R.drawable.star_enabled :
                R.drawable.star_disabled);
        holder.imageViewCoverArt.setImageResource(book.getImageUrl());
        // Both views are hidden on every bind, so recycled rows look the same; INVISIBLE keeps
        // their space in the layout.
        holder.imageViewFavorite.setVisibility(View.INVISIBLE);
        holder.authorTextView.setVisibility(View.INVISIBLE);

        return view;
    }


    private class ViewHolder {
        private final TextView nameTextView;
        private final TextView authorTextView;
        private final ImageView imageViewCoverArt;
        private final ImageView imageViewFavorite;

        public ViewHolder(TextView textViewName, TextView textViewAuthor, ImageView imageViewCoverArt, ImageView imageViewFavorite) {
            this.nameTextView = textViewName;
            this.authorTextView = textViewAuthor;
            this.imageViewCoverArt = imageViewCoverArt;
            this.imageViewFavorite = imageViewFavorite;
        }
    }
}
