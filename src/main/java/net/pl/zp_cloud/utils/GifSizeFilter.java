/*
 * Plugs into the Matisse picker, which calls filter for each item. A null return lets the item
 * through, and an IncapableCause blocks it and carries the message shown. constraintTypes narrows
 * the check, through needFiltering, to GIFs. For those, only the image bounds are read from the
 * content URI, and they are checked together with the item's byte size.
 */
package net.pl.zp_cloud.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * Refuses GIFs smaller than minWidth x minHeight pixels or larger than maxSize bytes (PickFileUtil:
 * 320 x 320, 5 MiB). Other image types pass.
 */
public class GifSizeFilter extends Filter {
    private final int mMinWidth;
    private final int mMinHeight;
    /**
     * An int, so the limit itself cannot exceed about 2 GiB; it is compared with the item's size
     * in bytes.
     */
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        // Only GIFs are checked; needFiltering returns false for any other type.
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Non-GIF items pass at once with no stream opened.
        if (!needFiltering(context, item)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so outWidth and outHeight are filled without allocating pixel
        // memory.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Unreadable: the size check below still applies.
        }
        // An unreadable stream leaves outWidth and outHeight at 0 or -1, below any positive
        // minimum, so such a GIF is refused.
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || item.size > mMaxSize) {
            // mMaxSize / 1024 / 1024 is integer division: 5242880 shows as 5, but 3.5 MiB
            // (3670016) would show as 3.
            return new IncapableCause(String.format("GIF图片需至少%d×%d像素，且不超过%dM",
                    mMinWidth, mMinHeight, mMaxSize / 1024 / 1024));
        }
        return null;
    }
}
