package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing out (clearSession, called by signOut and restartToLogin) forgets the stored token and id. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
  @Test
  public void clearSessionForgetsStoredTokenAndId() {
    AccountKt.setSession("token-1", 42);
    assertEquals("token-1", AccountKt.getAccountToken());
    assertEquals(Integer.valueOf(42), AccountKt.getSelfId());

    AccountKt.clearSession();

    String token = AccountKt.getAccountToken();
    assertTrue(token == null || token.isEmpty());
    assertNull(AccountKt.getSelfId());
    assertNull(AccountKt.loadSelfInfo());
  }
}
