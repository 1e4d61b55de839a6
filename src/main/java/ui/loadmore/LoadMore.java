package ui.loadmore;

import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMore {
    public abstract void load();

    /**
     * Hands both arguments to a new LoadMoreBuilder; every call creates another instance.
     */
    public static LoadMoreBuilder create(RecyclerView recyclerView, LoadMoreCallbacks loadMoreCallbacks) {
        return new LoadMoreBuilder(recyclerView, loadMoreCallbacks);
    }

    public interface LoadMoreCallbacks {
        void loadMore();

        boolean hasMore();

        boolean isLoading();
    }
}
