/*
 * Checks the session authentication state through its interface alone. The tests cover the page
 * queue, where the current page is the page name plus the configured extension, authentication
 * allowed only from the last step, and destroy releasing the token and queued parameters. Each
 * test builds its own state with newState. The refusal helper captures the IllegalStateException
 * message, so each refusal is pinned to its exact text.
 */
package com.pelvaro.authentication.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WebAuthenticationStateTest {

    // Counts its releases, as an access token or as a page parameter
    private static class Released implements com.pelvaro.authentication.tokens.AccessToken, DestroyableParameter {
        int count;

        public void destroy() {
            count++;
        }
    }

    private static AuthenticationState newState() {
        return new WebAuthenticationState(false, "home", "jsp", "login");
    }

    /**
     * Fails the test unless the call throws IllegalStateException, and returns the message for an
     * exact comparison.
     */
    private static java.lang.String refusal(org.junit.function.ThrowingRunnable call) {
        return assertThrows(java.lang.IllegalStateException.class, call).getMessage();
    }

    @Test
    public void startsOnTheInitialPage() {
        AuthenticationState state = newState();
        assertEquals("login.jsp", state.getCurrentPage());
        assertNull(state.getParameters());
    }

    @Test
    public void queuedPagesAreReachedInOrderAndTheLastAuthenticates() {
        AuthenticationState state = newState();
        java.lang.Object[] captcha = { "captcha" };
        state.addPageToQueueTail("otp", "sms:0202");
        // Head insertion puts captcha before the already queued otp, so captcha is reached first
        // even though otp was added first.
        state.addPageToQueueHead("captcha", captcha);
        state.pageCompleted();
        assertEquals("captcha.jsp", state.getCurrentPage());
        // The very array passed in comes back as the parameters.
        assertSame(captcha, state.getParameters());
        state.pageCompleted();
        assertEquals("otp.jsp", state.getCurrentPage());
        assertEquals("sms:0202", state.getParameters());
        // Otp is now the last queued page, so authentication is allowed, and the current page
        // becomes home plus the extension.
        state.setAuthenticated(new Released());
        assertTrue(state.isAuthenticated());
        assertEquals("home.jsp", state.getCurrentPage());
    }

    @Test
    public void authenticatesOnTheLastStep() {
        AuthenticationState state = newState();
        Released token = new Released();
        state.setAuthenticated(token);
        assertTrue(state.isAuthenticated());
        assertSame(token, state.getAccessToken());
        assertEquals("home.jsp", state.getCurrentPage());
        // The authenticated page may still mark itself completed
        state.pageCompleted();
        assertEquals("home.jsp", state.getCurrentPage());
    }

    @Test
    public void destroyReleasesTheTokenAndTheQueuedParameters() {
        AuthenticationState authenticated = newState();
        Released token = new Released();
        authenticated.setAuthenticated(token);
        authenticated.destroy();
        assertEquals(1, token.count);
        assertFalse(authenticated.isAuthenticated());
        // After destroy, reading the current page is refused instead of returning the old page.
        assertEquals("destroy() has been called on this object", refusal(authenticated::getCurrentPage));

        AuthenticationState queued = newState();
        Released direct = new Released();
        Released inArray = new Released();
        queued.addPageToQueueTail("otp", direct);
        // A parameter that is an Object array has its DestroyableParameter elements released too,
        // not only a parameter that is one itself.
        queued.addPageToQueueTail("pin", new java.lang.Object[] { "pin", inArray });
        queued.destroy();
        assertEquals(1, direct.count);
        assertEquals(1, inArray.count);
    }

    @Test
    public void keepsTheInitialURL() {
        AuthenticationState state = newState();
        state.setInitialURL("/account?tab=orders");
        assertEquals("/account?tab=orders", state.getInitialURL());
    }

    @Test
    public void completingTheOnlyPageLeavesNoCurrentPage() {
        AuthenticationState state = newState();
        // With nothing queued, completing the initial page leaves no page, so reading the current
        // page is refused.
        state.pageCompleted();
        assertEquals("No current page", refusal(state::getCurrentPage));
    }

    @Test
    public void setAuthenticatedIsRefusedOutsideTheLastStepOnce() {
        AuthenticationState noToken = newState();
        // A null token is refused, and the session stays unauthenticated.
        assertEquals("No access token", refusal(() -> noToken.setAuthenticated(null)));
        assertFalse(noToken.isAuthenticated());

        AuthenticationState notLast = newState();
        // A page still queued behind the current one means login is not on its last step, even
        // though that page's parameter is null.
        notLast.addPageToQueueTail("otp", null);
        assertEquals("Authenticated called from a page that is not the last authentication step.",
                refusal(() -> notLast.setAuthenticated(new Released())));
        assertFalse(notLast.isAuthenticated());

        AuthenticationState twice = newState();
        // The first call succeeds on the last step, and the second fails only because the session
        // is already authenticated.
        twice.setAuthenticated(new Released());
        assertEquals("Already a cookie authenticated user in this session",
                refusal(() -> twice.setAuthenticated(new Released())));
    }

    @Test
    public void queueingIsRefusedOnceAuthenticated() {
        AuthenticationState state = newState();
        state.setAuthenticated(new Released());
        // Once authenticated, both ends of the queue refuse new pages.
        assertEquals("Already authenticated", refusal(() -> state.addPageToQueueHead("otp", null)));
        assertEquals("Already authenticated", refusal(() -> state.addPageToQueueTail("otp", null)));
    }
}
