package com.kbeanie.multipicker.api.a;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

/**
 * Small replacement for the image picker's callback under the name the app calls.
 */
public interface b {
    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
