package app.coroutines.dispatch;

public abstract class Parallelism {
    /**
     * Checks that parallelism is positive
     * @param parallelism the parallelism that must be positive.
     */
    public static final void checkParallelism(int parallelism) {
        // Zero and negative levels are rejected; 1 is the smallest allowed.
        if (parallelism < 1) {
            String message = "Expected positive parallelism level, but got " + parallelism;
            throw new IllegalArgumentException(message.toString());
        }
    }
}
