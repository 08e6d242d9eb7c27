package com.pelvaro.authentication.web;

// The state information for authenticating a user
abstract class SessionAuthenticationState implements AuthenticationState {
	// Queue Entry object - contains details of a page in the Queue
    private static class QueueEntry {
        private java.lang.String pageName;
        private java.lang.Object parameters;
        
        public QueueEntry(java.lang.String pageName, java.lang.Object parameters) {
            this.pageName = pageName;
            this.parameters = parameters;
        }
        
        public java.lang.String getPageName() {
            return pageName;
        }
        
        public java.lang.Object getParameters() {
            return parameters;
        }
    }


    /**
     * Raw list of QueueEntry. The head is the next entry pageCompleted makes current. It becomes
     * null when pageCompleted finds it empty, and after destroy.
     */
    private java.util.LinkedList queue = new java.util.LinkedList();
    private com.pelvaro.authentication.tokens.AccessToken accessToken;
    private QueueEntry currentPage;
    private boolean sslRequired;
    private java.lang.String authenticatedPage;
    private java.lang.String pageExtension;
    private boolean destroyed;
    /**
     * Non-null once the last step has completed. From then on, pages can no longer be queued and
     * getCurrentPage returns the authenticated page.
     */
    private java.lang.String authId;
	private java.lang.String initialURL;

    SessionAuthenticationState(boolean sslRequired, java.lang.String authenticatedPage, java.lang.String pageExtension, java.lang.String initialPage) {
        // The initial page is the current page; the queue starts empty and holds only the pages
        // queued after it.
        currentPage = new QueueEntry(initialPage, null);
        accessToken = null;
        this.sslRequired = sslRequired;
        this.authenticatedPage = authenticatedPage;
        this.pageExtension = pageExtension;
        destroyed = false;
        authId = null;
		initialURL = null;
    }
    
    /**
     * Adds another page to the <b>front</b> of the page authentication queue.
     * @param pageName name of the page, without extension
     * @param parameters page parameters. Beware unintentionally making this information available to the user
     */
    public synchronized void addPageToQueueHead(java.lang.String pageName, java.lang.Object parameters) {
        if (destroyed) {
            throw new java.lang.IllegalStateException("destroy() has been called on this object");
        }
        if (authId != null) {
            throw new java.lang.IllegalStateException("Already authenticated");
        }
        // Goes ahead of every queued entry, so it is the next one pageCompleted takes.
        queue.addFirst(new QueueEntry(pageName, parameters));
    }

    /**
     * Adds another page to the <b>end</b> of the page authentication queue.
     * @param pageName name of the page, without extension
     * @param parameters page parameters. Beware unintentionally making this information available to the user
     */
    public synchronized void addPageToQueueTail(java.lang.String pageName, java.lang.Object parameters) {
        if (destroyed) {
            throw new java.lang.IllegalStateException("destroy() has been called on this object");
        }
        if (authId != null) {
            throw new java.lang.IllegalStateException("Already authenticated");
        }
        queue.addLast(new QueueEntry(pageName, parameters));
    }
    
    /**
     * Retrieves the parameters associated with the current page. 
     * @return Returns the object containing any the parameters specifically related to the current page. 
     */
    public synchronized java.lang.Object getParameters() {
        if (destroyed) {
            throw new java.lang.IllegalStateException("destroy() has been called on this object");
        }
        
        if (currentPage == null) {
            throw new java.lang.IllegalStateException("No current page");
        }
        
        return currentPage.getParameters();
    }
    
    public synchronized java.lang.String getCurrentPage() {
        if (destroyed) {
            throw new java.lang.IllegalStateException("destroy() has been called on this object");
        }
        
        // After authentication every request maps to the authenticated page, whatever is left in
        // the queue.
        if (authId != null) {
            return authenticatedPage + "." + pageExtension;
        }
        
        if (currentPage == null) {
            throw new java.lang.IllegalStateException("No current page");
        }
        
        // Page name "login" with extension "jsp" gives "login.jsp"; the extension is stored
        // without its dot.
        return currentPage.getPageName() + "." + pageExtension;
    }
    
    
    /**
     * pageCompleted() indicates that the current page has completed its actions. The next page in the queue becomes the current page; 
     * if the queue is empty, the queue and the current page are cleared.
     */
    public synchronized void pageCompleted() {
        if (destroyed) {
            throw new java.lang.IllegalStateException("destroy() has been called on this object");
        }
        
        // The current page becomes whatever entry is removed from the head. With nothing left
        // (or the queue already null, as after authentication), both the queue and the current
        // page become null, which destroy allows for.
        if (queue != null && queue.size() > 0) {
            currentPage = (QueueEntry)queue.removeFirst();
        } else {
            queue = null;
            currentPage = null;
        }
    }
    
