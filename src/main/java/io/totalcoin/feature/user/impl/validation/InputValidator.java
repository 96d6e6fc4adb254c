package io.totalcoin.feature.user.impl.validation;

/**
 * Password strength rule for new passwords (sign-up, reset). checkStrength also stands for the
 * isValid(password, login) name.
 */
public final class InputValidator {

    private static final int MIN_LENGTH = 8;

    private InputValidator() {
    }

    /**
     * Strong: at least 8 characters, with a digit, a lower-case and an upper-case letter, and not
     * containing the login.
     */
    public static boolean checkStrength(String password, String login) {
        if (password == null || password.length() < MIN_LENGTH) return false;
        if (login != null && !login.isEmpty() && password.contains(login)) return false;
        boolean digit = false, lower = false, upper = false;
        for (char c : password.toCharArray()) {
            digit |= Character.isDigit(c);
            lower |= Character.isLowerCase(c);
            upper |= Character.isUpperCase(c);
        }
        return digit && lower && upper;
    }
}
