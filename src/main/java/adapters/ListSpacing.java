package adapters;

import ui.loading.LoadingItemCreator;

/** The loading row of a paged list, under the name the rides list imports. */
public class ListSpacing extends LoadingItemCreator {
}
