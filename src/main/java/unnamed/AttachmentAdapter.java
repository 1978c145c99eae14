/*
 * Shows a post's attachments as a RecyclerView strip with one extra tile at the end for adding an
 * attachment. bindHolder fills each row from the shared attachment list. AttachmentViewHolder asks
 * ImageLoader for each thumbnail, and ImageLoader calls back into the holder to check the cache,
 * decode a scaled bitmap and deliver the result. Deleting a row removes it from the list, redraws
 * the strip and tells the AttachmentListener. Taps on any thumbnail, including the add tile, go to
 * the listener with their position and the adapter's mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.AttachmentInfo;
import com.priravan.market.ui.zhiyoo.SendPostActivity;
import com.doki.anzhi.R;

import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>{
    private List<AttachmentInfo> attachments ;
    private AttachmentListener listener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set by the caller; a value of 1 selects the editor's list and turns on thumbnail loading in
     * bindHolder.
     */
    private int mode ;

    public AttachmentAdapter(Context context, int mode) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode ;
        // Only mode 1 assigns the list. It is the editor's shared SendPostActivity.attachments list
        // itself, so removals here change the editor's list.
        if (mode == 1) {
            attachments = SendPostActivity.attachments ;
        }
    }

    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    /**
     * Ids are only positions, so an attachment's id changes when an earlier attachment is removed.
     */
    public long getItemId(int position){
        return position;
    }

    /**
     * Returns one more than the list size because the last position is the add tile; for example,
     * 3 attachments give 4 items, with the add tile at position 3.
     */
    public int getItemCount(){
        return attachments.size() + 1;
    }

    public void onBindViewHolder(AttachmentViewHolder holder, int position){
        bindHolder(holder, position);
    }

    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createHolder(parent, viewType);
    }

    public void bindHolder(final AttachmentViewHolder holder, final int position) {
        // The position equal to the list size is the add tile, so its delete, name and size views
        // are hidden and only the add icon shows.
        if(position == attachments.size()) {
            holder.thumbView.setImageResource(R.drawable.ic_addpic);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.sizeView.setVisibility(View.INVISIBLE);
        } else {
            // Views hidden for the add tile must be shown again here, because RecyclerView may
            // reuse that holder for a real attachment.
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            if(attachments.size() > 0 && mode == 1) {
                holder.loadImage(attachments.get(position).getImgPath());
            }
            holder.nameView.setText(attachments.get(position).getFileName());
            holder.sizeView.setText(attachments.get(position).getFileSize());
        }
        // Each click handler keeps the position from this bind; notifyDataSetChanged then rebinds
        // the visible rows, so they get handlers with updated positions.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachments.remove(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onAttachmentRemoved();
                }
            }
        });
        // Also fires for the add tile, with the position equal to the list size, so the listener
        // can tell adding apart from opening an attachment.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAttachmentClick(position, mode);
                }
            }
        });
    }

    public AttachmentViewHolder createHolder(ViewGroup parent, int viewType) {
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.add_attachment_item, null);
        return new AttachmentViewHolder(itemView);
    }

    /**
     * Serves as the ImageLoader callback for its own thumbnail. tag holds the most recently
     * requested path, so a late result for an earlier path is dropped once the holder has been
     * reused.
     */
    class AttachmentViewHolder extends RecyclerView.ViewHolder implements ImageLoader.IconCacheListener {
        private ImageView thumbView;
        private ImageView deleteButton;
        private TextView nameView;
        private TextView sizeView;
        private Object tag;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.attachment_id);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_btn);
            nameView = (TextView) itemView.findViewById(R.id.file_name);
            sizeView = (TextView) itemView.findViewById(R.id.file_size);
        }

        public void loadImage(Object param) {
            tag = param;
            ImageLoader.getInstance(context).load(param, this);
        }

        @Override
        public Drawable getCachedDrawable(Object param) {
            return param != null ? ImageCache.get(param) : null;
        }

        @Override
        public Drawable loadDrawable(Object param) {
            // Decodes the file at the given path, scaled to a square whose sides are
            // attachment_img_width pixels.
            int scaleWidth = context.getResources().getDimensionPixelOffset(R.dimen.attachment_img_width);
            Bitmap attachmentThumb = ImageScaler.decodeBitmap(param.toString(), scaleWidth, scaleWidth);
            BitmapDrawable drawable = new BitmapDrawable(attachmentThumb);

            return drawable;
        }

        @Override
        public boolean shouldLoad(Object param) {
            return true;
        }

        @Override
        public void onIconLoaded(Object param, Drawable drawable) {
            // Only a non-null drawable whose path still matches tag is shown; it is then stored in
            // ImageCache and retained there.
            if (drawable != null && param.equals(tag)) {
                thumbView.setImageDrawable(drawable);
                ImageCache.put(param, drawable);
                ImageCache.retain(drawable);
            }
        }

    }

    /**
     * Receives row taps; both callbacks are skipped while no listener is set.
     */
    public interface AttachmentListener {
        void onAttachmentRemoved();
        void onAttachmentClick(int position, int mode);
    }
}
