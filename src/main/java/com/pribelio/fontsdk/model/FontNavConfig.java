/*
 * Settings for the font navigation bar: font and fallback directories taken from the config
 * constants, and a label that defaults to "返回". withLabel returns this so calls can be chained.
 */
package com.pribelio.fontsdk.model;

import static com.pribelio.fontsdk.FontSdkConfig.CACHE_DIR;
import static com.pribelio.fontsdk.FontSdkConfig.FONT_DIR;

/** 
 * @ClassName: FontNavConfig 
 * @Description: 导航条配置
 */

public class FontNavConfig {

	private String fontDir = FONT_DIR;
	
	private String fallbackDir = CACHE_DIR;
	
	private String label;
	
	public FontNavConfig () {
		this.label = "返回";
	}

	public FontNavConfig withLabel(String label){
		this.label = label;
		return this;
	}
	
	public String getLabel() {
		return label;
	}
	
}
