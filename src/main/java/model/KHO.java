/*
 * Holds an ID and dienGiai from the constructor; ma stays "" until it is assigned directly.
 */
package model;

public class KHO {
	public String ID=""; 
	public String dienGiai = "";
	public String ma = ""; 

	public KHO(String id, String dienGiai) {
		this.ID = id;
		this.dienGiai = dienGiai;
	} 
}
