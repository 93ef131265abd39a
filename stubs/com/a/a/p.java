package com.a.a;

import com.squareup.picasso.MemoryPolicy;

/**
 * Small replacement for the image loader's memory policy under the name the app calls: each value
 * stands for Picasso's own.
 */
public enum p {
    NO_CACHE(MemoryPolicy.NO_CACHE),
    NO_STORE(MemoryPolicy.NO_STORE);

    final MemoryPolicy policy;

    p(MemoryPolicy policy) {
        this.policy = policy;
    }
}
