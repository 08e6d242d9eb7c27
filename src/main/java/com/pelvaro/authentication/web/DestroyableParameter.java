package com.pelvaro.authentication.web;

/**
 * A page parameter whose <code>destroy()</code> method is called when the session authentication state is destroyed 
 * while the parameter is still in the page queue.
 */
public interface DestroyableParameter {
    /**
     * Releases whatever the parameter holds.
     */
    public void destroy();
}
