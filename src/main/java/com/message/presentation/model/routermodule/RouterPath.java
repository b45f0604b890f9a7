/*
 * String constants naming the module groups and the proxy service paths used for routing.
 */
package com.message.presentation.model.routermodule;

public class RouterPath {

  public static final String MODULE_PRESENTATION = "presentation";
  public static final String MODULE_EASYCHAT = "easychat";



  public static final String PROXY_PRESENTATION = "/proxy/presentation";
  public static final String PROXY_ESAYCHAT = "/proxy/easychat";

}
