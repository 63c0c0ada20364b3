// Stand-in for the customised GalleryFinal's FunctionConfig (not served by any registry): what a
// pick or camera call may do.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.MapPoint;

public class FunctionConfig {

    private boolean mutiSelect, enableCamera, enableSelectPhoto = true, addWatermark;
    private int maxSize = 1, cropWidth, cropHeight;
    private MapPoint mapPoint;

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setAddWatermark(boolean addWatermark) {
        this.addWatermark = addWatermark;
    }

    public void setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
    }

    public void setEnableSelectPhoto(boolean enableSelectPhoto) {
        this.enableSelectPhoto = enableSelectPhoto;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        public Builder setMutiSelect(boolean mutiSelect) {
            config.mutiSelect = mutiSelect;
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setCropWidth(int width) {
            config.cropWidth = width;
            return this;
        }

        public Builder setCropHeight(int height) {
            config.cropHeight = height;
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
