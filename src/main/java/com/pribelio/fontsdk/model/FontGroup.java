/*
 * Serializable holder for one font category, with its id, name, URL, description and a list of
 * fonts. CategoryLoader reads the list through getFonts; the other fields are set only.
 */
package com.pribelio.fontsdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * @ClassName: FontGroup 
 * @Description: 字体分类信息
 */

public class FontGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	/**
	 * An untyped list; CategoryLoader copies its elements into the merged result as they are.
	 */
	private ArrayList fonts;

    private String url;
	
    private String description;
    
    public FontGroup(){}

	public ArrayList getFonts() {
		return fonts;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFonts(ArrayList fonts) {
		this.fonts = fonts;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}


}
