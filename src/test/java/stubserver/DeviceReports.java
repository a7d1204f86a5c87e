package stubserver;

/** Tests only: how many device-id reports (api/openFeedback) the back end recorded for an account. */
public final class DeviceReports {
  private DeviceReports() {
  }

  public static long of(StubServer server, String phone) {
    synchronized (server.store) {
      Store.User user = server.store.userByPhone(phone);
      return user == null ? 0 : server.store.feedback.stream()
          .filter(f -> f.i("uid") == user.id && "open".equals(f.s("kind"))).count();
    }
  }
}
