/*
 * Keeps process-wide settings in public static fields that any code can read or reassign at
 * runtime: a gateway endpoint, a key string and an on/off switch.
 */
package melnovio.tenacity.config;

public class ApiConfig {

    public static String gatewayUrl = "https://mobilegw.alipay.com/mgw.htm";
    /**
     * 请求支付宝的公钥
     */
    public static String encryptionKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";

    public static boolean enabled = false;

}
