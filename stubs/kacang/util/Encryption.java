package kacang.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for EKP's password encryption: a one-way hex digest, the form in which
 * security_user.password holds passwords.
 */
public class Encryption {

    public static String encrypt(String text) {
        return DigestUtils.md5Hex(text);
    }
}
