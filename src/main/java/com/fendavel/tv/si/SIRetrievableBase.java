/*
 * Gives SI objects an update time fixed at construction, returned as that same Date object.
 */
package com.fendavel.tv.si;

import java.util.Date;

import javax.tv.service.SIRetrievable;

public abstract class SIRetrievableBase implements SIRetrievable {

	private Date updateTime;

	public SIRetrievableBase() {
		updateTime = new Date();
	}
	
	public Date getUpdateTime() {
		return updateTime;
	}
}
