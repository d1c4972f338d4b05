/*
 * Identifies one checklist item by its area, sub-area and check position; getContent resolves it
 * to the check's text through the content DAO.
 */
package com.raldazo.esc.dao;

/*
 * Identifier for a specific item on the Checklist
 */
public class ChecklistItemId {

	public final int areaIndex;
	public final int subAreaIndex;
	public final int subAreaCheckIndex;
	
	public ChecklistItemId(int areaIndex, int subAreaIndex, int subAreaCheckIndex) {
		this.areaIndex = areaIndex;
		this.subAreaIndex = subAreaIndex;
		this.subAreaCheckIndex = subAreaCheckIndex;
	}
	
	public String getContent(ESCContentDAO dao) {
		return dao.getSubAreaChecks(areaIndex, subAreaIndex)[subAreaCheckIndex];
	}
	
}
