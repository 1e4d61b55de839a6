package ui.loadmore;

import androidx.recyclerview.widget.RecyclerView;

import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;
import com.paginate.recycler.RecyclerPaginate;

/**
 * Sets up paging of a RecyclerView through Paginate. Callers name each setting two ways
 * (addLoadingItem / showLoadingItem, ...); both names set the same Paginate option.
 */
public class LoadMoreBuilder {
    private final RecyclerPaginate.Builder builder;

    public LoadMoreBuilder(RecyclerView recyclerView, final LoadMore.LoadMoreCallbacks callbacks) {
        builder = Paginate.with(recyclerView, new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                callbacks.loadMore();
            }

            @Override
            public boolean isLoading() {
                return callbacks.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Callers answer hasMore with their end-reached flag.
                return callbacks.hasMore();
            }
        });
    }

    public LoadMoreBuilder addLoadingItem(boolean add) {
        builder.addLoadingListItem(add);
        return this;
    }

    public LoadMoreBuilder showLoadingItem(boolean show) {
        return addLoadingItem(show);
    }

    public LoadMoreBuilder setLoadingItemCreator(LoadingListItemCreator creator) {
        builder.setLoadingListItemCreator(creator);
        return this;
    }

    public LoadMoreBuilder setLoadingAnimator(LoadingListItemCreator creator) {
        return setLoadingItemCreator(creator);
    }

    public LoadMoreBuilder setThreshold(int threshold) {
        builder.setLoadingTriggerThreshold(threshold);
        return this;
    }

    public LoadMoreBuilder setLoadingThreshold(int threshold) {
        return setThreshold(threshold);
    }

    /**
     * Binds paging to the RecyclerView now; load() on the result unbinds it again.
     */
    public LoadMore build() {
        final Paginate paginate = builder.build();
        return new LoadMore() {
            @Override
            public void load() {
                paginate.unbind();
            }
        };
    }
}
