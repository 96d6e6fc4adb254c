/*
 * Renderer for the row of attached images in the deal chat. Each AttachedImageItem holds an image
 * address that Picasso loads into the row. The two ImageAction callbacks passed to the constructor
 * receive that address and the row's current position when the image or the remove button is
 * tapped. The layout id is also the item's view type.
 */
package io.totalcoin.feature.otc.impl.presentation.chat.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

/**
 * Draws the uploaded images waiting to go out with the next message: a tap on the image opens it,
 * the remove button drops it.
 */
public class AttachedImagesAdapter extends ItemRenderer<AttachedImagesAdapter.AttachedImageItem, AttachedImagesAdapter.ViewHolder> {

    /** Receives the image's address and its position in the list. */
    public interface ImageAction {
        void onImage(String url, int position);
    }

    private final ImageAction onClick;
    private final ImageAction onRemove;

    public AttachedImagesAdapter(Context context, ImageAction onClick, ImageAction onRemove) {
        // This layout id must match AttachedImageItem.getViewType(), which returns the same id.
        super(R.layout.item_otc_chat_attached_image, context);
        this.onClick = onClick;
        this.onRemove = onRemove;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(AttachedImageItem item, ViewHolder holder, int position) {
        // Picasso.get() is the shared instance. Loading into an ImageView cancels any earlier
        // request aimed at the same view, so a recycled row does not end up showing the previous
        // item's image.
        Picasso.get().load(item.url).into(holder.image);
        // getAdapterPosition() is read when the tap happens, not at bind time, so the position
        // stays correct after earlier rows are removed. It can be RecyclerView.NO_POSITION (-1)
        // while the row is being removed or laid out, and the callbacks get that value unchanged.
        holder.image.setOnClickListener(view -> onClick.onImage(item.url, holder.getAdapterPosition()));
        holder.remove.setOnClickListener(view -> onRemove.onImage(item.url, holder.getAdapterPosition()));
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageButton remove;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.otc_chat_attached_image);
            remove = view.findViewById(R.id.otc_chat_attached_image_remove);
        }
    }

    public static class AttachedImageItem implements RenderableItem {
        final String url;

        public AttachedImageItem(String url) {
            this.url = url;
        }

        @Override
        public String getTitle() {
            // The address is the title, so two attachments with the same address have the same
            // title.
            return url;
        }

        @Override
        public int getViewType() {
            return R.layout.item_otc_chat_attached_image;
        }
    }
}
