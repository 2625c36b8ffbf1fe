/*
 * Part of the stand-in back end (see BackEnd), standing in for the SMS gateway: a random code per
 * phone number with an expiry, written to the log ("SMS to 13800000001: 482193") instead of being
 * sent, and checked when used.
 */
package standin.backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Sms {
    static final long VALID_MILLIS = 10 * 60 * 1000;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();
    /** Phone numbers whose code MobValidate checked, until a phone change uses the check. */
    private final Set<String> verified = ConcurrentHashMap.newKeySet();

    void send(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        expiries.put(mobile, System.currentTimeMillis() + VALID_MILLIS);
        verified.remove(mobile);
        BackEnd.LOG.info("SMS to " + mobile + ": " + code);
    }

    /** Null when the code is the one last sent to the phone and still valid, else the refusal. */
    String check(String mobile, String code) {
        String sent = codes.get(mobile);
        if (sent == null) {
            return "请先获取验证码";
        }
        if (System.currentTimeMillis() > expiries.get(mobile)) {
            return "验证码已过期";
        }
        return sent.equals(code) ? null : "验证码错误";
    }

    /** As check, and a good code is used up. */
    String use(String mobile, String code) {
        String refusal = check(mobile, code);
        if (refusal == null) {
            codes.remove(mobile);
        }
        return refusal;
    }

    /** Checks the code, uses it up and remembers the phone as verified. */
    String verify(String mobile, String code) {
        String refusal = use(mobile, code);
        if (refusal == null) {
            verified.add(mobile);
        }
        return refusal;
    }

    /** Whether the phone was verified; it counts once. */
    boolean takeVerified(String mobile) {
        return verified.remove(mobile);
    }
}
