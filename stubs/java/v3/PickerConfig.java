// Replacement for the media picker's capture settings (the picker is not served; see
// com.symevik.localres.LocalResPicker): where a photo taken from the picker would be stored. The app turns capture off.
package v3;

public class PickerConfig {
    public PickerConfig(boolean isPublic, String authority, String directory) {
    }
}
