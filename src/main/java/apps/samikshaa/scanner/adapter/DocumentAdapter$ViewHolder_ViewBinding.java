/*
 * Binds the two views of a DocumentAdapter.ViewHolder by id in ButterKnife's generated form. The
 * constructor finds imgThumb and tvPage in the row view and stores them on the holder, and unbind
 * clears them again.
 */
package apps.samikshaa.scanner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import apps.samikshaa.scanner.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DocumentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DocumentAdapter.ViewHolder target;

  @UiThread
  public DocumentAdapter$ViewHolder_ViewBinding(DocumentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.imgThumb, "field 'imgThumb'", ImageView.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tvPage, "field 'tvPage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgThumb = null;
    target.tvPage = null;
  }
}
