// Stand-in for the app's back end (not the real one): the plain static pages the app opens (h5/*.html).
package stubserver;

import java.nio.charset.StandardCharsets;

final class Pages {
    private Pages() {}

    static byte[] page(String name) {
        String title = switch (name) {
            case "user_agreement.html" -> "用户协议";
            case "privacy_policy.html" -> "隐私政策";
            case "recharge_agreement.html" -> "充值协议";
            case "withdraw_agreement.html" -> "灵活就业合作伙伴协议";
            default -> null;
        };
        if (title == null) return null;
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>This page is served by a local stand-in back end for development and tests; "
                + "it is not the product's published text.</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
