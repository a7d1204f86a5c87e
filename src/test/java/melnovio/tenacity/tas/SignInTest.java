package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import melnovio.tenacity.tas.model.AccountInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in by phone and SMS code against the stub back end stores the token and loads the account. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
  @Test
  public void signsInWithTheCodeTheServerSent() {
    AccountInfo account = BackEnd.signIn("13800000001");

    assertFalse(AccountKt.getAccountToken().isEmpty());
    assertEquals(Integer.valueOf(account.getId()), AccountKt.getSelfId());
    // A new account has chosen no gender yet, so sign-in routes to the gender step.
    assertNull(account.getGender());
  }

  @Test
  public void aWrongCodeLeavesTheUserSignedOut() {
    BackEnd.start();
    AccountKt.requestSmsCode("13800000002");
    BackEnd.await("the SMS code", () -> BackEnd.start().lastSmsCode("13800000002") != null);

    AccountKt.requestSignIn("13800000002", "000000".equals(BackEnd.start().lastSmsCode("13800000002")) ? "111111" : "000000");
    BackEnd.await("the failed sign-in", () -> Boolean.FALSE.equals(AccountKt.getSigningInState().getValue()));

    assertNull(AccountKt.loadSelfInfo());
  }
}
