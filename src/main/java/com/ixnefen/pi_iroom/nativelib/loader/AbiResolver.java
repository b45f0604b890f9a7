package com.ixnefen.pi_iroom.nativelib.loader;

import android.os.Build;

/**
 * The ABIs the device runs, most preferred first.
 */
public class AbiResolver {

  public String[] getSupportedAbis() {
    if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
      return Build.SUPPORTED_ABIS.clone();
    }
    return new String[] {Build.CPU_ABI};
  }
}
