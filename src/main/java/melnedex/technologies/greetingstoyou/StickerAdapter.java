/*
 * Feeds sticker images to an AdapterView from one of two sources: bundled drawable resource ids or
 * already-decoded bitmaps. Each constructor sets one source and nulls the other, and every method
 * checks remoteStickers first to choose between them.
 */
package melnedex.technologies.greetingstoyou;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class StickerAdapter extends BaseAdapter {

    Context context;
    int[] stickers;
    List<Bitmap> remoteStickers;

    public StickerAdapter(Context context, int[] stickers) {
        this.context = context;
        this.stickers = stickers;
        this.remoteStickers = null;
    }

    /**
     * Constructor for remotely-fetched stickers. Bitmaps are supplied
     * directly so no {@code R.drawable} lookup is needed.
     */
    public StickerAdapter(Context context, List<Bitmap> remoteStickers) {
        this.context = context;
        this.remoteStickers = remoteStickers;
        this.stickers = null;
    }

    @Override
    public int getCount() {
        // A null bitmap list means resource mode, so the array is used.
        if (remoteStickers != null) return remoteStickers.size();
        return stickers.length;
    }

    @Override
    public Object getItem(int position) {
        if (remoteStickers != null) return remoteStickers.get(position);
        // Returns a Bitmap in remote mode or a boxed resource id otherwise.
        return stickers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a new ImageView.
        ImageView sticker = new ImageView(context);

        if (remoteStickers != null) {
            sticker.setImageBitmap(remoteStickers.get(position));
        } else {
            sticker.setImageResource(stickers[position]);
        }

        // Fixed cells of 180 by 180 pixels with 16 pixels of padding; FIT_CENTER fits the image
        // inside while keeping its aspect ratio.
        sticker.setLayoutParams(new AbsListView.LayoutParams(180, 180));
        sticker.setPadding(16, 16, 16, 16);
        sticker.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return sticker;
    }
}
