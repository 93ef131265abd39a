package com.google.a.a.a.a.a;

/**
 * Small replacement for the outside helper the app calls to report a caught exception: it prints
 * the stack trace.
 */
public class a_2 {
    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
