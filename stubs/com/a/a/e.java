package com.a.a;

import com.squareup.picasso.Callback;

/**
 * Small replacement for the image loader's load callback under the name the app calls: it is
 * Picasso's Callback (onSuccess, onError).
 */
public interface e extends Callback {
}
