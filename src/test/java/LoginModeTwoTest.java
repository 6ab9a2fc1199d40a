import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 10 with the JAD's mode 2: the login form asks for the nickname and the password.
 */
public class LoginModeTwoTest {

    @Test
    public void modeTwoAsksForThePasswordToo() throws Exception {
        WRAPPER m = Phone.behindLicence("mode: 2", "score-url: http://localhost:1/score");
        Phone.openMainMenu();
        Phone.select(m.mainOptions, 3);
        Phone.press(-6);
        assertEquals(2, Phone.form().size());
        m.gameScreen.loginField.setString("kim");
        m.gameScreen.passwordField.setString("secret");
        Phone.command(m.loginCommand);
        Phone.waitFor(() -> !GameEngine.connecting);
        assertEquals("kim", MainMidlet.session.login);
        assertEquals("secret", MainMidlet.session.password);
    }
}
