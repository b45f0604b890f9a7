package net.ixnefen.player;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "net.ixnefen.player";
  
  public static final String BUILD_TYPE = "release";
  
  public static final String FLAVOR = "";
  
  public static final int VERSION_CODE = 20191211;
  
  public static final String VERSION_NAME = "1.9.2.0-yy-2891c7ed1-20191211";
  
  public static final String BASE_VERSION = "1.9.2.0-201911141340";
  
  public static final String MEDIA_CORE_VERSION = "1.9.2.0-20191210R01-dev";
  
  public static final String PSD_VERSION = "1.9.2.0-201911201430";
  
  public static final String AAC_VERSION = "0.1.5-20171107";
  
  public static final String PSL_VERSION = "1.9.2.0-20190802R01-dev";
}
