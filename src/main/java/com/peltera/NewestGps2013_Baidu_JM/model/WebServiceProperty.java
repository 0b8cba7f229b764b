/*
 * One name and value pair passed as a parameter to a web-service call.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class WebServiceProperty {

	public String property;
	public Object value;

	public WebServiceProperty(String property, Object value) {
		this.property = property;
		this.value = value;
	}
}
