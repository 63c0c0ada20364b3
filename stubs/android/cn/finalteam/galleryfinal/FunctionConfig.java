// Stand-in for the customised GalleryFinal's FunctionConfig (not served by any registry): what a
// pick or camera call may do; camera or gallery is chosen by the call, and the watermark and map
// point are taken and dropped (the device's camera draws none).
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.MapPoint;

public class FunctionConfig {

    private boolean mutiSelect;
    private int maxSize = 1, cropWidth, cropHeight;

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
    }

    public void setEnableCamera(boolean enableCamera) {
    }

    public void setEnableSelectPhoto(boolean enableSelectPhoto) {
    }

    public void setMapPoint(MapPoint mapPoint) {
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
