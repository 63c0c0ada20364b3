// Stand-in for the customised GalleryFinal's MapPoint (not served by any registry): the place a
// photo is taken at.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class MapPoint implements Serializable {

    public String gcType;

    public void setMapAddress(String mapAddress) {
    }
}
