/*
 * Tracks page views, two duration counters and start and finish times for one storage key, and
 * saves them through Prefs as one comma-separated string. Every setter except setPageViews writes
 * the whole record straight away. parseRecord restores fields from text produced by serialize, and
 * isComplete reports whether all three counters equal 2.
 */
package com.ralvatro.offer.sdk.widget;

import android.annotation.SuppressLint;

import com.ralvatro.offer.sdk.util.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
/**
 * counters and times that are saved as one string under a storage key
 */
public class PageVisitRecord {
	
	/**
	 * A null or empty key turns persist into a no-op, so the record then lives only in memory.
	 */
	private String storageKey;
	
	private int pageViews;
	private int durationStart;
	private int durationEnd;
	private Date startTime;
	private Date finishTime;
	
	/**
	 * constructor
	 */
	public PageVisitRecord(String key){
		this.storageKey = key;
		// A new record starts at one page view, both duration counters at zero and no times.
		this.pageViews = 1;
		this.durationStart = 0;
		this.durationEnd = 0;
	}
	
	/**
	 * save the serialized record under the storage key
	 */
	private void persist(){
		if( this.storageKey == null || storageKey.equals("") ){
			return;
		}
		String serialized = this.serialize();
		Prefs.save(this.storageKey, serialized);
	}
	
	/**
	 * The only setter that does not persist; the change is saved with the next call to a
	 * persisting setter.
	 */
	public void setPageViews(int views){
		pageViews = views;
	}
	
	/**
	 * restore the values from a string made by serialize()
	 * 
	 * @param record String representation containing the values for the object
	 * 
	 */
	public void parseRecord(String record){
		// Splits on commas and parses each part by position after stripping its prefix. For
		// example, "pv=2,ds=1,de=0,dst=,fot=," gives pv 2, ds 1 and de 0, and both times stay
		// unchanged because their parts are empty.
		if( record == null || record.equals("") ){
			return;
		}
		try
		{
			String[] stringRep = record.split(",");
			pageViews = Integer.parseInt(stringRep[0].replace("pv=", ""));
			durationStart = Integer.parseInt(stringRep[1].replace("ds=", ""));
			durationEnd = Integer.parseInt(stringRep[2].replace("de=", ""));
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String start = stringRep[3].replace("dst=", "");
			if( start != null && !start.equals("") ){
				startTime = format.parse(start);
			}
			String finish = stringRep[4].replace("fot=", "");
			if( finish != null && !finish.equals("") ){
				finishTime = format.parse(finish);
			}
		}
		catch(Exception e){}
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
		this.persist();
	}

	public Date getFinishTime() {
		return finishTime;
	}
	
	public void setDurationStart(int durationStart) {
		this.durationStart = durationStart;
		this.persist();
	}
	
	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
		this.persist();
	}
	
	public int getPageViews() {
		return pageViews;
	}

	public void setDurationEnd(int durationEnd) {
		this.durationEnd = durationEnd;
		this.persist();
	}
	
	public int getDurationStart() {
		return durationStart;
	}

	public int getDurationEnd() {
		return durationEnd;
	}
	
	public boolean isComplete(){
		// The record counts as complete only at exactly 2, 2, 2; for example, pv 2, ds 2, de 1
		// gives false.
		return (this.pageViews == 2 && this.durationStart == 2 && this.durationEnd == 2);
	}
	
	/**
	 * returns string representation of this object
	 * (pv=..,ds=..,de=..,dst=..,fot=..,)
	 */
	public String serialize(){
		// Each field ends with a comma. Times use "yyyy-MM-dd HH:mm:ss" in the default time zone,
		// so milliseconds are lost on a round trip, and a missing time is written as empty text.
		String output = "";
		output += "pv="+this.getPageViews()+",";
		output += "ds="+this.getDurationStart()+",";
		output += "de="+this.getDurationEnd()+",";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String start = "";
		String finish = "";
		if( this.getStartTime() != null ){
			start = format.format(this.getStartTime()); 
		}
		if( this.getFinishTime() != null ){
			finish = format.format(this.getFinishTime());
		}
		output += "dst="+start+",";
		output += "fot="+finish+",";
		return output;
	}
	
}
