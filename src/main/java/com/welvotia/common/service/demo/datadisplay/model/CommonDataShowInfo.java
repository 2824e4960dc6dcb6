/*
 * Holds the URL, upload parameters and result of one request in a lazily created singleton, and
 * each setter overwrites the earlier value. The fields start as empty strings, and getType derives
 * a type string from the stored URL.
 */
package com.welvotia.common.service.demo.datadisplay.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonDataShowInfo {
	private String url = "";
	private String uploadParameter = "";
	private String resultParameter = "";
	private String type = "";
	
	private static CommonDataShowInfo commonDataShowInfo = null;

	public static CommonDataShowInfo getInstance() {
		if (commonDataShowInfo == null) {
			commonDataShowInfo = new CommonDataShowInfo();
		}
		return commonDataShowInfo;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUploadParameter(String uploadParameter) {
		this.uploadParameter = uploadParameter;
	}

	public void setResultParameter(String resultParameter) {
		this.resultParameter = resultParameter;
	}
	/**
	 * Returns the first match of rule in str with every "&p" removed, or null when str is empty or
	 * nothing matches.
	 */
	private String matchStr(String rule,String str) {
		String result =null;
        Pattern pattern = Pattern.compile(rule);
        if(!str.isEmpty()){
        	Matcher matcher = pattern.matcher(str);
        	if(matcher.find()){
        		result =matcher.group().replace("&p","");
        	}
        }
        return result;
	}
	
	public String getResultParameter() {
		return resultParameter;
	}

	public String getType() {
		// The pattern is anchored and greedy, so it keeps the whole prefix up to the last "&p":
		// for "a?ct=login&p=1" the match is "a?ct=login&p" and the result is "a?ct=login".
		return matchStr("^.*ct\\=.*\\&p", getUrl());
	}


	public String getUploadParameter() {
		return uploadParameter;
	}

	public String getUrl() {
		return url;
	}

}
