/*
 * Holds an image URL together with its width and height as public fields.
 */
package com.message.presentation.model.response;

public class LPublishImageInfo {

    public String imgUrl;
    public int imgWidth;
    public int imgHeight;
}
