/*
 * Holds one row of the database table in plain fields: a resource number, text, position and
 * favourite value, plus a row ID that only code in this package can set.
 */
package com.velradex.all.smart.tools.database;

public class Contact {
	private int ID;
	private int _resource;
	private String _text;
	private int _position;
	private int _favourite;
	/**
	 * Used by MyDataBase.getAllContacts, which fills every field, ID included, through setters
	 * after reading a row.
	 */
	Contact(){
		
	}

	/**
	 * ID stays 0 here, and insertMethod does not store it, so the database picks the key.
	 */
	public Contact(int resource,String text,int position,int favourite) {
		this._resource = resource;
		this._text = text;
		this._position = position;
		this._favourite=favourite;
	}
	
	public int getResource() {
		return _resource;
	}
	public void setResource(int resource) {
		this._resource = resource;
	}
	
	public void setText(String text){
		this._text=text;
	}
	public String getText(){
		return _text;
	}

	public int getPosition() {
		return _position;
	}
	public void setPosition(int position) {
		
		this._position = position;
	}
	
	void setID(int ID){
		this.ID=ID;
	}
	public int getID(){
		return this.ID;
		
	}

	public int getFavourite() {
		return _favourite;
	}
	void setFavourite(int favourite) {
		this._favourite = favourite;
	}

}
