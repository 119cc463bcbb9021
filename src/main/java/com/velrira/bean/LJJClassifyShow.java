/*
 * Holds the LJJClassify list that CustomizedFragment's server request parses its response into.
 */
package com.velrira.bean;

import java.util.List;

public class LJJClassifyShow {

	private List<LJJClassify> classifys;

	public List<LJJClassify> getClassifys() {
		return classifys;
	}

	public void setClassifys(List<LJJClassify> classifys) {
		this.classifys = classifys;
	}
	
}
