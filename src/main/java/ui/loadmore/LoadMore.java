package ui.loadmore;

import androidx.recyclerview.widget.RecyclerView;

import h5.d_2;

public abstract class LoadMore {
    public abstract void load();

    /**
     * Hands both arguments to a new d_2.c_2; every call creates another instance.
     */
    public static d_2.c_2 create(RecyclerView recyclerView, LoadMoreCallbacks loadMoreCallbacks) {
        return new d_2.c_2(recyclerView, loadMoreCallbacks);
    }

    public interface LoadMoreCallbacks {
        void loadMore();

        boolean hasMore();

        boolean isLoading();
    }
}
