package com.norberen.norberen.Model;

/**
 * A tile of the dashboard grid: string ids for its name and author, drawable ids for its image
 * and thumbnail, and a favourite flag.
 */
public class Book {

    private final int name;
    private final int author;
    private final int imageResource;
    private final int imageUrl;
    private boolean isFavorite = false;

    public Book(int name, int author, int imageResource, int imageUrl) {
        this.name = name;
        this.author = author;
        this.imageResource = imageResource;
        this.imageUrl = imageUrl;
    }

    public int getName() {
        return name;
    }

    public int getAuthor() {
        return author;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getImageUrl() {
        return imageUrl;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void toggleFavorite() {
        isFavorite = !isFavorite;
    }
}
