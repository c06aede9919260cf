package com.generic.image.android;

import java.io.IOException;

public interface ImageLoaderIF {
    /**
     * Image Loading Function
     * @param fileName FilePath
     * @return The image of limiting width and height values
     * @throws IOException
     */
    int[][] imageLoad(String fileName) throws IOException;

    int getThresHoldValue();
    /**
     * Overload that computes the threshold from the given pixel array instead.
     */
    int getThresHoldValue(int[][] bImage);
}
