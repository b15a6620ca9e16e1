/*
 * Holds the fields of a face-training job request: the customer, the device, the stream type and
 * URL, the analytics type, and a nested options object. All fields are package-private and are set
 * only through the constructors; the class has no methods of its own.
 */
package com.welriro.videocloudsdk.frmanagement;

import java.util.ArrayList;

class TrainPersonRequest {
	
	String customerId;
	String deviceId;
	String streamType;
	String streamUrl;
	String analyticsType;
	TrainFaceAnalyticsOptions analyticsOptions;
	
	public TrainPersonRequest(String customerId, 
								String deviceId, String streamType, String streamUrl,
								String analyticsType, TrainFaceAnalyticsOptions options) {
		
		this.customerId = customerId;
		this.deviceId = deviceId;
		this.streamType = streamType;
		this.streamUrl = streamUrl;
		this.analyticsType = analyticsType;
		
		this.analyticsOptions = options;
	}
	
	/**
	 * Holds the analytics options of a training job: face size limits, threshold, timing, mode,
	 * and the person, group and file list to train.
	 */
	static class TrainFaceAnalyticsOptions {
	    /**
	     * Neither constructor sets sourceImage, startTimestamp or streamDuration, so these stay
	     * null.
	     */
	    String sourceImage;
	    String startTimestamp;
	    String streamDuration;
	    int isProxyStream;
	    int debugLevel;
	    String mode;
	    int minimumFaceSize;
	    int maximumFaceSize;
	    int threshold;
	    int minimumTime;
	    String processMode;
	    int groupId;
	    int personId;
	    ArrayList<String> filelist;
	
		/**
		 * Fills in fixed values: debug level 2, mode "train", face sizes 5 to 90, threshold 70,
		 * minimum time 1 and process mode "non-realtime". The caller supplies only the proxy flag,
		 * the person, the group and the file list.
		 */
		public TrainFaceAnalyticsOptions(int isProxyStream,
				int personId, int groupId, ArrayList<String> filelist) {

			this.isProxyStream = isProxyStream;
			this.debugLevel = 2;
			this.mode = "train";
			this.minimumFaceSize = 5;
			this.maximumFaceSize = 90;
			this.threshold = 70;
			this.minimumTime = 1;
			this.processMode = "non-realtime";
			this.groupId = groupId;

			this.personId = personId;
			this.filelist = filelist;
		}
		
		/**
		 * Takes every setting from the caller, with no defaults applied.
		 */
		public TrainFaceAnalyticsOptions(int debugLevel,
				String mode, int isProxyStream, int minimumFaceSize,
				int maximumFaceSize, int threshold, int minimumTime,
				int personId, String processMode, int groupId, 
				ArrayList<String> filelist) {
			
			this.debugLevel = debugLevel;
			this.mode = mode;
			this.isProxyStream = isProxyStream;
			this.minimumFaceSize = minimumFaceSize;
			this.maximumFaceSize = maximumFaceSize;
			this.threshold = threshold;
			this.minimumTime = minimumTime;
			this.groupId = groupId;
			this.filelist = filelist;
			this.personId = personId;
			this.processMode = processMode;

		}
	}
	
}
