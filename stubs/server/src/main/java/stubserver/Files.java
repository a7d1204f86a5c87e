// Stand-in for the app's back end (not the real one): object storage. PUT files/<key> (or PUT /<key>, the
// UFile PutFile request form) with "authorization: UCloud <publicKey>:<signature>" (the key pair appConfigs
// hands out) or a valid access-token stores the body; GET files/<key> (or /<key>) serves it back.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class Files {
    private Files() {}

    static void handle(Store store, String path, HttpExchange ex) throws IOException {
        String key = path.startsWith("files/") ? path.substring(6) : path;
        String method = ex.getRequestMethod();
        if (method.equals("PUT") || method.equals("POST")) {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (store) {
                if (key.isEmpty() || !allowed(store, ex)) {
                    ex.sendResponseHeaders(key.isEmpty() ? 400 : 401, -1);
                    return;
                }
                store.files.put(key, body);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                store.fileTypes.put(key, type == null ? "application/octet-stream" : type);
            }
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            ex.sendResponseHeaders(200, -1);
            return;
        }
        byte[] bytes;
        String type;
        synchronized (store) {
            bytes = store.files.get(key);
            type = store.fileTypes.get(key);
        }
        StubServer.send(ex, bytes, type);
    }

    private static boolean allowed(Store store, HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("authorization");
        return (auth != null && auth.startsWith("UCloud " + store.ossPublicKey + ":"))
                || store.userByToken(ex.getRequestHeaders().getFirst("access-token")) != null;
    }
}
