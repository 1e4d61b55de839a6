/*
 * Robolectric test of the LoadMore builder on a RecyclerView with an empty adapter, counting calls
 * to loadMore in the loads field. The first helper is built with no loading item and threshold 0,
 * and its load() is called. The second is built after endReached is set to true, and load() is not
 * called on it.
 */
package ui.loadmore;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreTest {

    /**
     * Both fields are read and written by the anonymous callbacks below, so the test body steers
     * them.
     */
    private int loads;
    private boolean endReached;

    @Test
    public void bindingAsksForMoreUnlessTheEndIsReached() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // No items, so no row is ever bound.
                return 0;
            }
        });
        LoadMore.LoadMoreCallbacks callbacks = new LoadMore.LoadMoreCallbacks() {
            @Override
            public void loadMore() {
                loads++;
            }

            @Override
            public boolean hasMore() {
                // Returns endReached unchanged, which is false at first.
                return endReached;
            }

            @Override
            public boolean isLoading() {
                return false;
            }
        };

        LoadMore.create(list, callbacks).showLoadingItem(false).setLoadingThreshold(0).build().load();
        // A single load() call leads to exactly one loadMore call.
        assertEquals(1, loads);

        endReached = true;
        LoadMore.create(list, callbacks).addLoadingItem(false).setThreshold(0).build();
        // Building alone adds no call, so loads stays at 1.
        assertEquals(1, loads);
    }
}
