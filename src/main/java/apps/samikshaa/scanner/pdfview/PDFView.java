/*
 * Fluent builder for opening the PDF viewer. with wraps an activity in a builder, the builder
 * methods fill that builder's PDFConfig, and start puts the config into an Intent extra named
 * "PDFConfig" and launches PDFViewActivity with a slide transition. Setters have to be called
 * before start, because start reads the config at that moment.
 */
package apps.samikshaa.scanner.pdfview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import apps.samikshaa.scanner.R;

public class PDFView {
    /**
     * Create a builder that opens the PDF viewer from the given activity.
     *
     * @param act Activity
     * @return Builder
     */
    public static Builder with(Activity act) {
        return new ActivityBuilder(act);
    }

    static class ActivityBuilder extends Builder {
        private Activity activity;

        public ActivityBuilder(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void start() {
            Intent intent = new Intent(activity, PDFViewActivity.class);
            // putExtra accepts this only because PDFConfig is Serializable or Parcelable.
            intent.putExtra("PDFConfig", config);
            activity.startActivity(intent);
            // Called after startActivity so the slide animation applies to this launch.
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    public abstract static class Builder extends BaseBuilder {
        public Builder(Activity activity) {
            super(activity);
        }

        public Builder fromfilepath(String path) {
            config.setFilepath(path);
            return this;
        }

        // horizontal swiping is orientation 0, vertical is 1
        public Builder swipeHorizontal(boolean horizontal) {
            // false gives 1 and true gives 0.
            config.setSwipeorientation(!horizontal ? 1 : 0);
            return this;
        }

        public Builder(Fragment fragment) {
            super(fragment.getActivity());
        }

        public abstract void start();
    }

    public abstract static class BaseBuilder {
        /**
         * Each builder gets its own config, created when the field is initialised, before any
         * constructor body runs.
         */
        protected PDFConfig config = new PDFConfig();

        public BaseBuilder(Context context) {}
    }
}
