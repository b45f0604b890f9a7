package com.telvifen.model.beans;

/**
 * What is new for the user since last looked: likes received, fans and visitors.
 */
public class LMsgCount {

    private int newBeLikedTotal;
    private int newFollowerTotal;
    private int newGuestTotal;

    public int getNewBeLikedTotal() {
        return newBeLikedTotal;
    }

    public int getNewFollowerTotal() {
        return newFollowerTotal;
    }

    public int getNewGuestTotal() {
        return newGuestTotal;
    }
}
