/*
 * Holds the fields of one HTTPS call for HttpsUtils. HttpsUtils builds the URL from server_ip,
 * port and uri. It sends domain as the Host header and checks the certificate against it, adds the
 * UserHeader lines as extra headers, and posts body when contentType parses.
 */
package com.ixnefen.ps_native;

import android.text.TextUtils;

public class HttpsRequest {

    String domain;  // Host http header
    String server_ip;
    int port;
    String uri;
    String UserHeader;
    String contentType;
    byte[] body;
    String UserAgent;

    public HttpsRequest() {
    }

    public HttpsRequest(String domain, String server_ip, int port, String uri, String userHeader, String userAgent, String contentType, byte[] body) {
        this.domain = domain;
        this.server_ip = server_ip;
        this.port = port;
        this.uri = uri;
        UserHeader = userHeader;
        this.body = body;
        UserAgent = userAgent;
        this.contentType = contentType;
    }

    /**
     * Only domain is checked, since HttpsUtils needs it for the Host header and the certificate
     * check. A null argument throws NullPointerException.
     */
    public static boolean isValid(HttpsRequest httpsRequest) {
        if (TextUtils.isEmpty(httpsRequest.domain)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "HttpsRequest{" +
                "domain='" + domain + '\'' +
                ", server_ip='" + server_ip + '\'' +
                ", port=" + port +
                ", uri='" + uri + '\'' +
                ", UserHeader='" + UserHeader + '\'' +
                ", body=" + (body != null && body.length > 0) +
                ", UserAgent='" + UserAgent + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
