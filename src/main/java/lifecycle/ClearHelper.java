package lifecycle;

/** The Clear analytics helper, under the name this package's callers import. */
public class ClearHelper extends app.clear.ClearHelper {
}
