package com.obsavel.videoeditor.gsonentity;

import com.pribelio.fontsdk.model.FontInfo;

/**
 * A row of the material list: a font, or an ad slot when the ad type is 1 or 2.
 */
public class Material {
    private FontInfo font;
    private int adType;

    public FontInfo getFont() {
        return font;
    }

    public void setFont(FontInfo font) {
        this.font = font;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }
}
