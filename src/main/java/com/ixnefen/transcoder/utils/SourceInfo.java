package com.ixnefen.transcoder.utils;

/**
 * Describes a media source that the app feeds itself; VideoSourceInfo adds the video format.
 */
public class SourceInfo {
}
