package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' task listener (Google's device service can't be had here).
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
