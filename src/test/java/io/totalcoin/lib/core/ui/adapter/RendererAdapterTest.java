/*
 * Checks RendererAdapter with rows of two view types. The renderers are created with ids 1 and 2,
 * the same numbers as the rows' view types, and each row is expected to be bound by the renderer
 * with the matching id. A second setItemsWithDiff through RenderableItemDiffCallback is then
 * expected to leave the new order in place, with the unchanged row instance kept.
 */
package io.totalcoin.lib.core.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Rows go to the renderer of their view type; a diff update keeps unchanged rows. */
@RunWith(RobolectricTestRunner.class)
public class RendererAdapterTest {

    /**
     * The title identifies a row in the bound log, and the view type chooses its renderer.
     */
    static final class Row implements RenderableItem {
        final String title;
        final int type;

        Row(String title, int type) {
            this.title = title;
            this.type = type;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getViewType() {
            return type;
        }
    }

    static final class Renderer extends ItemRenderer<Row, RecyclerView.ViewHolder> {
        /**
         * Records "title@position" on every bind, so the test can see which renderer drew which
         * row and at what position.
         */
        final List<String> bound = new ArrayList<>();

        Renderer(int layoutId, Context context) {
            super(layoutId, context);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            // A bare View is enough, since the test checks only which renderer binds, not what it
            // draws.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void bindViewHolder(Row item, RecyclerView.ViewHolder holder, int position) {
            bound.add(item.title + "@" + position);
        }
    }

    @Test
    public void rowsAreDrawnByTheRendererOfTheirType() {
        Context context = RuntimeEnvironment.getApplication();
        Renderer first = new Renderer(1, context);
        Renderer second = new Renderer(2, context);
        RendererAdapter adapter = new RendererAdapter();
        adapter.registerRendererArray(first, second);
        RenderableItemDiffCallback diff = new RenderableItemDiffCallback();
        Row a = new Row("a", 1);
        adapter.setItemsWithDiff(Arrays.asList(a, new Row("b", 2)), diff);

        FrameLayout parent = new FrameLayout(context);
        // Does by hand what an attached RecyclerView would do: creates a holder for the view type
        // of each position and binds it.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
        }
        assertEquals(Arrays.asList("a@0"), first.bound);
        assertEquals(Arrays.asList("b@1"), second.bound);

        // The new list puts a new row c of type 2 first and moves the same instance a to index 1;
        // getItem is expected to return a itself.
        adapter.setItemsWithDiff(Arrays.asList(new Row("c", 2), a), diff);
        assertEquals(2, adapter.getItemCount());
        assertEquals("c", adapter.getItem(0).getTitle());
        assertEquals(a, adapter.getItem(1));
    }
}
