package stubserver;

/** Tests only: lets the ringing invite of an account wait out the invite timeout, as a minute without an answer would. */
public final class InviteTimeout {
  private InviteTimeout() {
  }

  public static void pass(StubServer server, String phone) {
    synchronized (server.store) {
      Store.User user = server.store.userByPhone(phone);
      for (Store.Call call : server.store.calls) {
        if (call.status == 1 && (call.caller == user.id || call.callee == user.id)) {
          call.inviteTime -= Calls.INVITE_TIMEOUT_MS;
        }
      }
    }
  }
}
