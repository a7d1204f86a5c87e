package stubserver;

/** Tests only: gives the running test server the settings it would be started with (StubServer.start), as a restart would. */
public final class StartSettings {
  private StartSettings() {
  }

  public static void apply(StubServer server, String... settings) {
    server.configure(settings);
  }
}
