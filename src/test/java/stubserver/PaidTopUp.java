package stubserver;

/** Tests only: credits coins to an account as a paid top-up would; orders made through the API stay unpaid. */
public final class PaidTopUp {
  private PaidTopUp() {
  }

  public static void grant(StubServer server, String phone, int coins) {
    synchronized (server.store) {
      Store.User user = server.store.userByPhone(phone);
      if (user == null) {
        throw new IllegalArgumentException("no account for " + phone);
      }
      server.store.credit(user, "coin", coins, 0, "充值", "top-up", null);
    }
  }
}
