/*
 * Declares the per-session login state: a queue of pages with parameters taken one at a time, plus
 * the access token, an authenticated flag and an initial URL.
 */
package com.pelvaro.authentication.web;

public interface AuthenticationState {
    public void addPageToQueueHead(java.lang.String pageName, java.lang.Object parameters);
    public void addPageToQueueTail(java.lang.String pageName, java.lang.Object parameters);
    public java.lang.Object getParameters();
    public java.lang.String getCurrentPage();
    /**
     * In the session implementation, this makes the next queued page current, or clears both the
     * queue and the current page when none remain.
     */
    public void pageCompleted();
    public boolean isAuthenticated();
    public void setAuthenticated(com.pelvaro.authentication.tokens.AccessToken accessToken);
    public com.pelvaro.authentication.tokens.AccessToken getAccessToken();
    public void destroy();
    public void setInitialURL(java.lang.String initialURL);
    public java.lang.String getInitialURL();
}
