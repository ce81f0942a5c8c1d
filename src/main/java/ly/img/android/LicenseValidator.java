/*
 * validate decides only from whether signature is null; it never reads products, features or the
 * signature's content. The Result pairs that verdict with a message.
 */
package ly.img.android;

/**
 * Validates a licence. A default licence (no signature) is valid and grants nothing. A signed one
 * needs the maker's public key to be verified; the app ships none, so it is refused.
 */
public final class LicenseValidator {

    public static final class Result {
        public final boolean valid;
        /**
         * Null when the licence is valid.
         */
        public final String message;

        public Result(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
        }
    }

    public Result validate(PartListUtils license) {
        if (license.signature == null) {
            return new Result(true, null);
        }
        return new Result(false, "The license signature could not be verified");
    }
}
