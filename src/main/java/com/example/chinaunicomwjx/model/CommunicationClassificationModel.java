package com.example.chinaunicomwjx.model;

/** A grade, function or study group (type 0/1/2) of the address book. */
public class CommunicationClassificationModel {
	private int type;
	private String id;
	private String name;

	public CommunicationClassificationModel(int type, String id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
