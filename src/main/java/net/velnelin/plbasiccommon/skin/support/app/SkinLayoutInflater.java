/*
 * A factory hook that turns a view tag name and its XML attributes into a View for the given
 * context.
 */
package net.velnelin.plbasiccommon.skin.support.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {

    View createView(@NonNull Context context, String name,
                    @NonNull AttributeSet attrs);

}
