package com.pelvaro.authentication.tokens;

/**
 * The access token that a session holds once authenticated. Its <code>destroy()</code> method is called when the
 * session authentication state is destroyed.
 */
public interface AccessToken {
    /**
     * Releases whatever the token holds.
     */
    public void destroy();
}