    // Return the auth ID
	synchronized java.lang.String getAuthId() {
        if (destroyed) {
            throw new java.lang.IllegalStateException("destroy() has been called on this object");
        }
        
        return authId;
    }
    
    // Set the authentication ID
    synchronized void setAuthId(java.lang.String authId) {
        if (destroyed) {
            throw new java.lang.IllegalStateException("destroy() has been called on this object");
        }
        
        // Order rule: setAccessToken must have succeeded first. setAccessToken in turn is refused
        // once an auth ID is set.
        if (accessToken == null) {
            throw new java.lang.IllegalStateException("No access token - cookie authentication not allowed");
        }
        
        if (this.authId != null) {
            throw new java.lang.IllegalStateException("Already a cookie authenticated user in this session");
        }
        
        if (authId == null) {
            throw new java.lang.IllegalStateException("No Authentication Id");
        }
        
        // Only the final step may authenticate: no page may remain queued after the current one.
        // The pageCompleted call below then clears the current page.
        if (!queue.isEmpty()) {
            throw new java.lang.IllegalStateException("Authenticated called from a page that is not the last authentication step.");
        }
        
        this.authId = authId;
        pageCompleted();
    }

    // Returns true if the user has successfully authenticated, otherwise false
    public synchronized boolean isAuthenticated() {
		// Needs both values. destroy clears both, so this returns false after destroy instead of
		// throwing like the other accessors.
		return authId != null && accessToken != null;
    }
    
    // Return the access token
    public synchronized com.pelvaro.authentication.tokens.AccessToken getAccessToken() {
        if (destroyed) {
            throw new java.lang.IllegalStateException("destroy() has been called on this object");
        }
        
        return accessToken;
    }
    
    // Set the access token for this session
    synchronized void setAccessToken(com.pelvaro.authentication.tokens.AccessToken accessToken) {
        if (destroyed) {
            throw new java.lang.IllegalStateException("destroy() has been called on this object");
        }
        
        if (authId != null) {
            throw new java.lang.IllegalStateException("Already a cookie authenticated user in this session");
        }
        
        if (this.accessToken != null) {
            throw new java.lang.IllegalStateException("Already an access token in this session");
        }
        
        if (accessToken == null) {
            throw new java.lang.IllegalStateException("No access token");
        }
        
        this.accessToken = accessToken;
    }
    
    // Return true if SSL is required
    synchronized boolean getSSLRequired() {
        if (destroyed) {
            throw new java.lang.IllegalStateException("destroy() has been called on this object");
        }
        
        return sslRequired;
    }
    
    // Cleanup the authentication state here for this session
    public synchronized void destroy() {
        // Set first, so every guarded method rejects the object from here on. A repeated call
        // finds nothing left to release.
        destroyed = true;
        authId = null;
        
        if (accessToken != null) {
            accessToken.destroy();
            accessToken = null;
        }
        
        // Only entries still in the queue have their parameters released. The entry already taken
        // as the current page is not visited.
        while (queue != null && !queue.isEmpty()) {
            java.lang.Object parameters = ((QueueEntry)queue.removeFirst()).parameters;
            
            if (parameters instanceof DestroyableParameter) {
                ((DestroyableParameter)parameters).destroy();
            }
            
            // Object arrays are searched one level deep; arrays nested inside them are not.
            if (parameters instanceof java.lang.Object[]) {
                java.lang.Object[] array = (java.lang.Object[]) parameters;
                for (int i = 0; i < array.length; i++) {
                    if (array[i] instanceof DestroyableParameter) {
                        ((DestroyableParameter)array[i]).destroy();
                    }
                }
            }
        }
        
        queue = null;
        currentPage = null;
        authenticatedPage = null;
        pageExtension = null;
		initialURL = null;
    }

    // Set the initial auth URL
	public synchronized void setInitialURL(java.lang.String initialURL) {
		// Neither this setter nor the getter checks destroyed. After destroy the value reads back
		// null until it is set again.
		this.initialURL = initialURL;
	}
	
    // Get the initial auth URL
	public synchronized java.lang.String getInitialURL() {
		return initialURL;
	}
}
