package com.message.presentation.util;

import java.util.Collections;
import java.util.List;

/**
 * Fixed values of the decoration and ad features.
 */
public class Constants {

    /**
     * Component types that count as eyes in the decoration report.
     */
    public static final List<String> EYES_TYPE = Collections.singletonList("Eyes");

    /**
     * The ad unit of the reward video that unlocks a decoration.
     */
    public static final String AD_SDK_CODEID = "YOUR_AD_CODE_ID";
}
