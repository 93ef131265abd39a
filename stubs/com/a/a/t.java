package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Small replacement for the image loader the app calls under this name: it hands each call on to
 * Picasso 2.5.2.
 */
public class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    public Request a(String url) {
        return new Request(picasso.load(url));
    }

    /** One image request: resize, placeholder, error image, memory policy, then load. */
    public static class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        public Request a(int width, int height) {
            creator.resize(width, height);
            return this;
        }

        public Request a(int placeholderResId) {
            creator.placeholder(placeholderResId);
            return this;
        }

        public Request b(int errorResId) {
            creator.error(errorResId);
            return this;
        }

        public Request a(p policy, p... additional) {
            com.squareup.picasso.MemoryPolicy[] rest = new com.squareup.picasso.MemoryPolicy[additional.length];
            for (int i = 0; i < additional.length; i++) {
                rest[i] = additional[i].policy;
            }
            creator.memoryPolicy(policy.policy, rest);
            return this;
        }

        public void a(ImageView target, e callback) {
            creator.into(target, callback);
        }
    }
}
