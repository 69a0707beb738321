/*
 * Describes one image filter as a display title, an integer mode and a drawable resource id, and
 * builds a fixed catalogue of eight filters. getFilterModels ignores the instance's fields, so
 * ProcessPresenter calls it on an empty instance.
 */
package apps.samikshaa.scanner.model;

import apps.samikshaa.scanner.R;

import java.util.ArrayList;
import java.util.List;

public class FilterModel {
    private int images;
    private int mode;
    private String title;

    public FilterModel() {
    }

    /**
     * Function to get filter models
     *
     * @return @{List<FilterModel>}
     */
    public List<FilterModel> getFilterModels() {
        // List index and mode differ: Grey is at index 1 with mode 1, but B&W at index 2 has mode
        // 5, so code that reacts to a filter must read getMode and not the position.
        List<FilterModel> modelList = new ArrayList<>();
        modelList.add(new FilterModel("Original", -1, R.drawable.original));
        modelList.add(new FilterModel("Grey", 1, R.drawable.gray_scale));
        modelList.add(new FilterModel("B&W", 5, R.drawable.blackandwhite));
        modelList.add(new FilterModel("HD", 0, R.drawable.saturation_image));
        modelList.add(new FilterModel("BRIGHT", 6, R.drawable.bright_img));
        modelList.add(new FilterModel("Invert", 2, R.drawable.invert_img));
        modelList.add(new FilterModel("Chrome", 8, R.drawable.chome_img));
        modelList.add(new FilterModel("TechniBlue", 9, R.drawable.techblue_img));
        return modelList;
    }

    public int getImages() {
        return images;
    }

    public int getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public void setImages(int images) {
        this.images = images;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Arguments run title, mode, image id, unlike the field order images, mode, title.
     */
    public FilterModel(String title, int mode, int images) {
        this.title = title;
        this.mode = mode;
        this.images = images;
    }
}
