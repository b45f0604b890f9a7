package com.ixnefen.third_party;

import com.ixnefen.transcoder.transform.FrameTransformer;

/**
 * The drawer a capture source renders its frames with: a TransformGlDrawer under its short names.
 */
public class m extends TransformGlDrawer {
    public void a(FrameTransformer transformer) {
        setTransformer(transformer);
    }

    public void a() {
        release();
    }
}
