/*
 * Completes a session's authentication in one synchronized call: it stores the caller's access
 * token first, then sets a freshly generated random UUID string as the auth ID.
 */
package com.pelvaro.authentication.web;

// The authentication state that a caller creates for each user session
public class WebAuthenticationState extends SessionAuthenticationState {

    /**
     * Passes all four settings on unchanged.
     */
    public WebAuthenticationState(boolean sslRequired, java.lang.String authenticatedPage, java.lang.String pageExtension, java.lang.String initialPage) {
        super(sslRequired, authenticatedPage, pageExtension, initialPage);
    }

    // Authenticate the session from the last step: the access token first, then a new auth ID
    public synchronized void setAuthenticated(com.pelvaro.authentication.tokens.AccessToken accessToken) {
        setAccessToken(accessToken);
        setAuthId(java.util.UUID.randomUUID().toString());
    }
}
