/*
 * Mutable per-pointer slot with an id and x, y position, reused across events.
 */
package com.mivino.hulua.Surface;

class TouchPoint {
    float posX      = 0.0f;
    float posY      = 0.0f;
    int   pointerId = -1;
}
