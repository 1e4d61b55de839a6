package viewbinding;

/** The view finder of the bindings, under the name this package's bindings import. */
public class ViewFinder extends binding.ViewFinder {
}
