// Example: a two-step login, one session's authentication state from the first page to destroy.
// Run after the build with: java -cp target/classes example/LoginExample.java
import com.pelvaro.authentication.web.AuthenticationState;
import com.pelvaro.authentication.web.WebAuthenticationState;

/**
 * Walks one session through a two-step login. The state starts on login.jsp, and completing that
 * page makes the queued otp page current with its parameter. Authenticating from that last step
 * moves the session to home.jsp. The lambda works as the access token because AccessToken has a
 * single method.
 */
public class LoginExample {
    public static void main(java.lang.String[] args) {
        AuthenticationState state = new WebAuthenticationState(false, "home", "jsp", "login");
        // The login page has checked the password and asks for a one-time code next
        state.addPageToQueueHead("otp", "sms:0202");
        state.pageCompleted();
        java.lang.System.out.println("Current page: " + state.getCurrentPage() + " (" + state.getParameters() + ")");
        // The code is right: authenticate on this last step
        state.setAuthenticated(() -> java.lang.System.out.println("Access token released"));
        java.lang.System.out.println("Current page: " + state.getCurrentPage());
        java.lang.System.out.println("Authenticated: " + state.isAuthenticated());
        // Destroy releases the lambda token, so "Access token released" is printed after the three
        // status lines.
        state.destroy();
    }
}
