/*
 * Binds the four views of a file row into a FilesAdapterVT.viewHolder by resource id, then nulls
 * them again on unbind. The constructor does the lookups, and unbind may run only once, since a
 * second call throws.
 */
package apps.samikshaa.scanner.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import apps.samikshaa.scanner.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;

public class FilesAdapterVT$viewHolder_ViewBinding implements Unbinder {
    private FilesAdapterVT.viewHolder target;

    @UiThread
    public FilesAdapterVT$viewHolder_ViewBinding(FilesAdapterVT.viewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.textView = Utils.findRequiredViewAsType(source, R.id.name, "field 'textView'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.parent, "field 'linearLayout'", LinearLayout.class);
        target.mRipple = Utils.findRequiredViewAsType(source, R.id.ripple, "field 'mRipple'", MaterialRippleLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilesAdapterVT.viewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields makes any later unbind hit the null check above.
        this.target = null;
        target.textView = null;
        target.tvDate = null;
        target.linearLayout = null;
        target.mRipple = null;
    }
}
