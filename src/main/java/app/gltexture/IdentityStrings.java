/*
 * Appends the object's identity hash, 0 for null, to the builder and returns its text.
 */
package app.gltexture;

public final class IdentityStrings {

    public static final String appendIdentity(Object obj, StringBuilder builder) {
        builder.append(System.identityHashCode(obj));
        return builder.toString();
    }

}
