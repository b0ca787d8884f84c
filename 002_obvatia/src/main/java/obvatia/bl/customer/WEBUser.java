package obvatia.bl.customer;

import java.io.Serializable;

/**
 * A user of the laundry's web portals, and the rules a new password of such a user must keep.
 */
public class WEBUser implements Serializable {

    public final static long serialVersionUID = 1L;

    /** The portals whose password rules validatePassword applies. */
    public enum PasswordComplexityUsing {
        /** The wearers' My Uniform Assistant: the wearer logs in with the e-mail address. */
        MY_UNIFORM_ASSISTANT
    }

    /** validatePassword: the password is accepted. */
    public static final int PASSWORD_OK = 0;
    /** validatePassword: the password is shorter than the least length. */
    public static final int PASSWORD_TOO_SHORT = 1;
    /** validatePassword: the password is the login (e-mail address). */
    public static final int PASSWORD_EQUALS_LOGIN = 2;
    /** validatePassword: the password has fewer kinds of characters than the complexity asks. */
    public static final int PASSWORD_TOO_SIMPLE = 3;
    /** validatePassword: the password is the old one, which must be changed. */
    public static final int PASSWORD_NOT_CHANGED = 4;

    /** The kinds of characters a password's complexity counts: lower case, upper case, digits, others. */
    private static final String[] CHARACTER_KINDS = {"[a-z]", "[A-Z]", "[0-9]", "[^a-zA-Z0-9]"};

    private String plainPassword;

    public void setPlainPassword(String plainPassword) {
        this.plainPassword = plainPassword;
    }

    /**
     * Checks a new password against the rules of the portal.
     * @param oldPassword        the password before the change
     * @param newPassword        the new password
     * @param passwordComplexity how many kinds of characters (lower case, upper case, digits,
     *                           others) the password needs
     * @param minPasswordLength  the password's least length
     * @param login              the login the user enters with (the e-mail address)
     * @param mustChange         whether the new password must differ from the old one
     * @param using              the portal whose rules apply
     * @return PASSWORD_OK, or why the password is refused
     */
    public int validatePassword(String oldPassword, String newPassword, int passwordComplexity, int minPasswordLength,
            String login, boolean mustChange, PasswordComplexityUsing using) {
        if (newPassword == null || newPassword.length() < minPasswordLength) {
            return PASSWORD_TOO_SHORT;
        }
        if (login != null && newPassword.equalsIgnoreCase(login.trim())) {
            return PASSWORD_EQUALS_LOGIN;
        }
        int kinds = 0;
        for (String kind : CHARACTER_KINDS) {
            if (newPassword.matches("(?s).*" + kind + ".*")) {
                kinds++;
            }
        }
        if (kinds < passwordComplexity) {
            return PASSWORD_TOO_SIMPLE;
        }
        if (mustChange && newPassword.equals(oldPassword)) {
            return PASSWORD_NOT_CHANGED;
        }
        return PASSWORD_OK;
    }
}
