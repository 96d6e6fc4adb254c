package io.totalcoin.lib.core.ui.adapter;

/**
 * One row of a {@link RendererAdapter}. The view type is the layout id of the {@link ItemRenderer}
 * that draws the row; the title identifies the row between two lists.
 */
public interface RenderableItem {

    String getTitle();

    int getViewType();
}
