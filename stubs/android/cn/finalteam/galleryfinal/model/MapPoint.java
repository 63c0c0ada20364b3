// Stand-in for the customised GalleryFinal's MapPoint (not served by any registry): the place a
// photo is taken at, kept with the function config.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class MapPoint implements Serializable {

    public String gcType;
    private String mapAddress;

    public void setMapAddress(String mapAddress) {
        this.mapAddress = mapAddress;
    }
}
