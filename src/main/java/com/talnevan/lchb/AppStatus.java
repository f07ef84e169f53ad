package com.talnevan.lchb;

public class AppStatus {
	/**
	 * Application has been moved to recycled 
	 */  
    public static final int STATUS_RECYVLE = -1;  
    /** 
     * Application is running and the user is using it 
     */  
    public static final int STATUS_NORMAL = 1;  
  
    public AppStatus() {
		super();
	}  
  
}
