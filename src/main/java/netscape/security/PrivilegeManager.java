/*
 * Static privilege methods with empty bodies: each call returns at once and has no effect.
 */
package netscape.security;

public class PrivilegeManager {
    public static void enablePrivilege(String privilege) {
    }

    public static void checkPrivilegeEnabled(String privilege) {
    }

}
