/*
 * Adds nothing to LibraryVersionUtil; VersionProvider builds on this name.
 */
package com.ixnefen.pi_iroom.api;

public interface LibraryVersionUtilApi extends LibraryVersionUtil {
}
