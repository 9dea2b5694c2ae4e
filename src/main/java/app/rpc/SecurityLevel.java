package app.rpc;

/**
 * Level of security of a communication channel.
 */
public enum SecurityLevel {
    /**
     * The connection is not secure.
     */
    NONE,
    /**
     * The connection provides integrity.
     */
    INTEGRITY,
    /**
     * The connection provides privacy and integrity.
     */
    PRIVACY_AND_INTEGRITY
}
