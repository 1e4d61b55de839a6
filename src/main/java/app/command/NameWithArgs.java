/*
 * Holds a command name with its argument array; the array is stored and returned as given, with no
 * copy.
 */
package app.command;

public final class NameWithArgs {
    private final String name;
    private final String[] args;

    public NameWithArgs(String name, String[] args) {
        this.name = name;
        this.args = args;
    }

    public final String getName() {
        return this.name;
    }

    public final String[] getArgs() {
        return this.args;
    }
}
