/*
 * Describes one feedback category as returned in JSON: an id, a name, a label, a rating number,
 * nested FeedbackOption entries, and image strings for the selected and unselected states in both
 * a main and a regular variant. Gson fills every field by its @SerializedName key. The class only
 * stores and returns these values, with no validation or derived state.
 */
package com.draledor.londoncab.model.beans.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedbackType {

    /**
     * Every field is a boxed or reference type, so any key missing from the JSON reads back as
     * null rather than 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("rating_number")
    @Expose
    private Integer ratingNumber;
    @SerializedName("unselected_image")
    @Expose
    private String unselectedImage;
    /**
     * Stays null, not empty, when the JSON has no "options" key, so code that iterates it must
     * check for null first.
     */
    @SerializedName("options")
    @Expose
    private List<FeedbackOption> options = null;
    @SerializedName("selected_image")
    @Expose
    private String selectedImage;
    @SerializedName("selected_main_image")
    @Expose
    private String selectedMainImage;
    @SerializedName("unselected_main_image")
    @Expose
    private String unselectedMainImage;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list alter this object.
     */
    public List<FeedbackOption> getOptions() {
        return options;
    }

    public void setOptions(List<FeedbackOption> options) {
        this.options = options;
    }

    public Integer getRatingNumber() {
        return ratingNumber;
    }

    public void setRatingNumber(Integer ratingNumber) {
        this.ratingNumber = ratingNumber;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(String selectedImage) {
        this.selectedImage = selectedImage;
    }

    public String getSelectedMainImage() {
        return selectedMainImage;
    }

    public void setSelectedMainImage(String selectedMainImage) {
        this.selectedMainImage = selectedMainImage;
    }

    public String getUnselectedImage() {
        return unselectedImage;
    }

    public void setUnselectedImage(String unselectedImage) {
        this.unselectedImage = unselectedImage;
    }

    public String getUnselectedMainImage() {
        return unselectedMainImage;
    }

    public void setUnselectedMainImage(String unselectedMainImage) {
        this.unselectedMainImage = unselectedMainImage;
    }

}
