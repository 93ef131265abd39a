package com.kbeanie.multipicker.api.entity;

/**
 * Small replacement for the image picker's result: one picked image; d() is its readable local
 * file path.
 */
public class ChosenImage {
    private final String path;

    public ChosenImage(String path) {
        this.path = path;
    }

    public String d() {
        return path;
    }
}
