// Replacement for the ZEGO FaceUnity beauty demo code (FaceUnity Nama not served here): a named colour filter.
package im.zego.expressample.faceu.demo.view.entity;

public class Filter {
    private final String filterName;

    public Filter(String filterName) {
        this.filterName = filterName;
    }

    public String filterName() {
        return filterName;
    }
}
