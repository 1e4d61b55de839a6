package failures;

/**
 * The failure a FailureHandler receives.
 */
public class FailureException extends RuntimeException {
}
